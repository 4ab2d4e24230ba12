/*
 * Holds one app's package name, display name, description and a numeric disturb-hint flag. Gson
 * maps it from JSON, and it passes between Android components as a Parcelable. The parcel
 * constructor reads fields in the same order that writeToParcel writes them, and CREATOR is what
 * Android uses to rebuild an instance from a Parcel.
 */
package com.iflytek.hi_panda_parent.controller.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 文件描述：应用信息实体类
 *
 */
public class AppInfo implements Parcelable {

    @SerializedName("pkg_name")
    private String pkgName = "";
    @SerializedName("app_name")
    private String appName = "";
    @SerializedName("describe")
    private String describe = "";
    /**
     * Kept as the raw int from JSON; isNeedDisturbHint turns it into a boolean.
     */
    @SerializedName("is_need_disturb_hint")
    private int needDisturbHint;

    private static final int NEED_DISTURB_TRUE = 1;
    private static final int NEED_DISTURB_FALSE = 0;

    public String getDescribe() {
        return describe;
    }

    public String getAppName() {
        return appName;
    }

    public int getNeedDisturbHint() {
        return needDisturbHint;
    }

    public String getPkgName() {
        return pkgName;
    }

    /**
     * Only the value 1 counts as true; 0 and any other number, such as 2 or -1, give false.
     */
    public boolean isNeedDisturbHint() {
        return needDisturbHint == NEED_DISTURB_TRUE;
    }


    public void setDescribe(final String describe) {
        this.describe = describe;
    }

    public void setAppName(final String appName) {
        this.appName = appName;
    }

    public void setNeedDisturbHint(final int needDisturbHint) {
        this.needDisturbHint = needDisturbHint;
    }

    public void setPkgName(final String pkgName) {
        this.pkgName = pkgName;
    }

    public AppInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pkgName);
        dest.writeString(this.appName);
        dest.writeString(this.describe);
        dest.writeInt(this.needDisturbHint);
    }

    /**
     * Must read the four fields in the order and types writeToParcel wrote them: three strings,
     * then an int. Changing one side without the other misaligns every later field.
     */
    protected AppInfo(Parcel in) {
        this.pkgName = in.readString();
        this.appName = in.readString();
        this.describe = in.readString();
        this.needDisturbHint = in.readInt();
    }

    public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel source) {
            return new AppInfo(source);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };
}
