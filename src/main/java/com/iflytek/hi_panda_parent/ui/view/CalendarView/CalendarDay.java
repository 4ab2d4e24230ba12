/*
 * Immutable date of year, 1-based month and day. Arithmetic goes through toCalendar, which builds
 * a local-time Calendar at noon, while ordering, equality and hashing all use the packed integer
 * from toKey.
 */
package com.iflytek.hi_panda_parent.ui.view.CalendarView;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 日历中的一天。month取1~12，getWeek()取0~6(周日为0)。
 */
public class CalendarDay implements Serializable {
    private final int year;
    private final int month;
    private final int day;

    public CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    static CalendarDay today() {
        return from(Calendar.getInstance());
    }

    static CalendarDay from(Calendar calendar) {
        // Calendar.MONTH is 0-based, hence the +1 here and the -1 in toCalendar.
        return new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /**
     * 星期，周日为0，周六为6
     */
    public int getWeek() {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); subtracting 1 gives 0 to 6.
        return toCalendar().get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * 取中午12点，避免夏令时影响按天计算
     */
    Calendar toCalendar() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes milliseconds and every other field, so two calls for the same day give
        // the same instant.
        calendar.clear();
        calendar.set(year, month - 1, day, 12, 0, 0);
        return calendar;
    }

    /**
     * 加减天数
     */
    CalendarDay addDays(int days) {
        Calendar calendar = toCalendar();
        // Calendar.add carries over month and year ends and accepts negative counts.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return from(calendar);
    }

    /**
     * 本日到other相差的天数，other在后为正
     */
    int daysTo(CalendarDay other) {
        long diff = other.toCalendar().getTimeInMillis() - toCalendar().getTimeInMillis();
        // Rounding absorbs a daylight-saving shift: a one-day span containing a 23-hour day gives
        // 23/24 of a day and rounds to 1.
        return (int) Math.round(diff / (24 * 60 * 60 * 1000.0));
    }

    private int toKey() {
        // Packs the date as decimal digits, year then two digits each for month and day, so
        // integer order equals date order; e.g. month 3, day 7 adds 307 to year times 10000.
        return year * 10000 + month * 100 + day;
    }

    public boolean isBefore(CalendarDay other) {
        return toKey() < other.toKey();
    }

    public boolean isAfter(CalendarDay other) {
        return toKey() > other.toKey();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CalendarDay)) {
            return false;
        }
        return toKey() == ((CalendarDay) o).toKey();
    }

    @Override
    public int hashCode() {
        // Uses the same key as equals, so equal days hash alike.
        return toKey();
    }

    @Override
    public String toString() {
        return year + "-" + month + "-" + day;
    }
}
