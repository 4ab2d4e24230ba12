package com.iflytek.hi_panda_parent.ui.content.ximalaya;

import ZallaTix.OurRequestManager.OurRequest;
import ZallaTix.OurRequestManager.RequestCallback;

import android.content.Intent;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.view.View;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.collection.CollectionItem;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.device.PlaylistItem;
import com.iflytek.hi_panda_parent.framework.ActionRequest;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.messages.ErrorMessages;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.content.ContentGuideActivity;
import com.iflytek.hi_panda_parent.ui.shared.dialog.BottomMenu;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.ItemDivider;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.LoadMoreRecyclerView;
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

/**
 * Shows one album's tracks page by page, 20 at a time, and offers play, download and collect
 * actions for single tracks or for all tracks loaded so far.
 */
public class XimalayaAlbumActivity extends BaseActivity {
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreRecyclerView trackList;
    private TrackAdapter adapter;

    private Album album;
    private long albumId;
    private String albumTitle;
    private List<Track> tracks = new ArrayList<>();
    private ItemDivider itemDecoration;
    /**
     * Next page to request on load-more. It always runs one ahead of the last page that loaded
     * successfully.
     */
    private int page = 1;

    /**
     * Needs either a parcelled album or a positive album id. With only the id, the album is
     * fetched before any tracks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ximalaya_album);

        // 获取传入参数
        this.album = getIntent().getParcelableExtra("INTENT_KEY_XIMALAYA_ALBUM");
        this.albumId = getIntent().getLongExtra("album_id", 0);
        this.albumTitle = getIntent().getStringExtra("album_title");
        if (this.album == null && this.albumId <= 0) {
            // The return keeps initViews and loadTracks from running on an activity that is
            // already finishing.
            finish();
            return;
        }

        initViews();

        // Must run after initViews, because it dereferences trackList and itemDecoration.
        applyTheme();

        loadTracks(true);
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();

        ViewStyles.applySwipeRefreshTheme(this.refreshLayout);

        ViewStyles.setBackgroundColor(this.trackList, "color_bg_1");
        // The list is rebound so its rows pick up the current skin colours.
        this.trackList.getAdapter().notifyDataSetChanged();
        this.itemDecoration.refreshTheme();
    }

    private void initViews() {
        if (this.album != null) {
            setTitleText(this.album.getAlbumTitle());
        } else {
            setTitleText(this.albumTitle);
        }

        // 添加更多菜单按钮
        addTitleBarButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This snapshot is taken when the menu opens. "Play all" and "download all"
                // therefore cover only the pages loaded so far, not the whole album.
                final ArrayList<PlaylistItem> items = new ArrayList<>();
                for (Track track : tracks) {
                    items.add(new PlaylistItem(track.getTrackTitle(),
                            track.getPlayUrl64(), 2, String.valueOf(track.getDataId())));
                }

                ArrayList<BottomMenu.MenuAdapter.MenuItem> menuItems = new ArrayList<>();
                menuItems.add(new BottomMenu.MenuAdapter.MenuItem(getString(R.string.shared_play_all), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Until the content guide has been shown, the guide screen opens instead.
                        // The chosen action is not run or queued afterwards.
                        if (AppController.getInstance().getDeviceController().isContentGuideShown()) {
                            playAll(items);
                        } else {
                            Intent intent = new Intent(XimalayaAlbumActivity.this, ContentGuideActivity.class);
                            startActivity(intent);
                        }
                    }
                }));
                menuItems.add(new BottomMenu.MenuAdapter.MenuItem(getString(R.string.shared_download_all), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppController.getInstance().getDeviceController().isContentGuideShown()) {
                            downloadAll(items);
                        } else {
                            Intent intent = new Intent(XimalayaAlbumActivity.this, ContentGuideActivity.class);
                            startActivity(intent);
                        }
                    }
                }));
                menuItems.add(new BottomMenu.MenuAdapter.MenuItem(getString(R.string.shared_favorites), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addAlbumToCollection();
                    }
                }));

                new BottomMenu.MenuBuilder(XimalayaAlbumActivity.this)
                        .setLayoutManager(new LinearLayoutManager(XimalayaAlbumActivity.this))
                        .setItemDecoration(new ItemDivider(XimalayaAlbumActivity.this, LinearLayoutManager.VERTICAL, false, false))
                        .setAdapter(new BottomMenu.MenuAdapter(menuItems))
                        .show();
            }
        }, "ic_more");

        this.refreshLayout = (SwipeRefreshLayout)findViewById(R.id.tracks_refresh_layout);
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is dismissed at once. Progress is shown by the loading dialog in
                // fetchTracks instead.
                refreshLayout.setRefreshing(false);
                loadTracks(true);
            }
        });

        this.trackList = (LoadMoreRecyclerView)this.findViewById(R.id.tracks);
        this.trackList.setLayoutManager(new LinearLayoutManager(this));
        this.trackList.addItemDecoration(this.itemDecoration = new ItemDivider(this, LinearLayoutManager.VERTICAL));
        ((SimpleItemAnimator)this.trackList.getItemAnimator()).setSupportsChangeAnimations(false);
        this.adapter = new TrackAdapter(this, this.album, this.tracks, new TrackClickListener() {
            @Override
            public void onTrackClick(final Track track) {
                final PlaylistItem item = new PlaylistItem(track.getTrackTitle(),
                        track.getPlayUrl64(), 2, String.valueOf(track.getDataId()));

                ArrayList<BottomMenu.MenuAdapter.MenuItem> menuItems = new ArrayList<>();
                menuItems.add(new BottomMenu.MenuAdapter.MenuItem(getString(R.string.dialog_play), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppController.getInstance().getDeviceController().isContentGuideShown()) {
                            playTrack(item);
                        } else {
                            Intent intent = new Intent(XimalayaAlbumActivity.this, ContentGuideActivity.class);
                            startActivity(intent);
                        }
                    }
                }));

                menuItems.add(new BottomMenu.MenuAdapter.MenuItem(getString(R.string.contextmenu_download), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppController.getInstance().getDeviceController().isContentGuideShown()) {
                            downloadTrack(item);
                        } else {
                            Intent intent = new Intent(XimalayaAlbumActivity.this, ContentGuideActivity.class);
                            startActivity(intent);
                        }
                    }
                }));

                new BottomMenu.MenuBuilder(XimalayaAlbumActivity.this)
                        .setLayoutManager(new LinearLayoutManager(XimalayaAlbumActivity.this))
                        .setItemDecoration(new ItemDivider(XimalayaAlbumActivity.this, LinearLayoutManager.VERTICAL, false, false))
                        .setAdapter(new BottomMenu.MenuAdapter(menuItems))
                        .show();
            }
        });
        this.trackList.setAdapter(this.adapter);

        // Calls fetchTracks directly, which reads this.album. Load-more relies on the album being
        // set before the list can ask for a second page.
        this.trackList.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                fetchTracks(false);
            }
        });
    }

    /**
     * Without an album yet, fetchAlbum is called first. It fetches the first page and syncs
     * collection state once the album arrives.
     */
    private void loadTracks(boolean refresh) {
        if (this.album != null) {
            fetchTracks(refresh);
            syncCollectionState();
        } else {
            fetchAlbum();
        }
    }

