/*
 * Describes one network check read from JSON, with its target, timeouts and help page. It also has
 * state and error fields that are set through setters after parsing.
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述：测试项
 */
public class NetworkTestItem implements Serializable
{
    @SerializedName("test_id")
    private long testId;
    @SerializedName("name")
    private String name = "";
    @SerializedName("type")
    private String type = "";
    @SerializedName("target")
    private String target = "";
    @SerializedName("timeouts")
    private ArrayList<Integer> timeouts = new ArrayList<>();
    @SerializedName("help_page")
    private String helpPage = "";

    /**
     * Starts at 0 and has no SerializedName, so Gson fills it only from a JSON key named exactly
     * state. Otherwise it keeps the value set here.
     */
    private int state = 0;
    private String error = "";

    public long getTestId()
    {
        return testId;
    }

    public String getName()
    {
        return name;
    }

    public String getType()
    {
        return type;
    }

    public String getTarget()
    {
        return target;
    }

    public int getState()
    {
        return state;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    public String getError()
    {
        return error;
    }

    public void setError(String error)
    {
        this.error = error;
    }

    /**
     * Returns the stored list itself, so any change the caller makes also changes this item.
     */
    public ArrayList<Integer> getTimeouts()
    {
        return timeouts;
    }

    public String getHelpPage()
    {
        return helpPage;
    }
}
