/*
 * Holds one lesson of a study plan item: a numeric course id, its order number and the resource
 * name and URL, decoded by Gson from course_id, order_num, res_name and res_url. The constructor
 * starts every field at zero or an empty string, and StudyPlanItem keeps a list of these.
 */
package com.iflytek.hi_panda_parent.controller.content;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StudyCourse implements Serializable {
    private static final long serialVersionUID = -5737609975492040313L;
    /**
     * A long, so JSON ids beyond the int range still fit.
     */
    @SerializedName("course_id")
    private long courseId;
    @SerializedName("order_num")
    private int orderNum;
    @SerializedName("res_name")
    private String resName;
    @SerializedName("res_url")
    private String resUrl;

    public StudyCourse() {
        courseId = 0;
        orderNum = 0;
        resUrl = "";
        resName = "";
    }

    public long getCourseId() {
        return courseId;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public String getResName() {
        return resName;
    }

    public String getResUrl() {
        return resUrl;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }
}
