/*
 * Represents a task that carries a notification text, which Gson reads from the notification key
 * and TaskAlarmReceiver shows as the reminder message. Its type code is 2, and it parcels the
 * parent's fields first, then the text.
 */
package com.iflytek.hi_panda_parent.controller.task;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NotificationTask extends TaskInfo implements Parcelable {

    @SerializedName("notification")
    private String notification;

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    /**
     * Returns the same notification string as getNotification; no separate field backs it.
     */
    public String getTts() {
        return notification;
    }

    @Override
    public int getTaskType() {
        return 2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.notification);
    }

    public NotificationTask() {
    }

    /**
     * Public so the subclass IntervalNotificationTask can chain to it with super(in).
     */
    public NotificationTask(Parcel in) {
        super(in);
        this.notification = in.readString();
    }

    public static final Parcelable.Creator<NotificationTask> CREATOR = new Parcelable.Creator<NotificationTask>() {
        @Override
        public NotificationTask createFromParcel(Parcel source) {
            return new NotificationTask(source);
        }

        @Override
        public NotificationTask[] newArray(int size) {
            return new NotificationTask[size];
        }
    };
}
