package com.iflytek.hi_panda_parent.ui.task;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.album.CategoryInfo;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.base.BaseFragment;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinAlbumFragment;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinCategoryFragment;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

import java.util.ArrayList;

/**
 * Shows one tab per content category after the category list loads, then optional system-task and
 * custom-task tabs. Tab i always pairs with page i.
 */
public class TaskAddMainActivity extends BaseActivity {
    public static boolean sInForeground = false;

    private boolean onlyCanStudy;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private SwipeRefreshLayout refreshLayout;

    private void initViews() {
        setToolbarTitleRes(R.string.growth_task);

        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Jumps straight to the page without animating. Swipes are synced back to the tabs
                // by the page-change listener added below.
                viewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // viewPager must be assigned before any tab is added, because adding the first tab selects
        // it and the listener above reads viewPager.
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new PageAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        refreshLayout = findViewById(R.id.srl_main_content);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCategories();
            }
        });
    }

    private void loadCategories() {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    refreshLayout.setRefreshing(true);
                } else if (productRequest.isFinished()) {
                    refreshLayout.setRefreshing(false);
                    if (productRequest.errorCode == 0) {
                        // After a successful load, pull-to-refresh is turned off so the list is
                        // built only once. After a failure it stays enabled so the user can pull
                        // again to retry.
                        refreshLayout.setEnabled(false);

                        // The loops below throw if no list is stored under this key.
                        final ArrayList<CategoryInfo> categoryInfos = (ArrayList<CategoryInfo>) productRequest.extras.get("RESP_MAP_KEY_CATEGORY_INFO_LIST");
                        final ArrayList<CategoryInfo> canPlayCategoryInfos = new ArrayList<>();
                        // In study-only mode categories are kept by isCanStudy(), otherwise by
                        // isCanPlay(). Both results go into the same list.
                        if (onlyCanStudy) {
                            for (final CategoryInfo categoryInfo : categoryInfos) {
                                if (categoryInfo.isCanStudy())
                                    canPlayCategoryInfos.add(categoryInfo);
                            }
                        } else {
                            for (final CategoryInfo categoryInfo : categoryInfos) {
                                if (categoryInfo.isCanPlay())
                                    canPlayCategoryInfos.add(categoryInfo);
                            }
                        }
                        // Tabs and fragments are cleared together and refilled in the same order,
                        // so a repeated load neither appends duplicates nor shifts tabs away from
                        // their pages.
                        tabLayout.removeAllTabs();
                        final PageAdapter pageAdapter = (PageAdapter) viewPager.getAdapter();
                        pageAdapter.fragments.clear();

                        for (final CategoryInfo canPlayCategoryInfo : canPlayCategoryInfos) {
                            TabLayout.Tab tab = tabLayout.newTab().setText(canPlayCategoryInfo.getName());
                            tabLayout.addTab(tab);
                            // Categories with subcategories open a category browser. Leaf
                            // categories open an album list.
                            if (canPlayCategoryInfo.hasSubCategories()) {
                                pageAdapter.fragments.add(ObsaLinCategoryFragment.newInstance(canPlayCategoryInfo.getId(), onlyCanStudy));
                            } else {
                                pageAdapter.fragments.add(ObsaLinAlbumFragment.newInstance(canPlayCategoryInfo.getId(), onlyCanStudy));
                            }
                        }

                        // This extra is separate from the study-only flag read in onCreate. The
                        // two task tabs always come after the category tabs, and each appears only
                        // when the device has that function enabled.
                        if (!getIntent().getBooleanExtra("is_only_show_study_task", false)) {
                            if (AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.SystemTask)) {
                                TabLayout.Tab tab = tabLayout.newTab().setText(R.string.system_task);
                                tabLayout.addTab(tab);
                                pageAdapter.fragments.add(ServerTaskFragment.newInstance());
                            }

                            if (AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.CustomTask)) {
                                TabLayout.Tab tab = tabLayout.newTab().setText(R.string.custom_task);
                                tabLayout.addTab(tab);
                                pageAdapter.fragments.add(CustomTaskFragment.newInstance());
                            }
                        }

                        // For example, 3 categories plus both task tabs gives 5 tabs, which
                        // scroll. With 4 or fewer the tabs share the fixed width.
                        if (tabLayout.getTabCount() > 4)
                            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                        else
                            tabLayout.setTabMode(TabLayout.MODE_FIXED);
                        // Called only after the list is complete, since getCount reads
                        // fragments.size().
                        pageAdapter.notifyDataSetChanged();

                    } else {
                        // On failure the previous tabs are left unchanged and the result code is
                        // shown.
                        DialogUtils.showHintDialog(TaskAddMainActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getContentController().requestCategoryList(productRequest, false);
    }

    private void refresh() {
        loadCategories();
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setRefreshLayoutStyle(refreshLayout);
        ViewStyles.setTabLayoutStyle(tabLayout, "color_cell_2", "text_size_section_1",
                "text_color_section_2", "text_color_section_1", "color_line_3");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_available_task);

        // Must be read before initViews and refresh, because loadCategories reads onlyCanStudy
        // when building pages.
        onlyCanStudy = getIntent().getBooleanExtra("INTENT_KEY_IS_ONLY_SHOW_CAN_STUDY", false);
        initViews();
        refresh();
        // Runs after initViews because it styles refreshLayout and tabLayout.
        refreshSkin();
    }

    /**
     * Pages come from the fragments list filled by loadCategories. Until the first successful load
     * the count is 0.
     */
    private static class PageAdapter extends FragmentPagerAdapter {
        private ArrayList<BaseFragment> fragments = new ArrayList<>();


        private PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public BaseFragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
