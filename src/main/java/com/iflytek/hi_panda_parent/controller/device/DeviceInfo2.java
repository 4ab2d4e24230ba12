/*
 * Describes one device bound to the app: its ids, names, type, icon, serial number, activation and
 * expiry times, region, binding details and interest tags, filled from JSON by Gson. Besides plain
 * accessors, it derives display values. getName and getImageUrl return the binding nickname and
 * the icon url, and getDevicePrefix takes the first four characters of the id.
 * getDeviceIdForDisplay asks the app's device controller for an icon by the type extracted from
 * the id. getValidityPeriod builds a date range from the activation and expiry strings.
 */
package com.iflytek.hi_panda_parent.controller.device;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.utility.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class DeviceInfo2 implements Serializable {

    private static final long serialVersionUID = -7537842313062774691L;

    private String deviceName;
    private String deviceType = "";
    private String remarkName = "";
    private String deviceNote = "";

    public void setBindState(DeviceBindState bindState) {
        this.bindState = bindState;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setBindTargetId(String bindTargetId) {
        this.bindTargetId = bindTargetId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }

    public void setAddress(Region address) {
        this.address = address;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Replaces the whole tag list with the caller's list, which getInterestTags then returns as
     * is.
     */
    public void setTags(ArrayList<InterestTag> interestTagList) {
        this.interestTagList = interestTagList;
    }

    public void setDeviceIconUrl(String deviceIconUrl) {
        this.deviceIconUrl = deviceIconUrl;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setDeviceNote(String deviceNote) {
        this.deviceNote = deviceNote;
    }

    public String getAlias() {
        return alias;
    }

    public String getBindFamilyId() {
        return bindFamilyId;
    }

    public String getBindRole() {
        return bindRole;
    }

    public String getBindNickname() {
        return bindNickname;
    }

    // ~ 界面用的叫法: id即device_id, 名称即绑定昵称, 图片即device_icon_url
    public String getId() {
        return deviceId;
    }

    public String getName() {
        return bindNickname;
    }

    public String getImageUrl() {
        return deviceIconUrl;
    }

    public String getDomain() {
        return domain;
    }

    public DeviceBindState getBindState() {
        return bindState;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getBindTargetId() {
        return bindTargetId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public String getActiveTime() {
        return activeTime;
    }

    public Region getAddress() {
        return address;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public ArrayList<InterestTag> getInterestTags() {
        return interestTagList;
    }

    /**
     * Only a non-empty id of exactly 16 characters yields its first four characters, so
     * "ABCD123456789012" gives "ABCD". An empty, null or other-length id falls back to "1000".
     */
    public String getDevicePrefix() {
        return !TextUtils.isEmpty(this.deviceId) && this.deviceId.length() == 16 ? this.deviceId.substring(0, 4) : "1000";
    }

    /**
     * 设备图片: 按id中的设备类型取配置中的device_icon. The stored deviceId itself is left unchanged.
     */
    public String getDeviceIdForDisplay() {
        // The local variable holds the type extracted from the id, not the id, and is passed
        // straight to the icon lookup.
        String deviceId = AppController.getInstance().getDeviceController().extractDeviceType(this.deviceId);
        return AppController.getInstance().getDeviceController().getDeviceIcon(deviceId);
    }


    @SerializedName("sn")
    private String serialNumber;

    // Glnk连接设备用的domain
    @SerializedName("domain")
    private String domain;


    @SerializedName("active_time")
    private String activeTime;

    @SerializedName("address")
    private Region address;

    @SerializedName("expire_time")
    private String expireTime;

    @SerializedName("device_id")
    private String deviceId = "";

    @SerializedName("device_icon_url")
    private String deviceIconUrl = "";

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getDeviceNote() {
        return deviceNote;
    }

    /**
     * Returns "start-end" with both ends formatted as yyyy.MM.dd. The timestamp strings are
     * expected in the yyyy-MM-dd'T'HH:mm:ss form.
     */
    public String getValidityPeriod() {
        String activeTimeString = DateUtil
                .format(DateUtil.parse(activeTime, "yyyy-MM-dd'T'HH:mm:ss"), "yyyy.MM.dd");
        String expireTimeString;
        if (!TextUtils.isEmpty(expireTime)) {
            Date date = DateUtil.parse(expireTime, "yyyy-MM-dd'T'HH:mm:ss");
            // Stepping back one millisecond makes an expiry at exactly midnight show the preceding
            // calendar day as the end of the range.
            date.setTime(date.getTime() - 1);
            expireTimeString = DateUtil.format(date, "yyyy.MM.dd");
        } else {
            // With no expiry, the end is the activation time plus 364 days. The L suffix keeps
            // 364*24*3600*1000 = 31,449,600,000 ms in long arithmetic, a value beyond the int
            // range.
            Date date = DateUtil.parse(activeTime, "yyyy-MM-dd'T'HH:mm:ss");
            // 364 days after activation
            date.setTime(date.getTime() + 364L * 24 * 3600 * 1000);
            expireTimeString = DateUtil.format(date, "yyyy.MM.dd");
        }
        StringBuilder ret = new StringBuilder();
        ret.append(activeTimeString).append('-').append(expireTimeString);
        return ret.toString();
    }


    /**
     * Gson reads this from either bind_parent_or_child_id or bind_to_user_id, and writes it only
     * under bind_parent_or_child_id.
     */
    @SerializedName(alternate = {"bind_to_user_id"}, value = "bind_parent_or_child_id")
    private String bindTargetId = "";


    private String alias = "";

    /**
     * Defaults to NotBind, so JSON without bind_state leaves the device reported as not bound.
     */
    @SerializedName("bind_state")
    private DeviceBindState bindState = DeviceBindState.NotBind;

    @SerializedName("bind_family_id")
    private String bindFamilyId = "";

    private String bindRole = "";

    @SerializedName("bind_nickname")
    private String bindNickname = "";

    /**
     * Starts as an empty list, so getInterestTags returns a list even when the JSON has no
     * interest_tag_list key.
     */
    @SerializedName("interest_tag_list")
    private ArrayList<InterestTag> interestTagList = new ArrayList<>();


    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setBindFamilyId(String bindFamilyId) {
        this.bindFamilyId = bindFamilyId;
    }

    public void setBindRole(String bindRole) {
        this.bindRole = bindRole;
    }

    public void setBindNickname(String bindNickname) {
        this.bindNickname = bindNickname;
    }


}
