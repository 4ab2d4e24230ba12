/*
 * Pairs a contact's nickname with that contact's ParentInfo, read from the contacts_nick_name and
 * contacts_user_info JSON keys.
 */
package com.iflytek.hi_panda_parent.controller.family;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *
 * 功能： 家庭联系通讯录信息
 */
public class ContactInfo implements Serializable {

	private static final long serialVersionUID = -5407567432240961972L;
	/** 昵称 */
	@SerializedName("contacts_nick_name")
	private String nickName;
	/** 用户信息 */
	@SerializedName("contacts_user_info")
	private ParentInfo userInfo;

	/**
	 * The accessor names differ from the fields: the contact name is the nickName field and the
	 * parent info is userInfo.
	 */
	public String getContactName() {
		return nickName;
	}

	public ParentInfo getParentInfo() {
		return userInfo;
	}

	public void setContactName(String nickName) {
		this.nickName = nickName;
	}

	public void setParentInfo(ParentInfo userInfo) {
		this.userInfo = userInfo;
	}

}
