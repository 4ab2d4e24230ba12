/*
 * Lets the user choose how a schedule repeats, either on one date or on weekdays, and hands the
 * choice back to the calling screen. onCreate reads a ScheduleInfo from the intent, and both pager
 * fragments are built from that same object. The tab layout and the pager are linked both ways, so
 * selecting a tab moves the pager and swiping a page moves the tabs. The toolbar end button checks
 * the current page's choice, then fills a result intent with the formatted date, the weekdays read
 * from scheduleInfo and a repeat type of 0 or 1, and finishes.
 */
package com.iflytek.hi_panda_parent.ui.device.schedule;

import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.view.View;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.ScheduleInfo;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.view.CustomViewPager;
import com.iflytek.hi_panda_parent.utility.DialogHelper;
import com.iflytek.hi_panda_parent.utility.TimeFormatter;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.util.ArrayList;
import java.util.Date;

public class DeviceScheduleModifyRepeatActivity extends BaseActivity {
    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private RepeatPagerAdapter pagerAdapter;
    private ScheduleInfo scheduleInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_schedule_modify_repeat);

        // Must be read before initViews, because the pager adapter hands it to both fragments and
        // initViews checks isOnceRepeat.
        scheduleInfo = getIntent().getParcelableExtra("INTENT_KEY_SCHEDULE_INFO");

        initViews();
        // Runs after initViews because it styles tabLayout, which is only assigned there.
        refreshSkin();
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        ViewStyler.styleTabLayout(
                tabLayout,
                "color_cell_1",
                "text_size_section_1",
                "text_color_section_2",
                "text_color_section_1",
                "color_line_3"
        );
        ViewStyler.loadBackgroundImage(this, findViewById(R.id.id_7f08001d), "bg_main");
    }

    private void initViews() {
        setToolbarTitleRes(R.string.device_schedule_modify_repeat_activity_00f6);
        setToolbarEndText(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 1 is the weekly repeat page, page 0 the single date page
                boolean repeat = viewPager.getCurrentItem() == 1;
                // Weekly repeat is refused while hasNoWeekday holds. A single date is refused
                // when it lies before the current moment.
                if (repeat && scheduleInfo.hasNoWeekday()) {
                    DialogHelper.showSimpleDialog(
                            DeviceScheduleModifyRepeatActivity.this,
                            getString(R.string.device_schedule_modify_repeat_activity_031b)
                    );
                    return;
                }
                if (!repeat && pagerAdapter.getSelectedDate().before(new Date())) {
                    DialogHelper.showSimpleDialog(
                            DeviceScheduleModifyRepeatActivity.this,
                            getString(R.string.device_schedule_modify_repeat_activity_00f7)
                    );
                    return;
                }

                Intent intent = new Intent();
                // The date is always sent, even for weekly repeat, as a four-digit year, two-digit
                // month and two-digit day joined by hyphens.
                intent.putExtra(
                        "INTENT_KEY_DATE",
                        TimeFormatter.formatDate(pagerAdapter.getSelectedDate(), "yyyy-MM-dd")
                );
                // Weekdays are read from the shared scheduleInfo at confirmation, not from a
                // fragment, and are sent for both repeat kinds.
                intent.putExtra("INTENT_KEY_WEEKDAYS", scheduleInfo.getRepeatWeekday());
                // The repeat type matches the page index: 1 for the weekly page, 0 for the single
                // date page.
                if (repeat) {
                    intent.putExtra("INTENT_KEY_REPEAT_TYPE", 1);
                } else {
                    intent.putExtra("INTENT_KEY_REPEAT_TYPE", 0);
                }

                setResult(RESULT_OK, intent);
                finish();
            }
        }, R.string.call_activity_00c2);

        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Passing false switches pages without the scroll animation.
                viewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        pagerAdapter = new RepeatPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Together with the tab listener above, this keeps tab and page in step in both
        // directions.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Tabs are added in the adapter's fragment order, so tab i is titled for page i. The
        // listener is registered and the adapter is set before this loop because adding the first
        // tab to an empty TabLayout selects it, which calls onTabSelected and sets the pager to
        // page 0.
        for (int i = 0; i < pagerAdapter.fragments.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab().setText(pagerAdapter.getTabTitle(i));
            tabLayout.addTab(tab);
        }
        // When isOnceRepeat holds, the screen opens on page 1, the weekly page; otherwise it stays
        // on page 0.
        if (scheduleInfo.isOnceRepeat()) {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Creates both fragments up front in a fixed order, date picker at 0 and weekly repeat at 1.
     * The click handler's page test depends on that order.
     */
    private class RepeatPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments = new ArrayList<>();

        public RepeatPagerAdapter(FragmentManager fm) {
            super(fm);

            fragments.add(ScheduleDatePickerFragment.newInstance(scheduleInfo));
            fragments.add(RepeatDaysFragment.newInstance(scheduleInfo));
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // fragments is set where it is declared, so here the count is 2.
            return fragments == null ? 0 : fragments.size();
        }

        /**
         * Picks the title by the fragment's type rather than by position, and returns an empty
         * string for any other type.
         */
        private String getTabTitle(int position) {
            if (getItem(position) instanceof ScheduleDatePickerFragment) {
                return getString(R.string.device_schedule_modify_repeat_activity_00f6);
            } else if (getItem(position) instanceof RepeatDaysFragment) {
                return getString(R.string.device_schedule_modify_repeat_activity_042c);
            }
            return "";
        }

        /**
         * Returns the date of the first ScheduleDatePickerFragment in the list, or the current
         * moment if there is none.
         */
        private Date getSelectedDate() {
            for (Fragment fragment : fragments) {
                if (fragment instanceof ScheduleDatePickerFragment) {
                    return ((ScheduleDatePickerFragment) fragment).getSelectedDate();
                }
            }
            return new Date();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }
    }
}
