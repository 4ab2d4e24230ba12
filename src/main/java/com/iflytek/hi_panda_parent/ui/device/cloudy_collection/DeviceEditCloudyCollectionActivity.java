/*
 * Shows the device's cloudy collection as a checkable list and lets the user play, queue or delete
 * the checked entries. initViews wires the list, its adapter and the bottom buttons. Each button
 * reads the adapter's checked items, converts them and hands them to the device controller through
 * an OurRequest, whose task shows loading and then reports the outcome. The adapter keeps a copy
 * of the collection plus a parallel list of check flags, and the toolbar select-all label both
 * shows and encodes whether every row is checked. onCreate must inflate the layout, then build the
 * views, then apply the skin, because refreshSkin reads fields set in initViews.
 */
package com.iflytek.hi_panda_parent.ui.device.cloudy_collection;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.MediaFile;
import com.iflytek.hi_panda_parent.controller.device.ResourceInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.framework.app_const.ErrorMessageHelper;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.content.ContentGuideActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.LoadMoreRecyclerView;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;

// 设备端编辑播放我喜欢界面
public class DeviceEditCloudyCollectionActivity extends BaseActivity {
    /**
     * Toolbar toggle whose text is also its state: while it reads the cancel string every row
     * counts as checked, and the adapter rewrites it whenever the set of checked rows changes.
     */
    private TextView selectAllText;
    private TextView emptyText;
    private LoadMoreRecyclerView recyclerView;
    /**
     * Owns the list data and the check flags; the bottom-bar handlers read the checked entries
     * from it and deleteMusic removes them from it.
     */
    private UserMusicCollectionEditAdapter adapter;
    private RecyclerViewListDecoration listDecoration;

    // 初始化视图
    private void initViews() {
        setToolbarTitleRes(R.string.cloudy_collection);
        setToolbarEndButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        emptyText = findViewById(R.id.tv_empty);
        emptyText.setText(R.string.no_device_favorite);

        recyclerView = findViewById(R.id.rv_music_push_edit);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        listDecoration = new RecyclerViewListDecoration(this, 1,
                false, true);
        recyclerView.addItemDecoration(listDecoration);

        adapter = new UserMusicCollectionEditAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.finishLoadMore(false);
        recyclerView.setEmptyView(findViewById(R.id.ll_empty));

        findViewById(R.id.ll_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty selection stops here with a prompt, so playMusic never receives an
                // empty list from this button.
                ArrayList<MediaFile> items = adapter.getSelectedItems();
                if (items.isEmpty()) {
                    DialogUtils.showMessage(DeviceEditCloudyCollectionActivity.this,
                            getString(R.string.plz_select_play_music));
                } else {
                    // Without a current device no request is made, and the user is sent to
                    // ContentGuideActivity instead.
                    if (AppController.getInstance().getDeviceController().hasCurrentDevice()) {
                        ArrayList<ResourceInfo> infos = new ArrayList<>();
                        for (MediaFile item : items) {
                            // Each MediaFile maps to a ResourceInfo built from its name, source
                            // and resource id, with an empty string and 6 as fixed second and
                            // third arguments, the same as in the add-to-playlist handler.
                            ResourceInfo info = new ResourceInfo(item.getName(), "", 6,
                                    item.getSource(), item.getResId());
                            infos.add(info);
                        }
                        DeviceEditCloudyCollectionActivity.this.playMusic(infos);
                    } else {
                        Intent intent = new Intent(view.getContext(), ContentGuideActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        // Mirrors the play handler step for step, differing only in its prompt string and in
        // calling addMusicToPlaylist.
        findViewById(R.id.ll_add_to_play_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<MediaFile> items = adapter.getSelectedItems();
                if (items.isEmpty()) {
                    DialogUtils.showMessage(DeviceEditCloudyCollectionActivity.this,
                            getString(R.string.plz_select_add_music));
                } else {
                    if (AppController.getInstance().getDeviceController().hasCurrentDevice()) {
                        ArrayList<ResourceInfo> infos = new ArrayList<>();
                        for (MediaFile item : items) {
                            ResourceInfo info = new ResourceInfo(item.getName(), "", 6,
                                    item.getSource(), item.getResId());
                            infos.add(info);
                        }
                        DeviceEditCloudyCollectionActivity.this.addMusicToPlaylist(infos);
                    } else {
                        Intent intent = new Intent(view.getContext(), ContentGuideActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        // Deletion does not check for a current device; it goes by each item's key and asks for
        // confirmation first.
        findViewById(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<MediaFile> items = adapter.getSelectedItems();
                if (items.isEmpty()) {
                    DialogUtils.showMessage(DeviceEditCloudyCollectionActivity.this,
                            getString(R.string.plz_select_delete_music));
                } else {
                    // Keys are gathered before the dialog opens, so the request sends the keys of
                    // the rows that are checked at this moment.
                    ArrayList<String> keys = new ArrayList<>();
                    for (MediaFile item : items) {
                        keys.add(item.getKey());
                    }

                    new ConfirmDialog2.ConfirmDialogBuilder(DeviceEditCloudyCollectionActivity.this)
                            .setMessage(R.string.confirm_delete_select_singles)
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    dialog.dismiss();
                                    // The dialog is dismissed first, so it is already closed when
                                    // deleteMusic starts the request.
                                    deleteMusic(keys);
                                }
                            })
                            .show();
                }
            }
        });

        selectAllText = (TextView) findViewById(R.id.tv_toolbar_select_all);
        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text decides the branch: if it reads cancel, every row is unchecked;
                // otherwise every row is checked, and the label flips to match. Example: with
                // three rows and the label reading select all, a tap checks all three rows and the
                // label becomes cancel.
                if (selectAllText.getText().toString().equals(
                        getString(R.string.cancel))) {
                    adapter.setAllSelected(false);
                    selectAllText.setText(R.string.select_all);
                } else {
                    adapter.setAllSelected(true);
                    selectAllText.setText(R.string.cancel);
                }
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        });
    }

    // 添加音乐到播单中
    private void addMusicToPlaylist(final ArrayList<ResourceInfo> items) {
        // The task is attached before the controller receives the request, so it is already in
        // place when the controller starts working on the request.
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // The task branches on state: while Getting it shows loading, once finished it
                // hides loading and reports errorCode, and any other state does nothing.
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    int errorCode = request.errorCode;
                    // Zero errorCode shows the play-on-device hint. Any other value is passed to
                    // the generic hint dialog.
                    if (errorCode == 0) {
                        DialogUtils.showDialogWithMessage(DeviceEditCloudyCollectionActivity.this, errorCode,
                                ErrorMessageHelper.buildPlayHint());
                    } else {
                        DialogUtils.showHintDialog(DeviceEditCloudyCollectionActivity.this, errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().addToDevicePlaylist(request, items);
    }

    // 播放音乐列表
    private void playMusic(final ArrayList<ResourceInfo> items) {
        // Same request pattern as addMusicToPlaylist, with playOnDevice as the controller call and
        // the push hint on success.
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    int errorCode = request.errorCode;
                    // Zero errorCode shows the push hint. Any other value is passed to the generic
                    // hint dialog.
                    if (errorCode == 0) {
                        DialogUtils.showDialogWithMessage(DeviceEditCloudyCollectionActivity.this, errorCode,
                                ErrorMessageHelper.buildPushHint());
                    } else {
                        DialogUtils.showHintDialog(DeviceEditCloudyCollectionActivity.this, errorCode);
                    }
                }
            }
        });

