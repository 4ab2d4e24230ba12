// Stand-in for the Ximalaya open SDK: an album of the stand-in catalogue (see CommonRequest).
package com.ximalaya.ting.android.opensdk.model.album;

import com.google.gson.annotations.SerializedName;

public class Album {

    @SerializedName("id")
    private long id;
    @SerializedName("album_title")
    private String albumTitle;
    /** 逗号分隔的标签 */
    @SerializedName("album_tags")
    private String albumTags;
    @SerializedName("album_intro")
    private String albumIntro;
    @SerializedName("play_count")
    private long playCount;
    @SerializedName("cover_url_large")
    private String coverUrlLarge;
    @SerializedName("announcer")
    private Announcer announcer;

    public long getId() {
        return id;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getAlbumTags() {
        return albumTags;
    }

    public String getAlbumIntro() {
        return albumIntro;
    }

    public long getPlayCount() {
        return playCount;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public Announcer getAnnouncer() {
        return announcer == null ? new Announcer() : announcer;
    }
}
