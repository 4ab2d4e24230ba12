/*
 * Request body asking for pushes when a device property changes. Callers fill it through setters
 * and Gson serializes it, so it has no getters.
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述：设备信息变更推送请求类
 */
public class ObjectSubscription implements Serializable
{
    /** 设备唯一识别码。*/
    @SerializedName("object_id")
    private String objectId;
    /** 属性 key。*/
    @SerializedName("key")
    private String key;
    /** 标识码。*/
    @SerializedName("handle")
    private int handle;
    /** 推送到所要通知用户列表。*/
    @SerializedName("push_receiver_list")
    private ArrayList<String> pushReceiverList;

    public void setObjectId(String objectId)
    {
        this.objectId = objectId;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    /**
     * handle is a primitive, so it is written as 0 if never set. Unset strings and the list stay
     * null, and Gson omits them by default.
     */
    public void setHandle(int handle)
    {
        this.handle = handle;
    }

    public void setPushReceiverList(ArrayList<String> pushReceiverList)
    {
        this.pushReceiverList = pushReceiverList;
    }
}
