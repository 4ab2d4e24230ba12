/*
 * Groups the programs of one date into a list of ProgramInfo, mapped by Gson. When keys are
 * absent, the defaults are the creation time and an empty list.
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class ProgramSchedule implements Serializable {

	private static final long serialVersionUID = -3406465165904741426L;

	// 节目日期
	@SerializedName("date")
	private Date date = new Date();

	// 节目列表
	@SerializedName("program_list")
	private ArrayList<ProgramInfo> programList = new ArrayList<ProgramInfo>();

	public Date getDate() {
		return date;
	}

	public ArrayList<ProgramInfo> getProgramList() {
		return programList;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	/**
	 * Stores the given list by reference, so later changes to that list show up here.
	 */
	public void setProgramList(ArrayList<ProgramInfo> programList) {
		this.programList = programList;
	}
}