    /**
     * With refresh, page 1 is requested and the list is replaced. Otherwise the stored next page
     * is appended.
     */
    private void fetchTracks(final boolean refresh) {
        final Map<String, String> params = new HashMap<>();
        params.put("album_id", String.valueOf(this.album.getId()));
        if (refresh) {
            params.put("page", "1");
        } else {
            params.put("page", String.valueOf(this.page));
        }
        params.put("count", String.valueOf(20));

        // Every path of the callback below hides the loading indicator again.
        showLoading();
        CommonRequest.getTracks(params, new IDataCallBack<TrackList>() {
            @Override
            public void onSuccess(TrackList trackList) {
                handleTracks(trackList);
            }

            private void handleTracks(TrackList trackList) {
                hideLoading();

                if (trackList == null) {
                    DialogUtils.showError(XimalayaAlbumActivity.this, -90002);
                    return;
                }
                List<Track> loadedTracks = trackList.getTracks();
                if (loadedTracks == null) {
                    loadedTracks = new ArrayList<>();
                }
                AppController.getInstance().getXimalayaController().processTracks(loadedTracks);
                if (refresh) {
                    // Clearing only happens on success, so a failed refresh leaves the old rows in
                    // place.
                    tracks.clear();
                }
                tracks.addAll(loadedTracks);
                XimalayaAlbumActivity.this.trackList.getAdapter().notifyDataSetChanged();
                // The next page comes from the page actually sent. For example, a refresh sends
                // "1" and sets page to 2; a load-more that then sends "2" sets page to 3.
                page = Integer.valueOf(params.get("page")) + 1;
                // Load-more stays on only after a full page of 20. A final page holding exactly 20
                // costs one more request, which returns fewer and turns it off.
                if (trackList.getTracks() != null && trackList.getTracks().size() == 20) {
                    XimalayaAlbumActivity.this.trackList.setLoadMoreEnabled(true);
                } else {
                    XimalayaAlbumActivity.this.trackList.setLoadMoreEnabled(false);
                }
            }

            @Override
            public void onError(int code, String message) {
                hideLoading();

                DialogUtils.showMessage(XimalayaAlbumActivity.this, ErrorMessages.getErrorMessage(code));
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

            // Only the first album of the batch is used. A null or empty result hides the loading
            // indicator, but shows no message and loads no tracks.
            private void handleAlbums(BatchAlbumList batchAlbumList) {
                hideLoading();

                if (batchAlbumList != null && batchAlbumList.getAlbums() != null && !batchAlbumList.getAlbums().isEmpty()) {
                    XimalayaAlbumActivity.this.album = batchAlbumList.getAlbums().get(0);
                    // The adapter gets the album before the first page is requested, so rows bound
                    // for that page already see it.
                    adapter.setAlbum(album);
                    adapter.notifyDataSetChanged();
                    if (XimalayaAlbumActivity.this.album != null) {
                        setTitleText(XimalayaAlbumActivity.this.album.getAlbumTitle());
                    }
                    fetchTracks(true);
                    syncCollectionState();
                }
            }

            @Override
            public void onError(int code, String message) {
                hideLoading();

                DialogUtils.showMessage(XimalayaAlbumActivity.this, ErrorMessages.getErrorMessage(code));
            }
        });
    }

    /**
     * 播放声音
     */
    private void playTrack(PlaylistItem item) {
        // onUpdate runs on each state change. Getting shows the loading indicator; any finished
        // state hides it. A result code of 0 is success, and anything else goes to showError.
        final ActionRequest request = new ActionRequest();
        request.listeners.add(new RequestCallback() {
            @Override
            public void onUpdate() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();

                    if (request.resultCode == 0) {
                        DialogUtils.showResult(XimalayaAlbumActivity.this, request.resultCode,
                                ErrorMessages.getPlaySuccessMessage());
                    } else {
                        // 处理code字段中的错误信息
                        DialogUtils.showError(XimalayaAlbumActivity.this, request.resultCode);
                    }
                }
            }
        });

