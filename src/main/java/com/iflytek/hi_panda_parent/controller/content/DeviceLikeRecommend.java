/*
 * Holds a date, a day count and a list of tracks, decoded by Gson from date, prev_day and
 * res_list; the constructor starts with the current time, zero and an empty list.
 */
package com.iflytek.hi_panda_parent.controller.content;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class DeviceLikeRecommend implements Serializable {
    private static final long serialVersionUID = 1781119699660127966L;
    @SerializedName("date")
    private Date date;
    @SerializedName("prev_day")
    private int prevDay;
    @SerializedName("res_list")
    private ArrayList<AlbumTrack> resList;

    public DeviceLikeRecommend() {
        date = new Date();
        prevDay = 0;
        resList = new ArrayList<>();
    }

    public Date getDate() {
        return date;
    }

    /**
     * Returns the prev_day value, despite the getter's name.
     */
    public int getTotalCount() {
        return prevDay;
    }

    public ArrayList<AlbumTrack> getTracks() {
        return resList;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setPrevDay(int prevDay) {
        this.prevDay = prevDay;
    }

    public void setResList(ArrayList<AlbumTrack> resList) {
        this.resList = resList;
    }
}
