/*
 * Shows a pager of daily task lists, one page and one date tab per TaskStore from the task
 * controller, with today's completion percentage, an encouragement message and a toolbar that
 * fades in as the header scrolls away. onCreate wires the views, applies the skin, registers a
 * local broadcast receiver, builds the table from the controller's current data and then asks for
 * fresh data. The daily task list broadcast calls refreshTaskTable, which reloads taskList and
 * todayIndex, recomputes progress, rebuilds tabs and pages, and reselects the date shown before.
 * Each request is an OurRequest whose callback runs on state changes to drive a loading indicator
 * and show error hints. The auto-play button follows the device controller's enabled flag, updated
 * by device state broadcasts and by toggle requests.
 */
package com.iflytek.hi_panda_parent.ui.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.FloatRange;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.task.TaskStore;
import com.iflytek.hi_panda_parent.controller.task.TaskTextLimit;
import com.iflytek.hi_panda_parent.controller.task.TaskInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.SimpleFragmentPagerAdapter;
import com.iflytek.hi_panda_parent.ui.view.CircleProgressView;
import com.iflytek.hi_panda_parent.ui.view.CustomViewPager;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.iflytek.hi_panda_parent.utility.DateUtil;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

import java.util.ArrayList;
import java.util.Date;

/**
 * 学习任务表，按日期展示每日任务，并可跳转到作息表
 */
public class TaskTableActivity extends BaseActivity {

    private TextView scheduleButton;
    private TextView todayButton;
    private TextView autoPlayButton;
    private CircleProgressView progressView;
    private TextView percentText;
    private TextView messageText;
    private ImageView toolbarBackground;
    private ImageView backButton;
    private TextView toolbarTitle;
    private TextView toolbarEnd;
    private TaskTabLayout tabLayout;
    private ViewPager viewPager;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Position of today's entry in taskList, as reported by the task controller in loadTaskData;
     * used by the today button, progress, tab colors and progress visibility.
     */
    private int todayIndex;
    private SimpleFragmentPagerAdapter pagerAdapter;
    /**
     * Cleared and refilled in place by loadTaskData, so the reference handed out by getTaskList
     * stays the same object across refreshes.
     */
    private ArrayList<TaskStore> taskList = new ArrayList<>();
    private ImageView bannerImage;

