/*
 * Shows the favorites stored on a device as a paged, skinnable list, and lets the user play, queue
 * or delete each one through a bottom menu. Every network action builds an OurRequest and attaches
 * a CancellableTask that reacts to the request's state. It then hands the request to the device
 * controller. The controller's favorite list, deleting ids and storage texts are the data the
 * screen reads, and local broadcasts about favorites and deletion make it re-read that state and
 * rebind the adapter. The editable flag links three places: the overtime broadcast sets it,
 * starting a delete clears it, and the adapter uses it to choose each deleting row's clickability
 * and hint.
 */
package com.iflytek.hi_panda_parent.ui.device.favorite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.ResourceInfo;
import com.iflytek.hi_panda_parent.controller.device.VideoItem;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.framework.app_const.ErrorMessageHelper;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.content.ContentGuideActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.BottomListDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.LoadMoreRecyclerView;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;

public class DeviceFavoriteActivity extends BaseActivity implements BottomListDialog.OnItemClickListener {
    private TextView emptyText;
    private TextView freeSpaceText;
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreRecyclerView recyclerView;
    private Adapter adapter;
    private RecyclerViewListDecoration decoration;
    /**
     * Set when a row is tapped, just before the bottom menu opens, and read by onItemClick to know
     * which favorite the chosen action applies to.
     */
    private VideoItem selectedItem;
    /**
     * Becomes true only through the delete-overtime broadcast and false when a delete starts; it
     * is forwarded to the edit screen and decides whether rows still marked as deleting can be
     * tapped.
     */
    private boolean editable = false;

