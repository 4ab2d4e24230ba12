/*
 * Describes one child in a family as Gson reads it from JSON: id, nicknames, icon, birthday, role
 * and sex, each behind a plain getter and setter. Every field starts with a non-null default, so
 * an object made with new, or read from JSON that lacks a key, returns empty strings and default
 * values rather than null until a setter stores something else.
 */
package com.iflytek.hi_panda_parent.controller.family;

import com.google.gson.annotations.SerializedName;
import com.iflytek.hi_panda_parent.controller.shared.Sex;

import java.io.Serializable;
import java.util.Date;

/**
 *
 * 功能： 孩子信息
 */
public class ChildInfo implements Serializable {
    private static final long serialVersionUID = 8651450619331974880L;
    // 孩子生日
    @SerializedName("child_birthday")
    private Date birthday = new Date(-1899, 0, 1);
    // 孩子id
    @SerializedName("child_id")
    private String childId = "";
    // 孩子图标url
    @SerializedName("child_icon_url")
    private String iconUrl = "";
    // 孩子昵称
    @SerializedName("child_nickname")
    private String nickname = "";
    //孩子在家庭中的昵称
    @SerializedName("child_nickname_in_family")
    private String nicknameInFamily = "";
    // 孩子角色
    @SerializedName("child_role")
    private FamilyRole role = FamilyRole.ChildNormal;
    // 孩子性别
    @SerializedName("child_sex")
    private Sex sex = Sex.Unknown;

    /**
     * Unless set, this returns 1 January of year 1 in local time, because the field starts as new
     * Date(-1899, 0, 1) and the deprecated constructor adds 1900 to the year.
     */
    public Date getBirthday() {
        return birthday;
    }

    public String getChildId() {
        return childId;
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

    /**
     * Unless set, this is ChildNormal, the only FamilyRole constant for a child.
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

    public void setChildId(String childId) {
        this.childId = childId;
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

    public void setRole(FamilyRole role) {
        this.role = role;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }
}
