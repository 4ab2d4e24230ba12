/*
 * A tag with a numeric id and a name, plus an optional child TagGroup that can nest further tags,
 * and a local selected flag. Equality and hashing use tagId and tagName only, so selection state
 * and children do not affect lookups.
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 标签数据
 *
 */
public class TagInfo implements Serializable {

    @SerializedName("tag_id")
    private int tagId = 0;
    @SerializedName("tag_name")
    private String tagName = "";
    @SerializedName("child_info")
    private TagGroup childInfo = null;

    /**
     * Has no SerializedName, so Gson maps it under "selected".
     */
    private boolean selected = false;

    public TagGroup getChildInfo() {
        return childInfo;
    }

    public int getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public boolean isSelected()
    {
        return this.selected;
    }

    public void setChildInfo(TagGroup childInfo) {
        this.childInfo = childInfo;
    }

    private static final long serialVersionUID = 6238458014226034269L;

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;		//比较是否指向同一块内存地址

        if (o instanceof TagInfo)
        {
            TagInfo crop = (TagInfo)o;

            if (this.tagId != crop.getTagId()) return false;
            // When this name is null, the result rests only on the other name also being null,
            // since the ids have already matched.
            if (this.tagName == null) return crop.getTagName() == null;
            if (!this.tagName.equals(crop.getTagName())) return false;

            return true;
        }
        else
        {
            return false;
        }
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    @Override
    public int hashCode()
    {
        if (tagName == null)
        {
            return tagId + 0;
        }
        else
        {
            // Sums the id and the name's hash; for example, id 3 and name "x" give 3 + 120 = 123.
            // The sum may wrap on overflow, which is harmless for hashing.
            return tagId + tagName.hashCode();
        }
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