        AppController.getInstance().getDeviceController().playOnDevice(request, items);

    }

    // 删除音乐
    private void deleteMusic(final ArrayList<String> musicKeys) {
        // Unlike the other two requests, success here changes the local list instead of showing a
        // message.
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    int errorCode = request.errorCode;
                    if (errorCode == 0) {
                        // Selected rows are dropped from the list only when the request finishes
                        // with errorCode equal to 0. Any other value leaves the list as it is and
                        // shows a hint instead.
                        adapter.removeSelected();
                    } else {
                        DialogUtils.showHintDialog(DeviceEditCloudyCollectionActivity.this, errorCode);
                    }
                }
            }
        });

        // Only the keys go to the controller; the rows removed on success are chosen by the
        // adapter's own check flags, not by these keys.
        AppController.getInstance().getDeviceController().deleteCloudyCollections(request, musicKeys);

    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        // 窗口背景
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.setTextStyleAndBackground(this, selectAllText, "text_size_button_2", "text_color_button_11", "ic_btn_bg_corner2_1");
        ViewStyles.setBackgroundImageByName(this, findViewById(R.id.iv_play), "ic_play_on_device");
        ViewStyles.setBackgroundImageByName(this, findViewById(R.id.iv_add_to_play_list), "ic_add_to_playlist");
        ViewStyles.setBackgroundImageByName(this, findViewById(R.id.iv_delete), "ic_delete");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_play), "text_size_tab_3", "text_color_tab_1");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_add_to_play_list), "text_size_tab_3", "text_color_tab_1");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_delete), "text_size_tab_3", "text_color_tab_1");
        ViewStyles.setSolidBackground(findViewById(R.id.ll_bottom), "color_bottom_bar_1");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider), "color_line_1");
        // Rebinding every row runs onBindViewHolder again, which restyles the visible cells with
        // the new skin.
        recyclerView.getAdapter().notifyDataSetChanged();

        listDecoration.refreshDivider();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.iv_empty), "ic_without_playlist");
        ViewStyles.setTextSizeAndColor(emptyText, "text_size_label_3", "text_color_label_2");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews, whose findViewById calls would otherwise return
        // null.
        setContentView(R.layout.activity_device_edit_cloudy_collection);

        initViews();

        // refreshSkin runs last because it reads selectAllText, recyclerView, listDecoration and
        // emptyText, all of which are assigned in initViews.
        refreshSkin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Keeps two index-aligned lists: items holds the collection entries and selections holds one
     * check flag per entry. Each method that changes items rebuilds selections to the same size.
     */
    protected class UserMusicCollectionEditAdapter extends
            RecyclerView.Adapter<UserMusicCollectionEditAdapter.ViewHolder> {
        private ArrayList<MediaFile> items;
        private ArrayList<Boolean> selections;

        /**
         * Flags start all false, one per loaded entry; an empty collection leaves both lists
         * empty.
         */
        UserMusicCollectionEditAdapter() {
            loadItems();
            selections = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                selections.add(false);
            }
        }

        private void loadItems() {
            // Copying into a new ArrayList means removeSelected shrinks only this list, not the
            // one the controller returned.
            items = new ArrayList<>(AppController.getInstance().getDeviceController().getCloudyCollections());
        }

        protected class ViewHolder extends RecyclerViewSkinViewHolder {
            private final ImageView icon;
            private final TextView indexText;
            private final TextView titleText;
            private final TextView timeText;
            private final ImageView timeIcon;

            public ViewHolder(View itemView) {
                super(itemView);

                icon = itemView.findViewById(R.id.iv_item_icon);
                indexText = itemView.findViewById(R.id.tv_item_index);
                titleText = itemView.findViewById(R.id.tv_item_title);
                timeText = itemView.findViewById(R.id.tv_item_time_length);
                timeIcon = itemView.findViewById(R.id.iv_item_time_length);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setSolidBackground(itemView, "color_cell_1");
                ViewStyles.setSelectedStateBackground(context, icon, "ic_checkbox_unselect",
                        "ic_multiple_select");
                ViewStyles.setTextSizeAndColor(indexText, "text_size_cell_3", "text_color_cell_3");
                ViewStyles.setTextSizeAndColor(titleText, "text_size_cell_3", "text_color_cell_1");
                ViewStyles.loadImageInto(context, timeIcon, "ic_album_clock");
                ViewStyles.setTextSizeAndColor(timeText, "text_size_cell_5", "text_color_cell_2");
            }
        }

        /**
         * An empty list counts as not all selected, so the toggle shows select all when there are
         * no rows. Example: flags [true, false] stop at index 1 and return false.
         */
        private boolean isAllSelected() {
            if (selections.isEmpty()) {
                return false;
            }
            for (int i = 0; i < selections.size(); i++) {
                if (!selections.get(i)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Collects the checked entries first, then removes them with removeAll, which drops every
         * element equal to one of them under MediaFile.equals. The flags are then rebuilt as all
         * false for the new size, which restores the index alignment, and the toggle is reset
         * because nothing is checked.
         */
        public void removeSelected() {
            ArrayList<MediaFile> removeItems = new ArrayList<>();
            for (int i = 0; i < selections.size(); i++) {
                if (selections.get(i)) {
                    removeItems.add(items.get(i));
                }
            }
            items.removeAll(removeItems);

            selections.clear();
            for (int i = 0; i < items.size(); i++) {
                selections.add(false);
            }
            selectAllText.setText(R.string.select_all);
            notifyDataSetChanged();
        }

        /**
         * Returns a new list in row order. Example: flags [true, false, true] yield the entries at
         * rows 0 and 2. An empty result is what the bottom-bar handlers test for.
         */
        public ArrayList<MediaFile> getSelectedItems() {
            ArrayList<MediaFile> selectedItems = new ArrayList<>();
            for (int i = 0; i < selections.size(); i++) {
                if (selections.get(i)) {
                    selectedItems.add(items.get(i));
                }
            }
            return selectedItems;
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            // Applying the skin here lets a recycled holder match the current skin before its
            // content is set.
            holder.updateSkin();
            MediaFile item = items.get(position);

            // Shown indexes are 1-based: the row at position 0 displays 1.
            holder.indexText.setText(String.valueOf(position + 1));

            String name = item.getName();
            holder.titleText.setText(name);
            holder.icon.setSelected(selections.get(position));
            holder.timeText.setText(item.getFormattedDuration());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than taken from bind, because rows
                    // shift after removals; NO_POSITION means the holder is no longer bound to a
                    // row, so the click is ignored.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    boolean selected = !selections.get(position);
                    selections.set(position, selected);
                    // Only this row's icon is updated, so a single toggle needs no rebind.
                    holder.icon.setSelected(selected);

                    // Keeps the toolbar label in step with the flags: checking the last unchecked
                    // row turns it to cancel, and unchecking any row turns it back to select all.
                    if (isAllSelected()) {
                        selectAllText.setText(R.string.cancel);
                    } else {
                        selectAllText.setText(R.string.select_all);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 while items is unassigned; after the constructor it is the size of the
            // loaded copy.
            return items == null ? 0 : items.size();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_cloudy_collection_edit_info, parent, false);
            return new ViewHolder(itemView);
        }

        /**
         * Sets every flag to b and rebinds all rows. It leaves selectAllText alone; the caller
         * updates the label.
         */
        public void setAllSelected(boolean b) {
            for (int i = 0; i < selections.size(); i++) {
                selections.set(i, b);
            }
            notifyDataSetChanged();
        }
    }

}
