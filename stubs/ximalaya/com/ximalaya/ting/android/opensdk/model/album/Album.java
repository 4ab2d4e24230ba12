// Stand-in for the Ximalaya open SDK: an album of the stand-in catalogue (see CommonRequest).
package com.ximalaya.ting.android.opensdk.model.album;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/** Parcelable as in the SDK (screens pass it in intents); the stand-in parcels it as its catalogue JSON. */
public class Album implements Parcelable {

    /**
     * Only these catalogue fields exist here, filled by Gson under the names given; the SDK's
     * Album carries many more.
     */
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), Album.class);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