    /**
     * Fills the list from the controller's cached favorites first, so data shows before any
     * request completes, then wires swipe refresh to refreshFavorites and scroll-end loading to
     * loadNextPage.
     */
    private void initViews() {
        setToolbarTitleRes(R.string.device_favorite);
        setToolbarEndText(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DeviceFavoriteActivity.this, DeviceFavoriteEditActivity.class);
                // The edit screen receives the current editable flag under the extra key
                // "boolean".
                intent.putExtra("boolean", getEditable());
                startActivity(intent);
            }
        }, R.string.edit);

        emptyText = findViewById(R.id.tv_empty);
        emptyText.setText(R.string.no_device_favorite);
        freeSpaceText = findViewById(R.id.tv_free_space);

        recyclerView = findViewById(R.id.rv_single);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(decoration = new RecyclerViewListDecoration(
                this, RecyclerView.VERTICAL, false, true));
        adapter = new Adapter();
        ArrayList<VideoItem> list = AppController.getInstance().getDeviceController().getFavoriteList();
        adapter.setItems(list);
        adapter.setDeletingIds(AppController.getInstance().getDeviceController().getDeletingFavoriteIds());
        // The free-space line is blank when there are no favorites; otherwise the free_space
        // string is filled with the controller's used and total storage texts, in that order.
        if (list == null || list.size() == 0) {
            freeSpaceText.setText("");
        } else {
            freeSpaceText.setText(getString(R.string.free_space,
                    AppController.getInstance().getDeviceController().getStorageUsedText(),
                    AppController.getInstance().getDeviceController().getStorageTotalText()));
        }
        recyclerView.setAdapter(adapter);
        recyclerView.finishLoadMore(false);
        recyclerView.setEmptyView(findViewById(R.id.ll_empty));
        // Auto load-more stays on except while refreshFavorites is running.
        recyclerView.setAutoLoadMoreEnable(true);
        recyclerView.setLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                DeviceFavoriteActivity.this.loadNextPage();
            }
        });
        refreshLayout = findViewById(R.id.srl_single);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                DeviceFavoriteActivity.this.refreshFavorites();
            }
        });
        // One-shot check after the first layout: the listener removes itself at once, so it runs a
        // single time, and it asks for more favorites only when the last completely visible
        // position equals the item count.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if(((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition() ==
                        adapter.getItemCount()) {
                    loadMoreFavorites();
                }
            }
        });
        // When the controller reports no delete in progress, any deleting ids left over are stale.
        // They are cleared, the adapter takes the now-empty copy and the list rebinds, which drops
        // the hints from the rows.
        if (!AppController.getInstance().getDeviceController().isFavoriteDeleting()) {
            AppController.getInstance().getDeviceController().clearDeletingFavorites();
            adapter.setDeletingIds(AppController.getInstance().getDeviceController().getDeletingFavoriteIds());
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private boolean getEditable() {
        return editable;
    }

    /**
     * Used by menu entry 1, labelled as adding to the device play list: it passes the resource to
     * the controller's addToPlayList and, on success, shows the play hint.
     */
    private void playOnDevice(ResourceInfo resourceInfo) {
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // A request in the Getting state shows the loading dialog, and any finished state
                // hides it. An errorCode value of 0 counts as success; any other value goes to
                // showError.
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    if (request.errorCode == 0) {
                        DialogUtils.showResult(DeviceFavoriteActivity.this, request.errorCode,
                                ErrorMessageHelper.buildPlayHint());
                    } else {
                        DialogUtils.showError(DeviceFavoriteActivity.this, request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().addToPlayList(request, resourceInfo);
    }

    /**
     * Used by menu entry 0, labelled as device play: it sends the resource through the
     * controller's playResource and, on success, shows the push hint; loading and error handling
     * match playOnDevice.
     */
    private void pushToDevice(ResourceInfo resourceInfo) {
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    if (request.errorCode == 0) {
                        DialogUtils.showResult(DeviceFavoriteActivity.this, request.errorCode,
                                ErrorMessageHelper.buildPushHint());
                    } else {
                        DialogUtils.showError(DeviceFavoriteActivity.this, request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().playResource(request, resourceInfo);
    }

    /**
     * Wraps the single id in a list because deleteFavorites takes a list. Success only shows a
     * notice; the adapter is not touched here and changes only when the receiver handles a
     * favorite broadcast.
     */
    private void deleteFavorite(String favoriteId) {
        ArrayList<String> favoriteList = new ArrayList<>();
        favoriteList.add(favoriteId);
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    if (request.errorCode == 0) {
                        DialogUtils.showMessage(DeviceFavoriteActivity.this,
                                getString(R.string.notify_device_delete));
                    } else {
                        DialogUtils.showError(DeviceFavoriteActivity.this, request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().deleteFavorites(request, favoriteList);
    }

    /**
     * Swipe refresh is disabled and the list put in loading-more state for the whole request, and
     * refresh is enabled again on either outcome. Success passes the has-more flag from the extra
     * RESP_MAP_KEY_BOOLEAN to finishLoadMore; failure passes false, which stops further paging.
     */
    private void loadMoreFavorites() {
        refreshLayout.setEnabled(false);
        recyclerView.setLoadingMore(true);
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    refreshLayout.setEnabled(true);
                    if (request.errorCode == 0) {
                        boolean hasMore = (Boolean) request.extras.get(
                                "RESP_MAP_KEY_BOOLEAN");
                        recyclerView.finishLoadMore(hasMore);
                    } else {
                        DialogUtils.showError(DeviceFavoriteActivity.this, request.errorCode);
                        recyclerView.finishLoadMore(false);
                    }
                }
            }
        });
        // The second argument is true here, unlike loadNextPage, which passes false.
        AppController.getInstance().getDeviceController().loadFavorites(request, true);
    }

    /**
     * Auto load-more is switched off while the refresh runs, so a scroll to the end cannot start a
     * page load at the same time.
     */
    private void refreshFavorites() {
        recyclerView.setAutoLoadMoreEnable(false);
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.isFinished()) {
                    // The spinner is stopped and auto load-more turned back on for both outcomes.
                    // Success then sets it from the server's flag.
                    refreshLayout.setRefreshing(false);
                    recyclerView.setAutoLoadMoreEnable(true);
                    if (request.errorCode == 0) {
                        boolean hasMore = (Boolean) request.extras.get(
                                "RESP_MAP_KEY_BOOLEAN");
                        recyclerView.finishLoadMore(hasMore);
                    } else {
                        DialogUtils.showError(DeviceFavoriteActivity.this, request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().refreshFavorites(request);
    }

    /**
     * Called by the list's load-more listener. Unlike loadMoreFavorites it shows no loading dialog
     * and does not call setLoadingMore, but it likewise blocks swipe refresh until the request
     * finishes.
     */
    private void loadNextPage() {
        refreshLayout.setEnabled(false);
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.isFinished()) {
                    refreshLayout.setEnabled(true);
                    if (request.errorCode == 0) {
                        boolean hasMore = (Boolean) request.extras.get(
                                "RESP_MAP_KEY_BOOLEAN");
                        recyclerView.finishLoadMore(hasMore);
                    } else {
                        DialogUtils.showError(DeviceFavoriteActivity.this, request.errorCode);
                        recyclerView.finishLoadMore(false);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().loadFavorites(request, false);
    }

    private void setEditable(boolean b) {
        this.editable = b;
    }

    /**
     * Handles the four actions registered in registerFavoriteReceiver. Whatever the action, after
     * the switch the items and the free-space line are reloaded from the controller and the list
     * rebinds. The device-state action, which has no case, therefore still refreshes the list.
     */
    private BroadcastReceiver favoriteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case "BROADCAST_ACTION_DEVICE_FAVORITE_DELETING":
                    adapter.setDeletingIds(
                            AppController.getInstance().getDeviceController().getDeletingFavoriteIds());
                    recyclerView.getAdapter().notifyDataSetChanged();
                    break;
                case "BROADCAST_ACTION_DEVICE_FAVORITE_DELETE_OVERTIME":
                    // Order matters here. The adapter copies the deleting ids before the
                    // controller's set is cleared, so rows that timed out keep the overtime hint,
                    // and with editable now true they can be tapped again.
                    setEditable(true);
                    adapter.setDeletingIds(
                            AppController.getInstance().getDeviceController().getDeletingFavoriteIds());
                    AppController.getInstance().getDeviceController().clearDeletingFavorites();
                    recyclerView.getAdapter().notifyDataSetChanged();
                    break;
                case "BROADCAST_ACTION_DEVICE_FAVORITE":
                    adapter.setItems(AppController.getInstance().getDeviceController().getFavoriteList());
                    recyclerView.getAdapter().notifyDataSetChanged();
                    break;
            }
            ArrayList<VideoItem> list =
                    AppController.getInstance().getDeviceController().getFavoriteList();
            adapter.setItems(list);
            if (list == null || list.size() == 0) {
                freeSpaceText.setText("");
            } else {
                freeSpaceText.setText(getString(R.string.free_space,
                        AppController.getInstance().getDeviceController().getStorageUsedText(),
                        AppController.getInstance().getDeviceController().getStorageTotalText()));
            }
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    };

    /**
     * Paired with unregisterFavoriteReceiver in onDestroy. Registration goes through
     * LocalBroadcastManager, so only broadcasts sent inside this app's process reach the receiver.
     */
    private void registerFavoriteReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_ACTION_DEVICE_STATE");
        filter.addAction("BROADCAST_ACTION_DEVICE_FAVORITE");
        filter.addAction("BROADCAST_ACTION_DEVICE_FAVORITE_DELETING");
        filter.addAction("BROADCAST_ACTION_DEVICE_FAVORITE_DELETE_OVERTIME");
        LocalBroadcastManager.getInstance(this).registerReceiver(favoriteReceiver, filter);
    }

    private void unregisterFavoriteReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(favoriteReceiver);
    }

    /**
     * Re-applies skin styles to the screen's own views. notifyDataSetChanged makes every row
     * rebind, and onBindViewHolder calls updateSkin on each holder it binds.
     */
    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        recyclerView.getAdapter().notifyDataSetChanged();
        ViewStyles.setImage(this, findViewById(R.id.iv_empty),
                "ic_without_playlist");
        ViewStyles.setTextStyle(emptyText, "text_size_label_3",
                "text_color_label_2");
        ViewStyles.setTextStyle(freeSpaceText, "text_size_label_6",
                "text_color_label_6");
        decoration.refreshDivider();
        ViewStyles.setRefreshLayoutStyle(refreshLayout);
        ViewStyles.setBackgroundColor(findViewById(R.id.iv_divider),
                "color_line_1");
        ViewStyles.setBackgroundColor(freeSpaceText,
                "color_bottom_bar_1");
    }

    /**
     * initViews must run before refreshSkin, which uses recyclerView, decoration, emptyText and
     * freeSpaceText created there. The receiver is registered last, once the adapter it updates
     * exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_favorite);
        initViews();
        refreshSkin();
        registerFavoriteReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterFavoriteReceiver();
    }

    /**
     * The index follows the order the menu is built in the row's click listener: 0 device play, 1
     * add to play list, 2 delete. Unlike the ResourceInfo built in onBindViewHolder, the name here
     * is the bare title without the actor.
     */
    @Override
    public void onItemClick(int index) {
        // The id carries a five-character prefix that the resource id leaves out
        ResourceInfo resourceInfo = new ResourceInfo(selectedItem.getTitle(),
                selectedItem.getFilePath(),
                5,
                selectedItem.getKey()
                        .substring(5));
        switch (index) {
            case 0:
                // Both play entries need the device online and then the content service enabled;
                // without the service the user is sent to the content guide instead.
                if (!AppController.getInstance().getDeviceController().isDeviceOnline()) {
                    DialogUtils.showMessage(this, getString(R.string.device_off_line_push_music_not_work_hint));
                } else if (AppController.getInstance().getDeviceController().isContentServiceEnabled()) {
                    pushToDevice(resourceInfo);
                } else {
                    startActivity(new Intent(this, ContentGuideActivity.class));
                }
                break;
            case 1:
                if (!AppController.getInstance().getDeviceController().isDeviceOnline()) {
                    DialogUtils.showMessage(this, getString(R.string.device_off_line_push_music_not_work_hint));
                } else if (AppController.getInstance().getDeviceController().isContentServiceEnabled()) {
                    playOnDevice(resourceInfo);
                } else {
                    startActivity(new Intent(this, ContentGuideActivity.class));
                }
                break;
            case 2:
                if (!AppController.getInstance().getDeviceController().isDeviceOnline()) {
                    DialogUtils.showMessage(this, getString(R.string.device_off_line_delete_favorite_not_work_hint));
                } else {
                    // Clearing editable before the request means rows marked as deleting show the
                    // deleting hint and ignore taps until the overtime broadcast sets the flag
                    // again.
                    setEditable(false);
                    deleteFavorite(selectedItem.getKey());
                }
                break;
        }
    }

    /**
     * Holds its own copies of the favorites and the deleting ids, so controller changes show only
     * after setItems or setDeletingIds followed by a notify call.
     */
    public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
        private ArrayList<VideoItem> items = new ArrayList<>();
        private ArrayList<String> deletingIds = new ArrayList<>();

        /**
         * Clears and refills the same list instead of keeping the caller's reference, so later
         * changes to the controller's list do not reach the adapter unnoticed.
         */
        private void setItems(ArrayList<VideoItem> list) {
            items.clear();
            items.addAll(list);
        }

        /**
         * Linear scan over the copied ids; its cost grows with the number of favorites being
         * deleted.
         */
        private boolean isDeleting(String id) {
            for (String deletingId : deletingIds) {
                if (deletingId.equals(id)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onBindViewHolder(@NonNull Adapter.ViewHolder holder, int position) {
            holder.updateSkin();
            final VideoItem item = items.get(position);
            // The shown index is one-based: position 0 reads "1", position 4 reads "5".
            holder.indexText.setText(String.valueOf(position + 1));
            holder.lengthText.setText(item.getDurationText());
            // An empty size shows "- -" as a placeholder.
            String size = TextUtils.isEmpty(item.getSize()) ? "- -" : item.getSize();
            holder.sizeText.setText(size);
            // With an actor, the row reads the title, then " - ", then the actor, for example
            // "Song - Singer". The same combined text is the name given to resourceInfo, which
            // becomes the menu title.
            String title = item.getTitle();
            if (!TextUtils.isEmpty(item.getActor())) {
                title += " - " + item.getActor();
            }
            final ResourceInfo resourceInfo = new ResourceInfo(
                    title,
                    item.getFilePath(),
                    5,
                    item.getKey().substring(5));
            holder.titleText.setText(title);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the tapped item for onItemClick. The three entries are added in the
                    // order that onItemClick's indexes expect, so reordering them here changes
                    // which action each index runs.
                    selectedItem = item;
                    ArrayList<BottomListDialog.BottomListItem> list = new ArrayList<>();
                    list.add(new BottomListDialog.BottomListItem(
                            "pop_ic_play_on_device",
                            getString(R.string.device_play)));
                    list.add(new BottomListDialog.BottomListItem(
                            "pop_ic_add_to_playlist",
                            getString(R.string.add_to_device_play_list)));
                    list.add(new BottomListDialog.BottomListItem(
                            "pop_ic_delete",
                            getString(R.string.delete)));
                    BottomListDialog.showDialog(getSupportFragmentManager(),
                            resourceInfo.getName(), list);
                }
            });
            // A row under deletion is clickable only when editable is true; setClickable(false)
            // blocks the listener set above. Each bind sets that listener again, which makes the
            // view clickable, so a recycled row does not keep an earlier false. The hint reads
            // delete-overtime when editable and deleting otherwise.
            if (isDeleting(item.getKey())) {
                holder.itemView.setClickable(editable);
                holder.hintText.setText(editable ?
                        R.string.device_favorite_delete_overtime :
                        R.string.device_favorite_deleting);
                holder.hintText.setVisibility(View.VISIBLE);
            } else {
                holder.hintText.setVisibility(View.GONE);
            }
        }

        @NonNull
        @Override
        public Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            return new Adapter.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_device_favorite_info, parent, false));
        }

        /**
         * Copies the list, so clearing the controller's set afterwards does not empty the
         * adapter's copy.
         */
        public void setDeletingIds(ArrayList<String> deletingIds) {
            this.deletingIds = new ArrayList<>(deletingIds);
        }

        @Override
        public int getItemCount() {
            // A null items list counts as empty.
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        /**
         * Looks up the row's views once per holder. applySkin styles them with the named skin keys
         * each time the holder updates its skin.
         */
        protected class ViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView indexText;
            private final TextView titleText;
            private final TextView hintText;
            private final TextView lengthText;
            private final TextView sizeText;
            private final ImageView lengthIcon;
            private final ImageView sizeIcon;

            public ViewHolder(View itemView) {
                super(itemView);
                indexText = itemView.findViewById(R.id.tv_item_index);
                titleText = itemView.findViewById(R.id.tv_item_title);
                hintText = itemView.findViewById(R.id.tv_item_hint);
                lengthText = itemView.findViewById(R.id.tv_item_time_length);
                sizeText = itemView.findViewById(R.id.tv_item_file_size);
                lengthIcon = itemView.findViewById(R.id.iv_item_time_length);
                sizeIcon = itemView.findViewById(R.id.iv_item_file_size);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setCellBackground(itemView, "color_cell_1");
                ViewStyles.setTextStyle(indexText, "text_size_cell_1",
                        "text_color_cell_3");
                ViewStyles.setTextStyle(titleText, "text_size_cell_3",
                        "text_color_cell_1");
                ViewStyles.setTextStyle(hintText,"text_size_cell_7",
                        "text_color_cell_2");
                ViewStyles.setIcon(context, lengthIcon,
                        "ic_album_clock");
                ViewStyles.setIcon(context, sizeIcon,
                        "ic_album_file");
                ViewStyles.setTextStyle(lengthText,"text_size_cell_5",
                        "text_color_cell_2");
                ViewStyles.setTextStyle(sizeText, "text_size_cell_5",
                        "text_color_cell_2");
            }
        }
    }
}
