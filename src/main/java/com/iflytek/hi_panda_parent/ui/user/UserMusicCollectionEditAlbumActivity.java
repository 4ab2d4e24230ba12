/*
 * Shows the user's collected albums as a selectable list and lets the user bulk-delete them. The
 * adapter mirrors the album list held by the user controller, and the local broadcast receiver
 * tells it when that list has been reset, extended or had entries deleted. Refresh, page loading
 * and deletion each send an OurRequest to the user controller with a callback task. Each callback
 * turns off the conflicting controls while the request is pending and turns them back on when it
 * finishes, so the list is not changed twice at once. Selection state is a Boolean list kept
 * index-aligned with the album list, and the select-all button's text doubles as the record of
 * whether everything is selected.
 */
package com.iflytek.hi_panda_parent.ui.user;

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
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.user.AlbumInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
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
import java.util.List;

/**
 * Screen for editing collected albums: a swipe-to-refresh, auto-paging list with one checkbox per
 * row, a select-all toggle in the toolbar and a delete bar at the bottom.
 */
public class UserMusicCollectionEditAlbumActivity extends BaseActivity {

    private ImageView emptyIcon;
    private LoadMoreRecyclerView loadMoreRecyclerView;
    private SwipeRefreshLayout refreshLayout;
    private AlbumAdapter adapter;
    private TextView emptyText;
    private LinearLayout deleteLayout;
    private TextView selectAllText;
    private RecyclerViewListDecoration listDecoration;
    /**
     * Applies changes to the controller's album list as they happen, so the adapter is a copy that
     * is only updated through these broadcasts and the constructor's initial load.
     */
    private BroadcastReceiver albumReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing or unknown actions are ignored. The action arrives as an extra on the single
            // broadcast action registered in registerAlbumReceiver, not as the intent's own
            // action.
            String action = intent.getStringExtra("BROADCAST_EXTRA_KEY_COLLECTED_ALBUM_ACTION");
            if (action == null) {
                return;
            }
            switch (action) {
                case "BROADCAST_EXTRA_VALUE_COLLECTED_ALBUM_LIST_RESET":
                    // A reset rebuilds the list from scratch and clears all checkboxes.
                    adapter.resetAlbums();
                    break;
                case "BROADCAST_EXTRA_VALUE_COLLECTED_ALBUM_LIST_ADD_TO_TOP":
                    break;
                case "BROADCAST_EXTRA_VALUE_COLLECTED_ALBUM_LIST_ADD_TO_BOTTOM":
                    adapter.addNewAlbums();
                    break;
                case "BROADCAST_EXTRA_VALUE_COLLECTED_ALBUM_LIST_DELETE":
                    // Removes the rows still marked as selected, so the selection must not change
                    // between confirming a delete and receiving this broadcast.
                    adapter.removeSelectedAlbums();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Must run before refreshSkin and registerAlbumReceiver, since both use the views and the
     * adapter created here.
     */
    private void initViews() {
        initToolbar(AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.UserCollection));
        setToolbarEndButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        loadMoreRecyclerView = (LoadMoreRecyclerView) findViewById(R.id.recycler_view);
        emptyIcon = (ImageView) findViewById(R.id.iv_empty);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        emptyText.setText(R.string.no_collection);
        deleteLayout = (LinearLayout) findViewById(R.id.ll_delete);
        // Has to be assigned before the adapter is built: the adapter's constructor calls
        // updateSelectAllText, which writes to this view.
        selectAllText = (TextView) findViewById(R.id.tv_toolbar_select_all);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        loadMoreRecyclerView.setHasFixedSize(true);
        loadMoreRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        listDecoration = new RecyclerViewListDecoration(this,
                1, false, true);
        loadMoreRecyclerView.addItemDecoration(listDecoration);
        adapter = new AlbumAdapter();
        loadMoreRecyclerView.setAdapter(adapter);
        // The list shows the empty layout itself when the adapter has no rows.
        loadMoreRecyclerView.setEmptyView(findViewById(R.id.ll_empty));
        loadMoreRecyclerView.setAutoLoadMoreEnable(true);
        loadMoreRecyclerView.setLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreAlbums();
            }
        });
        // Returning true tells the animator to reuse the same holder when a row changes, so the
        // many notifyDataSetChanged calls here redraw rows in place instead of cross-fading them
        // into new holders.
        loadMoreRecyclerView.setItemAnimator(new DefaultItemAnimator() {
            @Override
            public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {
                return true;
            }

            @Override
            public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
                return true;
            }
        });
        loadMoreRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the check runs once, after the first
                // layout, rather than on every later layout pass.
                loadMoreRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                LinearLayoutManager layoutManager;
                layoutManager = (LinearLayoutManager) loadMoreRecyclerView.getLayoutManager();
                // The whole list fits on screen, so fetch the next page right away
                if (layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount()) {
                    fetchCollectedAlbumsPage();
                }
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is captured now, so the confirm callback deletes exactly what was
                // checked when the bar was tapped, even if the checkboxes change while the dialog
                // is open.
                final ArrayList<AlbumInfo> selectedAlbums;
                selectedAlbums = adapter.getSelectedAlbums();
                if (selectedAlbums.isEmpty()) {
                    DialogUtils.showMessage(UserMusicCollectionEditAlbumActivity.this, getString(R.string.plz_select_delete_music));
                    return;
                }
                new ConfirmDialog2.ConfirmDialogBuilder(UserMusicCollectionEditAlbumActivity.this)
                        .setMessage(R.string.confirm_delete_select_albums)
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
                                deleteAlbums(selectedAlbums);
                            }
                        }).show();
            }
        });

        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle state is read from the button's own text: "cancel" means everything
                // is currently selected. The text is updated together with the selections so the
                // two stay in step.
                if (selectAllText.getText().toString().equals(getString(R.string.cancel))) {
                    adapter.setAllSelected(false);
                    selectAllText.setText(R.string.select_all);
                } else {
                    adapter.setAllSelected(true);
                    selectAllText.setText(R.string.cancel);
                }
                // setAllSelected already notifies the adapter, so this second full rebind only
                // redraws the rows again.
                loadMoreRecyclerView.getAdapter().notifyDataSetChanged();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshCollectedAlbums();
            }
        });
    }

    /**
     * Sends the delete request and locks refresh, auto-loading and the delete bar until it
     * finishes. The rows themselves are removed later, when the DELETE broadcast reaches the
     * receiver.
     */
    private void deleteAlbums(final ArrayList<AlbumInfo> albums) {
        refreshLayout.setEnabled(false);
        final boolean wasAutoLoadEnabled;
        // Remembers whether auto-loading was on so it can be put back exactly as it was
        // afterwards; a refresh may have turned it off because no more pages were left.
        wasAutoLoadEnabled = loadMoreRecyclerView.isAutoLoadMoreEnable();
        loadMoreRecyclerView.setAutoLoadMoreEnable(false);
        deleteLayout.setEnabled(false);
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // The task may run more than once. While the request is in the Getting state it
                // only shows the spinner, and only once the request has finished does it restore
                // the controls and hide the spinner.
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    refreshLayout.setEnabled(true);
                    loadMoreRecyclerView.setAutoLoadMoreEnable(wasAutoLoadEnabled);
                    deleteLayout.setEnabled(true);
                    hideLoading();
                    // The hint dialog is shown for every finished request and is given the error
                    // code, which may be zero.
                    DialogUtils.showHintDialog(UserMusicCollectionEditAlbumActivity.this, productRequest.errorCode);
                }
            }
        });

        // The callback task is attached before the request is sent, so the controller has it from
        // the start.
        AppController.getInstance().getUserController().deleteCollectedAlbums(productRequest, albums);
    }

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent inside this app reach the receiver. It
     * must be paired with unregisterAlbumReceiver in onDestroy.
     */
    private void registerAlbumReceiver() {
        IntentFilter filter = new IntentFilter("BROADCAST_ACTION_COLLECTED_ALBUM_LIST");
        LocalBroadcastManager.getInstance(this).registerReceiver(albumReceiver, filter);
    }

    private void unregisterAlbumReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(albumReceiver);
    }

    /**
     * Called once after the first layout to load a second page. It marks the list as loading so
     * LoadMoreRecyclerView does not start another page, and it blocks swipe-refresh until the page
     * arrives.
     */
    public void fetchCollectedAlbumsPage() {
        refreshLayout.setEnabled(false);
        loadMoreRecyclerView.setLoadingMore(true);
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.isFinished()) {
                    refreshLayout.setEnabled(true);
                    if (productRequest.errorCode == 0) {
                        // The controller reports in extras whether more pages remain.
                        // finishLoadMore takes that flag, and on error it is given false so no
                        // further load starts on its own.
                        boolean hasMoreData = (boolean) productRequest.extras.get("RESP_MAP_KEY_BOOLEAN");
                        loadMoreRecyclerView.finishLoadMore(hasMoreData);
                    } else {
                        DialogUtils.showHintDialog(UserMusicCollectionEditAlbumActivity.this, productRequest.errorCode);
                        loadMoreRecyclerView.finishLoadMore(false);
                    }
                }
            }
        });

        AppController.getInstance().getUserController().loadMoreCollectedAlbums(productRequest);
    }

    /**
     * Called by swipe-to-refresh. Auto-loading and deletion stay off until the reload finishes,
     * and the new list itself arrives through the RESET broadcast.
     */
    public void refreshCollectedAlbums() {
        loadMoreRecyclerView.setAutoLoadMoreEnable(false);
        deleteLayout.setEnabled(false);
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.isFinished()) {
                    refreshLayout.setRefreshing(false);
                    deleteLayout.setEnabled(true);
                    if (productRequest.errorCode == 0) {
                        // The boolean from the response, whether more pages exist, becomes the new
                        // auto-load setting. Example: a refresh that returns every album yields
                        // false, so scrolling to the end stops asking for pages. On error,
                        // auto-loading stays off until the next successful refresh.
                        boolean wasAutoLoadEnabled = (boolean) productRequest.extras.get("RESP_MAP_KEY_BOOLEAN");
                        loadMoreRecyclerView.setAutoLoadMoreEnable(wasAutoLoadEnabled);
                    } else {
                        DialogUtils.showHintDialog(UserMusicCollectionEditAlbumActivity.this, productRequest.errorCode);
                    }
                }
            }
        });

        AppController.getInstance().getUserController().refreshCollectedAlbums(productRequest);
    }

    /**
     * The load-more path used by scrolling. It is like fetchCollectedAlbumsPage but also locks the
     * delete bar, because a delete during paging could remove the wrong rows.
     */
    public void loadMoreAlbums() {
        refreshLayout.setEnabled(false);
        deleteLayout.setEnabled(false);
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.isFinished()) {
                    refreshLayout.setEnabled(true);
                    deleteLayout.setEnabled(true);
                    if (productRequest.errorCode == 0) {
                        boolean hasMoreData = (boolean) productRequest.extras.get("RESP_MAP_KEY_BOOLEAN");
                        loadMoreRecyclerView.finishLoadMore(hasMoreData);
                    } else {
                        DialogUtils.showHintDialog(UserMusicCollectionEditAlbumActivity.this, productRequest.errorCode);
                        loadMoreRecyclerView.finishLoadMore(false);
                    }
                }
            }
        });

        AppController.getInstance().getUserController().loadMoreCollectedAlbums(productRequest);
    }

    /**
     * Restyles the screen from the current skin and is also run once by onCreate after the views
     * exist.
     */
    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.setTextStyleAndBackground(this, selectAllText,
                "text_size_button_2", "text_color_button_11", "ic_btn_bg_corner2_1");
        ViewStyles.setBackgroundImageByName(this, findViewById(R.id.iv_delete), "ic_delete");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_delete), "text_size_tab_3", "text_color_tab_1");
        ViewStyles.setSolidBackground(findViewById(R.id.ll_bottom), "color_bottom_bar_1");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider), "color_line_1");

        // Rebinding every row lets each holder apply the new skin through updateSkin in
        // onBindViewHolder.
        loadMoreRecyclerView.getAdapter().notifyDataSetChanged();
        listDecoration.refreshDivider();
        ViewStyles.loadImageInto(this, emptyIcon, "ic_without_playlist");
        ViewStyles.setTextSizeAndColor(emptyText, "text_size_label_3", "text_color_label_2");
        ViewStyles.setSwipeRefreshColor(refreshLayout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_music_collection_edit_album);
        initViews();
        refreshSkin();
        // The receiver is registered last because its callbacks dereference the adapter built in
        // initViews.
        registerAlbumReceiver();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops later broadcasts from reaching a destroyed
        // activity's views.
        unregisterAlbumReceiver();
        super.onDestroy();
    }

    /**
     * Backs the list with a local copy of the controller's collected albums plus a parallel
     * selection list. The invariant is that selections.get(i) is the checkbox for albums.get(i)
     * and that both lists have the same size.
     */
    private class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder> {
        private ArrayList<AlbumInfo> albums;
        private ArrayList<Boolean> selections;

        private AlbumAdapter() {
            super();
            albums = new ArrayList<>();
            selections = new ArrayList<>();
            // Loads whatever albums the controller already holds, all of them unselected.
            resetAlbums();
        }

        /**
         * Handles albums appended at the bottom. The list is copied again from the controller, and
         * selection entries are added only for the extra rows, so existing checkmarks keep their
         * positions.
         */
        private void addNewAlbums() {
            int oldAlbumCount = albums.size();
            albums.clear();
            albums.addAll(AppController.getInstance().getUserController().getCollectedAlbums());
            int newAlbumCount = albums.size();
            // If the list did not grow, it returns before any rebind or selection change.
            if (oldAlbumCount >= newAlbumCount) {
                return;
            }
            // Computed before the new entries are added, so new rows follow the select-all state.
            // Example: 3 albums all checked and the list grows to 5 gives 2 more true entries, and
            // select-all stays active.
            boolean shouldSelected = isAllSelected();
            for (int i = 0; i < newAlbumCount - oldAlbumCount; i++) {
                selections.add(shouldSelected);
            }
            notifyDataSetChanged();
            updateSelectAllText();
        }

        /**
         * Removes every album whose checkbox is set, whichever albums the server actually deleted.
         */
        private void removeSelectedAlbums() {
            // Walking from the end means each removal shifts only indices already visited.
            // Example: with rows 1 and 2 selected, row 2 is removed first and row 1 still points
            // at the right album.
            for (int i = albums.size() - 1; i >= 0; --i) {
                if (selections.get(i)) {
                    selections.remove(i);
                    albums.remove(i);
                }
            }
            notifyDataSetChanged();
            updateSelectAllText();
        }

        /**
         * An empty list counts as not all selected, so the button shows "select all" when there
         * are no albums.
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
         * Keeps the toggle text, which the click handler reads as state, in line with the real
         * selections after any change.
         */
        private void updateSelectAllText() {
            if (isAllSelected()) {
                selectAllText.setText(R.string.cancel);
            } else {
                selectAllText.setText(R.string.select_all);
            }
        }

        /**
         * Clears both lists before copying again so their sizes match, and starts with every album
         * unchecked.
         */
        private void resetAlbums() {
            this.albums.clear();
            this.selections.clear();
            this.albums.addAll(AppController.getInstance().getUserController().getCollectedAlbums());
            for (int i = 0; i < albums.size(); ++i) {
                this.selections.add(false);
            }
            notifyDataSetChanged();
            updateSelectAllText();
        }

        public void deselectAll() {
            selections.clear();
            for (int i = 0; i < albums.size(); ++i) {
                selections.add(false);
            }
            loadMoreRecyclerView.getAdapter().notifyDataSetChanged();
            selectAllText.setText(R.string.select_all);
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }

        /**
         * Collects albums in list order for each true selection entry and returns a new list, so
         * later adapter changes do not alter it.
         */
        public ArrayList<AlbumInfo> getSelectedAlbums() {
            ArrayList<AlbumInfo> selectedAlbums = new ArrayList<>();
            for (int i = 0; i < selections.size(); ++i) {
                if (selections.get(i)) {
                    selectedAlbums.add(albums.get(i));
                }
            }
            return selectedAlbums;
        }

        /**
         * Applies the skin first and then binds the checkbox, cover, title, up to three tags and
         * the source label for this row.
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            holder.updateSkin();
            holder.selectedIcon.setSelected(selections.get(position));
            AlbumInfo album = this.albums.get(position);
            // Glide loads the cover into the reused holder; the skin's placeholder drawable is
            // shown until the image arrives.
            Glide.with(holder.itemView.getContext()).asBitmap().load(album.getAlbumCoverUrl())
                    .placeholder(AppController.getInstance().getSkinController().getDrawable("ic_content_placeholder"))
                    .fitCenter().into(holder.iconView);
            holder.titleView.setText(album.getAlbumName());
            // A null or empty tag list hides all three tag views at once.
            if (album.getAlbumTag() == null || album.getAlbumTag().isEmpty()) {
                holder.tagView1.setVisibility(View.GONE);
                holder.tagView2.setVisibility(View.GONE);
                holder.tagView3.setVisibility(View.GONE);
            } else {
                // Each slot is shown only if that tag exists and is not empty. Example: tags ["a",
                // "", "c"] show slots 1 and 3 and hide slot 2.
                if (album.getAlbumTag().size() > 0 && !TextUtils.isEmpty(album.getAlbumTag().get(0))) {
                    holder.tagView1.setVisibility(View.VISIBLE);
                    holder.tagView1.setText(album.getAlbumTag().get(0));
                } else {
                    holder.tagView1.setVisibility(View.GONE);
                }

                if (album.getAlbumTag().size() > 1 && !TextUtils.isEmpty(album.getAlbumTag().get(1))) {
                    holder.tagView2.setVisibility(View.VISIBLE);
                    holder.tagView2.setText(album.getAlbumTag().get(1));
                } else {
                    holder.tagView2.setVisibility(View.GONE);
                }

                if (album.getAlbumTag().size() > 2 && !TextUtils.isEmpty(album.getAlbumTag().get(2))) {
                    holder.tagView3.setVisibility(View.VISIBLE);
                    holder.tagView3.setText(album.getAlbumTag().get(2));
                } else {
                    holder.tagView3.setVisibility(View.GONE);
                }
            }

            // Type 2 albums are labelled as Ximalaya content
            if (album.getAlbumSource() == 2) {
                holder.typeView.setText(R.string.ximalaya);
                holder.typeView.setVisibility(View.VISIBLE);
            } else {
                // The text is cleared as well as hidden so a recycled holder keeps no leftover
                // label.
                holder.typeView.setText(null);
                holder.typeView.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The live adapter position is read at click time, because the position passed
                    // to onBindViewHolder goes stale after rows are removed. Clicks on a row that
                    // is being removed are ignored.
                    int index = holder.getAdapterPosition();
                    if (index == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Toggles one entry and updates only this row's icon, with no rebind, then
                    // refreshes the select-all text in case this click completed or broke full
                    // selection.
                    boolean newSelected = !selections.get(index);
                    selections.set(index, newSelected);
                    holder.selectedIcon.setSelected(newSelected);
                    updateSelectAllText();
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_user_collected_album_edit, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Sets every existing entry without changing the count; the caller updates the toggle
         * text.
         */
        public void setAllSelected(boolean selected) {
            for (int i = 0; i < selections.size(); i++) {
                selections.set(i, selected);
            }
            notifyDataSetChanged();
        }

        /**
         * Holds the row views. Skin styling is applied through applySkin, which the base holder
         * drives when onBindViewHolder calls updateSkin.
         */
        protected class ViewHolder extends RecyclerViewSkinViewHolder {

            private final ImageView selectedIcon;
            private final ImageView iconView;
            private final TextView titleView;
            private final TextView tagView1;
            private final TextView tagView2;
            private final TextView tagView3;
            private final TextView typeView;

            public ViewHolder(View itemView) {
                super(itemView);
                selectedIcon = (ImageView) itemView.findViewById(R.id.iv_item_selected);
                iconView = (ImageView) itemView.findViewById(R.id.iv_item_icon);
                titleView = (TextView) itemView.findViewById(R.id.tv_item_title);
                tagView1 = (TextView) itemView.findViewById(R.id.tv_item_tag_0);
                tagView2 = (TextView) itemView.findViewById(R.id.tv_item_tag_1);
                tagView3 = (TextView) itemView.findViewById(R.id.tv_item_tag_2);
                typeView = (TextView) itemView.findViewById(R.id.tv_item_type);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setSolidBackground(itemView, "color_cell_1");
                // The checkbox takes one of two skin drawables depending on the view's selected
                // state, which onBindViewHolder and the click handler set.
                ViewStyles.setSelectedStateBackground(context, selectedIcon,
                        "ic_checkbox_unselect", "ic_multiple_select");
                ViewStyles.setTextSizeAndColor(titleView, "text_size_cell_3", "text_color_cell_1");
                ViewStyles.setBorderedBackgroundWithRadius(tagView1, null, "radius_button_2", "color_line_5");
                ViewStyles.setBorderedBackgroundWithRadius(tagView2, null, "radius_button_2", "color_line_5");
                ViewStyles.setBorderedBackgroundWithRadius(tagView3, null, "radius_button_2", "color_line_5");
                ViewStyles.setTextSizeAndColor(tagView1, "text_size_label_10", "text_color_label_3");
                ViewStyles.setTextSizeAndColor(tagView2, "text_size_label_10", "text_color_label_3");
                ViewStyles.setTextSizeAndColor(tagView3, "text_size_label_10", "text_color_label_3");
                ViewStyles.setTextSizeAndColor(typeView, "text_size_cell_7", "text_color_cell_2");
            }
        }
    }
}
