/*
 * Shows the device's cloud collection of media files as a paged list and lets the user send those
 * files to a bound device. The adapter is filled from the list cached by the device controller, at
 * start-up and again whenever a local broadcast with the collection action arrives. The first page
 * loads after the first layout pass, later pages load on scroll, and swipe-to-refresh reloads the
 * list. Every network call goes through an OurRequest whose single task runs on state changes to
 * show progress and result dialogs. Tapping a row stores it in selectedItem and opens a bottom
 * dialog, and onItemClick then acts on that stored row.
 */
package com.iflytek.hi_panda_parent.ui.device.cloudy_collection;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.MediaFile;
import com.iflytek.hi_panda_parent.controller.device.ResourceInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.framework.app_const.ErrorMessageHelper;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.content.ContentGuideActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.BottomListDialog;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.LoadMoreRecyclerView;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;

/**
 * Acts as the listener for the bottom action dialog opened by a row click, so onItemClick receives
 * the index of the chosen action.
 */
public class DeviceCloudyCollectionActivity extends BaseActivity implements BottomListDialog.OnItemClickListener {
    private RecyclerViewListDecoration decoration;
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreRecyclerView listView;
    private Adapter adapter;
    /**
     * Set by a row click before the bottom dialog opens, and read later by onItemClick and by the
     * delete confirmation, so it always refers to the last row tapped.
     */
    private MediaFile selectedItem;
    private LinearLayout bottomBar;
    private TextView pushAllButton;
    private TextView addAllButton;
    private TextView emptyText;

