/*
 * Describes one mode with a key, a name, a message and two icon URLs for its on and off states; it
 * is read from JSON and passed between Android components as a Parcelable. writeToParcel writes
 * the five strings in a fixed order. CREATOR rebuilds an object through the no-arg constructor and
 * readFromParcel, which reads them back in that same order.
 */
package com.iflytek.hi_panda_parent.controller.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 模式信息
 *
 */
public class ModeInfo implements Parcelable {

    /**
     * Starts from the empty-string defaults, then readFromParcel overwrites all five fields.
     */
    public static final Creator<ModeInfo> CREATOR = new Creator<ModeInfo>() {
        @Override
        public ModeInfo createFromParcel(Parcel parcel) {
            ModeInfo info = new ModeInfo();
            info.readFromParcel(parcel);
            return info;
        }

        @Override
        public ModeInfo[] newArray(int size) {
            return new ModeInfo[size];
        }
    };

    @SerializedName("key")
    private String key = "";

    @SerializedName("name")
    private String name = "";

    @SerializedName("msg")
    private String msg = "";

    @SerializedName("ico_url_on")
    private String icoUrlOn = "";

    @SerializedName("ico_url_off")
    private String icoUrlOff = "";

    /**
     * The order must mirror writeToParcel exactly: key, name, msg, icoUrlOn, icoUrlOff. Swapping
     * any two reads would put values into the wrong fields without raising an error.
     */
    private void readFromParcel(Parcel parcel) {
        key = parcel.readString();
        name = parcel.readString();
        msg = parcel.readString();
        icoUrlOn = parcel.readString();
        icoUrlOff = parcel.readString();
    }

    public String getIcoUrlOff() {
        return icoUrlOff;
    }

    public String getIcoUrlOn() {
        return icoUrlOn;
    }

    public String getKey() {
        return key;
    }

    public String getMsg() {
        return msg;
    }

    public String getName() {
        return name;
    }

    public void setIcoUrlOff(String icoUrlOff) {
        this.icoUrlOff = icoUrlOff;
    }

    public void setIcoUrlOn(String icoUrlOn) {
        this.icoUrlOn = icoUrlOn;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(key);
        parcel.writeString(name);
        parcel.writeString(msg);
        parcel.writeString(icoUrlOn);
        parcel.writeString(icoUrlOff);
    }
}
