/*
 * Maps pages to months with position = (year − MIN_YEAR) × 12 + month − 1, which getYear and
 * getMonth invert. The adapter builds each page on demand as a CalendarPageView of 42 days and
 * removes it when ViewPager discards it. The height is forced to 6 rows. Page changes report the
 * year and month to CalendarView.onMonthPageSelected, and CalendarView in turn positions this
 * pager through getPosition.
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
 * 月视图，每页一个月，固定6行(42天)，从该月1日所在周的周日开始。
 */
public class MonthViewPager extends ViewPager {
    private static final int ROWS = 6;
    private CalendarView calendarView;

    public MonthViewPager(Context context) {
        super(context);
    }

    public MonthViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Until this is called, calendarView is null and onMeasure keeps the incoming height spec.
     */
    void setup(final CalendarView calendarView) {
        this.calendarView = calendarView;
        setAdapter(new MonthAdapter());
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                calendarView.onMonthPageSelected(getYear(position), getMonth(position));
            }
        });
    }

    static int getPosition(CalendarDay day) {
        // Example: March 2024 gives 24*12 + 3 − 1 = 290.
        return (day.getYear() - CalendarView.MIN_YEAR) * 12 + day.getMonth() - 1;
    }

    private static int getYear(int position) {
        // Example: position 290 gives year 2000 + 24 = 2024 and month 290 % 12 + 1 = 3.
        return CalendarView.MIN_YEAR + position / 12;
    }

    private static int getMonth(int position) {
        return position % 12 + 1;
    }

    /**
     * 重画已创建的各页，日程标记或选中日变化后调用
     */
    void refreshPages() {
        // The children are the page views the adapter has created, including kept offscreen pages.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (calendarView != null) {
            // Exactly six rows, whatever the parent offers; with 44dp rows that is 264dp.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(ROWS * calendarView.getItemHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private class MonthAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // 100 years × 12 months = 1200 pages.
            return (CalendarView.MAX_YEAR - CalendarView.MIN_YEAR + 1) * 12;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            int month = getMonth(position);
            CalendarDay first = new CalendarDay(getYear(position), month, 1);
            // Backs up to the Sunday on or before the 1st. A month can start at most 6 days in,
            // and 6 + 31 = 37 fits in 42 cells, so every page shows the whole month.
            CalendarDay start = first.addDays(-first.getWeek());
            ArrayList<CalendarDay> days = new ArrayList<>();
            for (int i = 0; i < ROWS * 7; i++) {
                days.add(start.addDays(i));
            }
            // The month is passed so that days from neighboring months are drawn dimmed.
            CalendarPageView view = new CalendarPageView(getContext(), calendarView, days, month);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Pages are not reused; a page is rebuilt when the pager returns to it.
            container.removeView((View) object);
        }
    }
}
