/*
 * Shows one album's tracks and lets the user play, download or favorite them. The album comes
 * either as a parcelable extra or as an id with a title. With only the id, fetchAlbum first asks
 * CommonRequest.getBatch for the album, then fetches tracks and syncs collection state just as the
 * direct case does. Tracks are fetched 20 per page through CommonRequest.getTracks into the shared
 * tracks list, which the adapter reads and the menus turn into ResourceInfo items. Play, download
 * and favorite each build an OurRequest whose task toggles the loading indicator and reports the
 * outcome; play and download first check that music push is enabled.
 */
package com.iflytek.hi_panda_parent.ui.content.ximalaya;

import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

import android.content.Intent;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.view.View;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.device.ResourceInfo;
import com.iflytek.hi_panda_parent.controller.user.AlbumInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.api.FaultTextResolver;
import com.iflytek.hi_panda_parent.framework.app_const.ErrorMessageHelper;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.content.ContentGuideActivity;
import com.iflytek.hi_panda_parent.ui.shared.dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.LoadMoreRecyclerView;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XimalayaAlbumActivity extends BaseActivity {
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreRecyclerView trackList;
    private AlbumDetailAdapter adapter;

    /**
     * Null until known: it comes from the intent or is filled by fetchAlbum. fetchTracks
     * dereferences it, so it must be set before any track fetch starts.
     */
    private Album album;
    /**
     * Read only when no album extra was given; the default of 0 counts as absent.
     */
    private long albumId;
    private String albumTitle;
    /**
     * Shared with AlbumDetailAdapter and changed in place (clear and addAll), so the adapter keeps
     * reading the same list object.
     */
    private List<Track> tracks = new ArrayList<>();
    private RecyclerViewListDecoration itemDecoration;
    /**
     * Next page for load-more. It starts at 1, and after each successful fetch it becomes the
     * requested page plus one.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ximalaya_album);

        // 获取传入参数
        this.album = getIntent().getParcelableExtra("INTENT_KEY_XIMALAYA_ALBUM");
        this.albumId = getIntent().getLongExtra("album_id", 0);
        this.albumTitle = getIntent().getStringExtra("album_title");
        // The screen needs an album object or a positive id. Without either it closes, and the
        // return stops initViews and the fetch from running.
        if (this.album == null && this.albumId <= 0) {
            finish();
            return;
        }

        // initViews must come before refreshSkin, because refreshSkin dereferences trackList and
        // itemDecoration, which are created there.
        initViews();

        refreshSkin();

        loadTracks(true);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        ViewStyles.applySwipeRefreshTheme(this.refreshLayout);

        ViewStyles.setBackgroundColor(this.trackList, "color_bg_1");
        // Rebinds every row and redraws the divider so existing items pick up the current skin.
        this.trackList.getAdapter().notifyDataSetChanged();
        this.itemDecoration.refreshDivider();
    }

    private void initViews() {
        // The album's own title wins; the title extra is used only while the album is still being
        // fetched.
        if (this.album != null) {
            initToolbar(this.album.getAlbumTitle());
        } else {
            initToolbar(this.albumTitle);
        }

        // 添加更多菜单按钮
        setToolbarRightIcon(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ArrayList<ResourceInfo> items = new ArrayList<>();
                for (Track track : tracks) {
                    items.add(new ResourceInfo(track.getTrackTitle(),
                            track.getPlayUrl64(), 2, String.valueOf(track.getDataId())));
                }

                ArrayList<ListDialog.DialogItemAdapter.DialogItem> menuItems = new ArrayList<>();
                menuItems.add(new ListDialog.DialogItemAdapter.DialogItem(getString(R.string.shared_play_all), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While music push is off, the guide screen opens instead. The chosen
                        // action is not run or queued afterwards.
                        if (AppController.getInstance().getDeviceController().isMusicPushEnabled()) {
                            playAll(items);
                        } else {
                            Intent intent = new Intent(XimalayaAlbumActivity.this, ContentGuideActivity.class);
                            startActivity(intent);
                        }
                    }
                }));
                menuItems.add(new ListDialog.DialogItemAdapter.DialogItem(getString(R.string.shared_download_all), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppController.getInstance().getDeviceController().isMusicPushEnabled()) {
                            downloadAll(items);
                        } else {
                            Intent intent = new Intent(XimalayaAlbumActivity.this, ContentGuideActivity.class);
                            startActivity(intent);
                        }
                    }
                }));
                // Favoriting does not check music push, unlike play and download.
                menuItems.add(new ListDialog.DialogItemAdapter.DialogItem(getString(R.string.shared_favorites), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addAlbumToCollection();
                    }
                }));

                new ListDialog.Builder(XimalayaAlbumActivity.this)
                        .setLayoutManager(new LinearLayoutManager(XimalayaAlbumActivity.this))
                        .addItemDecoration(new RecyclerViewListDecoration(XimalayaAlbumActivity.this, LinearLayoutManager.VERTICAL, false, false))
                        .setAdapter(new ListDialog.DialogItemAdapter(menuItems))
                        .showDialog();
            }
        }, "ic_more");

        this.refreshLayout = (SwipeRefreshLayout)findViewById(R.id.tracks_refresh_layout);
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is dismissed at once; the fetch shows its own loading
                // indicator through showLoading.
                refreshLayout.setRefreshing(false);
                loadTracks(true);
            }
        });

        this.trackList = (LoadMoreRecyclerView)this.findViewById(R.id.tracks);
        this.trackList.setLayoutManager(new LinearLayoutManager(this));
        this.trackList.addItemDecoration(this.itemDecoration = new RecyclerViewListDecoration(this, LinearLayoutManager.VERTICAL));
        ((SimpleItemAnimator)this.trackList.getItemAnimator()).setSupportsChangeAnimations(false);
        this.adapter = new AlbumDetailAdapter(this, this.album, this.tracks, new TrackClickListener() {
            @Override
            public void onTrackClick(final Track track) {
                // Same ResourceInfo shape as the more menu builds, but for the single tapped
                // track.
                final ResourceInfo item = new ResourceInfo(track.getTrackTitle(),
                        track.getPlayUrl64(), 2, String.valueOf(track.getDataId()));

                ArrayList<ListDialog.DialogItemAdapter.DialogItem> menuItems = new ArrayList<>();
                menuItems.add(new ListDialog.DialogItemAdapter.DialogItem(getString(R.string.dialog_play), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppController.getInstance().getDeviceController().isMusicPushEnabled()) {
                            playTrack(item);
                        } else {
                            Intent intent = new Intent(XimalayaAlbumActivity.this, ContentGuideActivity.class);
                            startActivity(intent);
                        }
                    }
                }));

                menuItems.add(new ListDialog.DialogItemAdapter.DialogItem(getString(R.string.contextmenu_download), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppController.getInstance().getDeviceController().isMusicPushEnabled()) {
                            downloadTrack(item);
                        } else {
                            Intent intent = new Intent(XimalayaAlbumActivity.this, ContentGuideActivity.class);
                            startActivity(intent);
                        }
                    }
                }));

                new ListDialog.Builder(XimalayaAlbumActivity.this)
                        .setLayoutManager(new LinearLayoutManager(XimalayaAlbumActivity.this))
                        .addItemDecoration(new RecyclerViewListDecoration(XimalayaAlbumActivity.this, LinearLayoutManager.VERTICAL, false, false))
                        .setAdapter(new ListDialog.DialogItemAdapter(menuItems))
                        .showDialog();
            }
        });
        this.trackList.setAdapter(this.adapter);

        this.trackList.setLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more passes false, so results are appended and the request uses the stored
                // page counter.
                fetchTracks(false);
            }
        });
    }

    /**
     * With an album known, the flag picks page 1 or the next page. Without one, fetchAlbum runs
     * instead and always fetches page 1 itself, so the flag has no effect on that path.
     */
    private void loadTracks(boolean refresh) {
        if (this.album != null) {
            fetchTracks(refresh);
            syncCollectionState();
        } else {
            fetchAlbum();
        }
    }

    private void fetchTracks(final boolean refresh) {
        final Map<String, String> params = new HashMap<>();
        // Needs album to be non-null; both callers reach here only after album is set.
        params.put("album_id", String.valueOf(this.album.getId()));
        // Example: a refresh requests page 1 and, on success, leaves page at 2. The next load-more
        // requests page 2 and leaves page at 3.
        if (refresh) {
            params.put("page", "1");
        } else {
            params.put("page", String.valueOf(this.page));
        }
        params.put("count", String.valueOf(20));

        // Each showLoading here is matched by hideLoading in both callback paths.
        showLoading();
        CommonRequest.getTracks(params, new IDataCallBack<TrackList>() {
            @Override
            public void onSuccess(TrackList trackList) {
                handleTracks(trackList);
            }

            private void handleTracks(TrackList trackList) {
                hideLoading();

                // A null result shows a generic error and leaves tracks and page unchanged.
                if (trackList == null) {
                    DialogUtils.showError(XimalayaAlbumActivity.this, -90002);
                    return;
                }
                // The copy leaves the SDK's own list as it was. removeBlocked gets the copy, while
                // the page-full check below reads the SDK's list.
                List<Track> loadedTracks = trackList.getTracks() == null ? null : new ArrayList<Track>(trackList.getTracks());
                if (loadedTracks == null) {
                    loadedTracks = new ArrayList<>();
                }
                AppController.getInstance().getXimalayaController().removeBlocked(loadedTracks);
                // A refresh replaces the list; load-more appends to it.
                if (refresh) {
                    tracks.clear();
                }
                tracks.addAll(loadedTracks);
                XimalayaAlbumActivity.this.trackList.getAdapter().notifyDataSetChanged();
                // The page actually requested is read back from params, so refresh and load-more
                // both advance from the right value.
                page = Integer.valueOf(params.get("page")) + 1;
                // A full page of 20 from the server keeps load-more enabled whatever removeBlocked
                // does to the copy. A shorter page or a missing list ends paging.
                if (trackList.getTracks() != null && trackList.getTracks().size() == 20) {
                    XimalayaAlbumActivity.this.trackList.finishLoadMore(true);
                } else {
                    XimalayaAlbumActivity.this.trackList.finishLoadMore(false);
                }
            }

            @Override
            public void onError(int code, String message) {
                hideLoading();

                DialogUtils.showMessage(XimalayaAlbumActivity.this, FaultTextResolver.resolveText(XimalayaAlbumActivity.this, FaultTextResolver.toFaultCode(code)));
                // Clearing the loading-more flag allows another try. Since page was not advanced,
                // the retry asks for the same page.
                XimalayaAlbumActivity.this.trackList.setLoadingMore(false);
            }
        });
    }

    private void fetchAlbum() {
        final Map<String, String> params = new HashMap<>();
        params.put("ids", String.valueOf(this.albumId));
        showLoading();
        CommonRequest.getBatch(params, new IDataCallBack<BatchAlbumList>() {
            @Override
            public void onSuccess(BatchAlbumList batchAlbumList) {
                handleAlbums(batchAlbumList);
            }

            private void handleAlbums(BatchAlbumList batchAlbumList) {
                hideLoading();

                // Only the first album in the batch is used. A null or empty batch leaves album
                // null, so no tracks are requested and no message appears.
                if (batchAlbumList != null && batchAlbumList.getAlbums() != null && !batchAlbumList.getAlbums().isEmpty()) {
                    XimalayaAlbumActivity.this.album = batchAlbumList.getAlbums().get(0);
                    // The adapter was built before the album existed, so it is given the album and
                    // rebound here.
                    adapter.setAlbum(album);
                    adapter.notifyDataSetChanged();
                    if (XimalayaAlbumActivity.this.album != null) {
                        initToolbar(XimalayaAlbumActivity.this.album.getAlbumTitle());
                    }
                    // Nothing has been loaded yet on this path, so the fetch always starts at page
                    // 1.
                    fetchTracks(true);
                    syncCollectionState();
                }
            }

            @Override
            public void onError(int code, String message) {
                hideLoading();

                DialogUtils.showMessage(XimalayaAlbumActivity.this, FaultTextResolver.resolveText(XimalayaAlbumActivity.this, FaultTextResolver.toFaultCode(code)));
            }
        });
    }

    /**
     * 播放声音
     */
    private void playTrack(ResourceInfo item) {
        final OurRequest request = new OurRequest();
        // The task runs as the request changes state. While Getting it shows loading; once
        // finished it hides loading and shows either the success hint (errorCode 0) or the error
        // for the code.
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();

                    if (request.errorCode == 0) {
                        DialogUtils.showResult(XimalayaAlbumActivity.this, request.errorCode,
                                ErrorMessageHelper.buildPushHint());
                    } else {
                        // 处理code字段中的错误信息
                        DialogUtils.showError(XimalayaAlbumActivity.this, request.errorCode);
                    }
                }
            }
        });

        // Sends the one track through loadSingleItem; the outcome arrives through the task above.
        AppController.getInstance().getDeviceController().loadSingleItem(request, item);
    }

    /**
     * 下载声音
     */
    private void downloadTrack(ResourceInfo item) {
        final OurRequest request = new OurRequest();
        // Same task pattern as playTrack, but success shows the play hint and the request goes
        // through loadDevice.
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();

                    if (request.errorCode == 0) {
                        DialogUtils.showResult(XimalayaAlbumActivity.this, request.errorCode,
                                ErrorMessageHelper.buildPlayHint());
                    } else {
                        // 处理code字段中的错误信息
                        DialogUtils.showError(XimalayaAlbumActivity.this, request.errorCode);
                    }
                }
            }
        });

        AppController.getInstance().getDeviceController().loadDevice(request, item);
    }

    private void playAll(ArrayList<ResourceInfo> items) {
        // Reached with an empty list when the menu opened before any track loaded. No request is
        // made in that case.
        if (items == null || items.isEmpty()) {
            DialogUtils.showMessage(this, this.getString(R.string.play_list_empty));
            return;
        }

        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();

                    if (request.errorCode == 0) {
                        DialogUtils.showResult(XimalayaAlbumActivity.this, request.errorCode,
                                ErrorMessageHelper.buildPushHint());
                    } else {
                        // 处理code字段中的错误信息
                        DialogUtils.showError(XimalayaAlbumActivity.this, request.errorCode);
                    }
                }
            }
        });

        // The whole snapshot list goes out in one request.
        AppController.getInstance().getDeviceController().loadItemsWithDedup(request, items);
    }

    private void downloadAll(ArrayList<ResourceInfo> items) {
        // Same empty check as playAll, with its own message.
        if (items == null || items.isEmpty()) {
            DialogUtils.showMessage(this, this.getString(R.string.no_audio_to_download));
            return;
        }

        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();

                    if (request.errorCode == 0) {
                        DialogUtils.showResult(XimalayaAlbumActivity.this, request.errorCode,
                                ErrorMessageHelper.buildPlayHint());
                    } else {
                        // 处理code字段中的错误信息
                        DialogUtils.showError(XimalayaAlbumActivity.this, request.errorCode);
                    }
                }
            }
        });

        // The whole snapshot list is sent in one loadDeviceList request.
        AppController.getInstance().getDeviceController().loadDeviceList(request, items);
    }

    private void addAlbumToCollection() {
        // The album must be known; before fetchAlbum succeeds there is nothing to store.
        if (getCollectionItem() == null) {
            DialogUtils.showMessage(XimalayaAlbumActivity.this, getString(R.string.collection_item_empty));
            return;
        }

        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();

                    if (request.errorCode == 0) {
                        // On success the message names the collection, using the name returned by
                        // the device controller's getFlexibleName.
                        DialogUtils.showResult(XimalayaAlbumActivity.this, request.errorCode,
                                String.format(getString(R.string.collection_add_success),
                                        AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.UserCollection)));
                    } else {
                        // 处理code字段中的错误信息
                        DialogUtils.showError(XimalayaAlbumActivity.this, request.errorCode);
                    }
                }
            }
        });

        // getCollectionItem builds a new AlbumInfo on every call, so this is a second object with
        // the same contents as the one checked above.
        AppController.getInstance().getCollectionController().addCollectedAlbum(request, getCollectionItem());
    }

    private void syncCollectionState() {
        // Called right after the track fetch starts, once album is set. It passes the same kind of
        // AlbumInfo snapshot that the favorite action adds.
        AppController.getInstance().getCollectionController().collectAlbum(getCollectionItem());
    }

    private AlbumInfo getCollectionItem() {
        // Returns null until the album is known; both callers depend on this.
        if (this.album == null) {
            return null;
        }

        AlbumInfo collectionItem = new AlbumInfo();
        collectionItem.setAlbumId(String.valueOf(this.album.getId()));
        collectionItem.setAlbumCoverUrl(this.album.getCoverUrlLarge());
        collectionItem.setAlbumName(this.album.getAlbumTitle());
        collectionItem.setAlbumSource(2);
        // Tags are split on commas with no trimming, so "a,b" gives [a, b]. A missing tag string
        // becomes "", which split turns into a list holding one empty string.
        String tags = album.getAlbumTags() == null ? "" : album.getAlbumTags();
        String[] tagArray = tags.split(",");
        ArrayList<String> tagList = new ArrayList<>();
        for (int i = 0; i < tagArray.length; i++) {
            tagList.add(tagArray[i]);
        }
        collectionItem.setAlbumTag(tagList);

        return collectionItem;
    }

}
