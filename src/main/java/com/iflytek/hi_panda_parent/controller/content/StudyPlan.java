/*
 * Groups the study plan items for one date, decoded by Gson from date and study_plan_item_list and
 * kept Serializable; the constructor starts with the current time and an empty list, so the item
 * list is non-null unless a setter or the JSON replaces it with null.
 */
package com.iflytek.hi_panda_parent.controller.content;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class StudyPlan implements Serializable {
    private static final long serialVersionUID = -4745637952215892491L;
    @SerializedName("date")
    private Date date;
    @SerializedName("study_plan_item_list")
    private ArrayList<StudyPlanItem> studyPlanItemList;

    public StudyPlan() {
        date = new Date();
        studyPlanItemList = new ArrayList<>();
    }

    public Date getDate() {
        return date;
    }

    public ArrayList<StudyPlanItem> getStudyPlanItemList() {
        return studyPlanItemList;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setStudyPlanItemList(ArrayList<StudyPlanItem> studyPlanItemList) {
        this.studyPlanItemList = studyPlanItemList;
    }
}
