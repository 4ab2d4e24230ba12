/*
 * Holds one log row: its database id, a millisecond timestamp and the text content, with Gson
 * names given for time and content.
 */
package com.iflytek.hi_panda_parent.controller.log;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 日志条目
 */
public class LogEntry implements Serializable
{


    private static final long serialVersionUID = -386020879997942835L;

    @SerializedName("time")
    private long time;

    @SerializedName("content")
    private String content;

    /**
     * Zero until set from a database row; LogDao.insert ignores it and lets the table assign the
     * id.
     */
    private long id;

    public String getContent()
    {
        return content;
    }

    public long getId()
    {
        return id;
    }

    public long getTime()
    {
        return time;
    }


    public void setContent(String content)
    {
        this.content = content;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public void setTime(long time)
    {
        this.time = time;
    }
}
