/*
 * Indexes pages by whole weeks counted from FIRST_DAY, the Sunday on or before MIN_YEAR's Jan 1. A
 * page's position is the days from FIRST_DAY divided by 7, and its first day is FIRST_DAY plus 7 ×
 * position. WEEK_COUNT pages reach the week that holds MAX_YEAR's Dec 31. Pages are built on
 * demand as 7-day CalendarPageViews with month 0, and the height is forced to one row. Page
 * changes report the week's first day to CalendarView.onWeekPageSelected.
 */
package com.iflytek.hi_panda_parent.ui.view.CalendarView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * 周视图，每页一周(周日到周六)，第0页是MIN_YEAR年1月1日所在的周。
 */
public class WeekViewPager extends ViewPager {
    private static final CalendarDay FIRST_DAY;
    private static final int WEEK_COUNT;

    static {
        CalendarDay first = new CalendarDay(CalendarView.MIN_YEAR, 1, 1);
        // Uses the same backing up to Sunday as month pages, so week columns line up with the
        // month grid.
        FIRST_DAY = first.addDays(-first.getWeek());
        // The integer division gives the index of the last week, and the +1 turns it into a page
        // count.
        WEEK_COUNT = FIRST_DAY.daysTo(new CalendarDay(CalendarView.MAX_YEAR, 12, 31)) / 7 + 1;
    }

    private CalendarView calendarView;

    public WeekViewPager(Context context) {
        super(context);
    }

    public WeekViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setup(final CalendarView calendarView) {
        this.calendarView = calendarView;
        setAdapter(new WeekAdapter());
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                calendarView.onWeekPageSelected(getWeekStart(position));
            }
        });
    }

    static int getPosition(CalendarDay day) {
        // Example: a day 10 days after FIRST_DAY falls in page 1, which covers days 7 to 13.
        return FIRST_DAY.daysTo(day) / 7;
    }

    private static CalendarDay getWeekStart(int position) {
        // Example: position 1 starts at FIRST_DAY + 7 days.
        return FIRST_DAY.addDays(position * 7);
    }

    /**
     * 重画已创建的各页，日程标记或选中日变化后调用
     */
    void refreshPages() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (calendarView != null) {
            // Exactly one row high.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(calendarView.getItemHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private class WeekAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return WEEK_COUNT;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            CalendarDay start = getWeekStart(position);
            ArrayList<CalendarDay> days = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                days.add(start.addDays(i));
            }
            // Month 0 turns off other-month dimming, so every day of the week is drawn in normal
            // colors.
            CalendarPageView view = new CalendarPageView(getContext(), calendarView, days, 0);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
