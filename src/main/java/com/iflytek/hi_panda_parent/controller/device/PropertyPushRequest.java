/*
 * Request body that pushes a new value for one device property key to the listed receivers. It is
 * built with setters and serialized by Gson.
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述：操作推送请求信息
 */
public class PropertyPushRequest implements Serializable
{
    /** 设备唯一识别码。*/
    @SerializedName("object_id")
    private String objectId;
    /** 属性值的key。*/
    @SerializedName("key")
    private String key;
    /** 对应key的属性值。*/
    @SerializedName("value")
    private Object value;
    /** 推送接收用户列表。*/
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
     * value is typed Object, so Gson writes it by its runtime type: an Integer becomes a JSON
     * number and a String becomes a JSON string.
     */
    public void setValue(Object value)
    {
        this.value = value;
    }

    public void setPushReceiverList(ArrayList<String> pushReceiverList)
    {
        this.pushReceiverList = pushReceiverList;
    }

}
