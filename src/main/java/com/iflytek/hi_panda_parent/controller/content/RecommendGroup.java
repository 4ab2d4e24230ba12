/*
 * Holds one recommendation group: a title, subject name, picture, time slot, a started flag and
 * its tracks, decoded by Gson from the keys shown. There is no explicit constructor, so every
 * field is null or false until Gson or a setter fills it, and getTracks can return null.
 */
package com.iflytek.hi_panda_parent.controller.content;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendGroup implements Serializable {
    private static final long serialVersionUID = -4496311222509629340L;
    @SerializedName("pic_url")
    private String picUrl;
    @SerializedName("res_flag")
    private boolean resFlag;
    @SerializedName("res_list")
    private ArrayList<AlbumTrack> resList;
    @SerializedName("subject_name")
    private String subjectName;
    @SerializedName("time_slot")
    private String timeSlot;
    @SerializedName("title")
    private String title;

    public String getPicUrl() {
        return picUrl;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public ArrayList<AlbumTrack> getTracks() {
        return resList;
    }

    public String getTimeSlot() {
        return timeSlot;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the res_flag value read from the JSON, false when the key is absent.
     */
    public boolean isStarted() {
        return resFlag;
    }

    /**
     * Sets the value that isStarted returns.
     */
    public void setResFlag(boolean resFlag) {
        this.resFlag = resFlag;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setResList(ArrayList<AlbumTrack> resList) {
        this.resList = resList;
    }

    public void setTimeSlot(String timeSlot) {
        this.timeSlot = timeSlot;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
