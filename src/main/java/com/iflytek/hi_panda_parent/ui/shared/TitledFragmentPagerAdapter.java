/*
 * A pager adapter backed by an ordered list of title and fragment pairs. Each page's fragment and
 * tab title come from the same entry, in the order addPage was called.
 */
package com.iflytek.hi_panda_parent.ui.shared;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.util.Pair;

import java.util.ArrayList;

/**
 * Implementation of {@link androidx.viewpager.widget.PagerAdapter} with both fragments and titles.
 */
public class TitledFragmentPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Pair<String, Fragment>> titledFragments = new ArrayList<Pair<String, Fragment>>();

    public TitledFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return titledFragments.get(position).second;
    }

    @Override
    public int getCount() {
        return titledFragments == null ? 0 : titledFragments.size();
    }

    /**
     * Appending after the adapter is attached needs notifyDataSetChanged before the pager shows
     * the new page.
     */
    public void addPage(String title, Fragment fragment) {
        titledFragments.add(new Pair<String, Fragment>(title, fragment));
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titledFragments.get(position).first;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE marks every item as changed, so notifyDataSetChanged makes the pager
        // rebuild all pages.
        return POSITION_NONE;
    }
}
