/*
 * Gson-mapped text with an integer lower and upper limit. Fields absent from the JSON keep the
 * constructor's zero limits and empty text.
 */
package com.iflytek.hi_panda_parent.controller.task;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TaskTextLimit implements Serializable{

    @SerializedName("lower_limit")
    private int lowerLimit;

    @SerializedName("upper_limit")
    private int upperLimit;

    @SerializedName("text")
    private String text;

    public TaskTextLimit(){
        lowerLimit = 0;
        upperLimit = 0;
        text = "";
    }

    public int getLowerLimit(){
        return lowerLimit;
    }

    public int getUpperLimit(){
        return upperLimit;
    }

    public String getText(){
        return text;
    }
}
