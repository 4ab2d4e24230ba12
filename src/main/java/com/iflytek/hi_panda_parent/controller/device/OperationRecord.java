/*
 * Holds one operation history entry from JSON: an operation id and its list of content items.
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述：操作历史记录类
 */
public class OperationRecord implements Serializable
{
    /**
     * Both fields start non-null, so a record missing optid or content yields an empty string or
     * an empty list.
     */
    @SerializedName("optid")
    private String optId = "";
    @SerializedName("content")
    private ArrayList<OperationContentInfo> content = new ArrayList<>();

    public String getOptId()
    {
        return optId;
    }

    public void setOptId(String optId)
    {
        this.optId = optId;
    }

    public ArrayList<OperationContentInfo> getContent()
    {
        return content;
    }

    public void setContent(ArrayList<OperationContentInfo> content)
    {
        this.content = content;
    }
}
