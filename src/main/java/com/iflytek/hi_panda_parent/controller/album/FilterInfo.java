/*
 * Holds the filter options parsed from JSON: a list of dimensions and, under filter_group, lists
 * of option strings. Neither list has an initialiser, so each stays null when its key is absent.
 */
package com.iflytek.hi_panda_parent.controller.album;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 筛选条件
 */

public class FilterInfo implements Serializable {
    @SerializedName("filter")
    private ArrayList<FilterDimension> filterList;
    @SerializedName("filter_group")
    private ArrayList<ArrayList<String>> filterGroup;

    public ArrayList<FilterDimension> getDimensions() {
        return filterList;
    }

    public ArrayList<ArrayList<String>> getOptionCombinations() {
        return filterGroup;
    }
}
