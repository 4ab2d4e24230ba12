/*
 * Shows the albums of one recommendation in a list with pull-to-refresh. The recommendation
 * arrives as a parcelable in the intent; its albums fill the list at once, and loadRecommend then
 * fetches the current version by id and swaps its albums in. onCreate closes the screen when the
 * recommendation or its id is missing, since building the toolbar and sending the request both
 * read it.
 */
package com.iflytek.hi_panda_parent.ui.content.obsalin;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.content.RecommendInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

public class ObsaLinRecommendMoreActivity extends BaseActivity {
    /**
     * Non-null with a non-empty id from onCreate onward; replaced by each successful load that
     * returns a recommendation.
     */
    private RecommendInfo recommendInfo;
    private RecyclerView recyclerView;
    private RecyclerViewListDecoration decoration;
    private ObsaLinCategorySubAdapter adapter;
    private SwipeRefreshLayout refreshLayout;

    private void loadRecommend() {
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // Returns early once the activity is dead, so a late result does not touch its
                // views.
                if (isActivityDead()) {
                    return;
                }
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    refreshLayout.setRefreshing(true);
                } else {
                    refreshLayout.setRefreshing(false);
                    int state = productRequest.errorCode;
                    if (state == 0) {
                        RecommendInfo info = (RecommendInfo) productRequest.extras
                                .get("RESP_MAP_KEY_RECOMMEND_INFO");
                        // A success without a recommendation keeps the albums already shown.
                        if (info != null) {
                            recommendInfo = info;
                            adapter.setAlbums(recommendInfo.getAlbums());
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        DialogUtils.showHintDialog(ObsaLinRecommendMoreActivity.this, state);
                    }
                }
            }
        });
        AppController.getInstance().getContentController().requestRecommendInfo(productRequest, recommendInfo.getId());
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        // Uses the name from the intent; later loads do not change the toolbar title.
        ObsaLinRecommendMoreActivity.this.initToolbar(recommendInfo.getName());

        this.refreshLayout = ObsaLinRecommendMoreActivity.this.findViewById(R.id.srl_recommend);
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRecommend();
            }
        });

        this.recyclerView = ObsaLinRecommendMoreActivity.this.findViewById(R.id.rv_recommend);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The decoration is kept in a field because refreshSkin must refresh its divider.
        this.recyclerView.addItemDecoration(this.decoration = new RecyclerViewListDecoration(
                ObsaLinRecommendMoreActivity.this,
                1));

        this.adapter = new ObsaLinCategorySubAdapter();
        // Filled from the intent so the list is not empty while the first request runs.
        this.adapter.setAlbums(recommendInfo.getAlbums());
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        ViewStyles.setSolidBackground(
                ObsaLinRecommendMoreActivity.this.findViewById(R.id.window_bg),
                "color_bg_1");
        recyclerView.getAdapter().notifyDataSetChanged();
        this.decoration.refreshDivider();
        ViewStyles.setSwipeRefreshColor(this.refreshLayout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toy_cloud_recommend_more);

        recommendInfo = getIntent().getParcelableExtra("INTENT_KEY_CONTENT_RECOMMEND_ITEM");

        // Both initViews and loadRecommend read recommendInfo, so without it or its id the screen
        // closes before any view is built.
        if (recommendInfo == null || TextUtils.isEmpty(recommendInfo.getId())) {
            finish();
            return;
        }

        initViews();
        // refreshSkin uses recyclerView, decoration and refreshLayout, so it must follow
        // initViews.
        refreshSkin();
        loadRecommend();
    }
}
