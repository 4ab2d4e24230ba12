/*
 * Describes one on/off device setting that Gson fills from JSON and that Android passes between
 * components as a Parcelable. The Parcel constructor and writeToParcel must handle name, key and
 * the flag in the same order.
 */
package com.iflytek.hi_panda_parent.controller.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 描述：设备设置项
 */
public class DeviceSetting implements Parcelable
{
    @SerializedName("name")
    private String name;
    @SerializedName("key")
    private String key;
    @SerializedName("default")
    private int defaultValue;

    /**
     * Reads the fields in the exact order writeToParcel writes them. Reordering either side would
     * swap name and key.
     */
    protected DeviceSetting(Parcel in)
    {
        name = in.readString();
        key = in.readString();
        defaultValue = in.readInt();
    }

    public String getName()
    {
        return name;
    }

    public String getKey()
    {
        return key;
    }

    /**
     * Any nonzero stored value counts as set, so a 2 or -1 from the server reads as true.
     */
    public boolean isDefault()
    {
        return defaultValue != 0;
    }

    public void setDefault(boolean flag)
    {
        if (flag)
        {
            this.defaultValue = 1;
        }
        else
        {
            this.defaultValue = 0;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(name);
        dest.writeString(key);
        dest.writeInt(defaultValue);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Android needs this static field to rebuild instances from a Parcel.
     */
    public static final Creator<DeviceSetting> CREATOR = new Creator<DeviceSetting>()
    {
        @Override
        public DeviceSetting createFromParcel(Parcel in)
        {
            return new DeviceSetting(in);
        }

        @Override
        public DeviceSetting[] newArray(int size)
        {
            return new DeviceSetting[size];
        }
    };
}
