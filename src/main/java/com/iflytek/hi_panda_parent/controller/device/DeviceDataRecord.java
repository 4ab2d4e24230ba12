/*
 * Serializable record of one keyed value for an object, with who set it and when and who read it
 * and when, named for Gson by the snake-case keys in the annotations.
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class DeviceDataRecord implements Serializable {

    /**
     * A fixed serial version keeps serialized records readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 6069039824072312941L;

    @SerializedName("object_id")
    private String objectId;
    @SerializedName("key")
    private String key;
    /**
     * Untyped, so Gson fills it with whatever structure the JSON holds under "value", such as a
     * string, number, map or list. Callers must check its runtime type.
     */
    @SerializedName("value")
    private Object value;
    @SerializedName("setter_id")
    private String setterId;
    @SerializedName("set_time")
    private Date setTime;
    @SerializedName("getter_id")
    private String getterId;
    @SerializedName("get_time")
    private Date getTime;

    public Date getGetTime() {
        return getTime;
    }

    public String getGetterId() {
        return getterId;
    }

    public String getKey() {
        return key;
    }

    public String getObjectId() {
        return objectId;
    }

    public Date getSetTime() {
        return setTime;
    }

    public String getSetterId() {
        return setterId;
    }

    public Object getValue() {
        return value;
    }

    public void setGetTime(Date getTime) {
        this.getTime = getTime;
    }

    public void setGetterId(String getterId) {
        this.getterId = getterId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setSetTime(Date setTime) {
        this.setTime = setTime;
    }

    public void setSetterId(String setterId) {
        this.setterId = setterId;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
