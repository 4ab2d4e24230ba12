/*
 * Shows the user-collection items in a checkable list and sends the keys of the checked items to
 * DeviceController.deleteFavorites, with a select-all toggle and a confirmation dialog before each
 * request. Data comes from DeviceController into deviceFavoriteNames and the inner adapter, whose
 * items and checkedStates lists stay the same length and index-aligned. The delete button reads
 * the checked items, checks that the device is online, asks for confirmation, then calls
 * deleteFavorites, whose request callback updates the list. A local broadcast refreshes the
 * favorite keys while the activity lives. onCreate must load data before building views, because
 * the adapter constructor reads checkOvertime and deviceFavoriteNames.
 */
package com.iflytek.hi_panda_parent.ui.device.favorite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.device.VideoItem;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.LoadMoreRecyclerView;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The toolbar's select-all label doubles as state: it reads cancel while every row is checked and
 * select_all otherwise, and both the toolbar click handler and the row click handler keep it in
 * step.
 */
public class DeviceFavoriteEditActivity extends BaseActivity {

    /**
     * Read once from the "boolean" intent extra, defaulting to false. When false, rows whose key
     * is already a device favorite are hidden; when true, they stay listed and show the
     * device_favorite_delete_overtime hint.
     */
    private boolean checkOvertime;

    /**
     * Keys from DeviceController.getDeviceFavoriteKeys, filled in initData and replaced whenever
     * the favorite broadcast arrives.
     */
    private ArrayList<String> deviceFavoriteNames = new ArrayList<>();
    private LoadMoreRecyclerView recyclerView;
    private UserMusicCollectionEditAdapter adapter;
    private TextView selectAllView;
    private RecyclerViewListDecoration listDecoration;
    private TextView emptyHintView;

    /**
     * Registered through LocalBroadcastManager, so it only hears broadcasts sent inside this app's
     * process.
     */
    private BroadcastReceiver favoriteChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A broadcast with no action is ignored instead of reaching the switch, which would
            // throw on a null string.
            if (action == null) {
                return;
            }
            switch (action) {
                case "BROADCAST_ACTION_DEVICE_FAVORITE": {
                    deviceFavoriteNames.clear();
                    // Only the key list is replaced and the rows rebound. The adapter's items are
                    // not reloaded, so the filtering done at construction stays as it was and only
                    // the hint labels change.
                    deviceFavoriteNames.addAll(AppController.getInstance().getDeviceController().getDeviceFavoriteKeys());
                    recyclerView.getAdapter().notifyDataSetChanged();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_favorite_edit);
        // initData must run before initView, because the adapter built in initView filters its
        // items using checkOvertime and deviceFavoriteNames.
        initData();
        initView();
        // refreshSkin touches selectAllView, recyclerView, listDecoration and emptyHintView, so it
        // can only run after initView has assigned them.
        refreshSkin();
        registerFavoriteReceiver();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops the receiver from touching the adapter after
        // the activity is torn down.
        unregisterFavoriteReceiver();
        super.onDestroy();
    }

    private void initView() {
        initToolbar(AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.UserCollection));

        setToolbarEndButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        emptyHintView = findViewById(R.id.tv_empty);
        emptyHintView.setText(R.string.no_device_favorite);

        recyclerView =  findViewById(R.id.rv_music_push_edit);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        listDecoration = new RecyclerViewListDecoration(this,
                1, false, true);
        recyclerView.addItemDecoration(listDecoration);
        adapter = new UserMusicCollectionEditAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.finishLoadMore(false);
        // The ll_empty layout is handed to the list as its empty view, and tv_empty inside the
        // screen shows the no_device_favorite text.
        recyclerView.setEmptyView(findViewById(R.id.ll_empty));

        LinearLayout deleteLayout = findViewById(R.id.ll_delete);
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked items are captured here, before the dialog opens, so toggling rows
                // while the dialog is up does not change what gets deleted.
                final ArrayList<VideoItem> selected = adapter.getCheckedItems();
                if (selected.isEmpty()) {
                    DialogUtils.showMessage(DeviceFavoriteEditActivity.this,
                            getString( R.string.plz_select_delete_music));
                    return;
                }

