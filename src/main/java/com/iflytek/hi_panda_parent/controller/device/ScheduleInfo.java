/*
 * Models one device schedule (reminder text, optional music, a date, a time of day and a repeat
 * rule) that travels to and from JSON through Gson and between Android components as a Parcelable.
 * A weekly schedule keeps its days in a seven-bit mask built from the weekday constants, and
 * repeatType marks a once-only schedule. isExpired, isActiveNow and isActiveWithinDay join date
 * and time into one moment parsed in AppConstants.TIME_ZONE and compare it with the current clock.
 * setEnabledAndAdjustDate rewrites date from the current day before switching status, and
 * readFromParcel must read fields in exactly the order writeToParcel writes them.
 */
package com.iflytek.hi_panda_parent.controller.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.app_const.AppConstants;
import com.iflytek.hi_panda_parent.utility.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ScheduleInfo implements Parcelable {
    public final static String DEFAULT_THEME = "notice";

    /**
     * Wire codes for repeat_type; isOnceRepeat treats any value other than 1 as weekly.
     */
    private static final int REPEAT_TYPE_WEEKLY = 0;
    private static final int REPEAT_TYPE_ONCE = 1;

    /**
     * Wire codes for status; isEnabled is true only for 1, so any other stored value counts as
     * disabled.
     */
    public static final int STATUS_ON = 1;
    public static final int STATUS_OFF = 0;

    /**
     * One bit per day with Sunday lowest: WORKDAYS 0x3E is 0x02+0x04+0x08+0x10+0x20 (Monday to
     * Friday), and ALL_DAYS 0x7F sets all seven bits.
     */
    public static final int SUNDAY = 0x01;
    public static final int MONDAY = 0x02;
    public static final int TUESDAY = 0x04;
    public static final int WEDNESDAY = 0x08;
    public static final int THURSDAY = 0x10;
    public static final int FRIDAY = 0x20;
    public static final int SATURDAY = 0x40;
    public static final int WORKDAYS = 0x3E;
    public static final int ALL_DAYS = 0x7F;

    /**
     * Indexed 0 for Sunday up to 6 for Saturday, so entry i equals 1 << i.
     */
    public static final int[] WEEKDAY_BITS = {
            SUNDAY,
            MONDAY,
            TUESDAY,
            WEDNESDAY,
            THURSDAY,
            FRIDAY,
            SATURDAY
    };

    /**
     * Shared by every instance; the static block below gives all three formatters
     * AppConstants.TIME_ZONE, so dates and times are read and written in that zone rather than the
     * device default.
     */
    private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private static final SimpleDateFormat DATE_FORMAT =  new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    static {
        TimeZone timeZone = AppConstants.TIME_ZONE;
        DATE_TIME_FORMAT.setTimeZone(timeZone);
        DATE_FORMAT.setTimeZone(timeZone);
        TIME_FORMAT.setTimeZone(timeZone);
    }

    @Expose
    @SerializedName("text")
    private String text;
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("music")
    private ResourceInfo music = new ResourceInfo();
    @Expose
    @SerializedName("repeat_type")
    private int repeatType;
    @Expose
    @SerializedName("repeat_weekday")
    private int repeatWeekday;
    @Expose
    @SerializedName("set_time")
    private String setTime;
    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("theme")
    private String theme = "";
    @Expose
    @SerializedName("time")
    private String time;
    /**
     * Carries no Gson annotations and is not written by ScheduleInfoSerializer, so it crosses only
     * through the parcel.
     */
    private ScheduleInfo.Type type;

    /**
     * A new schedule is weekly on Monday only, enabled, read-only, with empty text and a time five
     * minutes ahead.
     */
    public ScheduleInfo() {
        this.setTheme(DEFAULT_THEME);
        this.setRepeatType(REPEAT_TYPE_WEEKLY);
        this.setText("");
        Date date = new Date(System.currentTimeMillis() + 5 * 60L * 1000L);
        // Drops the seconds: created at 10:58:42, the schedule gets that day's date and time
        // "11:03:00".
        date.setSeconds(0);
        this.setDate(DateUtil.formatWithPattern(date, "yyyy-MM-dd"));
        this.setTime(DateUtil.formatWithPattern(date, "HH:mm:ss"));
        this.setRepeatWeekday(MONDAY);
        this.setStatus(STATUS_ON);
        this.setType(Type.DeviceReadOnly);
    }

    private long getScheduledMillis() {
        // Joins the two strings into "yyyy-MM-dd HH:mm:ss" and parses it in the schedule zone,
        // passing -1L as the default argument.
        return DateUtil.parseTime(this.date + " " + this.time, DATE_TIME_FORMAT, -1L);
    }

    /**
     * Sets bits without touching others and returns this for chaining: with MONDAY (0x02), adding
     * FRIDAY gives 0x22.
     */
    public ScheduleInfo addWeekday(int weekday) {
        this.repeatWeekday |= weekday;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Clears only the given bits: 0x22 minus MONDAY gives 0x20.
     */
    public ScheduleInfo removeWeekday(int weekday) {
        this.repeatWeekday &= ~weekday;
        return this;
    }

    /**
     * type is restored by ordinal, so reordering the Type constants changes which value comes
     * back.
     */
    private void readFromParcel(Parcel parcel) {
        this.theme = parcel.readString();
        this.status = parcel.readInt();
        this.repeatType = parcel.readInt();
        this.repeatWeekday = parcel.readInt();
        this.date = parcel.readString();
        this.time = parcel.readString();
        this.text = parcel.readString();
        this.music = parcel.readParcelable(ResourceInfo.class.getClassLoader());
        this.setTime = parcel.readString();
        this.type = Type.values()[parcel.readInt()];
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setOnce(boolean once) {
        if (once) {
            this.repeatType = REPEAT_TYPE_ONCE;
        } else {
            this.repeatType = REPEAT_TYPE_WEEKLY;
        }
    }

    public void setEnabled(boolean enabled) {
        if (enabled) {
            this.status = STATUS_ON;
        } else {
            this.status = STATUS_OFF;
        }
    }

    public void setEnabledAndAdjustDate(boolean enabled) {
        // Only a weekly schedule that is being enabled gets a new date; both values pass through
        // TIME_FORMAT, so only times of day are compared: at 21:00 a time of "08:30:00" moves the
        // date to tomorrow, while "22:00:00" keeps today.
        if (!this.isOnceRepeat() && enabled) {
            long now = System.currentTimeMillis();
            long MILLS_DAY = 24 * 60 * 60 * 1000L;
            // Both times of day are read in the schedule zone, so they compare within one day.
            long last24h = DateUtil.parseWithFormat(DateUtil.formatMillis(now, TIME_FORMAT), TIME_FORMAT).getTime();
            // If the time of day has already passed today, schedule for the next day
            if (DateUtil.parseWithFormat(this.time, TIME_FORMAT).getTime() < last24h) {
                // The comparison is strict, so a time equal to the current time of day keeps
                // today's date.
                now += MILLS_DAY;
            }
            // The date is formatted in the schedule zone; time itself is left unchanged.
            this.setDate(DateUtil.formatMillis(now, DATE_FORMAT));
        }
        // Status is set in every case, including when disabling or for once-only schedules whose
        // date is untouched.
        this.setEnabled(enabled);
    }

    public void setMusic(ResourceInfo musicInfo) {
        this.music = musicInfo;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public void setRepeatWeekday(int repeatWeekday) {
        this.repeatWeekday = repeatWeekday;
    }

    public void setSetTime(String setTime) {
        this.setTime = setTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(ScheduleInfo.Type type) {
        this.type = type;
    }

    public String getText() {
        return this.text;
    }

    public String getDate() {
        return this.date;
    }

    public ResourceInfo getMusic() {
        return this.music;
    }

    public int getRepeatType() {
        return this.repeatType;
    }

    public int getRepeatWeekday() {
        return this.repeatWeekday;
    }

    public String getSetTime() {
        return this.setTime;
    }

    public int getStatus() {
        return this.status;
    }

    public String getTheme() {
        return this.theme;
    }

    public String getTime() {
        return this.time;
    }

    public String getTimeShort() {
        // Cuts the seconds, e.g. "08:30:00" becomes "08:30"; if parsing returns null the stored
        // text is shown unchanged.
        Date date = DateUtil.parseWithPattern(this.time, "HH:mm:ss");
        if (date != null) {
            return DateUtil.formatWithPattern(date, "HH:mm");
        } else {
            return this.time;
        }
    }

    public Type getType() {
        return this.type;
    }

    public boolean isExpired() {
        // A once-only schedule is never reported as expired; a weekly one is expired as soon as
        // its date plus time lies before now.
        if (isOnceRepeat()) {
            return false;
        } else {
            return getScheduledMillis() < System.currentTimeMillis();
        }
    }

    public boolean isOnceRepeat() {
        return this.repeatType == REPEAT_TYPE_ONCE;
    }

    public boolean isEveryday() {
        // True only when all seven day bits are set, the same as the mask covering ALL_DAYS.
        return this.hasWeekday(MONDAY) && this.hasWeekday(TUESDAY)
                && this.hasWeekday(WEDNESDAY) && this.hasWeekday(THURSDAY)
                && this.hasWeekday(FRIDAY) && this.hasWeekday(SUNDAY)
                && this.hasWeekday(SATURDAY);
    }

    public boolean hasNoWeekday() {
        // Only the seven day bits are tested, so any higher bits in repeatWeekday are ignored.
        return !this.hasWeekday(MONDAY) && !this.hasWeekday(TUESDAY)
                && !this.hasWeekday(WEDNESDAY) && !this.hasWeekday(THURSDAY)
                && !this.hasWeekday(FRIDAY) && !this.hasWeekday(SATURDAY)
                && !this.hasWeekday(SUNDAY);
    }

    public boolean hasWeekday(int weekday) {
        // With a mask of several bits this is true if any one of them is set: hasWeekday(WORKDAYS)
        // is true when only FRIDAY is set.
        return (this.repeatWeekday & weekday) != 0;
    }

    public boolean isWorkdays() {
        // Monday to Friday must be set and both weekend bits clear: 0x3E gives true, 0x7F gives
        // false.
        return this.hasWeekday(MONDAY) && this.hasWeekday(TUESDAY)
                && this.hasWeekday(WEDNESDAY) && this.hasWeekday(THURSDAY)
                && this.hasWeekday(FRIDAY)
                && !this.hasWeekday(SATURDAY)
                && !this.hasWeekday(SUNDAY);
    }

    public boolean isEnabled() {
        return status == STATUS_ON;
    }

    public boolean isActiveNow() {
        // A once-only schedule only needs to be enabled; a weekly one must also have its date plus
        // time still in the future.
        boolean active = this.isEnabled();
        if (!isOnceRepeat()) {
            active = active && this.getScheduledMillis() > System.currentTimeMillis();
        }
        return active;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the format readFromParcel depends on; add or move fields in both
        // methods together.
        dest.writeString(this.theme);
        dest.writeInt(this.status);
        dest.writeInt(this.repeatType);
        dest.writeInt(this.repeatWeekday);
        dest.writeString(this.date);
        dest.writeString(this.time);
        dest.writeString(this.text);
        dest.writeParcelable(this.music, flags);
        dest.writeString(this.setTime);
        // type must be non-null here; the constructor starts it at DeviceReadOnly.
        dest.writeInt(this.type.ordinal());
    }

    public boolean isActiveWithinDay() {
        // For a weekly schedule this is true only when the scheduled moment is more than 24 hours
        // after now; a once-only one only needs to be enabled.
        boolean active = this.isEnabled();
        if (!isOnceRepeat()) {
            long MILLS_DAY = 24 * 60 * 60 * 1000L;
            active = active && this.getScheduledMillis() > System.currentTimeMillis() + MILLS_DAY;
        }
        return active;
    }

    public void setText(String text) {
        this.text = text;
    }

    public static final Creator<ScheduleInfo> CREATOR = new Creator<ScheduleInfo>() {
        @Override
        public ScheduleInfo createFromParcel(Parcel parcel) {
            // The constructor runs first, so defaults are computed from the current clock and then
            // every field is overwritten from the parcel.
            ScheduleInfo info = new ScheduleInfo();
            info.readFromParcel(parcel);
            return info;
        }

        @Override
        public ScheduleInfo[] newArray(int size) {
            return new ScheduleInfo[size];
        }
    };

    public static enum Type {
        DeviceReadOnly,
        DeviceReadWrite
    }
}
