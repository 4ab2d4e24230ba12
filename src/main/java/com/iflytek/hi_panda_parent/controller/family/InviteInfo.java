/*
 * Holds one invitation to join a family: the invite id, the family's id, name and icon, the
 * inviting parent (JSON key "from") and the invited parent (key "to"), the invite and reply times,
 * and the state. SenderInfo adds the inviter's postscript, ReceiverInfo adds the invitee's phone,
 * and InviteState maps the numeric state. Values come only from Gson or the setters, and nothing
 * is validated or derived, so missing top-level keys leave objects null and inviteId at 0.
 */
package com.iflytek.hi_panda_parent.controller.family;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 *
 * 功能： 邀请信息
 */
public class InviteInfo implements Serializable {

    private static final long serialVersionUID = 6401176998294268753L;
    /**
     * 邀请id
     */
    @SerializedName("invite_id")
    private int inviteId;
    /**
     * 家庭图标url
     */
    @SerializedName("family_icon_url")
    private String familyIconUrl;
    /**
     * 家庭id
     */
    @SerializedName("family_id")
    private String familyId;
    /**
     * 家庭昵称
     */
    @SerializedName("family_nickname")
    private String familyNickname;
    /**
     * 邀请者
     */
    @SerializedName("from")
    private SenderInfo sender;
    /**
     * 邀请对象
     */
    @SerializedName("to")
    private ReceiverInfo receiver;
    /**
     * 邀请时间
     */
    @SerializedName("invite_time")
    private Date inviteTime;
    /**
     * 回复时间
     */
    @SerializedName("reply_time")
    private Date replyTime;
    /**
     * 邀请状态
     */
    @SerializedName("invite_state")
    private InviteState inviteState;

    public String getFamilyIconUrl() {
        return familyIconUrl;
    }

    public String getFamilyId() {
        return familyId;
    }

    public String getFamilyNickname() {
        return familyNickname;
    }

    /**
     * The sender comes from the JSON key "from" and the receiver from "to".
     */
    public SenderInfo getSender() {
        return sender;
    }

    public int getInviteId() {
        return inviteId;
    }

    public Date getInviteTime() {
        return inviteTime;
    }

    public Date getReplyTime() {
        return replyTime;
    }

    public InviteState getInviteState() {
        return inviteState;
    }

    public ReceiverInfo getReceiver() {
        return receiver;
    }

    public void setFamilyIconUrl(String familyIconUrl) {
        this.familyIconUrl = familyIconUrl;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setFamilyNickname(String familyNickname) {
        this.familyNickname = familyNickname;
    }

    public void setSender(SenderInfo sender) {
        this.sender = sender;
    }

    public void setInviteId(int inviteId) {
        this.inviteId = inviteId;
    }

    public void setInviteTime(Date inviteTime) {
        this.inviteTime = inviteTime;
    }

    public void setReplyTime(Date replyTime) {
        this.replyTime = replyTime;
    }

    public void setInviteState(InviteState inviteState) {
        this.inviteState = inviteState;
    }

    public void setReceiver(ReceiverInfo receiver) {
        this.receiver = receiver;
    }

    /**
     * 功能：邀请者
     */
    public class SenderInfo implements Serializable {

        /**
         * SenderInfo is a non-static inner class, so each instance holds its enclosing InviteInfo,
         * and Java serialization of it writes that InviteInfo too. It exposes getters only.
         */
        private static final long serialVersionUID = -5487053719642515334L;

        /**
         * 家长图像url
         */
        @SerializedName("parent_icon_url")
        String iconUrl = "";
        /**
         * 家长id
         */
        @SerializedName("parent_id")
        String parentId = "";
        /**
         * 家长昵称
         */
        @SerializedName("parent_nickname")
        String nickname = "";

        /**
         * 邀请附言
         */
        @SerializedName("postscript")
        String postscript = "";

        public String getIconUrl() {
            return iconUrl;
        }

        public String getParentId() {
            return parentId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPostscript() {
            return postscript;
        }

    }

    /**
     * 功能：邀请对象信息
     */
    public class ReceiverInfo implements Serializable {

        /**
         * Has the same parent fields as SenderInfo, with the phone in place of the postscript, and
         * is likewise read-only from outside.
         */
        private static final long serialVersionUID = 9125845494142667289L;
        /**
         * 家长图像url
         */
        @SerializedName("parent_icon_url")
        String iconUrl = "";
        /**
         * 家长id
         */
        @SerializedName("parent_id")
        String parentId = "";
        /**
         * 家长昵称
         */
        @SerializedName("parent_nickname")
        String nickname = "";

        /**
         * 家长电话
         */
        @SerializedName("parent_phone")
        String phone = "";

        public String getIconUrl() {
            return iconUrl;
        }

        public String getParentId() {
            return parentId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhone() {
            return phone;
        }

    }

    /**
     * 功能：邀请状态
     */
    public enum InviteState {

        // 等待处理
        @SerializedName("1")
        Waiting(1),
        // 同意
        @SerializedName("2")
        Accept(2),
        // 拒绝
        @SerializedName("3")
        Refuse(3);

        private int value;

        InviteState(int value) {
            this.value = value;
        }

        /**
         * Maps 1, 2 and 3 to Waiting, Accept and Refuse; any other number, such as 0 or 9, falls
         * back to Waiting, so an unknown code shows as pending. It has the same mapping as
         * ApplyInfo.ApplyState but is a separate type, so the two states cannot be mixed up.
         */
        public static InviteState valueOf(int value) {
            switch (value) {
                case 1:
                    return Waiting;
                case 2:
                    return Accept;
                case 3:
                    return Refuse;
                default: {
                    return Waiting;
                }
            }
        }

    }

}