        AppController.getInstance().getDeviceController().playItem(request, item);
    }

    /**
     * 下载声音
     */
    private void downloadTrack(PlaylistItem item) {
        final ActionRequest request = new ActionRequest();
        request.listeners.add(new RequestCallback() {
            @Override
            public void onUpdate() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();

                    if (request.resultCode == 0) {
                        DialogUtils.showResult(XimalayaAlbumActivity.this, request.resultCode,
                                ErrorMessages.getDownloadSuccessMessage());
                    } else {
                        // 处理code字段中的错误信息
                        DialogUtils.showError(XimalayaAlbumActivity.this, request.resultCode);
                    }
                }
            }
        });

        AppController.getInstance().getDeviceController().downloadItem(request, item);
    }

    /**
     * An empty snapshot shows a message and sends no request to the device.
     */
    private void playAll(ArrayList<PlaylistItem> items) {
        if (items == null || items.isEmpty()) {
            DialogUtils.showMessage(this, this.getString(R.string.play_list_empty));
            return;
        }

        final ActionRequest request = new ActionRequest();
        request.listeners.add(new RequestCallback() {
            @Override
            public void onUpdate() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();

                    if (request.resultCode == 0) {
                        DialogUtils.showResult(XimalayaAlbumActivity.this, request.resultCode,
                                ErrorMessages.getPlaySuccessMessage());
                    } else {
                        // 处理code字段中的错误信息
                        DialogUtils.showError(XimalayaAlbumActivity.this, request.resultCode);
                    }
                }
            }
        });

        AppController.getInstance().getDeviceController().playItems(request, items);
    }

    private void downloadAll(ArrayList<PlaylistItem> items) {
        if (items == null || items.isEmpty()) {
            DialogUtils.showMessage(this, this.getString(R.string.no_audio_to_download));
            return;
        }

        final ActionRequest request = new ActionRequest();
        request.listeners.add(new RequestCallback() {
            @Override
            public void onUpdate() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();

                    if (request.resultCode == 0) {
                        DialogUtils.showResult(XimalayaAlbumActivity.this, request.resultCode,
                                ErrorMessages.getDownloadSuccessMessage());
                    } else {
                        // 处理code字段中的错误信息
                        DialogUtils.showError(XimalayaAlbumActivity.this, request.resultCode);
                    }
                }
            }
        });

        AppController.getInstance().getDeviceController().downloadItems(request, items);
    }

    private void addAlbumToCollection() {
        // The item is null until the album is known, for example while fetchAlbum is still pending
        // or after it returned nothing.
        if (getCollectionItem() == null) {
            DialogUtils.showMessage(XimalayaAlbumActivity.this, getString(R.string.collection_item_empty));
            return;
        }

        final ActionRequest request = new ActionRequest();
        request.listeners.add(new RequestCallback() {
            @Override
            public void onUpdate() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();

                    if (request.resultCode == 0) {
                        DialogUtils.showResult(XimalayaAlbumActivity.this, request.resultCode,
                                String.format(getString(R.string.collection_add_success),
                                        AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.UserCollection)));
                    } else {
                        // 处理code字段中的错误信息
                        DialogUtils.showError(XimalayaAlbumActivity.this, request.resultCode);
                    }
                }
            }
        });

        // getCollectionItem builds a fresh item here; the one checked above is not reused.
        AppController.getInstance().getCollectionController().addCollection(request, getCollectionItem());
    }

    /**
     * Passes null when no album is loaded yet, because getCollectionItem returns null in that
     * case.
     */
    private void syncCollectionState() {
        AppController.getInstance().getCollectionController().checkCollectionState(getCollectionItem());
    }

    /**
     * Builds the collection entry from the album's id, large cover, title and comma-separated tag
     * string. It returns null when there is no album.
     */
    private CollectionItem getCollectionItem() {
        if (this.album == null) {
            return null;
        }

        CollectionItem collectionItem = new CollectionItem();
        collectionItem.setId(String.valueOf(this.album.getId()));
        collectionItem.setCoverUrl(this.album.getCoverUrlLarge());
        collectionItem.setTitle(this.album.getAlbumTitle());
        collectionItem.setType(2);
        // Null tags are treated as an empty string so that split can run.
        String tags = album.getAlbumTags() == null ? "" : album.getAlbumTags();
        String[] tagArray = tags.split(",");
        ArrayList<String> tagList = new ArrayList<>();
        for (int i = 0; i < tagArray.length; i++) {
            tagList.add(tagArray[i]);
        }
        collectionItem.setTags(tagList);

        return collectionItem;
    }

}
