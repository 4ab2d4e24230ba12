/*
 * Wraps a dated list of TaskInfo entries mapped from the JSON keys date and task_list; both fields
 * start non-null, holding the creation time and an empty list until assigned.
 */
package com.iflytek.hi_panda_parent.controller.task;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class TaskList implements Serializable {
    @SerializedName("date")
    private java.util.Date date = new java.util.Date();
    @SerializedName("task_list")
    private ArrayList<TaskInfo> taskList = new ArrayList<>();

    public Date getDate() {
        return date;
    }

    public ArrayList<TaskInfo> getTaskList() {
        return taskList;
    }
}
