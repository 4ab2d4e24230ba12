/*
 * Lets the user edit their music collection. Rows can be dragged up or down to reorder and tapped
 * to toggle a check, and the bottom buttons push, add or delete the checked items. MusicAdapter
 * holds the collection list with a parallel list of selection flags, and every button reads the
 * checked items from it through getSelectedMusic. Each remote action builds an OurRequest whose
 * task runs as the request changes state, showing a spinner while Getting and a result dialog once
 * finished. Leaving by the back key or the toolbar end button writes the current order back
 * through saveCollectionOrder before the activity closes.
 */
package com.iflytek.hi_panda_parent.ui.user;

import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.device.ResourceInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.app_const.ErrorMessageHelper;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.LoadMoreRecyclerView;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.iflytek.hi_panda_parent.utility.DialogUtils;

import java.util.ArrayList;
import java.util.Collections;

public class UserMusicCollectionEditActivity extends BaseActivity {
    private LoadMoreRecyclerView recyclerView;
    private RecyclerViewListDecoration itemDecoration;
    /**
     * Replaced by a new instance after a successful delete; the drag callback and the button
     * handlers read this field when they fire, so they follow the replacement.
     */
    private MusicAdapter musicAdapter;
    /**
     * Handed to the recycler as its empty view and themed with its own icon in initData.
     */
    private ImageView emptyView;