                // The checks run in order: an empty selection is reported first, then an offline
                // device, and only then does the confirmation dialog appear.
                if (!AppController.getInstance().getDeviceController().isDeviceOnline()) {
                    DialogUtils.showMessage(DeviceFavoriteEditActivity.this,
                            getString(R.string.device_off_line_delete_favorite_not_work_hint));
                    return;
                }

                new ConfirmDialog2.ConfirmDialogBuilder(DeviceFavoriteEditActivity.this)
                        .setMessage(R.string.confirm_delete_select_singles)
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                deleteFavorites(selected);
                            }
                        }).show();
            }
        });

        selectAllView =  findViewById(R.id.tv_toolbar_select_all);
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle's state is taken from its label text. If it reads cancel, every row
                // is unchecked; otherwise every row is checked and the label switches to cancel.
                if (selectAllView.getText().toString().equals(getString(R.string.cancel))) {
                    adapter.setAllChecked(false);
                    selectAllView.setText(R.string.select_all);
                } else {
                    adapter.setAllChecked(true);
                    selectAllView.setText(R.string.cancel);
                }
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        });
    }

    private void initData() {
        // A missing extra gives false, which selects the hiding behavior in loadItems.
        checkOvertime = getIntent().getBooleanExtra("boolean", false);
        deviceFavoriteNames.addAll(AppController.getInstance().getDeviceController().getDeviceFavoriteKeys());
    }

    private void deleteFavorites(final ArrayList<VideoItem> items) {
        // Only the item keys are sent. For example, two checked items with keys "k1" and "k2"
        // produce the list ["k1", "k2"].
        final ArrayList<String> favorites = new ArrayList<>();
        for (VideoItem item : items) {
            favorites.add(item.getKey());
        }

        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // The task inspects the request's state: while it is Getting, a loading indicator
                // shows; once it is finished, the indicator is hidden and the result is reported.
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    // The request's errorCode field is read as the result code: zero means the
                    // delete succeeded, any other value goes to the hint dialog.
                    int errCode = request.errorCode;
                    if (errCode == 0) {
                        DialogUtils.showMessage(DeviceFavoriteEditActivity.this,
                                getString(R.string.notify_device_delete));
                        // This removes the list captured when the user confirmed, not whatever is
                        // checked when the response arrives.
                        adapter.removeDeleted(items);
                        // After a successful delete no row remains checked, so the toggle goes
                        // back to select_all.
                        selectAllView.setText(R.string.select_all);
                    } else {
                        DialogUtils.showHintDialog(DeviceFavoriteEditActivity.this, errCode);
                    }
                }
            }
        });
        // The request carrying the callback task is passed together with the keys, so the
        // controller drives the state changes that the task reacts to.
        AppController.getInstance().getDeviceController().deleteFavorites(request, favorites);
    }

    protected class UserMusicCollectionEditAdapter
            extends RecyclerView.Adapter<UserMusicCollectionEditAdapter.ViewHolder> {

        protected class ViewHolder extends RecyclerViewSkinViewHolder {

            private final ImageView iconView;
            private final TextView indexView;
            private final TextView titleView;

            private final TextView hintView;

            private final TextView timeLengthView;
            private final TextView fileSizeView;
            private final ImageView timeLengthIcon;
            private final ImageView fileSizeIcon;

            public ViewHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.iv_item_icon);
                indexView = itemView.findViewById(R.id.tv_item_index);
                titleView = itemView.findViewById(R.id.tv_item_title);
                hintView = itemView.findViewById(R.id.tv_item_hint);

                timeLengthView = itemView.findViewById(R.id.tv_item_time_length);
                fileSizeView = itemView.findViewById(R.id.tv_item_file_size);
                timeLengthIcon = itemView.findViewById(R.id.iv_item_time_length);
                fileSizeIcon = itemView.findViewById( R.id.iv_item_file_size);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setSolidBackground(itemView, "color_cell_1");

                // The checkbox image follows the view's selected state, so onBindViewHolder and
                // the click handler only need to call setSelected to draw a row as checked or
                // unchecked.
                ViewStyles.setSelectedStateBackground(context, iconView,
                        "ic_checkbox_unselect", "ic_multiple_select");

                ViewStyles.setTextSizeAndColor(indexView, "text_size_cell_1", "text_color_cell_3");

                ViewStyles.setTextSizeAndColor(titleView, "text_size_cell_3", "text_color_cell_1");
                ViewStyles.setTextSizeAndColor(hintView, "text_size_cell_7", "text_color_cell_2");

                ViewStyles.setTextSizeAndColor(timeLengthView, "text_size_cell_5", "text_color_cell_2");
                ViewStyles.setTextSizeAndColor(fileSizeView, "text_size_cell_5", "text_color_cell_2");
                ViewStyles.loadImageInto(context, timeLengthIcon, "ic_album_clock");
                ViewStyles.loadImageInto(context, fileSizeIcon, "ic_album_file");
            }
        }

        /**
         * items and checkedStates are parallel. Every add, remove and swap must touch both at the
         * same index, or getCheckedItems and the bound checkboxes drift apart.
         */
        private ArrayList<VideoItem> items;
        private ArrayList<Boolean> checkedStates;

        /**
         * Every row starts unchecked, with one false entry per loaded item.
         */
        UserMusicCollectionEditAdapter() {
            loadItems();
            checkedStates = new ArrayList<>();
            for (int i = 0; i < items.size(); ++i) {
                checkedStates.add(false);
            }
        }

        private void loadItems() {
            // The controller's list is copied, so removing rows here does not change the
            // controller's own list.
            items = new ArrayList<>(AppController.getInstance().getDeviceController().getUserCollectionItems());
            if (!checkOvertime) {
                // Hide items that are already among the device favorites
                ArrayList<VideoItem> finded = new ArrayList<>();
                // For each favorite key, only the first matching item is collected. The later
                // removeAll then drops every item equal to a collected one.
                for (String key : deviceFavoriteNames) {
                    for (VideoItem item : items) {
                        if (item.getKey().equals(key)) {
                            finded.add(item);
                            break;
                        }
                    }
                }
                items.removeAll(finded);
            }

        }

        private boolean isAllChecked() {
            // With no rows, this returns false, so the row click handler never sets the label to
            // cancel on an empty list.
            if (checkedStates.isEmpty()) {
                return false;
            }

            for (int i = 0; i < checkedStates.size(); ++i) {
                if (!checkedStates.get(i)) {
                    return false;
                }
            }
            return true;
        }

        private boolean isInDeviceFavorites(String key) {
            if (deviceFavoriteNames.size() == 0) {
                return false;
            }

            for (String deviceFavoriteName : deviceFavoriteNames) {
                if (deviceFavoriteName.equals(key)) {
                    return true;
                }
            }
            return false;
        }

        private void removeDeleted(ArrayList<VideoItem> deleted) {
            // The loop walks backwards so that removing index i does not shift the indices still
            // to be visited. For example, with [A, B, C] and deleted [A, C]: i=2 removes C, i=1
            // keeps B, i=0 removes A, leaving [B].
            for (int i = items.size() - 1; i >= 0; --i) {
                // Matching uses VideoItem.equals through contains, and the same index is removed
                // from checkedStates to keep the lists aligned.
                if (deleted.contains(items.get(i))) {
                    items.remove(i);
                    checkedStates.remove(i);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Items come back in list order, built by walking checkedStates and reading the same index
         * in items.
         */
        public ArrayList<VideoItem> getCheckedItems() {
            ArrayList<VideoItem> result = new ArrayList<>();
            for (int i = 0; i < checkedStates.size(); ++i) {
                if (checkedStates.get(i)) {
                    result.add(items.get(i));
                }
            }
            return result;
        }

        @NonNull
        @Override
        public UserMusicCollectionEditAdapter.ViewHolder onCreateViewHolder(
                @NonNull ViewGroup parent,
                int viewType) {
            return new UserMusicCollectionEditAdapter.ViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.item_device_favorite_edit_info, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            // Skin is reapplied through the holder on every bind, before any content is set.
            holder.updateSkin();

            final VideoItem item = items.get(position);
            // The overtime hint appears only in checkOvertime mode and only on rows whose key is
            // among the current device favorite keys.
            if (checkOvertime && isInDeviceFavorites(item.getKey())) {
                holder.hintView.setVisibility(View.VISIBLE);
                holder.hintView.setText(R.string.device_favorite_delete_overtime);
            } else {
                holder.hintView.setVisibility(View.GONE);
            }

            // The index shown is 1-based: position 0 shows "1".
            holder.indexView.setText(String.valueOf(position + 1));
            String title = item.getTitle();
            String actor = item.getActor();

            if (!TextUtils.isEmpty(actor)) {
                // A nonempty actor is appended after a hyphen. For example, title "Song" with
                // actor "Singer" shows "Song-Singer", while an empty actor leaves just "Song".
                title = title + '-' + actor;
            }
            holder.titleView.setText(title);

            holder.iconView.setSelected(checkedStates.get(position));

            holder.timeLengthView.setText(item.getDurationText());
            if (TextUtils.isEmpty(item.getSize())) {
                // An empty size shows the placeholder "- -" instead of a blank field.
                holder.fileSizeView.setText("- -");
            } else {
                holder.fileSizeView.setText(item.getSize());
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not the one captured at bind
                    // time, because removals and moves can shift rows without rebinding them.
                    // NO_POSITION means the row is no longer in the adapter, so the click is
                    // dropped.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    boolean isChecked = !checkedStates.get(position);
                    checkedStates.set(position, isChecked);
                    // Only this row's icon is updated; no notify call is made, so no other row is
                    // rebound.
                    holder.iconView.setSelected(isChecked);

                    if (isAllChecked()) {
                        selectAllView.setText(R.string.cancel);
                    } else {
                        selectAllView.setText(R.string.select_all);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null items list counts as zero rows.
            return items == null ? 0 : items.size();
        }

        public void moveItem(int fromPosition, int toPosition) {
            // Both lists are swapped at the same pair of indices, so each checked state stays with
            // its item.
            Collections.swap(items, fromPosition, toPosition);
            Collections.swap(checkedStates, fromPosition, toPosition);
            recyclerView.getAdapter().notifyItemMoved(fromPosition, toPosition);
        }

        public void setAllChecked(boolean isAllChecked) {
            for (int i = 0; i < checkedStates.size(); ++i) {
                checkedStates.set(i, isAllChecked);
            }
            // One full rebind redraws every checkbox after the bulk change.
            notifyDataSetChanged();
        }
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");

        ViewStyles.setTextStyleAndBackground(this, selectAllView,
                "text_size_button_2",
                "text_color_button_11",
                "ic_btn_bg_corner2_1");

        ViewStyles.setBackgroundImageByName(this, findViewById(R.id.iv_delete), "ic_delete");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_delete), "text_size_tab_3", "text_color_tab_1");

        ViewStyles.setSolidBackground(findViewById(R.id.ll_bottom), "color_bottom_bar_1");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider), "color_line_1");
        // Rows are rebound so their holders restyle with the current skin, and the divider is
        // refreshed to match.
        recyclerView.getAdapter().notifyDataSetChanged();
        listDecoration.refreshDivider();

        ViewStyles.setBackgroundImage(this, findViewById(R.id.iv_empty), "ic_without_playlist");
        ViewStyles.setTextSizeAndColor(emptyHintView, "text_size_label_3", "text_color_label_2");
    }

    private void registerFavoriteReceiver() {
        // The action string must match the one the receiver's switch checks for, or broadcasts are
        // filtered out.
        IntentFilter filter = new IntentFilter("BROADCAST_ACTION_DEVICE_FAVORITE");
        LocalBroadcastManager.getInstance(this).registerReceiver(favoriteChangeReceiver, filter);
    }

    private void unregisterFavoriteReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(favoriteChangeReceiver);
    }
}
