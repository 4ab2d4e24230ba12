/*
 * Holds the state of one filter and lets it travel between Android components as a Parcelable.
 * Values arrive one by one through the setters and are read back either raw or in display forms:
 * getLifePercent turns life into a percentage, getLifeText into a localized string and
 * getRemainingTime into milliseconds left. reset() restores every field to its placeholder, and
 * the no-argument constructor runs it. writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package com.iflytek.hi_panda_parent.controller.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 滤网
 *
 */
public class Filter implements Parcelable {
    /**
     * Placeholder that reset() gives to threshold, limit, warning, critical and cap, so a filter
     * that has received no values yet shows 9999 in each of them.
     */
    public static final int DEFAULT_VALUE = 9999;

    /**
     * Source-only annotation: the constants are plain ints, and the annotation only marks which
     * values status should take.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FilterStatus {
        int ENABLED = 0;
        int DISABLED = 1;
        int UPDATE = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FilterKind {
        int FIRST = 0;
        int SECOND = 1;
        int THIRD = 2;
        int FOURTH = 3;
    }


    @FilterStatus
    private int status;
    /**
     * A negative value means unknown; reset() sets -1, and getLifeText returns an empty string for
     * it.
     */
    private int life; // 滤网寿命
    private boolean enabled;
    private int usage;
    private long startTime;
    /**
     * Added to startTime, read as milliseconds, to give the end time that getRemainingTime uses.
     */
    private int duration; // unit:s
    private int limit;
    private int threshold;
    private int warning;
    private int critical;
    private int cap;
    private String label;


    public Filter() {
        reset();
    }

    @FilterStatus
    public int getStatus() {
        return status;
    }


    public void setCritical(int critical) {
        this.critical = critical;
    }

    public void setUsage(int usage) {
        this.usage = usage;
    }

    public int getLimit() {
        return limit;
    }

    /**
     * Maps life onto a curve. From 25 up the result is ten times the square root, rounded, so 25
     * gives 50 and 100 gives 100. Below 25 it is life doubled, so 24 gives 48 and the unknown
     * value -1 gives -2.
     */
    public int getLifePercent() {
        int percent;
        if (life >= 25) {
            percent = (int) Math.round(Math.sqrt(life) * 10);
        } else {
            percent = life * 2;
        }
        return percent;
    }

    public int getLife() {
        return life;
    }

    /**
     * Below 0 there is nothing to show. From 0 to 4 the used-up text replaces the number. From 5
     * up, life is passed as the single format argument of the filter_life_is string.
     */
    public String getLifeText() {
        if (life < 0) {
           return "";
        } else if (life < 5) {
            return AppController.getInstance().getContext().getString(R.string.filter_used_up);
        }
        return String.format(AppController.getInstance().getContext().getString(R.string.filter_life_is), life);
    }

    public int getCap() {
        return cap;
    }

    public int getWarning() {
        return warning;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Milliseconds until startTime plus duration seconds, going negative once that moment has
     * passed. duration is widened to long before it is multiplied, so large durations do not
     * overflow int. Example: startTime 1,000,000, duration 60 and now 1,030,000 give 30,000.
     */
    public long getRemainingTime() {
        return startTime + duration * 1000L - System.currentTimeMillis();
    }

    public int getThreshold() {
        return threshold;
    }

    public String getLabel() {
        return label;
    }

    public int getCritical() {
        return critical;
    }

    public int getUsage() {
        return usage;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Status 1 is DISABLED. The chained assignment sets all five limits to DEFAULT_VALUE. The
     * no-argument constructor calls this, so every fresh instance starts in this state.
     */
    public void reset() {
        status = 1;
        life = -1;
        enabled = false;
        usage = 0;
        startTime = 0;
        duration = -1;
        threshold = limit = warning = critical = cap = DEFAULT_VALUE;
        label = "";
    }

    public void setStatus(@FilterStatus int status) {
        this.status = status;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setLife(int life) {
        this.life = life;
    }

    public void setCap(int cap) {
        this.cap = cap;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setWarning(int warning) {
        this.warning = warning;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the Parcel constructor field for field; the boolean goes
        // out as one byte, 1 or 0.
        dest.writeInt(status);
        dest.writeInt(life);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeInt(usage);
        dest.writeLong(startTime);
        dest.writeInt(duration);
        dest.writeInt(threshold);
        dest.writeInt(limit);
        dest.writeInt(warning);
        dest.writeInt(critical);
        dest.writeInt(cap);
        dest.writeString(label);
    }

    public static final Parcelable.Creator<Filter> CREATOR = new Parcelable.Creator<Filter>() {
        @Override
        public Filter createFromParcel(Parcel source) {
            return new Filter(source);
        }

        @Override
        public Filter[] newArray(int size) {
            return new Filter[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; any byte other than 0 counts
     * as enabled.
     */
    protected Filter(Parcel in) {
        status = in.readInt();
        life = in.readInt();
        enabled = in.readByte() != 0;
        usage = in.readInt();
        startTime = in.readLong();
        duration = in.readInt();
        threshold = in.readInt();
        limit = in.readInt();
        warning = in.readInt();
        critical = in.readInt();
        cap = in.readInt();
        label = in.readString();
    }
}
