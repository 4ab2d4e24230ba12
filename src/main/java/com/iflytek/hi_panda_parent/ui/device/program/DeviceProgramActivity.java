/*
 * Shows a device's program schedule as one tab and one pager page per day, each page listing that
 * day's programs, and lets the user subscribe or unsubscribe. loadPrograms fills dailyPrograms
 * from a network request. refreshTabs then rebuilds the tabs, and the pager adapter is refilled
 * with one DeviceProgramFragment per day; each fragment reads its day back through
 * getDailyPrograms. Subscription changes come either from toggleSubscribe, called by a fragment,
 * or from the detail screen's result in onActivityResult, and both end in updateSubscribeState.
 * initViews must run before refreshSkin and loadPrograms, since both use the views it looks up.
 */
package com.iflytek.hi_panda_parent.ui.device.program;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.ProgramInfo;
import com.iflytek.hi_panda_parent.controller.device.ProgramSchedule;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.SimpleFragmentPagerAdapter;
import com.iflytek.hi_panda_parent.ui.view.CustomViewPager;
import com.iflytek.hi_panda_parent.utility.DateUtil;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;
import java.util.Date;

public class DeviceProgramActivity extends BaseActivity {
    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private SwipeRefreshLayout refreshLayout;
    /**
     * One ProgramSchedule per day, in page order. The same list object is kept for the activity's
     * lifetime and is only cleared and refilled, so fragments reading it through getDailyPrograms
     * see the current data.
     */
    private ArrayList<ProgramSchedule> dailyPrograms = new ArrayList<>();
    private SimpleFragmentPagerAdapter pagerAdapter;
    private ImageView dividerView0;
    private ImageView dividerView1;
    private TextView programNameView;
    private TextView timeView;
    private TextView concernView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_program);

        // Views are looked up first because refreshSkin styles tabLayout, viewPager and
        // refreshLayout through these fields.
        initViews();
        refreshSkin();

        loadPrograms();
    }

    private void initViews() {
        setToolbarTitleRes(R.string.program_interaction);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (CustomViewPager) findViewById(R.id.vp_program);

        // 设置页签导航监听
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Jumps without animation; the TabLayoutOnPageChangeListener added below carries
                // swipes the other way, so tabs and pages stay in step. Restyling here recolours
                // the newly selected title.
                viewPager.setCurrentItem(tab.getPosition(), false);//跳转
                updateTabStyles();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        pagerAdapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // 设置滑动监听
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_device_program);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once; progress for the reload is shown by
                // showLoading in loadPrograms instead.
                refreshLayout.setRefreshing(false);
                loadPrograms();
            }
        });

        dividerView0 = (ImageView) findViewById(R.id.iv_divider_0);
        dividerView1 = (ImageView) findViewById(R.id.iv_divider_1);

        programNameView = (TextView) findViewById(R.id.tv_program_name);
        timeView = (TextView) findViewById(R.id.tv_time);
        concernView = (TextView) findViewById(R.id.tv_concern);
    }

    // 加载节目列表信息
    private void loadPrograms() {
    	// The task runs on each state change. While Getting it shows loading. Once finished it
    	// hides loading and then either rebuilds the pages or shows a hint for the errorCode code.
    	OurRequest productRequest = new OurRequest();
		productRequest.tasks.add(new CancellableTask(){
			@Override
			public void execute() {
				if(productRequest.state == OurRequest.ResRequestState.Getting) {
					showLoading();
				} else if(productRequest.isFinished()) {
					hideLoading();

					// Only errorCode == 0 counts as success. Any other value goes to the hint
					// dialog unchanged.
					if(productRequest.errorCode == 0) {//请求成功不一定代表加载成功
						// Remembers the date of the page on screen so the same day can be shown
						// again after the pages are rebuilt, even if the new list starts on a
						// different day.
						Date selectedDate = null;
						if(!dailyPrograms.isEmpty() && viewPager.getCurrentItem() < dailyPrograms.size()) {
							selectedDate = dailyPrograms.get(viewPager.getCurrentItem()).getDate();
						}

						// 更新页面数据
						ArrayList<ProgramSchedule> respDailyPrograms = (ArrayList<ProgramSchedule>) 
								(productRequest.extras.get("RESP_MAP_KEY_DAILY_PROGRAM_LIST_INFO_LIST"));
						// Clearing and refilling keeps the list object that fragments already
						// read, rather than replacing the field.
						dailyPrograms.clear();
						dailyPrograms.addAll(respDailyPrograms);

						// Tabs are rebuilt before the pages, giving one tab per new page.
						refreshTabs();

						// 重新添加适配器
						pagerAdapter.clearFragments();//清除列表中的Fragement
						// Each fragment gets only its position and looks its day up in
						// dailyPrograms by that index, so page order must match list order.
						for(int i = 0; i < dailyPrograms.size(); ++i) {
							pagerAdapter.addFragment(DeviceProgramFragment.newInstance(i));
						}
						// Setting the adapter again makes the pager take up the new fragment set.
						viewPager.setAdapter(pagerAdapter);

						// Example: pages Mon, Tue, Wed with Tue shown (index 1), and a new list
						// Tue, Wed, Thu; Tue's date matches at index 0, so page 0 is shown. If the
						// old date is not in the new list, no page is chosen here.
						if(!dailyPrograms.isEmpty() && selectedDate != null) {
							for(int i = 0; i < dailyPrograms.size(); ++i) {
								if(selectedDate.equals(dailyPrograms.get(i).getDate())) {
									viewPager.setCurrentItem(i, false);
									break;
								}
							}
						}
					} else {
						DialogUtils.showHintDialog(DeviceProgramActivity.this, productRequest.errorCode);
					}
				}
			}
        });
        
		AppController.getInstance().getDeviceController().requestDailyProgramList(productRequest);//网络请求,获取节目列表信息
    }

    private void refreshTabs() {
        // Old tabs are dropped first, so each call yields exactly one tab per entry in
        // dailyPrograms.
        tabLayout.removeAllTabs();
        for(int i = 0; i < dailyPrograms.size(); ++i) {
            Date programDate = dailyPrograms.get(i).getDate();
            // Two-line title: the weekday name, a line break, then month and day in MM-dd form.
            String title = DateUtil.getWeekdayName(programDate) + "\r\n" +
                    DateUtil.format(programDate, "MM-dd");
            TabLayout.Tab tab = tabLayout.newTab();

            View view = LayoutInflater.from(this).inflate(R.layout.tab_item_device_program, null, false);

            // 设置行间距
            TextView titleView = (TextView) view.findViewById(R.id.tv_item_title);
            // Adds size_6 pixels of extra space between the two title lines, with the multiplier
            // left at 1.
            titleView.setLineSpacing(getResources().getDimensionPixelSize(R.dimen.size_6), 1.0f);
            titleView.setText(title);
            tab.setCustomView(view);

            tabLayout.addTab(tab);
        }

        updateTabStyles();
    }

    private void updateTabStyles() {
        // The selected title gets text_color_section_1 and the others get text_color_section_2;
        // both use text_size_section_1.
        for(int i = 0; i < tabLayout.getTabCount(); ++i) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            try {
                TextView titleView = (TextView) (tab.getCustomView()).findViewById(R.id.tv_item_title);
                if(i == tabLayout.getSelectedTabPosition()) {
                    ViewStyles.setTextSizeAndColor(titleView,
                            "text_size_section_1",
                            "text_color_section_1");
                } else {
                    ViewStyles.setTextSizeAndColor(titleView,
                            "text_size_section_1",
                            "text_color_section_2");
                }
            } catch (NullPointerException e) {
                // If a tab or its custom view is missing, the method returns at once, so later
                // tabs keep their old style and the visibility step below is skipped.
                return;
            }
        }

        // With no days loaded, the dividers and the three header labels become INVISIBLE, which
        // hides them but keeps their layout space.
        if(tabLayout.getTabCount() == 0) {
            dividerView0.setVisibility(View.INVISIBLE);
            dividerView1.setVisibility(View.INVISIBLE);
            
            programNameView.setVisibility(View.INVISIBLE);
            timeView.setVisibility(View.INVISIBLE);
            concernView.setVisibility(View.INVISIBLE);
        } else {
            dividerView0.setVisibility(View.VISIBLE);
            dividerView1.setVisibility(View.VISIBLE);
            
            programNameView.setVisibility(View.VISIBLE);
            timeView.setVisibility(View.VISIBLE);
            concernView.setVisibility(View.VISIBLE);
        }
    }

    private void updateSubscribeState(int programId, boolean isSubscribe) {
        // Every program with the given id is updated across all days, so a program listed on
        // several days changes everywhere.
        for(ProgramSchedule dailyProgram : dailyPrograms) {
            for(ProgramInfo program : dailyProgram.getProgramList()) {
                if(program.getProgramId() == programId) {
                    program.setSubscribed(isSubscribe);
                }
            }
        }

        // Tells the pager adapter that the shared data changed after the flags were set.
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy; fragments index into it by their page position.
     */
    protected ArrayList<ProgramSchedule> getDailyPrograms() {
        return dailyPrograms;
    }

    // 取消/订阅节目
    protected void toggleSubscribe(final ProgramInfo program) {
    	// Asks for the inverse of the program's current state. The local lists change only when
    	// errorCode is 0.
    	OurRequest productRequest = new OurRequest();
		productRequest.tasks.add(new CancellableTask(){
			@Override
			public void execute() {
				if(productRequest.state == OurRequest.ResRequestState.Getting) {
					showLoading();
				} else if(productRequest.isFinished()) {
					hideLoading();

					if(productRequest.errorCode == 0) {
						// program.isSubscribed() still holds the old value here, so its inverse is
						// the state that was requested.
						updateSubscribeState(program.getProgramId(), !program.isSubscribed());
					} else {
						DialogUtils.showHintDialog(DeviceProgramActivity.this, productRequest.errorCode);
					}
				}
			}
        });
        
        // Sends the program's id, the requested new state and its scheduled time.
        AppController.getInstance().getDeviceController().requestSubscribeProgram(productRequest, program.getProgramId(),//网络请求,取消/订阅节目
                !program.isSubscribed(), program.getProgramTime());
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        // Sets the tab bar background and title colours. updateTabStyles then applies the selected
        // and unselected colours to the custom title views.
        ViewStyles.setTabColors(tabLayout,
                "color_bg_1",
                "text_size_section_1",
                "text_color_section_2",
                "text_color_section_1",
                "text_color_section_1");
        updateTabStyles();
        ViewStyles.setSolidBackground(findViewById(R.id.ll_header),"color_cell_2");

        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_program_name),
                "text_size_section_2",
                "text_color_section_4");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_time),
                "text_size_section_2",
                "text_color_section_4");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_concern),
                "text_size_section_2",
                "text_color_section_4");

        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_0),"color_line_1");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_1),"color_line_1");

        ViewStyles.setSolidBackground(viewPager,"color_bg_1");

        ViewStyles.setSwipeRefreshColor(refreshLayout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 is the one the fragment uses to open DeviceProgramDetailActivity. That
        // screen returns RESULT_OK with the program id and its final subscribed state when the
        // user goes back.
        if(requestCode == 3) {
            if(resultCode == RESULT_OK) {
                // The detail screen works on its own copy of the program, delivered through the
                // intent, so its result is written back into the matching programs here. A missing
                // id defaults to 0.
                int programId = data.getIntExtra("INTENT_KEY_PROGRAM_ID", 0);
                boolean isSubscribe = data.getBooleanExtra("INTENT_KEY_IS_SUBSCRIBE", false);
                updateSubscribeState(programId, isSubscribe);
            }
        }

    }
}
