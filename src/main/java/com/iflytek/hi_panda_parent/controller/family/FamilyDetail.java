/*
 * Carries the full view of one family: its id, name, icon, description and creator, plus the lists
 * of children, parents and devices, all filled by Gson from JSON. Strings start empty and lists
 * start as empty ArrayLists, so a detail read without those keys can still be iterated. Equality
 * and hashing depend only on familyId, so two details of the same family match in set or list
 * lookups even when their members differ.
 */
package com.iflytek.hi_panda_parent.controller.family;

import com.google.gson.annotations.SerializedName;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *
 * 功能：家庭详细信息
 */
public class FamilyDetail implements Serializable {

    private static final long serialVersionUID = -7985715196861799735L;
    // 孩子信息列表
    @SerializedName("child_list")
    private ArrayList<ChildInfo> childList = new ArrayList<>();
    // 创建者 ID
    @SerializedName(value = "creator_parent_id", alternate = {"family_creator_id"})
    private String creatorId = "";
    // 创建者昵称
    @SerializedName("family_creator_nickname")
    private String creatorNickname = "";
    // 描述
    @SerializedName("family_descript")
    private String descript = "";
    // 家庭 ID
    @SerializedName("family_id")
    private String familyId = "";
    // 家庭图标 URL
    @SerializedName("family_icon_url")
    private String familyIconUrl = "";
    // 家庭昵称
    @SerializedName("family_nickname")
    private String familyNickname = "";
    // 家长信息列表
    @SerializedName("parent_list")
    private ArrayList<ParentInfo> parentList = new ArrayList<>();
    //设备信息列表
    @SerializedName("device_list")
    private ArrayList<DeviceInfo2> deviceList = new ArrayList<>();

    /**
     * 获取孩子信息列表
     *
     * @return
     */
    public ArrayList<ChildInfo> getChildList() {
        // Returns the stored list itself, not a copy, so adding or removing through it changes
        // this detail.
        return childList;
    }

    /**
     * 获取创建者Id
     *
     * @return
     */
    public String getCreatorId() {
        // Gson writes this as creator_parent_id and, when reading, also accepts family_creator_id,
        // so responses using either key fill the field.
        return creatorId;
    }

    /**
     * 获取创建者昵称
     *
     * @return
     */
    public String getCreatorNickname() {
        return creatorNickname;
    }

    /**
     * 获取描述信息
     *
     * @return
     */
    public String getDescript() {
        return descript;
    }

    /**
     * 获取设备列表
     *
     * @return
     */
    public ArrayList<DeviceInfo2> getDeviceList() {
        return deviceList;
    }

    /**
     * 获取家庭Id
     *
     * @return
     */
    public String getFamilyId() {
        return familyId;
    }

    /**
     * 获取家庭图标url
     *
     * @return
     */
    public String getFamilyIconUrl() {
        return familyIconUrl;
    }

    /**
     * 获取家庭昵称
     *
     * @return
     */
    public String getFamilyNickname() {
        return familyNickname;
    }

    /**
     * 获取家长列表
     *
     * @return
     */
    public ArrayList<ParentInfo> getParentList() {
        return parentList;
    }

    public void setChildList(ArrayList<ChildInfo> childList) {
        this.childList = childList;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public void setCreatorNickname(String creatorNickname) {
        this.creatorNickname = creatorNickname;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public void setDeviceList(ArrayList<DeviceInfo2> deviceList) {
        this.deviceList = deviceList;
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

    public void setParentList(ArrayList<ParentInfo> parentList) {
        this.parentList = parentList;
    }

    /**
     * Compares familyId only, and two null ids count as equal. The instanceof test lets subclasses
     * match and makes a null argument give false.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof FamilyDetail)) {
            return false;
        }
        FamilyDetail other = (FamilyDetail) obj;
        return familyId == null ? other.getFamilyId() == null : familyId.equals(other.getFamilyId());
    }

    /**
     * Agrees with equals: equal ids give equal hashes, and a null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return familyId == null ? 0 : familyId.hashCode();
    }
}
