/*
 * Shows the user's collected single tracks as a list in which rows can be dragged to reorder and
 * tapped to tick, and acts on the ticked rows. The inner adapter keeps the track list plus a
 * parallel list of tick flags, and every change (a drag, a tap or select-all) updates both lists
 * together. Each bottom-bar button reads the ticked items from the adapter and hands them to a
 * controller call with an OurRequest; a task on that request shows loading and then the result.
 * The toolbar select-all label also serves as the toggle's state. Leaving the screen saves the
 * current order.
 */
package com.iflytek.hi_panda_parent.ui.user;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.device.ResourceInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.app_const.ErrorMessageHelper;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.LoadMoreRecyclerView;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

import java.util.ArrayList;
import java.util.Collections;

public class UserMusicCollectionEditSingleActivity extends BaseActivity {

    /**
     * Replaced by a fresh instance after a successful delete, so any code that holds the adapter
     * must read this field again rather than keep the old object.
     */
    private UserMusicCollectionEditAdapter musicAdapter;
    private LoadMoreRecyclerView recyclerView;
    /**
     * Its text is both the button label and the select-all state: when it reads the cancel string,
     * all rows are ticked.
     */
    private TextView selectAllView;
    private RecyclerViewListDecoration listDecoration;
    private ImageView emptyIconView;
    private TextView emptyTextView;



