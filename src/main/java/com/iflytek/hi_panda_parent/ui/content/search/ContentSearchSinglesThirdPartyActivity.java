/*
 * Shows third-party search results for single tracks and loads more pages as the list is scrolled.
 * onCreate reads the search key, page size, current page, content source and any already-loaded
 * items from the intent. It then builds the list with ThirdPartySingleListAdapter and fetches the
 * first page itself when no items were passed. Each load-more callback runs loadSingles, which
 * asks for the page after pageNumber. On success it advances pageNumber and appends the results to
 * the same list object the adapter was given.
 */
package com.iflytek.hi_panda_parent.ui.content.search;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.content.ContentItem;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.content.thirdparty.ThirdPartySingleListAdapter;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.LoadMoreRecyclerView;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;

/**
 * 搜索结果 -> 单曲 -> 第三方
 */
public class ContentSearchSinglesThirdPartyActivity extends BaseActivity {

    private ArrayList<ContentItem> singles = new ArrayList<>();

    private LoadMoreRecyclerView singlesView;

    private int loadSize = 10;
    private int pageNumber = 1;
    private String searchKey = "";
    /**
     * Default 4 is also the fallback read from the intent. It is passed only to the adapter, not
     * to the search request.
     */
    private int contentSource = 4;

    private void initViews() {
        setToolbarTitleRes(R.string.single);
        singlesView = findViewById(R.id.rv_singles);
        singlesView.setLayoutManager(new LinearLayoutManager(this));
        singlesView.setAdapter(new ThirdPartySingleListAdapter(this, contentSource, singles));
        singlesView.addItemDecoration(new RecyclerViewListDecoration(this, 1));
        singlesView.setLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadSingles();
            }
        });
        singlesView.finishLoadMore(true);
    }

    /**
     * Requests page pageNumber + 1 and moves pageNumber forward only on success, so a failed page
     * is requested again on the next load. Example: with pageNumber 0 the request asks for page 1;
     * success makes pageNumber 1, and the next load asks for page 2.
     */
    private void loadSingles() {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if(productRequest.state == OurRequest.ResRequestState.Getting){
                    showLoading();
                }else if(productRequest.isFinished()){
                    hideLoading();
                    if(productRequest.errorCode == 0){
                        pageNumber ++;
                        ArrayList<ContentItem> content = (ArrayList<ContentItem>)productRequest.extras.get("RESP_MAP_KEY_SINGLE_INFO_LIST");
                        // An empty page calls finishLoadMore(false); any non-empty page calls
                        // finishLoadMore(true). Either way the items are appended to singles in
                        // place rather than replacing the list.
                        if(content.size() > 0){
                            singlesView.finishLoadMore(true);
                        }else{
                            singlesView.finishLoadMore(false);
                        }
                        singles.addAll(content);
                        singlesView.getAdapter().notifyDataSetChanged();
                    } else {
                        singlesView.finishLoadMore(true);
                        DialogUtils.showHintDialog(ContentSearchSinglesThirdPartyActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getContentController().searchSingles(productRequest, "kaola", searchKey, pageNumber + 1, loadSize);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        singlesView.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_search_singles_third_party);
        contentSource = getIntent().getIntExtra("INTENT_KEY_CONTENT_SOURCE", 4);
        searchKey = getIntent().getStringExtra("INTENT_KEY_CONTENT_SEARCH_KEY");
        loadSize = getIntent().getIntExtra("INTENT_KEY_LOAD_SIZE", loadSize);
        pageNumber = getIntent().getIntExtra("INTENT_KEY_LOAD_PAGE", pageNumber);
        // finish() does not return, so the set-up below still runs even when the key is empty.
        if(TextUtils.isEmpty(searchKey)) finish();
        singles = getIntent().getParcelableArrayListExtra("INTENT_KEY_SINGLE_LIST");
        if(singles == null) singles = new ArrayList<>();
        initViews();
        refreshSkin();
        // With no items passed in, pageNumber is reset to 0 so the first request asks for page 1.
        // With items passed in, the next load asks for the page after the one given in
        // INTENT_KEY_LOAD_PAGE, which defaults to 1.
        if(singles == null || singles.isEmpty()){
            pageNumber = 0;
            loadSingles();
        }
    }
}
