/*
 * Pager adapter over an ordered fragment list that callers fill with addFragment and empty with
 * clear or clearFragments, giving each new set of pages fresh item ids.
 */
package com.iflytek.hi_panda_parent.ui.shared;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 按顺序持有一组Fragment的页面适配器，页面可清空后重新添加
 */
public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Offset added to every item id; clear advances it by the number of removed pages, so three
     * pages with ids 0, 1, 2 are followed by pages 3, 4, 5. FragmentPagerAdapter finds
     * already-added fragments by item id, so reused ids would bring back the old fragments.
     */
    private long baseId = 0;

    public SimpleFragmentPagerAdapter(FragmentManager fm) {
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

    @Override
    public long getItemId(int position) {
        return baseId + position;
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    public void clear() {
        baseId += fragments.size();
        fragments.clear();
    }

    public void clearFragments() {
        clear();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // 页面重新添加后全部重新定位
        return POSITION_NONE;
    }
}
