/*
 * Holds one album record decoded by Gson from JSON keys such as album_id and ico_url, and kept
 * Serializable so it can travel whole through Java serialization. Gson uses the no-argument
 * constructor, so a JSON object that lacks a key leaves the empty or zero default that the
 * constructor set rather than null. toAlbumInfo2 turns the record into the album type used
 * elsewhere.
 */
package com.iflytek.hi_panda_parent.controller.content;

import com.iflytek.hi_panda_parent.controller.album.AlbumInfo2;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class AlbumInfo3 implements Serializable {
    private static final long serialVersionUID = -3472441859073051253L;
    @SerializedName("album_id")
    private String albumId;
    @SerializedName("album_name")
    private String albumName;
    @SerializedName("order_num")
    private int orderNum;
    /**
     * Gson fills this from either ico_url or album_url on input, but writes it back only under
     * ico_url.
     */
    @SerializedName(value = "ico_url", alternate = {"album_url"})
    private String icoUrl;
    @SerializedName("album_description")
    private String albumDescription;
    @SerializedName("time")
    private Date time;

    public AlbumInfo3() {
        albumId = "";
        albumName = "";
        orderNum = 0;
        icoUrl = "";
        albumDescription = "";
        // Starts at the current time; a time key in the JSON replaces it, parsed with whatever
        // date format the Gson instance is set to.
        time = new Date();
    }

    public String getAlbumDescription() {
        return albumDescription;
    }

    public String getCoverUrl() {
        return icoUrl;
    }

    public String getId() {
        return albumId;
    }

    public String getName() {
        return albumName;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public Date getTime() {
        return time;
    }

    public void setAlbumDescription(String albumDescription) {
        this.albumDescription = albumDescription;
    }

    public void setIcoUrl(String icoUrl) {
        this.icoUrl = icoUrl;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    /**
     * Copies id, name, cover URL and order number; the description and time are not carried over.
     */
    public AlbumInfo2 toAlbumInfo2() {
        AlbumInfo2 albumInfo2 = new AlbumInfo2();
        albumInfo2.setAlbumId(albumId);
        albumInfo2.setCoverUrl(icoUrl);
        albumInfo2.setAlbumName(albumName);
        albumInfo2.setOrderNum(orderNum);
        return albumInfo2;
    }
}
