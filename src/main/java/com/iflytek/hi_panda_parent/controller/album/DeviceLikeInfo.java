/*
 * Holds a dated list of tracks parsed from JSON, along with a prev_day count. A missing key still
 * gives a usable value: date falls back to the time the object was created, prevDay to 0 and
 * resList to an empty list.
 */
package com.iflytek.hi_panda_parent.controller.album;

import com.iflytek.hi_panda_parent.controller.content.AlbumTrack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * 推荐专辑信息
 */

public class DeviceLikeInfo implements Serializable {
    @SerializedName("date")
    private Date date = new Date();
    @SerializedName("prev_day")
    private int prevDay = 0;
    @SerializedName("res_list")
    private ArrayList<AlbumTrack> resList = new ArrayList<>();

    public Date getDate() {
        return date;
    }

    public int getPrevDay() {
        return prevDay;
    }

    public ArrayList<AlbumTrack> getResList() {
        return resList;
    }
}
