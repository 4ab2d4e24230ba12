/*
 * Describes one feedback message, sent either by the user or by the service, with Gson keys such
 * as msg_id and content_type and constants for the user type and content type values. Identity
 * rests on the id alone: equals and hashCode both use it, so two messages with the same id count
 * as one in lists and sets.
 */
package com.iflytek.hi_panda_parent.controller.feedback;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * 意见反馈消息(表tb_feedback_msg_info的一行)
 */
public class FeedbackMessage {

    /**
     * user_type: 用户发出的消息
     */
    public static final int USER_TYPE_USER = 0;
    /**
     * user_type: 客服回复的消息
     */
    public static final int USER_TYPE_SERVICE = 1;

    /**
     * content_type: 文字
     */
    public static final int CONTENT_TYPE_TEXT = 1;
    /**
     * content_type: 图片(Base64编码的JPEG或图片地址)
     */
    public static final int CONTENT_TYPE_IMAGE = 2;

    /**
     * Compared by equals and hashCode; FeedbackController sets it from the send time in
     * milliseconds.
     */
    @SerializedName("msg_id")
    private long id;

    @SerializedName("user_type")
    private int userType;

    /**
     * Strings start empty and time starts at construction, so a message built with only some
     * setters still returns non-null values.
     */
    @SerializedName("user_id")
    private String userId = "";

    @SerializedName("user_name")
    private String userName = "";

    @SerializedName("content_type")
    private int contentType;

    @SerializedName("content")
    private String content = "";

    @SerializedName("time")
    private Date time = new Date();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    /**
     * 同一条消息(msg_id相同)只在列表中出现一次
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof FeedbackMessage && ((FeedbackMessage) o).id == id;
    }

    @Override
    public int hashCode() {
        // Hashing the boxed long keeps hashCode in step with equals, which compares only id.
        return Long.valueOf(id).hashCode();
    }
}
