/*
 * Shows a device's wish schedules as a list that a toggleable calendar can filter by day, and
 * opens the edit screen to add or change one. Loading first makes sure server time is synced, then
 * warns about local clock skew and sends device-controller requests whose callbacks drive a shared
 * loading indicator and error dialogs. A local device-state broadcast triggers
 * refreshScheduleList, which pulls the schedule and mode lists from the device controller,
 * rebuilds the calendar day marks and refilters. The full list lives in scheduleList and the
 * filtered subset in visibleSchedules feeds the adapter, while markedDays and weekdayDays answer
 * the calendar's has-schedule query. refreshSkin and the receiver registration follow initViews
 * because they use the views it assigns.
 */
package com.iflytek.hi_panda_parent.ui.device.schedule;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.ModeInfo;
import com.iflytek.hi_panda_parent.controller.device.ScheduleInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.LoadMoreRecyclerView;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.ui.view.CalendarView.CalendarDay;
import com.iflytek.hi_panda_parent.ui.view.CalendarView.CalendarLayout;
import com.iflytek.hi_panda_parent.ui.view.CalendarView.CalendarSwipeRefreshLayout;
import com.iflytek.hi_panda_parent.ui.view.CalendarView.CalendarView;
import com.iflytek.hi_panda_parent.utility.DateUtil;
import com.iflytek.hi_panda_parent.utility.DebugLog;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Device schedule
 */
public class DeviceWishScheduleActivity extends BaseActivity {

    /**
     * Largest allowed gap between the phone clock and server time before checkLocalTime warns: 5 *
     * 60 * 1000 = 300000.
     */
    private static final long CLOCK_SKEW_LIMIT_MS = 5 * 60 * 1000;

    private Handler handler = new Handler();

    /**
     * Full schedule list as last read from the device controller; refreshScheduleList replaces the
     * reference with the controller's list, and the add and edit screens receive it as the base
     * list.
     */
    private ArrayList<ScheduleInfo> scheduleList = new ArrayList<>();
    /**
     * Subset of scheduleList for the selected day, or all of it when no day is selected; it is the
     * only source the adapter binds and counts.
     */
    private ArrayList<ScheduleInfo> visibleSchedules = new ArrayList<>();
    /**
     * Days of schedules that do not repeat weekly, one entry per such schedule, so the same day
     * can appear twice; hasSchedule checks membership with contains.
     */
    private ArrayList<CalendarDay> markedDays = new ArrayList<>();
    /**
     * Indexed 0 to 6 in the same order as ScheduleInfo.WEEKDAY_BITS and CalendarDay.getWeek();
     * each slot holds the earliest start day among repeating schedules that include that weekday,
     * or null when none does.
     */
    private CalendarDay[] weekdayDays = new CalendarDay[7];
    /**
     * Null while the calendar is hidden, which makes filterSchedulesByDay show every schedule;
     * otherwise the day picked in the calendar, also used to prefill a new schedule's date.
     */
    private CalendarDay selectedDay;

    private LoadMoreRecyclerView scheduleRecyclerView;

    private RecyclerViewListDecoration decoration;

    private ImageView emptyImageView;
    private TextView emptyTextView;

    private CalendarSwipeRefreshLayout swipeRefreshLayout;
    private CalendarLayout calendarLayout;
    private CalendarView calendarView;

    private ArrayList<ModeInfo> modeInfos = new ArrayList<>();

    /**
     * Makes the content frame visible; it is reached only from loadData once time is synced, so
     * the list stays hidden while the time check runs.
     */
    private void showContent() {
        this.findViewById(R.id.fl_content).setVisibility(View.VISIBLE);
    }