    /**
     * Registered in onCreate and unregistered in onDestroy; broadcasts that arrive once the
     * activity is finishing are dropped.
     */
    private BroadcastReceiver taskInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFinishing()) {
                return;
            }
            switch (intent.getAction()) {
                case "BROADCAST_ACTION_DAILY_TASK_INFO_LIST":
                    refreshTaskTable();
                    break;
                // This action is only added to the filter when auto-play is supported, so without
                // that support this case is never reached.
                case "BROADCAST_ACTION_DEVICE_STATE":
                    updateAutoPlayButton();
                    break;
            }
        }
    };

    /**
     * 当前滚动占比
     */
    private float scrollFraction = 0f;

    /**
     * Returns the date of the current page, or null when the list is empty or the pager index is
     * not inside taskList; a null result makes restoreSelection fall back to todayIndex.
     */
    private Date getSelectedDate() {
        Date selectedDate = null;
        if (!taskList.isEmpty() && viewPager.getCurrentItem() < taskList.size()) {
            selectedDate = taskList.get(viewPager.getCurrentItem()).getDate();
        }
        return selectedDate;
    }

    /**
     * Must run before refreshSkin and refreshTaskTable, because both read the view fields assigned
     * here.
     */
    private void initViews() {
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        toolbarBackground = findViewById(R.id.iv_toolbar_background);
        backButton = findViewById(R.id.iv_toolbar_back);
        toolbarTitle = findViewById(R.id.tv_toolbar_title);
        toolbarEnd = findViewById(R.id.tv_toolbar_end);

        progressView = findViewById(R.id.cpv_percent);
        percentText = findViewById(R.id.tv_percent);
        messageText = findViewById(R.id.tv_message);
        bannerImage = findViewById(R.id.iv_banner);

        todayButton = findViewById(R.id.tv_today);
        scheduleButton = findViewById(R.id.tv_table);

        View.OnClickListener backTodayClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses todayIndex from the last loadTaskData; the jump is not animated.
                viewPager.setCurrentItem(todayIndex, false);
            }
        };

        View.OnClickListener toScheduleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                Intent intent = new Intent(context, TaskCalendarActivity.class);
                context.startActivity(intent);
            }
        };

        todayButton.setOnClickListener(backTodayClickListener);
        scheduleButton.setOnClickListener(toScheduleClickListener);

        autoPlayButton = findViewById(R.id.tv_auto_play);
        View.OnClickListener autoPlayButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for the opposite of the current enabled flag; the button itself only
                // changes when the request callback in switchAutoPlay reports errorCode 0.
                switchAutoPlay(!AppController.getInstance().getDeviceController().isEnabled());
            }
        };

        autoPlayButton.setOnClickListener(autoPlayButtonClickListener);
        // Only the text is set here; the matching background is applied in refreshSkin.
        autoPlayButton.setText(getString(AppController.getInstance().getDeviceController().isEnabled() ?
                R.string.task_auto_play_on : R.string.task_auto_play_off));
        if (AppController.getInstance().getDeviceController().isAutoPlaySupported()) {
            autoPlayButton.setVisibility(View.VISIBLE);
        } else {
            autoPlayButton.setVisibility(View.GONE);
        }
        tabLayout = findViewById(R.id.tab_layout);

        viewPager = findViewById(R.id.view_pager);

        tabLayout.addOnTabSelectedListener(new TaskTabLayout.TabSelectedListener() {
            @Override
            public void onTabUnselected(TaskTabLayout.TabItem tab) {
            }

            @Override
            public void onTabSelected(TaskTabLayout.TabItem tab) {
                // Tab selection drives the pager, recolors every tab and shows the progress views
                // only while today's tab is selected.
                int index = tab.getPosition();
                viewPager.setCurrentItem(index, false);
                updateTabColors();
                setProgressVisible(index == todayIndex);
            }


            @Override
            public void onTabReselected(TaskTabLayout.TabItem tab) {
            }
        });

        pagerAdapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Forwards pager swipes to the tab layout, so a swipe selects the tab and, through
        // onTabSelected above, updates colors and progress visibility.
        viewPager.addOnPageChangeListener(new TaskTabLayout.TabLayoutOnPageChangeListener(tabLayout));

        TaskTableScrollView scrollView = findViewById(R.id.scrollView);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        // 可滚动高度：按屏幕宽度 440/750 的比例计算，再减去 size_44
        int scrollableHeight = displayMetrics.widthPixels * 440 / 750 - getResources()
                .getDimensionPixelSize(R.dimen.size_44);
        scrollView.setScrollableHeight(scrollableHeight);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY,
                                       int oldScrollX, int oldScrollY) {
                // Maps scroll position to toolbar opacity: with scrollableHeight 400, scrollY
                // below 200 gives 0, scrollY 300 gives 300*2/400-1 = 0.5, and above 400 gives 1,
                // so the toolbar starts fading in halfway and is opaque at scrollableHeight.
                float fraction = scrollY < scrollableHeight / 2 ? 0f :
                        (scrollY > scrollableHeight ? 1f :
                                scrollY * 2f / scrollableHeight - 1f);
                fraction = fraction < 0f ? 0f : fraction;
                fraction = fraction > 1f ? 1f : fraction;
                updateToolbarAlpha(fraction);
            }
        });

        // Measured heights are only known after a layout pass, so the pager height is set from a
        // global layout listener that removes itself on its first call.
        refreshLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        //当布局加载完成之后，移出监听器（确保监听只执行一次）
                        try {
                            refreshLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } catch (Exception e) {
                            /* ignore */
                        }
                        int listHeight = refreshLayout.getMeasuredHeight();
                        int verticalPadding = getResources().getDimensionPixelOffset(R.dimen.size_104);

                        // 设置ViewPager的高度为刷新布局高度减去 size_104
                        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
                        layoutParams.height = listHeight - verticalPadding;
                        viewPager.setLayoutParams(layoutParams);
                    }
                });
        toolbarTitle.setText(R.string.daily_task);
        toolbarEnd.setText(R.string.history_record);
        toolbarEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TaskTableActivity.this,
                        StudyHistoryActivity.class);
                // Passes this activity's class as a Serializable extra under the key
                // "start_activity".
                intent.putExtra("start_activity", TaskTableActivity.class);
                startActivity(intent);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Called from pull-to-refresh and from onCreate. The callbacks of these requests only drive
     * indicators and error hints; the table is rebuilt in refreshTaskTable when the receiver gets
     * the daily task list broadcast.
     */
    private void refreshData() {
        loadDailyTasks();
        if (AppController.getInstance().getDeviceController().isAutoPlaySupported()) {
            loadDeviceTaskState();
        }
    }

    /**
     * Sets text and background from the controller's enabled flag; called when a device state
     * broadcast arrives.
     */
    private void updateAutoPlayButton() {
        if (AppController.getInstance().getDeviceController().isEnabled()) {
            autoPlayButton.setText(getString(R.string.task_auto_play_on));
            ViewStyles.setBackgroundImageByName(this, autoPlayButton,
                    "bg_button_task_auto_play_on");
        } else {
            autoPlayButton.setText(getString(R.string.task_auto_play_off));
            ViewStyles.setBackgroundImageByName(this, autoPlayButton,
                    "bg_button_task_auto_play_off");
        }
    }

    private void setAutoPlayVisible(boolean visible) {
        if (visible) {
            autoPlayButton.setVisibility(View.VISIBLE);
        } else {
            autoPlayButton.setVisibility(View.GONE);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the space of the progress views, so the layout does not
     * shift when switching between today and other tabs.
     */
    private void setProgressVisible(boolean visible) {
        if (visible) {
            progressView.setVisibility(View.VISIBLE);
            percentText.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.VISIBLE);
        } else {
            progressView.setVisibility(View.INVISIBLE);
            percentText.setVisibility(View.INVISIBLE);
            messageText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows its progress with the pull-to-refresh spinner rather than the loading dialog used by
     * the device requests below.
     */
    private void loadDailyTasks() {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (isFinishing()) {
                    return;
                }
                // This callback runs on each state change. While Getting, the spinner is shown.
                // When the request is finished, the spinner stops, and a nonzero errorCode value is
                // passed to the hint dialog. A value of zero shows nothing.
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    refreshLayout.setRefreshing(true);
                } else if (productRequest.isFinished()) {
                    refreshLayout.setRefreshing(false);
                    int errorCode = productRequest.errorCode;
                    if (errorCode != 0) {
                        DialogUtils.showHintDialog(TaskTableActivity.this, errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getTaskController().requestDailyTaskInfoList(productRequest);
    }

    /**
     * Same callback pattern as loadDailyTasks, but shows the activity's loading indicator through
     * showLoading and hideLoading.
     */
    private void loadDeviceTaskState() {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (isActivityDead()) {
                    return;
                }
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    int errorCode = productRequest.errorCode;
                    if (errorCode != 0) {
                        DialogUtils.showHintDialog(TaskTableActivity.this, errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().requestStateUpdate(productRequest);
    }

    /**
     * enabled is the state being requested, captured so the callback knows which text and
     * background to apply on success.
     */
    private void switchAutoPlay(final boolean enabled) {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (isActivityDead()) {
                    return;
                }
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    int errorCode = productRequest.errorCode;
                    // The button text and background change only when the request finishes with
                    // errorCode equal to 0. On a nonzero value the button keeps its old state and
                    // only the hint is shown.
                    if (errorCode == 0) {
                        if (enabled) {
                            autoPlayButton.setText(getString(R.string.task_auto_play_on));
                            ViewStyles.setBackgroundImageByName(TaskTableActivity.this, autoPlayButton, "bg_button_task_auto_play_on");
                            // This branch only runs when errorCode is 0, so the value passed here
                            // is 0.
                            DialogUtils.showDialogWithMessage(TaskTableActivity.this, productRequest.errorCode, getString(R.string.task_auto_play_is_on));
                        } else {
                            autoPlayButton.setText(getString(R.string.task_auto_play_off));
                            ViewStyles.setBackgroundImageByName(TaskTableActivity.this, autoPlayButton, "bg_button_task_auto_play_off");
                            DialogUtils.showDialogWithMessage(TaskTableActivity.this, productRequest.errorCode, getString(R.string.task_auto_play_is_off));
                        }
                    } else {
                        DialogUtils.showHintDialog(TaskTableActivity.this, errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().setTaskAutoPlay(productRequest, enabled);
    }

    /**
     * 更新当日进度
     */
    private void updateProgress() {
        // Always measures today's entry at todayIndex, whatever tab is selected; with no days or
        // no tasks the result is 0%.
        int progress = 0;
        if (taskList != null && !taskList.isEmpty()) {
            ArrayList<TaskInfo> taskInfoList = taskList.get(todayIndex).getTaskList();
            if (taskInfoList != null && !taskInfoList.isEmpty()) {
                float sumTask = 0;
                for (TaskInfo taskInfo : taskInfoList) {
                    if (taskInfo.isCompleted()) {
                        sumTask++;
                    }
                }
                // Rounds to the nearest whole percent: 2 of 3 completed gives 200/3 = 66.67, plus
                // 0.5 is 67.17, cast to 67.
                progress = (int) (sumTask * 100 / taskInfoList.size() + 0.5);
            }
        }
        String percent = progress + "%";
        progressView.setProgress(progress);
        percentText.setText(percent);

        // Ranges are inclusive at both ends and the first matching range wins; when none matches,
        // messageText keeps its previous text.
        if (AppController.getInstance().getDeviceController().getTaskEncourageList() != null){
            for(TaskTextLimit taskMessageRange : AppController.getInstance().getDeviceController().getTaskEncourageList())
            {
                if (progress >= taskMessageRange.getLowerLimit() && progress <= taskMessageRange.getUpperLimit()){
                    messageText.setText(taskMessageRange.getText());
                    break;
                }
            }
        }
    }

    /**
     * Replaces both taskList contents and todayIndex from the task controller, so callers must
     * read anything they need from the old list first.
     */
    private void loadTaskData() {

        ArrayList<TaskStore> taskStores = AppController.getInstance().getTaskController().getDailyTaskList();
        taskList.clear();
        taskList.addAll(taskStores);
        todayIndex = AppController.getInstance().getTaskController().getTodayIndex();
    }

    /**
     * 构造Tab 标题
     */
    private void buildTabs() {
        // Rebuilds all tabs from taskList; each title is the weekday and the MM-dd date on two
        // lines, split by the carriage return and line feed.
        tabLayout.removeAllTabs();
        for (int i = 0; i < taskList.size(); i++) {
            Date date = taskList.get(i).getDate();
            String tabTitle = DateUtil.getDayOfWeek(date) + "\r\n" + DateUtil.format(date, "MM-dd");
            TaskTabLayout.TabItem tabItem = tabLayout.newTab();

            View indicatorView = LayoutInflater.from(this).inflate(
                    R.layout.tab_item_device_program, tabLayout, false);
            TextView textView = indicatorView.findViewById(R.id.tv_item_title);
            // Adds size_6 pixels of extra spacing between the two title lines.
            textView.setLineSpacing(getResources().getDimensionPixelSize(R.dimen.size_6), 1);
            textView.setText(tabTitle);
            tabItem.setCustomView(indicatorView);
            tabLayout.addTab(tabItem);
        }
        updateTabColors();
    }

    /**
     * The selected tab gets text_color_section_1, unselected tabs before today get
     * text_color_section_2, and today or later unselected tabs get text_color_section_4; tabs
     * without a custom view are skipped.
     */
    private void updateTabColors() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TaskTabLayout.TabItem tab = tabLayout.getTabAt(i);
            if (tab == null || tab.getCustomView() == null) {
                continue;
            }
            View indicatorView = tab.getCustomView();
            TextView titleTv = indicatorView.findViewById(R.id.tv_item_title);
            if (i == tabLayout.getSelectedTabPosition()) {
                ViewStyles.setTextSizeAndColor(titleTv, "text_size_section_1", "text_color_section_1");
            } else if (i < todayIndex) {
                ViewStyles.setTextSizeAndColor(titleTv, "text_size_section_1", "text_color_section_2");
            } else {
                ViewStyles.setTextSizeAndColor(titleTv, "text_size_section_1", "text_color_section_4");
            }
        }
    }

    /**
     * 根据滚动占比更新工具条的透明度和颜色
     * @param fraction 滚动到不透明色的占比
     */
    private void updateToolbarAlpha(@FloatRange(from = 0, to = 1) float fraction) {
        // Stored so refreshSkin can reapply the same toolbar state after a skin change.
        scrollFraction = fraction;
        // Below 0.01 the toolbar counts as transparent: light back icon, fully opaque light title,
        // hidden background. Otherwise dark icons are used and both title and background alpha
        // follow the fraction, so at 0.5 both are half transparent.
        if (Math.abs(fraction) < 0.01) {
            ViewStyles.setBackgroundImageByName(this, backButton, "ic_back_light");
            ViewStyles.setTextSizeAndColor(toolbarTitle, "text_size_title_1", "text_color_title_1");
            ViewStyles.setTextSizeAndColor(toolbarEnd, "text_size_button_2", "text_color_button_2");
            toolbarTitle.setAlpha(1);
            toolbarBackground.setAlpha(0f);
        } else {
            ViewStyles.setBackgroundImageByName(this, backButton, "ic_back");
            ViewStyles.setTextSizeAndColor(toolbarTitle, "text_size_title_1", "text_color_title_5");
            ViewStyles.setTextSizeAndColor(toolbarEnd, "text_size_button_2", "text_color_button_11");
            ViewStyles.setSolidBackground(toolbarBackground, "color_top_bar_1");
            toolbarTitle.setAlpha(fraction);
            toolbarBackground.setAlpha(fraction);
        }
    }

    /**
     * 刷新任务表格的视图
     */
    private void refreshTaskTable() {
        // 记录当前选中日期，刷新列表后保持选中相同日期
        Date selectedDate = getSelectedDate();
        loadTaskData();
        // updateProgress and buildTabs read the new todayIndex, so they must follow loadTaskData.
        updateProgress();
        buildTabs();
        restoreSelection(selectedDate);
    }

    /**
     * 选中传入日期
     * @param selectedDate 学习日期
     */
    private void restoreSelection(Date selectedDate) {
        // Creates one page per entry, passing its index, and reassigns the adapter so the pager
        // rebuilds its pages from the new list.
        pagerAdapter.clear();
        for (int i = 0; i < taskList.size(); i++) {
            pagerAdapter.addFragment(TaskTableDailyFragment.newInstance(i));
        }
        viewPager.setAdapter(pagerAdapter);

        if (!taskList.isEmpty()) {
            if (selectedDate != null) {
                for (int i = 0; i < taskList.size(); i++) {
                    // Dates are compared as strings to the second, so differences below one second
                    // are ignored. If no entry matches, no setCurrentItem call is made; with an
                    // empty list nothing is selected.
                    String selectedDateString = DateUtil.format(selectedDate,
                            "yyyy-MM-dd HH:mm:ss");
                    String dateString = DateUtil.format(taskList.get(i).getDate(),
                            "yyyy-MM-dd HH:mm:ss");
                    if (selectedDateString.equals(dateString)) {
                        viewPager.setCurrentItem(i, false);
                        return;
                    }
                }
            } else {
                viewPager.setCurrentItem(todayIndex, false);
            }
        }
    }

    /**
     * 注册每日任务列表与设备状态的广播监听
     */
    private void registerTaskInfoReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_ACTION_DAILY_TASK_INFO_LIST");
        // The device state action is only listened to when auto-play is supported, matching when
        // the button is visible.
        if (AppController.getInstance().getDeviceController().isAutoPlaySupported()) {
            intentFilter.addAction("BROADCAST_ACTION_DEVICE_STATE");
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(taskInfoReceiver,
                intentFilter);
    }

    /**
     * 注销广播监听
     */
    private void unregisterTaskInfoReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(taskInfoReceiver);
    }

    /**
     * Returns the live list itself, which loadTaskData refills in place.
     */
    protected ArrayList<TaskStore> getTaskList() {
        return taskList;
    }

    protected int getTodayIndex() {
        return todayIndex;
    }

    /**
     * 刷新皮肤
     */
    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        ViewStyles.setSwipeRefreshColor(refreshLayout);
        ViewStyles.loadImageInto(this, bannerImage, "bg_task_banner");

        progressView.setColorKeys("color_line_1", "color_line_3", null);
        ViewStyles.setTextSizeAndColor(percentText, "text_size_label_2", "text_color_label_1");
        ViewStyles.setTextSizeAndColor(messageText, "text_size_label_6", "text_color_label_9");
        ViewStyles.setTextSizeAndColor(todayButton, "text_size_button_3", "text_color_button_10");
        ViewStyles.setTextSizeAndColor(scheduleButton, "text_size_button_3", "text_color_button_10");
        ViewStyles.setTextSizeAndColor(autoPlayButton, "text_size_button_3", "text_color_button_10");
        ViewStyles.setBackgroundImageByName(this, todayButton, "btn_today");
        ViewStyles.setBackgroundImageByName(this, scheduleButton, "btn_schedule");
        if (AppController.getInstance().getDeviceController().isEnabled()) {
            ViewStyles.setBackgroundImageByName(this, autoPlayButton, "bg_button_task_auto_play_on");
        } else {
            ViewStyles.setBackgroundImageByName(this, autoPlayButton, "bg_button_task_auto_play_off");
        }
        ViewStyles.setSolidBackground(tabLayout, "color_cell_1");
        tabLayout.setTabTextColors(AppController.getInstance().getSkinController().getTextColor("text_color_section_1"), AppController.getInstance().getSkinController().getTextColor("text_color_section_2"));
        tabLayout.setSelectedTabIndicatorColor(AppController.getInstance().getSkinController().getColor("color_line_3"));
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider), "color_line_1");
        updateToolbarAlpha(scrollFraction);
        updateTabColors();
        // Visibility is set again here because auto-play support is read from the device
        // controller on each skin refresh.
        setAutoPlayVisible(AppController.getInstance().getDeviceController().isAutoPlaySupported());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views before skin, the receiver registered before the table is built from
        // cached data and before refreshData starts requests, so a list broadcast sent after the
        // requests start is received.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_table);
        initViews();
        refreshSkin();
        registerTaskInfoReceiver();
        refreshTaskTable();
        refreshData();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no broadcast reaches the receiver after this
        // point.
        unregisterTaskInfoReceiver();
        super.onDestroy();
    }
}
