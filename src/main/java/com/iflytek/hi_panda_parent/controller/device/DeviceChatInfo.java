/*
 * Holds one chat record as Gson maps it from JSON: raw text and URL, answer text, id and time. It
 * adds client-side fields for download progress, list selection and the saved file path, which
 * start as UnDownload, false and an empty string.
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceChatInfo implements Serializable
{
    /**
     * Download progress of the item at rawUrl as tracked on the client; the class never changes it
     * except through setState.
     */
    public enum State
    {
        UnDownload,
        DownLoading,
        DownFailed,
        DownSucceed
    }

    private static final long serialVersionUID = -54406169379748342L;

    @SerializedName("raw_text")
    private String rawText;

    @SerializedName("answer_text")
    private String answerText;

    @SerializedName("raw_url")
    private String rawUrl;

    @SerializedName("chat_id")
    private long chatId;

    @SerializedName("time")
    private String time;

    private State state = State.UnDownload;

    private boolean selected = false;

    private String localPath = "";

    public String getAnswerText()
    {
        return answerText;
    }

    public long getChatId()
    {
        return chatId;
    }

    public String getLocalPath()
    {
        return localPath;
    }

    public String getRawText()
    {
        return rawText;
    }

    public String getRawUrl()
    {
        return rawUrl;
    }

    /**
     * Identity is the chat id alone, so two records with the same id are equal even if their texts
     * or local state differ, and a set keeps only one of them.
     */
    @Override
    public boolean equals(Object obj)
    {
        if(obj instanceof DeviceChatInfo)
        {
            DeviceChatInfo another = (DeviceChatInfo)obj;

            return chatId == another.getChatId();
        }
        else
        {
            return false;
        }
    }

    public DeviceChatInfo.State getState()
    {
        return state;
    }

    public String getTime()
    {
        return time;
    }

    /**
     * Boxes the id and uses Long.hashCode, which XORs the high and low 32 bits, so equal ids
     * always hash alike as equals requires.
     */
    @Override
    public int hashCode()
    {
        return ((Long)chatId).hashCode();
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setAnswerText(String answerText)
    {
        this.answerText = answerText;
    }

    public void setChatId(long chatId)
    {
        this.chatId = chatId;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public void setLocalPath(String localPath)
    {
        this.localPath = localPath;
    }

    public void setRawText(String rawText)
    {
        this.rawText = rawText;
    }

    public void setRawUrl(String rawUrl)
    {
        this.rawUrl = rawUrl;
    }

    public void setState(DeviceChatInfo.State state)
    {
        this.state = state;
    }

    public void setTime(String time)
    {
        this.time = time;
    }
}
