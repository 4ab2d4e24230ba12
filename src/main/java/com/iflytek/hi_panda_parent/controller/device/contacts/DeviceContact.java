/*
 * Contact with a name and a list of phone entries, each with a tag index and a selected flag.
 * Lookups go through findPhone, which returns the first entry with a given tag, so when a tag
 * appears twice only the first entry counts. setPhone and setSelectedPhone append an entry when
 * the tag is missing. setPhoneNumber replaces the whole list, and setSelectedPhone sets the flag
 * to 0 on every entry with another tag.
 */
package com.iflytek.hi_panda_parent.controller.device.contacts;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.iflytek.hi_panda_parent.controller.device.phone.ContactPhone;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 设备通讯录中的联系人(状态码1604); 号码序号 0/1 为普通号码, -1 为短号, 选中的号码为设备拨打的号码
 */
public class DeviceContact implements Serializable {

    private static final long serialVersionUID = -3920157745812265530L;

    @SerializedName("name")
    private String name;

    /**
     * Starts empty because the declared no-arg constructor runs before Gson fills fields; a
     * contact without phone_list therefore has no entries.
     */
    @SerializedName("phone_list")
    private ArrayList<ContactPhone> phones = new ArrayList<>();

    public DeviceContact() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns "" when no entry has the tag; otherwise it returns the stored number as is, which
     * may itself be empty.
     */
    public String getPhone(int index) {
        ContactPhone phone = findPhone(index);
        return phone == null ? "" : phone.getPhoneNumber();
    }

    public void setPhone(int index, String number) {
        ContactPhone phone = findPhone(index);
        if (phone == null) {
            // A new entry starts unselected (flag 0): setPhone(-1, "123") on a contact without a
            // short number appends a tag -1 entry with flag 0.
            phones.add(new ContactPhone(index, 0, number));
        } else {
            phone.setPhoneNumber(number);
        }
    }

    /**
     * 选中的号码; 没有选中时返回第一个非空号码
     */
    public String getPhoneNumber() {
        // The first entry with flag 1 wins even when its number is empty, so an empty selected
        // short number returns "".
        for (ContactPhone phone : phones) {
            if (phone.getDefaultFlag() == 1) {
                return phone.getPhoneNumber();
            }
        }
        // The fallback follows list order, not tag order.
        for (ContactPhone phone : phones) {
            if (!TextUtils.isEmpty(phone.getPhoneNumber())) {
                return phone.getPhoneNumber();
            }
        }
        return "";
    }

    /**
     * 设置为只有一个普通号码并选中它
     */
    public void setPhoneNumber(String number) {
        phones = new ArrayList<>();
        // Tag 0 becomes selected, and any short or second number is dropped.
        phones.add(new ContactPhone(0, 1, number));
    }

    public String getNumber() {
        return getPhoneNumber();
    }

    /**
     * Entries with an empty number are not counted, so one real number plus an empty short number
     * gives false.
     */
    public boolean hasMultipleNumbers() {
        int count = 0;
        for (ContactPhone phone : phones) {
            if (!TextUtils.isEmpty(phone.getPhoneNumber())) {
                count++;
            }
        }
        return count > 1;
    }

    public boolean isPhoneSelected(int index) {
        ContactPhone phone = findPhone(index);
        return phone != null && phone.getDefaultFlag() == 1;
    }

    /**
     * 选中的号码存在且不为空
     */
    public boolean isSelectedPhoneValid() {
        for (ContactPhone phone : phones) {
            if (phone.getDefaultFlag() == 1) {
                return !TextUtils.isEmpty(phone.getPhoneNumber());
            }
        }
        return false;
    }

    public void setSelectedPhone(int index) {
        for (ContactPhone phone : phones) {
            // Only entries whose tag equals index end up with flag 1; all others get 0.
            phone.setDefaultFlag(phone.getPhoneTag() == index ? 1 : 0);
        }
        if (findPhone(index) == null) {
            // Selecting a tag that has no entry adds an empty selected entry. getPhoneNumber then
            // returns "" and isSelectedPhoneValid returns false.
            phones.add(new ContactPhone(index, 1, ""));
        }
    }

    /**
     * 名字在通讯录中唯一(重名会被拒绝), 页面间传递的副本按名字找回列表中的联系人
     */
    @Override
    public boolean equals(Object o) {
        // Equality uses the name alone: the same name with different numbers is equal, and two
        // null names are equal. hashCode follows the same rule.
        return o instanceof DeviceContact && TextUtils.equals(name, ((DeviceContact) o).name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    private ContactPhone findPhone(int index) {
        for (ContactPhone phone : phones) {
            if (phone.getPhoneTag() == index) {
                return phone;
            }
        }
        return null;
    }
}
