/*
 * Holds one radio album parsed from JSON by Gson, with every field given a default. A missing key
 * therefore leaves an empty string, zero or the creation time. The cover URL accepts either
 * ico_url or album_url.
 */
package com.iflytek.hi_panda_parent.controller.album;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * 电台信息
 */

public class RadioAlbum implements Serializable {
    @SerializedName("album_id")
    private String albumId = "";
    @SerializedName("album_name")
    private String albumName = "";
    @SerializedName("order_num")
    private int orderNum = 0;
    @SerializedName(value = "ico_url", alternate = "album_url")
    private String icoUrl = "";
    @SerializedName("album_description")
    private String description = "";
    @SerializedName("time")
    private Date time = new Date();

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getIcoUrl() {
        return icoUrl;
    }

    public String getDescription() {
        return description;
    }
}