    /**
     * 全选按钮
     */
    private TextView selectAllView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_music_push_edit);
        // initViews must run first: initData themes selectAllView and emptyView and calls into
        // recyclerView and itemDecoration, which are only assigned there.
        initViews();
        initData();
    }

    private void initViews() {

        emptyView = (ImageView) findViewById(R.id.iv_empty);
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.rv_music_push_edit);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        itemDecoration = new RecyclerViewListDecoration(this, 1, false, true);
        recyclerView.addItemDecoration(itemDecoration);
        musicAdapter = new MusicAdapter();
        recyclerView.setAdapter(musicAdapter);

        // Drag only: swipe directions are 0, so rows cannot be swiped away and onSwiped has
        // nothing to do.
        ItemTouchHelper itemTouchHelper =
                new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                        0) {
                    @Override
                    public boolean onMove(RecyclerView recyclerView,
                                          RecyclerView.ViewHolder srcViewHolder,
                                          RecyclerView.ViewHolder targetHolder) {
                        // Positions are read from the holders at the moment of the move; returning
                        // true tells ItemTouchHelper the move was applied, so it keeps tracking
                        // the dragged row.
                        musicAdapter.moveItem(srcViewHolder.getAdapterPosition(),
                                targetHolder.getAdapterPosition());
                        return true;
                    }

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder holder, int flag) {
                    }
                });
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // disable LoadMoreView
        recyclerView.finishLoadMore(false);
        recyclerView.setEmptyView(emptyView);

        // PUSH selected To Device
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_push_list);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ResourceInfo> sourceList = musicAdapter.getSelectedMusic();
                // An empty selection is turned away inside pushToDevice with a message, so nothing
                // is checked here.
                pushToDevice(sourceList);
            }
        });

        // ADD selected To List
        linearLayout = (LinearLayout) findViewById(R.id.ll_add_list);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ResourceInfo> sourceList = musicAdapter.getSelectedMusic();
                addToPlaylist(sourceList);
            }
        });

        // Delete Selected Item
        linearLayout = (LinearLayout) findViewById(R.id.ll_delete);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ArrayList<ResourceInfo> sourceList = musicAdapter.getSelectedMusic();

                // Delete checks for an empty selection here instead, so deleteMusic itself assumes
                // a non-empty list.
                if (sourceList.isEmpty()) {
                    DialogUtils.showMessage(UserMusicCollectionEditActivity.this,
                            getString(R.string.plz_select_delete_music));
                    return;
                }

                deleteMusic(sourceList);
            }
        });

        selectAllView = (TextView) findViewById(R.id.tv_toolbar_select_all);
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label's text is the only record of the toggle: if it reads cancel, the rows
                // were all checked, so this clears them and restores select_all; otherwise it
                // checks every row and switches the label to cancel.
                if(selectAllView.getText().toString().equals(getString(R.string.cancel))){
                    musicAdapter.selectAll(false);
                    selectAllView.setText(R.string.select_all);
                }else{
                    musicAdapter.selectAll(true);
                    selectAllView.setText(R.string.cancel);
                }
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        });
    }

    protected void initData() {

        ViewStyles.applyTheme(this, findViewById(R.id.window_bg), "bg_main");

        DeviceController deviceController = AppController.getInstance().getDeviceController();
        // The toolbar title comes from the device controller's flexible name for the user
        // collection.
        initToolbar(deviceController.getFlexibleName(
                DeviceController.FlexibleName.UserCollection));

        // Sends the toolbar end button through onBackPressed so the reordered list is saved the
        // same way as with the back key.
        setToolbarEndButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ViewStyles.applyTheme(this, this.selectAllView,
                "text_size_button_2", "text_color_button_3", "ic_btn_bg_corner2_1");

        // PUSH selected To Device
        ImageView imageView = findViewById(R.id.iv_push_list);
        ViewStyles.applyIconTheme(this, imageView, "ic_play_on_device");

        TextView textView = (TextView) findViewById(R.id.tv_push_list);
        ViewStyles.applyTheme(textView, "text_size_tab_3", "text_color_tab_1");

        // ADD selected To List
        imageView = findViewById(R.id.iv_add_list);
        ViewStyles.applyIconTheme(this, imageView, "ic_add_to_playlist");

        textView = (TextView) findViewById(R.id.tv_add_list);
        ViewStyles.applyTheme(textView, "text_size_tab_3", "text_color_tab_1");

        // Delete Selected Item
        imageView = findViewById(R.id.iv_delete);
        ViewStyles.applyIconTheme(this, imageView, "ic_delete");

        textView = (TextView) findViewById(R.id.tv_delete);
        ViewStyles.applyTheme(textView, "text_size_tab_3", "text_color_tab_1");


        ViewStyles.applyTheme(findViewById(R.id.ll_bottom), "color_bottom_bar_1");
        ViewStyles.applyTheme(findViewById(R.id.iv_divider), "color_line_1");

        // Rebinding makes each visible holder run refreshTheme in bindItem under the theme just
        // applied.
        recyclerView.getAdapter().notifyDataSetChanged();

        itemDecoration.refreshDivider();
        ViewStyles.applyTheme(this, emptyView, "ic_without_playlist");

    }

    @Override
    public void onBackPressed() {
        // getMusicList returns the list moveItem has been swapping in place, so the saved order is
        // the order on screen; selection flags are not saved.
        ArrayList<ResourceInfo> list = musicAdapter.getMusicList();
        AppController.getInstance().getUserController().saveCollectionOrder(list);
        finish();
    }

    /**
     * push selected item to device
     *
     * @param musicInfos selected music
     */
    private void pushToDevice(final ArrayList<ResourceInfo> musicInfos) {
        // A null or empty selection only shows a hint and sends no request.
        if (musicInfos == null || musicInfos.isEmpty()) {
            DialogUtils.showMessage(UserMusicCollectionEditActivity.this,
                    getString(R.string.no_push_music));
            return;
        }

        // The task added below is run on state changes of this request, so one callback covers
        // both the start and the end of the call.
        final OurRequest feedback = new OurRequest();

        feedback.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // While Getting, the spinner shows; once finished it is hidden and errorCode
                // decides the dialog, with 0 meaning success.
                if (feedback.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (feedback.isFinished()) {
                    hideLoading();

                    if (feedback.errorCode == 0) {
                        // On success every check is cleared and the label returns to select_all,
                        // while the rows and their order stay as they are.
                        musicAdapter.reset();
                        DialogUtils.showDialogWithMessage(UserMusicCollectionEditActivity.this,
                                feedback.errorCode,
                                ErrorMessageHelper.buildPushHint());
                    } else {
                        DialogUtils.showHintDialog(UserMusicCollectionEditActivity.this,
                                feedback.errorCode);
                    }
                }
            }
        });

        DeviceController deviceController = AppController.getInstance().getDeviceController();
        deviceController.loadItemsWithDedup(feedback, musicInfos);
    }

    /**
     * add the selected Music to playList
     *
     * @param musicInfos selected music
     */
    private void addToPlaylist(final ArrayList<ResourceInfo> musicInfos) {
        // Same flow as pushToDevice, but sent through loadDeviceList and answered with the play
        // hint on success.
        if (musicInfos == null || musicInfos.isEmpty()) {
            DialogUtils.showMessage(UserMusicCollectionEditActivity.this,
                    getString(R.string.no_add_push_music));
            return;
        }

        final OurRequest feedback = new OurRequest();

        feedback.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (feedback.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (feedback.isFinished()) {
                    hideLoading();
                    if (feedback.errorCode == 0) {
                        musicAdapter.reset();
                        DialogUtils.showDialogWithMessage(UserMusicCollectionEditActivity.this,
                                feedback.errorCode,
                                ErrorMessageHelper.buildPlayHint());
                    } else {
                        DialogUtils.showHintDialog(UserMusicCollectionEditActivity.this,
                                feedback.errorCode);
                    }
                }
            }
        });

        DeviceController deviceController = AppController.getInstance().getDeviceController();
        deviceController.loadDeviceList(feedback, musicInfos);
    }

    /**
     * delete music by list
     *
     * @param deleteMusicList music to delete
     */
    private void deleteMusic(final ArrayList<ResourceInfo> deleteMusicList) {
        // No empty check here; the delete button handler has already rejected an empty selection.
        final OurRequest feedback = new OurRequest();
        feedback.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (feedback.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (feedback.isFinished()) {
                    hideLoading();
                    // The hint dialog appears for success and failure alike, with errorCode
                    // choosing what it says.
                    DialogUtils.showHintDialog(UserMusicCollectionEditActivity.this, feedback.errorCode);

                    if (feedback.errorCode == 0) {
                        // A fresh adapter re-reads the collection from the user controller, so
                        // deleted rows disappear and every flag starts false; the field is
                        // reassigned so later clicks and drags use the new adapter, and the label
                        // is reset to match.
                        UserMusicCollectionEditActivity.this.musicAdapter = new MusicAdapter();
                        recyclerView.setAdapter(musicAdapter);
                        selectAllView.setText(R.string.select_all);
                    }
                }
            }
        });

        AppController.getInstance().getUserController().deleteCollections(feedback, deleteMusicList);
    }

    protected class MusicAdapter extends RecyclerView.Adapter {
        /**
         * Row data in display order; moveItem reorders it in place.
         */
        private ArrayList<ResourceInfo> musicList;
        /**
         * Parallel to musicList: selectedFlags.get(i) is the check state of musicList.get(i), so
         * every change of order or length must be applied to both lists.
         */
        private ArrayList<Boolean> selectedFlags;

        public MusicAdapter() {
            // Keeps whatever list getCollectionList returns and builds one false flag per item, so
            // both lists start the same length.
            this.musicList = AppController.getInstance().getUserController().getCollectionList();
            this.selectedFlags = new ArrayList<>();
            for (int i = 0; i < musicList.size(); ++i) {
                selectedFlags.add(false);
            }
        }

        /**
         * Inflates one row and wraps it in an ItemHolder; onCreateViewHolder delegates here.
         */
        public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.item_device_music_push_edit, parent, false);
            return new ItemHolder(itemView);
        }

        public void bindItem(final ItemHolder holder, int position) {
            // Restyles the recycled holder when the skin changed since it was last bound.
            holder.refreshTheme();

            // Shows a 1-based number, so position 0 is labelled 1.
            holder.indexView.setText(String.valueOf((position + 1)));
            holder.titleView.setText(musicList.get(position).getName());
            holder.iconView.setSelected(selectedFlags.get(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder's current adapter position is used, not the bound one, because a
                    // drag moves rows without rebinding them; NO_POSITION means the holder no
                    // longer maps to a row, so the tap is ignored.
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        boolean isSelect = !selectedFlags.get(position);
                        selectedFlags.set(position, isSelect);
                        holder.iconView.setSelected(isSelect);

                        // Keeps the select-all label in step after each single toggle: checking
                        // the last unchecked row turns it to cancel, and unchecking any row turns
                        // it back.
                        if(isAllSelected()){
                            UserMusicCollectionEditActivity.this.selectAllView.setText(R.string.cancel);
                        }else{
                            UserMusicCollectionEditActivity.this.selectAllView.setText(R.string.select_all);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return musicList.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemHolder) holder, position);
        }

        public void moveItem(int fromPosition, int toPosition) {
            // Example: musicList [A, B, C] with flags [true, false, false] and moveItem(0, 1)
            // become [B, A, C] and [false, true, false].
            Collections.swap(musicList, fromPosition, toPosition);
            // keep each item's selection with it
            Collections.swap(selectedFlags, fromPosition, toPosition);
            (recyclerView.getAdapter()).notifyItemMoved(fromPosition, toPosition);
        }

        /**
         * get selected item
         *
         * @return ArrayList<ResourceInfo>
         */
        public ArrayList<ResourceInfo> getSelectedMusic() {
            // Walks the flags in order and collects matching rows, so the result follows the
            // current display order; for [A, B, C] with flags [true, false, true] it returns [A,
            // C], and it returns an empty list when nothing is checked.
            ArrayList<ResourceInfo> list = new ArrayList<>();
            for (int i = 0; i < selectedFlags.size(); ++i) {
                if (selectedFlags.get(i)) {
                    list.add(musicList.get(i));
                }
            }
            return list;
        }

        public ArrayList<ResourceInfo> getMusicList() {
            // Returns the adapter's own list, not a copy, so the caller sees the current order.
            return this.musicList;
        }

        public void selectAll(boolean isAll) {
            // Sets every flag to the same value; rows and order are untouched.
            for (int i = 0; i < selectedFlags.size(); ++i) {
                selectedFlags.set(i, isAll);
            }
            notifyDataSetChanged();
        }

        private boolean isAllSelected(){
            // An empty list counts as not all selected, so the label stays select_all when there
            // are no rows.
            if(selectedFlags.isEmpty()){return false;}

            for (int i = 0; i < selectedFlags.size(); ++i) {
                if (!selectedFlags.get(i)) {
                    return false;
                }
            }
            return true;
        }

        public void reset(){
            // Rebuilds the flags as all false for the current list length instead of reusing the
            // old ones, then rebinds every row and restores the select-all label.
            this.selectedFlags.clear();
            for (int i = 0; i < musicList.size(); ++i) {
                selectedFlags.add(false);
            }
            recyclerView.getAdapter().notifyDataSetChanged();
            selectAllView.setText(R.string.select_all);
        }

        protected class ItemHolder extends BaseThemeHolder {
            private final ImageView iconView;
            private final TextView indexView;
            private final TextView titleView;

            public ItemHolder(View itemView) {
                super(itemView);

                iconView = (ImageView) itemView.findViewById(R.id.iv_item_icon);
                indexView = (TextView) itemView.findViewById(R.id.tv_item_index);
                titleView = (TextView) itemView.findViewById(R.id.tv_item_title);
            }

            @Override
            protected void applyTheme(Context context) {
                // Theme keys style the row background, the checkbox icon, the index text and the
                // title text; bindItem calls refreshTheme, which goes through this.
                ViewStyles.applyTheme(this.itemView, "color_cell_1");
                ViewStyles.applyTheme(context, iconView,
                        "ic_checkbox_unselect", "ic_multiple_select");
                ViewStyles.applyTheme(indexView, "text_size_cell_3", "text_color_cell_3");
                ViewStyles.applyTheme(this.titleView, "text_size_cell_3", "text_color_cell_1");
            }
        }
    }
}
