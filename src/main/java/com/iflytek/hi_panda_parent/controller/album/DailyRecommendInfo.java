/*
 * Carries one daily recommendation from JSON: a title, a playable flag and its list of tracks. No
 * field has an initialiser, so absent keys leave title and resList null and resFlag false.
 */
package com.iflytek.hi_panda_parent.controller.album;

import com.iflytek.hi_panda_parent.controller.content.AlbumTrack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 每日推荐
 */

public class DailyRecommendInfo implements Serializable {
    @SerializedName("title")
    private String title;
    @SerializedName("res_flag")
    private boolean resFlag;
    @SerializedName("res_list")
    private ArrayList<AlbumTrack> resList;

    public String getTitle() {
        return title;
    }

    public boolean isPlayable() {
        return resFlag;
    }

    public ArrayList<AlbumTrack> getSingles() {
        return resList;
    }
}
