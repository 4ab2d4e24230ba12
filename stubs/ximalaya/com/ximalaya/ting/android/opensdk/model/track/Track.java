// Stand-in for the Ximalaya open SDK: a track (audio) of an album in the stand-in catalogue.
package com.ximalaya.ting.android.opensdk.model.track;

import com.google.gson.annotations.SerializedName;

public class Track {

    @SerializedName("id")
    private long dataId;
    @SerializedName("track_title")
    private String trackTitle;
    /** 秒 */
    @SerializedName("duration")
    private int duration;
    @SerializedName("play_count")
    private long playCount;
    /**
     * Only this play URL is kept here; the SDK's Track offers others too, such as getPlayUrl32.
     */
    @SerializedName("play_url_64")
    private String playUrl64;
    @SerializedName("cover_url_large")
    private String coverUrlLarge;

    public long getDataId() {
        return dataId;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public int getDuration() {
        return duration;
    }

    public long getPlayCount() {
        return playCount;
    }

    public String getPlayUrl64() {
        return playUrl64;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }
}
