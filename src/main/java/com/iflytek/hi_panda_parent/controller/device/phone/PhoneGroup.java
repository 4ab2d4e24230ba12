/*
 * Holds one contact's phone numbers as a list of ContactPhone entries, each looked up by an
 * integer tag, with the default number marked by a flag of 1. It maps to JSON through Gson field
 * names and crosses process boundaries as a Parcelable. equals and hashCode rest on the group id
 * alone.
 */
package com.iflytek.hi_panda_parent.controller.device.phone;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 通讯录中包含同一个联系人的多个电话，共同组成一个组
 */

public class PhoneGroup implements Parcelable {


    @SerializedName("id")
    private String groupId;

    @SerializedName("name")
    private String groupName;

    @SerializedName("phone_list")
    private ArrayList<ContactPhone> phones = new ArrayList<>();

    /**
     * Reads in the order writeToParcel writes: id, name, then the phone list; the two must change
     * together.
     */
    protected PhoneGroup(Parcel in) {

        groupId = in.readString();
        groupName = in.readString();

        phones = in.readArrayList(ContactPhone.class.getClassLoader());

    }

    public PhoneGroup() {
    }

    /**
     * Gives the new group a random id as an uppercase UUID string; the list passed in is stored as
     * is, not copied.
     */
    public PhoneGroup(String groupName, ArrayList<ContactPhone> phones) {
        this.groupId = UUID.randomUUID().toString().toUpperCase();
        this.groupName = groupName;
        this.phones = phones;

    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public ArrayList<ContactPhone> getPhones() {
        return phones;
    }

    /**
     * Returns the number of the first entry flagged 1, or an empty string when none is.
     */
    public String getDefaultPhone() {
        for (ContactPhone phone : phones) {
            if (phone.getDefaultFlag() == 1) {
                return phone.getPhoneNumber();
            }
        }
        return "";

    }

    public boolean hasDefaultPhone() {

        for (ContactPhone phone : phones) {
            if (phone.getDefaultFlag() == 1) {
                return true;
            }
        }
        return false;


    }


    /**
     * Counts only entries with a non-empty number, so two entries with one blank count as a single
     * phone.
     */
    public boolean hasMultiplePhones() {

        int nonEmptyPhones = 0;
        for (ContactPhone phone : phones) {
            if (!TextUtils.isEmpty(phone.getPhoneNumber())) {
                nonEmptyPhones++;
            }
        }

        return nonEmptyPhones > 1 ? true : false;

    }

    public void setPhones(ArrayList<ContactPhone> phones) {
        this.phones = phones;
    }

    public String getPhoneNumber(int phoneTag) {

        return findPhone(phoneTag) == null ? "" : findPhone(phoneTag).getPhoneNumber();

    }

    /**
     * Creates, updates or removes the entry for phoneTag. An empty number removes an existing
     * entry and does nothing when none exists; a new entry for tag -1, marked as the default
     * number, gets 1 as its middle argument, any other tag 0.
     */
    public void setPhoneNumber(int phoneTag, String phoneNumber) {

        ContactPhone phone = findPhone(phoneTag);
        if (phone == null) {

            if (TextUtils.isEmpty(phoneNumber)) {

            } else {
                ContactPhone newPhone = null;

                if (phoneTag == -1) {  // 默认号码
                    newPhone = new ContactPhone(phoneTag, 1, phoneNumber);
                } else {
                    newPhone = new ContactPhone(phoneTag, 0, phoneNumber);
                }

                phones.add(newPhone);
            }

        } else {

            if (TextUtils.isEmpty(phoneNumber)) {
                phones.remove(phone);
            } else {
                phone.setPhoneNumber(phoneNumber);
            }
        }


    }


    public boolean isDefaultPhone(int phoneTag) {

        return findPhone(phoneTag) == null ? false : findPhone(phoneTag).getDefaultFlag() == 1;
    }

    /**
     * 设置默认号码
     */
    public void setDefaultPhone(int phoneTag) {

        // An unknown tag leaves every flag as it was; otherwise all other entries are cleared to 0
        // before the chosen one is set to 1.
        ContactPhone phone = findPhone(phoneTag);
        if (phone == null) {
            return;
        }

        // 将其他号码设为非默认
        for (ContactPhone p : phones) {
            if (p.getPhoneTag() != phoneTag) {
                ContactPhone curPhone = findPhone(p.getPhoneTag());
                curPhone.setDefaultFlag(0);
            }
        }

        // 设置指定Tag为默认号码
        phone.setDefaultFlag(1);

    }

    /**
     * Linear search returning the first entry with the tag, or null; every tag-based getter and
     * setter here goes through it.
     */
    public ContactPhone findPhone(int phoneTag) {

        for (ContactPhone phone : phones) {
            if (phone.getPhoneTag() == phoneTag) {
                return phone;
            }
        }

        return null;
    }


    public static final Creator<PhoneGroup> CREATOR = new Creator<PhoneGroup>() {
        @Override
        public PhoneGroup createFromParcel(Parcel in) {
            return new PhoneGroup(in);
        }

        @Override
        public PhoneGroup[] newArray(int size) {
            return new PhoneGroup[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(groupId);
        dest.writeString(groupName);

        dest.writeList(phones);

    }


    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        PhoneGroup other = (PhoneGroup) obj;
        // Groups with the same id are equal even if names or phones differ, and two groups whose
        // ids are both null are equal.
        return groupId != null ? groupId.equals(other.groupId) : other.groupId == null;

    }

    @Override
    public int hashCode() {
        return groupId != null ? groupId.hashCode() : 0;
    }
}
