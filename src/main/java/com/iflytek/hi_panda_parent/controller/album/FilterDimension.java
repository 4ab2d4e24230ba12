/*
 * One filter category: option strings from the JSON key "option" and the index of the chosen one.
 */
package com.iflytek.hi_panda_parent.controller.album;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 筛选条件分类
 */

public class FilterDimension implements Serializable {
    @SerializedName("option")
    private ArrayList<String> options;
    /**
     * -1 means none chosen; not checked against the option count.
     */
    private int selected = -1;

    public ArrayList<String> getItems() {
        return options;
    }

    public int getSelectedIndex() {
        return selected;
    }

    public void setSelectedIndex(int selected) {
        this.selected = selected;
    }
}