    /**
     * Construct day mark list
     */
    private void buildDayMarks() {
        // Both mark stores are reset first so schedules removed since the last refresh leave no
        // stale marks.
        markedDays.clear();
        for (int i = 0; i < weekdayDays.length; i++) {
            weekdayDays[i] = null;
        }
        Calendar calendar = Calendar.getInstance();
        for (ScheduleInfo scheduleInfo : scheduleList) {
            Date scheduleDate = DateUtil.parseAutoFormat(scheduleInfo.getDate());
            // Weekly repeating schedules mark weekdays through weekdayDays; one-off schedules mark
            // a single date in markedDays, and a one-off whose date does not parse marks nothing.
            if (scheduleInfo.isOnceRepeat()) {
                // Keep the earliest start day for each repeated weekday
                for (int i = 0; i < 7; i++) {
                    if (scheduleInfo.hasWeekday(ScheduleInfo.WEEKDAY_BITS[i])) {
                        // A repeating schedule without a parsable date counts as starting today,
                        // so its weekdays are marked from the current date onward.
                        Date date = new Date(System.currentTimeMillis());
                        if (scheduleDate != null) {
                            date = scheduleDate;
                        }
                        Calendar dateCal = Calendar.getInstance();
                        dateCal.setTime(date);
                        // Calendar.MONTH is zero-based, so one is added to get CalendarDay's
                        // month; March is 2 in Calendar and 3 here.
                        CalendarDay day = new CalendarDay(
                                dateCal.get(Calendar.YEAR),
                                dateCal.get(Calendar.MONTH) + 1,
                                dateCal.get(Calendar.DAY_OF_MONTH));
                        // Example: two Monday schedules starting on the 10th and on the 3rd leave
                        // the 3rd in the Monday slot, so Mondays from the 3rd on are marked.
                        if (weekdayDays[i] == null || day.isBefore(weekdayDays[i])) {
                            weekdayDays[i] = day;
                        }
                    }
                }
            } else if (scheduleDate != null) {
                calendar.setTime(scheduleDate);
                markedDays.add(new CalendarDay(
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH)));
            }
        }
    }

    private void loadData() {
        // Loading needs a synced server time because checkLocalTime compares against it; when
        // unsynced, checkDeviceThenLoad fetches it and re-enters here only after a successful
        // response.
        if (AppController.getInstance().getTimeController().isTimeUnsynced()) {
            checkDeviceThenLoad();
        } else {
            showContent();

            // Only warns; the two requests below are sent whatever the result.
            checkLocalTime();

            requestSchedules();
            requestScheduleIds();
        }
    }

    /**
     * Initialize View
     */
    private void initViews() {
        /**
         * Initialize toolbar
         */
        setToolbarTitleRes(R.string.wish_schedule);
        // Toggles between list mode and calendar mode: hiding the calendar clears selectedDay so
        // the full list returns, showing it adopts the calendar's current selection, and the icon
        // is switched to the other mode's image before refiltering.
        setToolbarRightIcon(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (calendarView.getVisibility() == View.VISIBLE) {
                    calendarLayout.hideCalendar();
                    selectedDay = null;
                    ViewStyles.setImage(DeviceWishScheduleActivity.this, rightSquareButton,
                            "ic_report_calendar");
                } else {
                    calendarLayout.showCalendar();
                    selectedDay = calendarView.getSelectDay();
                    ViewStyles.setImage(DeviceWishScheduleActivity.this, rightSquareButton,
                            "ic_schedule_list");
                }
                filterSchedulesByDay(selectedDay);
            }
        }, "ic_report_calendar");

        // The list shows only visibleSchedules through ScheduleAdapter, with a vertical divider
        // decoration that refreshSkin refreshes.
        scheduleRecyclerView = (LoadMoreRecyclerView) findViewById(R.id.rv_schedule);
        scheduleRecyclerView.setHasFixedSize(true);
        scheduleRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        decoration = new RecyclerViewListDecoration(this, LinearLayoutManager.VERTICAL);
        scheduleRecyclerView.addItemDecoration(decoration);

        emptyImageView = (ImageView) findViewById(R.id.iv_empty);
        emptyTextView = (TextView) findViewById(R.id.tv_empty);
        emptyTextView.setText(R.string.no_schedule);

        // The window background follows the list's empty state: the main background image when
        // empty, a plain colour when rows are shown.
        scheduleRecyclerView.setOnEmptyStateChangeListener(empty -> {
            if (empty) {
                ViewStyles.setBackgroundImage(DeviceWishScheduleActivity.this, findViewById(R.id.window_bg),
                        "bg_main");
            } else {
                ViewStyles.setBackgroundColor(findViewById(R.id.window_bg), "color_bg_1");
            }
        });

        scheduleRecyclerView.setAdapter(new ScheduleAdapter());

        addButton = (Button) findViewById(R.id.btn_add_schedule);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts at 1 to count the schedule about to be added, then adds one for each
                // DeviceReadOnly schedule; with 10 such schedules already present the count
                // reaches 11 and the add is refused.
                int scheduleCount = 1;
                for (ScheduleInfo si : scheduleList) {
                    if (si.getType() == ScheduleInfo.Type.DeviceReadOnly) {
                        scheduleCount++;
                    }
                }

                if (scheduleCount > 10) {
                    DialogUtils.showMessage(DeviceWishScheduleActivity.this,
                            getString(R.string.schedule_list_length_limit));
                    return;
                }

                // The blank schedule is appended to a new list so scheduleList itself gains no
                // entry if the edit is abandoned; the new entry's index is therefore size - 1.
                ArrayList<ScheduleInfo> newScheduleInfoList = new ArrayList<>(scheduleList);
                ScheduleInfo scheduleInfo = new ScheduleInfo();
                // With a day selected in the calendar, the new schedule's date is prefilled as
                // yyyy-MM-dd; CalendarDay months are 1-based, hence the minus one for
                // Calendar.set.
                if(selectedDay != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(selectedDay.getYear(), selectedDay.getMonth() - 1,
                            selectedDay.getDay());
                    scheduleInfo.setDate(DateUtil.format(calendar.getTime(), "yyyy-MM-dd"));
                }
                newScheduleInfoList.add(scheduleInfo);
                Intent intent = new Intent(DeviceWishScheduleActivity.this, DeviceWishScheduleSetActivity.class);
                intent.putExtra("INTENT_KEY_SCHEDULE_INFO_LIST", newScheduleInfoList);
                intent.putExtra("INTENT_KEY_INDEX", newScheduleInfoList.size() - 1);
                intent.putExtra("INTENT_KEY_IS_NEW_SCHEDULE", true);
                // Request code 2 is the one onActivityResult checks, shared with editing an
                // existing row.
                DeviceWishScheduleActivity.this.startActivityForResult(intent, 2);
            }
        });

        calendarLayout = (CalendarLayout) findViewById(R.id.calendarLayout);
        calendarView = (CalendarView) findViewById(R.id.calendarView);
        calendarView.setOnViewChangeListener(new CalendarView.OnViewChangeListener() {
            @Override
            public void onViewChange(boolean isMonthView) {

            }
        });
        calendarView.setOnDaySelectedListener(new CalendarView.OnDaySelectedListener() {
            @Override
            public void onDaySelected(CalendarDay day) {
                // Day selections are ignored while the calendar is hidden, so selectedDay stays
                // null and the full list stays shown.
                if (calendarView.getVisibility() == View.VISIBLE) {
                    DebugLog.debug("TestTest", "year:" + day.getYear() + " month:" + day.getMonth() + " day:" + day.getDay());
                    selectedDay = day;
                    filterSchedulesByDay(selectedDay);
                }
            }
        });


        calendarView.setOnCheckHasScheduleInterface(new CalendarView.OnCheckHasScheduleInterface() {
            @Override
            public boolean hasSchedule(CalendarDay day) {
                // A day is marked when a one-off schedule falls on it, or when it shares a weekday
                // with a repeating schedule and is not before that weekday's earliest start; with
                // the Monday slot holding the 3rd, Monday the 10th is marked and the Monday before
                // the 3rd is not.
                if (markedDays != null && markedDays.contains(day)) {
                    return true;
                } else {
                    return weekdayDays[day.getWeek()] != null && !day.isBefore(weekdayDays[day.getWeek()]);
                }
            }
        });

        swipeRefreshLayout = (CalendarSwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setCalendarLayout(calendarLayout);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once; progress is shown instead through the
                // loading indicator driven by the request callbacks.
                swipeRefreshLayout.setRefreshing(false);
                loadData();
            }
        });
    }

    /**
     * Refresh the schedule list and mode list from the device controller
     */
    private void refreshScheduleList() {
        ArrayList<ScheduleInfo> sl = AppController.getInstance().getDeviceController().getScheduleList();
        scheduleList = sl;

        // The empty placeholder shows for a null or empty list.
        if (scheduleList != null && scheduleList.size() != 0) {
            findViewById(R.id.ll_empty).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
        }

        modeInfos = AppController.getInstance().getDeviceController().getModeInfoList();

        // Marks are rebuilt before filtering because filterSchedulesByDay invalidates the
        // calendar, and that redraw should query the new marks.
        buildDayMarks();
        filterSchedulesByDay(selectedDay);
    }

    /**
     * Filter according to the selected date
     *
     * @param day
     */
    private void filterSchedulesByDay(CalendarDay day) {
        visibleSchedules.clear();
        // No day means list mode, so every schedule is shown unfiltered.
        if (day == null) {
            visibleSchedules.addAll(scheduleList);
        } else {
            Calendar calendar = Calendar.getInstance();
            for (ScheduleInfo scheduleInfo : scheduleList) {
                Date scheduleDate = DateUtil.parseAutoFormat(scheduleInfo.getDate());
                // A repeating schedule matches when the day's weekday bit is set and its start day
                // is on or before the day; the start falls back to today when the date does not
                // parse, as in buildDayMarks, so marks and filtering agree on which days have
                // schedules.
                if (scheduleInfo.isOnceRepeat()) {
                    if (scheduleInfo.hasWeekday(ScheduleInfo.WEEKDAY_BITS[day.getWeek()])) {
                        Date date = new Date(System.currentTimeMillis());
                        if (scheduleDate != null) {
                            date = scheduleDate;
                        }
                        Calendar dateCal = Calendar.getInstance();
                        dateCal.setTime(date);
                        CalendarDay startDay = new CalendarDay(
                                dateCal.get(Calendar.YEAR),
                                dateCal.get(Calendar.MONTH) + 1,
                                dateCal.get(Calendar.DAY_OF_MONTH));
                        // Only days from the start day on
                        if (!startDay.isAfter(day)) {
                            visibleSchedules.add(scheduleInfo);
                        }
                    }
                } else if (scheduleDate != null) {
                    // A one-off schedule matches only its exact date, compared by CalendarDay
                    // equality; one without a parsable date never matches a selected day.
                    calendar.setTime(scheduleDate);
                    CalendarDay itemDay = new CalendarDay(
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH) + 1,
                            calendar.get(Calendar.DAY_OF_MONTH));
                    if (itemDay.equals(day)) {
                        visibleSchedules.add(scheduleInfo);
                    }
                }
            }
        }
        // The calendar redraw picks up changed marks, and the adapter rebuilds every row from
        // visibleSchedules.
        calendarView.invalidate();
        scheduleRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Request the scenes with ids 402 and 401
     */
    private void requestScheduleIds() {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // Called on each request state change: Getting shows the loading indicator,
                // finishing hides it, and a non-zero errorCode value is passed to the hint dialog.
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode != 0) {
                        DialogUtils.showHintDialog(DeviceWishScheduleActivity.this,
                                productRequest.errorCode);
                    }
                }
            }
        });
        // The scene ids are passed as strings to the device controller's config request.
        ArrayList<String> sceneIds = new ArrayList<>();
        sceneIds.add("402");
        sceneIds.add("401");
        AppController.getInstance().getDeviceController().requestDeviceConfigs(productRequest, sceneIds);
    }

    private void checkDeviceThenLoad() {
        // Fetches server time; the task below re-enters loadData only when the response finishes
        // with a zero errorCode.
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode != 0) {
                        DialogUtils.showHintDialog(DeviceWishScheduleActivity.this,
                                productRequest.errorCode);
                    } else {
                        // Runs only when the sync finished with a zero errorCode value; otherwise
                        // the hint dialog is shown and nothing loads.
                        loadData();
                    }
                }
            }
        });
        AppController.getInstance().getTimeController().requestChinaTime(productRequest);
    }

    /**
     * Get schedule
     */
    private void requestSchedules() {
        // Asks the device controller for the device list, with the same loading and error
        // reporting as the other requests; nothing is read from the response here.
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode != 0) {
                        DialogUtils.showHintDialog(DeviceWishScheduleActivity.this,
                                productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().fetchDeviceList(productRequest);
    }

    private void toggleSchedule(ScheduleInfo info) {
        if (info == null) {
            return;
        }

        // An expired schedule that is not active now cannot be toggled: the hint is shown and no
        // request is sent.
        if (info.isExpired() && !info.isActiveNow()) {
            DialogUtils.showMessage(DeviceWishScheduleActivity.this, getString(R.string.wish_schedule_expired_hint));
            return;
        }

        // Captured before the change so a failed update can put the previous enabled flag back on
        // the same object.
        final boolean wasEnabled = info.isEnabled();
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode != 0) {
                        info.setEnabled(wasEnabled);
                        scheduleRecyclerView.getAdapter().notifyDataSetChanged();
                        DialogUtils.showHintDialog(DeviceWishScheduleActivity.this,
                                productRequest.errorCode);
                    } else {
                        // Saved, but warn when the device Wi-Fi is not connected
                        if (!AppController.getInstance().getDeviceController().isDeviceWifiConnected()) {
                            // errorCode is zero on this branch; the dialog only warns that the
                            // change may not reach the device yet.
                            DialogUtils.showDialogWithResources(DeviceWishScheduleActivity.this,
                                    productRequest.errorCode, R.string.hint,
                                    R.string.device_wifi_unconnected_hint);
                        }
                    }

                }
            }
        });

        // The new list holds the same ScheduleInfo objects, so setting the flag below also changes
        // the entry in scheduleList and the bound row; the failure branch above undoes it with
        // wasEnabled.
        ArrayList<ScheduleInfo> newScheduleInfoList = new ArrayList<>(scheduleList);

        int i = newScheduleInfoList.indexOf(info);
        // The new flag is the opposite of isActiveNow, the same value the row switch shows, so a
        // switch drawn on is turned off.
        boolean enabled = newScheduleInfoList.get(i).isActiveNow();
        newScheduleInfoList.get(i).setEnabled(!enabled);
        AppController.getInstance().getDeviceController().updateScheduleList(productRequest, newScheduleInfoList);
    }

    private void checkLocalTime() {
        // Both directions count alike: a delta of -360000 has magnitude 360000, past the 300000
        // limit, so the warning shows.
        long delta = System.currentTimeMillis() - AppController.getInstance().getTimeController().getServerTime();
        if (Math.abs(delta) > CLOCK_SKEW_LIMIT_MS) {
            DialogUtils.showMessage(DeviceWishScheduleActivity.this,
                    getString(R.string.local_time_error));
        }
    }

    /**
     * Registered on the local broadcast manager, so only in-app broadcasts of this action reach
     * statusReceiver; onDestroy removes it.
     */
    private void registerStatusReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_ACTION_DEVICE_STATE");
        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, intentFilter);
    }

    private void unregisterStatusReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
    }

    /**
     * Refreshes the list when the device state changes
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // State changes are ignored when no device is current, and intents without an action
            // are dropped before the switch, which would throw on a null string.
            if (!AppController.getInstance().getDeviceController().hasCurrentDevice()) {
                return;
            }
            if (intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case "BROADCAST_ACTION_DEVICE_STATE":
                    // Rereads schedules from the device controller and refilters for the current
                    // selectedDay.
                    refreshScheduleList();
                    break;
            }
        }
    };

    @Override
    protected void refreshSkin() {
        // Called from onCreate after initViews, since it styles views that initViews looks up.
        super.refreshSkin();

        ViewStyles.setButtonStyle(this, addButton, "text_size_button_1", "text_color_button_1",
                "ic_btn_bg_corner1_2");

        // Rebinding every row reapplies the skin, as onBindViewHolder calls updateSkin on each
        // holder.
        scheduleRecyclerView.getAdapter().notifyDataSetChanged();
        decoration.refreshDivider();

        ViewStyles.setSkinImage(this, emptyImageView, "ic_without_schedule");
        ViewStyles.setTextStyle(emptyTextView, "text_size_label_3", "text_color_label_2");
        ViewStyles.setSwipeRefreshStyle(swipeRefreshLayout);

        calendarView.refreshSkin();
        ViewStyles.setBackgroundColor(findViewById(R.id.fl_list), "color_cell_1");
    }

    /**
     * Assigned in initViews; refreshSkin styles it.
     */
    private Button addButton;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the add or edit screen, both started with request code 2, are handled,
        // and only when they return RESULT_OK.
        if (resultCode != Activity.RESULT_OK
                || requestCode != 2) {
            return;
        }
        // After a successful save the user is warned when the device Wi-Fi is not connected.
        boolean isOnline = AppController.getInstance().getDeviceController().isDeviceWifiConnected();
        if (!isOnline) {
            DialogUtils.showMessage(DeviceWishScheduleActivity.this,
                    getString(R.string.device_wifi_unconnected_hint));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before refreshSkin styles the views and before the receiver can
        // trigger refreshScheduleList, which touches the list and calendar.
        setContentView(R.layout.activity_device_wish_schedule);
        loadData();
        initViews();
        refreshSkin();
        registerStatusReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering here pairs with registration in onCreate so the receiver does not outlive
        // the activity.
        unregisterStatusReceiver();
    }

    private class ScheduleAdapter
            extends RecyclerView.Adapter<ScheduleAdapter.ScheduleViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull ScheduleViewHolder holder, int position) {
            holder.updateSkin();

            // Positions index visibleSchedules, the filtered list, not scheduleList.
            final ScheduleInfo info = visibleSchedules.get(position);

            holder.timeView.setText(info.getTimeShort());
            // The content line is hidden when the schedule has no text.
            if (TextUtils.isEmpty(info.getText())) {
                holder.contentView.setVisibility(View.GONE);
            } else {
                holder.contentView.setVisibility(View.VISIBLE);
            }

            /**
             * Set theme URL
             */
            String url = AppController.getInstance().getDeviceController().findNoticeByType(info.getTheme()).getIcoUrlOn();

            // Loads the icon of the notice matching the schedule's theme, showing the placeholder
            // until the image arrives.
            Glide.with(holder.itemView.getContext()).load(url)
                    .placeholder(R.drawable.common_wish_schedule_theme_placeholder)
                    .into(holder.themeView);

            // Content
            holder.contentView.setText(info.getText());

            // Every row hides the device-schedule label and shows the switch.
            holder.deviceScheduleView.setVisibility(View.GONE);
            holder.switchView.setVisibility(View.VISIBLE);

            // The switch reflects isActiveNow, the same value toggleSchedule flips from.
            holder.setSwitchOn(info.isActiveNow());

            // Weekly repeats show a weekday summary; one-off schedules show their date formatted
            // by DateUtil.formatChineseDate.
            if (info.isOnceRepeat()) {
                StringBuilder repeatSb = new StringBuilder();
                repeatSb.append("");
                // Everyday and workdays are checked first; otherwise each set bit from 1 (Sunday)
                // to 64 (Saturday) adds its day name, with pause_mark placed only between names,
                // so bits 2 and 8 give Monday, pause_mark, Wednesday.
                if (info.isEveryday()) {
                    repeatSb.append(getString(R.string.everyday));
                } else if (info.isWorkdays()) {
                    repeatSb.append(getString(R.string.monday_to_friday));
                } else {
                    if (info.hasWeekday(1)) {
                        repeatSb.append(getString(R.string.sunday));
                    }
                    if (info.hasWeekday(2)) {
                        if (!repeatSb.toString().equals("")) {
                            repeatSb.append(getString(R.string.pause_mark));
                        }
                        repeatSb.append(getString(R.string.monday));
                    }
                    if (info.hasWeekday(4)) {
                        if (!repeatSb.toString().equals("")) {
                            repeatSb.append(getString(R.string.pause_mark));
                        }
                        repeatSb.append(getString(R.string.tuesday));
                    }
                    if (info.hasWeekday(8)) {
                        if (!repeatSb.toString().equals("")) {
                            repeatSb.append(getString(R.string.pause_mark));
                        }
                        repeatSb.append(getString(R.string.wednesday));
                    }
                    if (info.hasWeekday(16)) {
                        if (!repeatSb.toString().equals("")) {
                            repeatSb.append(getString(R.string.pause_mark));
                        }
                        repeatSb.append(getString(R.string.thursday));
                    }
                    if (info.hasWeekday(32)) {
                        if (!repeatSb.toString().equals("")) {
                            repeatSb.append(getString(R.string.pause_mark));
                        }
                        repeatSb.append(getString(R.string.friday));
                    }
                    if (info.hasWeekday(64)) {
                        if (!repeatSb.toString().equals("")) {
                            repeatSb.append(getString(R.string.pause_mark));
                        }
                        repeatSb.append(getString(R.string.saturday));
                    }
                }
                holder.dateView.setText(repeatSb.toString());
            } else {
                holder.dateView.setText(DateUtil.formatChineseDate(info.getDate()));
            }

            // Each bind replaces the listener so a recycled row toggles the schedule it now shows.
            holder.switchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleSchedule(info);
                }
            });

            // Falls back to the empty string resource when there is no music or its name is empty.
            if (info.getMusic() != null) {
                if (!TextUtils.isEmpty(info.getMusic().getName())) {
                    holder.musicText.setText(info.getMusic().getName());
                } else {
                    holder.musicText.setText(R.string.empty);
                }
            } else {
                holder.musicText.setText(R.string.empty);
            }
            // Clicked Item
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(DeviceWishScheduleActivity.this,
                            DeviceWishScheduleSetActivity.class);
                    // The edit screen gets the full list and the schedule's index in it rather
                    // than its filtered position, which differs once a day is selected.
                    intent.putExtra("INTENT_KEY_SCHEDULE_INFO_LIST", scheduleList);
                    intent.putExtra("INTENT_KEY_INDEX", scheduleList.indexOf(info));
                    DeviceWishScheduleActivity.this.startActivityForResult(intent,
                            2);
                }
            });

        }

        @NonNull
        @Override
        public ScheduleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ScheduleViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.item_wish_schedule, parent, false));
        }

        @Override
        public int getItemCount() {
            // Reports zero when visibleSchedules is null.
            return visibleSchedules == null ? 0 : visibleSchedules.size();
        }

        /**
         * Row holder that keeps the switch state so a skin change can redraw the matching switch
         * icon.
         */
        class ScheduleViewHolder extends RecyclerViewSkinViewHolder {
            private final ImageView themeView;
            private final TextView timeView;
            private final TextView dateView;
            private final TextView contentView;
            private final ImageView musicView;
            private final ImageView switchView;
            private final TextView musicText;
            private final TextView deviceScheduleView;

            /**
             * Last state set through setSwitchOn; updateSwitchIcon reads it to pick the on or off
             * image.
             */
            private boolean switchOn = false;

            public ScheduleViewHolder(View itemView) {
                super(itemView);
                themeView = (ImageView) itemView.findViewById(R.id.iv_schedule_theme);
                timeView = (TextView) itemView.findViewById(R.id.tv_item_time);
                dateView = (TextView) itemView.findViewById(R.id.tv_item_date);
                contentView = (TextView) itemView.findViewById(R.id.tv_item_content);
                musicView = (ImageView) itemView.findViewById(R.id.iv_music);
                switchView = (ImageView) itemView.findViewById(R.id.iv_item_switch);
                musicText = (TextView) itemView.findViewById(R.id.tv_music);
                deviceScheduleView = (TextView) itemView.findViewById(R.id.tv_device_schedule);
            }

            private boolean isSwitchOn() {
                return switchOn;
            }

            private void updateSwitchIcon(Context context) {
                if (switchOn) {
                    ViewStyles.setImage(context, switchView, "ic_switch_on");
                } else {
                    ViewStyles.setImage(context, switchView, "ic_switch_off");
                }
            }

            /**
             * Stores the state and redraws the icon with the row's context.
             */
            private void setSwitchOn(boolean switchOn) {
                this.switchOn = switchOn;
                updateSwitchIcon(itemView.getContext());
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setBackgroundColor(itemView, "color_cell_1");
                ViewStyles.setTextStyle(timeView, "text_size_label_3", "text_color_label_2");
                ViewStyles.setTextStyle(dateView, "text_size_label_5", "text_color_label_3");
                ViewStyles.setTextStyle(contentView, "text_size_label_5", "text_color_label_3");
                ViewStyles.setTextStyle(musicText, "text_size_label_5", "text_color_label_3");
                ViewStyles.setTextStyle(deviceScheduleView, "text_size_label_5", "text_color_label_3");

                ViewStyles.setSkinImage(context, musicView, "ic_schedule_music");
                updateSwitchIcon(context);
            }
        }
    }
}