    /**
     * Needs the content view to be set first, because every view is found by id here; refreshSkin
     * depends on the fields assigned here.
     */
    private void initViews() {
        initToolbar(AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.UserCollection));
        // The toolbar end button goes through onBackPressed, so leaving by either route saves the
        // collection order.
        setToolbarEndButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        emptyIconView = (ImageView) findViewById(R.id.iv_empty);
        emptyTextView = (TextView) findViewById(R.id.tv_empty);
        emptyTextView.setText(R.string.no_collection);

        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.rv_music_push_edit);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        listDecoration = new RecyclerViewListDecoration(this, LinearLayout.VERTICAL, false, true);
        recyclerView.addItemDecoration(listDecoration);
        musicAdapter = new UserMusicCollectionEditAdapter();

        recyclerView.setAdapter(musicAdapter);
        // Drag flags are UP and DOWN and the swipe flags are 0, so rows can only be dragged
        // vertically and never swiped; that is why onSwiped has no body.
        ItemTouchHelper.SimpleCallback helperCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                0){
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {
                // Returning true tells ItemTouchHelper that the move took effect, so it keeps
                // dragging from the new position.
                musicAdapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

            }
        };
        ItemTouchHelper touchHelper = new ItemTouchHelper(helperCallback);
        touchHelper.attachToRecyclerView(recyclerView);

        recyclerView.finishLoadMore(false);
        recyclerView.setEmptyView(findViewById(R.id.ll_empty));

        ((LinearLayout)findViewById(R.id.ll_push_list)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is read when the button is tapped, so it matches the ticks shown
                // at that moment.
                ArrayList<ResourceInfo> selectItems = musicAdapter.getSelectedItems();
                pushToDevice(selectItems);
            }
        });
        ((LinearLayout)findViewById(R.id.ll_add_list)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ResourceInfo> selectItems = musicAdapter.getSelectedItems();
                addToPlaylist(selectItems);
            }
        });
        ((LinearLayout)findViewById(R.id.ll_delete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ResourceInfo> selectItems = musicAdapter.getSelectedItems();

                // An empty selection shows a prompt instead of the confirm dialog, so deleteMusic
                // is only reached with at least one item.
                if (selectItems.isEmpty()) {
                    DialogUtils.showMessage(UserMusicCollectionEditSingleActivity.this, getString(R.string.plz_select_delete_music));
                } else {
                    new ConfirmDialog2.ConfirmDialogBuilder(UserMusicCollectionEditSingleActivity.this)
                            .setMessage(R.string.confirm_delete_select_singles)
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    // The dialog is dismissed before the request starts, so the
                                    // loading indicator is not stacked on the confirm dialog.
                                    deleteMusic(selectItems);
                                }
                            })
                            .show();
                }
            }
        });
        selectAllView = (TextView) findViewById(R.id.tv_toolbar_select_all);
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Comparing against the cancel string decides the direction. For example, with the
                // label on cancel, a tap clears every tick and the label goes back to select-all.
                if (selectAllView.getText().toString().equals(getString(R.string.cancel))) {
                    musicAdapter.selectAll(false);
                    selectAllView.setText(R.string.select_all);
                } else {
                    musicAdapter.selectAll(true);
                    selectAllView.setText(R.string.cancel);
                }

                // selectAll already notifies the adapter, so this second refresh only redraws the
                // same rows again.
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        });
    }

    /**
     * A null or empty selection only shows a message and sends no request. Otherwise the ticked
     * items go to the device controller's loadDeviceList together with the request whose task
     * reports the result.
     */
    private void addToPlaylist(ArrayList<ResourceInfo> selectedItems) {
        if (selectedItems == null || selectedItems.isEmpty()) {
            DialogUtils.showMessage(UserMusicCollectionEditSingleActivity.this, getString(R.string.no_add_push_music));
        } else {
            // The task is added before the controller call, so it is already in place when the
            // request first changes state.
            final OurRequest productRequest = new OurRequest();
            productRequest.tasks.add(new CancellableTask() {
                @Override
                public void execute() {
                    // The task checks the request state each time it runs: while Getting it shows
                    // loading, and once finished it hides loading and shows the outcome. Any other
                    // state does nothing.
                    if (productRequest.state == OurRequest.ResRequestState.Getting) {
                        showLoading();
                    } else if (productRequest.isFinished()) {
                        hideLoading();
                        // errorCode carries the result code here; 0 is success. Only on success are
                        // the ticks cleared, so a failed request keeps the selection for a retry.
                        int resultCode = productRequest.errorCode;
                        if (resultCode == 0) {
                            musicAdapter.resetSelection();
                            DialogUtils.showDialogWithMessage(UserMusicCollectionEditSingleActivity.this, productRequest.errorCode, ErrorMessageHelper.buildPlayHint());
                        } else {
                            DialogUtils.showHintDialog(UserMusicCollectionEditSingleActivity.this, resultCode);
                        }
                    }
                }
            });
            // The request is started only after the task is in place, which keeps a fast reply
            // from finishing with nothing listening.
            AppController.getInstance().getDeviceController().loadDeviceList(productRequest, selectedItems);
        }
    }

    /**
     * Same flow as addToPlaylist, but the items go to loadItemsWithDedup and a success shows the
     * push hint instead of the play hint. Ticks are cleared only on success.
     */
    private void pushToDevice(ArrayList<ResourceInfo> selectedItems) {
        if (selectedItems == null || selectedItems.isEmpty()) {
            DialogUtils.showMessage(UserMusicCollectionEditSingleActivity.this, getString(R.string.no_push_music));
        } else {
            final OurRequest productRequest = new OurRequest();

            productRequest.tasks.add(new CancellableTask() {
                @Override
                public void execute() {
                    if (productRequest.state == OurRequest.ResRequestState.Getting) {
                        showLoading();
                    } else if (productRequest.isFinished()) {
                        hideLoading();
                        int resultCode = productRequest.errorCode;
                        if (resultCode == 0) {
                            musicAdapter.resetSelection();
                            DialogUtils.showDialogWithMessage(UserMusicCollectionEditSingleActivity.this, productRequest.errorCode, ErrorMessageHelper.buildPushHint());
                        } else {
                            DialogUtils.showHintDialog(UserMusicCollectionEditSingleActivity.this, resultCode);
                        }
                    }
                }
            });
            AppController.getInstance().getDeviceController().loadItemsWithDedup(productRequest, selectedItems);
        }
    }

    /**
     * Called only from the confirm dialog with a non-empty list. Unlike the other two actions, the
     * hint dialog is shown for every result code, including success.
     */
    private void deleteMusic(final ArrayList<ResourceInfo> selectItems) {
        final OurRequest productRequest = new OurRequest();

        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    DialogUtils.showHintDialog(UserMusicCollectionEditSingleActivity.this, productRequest.errorCode);

                    // On success a new adapter rebuilds both lists from the user controller's
                    // collection list, so the deleted rows are gone and no row is ticked. The
                    // label is reset to match.
                    if (productRequest.errorCode == 0) {
                        musicAdapter = new UserMusicCollectionEditAdapter();
                        recyclerView.setAdapter(musicAdapter);
                        selectAllView.setText(R.string.select_all);
                    }
                }
            }
        });
        AppController.getInstance().getUserController().deleteCollections(productRequest, selectItems);
    }

    /**
     * Re-applies skin resources to the screen's views; it reads recyclerView, selectAllView and
     * listDecoration, so it must run after initViews.
     */
    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.setTextStyleAndBackground(this, selectAllView, "text_size_button_2",
                "text_color_button_11", "ic_btn_bg_corner2_1");

        ViewStyles.setBackgroundImageByName(this, findViewById(R.id.iv_push_list), "ic_play_on_device");
        ViewStyles.setBackgroundImageByName(this, findViewById(R.id.iv_add_list), "ic_add_to_playlist");
        ViewStyles.setBackgroundImageByName(this, findViewById(R.id.iv_delete), "ic_delete");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_push_list), "text_size_tab_3", "text_color_tab_1");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_add_list), "text_size_tab_3", "text_color_tab_1");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_delete), "text_size_tab_3", "text_color_tab_1");

        ViewStyles.setSolidBackground(findViewById(R.id.ll_bottom), "color_bottom_bar_1");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider), "color_line_1");
        // Rebinding makes onBindViewHolder call updateSkin on each visible holder, so the rows
        // pick up the new skin too.
        recyclerView.getAdapter().notifyDataSetChanged();
        listDecoration.refreshDivider();

        ViewStyles.loadImageInto(this, emptyIconView, "ic_without_playlist");
        ViewStyles.setTextSizeAndColor(emptyTextView, "text_size_label_3", "text_color_label_2");
    }

    /**
     * Saves the adapter's current order, which includes any drags, before closing. After a delete
     * this is the new adapter's list.
     */
    @Override
    public void onBackPressed() {
        ArrayList<ResourceInfo> musicItems = musicAdapter.getItems();
        AppController.getInstance().getUserController().saveCollectionOrder(musicItems);

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_collection_edit_single);

        initViews();
        refreshSkin();
    }

    /**
     * Holds the tracks and a same-length list of tick flags; index i of one always matches index i
     * of the other. It touches the activity's recyclerView and selectAllView directly, so it only
     * works while those are set.
     */
    protected class UserMusicCollectionEditAdapter extends RecyclerView.Adapter<UserMusicCollectionEditAdapter.ViewHolder> {

        private ArrayList<ResourceInfo> musicItems;
        /**
         * Starts all false, one entry per track; moveItem and resetSelection keep its length and
         * order in step with musicItems.
         */
        private ArrayList<Boolean> selectedFlags;

        public UserMusicCollectionEditAdapter() {
            musicItems = AppController.getInstance().getUserController().getCollectionList();
            selectedFlags = new ArrayList<>();
            for (int i = 0; i < musicItems.size(); i++) {
                selectedFlags.add(false);
            }
        }

        /**
         * An empty list counts as not all selected, so with no tracks a tap never switches the
         * label to cancel.
         */
        private boolean isAllSelected() {
            if (selectedFlags.isEmpty()) {
                return false;
            }

            for (int i = 0; i < selectedFlags.size(); i++) {
                if (!selectedFlags.get(i)) {
                    return false;
                }
            }

            return true;
        }

        /**
         * Rebuilds the flags rather than flipping existing entries, so their length matches
         * musicItems again even if that list has changed size.
         */
        public void resetSelection() {
            selectedFlags.clear();
            for (int i = 0; i < musicItems.size(); i++) {
                selectedFlags.add(false);
            }
            recyclerView.getAdapter().notifyDataSetChanged();
            selectAllView.setText(R.string.select_all);
        }

        /**
         * Walks the flags in list order, so the result follows the current on-screen order. For
         * example, flags [false, true, true] give items 1 and 2.
         */
        public ArrayList<ResourceInfo> getSelectedItems() {
            ArrayList<ResourceInfo> selectedItems = new ArrayList<>();
            for (int i = 0; i < selectedFlags.size(); i++) {
                if (selectedFlags.get(i)) {
                    selectedItems.add(musicItems.get(i));
                }
            }

            return selectedItems;
        }

        /**
         * Returns the adapter's own list rather than a copy; callers see and affect later drags.
         */
        public ArrayList<ResourceInfo> getItems() {
            return musicItems;
        }

        @Override
        public void onBindViewHolder(final UserMusicCollectionEditAdapter.ViewHolder holder, int position) {
            holder.updateSkin();
            // The index is one-based for display and is recomputed from the position each time a
            // row is bound.
            holder.indexView.setText(String.valueOf(position + 1));
            holder.titleView.setText(musicItems.get(position).getName());
            holder.iconView.setSelected(selectedFlags.get(position));

            // Source 2 is labelled as Ximalaya
            if (musicItems.get(position).getResSource() == 2) {
                holder.typeView.setText(R.string.ximalaya);
                holder.typeView.setVisibility(View.VISIBLE);
            } else {
                holder.typeView.setText(null);
                holder.typeView.setVisibility(View.GONE);
            }

            // The click re-reads the holder's adapter position because rows may have been dragged
            // since binding, and the bound position would then point at the wrong flag.
            // NO_POSITION means the row is being removed or changed, so the tap is ignored.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    // Only this row's flag and icon change; the label is then worked out again
                    // from all flags. For example, ticking the last unticked row of three turns it
                    // to cancel.
                    boolean selected = !selectedFlags.get(position);
                    selectedFlags.set(position, selected);
                    holder.iconView.setSelected(selected);

                    if (isAllSelected()) {
                        selectAllView.setText(R.string.cancel);
                    } else {
                        selectAllView.setText(R.string.select_all);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return musicItems.size();
        }

        @Override
        public UserMusicCollectionEditAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            Context context = viewGroup.getContext();
            return new UserMusicCollectionEditAdapter.ViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_user_collected_single_edit, viewGroup, false));
        }

        /**
         * Caches the row's views once per inflated row, so binding does not look them up again.
         */
        protected class ViewHolder extends RecyclerViewSkinViewHolder {

            private final ImageView iconView;
            private final TextView indexView;
            private final TextView titleView;
            private final TextView typeView;

            public ViewHolder(View v) {
                super(v);

                iconView = (ImageView) v.findViewById(R.id.iv_item_icon);
                indexView = (TextView) v.findViewById(R.id.tv_item_index);
                titleView = (TextView) v.findViewById(R.id.tv_item_title);
                typeView = (TextView) itemView.findViewById(R.id.tv_item_type);
            }

            /**
             * The checkbox gets an unselected and a selected image here; setSelected on iconView,
             * in binding and in the click handler, switches between them.
             */
            @Override
            protected void applySkin(Context context) {
                ViewStyles.setSolidBackground(itemView, "color_cell_1");
                ViewStyles.setSelectedStateBackground(context, iconView, "ic_checkbox_unselect", "ic_multiple_select");
                ViewStyles.setTextSizeAndColor(indexView, "text_size_cell_3", "text_color_cell_3");
                ViewStyles.setTextSizeAndColor(titleView, "text_size_cell_3", "text_color_cell_1");
                ViewStyles.setTextSizeAndColor(typeView, "text_size_cell_7", "text_color_cell_2");
            }
        }

        /**
         * Both lists are swapped with the same indices so each tick stays with its track.
         * notifyItemMoved animates the move without rebinding, so the shown index numbers update
         * only when rows are bound again.
         */
        public void moveItem(int fromPos, int toPos) {
            Collections.swap(musicItems, fromPos, toPos);
            Collections.swap(selectedFlags, fromPos, toPos);
            recyclerView.getAdapter().notifyItemMoved(fromPos, toPos);
        }

        /**
         * Sets every flag to the same value; on an empty list nothing changes.
         */
        public void selectAll(boolean selected) {
            for (int i = 0; i < selectedFlags.size(); i++) {
                selectedFlags.set(i, selected);
            }

            notifyDataSetChanged();
        }
    }
}
