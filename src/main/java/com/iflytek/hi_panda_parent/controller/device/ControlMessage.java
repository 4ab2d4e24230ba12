/*
 * Carries one control command as JSON: the target object id, a key, a value of any type and the
 * list of receivers to push to. The second group of setters are aliases that write the same four
 * fields. Because setCode and setCommandId overwrite each other, whichever runs last decides the
 * key.
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 控制消息的实体
 *
 */

public class ControlMessage implements Serializable
{
    @SerializedName("object_id")
    private String objectId;
    @SerializedName("key")
    private String key;
    /**
     * Declared as Object so a command can carry a string, a number or a nested structure; its JSON
     * shape depends on what is put here.
     */
    @SerializedName("value")
    private Object value;
    /**
     * The setter stores the caller's list reference itself, so later changes to that list show up
     * here.
     */
    @SerializedName("push_receiver_list")
    private ArrayList<String> pushReceiverList;

    private static final long serialVersionUID = -8337194486679372893L;

    public String getKey()
    {
        return key;
    }

    public String getObjectId()
    {
        return objectId;
    }

    public ArrayList<String> getPushReceiverList()
    {
        return pushReceiverList;
    }

    public Object getValue()
    {
        return value;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public void setObjectId(String objectId)
    {
        this.objectId = objectId;
    }

    public void setPushReceiverList(ArrayList<String> pushReceiverList)
    {
        this.pushReceiverList = pushReceiverList;
    }

    public void setValue(Object value)
    {
        this.value = value;
    }

    // ~ 控制消息的另一套叫法: 设备id即object_id, 指令码即key, 内容即value, 接收者即push_receiver_list
    public void setDeviceId(String deviceId)
    {
        this.objectId = deviceId;
    }

    public void setCode(String code)
    {
        this.key = code;
    }

    public void setCommandId(String commandId)
    {
        this.key = commandId;
    }

    public void setContent(Object content)
    {
        this.value = content;
    }

    public void setTargetIds(ArrayList<String> targetIds)
    {
        this.pushReceiverList = targetIds;
    }
}
