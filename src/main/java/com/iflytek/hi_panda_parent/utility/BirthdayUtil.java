/*
 * Turns dates into display strings. getAgeText gives a child's age in whole years with a localized
 * suffix, or a not-born or under-one-year text instead. formatBirthday formats a date as
 * yyyy-MM-dd and replaces the configured default birthday with a not-set text. All text comes from
 * string resources through the AppController context.
 */
package com.iflytek.hi_panda_parent.utility;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BirthdayUtil {

    /**
     * A null date returns an empty string, and a date after now returns the not-born text.
     * Example: born in year Y, month 6, day 10, and today is year Y+6, month 6, day 9. The same
     * month with 9 < 10 lowers 6 to 5.
     */
    public static String getAgeText(Date birthDate) {
        if (birthDate == null) {
            return "";
        }
        Calendar today = Calendar.getInstance();
        if (today.getTime().before(birthDate)) {
            return AppController.getInstance().getContext().getString(R.string.not_birth);
        }
        int nowYear = today.get(Calendar.YEAR);
        int nowMonth = today.get(Calendar.MONTH);
        int nowDayOfMonth = today.get(Calendar.DAY_OF_MONTH);
        // The same Calendar is reused for the birth date, so the current fields have to be read
        // before this call.
        today.setTime(birthDate);
        int birthYear = today.get(Calendar.YEAR);
        int birthMonth = today.get(Calendar.MONTH);
        int birthDayOfMonth = today.get(Calendar.DAY_OF_MONTH);

        int age = nowYear - birthYear;
        if (nowMonth < birthMonth || (nowMonth == birthMonth && nowDayOfMonth < birthDayOfMonth)) {
            age -= 1;
        }
        // An age of 0 means a birthday less than a year ago, which gets its own text instead of
        // "0".
        if (age < 1) {
            return AppController.getInstance().getContext().getString(R.string.less_than_one_year_old);
        }
        return age + AppController.getInstance().getContext().getString(R.string.age_year);
    }

    /**
     * Unlike getAgeText, there is no null branch here, so the date is required.
     */
    public static String formatBirthday(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String parentBirth = sdf.format(date);
        return getDisplayBirthday(parentBirth);
    }

    private static String getDisplayBirthday(String parentBirth) {
        String defaultBirth = AppController.getInstance().getContext().getString(R.string.default_parent_birthday);
        // The comparison is an exact string match, so the default resource must be written as
        // yyyy-MM-dd with the digits the default locale produces.
        if (defaultBirth.equals(parentBirth)) {
            return AppController.getInstance().getContext().getString(R.string.not_set);
        } else {
            return parentBirth;
        }
    }
}
