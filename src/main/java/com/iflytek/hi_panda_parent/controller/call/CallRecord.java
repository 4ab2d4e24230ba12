/*
 * Plain serializable bean: each getter and setter stores or returns the value unchanged, with no
 * checks, so null strings and zero times pass through as given.
 */
package com.iflytek.hi_panda_parent.controller.call;

import java.io.Serializable;

/**
 * 通话录像记录。录像时视频文件路径放在 contactPhoto, 录制用户ID放在 contactName,
 * 设备ID放在 phoneNumber, 时间戳文本放在 note (见 AppDatabase.insertRecordVideo)
 */
public class CallRecord implements Serializable {

    /**
     * Stays 0 until it is set.
     */
    private long callId;            // 本地记录ID
    private String contactName;     // 用户ID
    private String phoneNumber;     // 设备ID
    private String contactPhoto;    // 视频文件路径
    private long callTime;          // 开始时间(毫秒)
    private String note;            // 时间戳文本
    /**
     * Duration is in seconds while callTime is in milliseconds, so the end time is callTime +
     * duration * 1000, for example 1000000 + 30 * 1000 = 1030000 ms.
     */
    private long duration;          // 时长(秒)

    public long getCallId() {
        return callId;
    }

    public void setCallId(long callId) {
        this.callId = callId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    /**
     * 录制用户ID, 与 contactName 是同一字段
     */
    public void setUserId(String userId) {
        // Writes contactName, so a later setContactName overwrites the user ID and getContactName
        // returns it; the class has no getUserId.
        this.contactName = userId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getContactPhoto() {
        return contactPhoto;
    }

    public void setContactPhoto(String contactPhoto) {
        this.contactPhoto = contactPhoto;
    }

    public long getCallTime() {
        return callTime;
    }

    public void setCallTime(long callTime) {
        this.callTime = callTime;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
