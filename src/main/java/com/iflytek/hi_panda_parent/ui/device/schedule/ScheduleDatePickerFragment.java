/*
 * Shows three linked wheels for picking a schedule date no earlier than today. onCreate takes the
 * start date from the ScheduleInfo argument and raises a past date to now. initWheels builds the
 * wheels and positions them on that date, and onSkinChanged later rebuilds the adapters with skin
 * colours. Changing the year rebuilds months and days, and changing the month rebuilds days, so
 * each wheel's range depends on the wheels above it. updateMonthWheel must therefore run after the
 * year adapter exists and before updateDayWheel.
 */
package com.iflytek.hi_panda_parent.ui.device.schedule;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.ScheduleInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseFragment;
import com.iflytek.hi_panda_parent.ui.view.WheelView.OnWheelChangedListener;
import com.iflytek.hi_panda_parent.ui.view.WheelView.WheelView;
import com.iflytek.hi_panda_parent.ui.view.WheelView.Adapters.NumericWheelAdapter;
import com.iflytek.hi_panda_parent.utility.LogUtil;
import com.iflytek.hi_panda_parent.utility.TimeFormatter;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.util.Calendar;
import java.util.Date;

/**
 * Year, month and day wheels that only offer dates from today to the end of the tenth year ahead.
 * getSelectedDate reads the chosen date back.
 */
public class ScheduleDatePickerFragment extends BaseFragment implements OnWheelChangedListener {
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;

    /**
     * Start date, read only by initWheels to position the wheels; it is not updated as the wheels
     * turn.
     */
    private Date selectedDate;
    /**
     * Skin colour and size passed to each rebuilt month and day adapter; only onSkinChanged
     * assigns them, so until it runs they keep Java's default 0.
     */
    private int textColor, textSize;

