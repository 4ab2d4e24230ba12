/*
 * Parcelable data item with an id, object id, key, untyped value, setter id and set time, mapped
 * to JSON by Gson. CREATOR calls readFromParcel on a fresh instance. readFromParcel mirrors
 * writeToParcel field by field, including a presence flag written before the optional time.
 */
package com.iflytek.hi_panda_parent.controller.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class DeviceDataItem implements Parcelable {

    @SerializedName("id")
    private long id;
    @SerializedName("object_id")
    private String objectId;
    @SerializedName("key")
    private String key;
    /**
     * Held as Object because the value type is not fixed. Across a parcel it goes through
     * writeValue/readValue, which handle only the types Parcel supports.
     */
    @SerializedName("value")
    private Object value;
    @SerializedName("setter_id")
    private String setterId;
    @SerializedName("set_time")
    private Date setTime;

    public static final Creator<DeviceDataItem> CREATOR = new Creator<DeviceDataItem>() {
        @Override
        public DeviceDataItem createFromParcel(Parcel source) {
            DeviceDataItem ret = new DeviceDataItem();
            ret.readFromParcel(source);
            return ret;
        }

        @Override
        public DeviceDataItem[] newArray(int size) {
            return new DeviceDataItem[size];
        }
    };

    /**
     * Reads in writeToParcel's order: a long, two strings, the value, a string, then the time
     * flag. The time in milliseconds is read only when that flag is positive.
     */
    private void readFromParcel(Parcel source) {
        this.id = source.readLong();
        this.objectId = source.readString();
        this.key = source.readString();
        this.value = source.readValue(Object.class.getClassLoader());
        this.setterId = source.readString();
        // A flag of 1 means a long follows. With 0 no long was written, so reading one here would
        // consume whatever data comes next.
        if (source.readInt() > 0) {
            this.setTime = new Date(source.readLong());
        } else {
            this.setTime = null;
        }
    }

    public long getId() {
        return id;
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

    public void setId(long id) {
        this.id = id;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.objectId);
        dest.writeString(this.key);
        dest.writeValue(this.value);
        dest.writeString(this.setterId);
        // Writes 0 for a null time, and otherwise 1 followed by getTime() milliseconds, so a null
        // time survives the round trip.
        dest.writeInt(this.setTime == null ? 0 : 1);
        if (this.setTime != null) {
            dest.writeLong(this.setTime.getTime());
        }
    }
}
