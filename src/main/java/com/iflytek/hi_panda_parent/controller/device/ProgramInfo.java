/*
 * Describes one program entry, mapped by Gson, with its content, numeric id, name, publish time
 * and subscription flag. When the JSON omits a key, the initial value set at construction is kept,
 * so programTime then holds the moment the object was created.
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class ProgramInfo implements Serializable {
	
	/**
	 * A fixed serialVersionUID keeps stored Java-serialized forms readable as long as the fields
	 * remain compatible.
	 */
	private static final long serialVersionUID = 8538780315100468575L;

	// 节目内容
	@SerializedName("program_content")
	private String programContent = "";

	// 节目Id
	@SerializedName("program_id")
	private int programId = 0;

	// 节目名称
	@SerializedName("program_name")
	private String programName = "";

	// 节目发布时间
	@SerializedName("program_time")
	private Date programTime = new Date();

	// 是否已订阅
	@SerializedName("is_subscribe")
	private boolean subscribed = false;

	public String getProgramContent() {
		return programContent;
	}

	public int getProgramId() {
		return programId;
	}

	public String getProgramName() {
		return programName;
	}

	public Date getProgramTime() {
		return programTime;
	}

	public boolean isSubscribed() {
		return subscribed;
	}

	public void setProgramContent(String programContent) {
		this.programContent = programContent;
	}

	public void setProgramId(int programId) {
		this.programId = programId;
	}

	public void setSubscribed(boolean subscribed) {
		this.subscribed = subscribed;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public void setProgramTime(Date programTime) {
		this.programTime = programTime;
	}
}
