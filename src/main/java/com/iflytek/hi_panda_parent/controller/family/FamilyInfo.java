/*
 * Summarizes one family for listing: its identity, name, icon, description, the creator's id,
 * nickname and phone, and the numbers of children, devices and parents as read from JSON. Unlike
 * FamilyDetail, it has no field initializers and no equals override. As a result, missing string
 * keys stay null, missing counts stay 0, and two instances compare by identity.
 */
package com.iflytek.hi_panda_parent.controller.family;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *
 * 功能：家庭信息
 */
public class FamilyInfo implements Serializable {
    private static final long serialVersionUID = -3196339675434267997L;
    /**
     * 孩子数量
     */
    @SerializedName("child_count")
    private int childCount;
    /**
     * 创建者 ID
     */
    @SerializedName("creator_parent_id")
    private String creatorId;
    /**
     * 创建者昵称
     */
    @SerializedName("creator_parent_nickname")
    private String creatorNickname;
    /**
     * 创建者手机号
     */
    @SerializedName("creator_phone")
    private String creatorPhone;
    /**
     * 描述
     */
    @SerializedName("family_descript")
    private String descript;
    /**
     * 设备数量
     */
    @SerializedName("device_count")
    private int deviceCount;
    /**
     * 家庭 ID
     */
    @SerializedName("family_id")
    private String familyId;
    /**
     * 家庭图标 URL
     */
    @SerializedName("family_icon_url")
    private String familyIconUrl;
    /**
     * 家庭昵称
     */
    @SerializedName("family_nickname")
    private String familyNickname;
    /**
     * 家长数量
     */
    @SerializedName("parent_count")
    private int parentCount;

    /**
     * This is stored as read from child_count; no code here derives it from a list of children,
     * and the same holds for the device and parent counts.
     */
    public int getChildCount() {
        return childCount;
    }

    /**
     * This is read only from creator_parent_id, without the family_creator_id alternate that
     * FamilyDetail also accepts.
     */
    public String getCreatorId() {
        return creatorId;
    }

    public String getCreatorNickname() {
        return creatorNickname;
    }

    public String getCreatorPhone() {
        return creatorPhone;
    }

    public String getDescript() {
        return descript;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public String getFamilyId() {
        return familyId;
    }

    public String getFamilyIconUrl() {
        return familyIconUrl;
    }

    public String getFamilyNickname() {
        return familyNickname;
    }

    public int getParentCount() {
        return parentCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public void setCreatorNickname(String creatorNickname) {
        this.creatorNickname = creatorNickname;
    }

    public void setCreatorPhone(String creatorPhone) {
        this.creatorPhone = creatorPhone;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setFamilyIconUrl(String familyIconUrl) {
        this.familyIconUrl = familyIconUrl;
    }

    public void setFamilyNickname(String familyNickname) {
        this.familyNickname = familyNickname;
    }

    public void setParentCount(int parentCount) {
        this.parentCount = parentCount;
    }

}
