/*
 * Shows one level of the category tree: it reads a category id, name and can-study flag from the
 * launching intent, requests that category's children through the app's content controller and
 * lists them with ObsaLinCategoryAdapter. The request callback refills the shared categories list,
 * keeping only entries whose isCanStudy() is true when the flag is set, then hands that same list
 * to the adapter. The first load and pull-to-refresh both go through loadCategories. Skin
 * refreshes restyle the background, the spinner, every row and the divider.
 */
package com.iflytek.hi_panda_parent.ui.content.obsalin;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.album.CategoryInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;

/**
 * 玩具云二级分类页
 */

@SuppressWarnings("unchecked")
public class ObsaLinCategoryActivity extends BaseActivity {

    // 分类ID
    private String categoryId;

    // 分类名称
    private String categoryName;

    // 是否仅显示可学习的内容
    private boolean onlyShowCanStudy;

    // 分类信息列表
    private ArrayList<CategoryInfo> categories = new ArrayList<>();

    // 主列表
    private RecyclerView recyclerView;

    // 分割线
    private RecyclerViewListDecoration decoration;

    // 主列表下拉刷新控件
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toy_cloud_category);
        // These extra keys are the ones ObsaLinCategoryAdapter writes when a row is tapped, so
        // both sides have to use the same keys; the boolean is false when the extra is absent.
        categoryId = getIntent().getStringExtra("category_id");
        categoryName = getIntent().getStringExtra("category_name");
        onlyShowCanStudy = getIntent().getBooleanExtra("INTENT_KEY_IS_ONLY_SHOW_CAN_STUDY", false);
        // Without both an id and a name there is nothing to request and no toolbar title, so the
        // screen closes before any view is looked up.
        if (TextUtils.isEmpty(categoryId) || TextUtils.isEmpty(categoryName)) {
            finish();
        } else {
            // Views must exist before the other two steps: refreshData's callback reads
            // recyclerView, and refreshSkin uses swipeRefreshLayout, recyclerView and decoration.
            initViews();
            refreshData();
            refreshSkin();
        }
    }

    private void initViews() {
        initToolbar(categoryName);
        recyclerView = (RecyclerView) findViewById(R.id.rv_category);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        decoration = new RecyclerViewListDecoration(this, 1);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(new ObsaLinCategoryAdapter());
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_category);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is dismissed at once; progress is shown instead by the showLoading
                // and hideLoading calls in the request callback.
                swipeRefreshLayout.setRefreshing(false);
                loadCategories();
            }
        });
    }

    /**
     * Each call makes a fresh request. Its callback runs on every state change: Getting shows
     * loading, finished hides it, and errorCode of 0 means success.
     */
    private void loadCategories() {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode == 0) {
                        // 请求成功
                        ArrayList<CategoryInfo> tempCategories = (ArrayList<CategoryInfo>) productRequest.extras.get("RESP_MAP_KEY_CATEGORY_INFO_LIST");
                        // After setData the adapter holds this very list, so clearing and
                        // refilling it in place, followed by the notify below, is what updates the
                        // rows.
                        categories.clear();
                        // Example: children A (can study), B (cannot) and C (can study) give [A,
                        // C] when the flag is set and [A, B, C] otherwise.
                        if (onlyShowCanStudy) {
                            for (CategoryInfo categoryInfo : tempCategories) {
                                if (categoryInfo.isCanStudy()) {
                                    categories.add(categoryInfo);
                                }
                            }
                        } else {
                            categories.addAll(tempCategories);
                        }
                        ObsaLinCategoryAdapter adapter = (ObsaLinCategoryAdapter) recyclerView.getAdapter();
                        adapter.setData(categories, onlyShowCanStudy);
                        adapter.notifyDataSetChanged();
                    } else {
                        // 请求失败, 显示提示框告知用户
                        DialogUtils.showHintDialog(ObsaLinCategoryActivity.this, productRequest.errorCode);
                    }
                }
            }
        });

        // The callback is registered before the request is handed to the controller, so it is in
        // place for every state change the controller makes.
        AppController.getInstance().getContentController().requestCategoryList(productRequest, categoryId);
    }

    private void refreshData() {
        loadCategories();
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setSolidBackground(findViewById(R.id.ll_content), "color_bg_1");
        ViewStyles.setSwipeRefreshColor(swipeRefreshLayout);
        // Rebinding every row makes each holder call updateSkin in onBindViewHolder, so existing
        // rows take on the new skin.
        recyclerView.getAdapter().notifyDataSetChanged();
        decoration.refreshDivider();
    }

}
