/*
 * Pairs the shared TaskInfo data with a single integer status that also serves as the task type,
 * parcelling the superclass fields first and the status last.
 */
package com.iflytek.hi_panda_parent.controller.task;

import android.os.Parcel;
import android.os.Parcelable;

public class StatusTask extends TaskInfo implements Parcelable{
    /**
     * Stays -1 for tasks built with the no-argument constructor, since only the Parcel constructor
     * assigns it.
     */
    private int status = -1;

    public static final Creator<StatusTask> CREATOR = new Creator<StatusTask>() {
        @Override
        public StatusTask createFromParcel(Parcel source) {
            return new StatusTask(source);
        }

        @Override
        public StatusTask[] newArray(int size) {
            return new StatusTask[size];
        }
    };

    public StatusTask() {
    }

    @Override
    public int getTaskType() {
        return status;
    }

    private StatusTask(Parcel src) {
        super(src);

        this.status = src.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeInt(this.status);
    }


    @Override
    public int describeContents() {
        return 0;
    }
}
