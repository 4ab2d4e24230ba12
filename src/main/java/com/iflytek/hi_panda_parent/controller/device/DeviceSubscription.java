/*
 * Serializable subscription naming an object id, a key, a handle mode and push receivers, with
 * Gson keys for JSON. A second set of setters writes the same four fields under other names.
 * Either set can fill an instance, and the getters return whichever value was set last.
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DeviceSubscription implements Serializable {
    private static final long serialVersionUID = -1070320806637482170L;

    // values for handle
    public final static int HANDLE_TYPE_0 = 0;

    public final static int HANDLE_TYPE_1 = 1;

    public final static int HANDLE_TYPE_2 =2;

    @SerializedName("handle")
    private int handle;
    @SerializedName("key")
    private String key;
    @SerializedName("object_id")
    private String objectId;
    @SerializedName("push_receiver_list")
    private ArrayList<String> pushReceiverList;

    public int getHandle() {
        return handle;
    }

    public String getKey() {
        return key;
    }

    public String getObjectId() {
        return objectId;
    }

    public ArrayList<String> getPushReceiverList() {
        return pushReceiverList;
    }

    public void setHandle(int handle) {
        this.handle = handle;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setPushReceiverList(ArrayList<String> pushReceiverList) {
        this.pushReceiverList = pushReceiverList;
    }

    // ~ 订阅的另一套叫法: 设备id即object_id, 指令码即key, 模式即handle, 参数即push_receiver_list
    public void setDeviceId(String deviceId) {
        this.objectId = deviceId;
    }

    public void setCommandId(String commandId) {
        this.key = commandId;
    }

    /**
     * Writes the same field as setHandle; the HANDLE_TYPE constants are the values defined for it.
     */
    public void setMode(int mode) {
        this.handle = mode;
    }

    /**
     * Stores the caller's list itself, in the same field that setPushReceiverList sets.
     */
    public void setParams(ArrayList<String> params) {
        this.pushReceiverList = params;
    }
}
