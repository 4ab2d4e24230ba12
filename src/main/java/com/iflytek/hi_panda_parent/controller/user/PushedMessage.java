/*
 * Carries one pushed message between the local table, Gson and Android components: Gson fills the
 * fields from keys such as msg_id and jump_url, and Parcelable lets an instance travel in an
 * Intent or Bundle. The Parcel constructor and writeToParcel handle the same thirteen fields in
 * the same order, and CREATOR links them for Android. Many getters are aliases that return a field
 * under another name, so callers using either name see one value.
 */
package com.iflytek.hi_panda_parent.controller.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

/**
 * 运营推送消息(本地表tb_pushed_msg中的一条)
 */
public class PushedMessage implements Parcelable {

    @SerializedName("msg_id")
    private int id;

    @SerializedName("need_popup")
    private int needPopup;

    /**
     * String fields start empty rather than null, so an instance from the no-argument constructor
     * returns empty text until a setter runs.
     */
    @SerializedName("title")
    private String title = "";

    @SerializedName("description")
    private String description = "";

    @SerializedName("img_url")
    private String imgUrl = "";

    @SerializedName("push_time")
    private String pushTime = "";

    @SerializedName("acceptor_device_type")
    private String acceptorDeviceType = "";

    @SerializedName("jump_url")
    private String jumpUrl = "";

    @SerializedName("jump_type")
    private int jumpType;

    @SerializedName("msg_tips")
    private String msgTips = "";

    @SerializedName("out_effect_time")
    private String outEffectTime = "";

    @SerializedName("is_alert")
    private int isAlert;

    @SerializedName("is_read")
    private int isRead;

    public PushedMessage() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: two ints, six strings, an int, two strings,
     * then two ints; moving a line on one side without the other shifts every later field.
     */
    protected PushedMessage(Parcel in) {
        id = in.readInt();
        needPopup = in.readInt();
        // readString and writeString carry null as null, so a field set to null survives the round
        // trip.
        title = in.readString();
        description = in.readString();
        imgUrl = in.readString();
        pushTime = in.readString();
        acceptorDeviceType = in.readString();
        jumpUrl = in.readString();
        jumpType = in.readInt();
        msgTips = in.readString();
        outEffectTime = in.readString();
        isAlert = in.readInt();
        isRead = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(needPopup);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(imgUrl);
        dest.writeString(pushTime);
        dest.writeString(acceptorDeviceType);
        dest.writeString(jumpUrl);
        dest.writeInt(jumpType);
        dest.writeString(msgTips);
        dest.writeString(outEffectTime);
        dest.writeInt(isAlert);
        dest.writeInt(isRead);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to size arrays of them; the
     * Parcelable contract requires the field to be named CREATOR.
     */
    public static final Creator<PushedMessage> CREATOR = new Creator<PushedMessage>() {
        @Override
        public PushedMessage createFromParcel(Parcel in) {
            return new PushedMessage(in);
        }

        @Override
        public PushedMessage[] newArray(int size) {
            return new PushedMessage[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNeedPopup() {
        return needPopup;
    }

    public void setNeedPopup(int needPopup) {
        this.needPopup = needPopup;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPushTime() {
        return pushTime;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }

    public String getAcceptorDeviceType() {
        return acceptorDeviceType;
    }

    public void setAcceptorDeviceType(String acceptorDeviceType) {
        this.acceptorDeviceType = acceptorDeviceType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public String getMsgTips() {
        return msgTips;
    }

    public void setMsgTips(String msgTips) {
        this.msgTips = msgTips;
    }

    public String getOutEffectTime() {
        return outEffectTime;
    }

    public void setOutEffectTime(String outEffectTime) {
        this.outEffectTime = outEffectTime;
    }

    public int getIsAlert() {
        return isAlert;
    }

    public void setIsAlert(int isAlert) {
        this.isAlert = isAlert;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    /**
     * Most getters from here on are aliases: getMsgId returns id, getContent description,
     * getImageUrl imgUrl, getUrl and getLink jumpUrl, getTime pushTime and getPopupFlag needPopup.
     */
    public int getMsgId() {
        return id;
    }

    public String getContent() {
        return description;
    }

    public String getImageUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return jumpUrl;
    }

    public String getLink() {
        return jumpUrl;
    }

    public String getTime() {
        return pushTime;
    }

    public int getPopupFlag() {
        return needPopup;
    }

    /**
     * getReadFlag, getReadState, getStatus and getIsRead all return the same isRead value.
     */
    public int getReadFlag() {
        return isRead;
    }

    /**
     * 1为已读
     */
    public int getReadState() {
        return isRead;
    }

    /**
     * 统计事件中上报的已读值
     */
    public String getReadEventValue() {
        // Turns the number into text, so an isRead of 1 is reported as "1".
        return String.valueOf(isRead);
    }

    /**
     * 接收消息的设备类型列表(acceptor_device_type以逗号分隔)
     */
    public List<String> getDeviceKeys() {
        // Splits on commas without trimming, so "a,b" gives [a, b], "a, b" keeps the leading space
        // in " b", trailing empty parts are dropped, and an empty string gives one empty element.
        // The list is fixed-size, so add or remove throws UnsupportedOperationException.
        return Arrays.asList(acceptorDeviceType.split(","));
    }

    public List<String> getAcceptors() {
        return getDeviceKeys();
    }

    public int getOpenType() {
        return jumpType;
    }

    /**
     * Unlike getDeviceKeys, returns the raw comma-separated acceptor_device_type text without
     * splitting it.
     */
    public String getDeviceId() {
        return acceptorDeviceType;
    }
    /**
     * 0为未读
     */
    public int getStatus() {
        return isRead;
    }
}
