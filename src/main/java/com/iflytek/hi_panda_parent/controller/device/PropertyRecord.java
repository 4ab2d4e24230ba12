/*
 * Read-only record of the last change to a setting: its key, its current value, who set it and
 * when. Gson fills it.
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * 描述：某个设置项最近修改人信息类
 */
public class PropertyRecord implements Serializable
{
    /** 设置项的 key。*/
    @SerializedName("key")
    private String key;
    /** 设置项当前的值。*/
    @SerializedName("value")
    private Object value;
    /** 设置人ID。*/
    @SerializedName("setter_id")
    private String setterId;
    /** 设置时间戳。*/
    @SerializedName("set_time")
    private Date setTime;

    public String getKey()
    {
        return key;
    }

    /**
     * Because value is typed Object, Gson yields a String, Boolean, Double, list or map here, so a
     * JSON 1 comes back as 1.0.
     */
    public Object getValue()
    {
        return value;
    }

    public String getSetterId()
    {
        return setterId;
    }

    public Date getSetTime()
    {
        return setTime;
    }
}
