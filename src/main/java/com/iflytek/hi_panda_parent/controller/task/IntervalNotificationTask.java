/*
 * Adds an integer interval to the notification task, inheriting its text and its type code 2;
 * TaskInfoAdapter maps code 2 to NotificationTask, not to this subclass. Parceling appends the
 * interval after everything NotificationTask writes, and this class's own CREATOR must be used to
 * read it back.
 */
package com.iflytek.hi_panda_parent.controller.task;

import android.os.Parcel;
import android.os.Parcelable;

public class IntervalNotificationTask extends NotificationTask implements Parcelable {

    private int interval;

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.interval);
    }

    public IntervalNotificationTask(){
    }

    private IntervalNotificationTask(Parcel in) {
        super(in);
        // Read last because writeToParcel appends it after the parent's data.
        this.interval = in.readInt();
    }

    public static final Creator<IntervalNotificationTask> CREATOR = new Creator<IntervalNotificationTask>() {
        @Override
        public IntervalNotificationTask createFromParcel(Parcel source) {
            return new IntervalNotificationTask(source);
        }

        @Override
        public IntervalNotificationTask[] newArray(int size) {
            return new IntervalNotificationTask[size];
        }
    };
}
