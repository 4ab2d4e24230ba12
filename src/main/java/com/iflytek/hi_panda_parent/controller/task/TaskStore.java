/*
 * Pairs a date with a list of tasks; Gson writes them under date and task_list, and the class is
 * also Java-Serializable. The list elements are typed as TaskInfo.
 */
package com.iflytek.hi_panda_parent.controller.task;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class TaskStore implements Serializable {
    private static final long serialVersionUID = -4745637952215892491L;

    @SerializedName("date")
    private Date date;

    @SerializedName("task_list")
    private ArrayList<TaskInfo> taskList;

    public TaskStore() {
        // A new store is stamped with the current time and holds an empty list.
        this.date = new Date();
        this.taskList = new ArrayList<>();
    }

    public Date getDate() {
        return date;
    }

    public ArrayList<TaskInfo> getTaskList() {
        return taskList;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setTaskList(ArrayList<TaskInfo> taskList) {
        this.taskList = taskList;
    }
}
