/*
 * Gson-mapped serializable holder of a help video's title, play url and cover image url. All three
 * are read-only and stay null when a key is absent.
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 配网帮助视频(media/get_help_video 的 video_list)
 */
public class VideoTutorialItem implements Serializable {

    @SerializedName("title")
    private String title;

    @SerializedName("url")
    private String url;

    @SerializedName("image_url")
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
