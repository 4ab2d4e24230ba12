/*
 * Base class for records that carry a numeric id and a string key, mapped from JSON by Gson and
 * passed as a Parcelable. Its constructors are package-private, so only classes in this package
 * can extend it. A subclass's writeToParcel and its Parcel constructor must call this class first,
 * so that id and key stay first in the parcel and in the same order.
 */
package com.iflytek.hi_panda_parent.controller.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 带记录ID和键值的抽象实体类
 */
public abstract class KeyedEntity implements Parcelable {

    @SerializedName("id")
    private long id;
    // 键值, 用于标识具体的记录
    @SerializedName("key")
    private String key;

    /**
     * 构造函数
     */
    KeyedEntity() {
    }

    /**
     * 获取记录ID
     *
     * @return 记录ID
     */
    public long getId() {
        return id;
    }

    /**
     * 获取键值
     *
     * @return 键值
     */
    public String getKey() {
        return key;
    }

    /**
     * 设置记录ID
     *
     * @param id 记录ID
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * 设置键值
     *
     * @param key 键值
     */
    public void setKey(String key) {
        this.key = key;
    }

    /*************************************************************************************************************************************************************************************************************
     * Parcelable
     ************************************************************************************************************************************************************************************************************/

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is written before the key. The KeyedEntity(Parcel) constructor reads them back in
        // that same order, and subclasses append their own fields after these two.
        dest.writeLong(this.id);
        dest.writeString(this.key);
    }

    /**
     * 构造函数
     *
     * @param source 可包裹对象
     */
    KeyedEntity(Parcel source) {
        // Reads the values in the order writeToParcel wrote them; changing either side alone
        // misaligns every field that follows.
        this.id = source.readLong();
        this.key = source.readString();
    }
}
