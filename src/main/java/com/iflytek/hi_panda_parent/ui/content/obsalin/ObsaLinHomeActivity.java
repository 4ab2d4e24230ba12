/*
 * Shows content categories in a four-column grid with pull-to-refresh, fetching them through the
 * content controller and keeping only the ones the current mode allows. onCreate reads the
 * study-only flag from the intent, builds the views and adapter, starts the first load and then
 * applies the skin. The categories list is the same object the adapter holds, so loadCategories
 * refills it in place and notifies the adapter rather than building a new adapter.
 */
package com.iflytek.hi_panda_parent.ui.content.obsalin;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.album.CategoryInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.SimpleGridDecoration;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;

public class ObsaLinHomeActivity extends BaseActivity {
    private ArrayList<CategoryInfo> categories = new ArrayList<>();
    private RecyclerView categoryList;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set once in onCreate before initViews; it picks which filter loadCategories applies and is
     * also handed to the adapter, which passes it on to the screens it opens.
     */
    private boolean onlyShowCanStudy;

    private void initViews() {
        initToolbar(getString(R.string.content_type));
        categoryList = findViewById(R.id.rv_category);
        categoryList.setHasFixedSize(true);
        categoryList.setLayoutManager(new GridLayoutManager(this, 4));
        // The 4 passed to the decoration is the same as the layout manager's column count above.
        categoryList.addItemDecoration(new SimpleGridDecoration(4,
                getResources().getDimensionPixelSize(R.dimen.size_11),
                getResources().getDimensionPixelSize(R.dimen.size_10), true));
        // The adapter keeps a reference to categories, which is why later loads change this list's
        // contents instead of assigning a new list to the field.
        categoryList.setAdapter(new ObsaLinHomeAdapter(categories, onlyShowCanStudy));

        refreshLayout = findViewById(R.id.srl_content_obsalin);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCategories();
            }
        });
    }

    private void loadCategories() {
        OurRequest productRequest = new OurRequest();
        // The task checks the request each time it runs: while Getting it shows the refresh
        // spinner, and once finished it stops the spinner and handles the result.
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    refreshLayout.setRefreshing(true);
                } else if (productRequest.isFinished()) {
                    refreshLayout.setRefreshing(false);
                    // errorCode holds the result code: 0 is success, and any other value is passed
                    // to the hint dialog.
                    int state = productRequest.errorCode;
                    if (state == 0) {
                        ArrayList<CategoryInfo> categoryInfos = (ArrayList<CategoryInfo>) productRequest.extras
                                .get("RESP_MAP_KEY_CATEGORY_INFO_LIST");
                        // Clearing first means a refresh replaces the old entries instead of
                        // appending duplicates. Example: 5 categories returned, 3 of them
                        // isCanStudy() in study-only mode, leaves exactly 3 cells in the grid.
                        categories.clear();

                        // In study-only mode the filter is isCanStudy(); otherwise it is
                        // isCanPlay().
                        if (onlyShowCanStudy) {
                            for (CategoryInfo categoryInfo : categoryInfos) {
                                if (categoryInfo.isCanStudy()) {
                                    categories.add(categoryInfo);
                                }
                            }
                        } else {
                            for (CategoryInfo categoryInfo : categoryInfos) {
                                if (categoryInfo.isCanPlay()) {
                                    categories.add(categoryInfo);
                                }
                            }
                        }

                        categoryList.getAdapter().notifyDataSetChanged();
                    } else {
                        DialogUtils.showHintDialog(ObsaLinHomeActivity.this, state);
                    }
                }
            }
        });
        AppController.getInstance().getContentController().requestCategoryList(productRequest, false);
    }

    private void refreshData() {
        loadCategories();
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setSolidBackground(findViewById(R.id.ll_content), "color_bg_1");
        ViewStyles.setSwipeRefreshColor(refreshLayout);
        // Rebinding every cell lets each view holder reapply the new skin, since the adapter calls
        // updateSkin in onBindViewHolder.
        categoryList.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toy_cloud_home);
        // Read before initViews, because the adapter captures this value when it is created there;
        // the default false selects the isCanPlay() filter.
        onlyShowCanStudy = getIntent().getBooleanExtra("INTENT_KEY_IS_ONLY_SHOW_CAN_STUDY", false);
        initViews();
        refreshData();
        // refreshSkin runs after initViews because it uses refreshLayout and the adapter created
        // there.
        refreshSkin();
    }
}
