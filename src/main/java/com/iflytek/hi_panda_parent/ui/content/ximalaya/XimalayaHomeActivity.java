/*
 * Builds one tab and one CategoryAlbumsFragment for each category held by the device controller,
 * and keeps the tab strip and view pager in step. Tabs move the pager through the tab listener,
 * and the pager moves the tabs through TabLayoutOnPageChangeListener. The category id from the
 * intent picks the tab selected at start. initViews must run before loadCategories, which reads
 * the adapter initViews installs.
 */
package com.iflytek.hi_panda_parent.ui.content.ximalaya;

import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.view.View;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.view.CustomViewPager;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.ximalaya.ting.android.opensdk.model.category.Category;

import java.util.ArrayList;

public class XimalayaHomeActivity extends BaseActivity {
    private TabLayout tabLayout;
    private CustomViewPager viewPager;

    /**
     * Compared as a string with each category's id; null or no match leaves the first tab
     * selected.
     */
    private String categoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ximalaya_home);

        this.categoryId = getIntent().getStringExtra("INTENT_KEY_XIMALAYA_CATEGORY_ID");

        initViews();
        loadCategories();

        refreshSkin();
    }

    private void initViews() {
        setToolbarTitleRes(R.string.content_ximalaya);

        this.tabLayout = (TabLayout)findViewById(R.id.category_tabs);
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Passing false jumps straight to the page with no swipe animation.
                viewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        this.viewPager = (CustomViewPager)findViewById(R.id.categories_view_pager);
        CategoryPagerAdapter adapter =
                new CategoryPagerAdapter(getSupportFragmentManager());
        this.viewPager.setAdapter(adapter);
        // Reports page swipes back to the tab strip so the selected tab follows the pager.
        this.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.tabLayout));
    }

    private void loadCategories() {
        ArrayList<Category> categories = AppController.getInstance().getDeviceController().getXimalayaCategories();
        // With zero or one category the strip is hidden, but the pages are still built.
        if (categories.size() <= 1) {
            this.tabLayout.setVisibility(View.GONE);
        }
        // Tabs and fragments are cleared first so they stay index-aligned after the rebuild.
        this.tabLayout.removeAllTabs();
        CategoryPagerAdapter adapter = (CategoryPagerAdapter) this.viewPager.getAdapter();
        adapter.fragments.clear();

        int tabPos = 0;
        for (Category category : categories) {
            TabLayout.Tab tab = this.tabLayout.newTab().setText(category.getCategoryName());
            this.tabLayout.addTab(tab);
            adapter.fragments.add(CategoryAlbumsFragment.newInstance(category.getId()));
            if (this.categoryId != null && this.categoryId.equals(String.valueOf(category.getId()))) {
                // indexOf equals the tab index because tabs and fragments are added in list order.
                tabPos = categories.indexOf(category);
            }
        }
        adapter.notifyDataSetChanged();

        // Up to 5 tabs share the width equally; 6 or more become scrollable.
        if (this.tabLayout.getTabCount() < 6) {
            this.tabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            this.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }

        // getTabAt returns null when there are no categories, and then nothing is selected.
        TabLayout.Tab currentTab = this.tabLayout.getTabAt(tabPos);
        if (currentTab != null) {
            currentTab.select();
        }
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        ViewStyles.setBackground(this, this.findViewById(R.id.search), "bg_main");

        ViewStyles.applyTabLayoutTheme(this.tabLayout, "color_cell_1", "text_size_section_1",
                "text_color_section_2", "text_color_section_1", "color_line_3");
    }

    private class CategoryPagerAdapter extends FragmentPagerAdapter {
        /**
         * Filled directly by loadCategories; the fragment at position n belongs to tab n.
         */
        private ArrayList<Fragment> fragments = new ArrayList<>();

        public CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
