/*
 * Holds one request to join a family, as Gson maps it from JSON: who applied and with what note,
 * which family, who replied and when, and the state of the request. The nested ApplicantInfo and
 * ReplyInfo carry the parent fields for the two sides. ApplyState turns the numeric state into a
 * constant. Values come only from Gson through the @SerializedName keys or from the plain setters,
 * and nothing is checked or derived, so a missing key leaves an object field null and applyId at
 * 0.
 */
package com.iflytek.hi_panda_parent.controller.family;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 *
 * 功能： 申请消息信息
 */
public class ApplyInfo implements Serializable {
	/**
	 * Keeps Java serialization bound to this fixed id rather than one computed from the class
	 * layout, so changing it stops older serialized copies from being read.
	 */
	private static final long serialVersionUID = -1914486297221113979L;

	/** 申请者 */
	@SerializedName("apply")
	private ApplicantInfo applicant;
	/** 申请 ID */
	@SerializedName("apply_id")
	private int applyId;
	/** 申请时间 */
	@SerializedName("apply_time")
	private Date applyTime;
	/** 家庭图标URL */
	@SerializedName("family_icon_url")
	private String familyIconUrl;
	/** 家庭ID */
	@SerializedName("family_id")
	private String familyId;
	/** 家庭昵称 */
	@SerializedName("family_nickname")
	private String familyNickname;
	/** 回复信息 */
	@SerializedName("reply")
	private ReplyInfo reply;
	/** 回复时间 */
	@SerializedName("reply_time")
	private Date replyTime;
	/** 申请状态 */
	@SerializedName("apply_state")
	private ApplyState applyState;

	/**
	 * The applicant comes from the JSON key "apply", not "applicant".
	 */
	public ApplicantInfo getApplicant() {
		return applicant;
	}

	public int getApplyId() {
		return applyId;
	}

	public Date getApplyTime() {
		return applyTime;
	}

	public String getFamilyIconUrl() {
		return familyIconUrl;
	}

	public String getFamilyId() {
		return familyId;
	}

	public String getFamilyNickname() {
		return familyNickname;
	}

	public ReplyInfo getReply() {
		return reply;
	}

	public Date getReplyTime() {
		return replyTime;
	}

	public ApplyState getApplyState() {
		return applyState;
	}

	public void setApplicant(ApplicantInfo applicant) {
		this.applicant = applicant;
	}

	public void setApplyId(int applyId) {
		this.applyId = applyId;
	}

	public void setApplyTime(Date applyTime) {
		this.applyTime = applyTime;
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

	public void setReply(ReplyInfo reply) {
		this.reply = reply;
	}

	public void setReplyTime(Date replyTime) {
		this.replyTime = replyTime;
	}

	public void setApplyState(ApplyState applyState) {
		this.applyState = applyState;
	}

	/**
	 * 
	 * 功能：申请者信息
	 */
	public class ApplicantInfo implements Serializable {
		/**
		 * ApplicantInfo is a non-static inner class, so each instance holds a reference to its
		 * enclosing ApplyInfo, and Java serialization of it also writes that ApplyInfo. It offers
		 * getters only, so its values come from deserialization or its initializers.
		 */
		private static final long serialVersionUID = 3630201237174262824L;
		/** 家长图标URL */
		@SerializedName("parent_icon_url")
		String iconUrl = "";
		/** 家长ID */
		@SerializedName("parent_id")
		String parentId = "";
		/** 家长昵称 */
		@SerializedName("parent_nickname")
		String nickname = "";
		/** 附言 */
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
	 * 
	 * 功能： 回复者信息
	 */
	public class ReplyInfo implements Serializable {
		/**
		 * Has the same parent fields as ApplicantInfo, without the postscript, and is likewise
		 * inner and read-only from outside.
		 */
		private static final long serialVersionUID = 8423408255574748524L;
		/** 家长图标URL */
		@SerializedName("parent_icon_url")
		String iconUrl = "";
		/** 家长ID */
		@SerializedName("parent_id")
		String parentId = "";
		/** 家长昵称 */
		@SerializedName("parent_nickname")
		String nickname = "";

		public String getIconUrl() {
			return iconUrl;
		}

		public String getParentId() {
			return parentId;
		}

		public String getNickname() {
			return nickname;
		}
	}

	/**
	 * 
	 * 功能：申请状态
	 */
	public enum ApplyState {

		// 等待处理
		@SerializedName("1")
		Waiting(1),
		// 同意
		@SerializedName("2")
		Accept(2),
		// 拒绝
		@SerializedName("3")
		Refuse(3);

		int value;

		ApplyState(int value) {
			this.value = value;
		}

		/**
		 * Maps 1, 2 and 3 to Waiting, Accept and Refuse; any other int, such as 0 or 4, also gives
		 * Waiting, so an unknown code reads as still pending instead of failing. This overloads
		 * the generated valueOf(String).
		 */
		public static ApplyState valueOf(int value) {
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
