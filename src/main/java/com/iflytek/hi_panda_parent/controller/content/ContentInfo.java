/*
 * Holds one content entry that is either a whole album or a single track, as marked by isAlbum,
 * decoded by Gson and kept Serializable. The two converters split on that flag: toAlbumInfo2
 * returns an AlbumInfo2 only for albums and toAlbumTrack returns an AlbumTrack only for tracks, so
 * for any instance exactly one of them is non-null. Callers must check the flag or the null result
 * before using either.
 */
package com.iflytek.hi_panda_parent.controller.content;

import com.iflytek.hi_panda_parent.controller.album.AlbumInfo2;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ContentInfo implements Serializable {
    private static final long serialVersionUID = -4677143827355306248L;
    @SerializedName("content_id")
    private String contentId;
    @SerializedName("album_id")
    private String albumId;
    @SerializedName("author")
    private String author;
    @SerializedName("content_name")
    private String contentName;
    /**
     * The JSON key is the camel-case resUrl, unlike the snake-case keys on the other fields.
     */
    @SerializedName("resUrl")
    private String resUrl;
    @SerializedName("duration")
    private String duration;
    @SerializedName("order_num")
    private int orderNum;
    @SerializedName("ico_url")
    private String icoUrl;
    /**
     * Defaults to true in the constructor, so a JSON object without is_album is treated as an
     * album.
     */
    @SerializedName("is_album")
    private boolean isAlbum;
    @SerializedName("res_count")
    private int resCount;
    //是否有字幕
    @SerializedName("is_have_subtitle")
    private int haveSubtitle;
    @SerializedName("play_count")
    private long playCount;
    @SerializedName("source")
    private String source;
    @SerializedName("tag_list")
    private ArrayList<String> tagList;

    /**
     * source is not set here and stays null when the JSON lacks it; tagList starts as an empty
     * list.
     */
    public ContentInfo() {
        contentId = "";
        albumId = "";
        author = "";
        contentName = "";
        resUrl = "";
        duration = "";
        orderNum = 0;
        icoUrl = "";
        isAlbum = true;
        resCount = 0;
        haveSubtitle = 0;
        playCount = 0;
        tagList = new ArrayList<>();
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public void setResCount(int resCount) {
        this.resCount = resCount;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTagList(ArrayList<String> tagList) {
        this.tagList = tagList;
    }

    /**
     * For an album, copies ten fields, with contentName becoming the album name and resCount the
     * track count; contentId, resUrl and duration are dropped. For a track, returns null.
     */
    public AlbumInfo2 toAlbumInfo2() {
        if (isAlbum) {
            AlbumInfo2 albumInfo2 = new AlbumInfo2();
            albumInfo2.setAlbumId(albumId);
            albumInfo2.setAuthor(author);
            albumInfo2.setCoverUrl(icoUrl);
            albumInfo2.setAlbumName(contentName);
            albumInfo2.setOrderNum(orderNum);
            albumInfo2.setTrackCount(resCount);
            albumInfo2.setSource(source);
            albumInfo2.setTags(tagList);
            albumInfo2.setSubtitle(haveSubtitle);
            albumInfo2.setPlayCount(playCount);
            return albumInfo2;

        } else {
            return null;
        }
    }

    /**
     * Mirror of toAlbumInfo2: null for albums; for tracks copies eight fields, with contentId
     * becoming resId and contentName becoming resName, so with isAlbum false and contentId "42"
     * the track's getResId returns "42". Author, orderNum, source and tags are not carried, and
     * tts and page number stay at the AlbumTrack defaults.
     */
    public AlbumTrack toAlbumTrack() {
        if (isAlbum) {
            return null;
        }
        AlbumTrack albumTrack = new AlbumTrack();
        albumTrack.setResId(contentId);
        albumTrack.setResName(contentName);
        albumTrack.setIcoUrl(icoUrl);
        albumTrack.setAlbumId(albumId);
        albumTrack.setDuration(duration);
        albumTrack.setResUrl(resUrl);
        albumTrack.setHaveSubtitle(haveSubtitle);
        albumTrack.setPlayCount(playCount);
        return albumTrack;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getAuthor() {
        return author;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentName() {
        return contentName;
    }

    public String getDuration() {
        return duration;
    }

    public String getIcoUrl() {
        return icoUrl;
    }

    public int getHaveSubtitle() {
        return haveSubtitle;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public long getPlayCount() {
        return playCount;
    }

    public int getResCount() {
        return resCount;
    }

    public String getResUrl() {
        return resUrl;
    }

    public String getSource() {
        return source;
    }

    public ArrayList<String> getTagList() {
        return tagList;
    }

    public boolean isAlbum() {
        return isAlbum;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setIcoUrl(String icoUrl) {
        this.icoUrl = icoUrl;
    }

    /**
     * Sets the flag that decides which converter returns non-null.
     */
    public void setAlbum(boolean album) {
        isAlbum = album;
    }

    public void setHaveSubtitle(int haveSubtitle) {
        this.haveSubtitle = haveSubtitle;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }
}
