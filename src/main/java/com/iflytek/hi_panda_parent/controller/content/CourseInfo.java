/*
 * Holds one course's progress, its completed and total resource counts and whether it is ongoing,
 * decoded by Gson and kept Serializable. Fields get empty or zero defaults at declaration, so
 * missing JSON keys read as empty or zero.
 */
package com.iflytek.hi_panda_parent.controller.content;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CourseInfo implements Serializable {
    private static final long serialVersionUID = 3268318247845527206L;
    /**
     * Source-retention annotation with no members, gone after compilation; inside this class its
     * simple name hides any other type called AlbumInfo.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface  AlbumInfo {
    }

    /**
     * Values of courseOngoing; isStudying compares against ONGOING.
     */
    public static final int NOT_ONGOING = 0;

    public static final int ONGOING = 1;


    @SerializedName("album_id")
    private String albumId = "";

    @SerializedName("name")
    private String name = "";

    @SerializedName("album_icon")
    private String albumIcon = "";

    @SerializedName("res_completed")
    private int resCompleted = 0;

    @SerializedName("res_count")
    private int resCount = 0;

    @SerializedName("course_ongoing")
    private int courseOngoing = 0;

    public String getId() {
        return albumId;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns res_completed, while getTotalCount returns res_count.
     */
    public int getFinishedCount() {
        return resCompleted;
    }

    public String getCoverUrl() {
        return albumIcon;
    }

    public int getCourseOngoing() {
        return courseOngoing;
    }

    public int getTotalCount() {
        return resCount;
    }

    /**
     * True only when course_ongoing is exactly 1; any other value, including 2, gives false.
     */
    public boolean isStudying() {
        return courseOngoing == ONGOING;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResCompleted(int resCompleted) {
        this.resCompleted = resCompleted;
    }

    public void setAlbumIcon(String albumIcon) {
        this.albumIcon = albumIcon;
    }

    public void setCourseOngoing(int courseOngoing) {
        this.courseOngoing = courseOngoing;
    }

    public void setResCount(int resCount) {
        this.resCount = resCount;
    }
}
