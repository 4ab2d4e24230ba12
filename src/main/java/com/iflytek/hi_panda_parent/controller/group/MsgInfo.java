/*
 * Models one group chat message, both as exchanged with the server and as kept in the local store.
 * Fields marked @SerializedName map to the server's keys. read, filePath, text, url, sendState and
 * downloadState have no mapping and are filled on the device; GroupController derives text and url
 * from msgContent. Two messages are equal when their msgId matches, and that includes the negative
 * ids given to unsent messages.
 */
package com.iflytek.hi_panda_parent.controller.group;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class MsgInfo implements Serializable {

    private static final long serialVersionUID = 2582674136281666180L;
    @SerializedName("msg_id")
    private long msgId = 0;
    @SerializedName("msg_group_id")
    private String msgGroupId = "";
    @SerializedName("parent_or_child_id")
    private String parentOrChildId = "";
    @SerializedName("parent_or_child_nickname")
    private String parentOrChildNickname = "";
    @SerializedName("msg_time")
    private Date msgTime = new Date(-1899, 0, 1);
    @SerializedName("msg_type")
    private MsgType msgType = MsgType.Text;
    @SerializedName("msg_content")
    private String msgContent = "{}";
    @SerializedName("msg_size")
    private String msgSize = "0";
    /**
     * Defaults to read. GroupController sets it from last_read_msg_id when messages are fetched.
     */
    private boolean read = true;
    private String filePath = "";
    private String text = "";
    private String url = "";
    /**
     * New messages start as Unsent, so a message that never gets a successful reply stays unsent.
     */
    private SendState sendState = SendState.Unsent;
    private DownloadState downloadState = DownloadState.UnDownload;

    public void setParentOrChildNickname(String value) {
        parentOrChildNickname = value;
    }

    public void setSendState(SendState state) {
        this.sendState = state;
    }

    public void setMsgTime(Date time) {
        this.msgTime = time;
    }

    public void setMsgSize(String size) {
        this.msgSize = size;
    }

    public void setParentOrChildId(String value) {
        this.parentOrChildId = value;
    }

    public String getMsgContent() {
        return this.msgContent;
    }

    public String getText() {
        return this.text;
    }

    public String getUrl() {
        return this.url;
    }

    public DownloadState getDownloadState() {
        return this.downloadState;
    }

    public String getFilePath() {
        return this.filePath;
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses msgId alone, so two messages with the same id are equal whatever their
        // content. hashCode is derived from the same id so the two agree.
        return o instanceof MsgInfo && this.getMsgId() == ((MsgInfo) o).getMsgId();
    }

    public String getMsgGroupId() {
        return msgGroupId;
    }

    public long getMsgId() {
        return msgId;
    }

    @Override
    public int hashCode() {
        return String.valueOf(this.msgId).hashCode();
    }

    public MsgType getMsgType() {
        return msgType;
    }

    public String getParentOrChildNickname() {
        return this.parentOrChildNickname;
    }

    public SendState getSendState() {
        return this.sendState;
    }

    public Date getMsgTime() {
        return msgTime;
    }

    public String getMsgSize() {
        return msgSize;
    }

    public String getParentOrChildId() {
        return parentOrChildId;
    }

    public boolean isRead() {
        return read;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDownloadState(DownloadState state) {
        this.downloadState = state;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setFilePath(String path) {
        this.filePath = path;
    }

    public void setMsgGroupId(String msgGroupId) {
        this.msgGroupId = msgGroupId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setMsgType(MsgType msgType) {
        this.msgType = msgType;
    }

    public enum MsgType {
        @SerializedName("1000")
        Text(1000),
        @SerializedName("2001")
        PngContent(2001),
        @SerializedName("2002")
        PngUrl(2002),
        @SerializedName("2003")
        JpgContent(2003),
        @SerializedName("2004")
        JpgUrl(2004),
        @SerializedName("3001")
        IcoContent(3001),
        @SerializedName("3002")
        IcoUrl(3002),
        @SerializedName("3003")
        IcoKey(3003),
        @SerializedName("3004")
        IcoUrlAndText(3004),
        @SerializedName("3005")
        IcoKeyAndText(3005),
        @SerializedName("4001")
        Mp4Content(4001),
        @SerializedName("4002")
        Mp4Url(4002);
        private int value = 0;

        private MsgType(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }

        /**
         * Overloads the implicit valueOf(String). Any unknown code falls back to Text instead of
         * throwing.
         */
        public static MsgType valueOf(int value) {    //    手写的从int到enum的转换函数
            switch (value) {
                case 1000:
                    return Text;
                case 2001:
                    return PngContent;
                case 2002:
                    return PngUrl;
                case 2003:
                    return JpgContent;
                case 2004:
                    return JpgUrl;
                case 3001:
                    return IcoContent;
                case 3002:
                    return IcoUrl;
                case 3003:
                    return IcoKey;
                case 3004:
                    return IcoUrlAndText;
                case 3005:
                    return IcoKeyAndText;
                case 4001:
                    return Mp4Content;
                case 4002:
                    return Mp4Url;

                default:
                    return Text;
            }
        }
    }

    public enum SendState {
        Sending,
        Unsent,
        Sent,
    }

    public enum DownloadState {
        UnDownload,
        Downloading,
        Success,
        Fail,
    }

}
