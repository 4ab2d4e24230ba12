/*
 * Holds one operation item from the server, mapped by Gson: an id plus a list of content entries.
 * When keys are absent, the defaults give an empty list and "" instead of null.
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 运营信息
 */
public class OperationInfo implements Serializable {

	private static final long serialVersionUID = 6698250448008713320L;
	// 列表
	@SerializedName("content")
	private ArrayList<OperationContentInfo> contents = new ArrayList<OperationContentInfo>();
	// 运营Id
	@SerializedName("optid")
	private String optId = "";

	public ArrayList<OperationContentInfo> getContents() {
		return contents;
	}

	public String getOptId() {
		return optId;
	}

	/**
	 * Stores the given list by reference, so it may be null if the caller passes null.
	 */
	public void setContents(ArrayList<OperationContentInfo> contents) {
		this.contents = contents;
	}

	public void setOptId(String optId) {
		this.optId = optId;
	}
}
