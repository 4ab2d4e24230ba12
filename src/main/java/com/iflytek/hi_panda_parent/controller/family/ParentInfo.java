/*
 * Describes one parent, with birthday, icon, id, nicknames, phone, role and sex read by Gson from
 * parent_* JSON keys. Every field has a non-null default, so the getters return empty strings, the
 * Normal role and Unknown sex until a setter or a JSON value replaces them. FamilyDetail's parent
 * list and ContactInfo both hold this type.
 */
package com.iflytek.hi_panda_parent.controller.family;

import com.google.gson.annotations.SerializedName;
import com.iflytek.hi_panda_parent.controller.shared.Sex;

import java.io.Serializable;
import java.util.Date;

/**
 *
 * 功能：家长信息
 */
public class ParentInfo implements Serializable {
    private static final long serialVersionUID = 4121974692411034928L;
    /**
     * 家长生日
     */
    @SerializedName("parent_birthday")
    private Date birthday = new Date(-1899, 0, 1);
    /**
     * 家长图标url
     */
    @SerializedName("parent_icon_url")
    private String iconUrl = "";
    /**
     * 家长id
     */
    @SerializedName("parent_id")
    private String parentId = "";
    /**
     * 家长昵称
     */
    @SerializedName("parent_nickname")
    private String nickname = "";
    /**
     * 家长在家庭中的昵称
     */
    @SerializedName("parent_nickname_in_family")
    private String nicknameInFamily = "";
    /**
     * 家长手机
     */
    @SerializedName("parent_phone")
    private String phone = "";
    /**
     * 家长角色
     */
    @SerializedName("parent_role")
    private FamilyRole role = FamilyRole.Normal;
    /**
     * 家长性别
     */
    @SerializedName("parent_sex")
    private Sex sex = Sex.Unknown;

    /**
     * Unless set, this is 1 January of year 1 in local time, because the deprecated Date
     * constructor adds 1900 to the year argument -1899, as in ChildInfo.
     */
    public Date getBirthday() {
        return birthday;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getNicknameInFamily() {
        return nicknameInFamily;
    }

    public String getParentId() {
        return parentId;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Unless set, this is Normal, the plain member role; Creator or Admin comes only from JSON or
     * setRole.
     */
    public FamilyRole getRole() {
        return role;
    }

    public Sex getSex() {
        return sex;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNicknameInFamily(String nicknameInFamily) {
        this.nicknameInFamily = nicknameInFamily;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRole(FamilyRole role) {
        this.role = role;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }

}
