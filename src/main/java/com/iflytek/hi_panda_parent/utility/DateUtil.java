/*
 * Formats and parses dates and durations for display, using the default locale and weekday, year,
 * month and day strings read through AppController's context. The parsing methods differ in how
 * they report failure: parse and parseWithFormat fall back to the current time, parseTime to a
 * default supplied by the caller, and parseAutoFormat to null. parseAutoFormat picks a pattern
 * from the input length, and formatChineseDate builds on it to produce year, month, day and
 * weekday text. The duration formatters turn a count of seconds into zero-padded clock strings
 * through padTwoDigits. The trailing methods are extra names that delegate to the main ones.
 */
package com.iflytek.hi_panda_parent.utility;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化辅助类
 */

public class DateUtil {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one: Sunday (1) maps to index 0 and Saturday (7) to
     * index 6. The order must therefore start with Sunday.
     */
    private static final int[] WEEKDAY_NAME_IDS = {
        R.string.sunday, R.string.monday, R.string.tuesday, R.string.wednesday, R.string.thursday, R.string.friday, R.string.saturday
    };

    /**
     * A new SimpleDateFormat is built on each call, so no formatter instance is shared between
     * callers. An invalid pattern throws IllegalArgumentException.
     */
    public static String format(Date date, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    public static String getWeekdayName(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the switch sees 0 to 6. The default
        // branch only handles values outside that range.
        switch (dayOfWeek - 1) {
            case 0:
                return AppController.getInstance().getContext().getString(R.string.week_sunday);
            case 1:
                return AppController.getInstance().getContext().getString(R.string.week_monday);
            case 2:
                return AppController.getInstance().getContext().getString(R.string.week_tuesday);
            case 3:
                return AppController.getInstance().getContext().getString(R.string.week_wednesday);
            case 4:
                return AppController.getInstance().getContext().getString(R.string.week_thursday);
            case 5:
                return AppController.getInstance().getContext().getString(R.string.week_friday);
            case 6:
                return AppController.getInstance().getContext().getString(R.string.week_saturday);
            default:
                return "";
        }
    }

    /**
     * On a ParseException the stack trace is printed and the current time is returned. A caller
     * cannot tell a failed parse from a parse that produced "now".
     */
    public static Date parse(String date, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        Date date1;
        try {
            date1 = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            date1 = new Date();
        }
        return date1;
    }

    /**
     * Falls back to the current time like parse, but prints nothing and takes a formatter from the
     * caller. SimpleDateFormat is not thread-safe, so one shared instance should not be used from
     * several threads at once.
     */
    public static Date parseWithFormat(String date, SimpleDateFormat format) {
        Date date1;
        try {
            date1 = format.parse(date);
        } catch (ParseException e) {
            date1 = new Date();
        }
        return date1;
    }

    /**
     * Returns epoch milliseconds, or defaultTime when the text does not parse.
     */
    public static long parseTime(String timeStr, SimpleDateFormat format, long defaultTime) {
        try {
            Date date = format.parse(timeStr);
            return date.getTime();
        } catch (ParseException e) {
            return defaultTime;
        }
     }

    // 按字符串长度选择格式解析
    public static Date parseAutoFormat(String dateStr) {
        // Returns null for empty input and for lengths that match no pattern. A null string throws
        // inside the try and is caught, so it also yields null. Time-only inputs of 8 or 5
        // characters (HH:mm:ss or HH:mm) parse to that time of day on the epoch day in the default
        // zone.
        Date date = null;
        try {
            if (!dateStr.isEmpty()) {
                if (dateStr.length() == 4) {
                    date = new SimpleDateFormat("yyyy", Locale.getDefault()).parse(dateStr);
                } else if (dateStr.length() == 7) {
                    date = new SimpleDateFormat("yyyy-MM", Locale.getDefault()).parse(dateStr);
                } else if (dateStr.length() == 10) {
                    date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(dateStr);
                } else if (dateStr.length() == 13) {
                    date = new SimpleDateFormat("yyyy-MM-dd HH", Locale.getDefault()).parse(dateStr);
                } else if (dateStr.length() == 16) {
                    date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(dateStr);
                } else if (dateStr.length() == 19) {
                    date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(dateStr);
                } else if (dateStr.length() == 8) {
                    date = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).parse(dateStr);
                } else if (dateStr.length() == 5) {
                    date = new SimpleDateFormat("HH:mm", Locale.getDefault()).parse(dateStr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Returns an empty string when parseAutoFormat gives null. Calendar months are zero-based, so
     * MONTH 2 is shown as 3. The weekday comes from WEEKDAY_NAME_IDS, which uses different string
     * resources from the week_* strings in getWeekdayName.
     */
    public static String formatChineseDate(String dateStr) {
        Calendar calendar = Calendar.getInstance();
        Date date = parseAutoFormat(dateStr);
        if (date == null) {
            return "";
        }
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR) + AppController.getInstance().getContext().getString(R.string.year)
                        + (calendar.get(Calendar.MONTH) + 1) + AppController.getInstance().getContext().getString(R.string.month)
                        + calendar.get(Calendar.DAY_OF_MONTH) + AppController.getInstance().getContext().getString(R.string.day) + " "
                        + AppController.getInstance().getContext().getString(WEEKDAY_NAME_IDS[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
    }

    /**
     * Compares year, month and day of month in the default time zone and ignores the time of day.
     * The same pair of instants can compare differently under different zones.
     */
    public static boolean isSameDay(Date now, Date other) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        Calendar otherCalendar = Calendar.getInstance();
        otherCalendar.setTime(other);
        return calendar.get(Calendar.YEAR) == otherCalendar.get(Calendar.YEAR)
                && calendar.get(Calendar.MONTH) == otherCalendar.get(Calendar.MONTH)
                && calendar.get(Calendar.DAY_OF_MONTH) == otherCalendar.get(Calendar.DAY_OF_MONTH);
    }

    public static String formatMillis(long timeMillis, SimpleDateFormat format) {
        return format.format(new Date(timeMillis));
    }

    /**
     * The duration is in seconds. Under an hour the hour field is fixed at 00, so 125 gives
     * 00:02:05. Above that, 3725 gives minute 62, then hour 1, minute 2 and second 5, which is
     * 01:02:05. From 360000 seconds (hour 100) the result is capped at 99:59:59.
     */
    public static String formatDurationHms(int duration) {
        if (duration <= 0) {
            return "00:00:00";
        } else {
            int minute = duration / 60;
            if (minute < 60) {
                int second = duration % 60;
                return "00:" + padTwoDigits(minute) + ":" + padTwoDigits(second);
            } else {
                int hour = minute / 60;
                if (hour > 99) {
                    return "99:59:59";
                } else {
                    minute %= 60;
                    int second = duration - hour * 3600 - minute * 60;
                    return padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":" + padTwoDigits(second);
                }
            }
        }
    }

    /**
     * Same as formatDurationHms, except that under an hour the hour field is dropped, so 125 gives
     * 02:05. The format therefore changes from mm:ss to hh:mm:ss at 3600 seconds.
     */
    public static String formatDurationMs(int duration) {
        if (duration <= 0) {
            return "00:00";
        } else {
            int minute = duration / 60;
            if (minute < 60) {
                int second = duration % 60;
                return padTwoDigits(minute) + ":" + padTwoDigits(second);
            } else {
                int hour = minute / 60;
                if (hour > 99) {
                    return "99:59:59";
                } else {
                    minute %= 60;
                    int second = duration - hour * 3600 - minute * 60;
                    return padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":" + padTwoDigits(second);
                }
            }
        }
    }

    /**
     * Shows only minutes and seconds within the current hour and drops whole hours: 3725 gives
     * hour 1, minute 2, second 5, and returns 02:05. The hour is computed only to derive the
     * seconds.
     */
    public static String formatDurationWrapped(int duration) {
        if (duration <= 0) {
            return "00:00";
        } else {
            int minute = duration / 60;
            int hour = minute / 60;
            minute %= 60;
            int second = duration - hour * 3600 - minute * 60;
            return padTwoDigits(minute) + ":" + padTwoDigits(second);
        }
    }

    /**
     * Adds a leading zero only for 0 to 9, so 7 becomes "07" and 42 stays "42". Negative values
     * are returned unpadded.
     */
    private static String padTwoDigits(int value) {
        return value >= 0 && value < 10 ? "0" + Integer.toString(value) : value + "";
    }

    // ~ 同一方法的其他调用名
    public static String formatDate(Date date, String format) { return format(date, format); }
    public static String formatWithPattern(Date date, String format) { return format(date, format); }
    public static Date parseWithPattern(String date, String format) { return parse(date, format); }
    public static String getDayOfWeek(Date date) { return getWeekdayName(date); }
}
