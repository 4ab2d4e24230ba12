/*
 * Groups tags under a title, with a selection mode read from "select_mode". The defaults are an
 * empty title, the default mode and an empty tag list.
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 标签分组
 *
 */
public class TagGroup implements Serializable {

    public static final int SELECT_MODE_DEFAULT   = 0; //默认设置，该组内可以选择多项标签
    /**
     * Private, so callers test for this mode through isSingleSelect rather than by comparing
     * values.
     */
    private static final int SELECT_MODE_EXCLUSIVE = 1; //单项选择，该组内最多只能选择一项标签。

    @SerializedName("title")
    private String title = "";

    @SerializedName("select_mode")
    private int selectMode = SELECT_MODE_DEFAULT;

    @SerializedName("tag_list")
    private ArrayList<InterestTag> tagList = new ArrayList<>();

    private static final long serialVersionUID = 8080515002353211303L;

    public int getSelectMode() {
        return selectMode;
    }

    public ArrayList<InterestTag> getTagList() {
        return tagList;
    }

    public String getTitle() {
        return title;
    }

    /**
     * True only for mode 1; 0 and any other value, such as 2, fall back to multi-select.
     */
    public boolean isSingleSelect()
    {
        return selectMode == SELECT_MODE_EXCLUSIVE;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public void setTagList(ArrayList<InterestTag> tagList) {
        this.tagList = tagList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
