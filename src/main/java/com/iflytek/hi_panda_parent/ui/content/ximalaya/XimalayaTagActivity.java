/*
 * Lists albums for one category, optionally narrowed to one tag, with pull-to-refresh and
 * load-more paging of 20 per request. initViews reads the category id, tag and display name from
 * the intent and picks the toolbar title. loadAlbums builds the CommonRequest.getAlbumList
 * parameters from these fields and the page counter. Its callback merges the results into the
 * albums list that AlbumAdapter reads.
 */
package com.iflytek.hi_panda_parent.ui.content.ximalaya;

import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.api.FaultTextResolver;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.LoadMoreRecyclerView;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XimalayaTagActivity extends BaseActivity {
    private SwipeRefreshLayout refreshLayout;

    private LoadMoreRecyclerView recyclerView;

    /**
     * Shared with AlbumAdapter and changed in place, so the adapter keeps the same list object.
     */
    private List<Album> albums = new ArrayList<>();
    private RecyclerViewListDecoration itemDecoration;
    /**
     * Next page for load-more; after each successful fetch it becomes the requested page plus one.
     */
    private int page = 1;
    private long categoryId;
    private String tagName;
    private String displayTagName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ximalaya_tag);

        // initViews must come before refreshSkin, which uses the list, layout and decoration
        // created there.
        initViews();

        refreshSkin();

        loadAlbums(true);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        ViewStyles.applySwipeRefreshTheme(this.refreshLayout);
        ViewStyles.setBackgroundColor(this.refreshLayout, "color_bg_1");

        this.recyclerView.getAdapter().notifyDataSetChanged();
        this.itemDecoration.refreshDivider();
    }

    private void initViews() {
        // A missing category extra defaults to 0 and is still sent as category_id.
        this.categoryId = getIntent().getLongExtra("INTENT_KEY_XIMALAYA_CATEGORY_ID", 0);
        this.tagName = getIntent().getStringExtra("INTENT_KEY_XIMALAYA_TAG_NAME");
        this.displayTagName = getIntent().getStringExtra("INTENT_KEY_XIMALAYA_DISPLAY_TAG_NAME");
        // The title prefers the display name, then the raw tag name, then a fixed string.
        if (!TextUtils.isEmpty(this.displayTagName)) {
            initToolbar(this.displayTagName);
        } else if (!TextUtils.isEmpty(this.tagName)) {
            initToolbar(this.tagName);
        } else {
            setToolbarTitleRes(R.string.content_explore);
        }

        this.refreshLayout = (SwipeRefreshLayout)findViewById(R.id.albums_refresh_layout);
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is dismissed at once; loadAlbums shows its own loading
                // indicator.
                refreshLayout.setRefreshing(false);
                loadAlbums(true);
            }
        });

        this.recyclerView = (LoadMoreRecyclerView)this.findViewById(R.id.albums);
        // Tells RecyclerView that item changes do not resize the list view itself, so it can skip
        // relaying it out.
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.addItemDecoration(this.itemDecoration =
                new RecyclerViewListDecoration(this, LinearLayoutManager.VERTICAL));
        this.recyclerView.setAdapter(new AlbumAdapter(this.albums) );
        this.recyclerView.setLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadAlbums(false);
            }
        });
    }

    private void loadAlbums(final boolean refresh) {
        final Map<String, String> params = new HashMap<>();
        params.put("category_id", String.valueOf(this.categoryId));
        params.put("calc_dimension", "1");
        params.put("count", String.valueOf(20));
        // tag_name is sent only when present, so without a tag the whole category is listed.
        if (!TextUtils.isEmpty(this.tagName)) {
            params.put("tag_name", this.tagName);
        }
        // Example: a refresh asks for page 1 and leaves page at 2; the next load-more asks for
        // page 2 and leaves page at 3.
        if (refresh) {
            params.put("page", "1");
        } else {
            params.put("page", String.valueOf(this.page));
        }

        showLoading();
        CommonRequest.getAlbumList(params, new IDataCallBack<AlbumList>() {
            @Override
            public void onSuccess(final AlbumList albumList) {
                handleAlbums(albumList);
            }

            @Override
            public void onError(int code, String message) {
                hideLoading();
                DialogUtils.showMessage(XimalayaTagActivity.this, FaultTextResolver.resolveText(XimalayaTagActivity.this, FaultTextResolver.toFaultCode(code)));
                // Clearing the loading-more flag allows another try. page is unchanged, so the
                // retry asks for the same page.
                recyclerView.setLoadingMore(false);
            }

            private void handleAlbums(AlbumList albumList) {
                hideLoading();

                if (albumList == null) {
                    // A null result shows a generic error and leaves albums and page unchanged.
                    DialogUtils.showError(XimalayaTagActivity.this, -90002);
                    return;
                }
                List<Album> loadedTracks = albumList.getAlbums();
                if (loadedTracks == null) {
                    loadedTracks = new ArrayList<>();
                }
                // Counted before removeBlocked, so the page-full check uses the server's count
                // whatever removeBlocked changes in the list.
                final int loadedCount = loadedTracks.size();
                AppController.getInstance().getXimalayaController().removeBlocked(loadedTracks);
                // A refresh replaces the list; load-more appends to it.
                if (refresh) {
                    albums.clear();
                }
                albums.addAll(loadedTracks);
                recyclerView.getAdapter().notifyDataSetChanged();
                // The page actually requested is read back from params, so both refresh and
                // load-more advance correctly.
                page = Integer.valueOf(params.get("page")) + 1;
                // A full page of 20 keeps load-more enabled; any shorter page ends paging.
                if (loadedCount == 20) {
                    recyclerView.finishLoadMore(true);
                } else {
                    recyclerView.finishLoadMore(false);
                }
            }
        });
    }
}
