/*
 * Describes a playable resource by name, URL, numeric source type, source name and id. It can be
 * built by Gson, by constructors, or from a Parcel through CREATOR. The source name can be derived
 * from the numeric type, either by the four-argument constructor or by resolveSource. Equality and
 * hashing depend only on resId and resSource, so the same resource with a different name or URL
 * counts as equal.
 */
package com.iflytek.hi_panda_parent.controller.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 资源信息类
 */
public class ResourceInfo implements Parcelable {

    /**
     * Creates an empty instance and then restores its fields with readFromParcel.
     */
    public static final Creator<ResourceInfo> CREATOR = new Creator<ResourceInfo>() {
        @Override
        public ResourceInfo createFromParcel(Parcel source) {
            ResourceInfo resourceInfo = new ResourceInfo();
            resourceInfo.readFromParcel(source);
            return resourceInfo;
        }

        @Override
        public ResourceInfo[] newArray(int size) {
            return new ResourceInfo[size];
        }
    };
    // 资源名
    @SerializedName("name")
    private String name = "";
    // 播放url
    @SerializedName("url")
    private String url = "";
    /**
     * The 4-argument constructor and resolveSource derive source from this value.
     */
    @SerializedName("res_source")
    // 资源类型(1:obsalin, 3:讯飞资源, 4:考拉)
    private int resSource = 0;
    // 来源(obsalin, ifly:讯飞资源, kaola:考拉, 其他类型为空字符串)
    @SerializedName("source")
    private String source = "";
    @SerializedName("res_id")
    private String resId = "";

    /**
     * 构造函数
     */
    public ResourceInfo() {
    }

    /**
     * 构造函数
     *
     * @param name      资源名
     * @param url       播放url
     * @param resSource 资源类型
     * @param resId     资源ID
     */
    public ResourceInfo(String name, String url, int resSource, String resId) {
        this.name = name;
        this.url = url;
        this.resSource = resSource;
        this.resId = resId;
        // Derives source from resSource instead of taking it as an argument. For example,
        // resSource 3 gives the second mapped name, and 2 gives "".
        source = sourceNameOf(resSource);
    }

    /**
     * 构造函数
     *
     * @param name      资源名
     * @param url       播放url
     * @param resSource 资源类型
     * @param source    来源
     * @param resId     资源ID
     */
    public ResourceInfo(String name, String url, int resSource, String source, String resId) {
        this.name = name;
        this.url = url;
        this.resSource = resSource;
        // Keeps the given source as is, even when it does not match what resSource would map to.
        this.source = source;
        this.resId = resId;
    }

    /**
     * 获取资源名
     *
     * @return 资源名
     */
    public String getName() {
        return name;
    }

    /**
     * 获取资源ID
     *
     * @return 资源ID
     */
    public String getResId() {
        return resId;
    }

    /**
     * 获取资源类型
     *
     * @return 资源类型
     */
    public int getResSource() {
        return resSource;
    }

    /**
     * 获取来源
     *
     * @return 来源
     */
    public String getSource() {
        return source;
    }

    /**
     * 获取url
     *
     * @return url
     */
    public String getUrl() {
        return url;
    }

    /**
     * 设置资源名
     *
     * @param name 资源名
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 设置资源ID
     *
     * @param resId 资源ID
     */
    public void setResId(String resId) {
        this.resId = resId;
    }

    /**
     * 设置资源
     *
     * @param resSource 资源类型
     */
    public void setResSource(int resSource) {
        this.resSource = resSource;
    }

    /**
     * 设置来源
     *
     * @param source 来源
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * 设置url
     *
     * @param url url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 解析资源来源
     */
    public void resolveSource() {
        // Overwrites source with the name mapped from the current resSource, for example after
        // resSource has been changed or filled in by Gson.
        source = sourceNameOf(resSource);
    }

    /**
     * 获取资源来源
     *
     * @param source 资源类型
     * @return 解析后的资源来源
     */
    private String sourceNameOf(int source) {
        String retStr = "";
        // Only 1, 3 and 4 map to a name; every other value yields "".
        switch (source) {
            case 1:
                retStr = "obsalin";
                break;
            case 3:
                retStr = "ifly";
                break;
            case 4:
                retStr = "kaola";
                break;
            default:
                break;
        }
        return retStr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /*************************************************************************************************************************************************************************************************************
     * Parcelable
     ************************************************************************************************************************************************************************************************************/

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is name, url, resSource, resId, source. readFromParcel must read in
        // exactly this order.
        dest.writeString(name);
        dest.writeString(url);
        dest.writeInt(resSource);
        dest.writeString(resId);
        dest.writeString(source);
    }

    /**
     * 从包裹中读取资源信息
     *
     * @param source 可包裹对象
     */
    private void readFromParcel(Parcel source) {
        // Reads the fields in the same order writeToParcel wrote them; resId comes before source.
        name = source.readString();
        url = source.readString();
        resSource = source.readInt();
        resId = source.readString();
        this.source = source.readString();
    }

    @Override
    public boolean equals(Object object) {

        if (this == object) {
            return true;
        }

        if (object instanceof ResourceInfo) {
            ResourceInfo another = (ResourceInfo) object;
            String anotherResId = another.getResId() == null ? "" : another.getResId();
            // A null resId is treated as "", so null and "" ids with the same resSource are equal.
            // Name, url and source are ignored.
            return (resId == null ? "" : resId).equals(anotherResId) && (resSource == another.getResSource());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, with null treated as "", so equal objects always hash
        // alike. For example, resId "a" and resSource 3 give "a".hashCode() + "3".hashCode().
        return (resId == null ? "" : resId).hashCode() + String.valueOf(resSource).hashCode();
    }
}
