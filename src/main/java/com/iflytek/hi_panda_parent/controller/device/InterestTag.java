/*
 * Interest tag read from JSON, with an optional child group and a selected flag; two tags count as
 * equal when their id and name match.
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InterestTag implements Serializable {

    @SerializedName("tag_id")
    private int tagId;

    @SerializedName("tag_name")
    private String tagName;

    @SerializedName("child_info")
    private TagGroup childInfo;

    private boolean selected;

    public InterestTag(){
        this.tagId = 0;
        this.tagName = "";
        this.childInfo = null;
        this.selected = false;
    }

    public int getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public TagGroup getChildInfo() {
        return childInfo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Compares only tagId and tagName, with null names equal to each other. Selection and child
     * info are ignored, so a selected and an unselected copy are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof InterestTag) {
            InterestTag obj = (InterestTag)o;
            return tagId == obj.getTagId() && (tagName == null ? obj.getTagName() == null : tagName.equals(obj.getTagName()));
        }
        return false;
    }

    /**
     * Sums the id and the name's hash, treating a null name like an empty one, which keeps equal
     * tags at equal hashes.
     */
    @Override
    public int hashCode() {
        if(tagName == null){
            return tagId + "".hashCode();
        }else{
            return tagId + tagName.hashCode();
        }
    }
}
