/*
 * Represents a phone message with the caller's number, a time value, text and a read flag; it
 * extends KeyedEntity, and its own parcel data comes after whatever KeyedEntity writes.
 * writeToParcel calls the parent first, then writes phone, time, content and isRead. The private
 * Parcel constructor calls super(parcel) first and reads the same four fields in the same order,
 * and CREATOR uses that constructor.
 */
package com.iflytek.hi_panda_parent.controller.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 电话留言消息
 *
 */

public class PhoneMessage extends KeyedEntity implements Parcelable {
    @SerializedName("phone")
    private String phone;        // 电话
    @SerializedName("time")
    private long time;        // 时间
    @SerializedName("content")
    private String content;   // 消息内容
    /**
     * Kept as the int from JSON rather than a boolean; getRead and setRead pass it through
     * unchanged.
     */
    @SerializedName("is_read")
    private int isRead; // 是否被读过

    public String getContent() {
        return content;
    }

    public int getRead() {
        return isRead;
    }

    public String getPhone() {
        return phone;
    }

    public long getTime() {
        return time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRead(int isRead) {
        this.isRead = isRead;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        // Must come first, because the parcel constructor reads the parent's part through
        // super(parcel) before these fields.
        super.writeToParcel(parcel, i);
        parcel.writeString(phone);
        parcel.writeLong(time);
        parcel.writeString(content);
        parcel.writeInt(isRead);
    }

    public static final Parcelable.Creator<PhoneMessage> CREATOR = new Parcelable.Creator<PhoneMessage>()
    {
        @Override
        public PhoneMessage createFromParcel(Parcel parcel)
        {
            return new PhoneMessage(parcel);
        }

        @Override
        public PhoneMessage[] newArray(int i)
        {
            return new PhoneMessage[i];
        }
    };

    /**
     * Leaves all four fields at Java defaults: null strings, zero time and a zero read flag.
     */
    public PhoneMessage()
    {

    }

    private PhoneMessage(Parcel parcel)
    {
        super(parcel);
        phone = parcel.readString();
        time = parcel.readLong();
        content = parcel.readString();
        isRead = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
