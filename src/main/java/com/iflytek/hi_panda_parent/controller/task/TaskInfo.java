/*
 * A task that Gson parses and screens pass around as a Parcelable, holding id, name, start time
 * and state, with the type left to subclasses. Several getters and setters are aliases over the
 * same name and start-time fields. The reminder checks combine the subclass, the done state, the
 * data store's ask-confirmed flag and the start time relative to now.
 */
package com.iflytek.hi_panda_parent.controller.task;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.iflytek.hi_panda_parent.framework.AppController;

import java.util.Calendar;
import java.util.Date;

/**
 * 任务
 */
public abstract class TaskInfo implements Parcelable {
    @SerializedName("task_id")
    private long taskId;

    /**
     * Gson fills the name from either "task_name" or "name".
     */
    @SerializedName(value = "task_name", alternate = {"name"})
    private String taskName;

    @SerializedName("start_time")
    private Date startTime = new Date();

    @SerializedName("task_state")
    private int taskState;


    public TaskInfo() {

    }

    /**
     * Reads fields in the exact order writeToParcel writes them; a subclass's own fields must come
     * after these in both methods.
     */
    public TaskInfo(Parcel in) {
        taskId = in.readLong();
        taskName = in.readString();
        if (in.readInt() > 0) {
            startTime = new Date(in.readLong());
        } else {
            startTime = null;
        }
        taskState = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.taskId);
        dest.writeString(this.taskName);
        // A 0/1 flag precedes the time so a null start survives the round trip; the reader
        // restores null on 0.
        dest.writeInt(startTime == null ? 0 : 1);
        if (startTime != null) {
            dest.writeLong(this.startTime.getTime());
        }
        dest.writeInt(taskState);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getTaskId() {
        return taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public long getId() {
        return taskId;
    }

    public String getName() {
        return taskName;
    }

    public void setName(String name) {
        this.taskName = name;
    }

    public String getTitle() {
        return taskName;
    }

    public void setTitle(String title) {
        this.taskName = title;
    }

    public Date getStartDate() {
        return startTime;
    }

    public void setStartDate(Date startDate) {
        this.startTime = startDate;
    }

    public Date getDateTime() {
        return startTime;
    }

    /**
     * 任务类型：0 专辑，1 模板，2 通知
     */
    public abstract int getTaskType();

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    /**
     * Only state 1 counts as done; any other value is open.
     */
    public boolean isDone() {
        return taskState == 1;
    }

    public boolean isCompleted() {
        return isDone();
    }

    /**
     * 十五分钟内开始的任务
     */
    private boolean isStartedRecently() {
        if (startTime == null) {
            return false;
        }
        // The cutoff is now minus 15 minutes, and the zero millisecond and second adds change
        // nothing: with now at 10:20 the cutoff is 10:05, so a 10:06 start is recent.
        int mins = 15;
        Calendar startTime = Calendar.getInstance();
        startTime.add(Calendar.MILLISECOND, (int) 0);
        startTime.add(Calendar.SECOND, (int) 0);
        startTime.add(Calendar.MINUTE, (int) -mins);
        return this.startTime.after(startTime.getTime());
    }

    /**
     * 一小时内开始的任务
     */
    public boolean isStartedWithinHour() {
        if (startTime == null) {
            return false;
        }
        Calendar startTime = Calendar.getInstance();
        // Cutoff is now minus one hour, e.g. 10:20 gives 9:20; a start in the future also passes.
        startTime.add(Calendar.HOUR_OF_DAY, -1);
        return this.startTime.after(startTime.getTime());
    }

    /**
     * 状态为新开始且没有提示过的任务
     */
    public boolean isUpcoming() {
        // Matches starts within the last 15 minutes (or later) that are remindable, not done and
        // not yet confirmed.
        return isRemindable() && !isDone() && !isDismissed() && isStartedRecently();
    }

    /**
     * 一小时内开始，当前状态为未完成，没有提示过的任务
     */
    public boolean isAskDue() {
        // Covers starts from 15 to 60 minutes ago, so a task never matches both this and
        // isUpcoming. Because after() is strict, a start exactly 15 minutes ago lands here.
        return isRemindable() && !isDone() && !isDismissed() && !isStartedRecently()
                && isStartedWithinHour();
    }

    /**
     * 需要询问是否完成的任务
     */
    public boolean isRemindNeeded() {
        return isAskDue();
    }

    /**
     * 是否可以提示
     */
    public boolean isRemindable() {
        // Only template and notification subclasses remind; other task types never do.
        return this instanceof TemplateTask || this instanceof NotificationTask;
    }

    /**
     * 是否已提示
     */
    private boolean isDismissed() {
        // Reads the app-wide data store on each call, so AppController must be set up first.
        return AppController.getInstance().getDataStore().isTaskAskConfirmed(taskId);
    }
}
