/*
 * Represents a task built from a template, with a numeric template id, a description read from the
 * des key and a category. Its type code is 1, matching TaskInfoAdapter's case 1, and its
 * description is the reminder text that TaskAlarmReceiver shows.
 */
package com.iflytek.hi_panda_parent.controller.task;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TemplateTask extends TaskInfo implements Parcelable {

    @SerializedName("template_id")
    private int templateId;

    @SerializedName("des")
    private String description;

    @SerializedName("category")
    private String category;

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the description again; the subtitle has no field of its own, so setDescription
     * changes both.
     */
    public String getSubtitle() {
        return description;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    @Override
    public int getTaskType() {
        // Must stay equal to the code that TaskInfoAdapter maps to this class.
        return 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.templateId);
        dest.writeString(this.description);
        dest.writeString(this.category);
    }

    public TemplateTask() {
    }

    /**
     * Reads the parent's fields, then templateId, description and category, in the order
     * writeToParcel writes them; reordering either side shifts every later value.
     */
    private TemplateTask(Parcel in) {
        super(in);
        this.templateId = in.readInt();
        this.description = in.readString();
        this.category = in.readString();
    }

    public static final Parcelable.Creator<TemplateTask> CREATOR = new Parcelable.Creator<TemplateTask>() {
        @Override
        public TemplateTask createFromParcel(Parcel source) {
            return new TemplateTask(source);
        }

        @Override
        public TemplateTask[] newArray(int size) {
            return new TemplateTask[size];
        }
    };
}