    /**
     * Stores the schedule under the "schedule_info" key that onCreate reads back; a null schedule
     * makes the picker start at today.
     */
    public static ScheduleDatePickerFragment newInstance(ScheduleInfo scheduleInfo) {
        ScheduleDatePickerFragment fragment = new ScheduleDatePickerFragment();
        Bundle args = new Bundle();
        args.putParcelable("schedule_info", scheduleInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            ScheduleInfo scheduleInfo = getArguments().getParcelable("schedule_info");
            if (scheduleInfo == null) {
                selectedDate = new Date();
            } else {
                // The parsed date has a midnight time, so a date of today is also before now and
                // is replaced by the current moment, which keeps the same day.
                selectedDate = TimeFormatter.parseDate(scheduleInfo.getDate(), "yyyy-MM-dd");
                Date current = new Date();
                if (selectedDate.before(current)) {
                    selectedDate = current;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_schedule_set_date, container, false);
        initWheels(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs after onCreateView has returned, so getView is non-null and onSkinChanged can
        // restyle the view and rebuild the wheels.
        onSkinChanged();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onSkinChanged() {
        super.onSkinChanged();

        View view = getView();
        if (view != null) {
            ViewStyler.applyBackground(view.findViewById(R.id.title_bar), "color_bg_1");
            ViewStyler.styleText((TextView) view.findViewById(R.id.tv_year), "text_size_label_3", "text_color_label_1");
            ViewStyler.styleText((TextView) view.findViewById(R.id.tv_month), "text_size_label_3", "text_color_label_1");
            ViewStyler.styleText((TextView) view.findViewById(R.id.tv_day), "text_size_label_3", "text_color_label_1");
            ViewStyler.applyBackground(view.findViewById(R.id.top_line), "color_line_1");
            ViewStyler.applyBackground(view.findViewById(R.id.bottom_line), "color_line_1");
            textColor = AppController.getInstance().getSkinController().getTextColor("text_color_label_3");
            textSize = AppController.getInstance().getSkinController().getTextSize("text_size_label_3");
            int year = Calendar.getInstance().get(Calendar.YEAR);
            // The year range is inclusive, so it offers eleven years, from the current one to ten
            // ahead.
            int max = Calendar.getInstance().get(Calendar.YEAR) + 10;
            yearWheel.setViewAdapter(new NumericWheelAdapter(getContext(), year, max, textColor, textSize));
            // Month comes before day because updateDayWheel reads the month wheel's text; each
            // keeps the previous choice where it is still in range.
            updateMonthWheel();
            updateDayWheel();

            int itemsColor = AppController.getInstance().getSkinController().getColor("color_bg_1");
            int dividerColor = AppController.getInstance().getSkinController().getTextColor("text_color_label_1");
            int textSize = AppController.getInstance().getSkinController().getTextSize("text_size_label_3");
            yearWheel.setWheelStyle(itemsColor, dividerColor, textSize);
            monthWheel.setWheelStyle(itemsColor, dividerColor, textSize);
            dayWheel.setWheelStyle(itemsColor, dividerColor, textSize);

            yearWheel.invalidate();
            monthWheel.invalidate();
            dayWheel.invalidate();
        }
    }

    private void initWheels(View view) {
        yearWheel = (WheelView) view.findViewById(R.id.wheel_year);
        monthWheel = (WheelView) view.findViewById(R.id.wheel_month);
        dayWheel = (WheelView) view.findViewById(R.id.wheel_day);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);

        int year = Calendar.getInstance().get(Calendar.YEAR);
        int max = Calendar.getInstance().get(Calendar.YEAR) + 10;
        yearWheel.setViewAdapter(new NumericWheelAdapter(getContext(), year, max));
        // The index is an offset from the current year rather than from selectedDate, e.g. a
        // selected year two ahead gives index 2.
        yearWheel.setCurrentItem(calendar.get(Calendar.YEAR) - year);
        yearWheel.setVisibleItems(5);
        yearWheel.setCyclic(true);
        yearWheel.addChangingListener(this);

        // updateMonthWheel builds the month adapter and returns its first month.
        // Calendar.MONTH is zero-based, hence the +1: e.g. May is 4, and with first month 3 the
        // index is 2, which shows 5.
        int monthFirst = updateMonthWheel();
        monthWheel.setCurrentItem(calendar.get(Calendar.MONTH) - monthFirst + 1);
        monthWheel.setVisibleItems(5);
        monthWheel.setCyclic(true);
        monthWheel.addChangingListener(this);

        int dayFirst = updateDayWheel();
        // The day index is the selected day minus the first offered day, e.g. day 25 with first
        // day 20 gives index 5.
        dayWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - dayFirst);
        dayWheel.setVisibleItems(5);
        dayWheel.setCyclic(true);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Only the year and month wheels register this listener, so a call that does not come from
        // the year wheel comes from the month wheel, and only the days need rebuilding.
        if (wheel.equals(yearWheel)) {
            updateMonthWheel();
            updateDayWheel();
        } else {
            updateDayWheel();
        }
    }

    /**
     * 更新月份列表
     */
    private int updateMonthWheel() {
        // Rebuilds the month adapter for the chosen year and keeps the old month if it is still
        // allowed. In the current year the months start at the current one: with May current, the
        // adapter is 5..12 and an old choice of 3 becomes 5 at index 0. In a later year, 3 stays
        // at index 2.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int year = Integer.valueOf(yearWheel.getViewAdapter().getItemText(yearWheel.getCurrentItem()).toString());
        int tempMonth = 1;
        // If reading the old month throws a NullPointerException, the default 1 stands and is then
        // raised to firstMonth.
        try {
            tempMonth = Integer.valueOf(monthWheel.getViewAdapter().getItemText(monthWheel.getCurrentItem()).toString());
        } catch (NullPointerException e) {
            LogUtil.debug("DeBug", "adapter is not initialize");
        }
        int firstMonth = year > currentYear ? 1 : currentMonth;
        //先更改adapter 在setcurrentitem
        monthWheel.setViewAdapter(new NumericWheelAdapter(getContext(), firstMonth, 12, textColor, textSize));
        int month = firstMonth > tempMonth ? firstMonth : tempMonth;
        monthWheel.setCurrentItem(month - firstMonth);
        return firstMonth;
    }

    private int updateDayWheel() {
        // In the current year and month the days start at today, otherwise at 1. The last day is
        // the real length of that month, e.g. 29 for February of a leap year.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int year = Integer.valueOf(yearWheel.getViewAdapter().getItemText(yearWheel.getCurrentItem()).toString());
        int month = Integer.valueOf(monthWheel.getViewAdapter().getItemText(monthWheel.getCurrentItem()).toString());
        int tempDay = 1;
        try {
            tempDay = Integer.valueOf(dayWheel.getViewAdapter().getItemText(dayWheel.getCurrentItem()).toString());
        } catch (NullPointerException e) {
            LogUtil.debug("DeBug", "adapter is not initialize");
        }
        //能够select的天数必须是今天之后的时间
        int firstDay = year > currentYear || month > currentMonth ? 1 : currentDay;
        Calendar c = Calendar.getInstance();
        // Day 1 is set first so that a current day such as the 31st cannot push a shorter month
        // into the next one when the fields are resolved.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.YEAR, year);
        int last = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        //先更改adapter 在setcurrentitem
        dayWheel.setViewAdapter(new NumericWheelAdapter(getContext(), firstDay, last, textColor, textSize));
        // The old day is clamped into firstDay..last, e.g. with first day 20 and an old day of 31
        // in a 30-day month, the result is 30 at index 10.
        int day = tempDay < firstDay ? firstDay : tempDay;
        day = day > last ? last : day;
        dayWheel.setCurrentItem(day - firstDay);

        return firstDay;
    }

    public Date getSelectedDate() {
        // Builds the date from the three wheel texts on a Calendar set to now, so the time of day
        // is the moment of the call. The month text is 1-based and is turned back into Calendar's
        // zero-based month.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, Integer.parseInt(yearWheel.getViewAdapter().getItemText(yearWheel.getCurrentItem()).toString()));
        c.set(Calendar.MONTH, Integer.parseInt(monthWheel.getViewAdapter().getItemText(monthWheel.getCurrentItem()).toString()) - 1);
        c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dayWheel.getViewAdapter().getItemText(dayWheel.getCurrentItem()).toString()));

        return c.getTime();
    }
}
