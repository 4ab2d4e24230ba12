/*
 * Lets the user pick a device problem from two tabbed lists, hardware and software. The choice
 * goes back to the caller as a big range (which tab) and a small range (the label text). The
 * caller's current choice arrives in the same two extras and decides which tab opens and which row
 * is preselected. Picking a row makes onStringSelected write both extras back with RESULT_OK and
 * finish.
 */
package com.iflytek.hi_panda_parent.ui.setting.repair;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.app_const.AppConstants;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.TitledFragmentPagerAdapter;
import com.iflytek.hi_panda_parent.ui.shared.modify.StringListFragment;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

/**
 * 故障选择页面
 */
public class DeviceProblemSelectActivity extends BaseActivity implements StringListFragment.OnStringSelectedListener {

    private TabLayout tabLayout;

    private void setupTabs() {
        String bigRange = getIntent().getStringExtra("problem_type_big_range");
        String smallRange = getIntent().getStringExtra("problem_type_small_range");

        // Defaults are the hardware tab and no preselected row (-1) in either list.
        int selectTab = 0;
        int selectHardwareIndex = -1;
        int selectSoftwareIndex = -1;
        // Only an exact match of the software literal opens the software tab; null or any other
        // value falls to the hardware branch. Example: a software big range with a small range
        // equal to DEVICE_ISSUE_TYPE_LABELS[2] gives selectTab 1 and selectSoftwareIndex 2.
        if ("软件问题".equals(bigRange)) {
            selectTab = 1;
            for (int i = 0; i < AppConstants.DEVICE_ISSUE_TYPE_LABELS.length; i++) {
                if (AppConstants.DEVICE_ISSUE_TYPE_LABELS[i].equals(smallRange)) {
                    selectSoftwareIndex = i;
                    break;
                }
            }
        } else {
            // A small range that matches no label leaves the index at -1. equals is called on the
            // label, so a null small range simply matches nothing.
            for (int i = 0; i < AppConstants.DEVICE_FAULT_LABELS.length; i++) {
                if (AppConstants.DEVICE_FAULT_LABELS[i].equals(smallRange)) {
                    selectHardwareIndex = i;
                    break;
                }
            }
        }

        setToolbarTitleRes(R.string.problem_type);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        TitledFragmentPagerAdapter adapter = new TitledFragmentPagerAdapter(getSupportFragmentManager());
        // Only the page of the opened tab gets the found index; the other page always gets -1.
        adapter.addPage(getString(R.string.hardware_problem), StringListFragment.newInstance(AppConstants.DEVICE_FAULT_LABELS, selectTab == 0 ? selectHardwareIndex : -1));
        adapter.addPage(getString(R.string.software_problem), StringListFragment.newInstance(AppConstants.DEVICE_ISSUE_TYPE_LABELS, selectTab == 1 ? selectSoftwareIndex : -1));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // The order of addPage calls defines tab positions 0 and 1, which onStringSelected maps
        // back to the big-range strings.
        viewPager.setCurrentItem(selectTab);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setTabColors(tabLayout, "color_cell_1", "text_size_section_1", "text_color_section_2", "text_color_section_1", "color_line_3");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider), "color_line_1");
    }

    @Override
    public void onStringSelected(String string) {
        String bigRange;
        // The big range comes from the currently selected tab, not from which fragment reported
        // the string. The two literals are the ones setupTabs compares against.
        if (tabLayout.getSelectedTabPosition() == 0) {
            bigRange = "硬件问题";
        } else {
            bigRange = "软件问题";
        }
        Intent intent = new Intent();
        intent.putExtra("problem_type_big_range", bigRange);
        intent.putExtra("problem_type_small_range", string);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_problem_select);
        // setupTabs must run before refreshSkin, which styles tabLayout and would otherwise see a
        // null field.
        setupTabs();
        refreshSkin();
    }
}
