/*
 * Holds the timing rule for a repeating display, mapped by Gson: the interval between showings,
 * the duration of each showing and an integer show type. The class stores these values without
 * checking them. When keys are absent, each value stays at 0.
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShowRule implements Serializable{

	private static final long serialVersionUID = -3171701865907755386L;

	/**
	 * Integer values for showType; the setters accept any integer, not only these three.
	 */
	public static final int SHOW_TYPE_0 = 0;
	public static final int SHOW_TYPE_1 = 1;
	public static final int SHOW_TYPE_2 = 2;
	
	// 循环间隔(s)
	@SerializedName("interval_between_shows")
	private int intervalBetweenShows;
	
	// 循环时长(s)
	@SerializedName("show_time")
	private int showTime;
	
	// 循环方式
	@SerializedName("show_type")
	private int showType;
	
	public ShowRule() {
		
	}

	public int getIntervalBetweenShows() {
		return intervalBetweenShows;
	}

	public int getShowTime() {
		return showTime;
	}

	public int getShowType() {
		return showType;
	}

	public void setIntervalBetweenShows(int intervalBetweenShows) {
		this.intervalBetweenShows = intervalBetweenShows;
	}

	public void setShowTime(int showTime) {
		this.showTime = showTime;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	
}
