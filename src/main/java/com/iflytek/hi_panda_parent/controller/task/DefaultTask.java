/*
 * Holds any task whose task_type is not 0, 1 or 2, the fallback case in TaskInfoAdapter, and keeps
 * that type code in a settable field instead of returning a constant; it parcels the parent's
 * fields followed by the type code.
 */
package com.iflytek.hi_panda_parent.controller.task;

import android.os.Parcel;
import android.os.Parcelable;

public class DefaultTask extends TaskInfo implements Parcelable {

    private int taskType;

    @Override
    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public DefaultTask() {
        // Starts at -1 until setTaskType assigns a code.
        this.taskType = -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.taskType);
    }

    private DefaultTask(Parcel in) {
        super(in);
        this.taskType = in.readInt();
    }

    public static final Parcelable.Creator<DefaultTask> CREATOR = new Parcelable.Creator<DefaultTask>() {
        @Override
        public DefaultTask createFromParcel(Parcel source) {
            return new DefaultTask(source);
        }

        @Override
        public DefaultTask[] newArray(int size) {
            return new DefaultTask[size];
        }
    };
}
