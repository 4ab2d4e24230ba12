/*
 * Holds one album's entry in a study plan: its identity, two per-day numbers, a completion flag
 * and a list of StudyCourse lessons, decoded by Gson and kept Serializable. Completion is stored
 * as an int to match the is_complete key, with boolean accessors layered over it, and toAlbumInfo2
 * projects the album fields onto the shared album type.
 */
package com.iflytek.hi_panda_parent.controller.content;

import com.iflytek.hi_panda_parent.controller.album.AlbumInfo2;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class StudyPlanItem implements Serializable {
    private static final long serialVersionUID = -7942708824834367636L;
    @SerializedName("album_id")
    private String albumId;
    @SerializedName("album_name")
    private String albumName;
    @SerializedName("author")
    private String author;
    @SerializedName("course_count_per_day")
    private int courseCountPerDay;
    @SerializedName("ico_url")
    private String icoUrl;
    @SerializedName("is_complete")
    private int isComplete;
    @SerializedName("repeat_days_per_res")
    private int repeatDaysPerRes;
    @SerializedName("total_count")
    private int totalCount;
    @SerializedName("course_list")
    private ArrayList<StudyCourse> courseList;

    /**
     * courseCountPerDay and repeatDaysPerRes start at 1 rather than 0, so JSON without those keys
     * reads them as 1.
     */
    public StudyPlanItem() {
        albumId = "";
        albumName = "";
        icoUrl = "";
        totalCount = 0;
        author = "";
        courseCountPerDay = 1;
        repeatDaysPerRes = 1;
        isComplete = 0;
        courseList = new ArrayList<>();
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getAuthor() {
        return author;
    }

    public int getCourseCountPerDay() {
        return courseCountPerDay;
    }

    public String getIcoUrl() {
        return icoUrl;
    }

    public int getIsComplete() {
        return isComplete;
    }

    public int getRepeatDaysPerRes() {
        return repeatDaysPerRes;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public ArrayList<StudyCourse> getCourseList() {
        return courseList;
    }

    /**
     * Any nonzero value counts as complete, so a JSON value of 2 reads true here while
     * getIsComplete still returns 2.
     */
    public boolean isComplete() {
        return isComplete != 0;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Normalizes the flag to exactly 1 or 0, unlike setIsComplete, which stores any int.
     */
    public void setComplete(boolean complete) {
        if (complete) {
            isComplete = 1;
        } else {
            isComplete = 0;
        }
    }

    public void setCourseCountPerDay(int courseCountPerDay) {
        this.courseCountPerDay = courseCountPerDay;
    }

    public void setIcoUrl(String icoUrl) {
        this.icoUrl = icoUrl;
    }

    public void setIsComplete(int isComplete) {
        this.isComplete = isComplete;
    }

    public void setRepeatDaysPerRes(int repeatDaysPerRes) {
        this.repeatDaysPerRes = repeatDaysPerRes;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setCourseList(ArrayList<StudyCourse> courseList) {
        this.courseList = courseList;
    }

    /**
     * Copies id, name, cover URL, author, and totalCount as the track count; the per-day numbers,
     * completion and course list are not carried.
     */
    public AlbumInfo2 toAlbumInfo2() {
        AlbumInfo2 albumInfo2 = new AlbumInfo2();
        albumInfo2.setAlbumId(albumId);
        albumInfo2.setAlbumName(albumName);
        albumInfo2.setCoverUrl(icoUrl);
        albumInfo2.setTrackCount(totalCount);
        albumInfo2.setAuthor(author);
        return albumInfo2;
    }
}
