/*
 * Serializable holder for a title and a list of content strings that Gson maps to the JSON keys
 * title and content_list. Both fields start as an empty string and an empty list rather than null.
 * setContentList keeps the list reference it is given.
 */
package com.iflytek.hi_panda_parent.controller.assistant;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AssistantContent implements Serializable {

    private static final long serialVersionUID = 4907908057107617114L;

    /**
     * 标题
     */
    @SerializedName("title")
    private String title = "";

    /**
     * 内容列表
     */
    @SerializedName("content_list")
    private ArrayList<String> contentList = new ArrayList<>();

    public ArrayList<String> getContentList() {
        return contentList;
    }

    public String getTitle() {
        return title;
    }

    public void setContentList(ArrayList<String> contentList) {
        this.contentList = contentList;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
