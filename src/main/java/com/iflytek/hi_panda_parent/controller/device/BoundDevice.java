/*
 * Holds one bound device as read from JSON by Gson, with keys mapped by the field annotations, and
 * adds two derived values: a display name looked up through the app-wide device controller and a
 * product prefix cut from the device id. The no-arg constructor fills most fields with empty
 * values, so when Gson builds an instance through it, keys absent from the JSON leave those
 * defaults in place instead of null. Serial number, bind time, address and remark get no default
 * and stay null until set or parsed.
 */
package com.iflytek.hi_panda_parent.controller.device;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.iflytek.hi_panda_parent.framework.AppController;

import java.io.Serializable;
import java.util.ArrayList;

public class BoundDevice implements Serializable {

    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("device_icon_url")
    private String iconUrl;

    @SerializedName("bind_state")
    private DeviceBindState bindState;

    @SerializedName("bind_nickname")
    private String bindNickname;

    private String spare;

    /**
     * Gson reads either key name into this field; when writing it uses the first one.
     */
    @SerializedName(value = "bind_parent_or_child_id", alternate = "bind_to_user_id")
    private String bindParentOrChildId;

    private String deviceTitle;

    private String location;

    @SerializedName("sn")
    private String serialNumber;

    @SerializedName("bind_family_id")
    private String familyId;

    private String bindTime;

    private String parentName;

    private String subtitle;

    @SerializedName("interest_tag_list")
    private ArrayList<InterestTag> interestTags;

    @SerializedName("address")
    private RegionAddress address;

    private String remark;

    /**
     * interestTags starts as an empty list, so callers can iterate it without a null check unless
     * the setter or parsed JSON replaces it.
     */
    public BoundDevice(){
        this.deviceId = "";
        this.iconUrl = "";
        this.bindState = DeviceBindState.NotBind;
        this.bindNickname = "";
        this.spare = "";
        this.bindParentOrChildId = "";    // 绑定人的id
        this.deviceTitle = "";
        this.location = "";
        this.familyId = "";
        this.parentName = "";
        this.subtitle = "";
        this.interestTags =  new ArrayList<>();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * The device type is derived from deviceId by the device controller and then mapped to a group
     * name, so the result depends on that controller and on no stored field besides deviceId.
     */
    public String getDisplayName(){
        String name = AppController.getInstance().getDeviceController().extractDeviceType(deviceId);
        return AppController.getInstance().getDeviceController().getGroupName(name);
    }

    public DeviceBindState getBindState() {
        return bindState;
    }

    public String getBindNickname() {
        return bindNickname;
    }

    public void setBindNickname(String bindNickname) {
        this.bindNickname = bindNickname;
    }

    public String getBindParentOrChildId() {
        return bindParentOrChildId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setDeviceTitle(String title) {
        this.deviceTitle = title;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public ArrayList<InterestTag> getInterestTags() {
        return interestTags;
    }

    public void setInterestTags(ArrayList<InterestTag> interestTags) {
        this.interestTags = interestTags;
    }

    public RegionAddress getAddress() {
        return address;
    }

    public void setAddress(RegionAddress address) {
        this.address = address;
    }

    /**
     * Only a 16-character id yields its own first four characters, e.g. "ABCD123456789012" gives
     * "ABCD"; a null, empty or other-length id falls back to "1000".
     */
    public String getProductPrefix(){
        if(!TextUtils.isEmpty(deviceId) && deviceId.length() == 16){
            return deviceId.substring(0, 4);
        }else{
            return "1000";
        }
    }

    public void setBindTime(String bindTime){
        this.bindTime = bindTime;
    }

    public String getBindTime(){
        return this.bindTime;
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}
