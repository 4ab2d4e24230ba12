/*
 * Holds one chat group as read from the server JSON: its id, its name and the parents, children
 * and families in it. All fields default to empty values, and getGroupName prefers the first
 * family's nickname over the stored group name.
 */
package com.iflytek.hi_panda_parent.controller.group;

import com.google.gson.annotations.SerializedName;
import com.iflytek.hi_panda_parent.controller.family.ChildInfo;
import com.iflytek.hi_panda_parent.controller.family.FamilyDetail;
import com.iflytek.hi_panda_parent.controller.family.ParentInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @desc 封装一个消息群组的信息，包含群组中的家庭信息
 */
public class GroupInfo implements Serializable {

	private static final long serialVersionUID = -1763665785607298293L;

	/**
	 * Keys follow the server's msg_group_* names. When Gson parses a reply with a key missing, the
	 * field keeps its empty default.
	 */
	@SerializedName("msg_group_id")
	private String groupId = "";

	@SerializedName("msg_group_name")
	private String groupName = "";

	@SerializedName("msg_group_parent_list")
	private ArrayList<ParentInfo> parentList = new ArrayList<ParentInfo>();

	@SerializedName("msg_group_child_list")
	private ArrayList<ChildInfo> childList = new ArrayList<ChildInfo>();

	@SerializedName("msg_group_family_list")
	private ArrayList<FamilyDetail> familyList = new ArrayList<FamilyDetail>();

	public GroupInfo() {
	}

	public ArrayList<ChildInfo> getChildList() {
		return this.childList;
	}

	public ArrayList<FamilyDetail> getFamilyList() {
		return this.familyList;
	}

	public String getGroupId() {
		return this.groupId;
	}

	public String getGroupName() {
		// Falls back to groupName only when familyList is null or empty.
		if (this.familyList != null && !this.familyList.isEmpty()) {
			return this.familyList.get(0).getFamilyNickname();
		}
		return this.groupName;
	}

	public ArrayList<ParentInfo> getParentList() {
		return this.parentList;
	}

	public void setChildList(ArrayList<ChildInfo> childList) {
		this.childList = childList;
	}

	public void setFamilyList(ArrayList<FamilyDetail> familyList) {
		this.familyList = familyList;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setParentList(ArrayList<ParentInfo> parentList) {
		this.parentList = parentList;
	}
}
