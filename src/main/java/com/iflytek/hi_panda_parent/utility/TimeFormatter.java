/*
 * Turns second counts into zero-padded clock strings and converts between Date objects and text
 * using a caller-given pattern in the default locale. Both duration formatters share padTwoDigits,
 * and getWeekdayName reads the seven day names from the app's string resources through
 * AppController.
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
 * 时间通用计算
 */
public class TimeFormatter {
    /**
     * 根据时长返回当前时长所表示的字符串
     *
     * @param duration 时长
     * @return 对应的小时, 分钟和时钟的字符串
     */
    public static String formatDuration(int duration) {
        // Zero or negative seconds give "00:00"; under an hour gives minutes and seconds, e.g. 125
        // gives 2 minutes and 5 seconds, "02:05".
        if (duration <= 0) {
            return "00:00";
        }

        int minutes = duration / 60;
        if (minutes < 60) {
            int seconds = duration % 60;
            return padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
        }

        // From one hour up there are three fields: 3725 gives 1 hour, 2 minutes, 5 seconds,
        // "01:02:05"; 360000 seconds or more (100 hours) is capped at "99:59:59".
        int hour = minutes / 60;
        if (hour > 99) {
            return "99:59:59";
        }

        minutes = minutes % 60;
        int second = duration - hour * 3600 - minutes * 60;
        return padTwoDigits(hour) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(second);
    }

    /**
     * 根据时长返回当前时长所表示的字符串
     *
     * @param duration 时长
     * @return 对应的分钟和秒的字符串
     */
    public static String formatDurationHms(int duration) {
        if (duration <= 0) {
            return "00:00";
        }

        // Hours are computed and then dropped from the output, so 3725 gives "02:05", the same as
        // 125.
        int minutes = duration / 60;
        int hour = minutes / 60;
        minutes = minutes % 60;
        int second = duration - hour * 3600 - minutes * 60;
        return padTwoDigits(minutes) + ":" + padTwoDigits(second);
    }

    /**
     * 补零, 使单个的输出为两位格式的
     *
     * @param src
     * @return 变换后的字符串.
     */
    private static String padTwoDigits(int src) {
        // Only 0 to 9 get a leading zero; 10 and above and negatives print as they are, e.g. 100
        // stays "100".
        return (src >= 0 && src < 10) ? ("0" + Integer.toString(src)) : ("" + src);
    }

    /**
     * 格式化日期
     *
     * @param date    日期对象
     * @param pattern 格式
     * @return 日期字符串
     */
    public static String formatDate(Date date, String pattern) {
        // A new formatter is built on each call, so calls share no SimpleDateFormat state.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
        return formatter.format(date);
    }

    /**
     * 字符串解析为日期
     *
     * @param text 字符串
     * @return 日期对象
     */
    public static Date parseDate(String text, String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
        Date date;
        try {
            date = formatter.parse(text);
        } catch (ParseException e) {
            // Unparsable text yields the current time instead of null, so a failed parse cannot be
            // told from a valid one by the result.
            date = new Date();
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 根据日期获取星期名称
     *
     * @param date
     * @return 星期名称
     */
    public static String getWeekdayName(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        String[] weekdayNames = new String[]{AppController.getInstance().getAppContext().getString(R.string.weekday_sunday),
                AppController.getInstance().getAppContext().getString(R.string.weekday_monday),
                AppController.getInstance().getAppContext().getString(R.string.weekday_tuesday),
                AppController.getInstance().getAppContext().getString(R.string.weekday_wednesday),
                AppController.getInstance().getAppContext().getString(R.string.weekday_thursday),
                AppController.getInstance().getAppContext().getString(R.string.weekday_friday),
                AppController.getInstance().getAppContext().getString(R.string.weekday_saturday),};
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
        // the array, which starts with Sunday.
        return weekdayNames[cal.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 格式化时间戳
     *
     * @param timestamp      时间戳
     * @param dateFormatter  日期的格式
     * @return               日期字符串
     */
    public static String formatTimestamp(long timestamp, SimpleDateFormat dateFormatter) {
        // The timestamp is milliseconds since the epoch, as Date(long) expects, and the caller's
        // formatter is used as given.
        return dateFormatter.format(new Date(timestamp));
    }
}
