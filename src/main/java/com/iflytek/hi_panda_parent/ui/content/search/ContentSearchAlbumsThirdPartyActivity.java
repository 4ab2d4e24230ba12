/*
 * Shows album search results for one keyword and fetches further pages as the list is scrolled to
 * its end. onCreate reads the content source, keyword, page size, page index and any first page of
 * albums from the intent. loadAlbums requests page pageIndex + 1 and, on success, advances
 * pageIndex and appends the results to the same list the adapter holds. The list's load-more state
 * is set to true while more may come and to false once a page arrives empty.
 */
package com.iflytek.hi_panda_parent.ui.content.search;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.content.AlbumInfo4;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.content.thirdparty.ThirdPartyAlbumListAdapter;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.LoadMoreRecyclerView;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;

public class ContentSearchAlbumsThirdPartyActivity extends BaseActivity {

    private int contentSource = 4;
    private ArrayList<AlbumInfo4> albums = new ArrayList<>();
    private LoadMoreRecyclerView albumListView;

    private int loadSize = 10;
    /**
     * This holds the last page already loaded, and requests ask for the page after it.
     */
    private int pageIndex = 1;
    private String searchKey = "";

    private void initViews() {
        setToolbarTitleRes(R.string.album);

        albumListView = (LoadMoreRecyclerView) findViewById(R.id.rv_albums);
        albumListView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps this list object and loadAlbums appends into it, so albums must not be
        // reassigned after this point.
        albumListView.setAdapter(new ThirdPartyAlbumListAdapter(this, contentSource, albums));
        albumListView.addItemDecoration(new RecyclerViewListDecoration(this, 1));
        albumListView.setLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadAlbums();
            }
        });
        albumListView.finishLoadMore(true);
    }

    private void loadAlbums() {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode == 0) {
                        // pageIndex advances only on success, so after an error the next load asks
                        // for the same page again.
                        pageIndex += 1;
                        ArrayList<AlbumInfo4> results = (ArrayList<AlbumInfo4>) productRequest.extras.get("RESP_MAP_KEY_ALBUM_INFO_LIST");
                        // An empty page marks the end of the results; a non-empty one leaves
                        // loading more open.
                        if (results.size() <= 0) {
                            // 没有更多数据了
                            albumListView.finishLoadMore(false);
                        } else {
                            albumListView.finishLoadMore(true);
                        }
                        albums.addAll(results);
                        albumListView.getAdapter().notifyDataSetChanged();
                    } else {
                        // Loading more stays open after a failure, so scrolling again retries the
                        // same page.
                        albumListView.finishLoadMore(true);
                        DialogUtils.showHintDialog(ContentSearchAlbumsThirdPartyActivity.this, productRequest.errorCode);
                    }
                }
            }
        });

        AppController.getInstance().getContentController().searchAlbums(productRequest, "kaola",
                searchKey, pageIndex + 1, loadSize);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");

        albumListView.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_search_albums_third_party);

        contentSource = getIntent().getIntExtra("INTENT_KEY_CONTENT_SOURCE", 4);
        searchKey = getIntent().getStringExtra("INTENT_KEY_CONTENT_SEARCH_KEY");
        loadSize = getIntent().getIntExtra("INTENT_KEY_LOAD_SIZE", 10);
        pageIndex = getIntent().getIntExtra("INTENT_KEY_LOAD_PAGE", 1);

        // Without a keyword there is nothing to search. finish() only schedules the close, so the
        // rest of onCreate still runs.
        if (TextUtils.isEmpty(searchKey)) {
            finish();
        }
        albums = getIntent().getParcelableArrayListExtra("INTENT_KEY_ALBUM_LIST");
        if (albums == null) {
            albums = new ArrayList<>();
        }

        initViews();
        refreshSkin();

        // With no albums passed in, pageIndex is set to 0 so the first request asks for page 1. A
        // success then sets pageIndex to 1, and the next scroll requests page 2. With a passed
        // list and the default INTENT_KEY_LOAD_PAGE of 1, the first scroll requests page 2.
        if ((albums == null) || albums.isEmpty()) {
            pageIndex = 0;
            loadAlbums();
        }
    }
}
