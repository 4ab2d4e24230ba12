/*
 * Serializable record of one contact phone number with its tag and default flag, mapped by Gson to
 * phone_tag, default_flag and phone_number. Every field has a plain getter and setter, so callers
 * can edit an instance in place before passing it on.
 */
package com.iflytek.hi_panda_parent.controller.device.phone;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 联系人的一个电话; phoneTag 0/1 为普通号码, -1 为短号, defaultFlag 为 1 时是默认拨打的号码
 */
public class ContactPhone implements Serializable {

    /**
     * A fixed version ID keeps instances written by Java serialization readable after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 5217384610923457211L;

    @SerializedName("phone_tag")
    private int phoneTag;

    @SerializedName("default_flag")
    private int defaultFlag;

    @SerializedName("phone_number")
    private String phoneNumber;

    public ContactPhone() {
    }

    public ContactPhone(int phoneTag, int defaultFlag, String phoneNumber) {
        this.phoneTag = phoneTag;
        this.defaultFlag = defaultFlag;
        this.phoneNumber = phoneNumber;
    }

    public int getPhoneTag() {
        return phoneTag;
    }

    public void setPhoneTag(int phoneTag) {
        this.phoneTag = phoneTag;
    }

    public int getDefaultFlag() {
        return defaultFlag;
    }

    public void setDefaultFlag(int defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