    /**
     * Wires up the toolbar, the list, paging, refresh and the two bulk buttons, and schedules the
     * first load; onCreate calls it before refreshSkin, which uses the views found here.
     */
    private void initViews() {


        setToolbarTitleRes(R.string.cloudy_collection);
        // The toolbar's end text opens the editing screen for the same collection.
        setToolbarEndText(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(DeviceCloudyCollectionActivity.this, DeviceEditCloudyCollectionActivity.class);
                startActivity(intent);

            }
        }, R.string.edit);

        emptyText = findViewById(R.id.tv_empty);
        emptyText.setText(R.string.no_device_favorite);
        listView = (LoadMoreRecyclerView) findViewById(R.id.rv_single);
        listView.setHasFixedSize(true);
        listView.setLayoutManager(new LinearLayoutManager(this));


        decoration = new RecyclerViewListDecoration(this, 1, false, true);
        listView.addItemDecoration(decoration);
        adapter = new Adapter();
        // Shows whatever collection the controller already holds, so the list is not blank while
        // the first page is fetched.
        adapter.setItems(AppController.getInstance().getDeviceController().getCloudyCollectionList());
        listView.setAdapter(adapter);
        // Reports no further pages until loadFirstPage passes the server's has-more flag.
        listView.finishLoadMore(false);

        listView.setEmptyView(findViewById(R.id.ll_empty));
        // The bulk-action bar is hidden while the list is empty, because push-all and add-all have
        // nothing to act on.
        listView.setOnEmptyStateChangeListener(new LoadMoreRecyclerView.OnEmptyStateChangeListener() {
            @Override
            public void onEmptyStateChanged(boolean isEmpty) {
                if (isEmpty) {
                    bottomBar.setVisibility(View.GONE);
                } else {
                    bottomBar.setVisibility(View.VISIBLE);
                }
            }
        });

        // Auto load-more calls loadNextPage when the list is scrolled to its end; refreshList
        // turns it off while a refresh runs.
        listView.setAutoLoadMoreEnable(true);
        listView.setLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_single);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });

        // Waits for the first layout pass so the first page is requested after the list has been
        // measured.
        listView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first, so loadFirstPage runs only once and
                        // not on every later layout.
                        listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        loadFirstPage();
                    }
                });
        bottomBar = (LinearLayout) findViewById(R.id.ll_bottom);
        pushAllButton = (TextView) findViewById(R.id.tv_push_all);
        addAllButton = (TextView) findViewById(R.id.tv_add_all);

        // Without a bound device, both bulk buttons open the content guide screen instead of
        // sending anything.
        pushAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ResourceInfo> list = adapter.getMusicList();
                if (AppController.getInstance().getDeviceController().hasBoundDevice()) {
                    playAll(list);
                } else {
                    Intent intent = new Intent(v.getContext(), ContentGuideActivity.class);
                    startActivity(intent);
                }


            }
        });

        addAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is rebuilt from the adapter's current rows on each tap, so it matches
                // what is on screen.
                ArrayList<ResourceInfo> list = adapter.getMusicList();
                if (AppController.getInstance().getDeviceController().hasBoundDevice()) {
                    addAllToPlaylist(list);
                } else {
                    Intent intent = new Intent(v.getContext(), ContentGuideActivity.class);
                    startActivity(intent);
                }


            }
        });
    }

    /**
     * Sends one item to the device playlist; on success the dialog is shown with the play hint,
     * and on failure the error code goes to the hint dialog.
     */
    private void addSingleToPlaylist(ResourceInfo item) {
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // The task runs on request state changes. Getting shows the loading dialog, and
                // any finished state hides it. errorCode == 0 is the success path, while any other
                // value is passed on as the error to the hint dialog.
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    if (request.errorCode == 0) {
                        DialogUtils.showDialogWithMessage(DeviceCloudyCollectionActivity.this,
                                request.errorCode, ErrorMessageHelper.buildPlayHint());
                    } else {
                        DialogUtils.showHintDialog(DeviceCloudyCollectionActivity.this, request.errorCode);
                    }
                }
            }
        });
        AppController.
                getInstance().
                getDeviceController().
                addResourceToPlaylist(request, item);
    }

    /**
     * Plays one item on the device; it follows the same request pattern as addSingleToPlaylist but
     * shows the push hint on success.
     */
    private void playSingle(ResourceInfo item) {
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    if (request.errorCode == 0) {
                        DialogUtils.showDialogWithMessage(DeviceCloudyCollectionActivity.this,
                                request.errorCode, ErrorMessageHelper.buildPushHint());
                    } else {
                        DialogUtils.showHintDialog(DeviceCloudyCollectionActivity.this, request.errorCode);
                    }
                }
            }
        });

        AppController.
                getInstance().
                getDeviceController().
                playResource(request, item);

    }

    /**
     * Adds every listed item to the device playlist in one request.
     */
    private void addAllToPlaylist(ArrayList<ResourceInfo> list) {
        // An empty or null list only shows a message; no request is created.
        if (list == null || list.isEmpty()) {
            DialogUtils.showMessage(this, getString(R.string.no_add_push_music));
            return;
        }

        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    if (request.errorCode == 0) {
                        DialogUtils.showDialogWithMessage(DeviceCloudyCollectionActivity.this,
                                request.errorCode, ErrorMessageHelper.buildPlayHint());
                    } else {
                        DialogUtils.showHintDialog(DeviceCloudyCollectionActivity.this, request.errorCode);
                    }
                }
            }
        });
        AppController.
                getInstance().
                getDeviceController().
                addResourcesToPlaylist(request, list);
    }

    /**
     * Plays every listed item on the device; an empty or null list shows a message and sends no
     * request.
     */
    private void playAll(ArrayList<ResourceInfo> list) {
        if (list == null || list.isEmpty()) {
            DialogUtils.showMessage(this, getString(R.string.no_push_music));
            return;
        }
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    if (request.errorCode == 0) {
                        DialogUtils.showDialogWithMessage(DeviceCloudyCollectionActivity.this,
                                request.errorCode, ErrorMessageHelper.buildPushHint());
                    } else {
                        DialogUtils.showHintDialog(DeviceCloudyCollectionActivity.this, request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().playResources(request, list);

    }

    /**
     * Deletes one collection entry by key, wrapped in a one-element list for the batch delete
     * call.
     */
    private void deleteItem(String key) {
        ArrayList<String> list = new ArrayList<>();
        list.add(key);
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    // Success shows nothing here; the rows shown change only when the adapter is
                    // refilled by the collection broadcast.
                    if (request.errorCode != 0) {
                        DialogUtils.showHintDialog(DeviceCloudyCollectionActivity.this, request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().deleteCloudyCollections(request, list);

    }

    /**
     * Loads the first page (the true flag) with a loading dialog and a load-more indicator.
     */
    private void loadFirstPage() {
        // Swipe refresh is disabled so a refresh cannot start while the first page is loading; it
        // is enabled again once the request finishes, whether it succeeded or failed.
        refreshLayout.setEnabled(false);
        listView.setLoadingMore(true);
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
                        // The server's has-more flag is read from the request extras and decides
                        // whether scrolling can request another page.
                        boolean hasMore = (Boolean) request.extras.get("RESP_MAP_KEY_BOOLEAN");
                        listView.finishLoadMore(hasMore);
                    } else {
                        DialogUtils.showHintDialog(DeviceCloudyCollectionActivity.this, request.errorCode);
                        // After a failed load, paging stops until a refresh succeeds and reports
                        // more pages.
                        listView.finishLoadMore(false);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().loadCloudyCollection(request, true);

    }

    /**
     * Reloads the collection from the start in response to a swipe.
     */
    private void refreshList() {
        // Auto load-more is off during the refresh so a scroll cannot request a next page at the
        // same time; it is turned back on when the refresh finishes.
        listView.setAutoLoadMoreEnable(false);

        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // No loading dialog is shown here because the swipe indicator already shows
                // progress; only the finished state is handled.
                if (request.isFinished()) {
                    refreshLayout.setRefreshing(false);
                    listView.setAutoLoadMoreEnable(true);

                    if (request.errorCode == 0) {
                        boolean hasMore =
                                (Boolean) request.extras.get("RESP_MAP_KEY_BOOLEAN");
                        listView.finishLoadMore(hasMore);
                    } else {
                        DialogUtils.showHintDialog(DeviceCloudyCollectionActivity.this, request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().refreshCloudyCollection(request);

    }

    /**
     * Requests the following page (the false flag) when auto load-more fires, with no loading
     * dialog.
     */
    private void loadNextPage() {
        // Swipe refresh stays disabled until the page request finishes, so a refresh and a page
        // load never overlap.
        refreshLayout.setEnabled(false);


        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.isFinished()) {
                    refreshLayout.setEnabled(true);

                    if (request.errorCode == 0) {
                        boolean hasMore =
                                (Boolean) request.extras.get("RESP_MAP_KEY_BOOLEAN");
                        listView.finishLoadMore(hasMore);
                    } else {
                        DialogUtils.showHintDialog(DeviceCloudyCollectionActivity.this, request.errorCode);
                        // A failed page ends paging, so the list will not keep retrying on every
                        // scroll.
                        listView.finishLoadMore(false);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().loadCloudyCollection(request, false);

    }

    /**
     * Registers the receiver for two local actions; onDestroy must unregister it.
     */
    private void registerCollectionReceiver() {
        IntentFilter intentFilter = new IntentFilter();

        // This device-state action is received but falls to the default branch, so it changes
        // nothing.
        intentFilter.addAction("BROADCAST_ACTION_DEVICE_STATE");
        intentFilter.addAction("BROADCAST_ACTION_CLOUDY_COLLECTION");


        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    private void unregisterCollectionReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);

    }

    /**
     * Created when the activity is constructed, so it already exists when onCreate registers it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case "BROADCAST_ACTION_CLOUDY_COLLECTION":
                    // The adapter copies the controller's current list and the whole list is
                    // redrawn, which is how load, refresh and delete results reach the screen.
                    adapter.setItems(AppController.getInstance().getDeviceController().getCloudyCollectionList());
                    listView.getAdapter().notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Applies the current skin's images, colours and text sizes to the screen's views.
     */
    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        // Rebinding every row restyles the rows too, because onBindViewHolder calls updateSkin on
        // each holder.
        listView.getAdapter().notifyDataSetChanged();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.iv_empty), "ic_without_playlist");
        decoration.refreshDivider();

        ViewStyles.setSwipeRefreshColor(refreshLayout);
        ViewStyles.setSolidBackground(bottomBar, "color_bottom_bar_1");
        ViewStyles.setTextSizeAndColor(pushAllButton, "text_size_section_2", "text_color_section_4");
        ViewStyles.setTextSizeAndColor(addAllButton, "text_size_section_2", "text_color_section_4");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider), "color_line_1");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_0), "color_line_1");
        ViewStyles.setTextSizeAndColor(emptyText, "text_size_label_3", "text_color_label_2");
    }

    /**
     * Order matters here: the layout must be set before initViews finds its views, and refreshSkin
     * must run after initViews because it uses the list, decoration and bottom bar.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_cloudy_collection);
        initViews();

        refreshSkin();
        registerCollectionReceiver();
    }

    /**
     * Unregisters before the base teardown so no broadcast reaches the adapter after the activity
     * is destroyed.
     */
    @Override
    public void onDestroy() {
        unregisterCollectionReceiver();
        super.onDestroy();
    }

    /**
     * Position is the index in the dialog list built in onBindViewHolder: 0 plays on the device, 1
     * adds to the device playlist, 2 asks to delete.
     */
    @Override
    public void onItemClick(int position) {

        // Builds the resource with the same arguments as getMusicList, so single and bulk actions
        // send items in the same form.
        ResourceInfo info = new ResourceInfo(selectedItem.getName(), "", 6, selectedItem.getSource(), selectedItem.getResId());
        switch (position) {
            case 0:
                if (AppController.getInstance().getDeviceController().hasBoundDevice()) {
                    playSingle(info);
                } else {
                    Intent intent = new Intent(this, ContentGuideActivity.class);
                    startActivity(intent);
                }
                break;
            case 1:
                if (AppController.getInstance().getDeviceController().hasBoundDevice()) {
                    addSingleToPlaylist(info);
                } else {
                    Intent intent = new Intent(this, ContentGuideActivity.class);
                    startActivity(intent);
                }
                break;
            // Deletion asks for confirmation first; cancel only closes the dialog.
            case 2:
                // 删除
                ConfirmDialog2.ConfirmDialogBuilder builder = new ConfirmDialog2.ConfirmDialogBuilder(this);
                builder.setMessage(R.string.confirm_delete_this_single)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The key is read from selectedItem when the user confirms, not
                                // when the dialog opened.
                                deleteItem(selectedItem.getKey());
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).
                        show();

                break;
            default:
                break;
        }
    }

    /**
     * Keeps its own list of MediaFile rows and turns each row tap into the bottom action dialog.
     */
    public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
        private ArrayList<MediaFile> items = new ArrayList<MediaFile>();

        /**
         * Converts every row into a ResourceInfo in display order; with no rows it returns an
         * empty list, which the bulk actions reject with a message.
         */
        private ArrayList<ResourceInfo> getMusicList() {
            ArrayList<ResourceInfo> list = new ArrayList<>();
            for (MediaFile item : items) {
                ResourceInfo info = new ResourceInfo(item.getName(), "", 6, item.getSource(), item.getResId());
                list.add(info);
            }
            return list;
        }

        /**
         * Copies the given rows into the adapter's own list, so the caller's list is not held;
         * callers must then notify the list to redraw.
         */
        private void setItems(ArrayList<MediaFile> items) {
            this.items.clear();
            this.items.addAll(items);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            // Each bind re-applies the skin, so recycled holders pick up a skin change.
            holder.updateSkin();
            final MediaFile item = items.get(position);


            // Shown indices are 1-based: position 0 is displayed as "1".
            holder.indexView.setText(String.valueOf(position + 1));
            holder.timeView.setText(item.getFormattedDuration());
            holder.titleView.setText(item.getName());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Stores the tapped row first, because the dialog's result arrives later in
                    // onItemClick.
                    selectedItem = item;
                    ArrayList<BottomListDialog.BottomListItem> list = new ArrayList<>();
                    list.add(new BottomListDialog.BottomListItem("pop_ic_play_on_device", getString(R.string.device_play)));
                    list.add(new BottomListDialog.BottomListItem("pop_ic_add_to_playlist", getString(R.string.add_to_device_play_list)));
                    list.add(new BottomListDialog.BottomListItem("pop_ic_delete", getString(R.string.delete)));
                    // The dialog is titled with the item's name and lists three actions whose
                    // order fixes the positions handled in onItemClick.
                    BottomListDialog.showDialog(getSupportFragmentManager(),
                            item.getName(), list);
                }
            });
        }

        @Override
        @NonNull
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Adapter.ViewHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_cloudy_collection_info, parent, false));
        }


        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Holds the row's views so binding and skinning do not look them up again.
         */
        protected class ViewHolder extends RecyclerViewSkinViewHolder {

            private final TextView indexView;
            private final TextView timeView;
            private final ImageView iconView;
            private final TextView titleView;

            public ViewHolder(View itemView) {
                super(itemView);
                indexView = (TextView) itemView.findViewById(R.id.tv_item_index);

                timeView = (TextView) itemView.findViewById(R.id.tv_item_time_length);
                iconView = (ImageView) itemView.findViewById(R.id.iv_item_time_length);

                titleView = (TextView) itemView.findViewById(R.id.tv_item_title);
            }


            /**
             * Styles the row background, the text views and the duration clock icon from the
             * current skin.
             */
            @Override
            protected void applySkin(Context context) {
                ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
                ViewStyles.setTextSizeAndColor(indexView, "text_size_cell_1", "text_color_cell_3");
                ViewStyles.setTextSizeAndColor(titleView, "text_size_cell_3", "text_color_cell_1");
                ViewStyles.loadImageInto(context, iconView, "ic_album_clock");
                ViewStyles.setTextSizeAndColor(timeView, "text_size_cell_5", "text_color_cell_2");
            }
        }

    }
}
