/*
 * Carries a countdown timer's settings and running state, with usage limits per day, week, month,
 * year and in total, between Android components as a Parcelable. reset() sets the defaults and is
 * also what the no-arg constructor runs. writeToParcel and the Parcel constructor must keep the
 * same field order. getRemainingMillis combines the stored start time and duration with the
 * current clock.
 */
package com.iflytek.hi_panda_parent.controller.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;

public class CountdownInfo implements Parcelable {

    private int mode;

    private int repeatCount;

    private boolean active;

    private int progress;

    private long startMillis;   //启动计时器的时间点
    private int durationSeconds;

    private int dailyLimit;

    private int weeklyLimit;

    private int monthlyLimit;

    private int yearlyLimit;

    private int totalLimit;

    private String label;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in the exact order the Parcel constructor reads them; adding, removing or
     * reordering a field here without the same change there shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(mode);
        dest.writeInt(repeatCount);
        // The boolean goes out as one byte, 1 or 0, and is read back as true for any nonzero byte.
        dest.writeByte((byte) (active?1:0));
        dest.writeInt(progress);
        dest.writeLong(startMillis);
        dest.writeInt(durationSeconds);
        dest.writeInt(dailyLimit);
        dest.writeInt(weeklyLimit);
        dest.writeInt(monthlyLimit);
        dest.writeInt(yearlyLimit);
        dest.writeInt(totalLimit);
        dest.writeString(label);
    }

    /**
     * Restores defaults: -1 for repeat count and duration, 9999 for each limit, inactive, zero
     * progress and start time, and an empty label.
     */
    public void reset(){
        mode = 1;
        repeatCount = -1;
        active = false;
        progress = 0;
        startMillis = 0;
        durationSeconds = -1;
        dailyLimit = 9999;
        weeklyLimit = 9999;
        monthlyLimit = 9999;
        yearlyLimit = 9999;
        totalLimit = 9999;
        label = "";
    }

    public CountdownInfo(){
        reset();
    }

    protected CountdownInfo(Parcel in) {
        this.mode = in.readInt();
        this.repeatCount = in.readInt();
        this.active = (in.readByte()!=0);
        this.progress = in.readInt();
        this.startMillis = in.readLong();
        this.durationSeconds = in.readInt();
        this.dailyLimit = in.readInt();
        this.weeklyLimit = in.readInt();
        this.monthlyLimit = in.readInt();
        this.yearlyLimit = in.readInt();
        this.totalLimit = in.readInt();
        this.label = in.readString();
    }

    public static final Creator<CountdownInfo> CREATOR = new Creator<CountdownInfo>() {
        @Override
        public CountdownInfo createFromParcel(Parcel source) {
            return new CountdownInfo(source);
        }

        @Override
        public CountdownInfo[] newArray(int size) {
            return new CountdownInfo[size];
        }
    };

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setActive(boolean isActive){
        this.active = isActive;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setStartMillis(long startMillis) {
        this.startMillis = startMillis;
    }

    public void setDurationSeconds(int durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    /**
     * A negative result means the end time has passed. Multiplying by 1000L keeps the arithmetic
     * in long, so large durations do not overflow int. Example: started at 1,000,000 ms with 60 s,
     * at 1,030,000 ms it returns 30,000.
     */
    public long getRemainingMillis() {
        return startMillis + durationSeconds * 1000L - System.currentTimeMillis();
    }

    public int getDailyLimit() {
        return dailyLimit;
    }

    public void setDailyLimit(int dailyLimit) {
        this.dailyLimit = dailyLimit;
    }

    public void setWeeklyLimit(int weeklyLimit) {
        this.weeklyLimit = weeklyLimit;
    }

    public void setMonthlyLimit(int monthlyLimit) {
        this.monthlyLimit = monthlyLimit;
    }

    public void setYearlyLimit(int yearlyLimit) {
        this.yearlyLimit = yearlyLimit;
    }

    public int getTotalLimit() {
        return totalLimit;
    }

    public void setTotalLimit(int totalLimit) {
        this.totalLimit = totalLimit;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Picks the label by repeat count. Below 0 gives an empty string, 0 to 4 gives the fixed play
     * text, and 5 or more fills the count into the repeat-times format, e.g. 7 is inserted into
     * that string. Both strings come from the app's resources through the application context.
     */
    public String getDisplayLabel(){
        if(repeatCount < 0){
            return "";
        }else if(repeatCount < 5){
            return AppController.getInstance().getAppContext().getString(R.string.count_down_music_play);
        }else{
            return String.format(AppController.getInstance().getAppContext().getString(R.string.count_down_music_repeat_times), repeatCount);
        }
    }
}
