/*
 * Album entry that Gson maps from JSON and that travels between Android components as a Parcel.
 * Most fields accept an album_-prefixed key or a bare alternate key, so responses that use either
 * form fill the same field. The no-arg constructor gives every string and the tag list a non-null
 * empty value. Gson keeps these defaults when a key is absent, but an explicit JSON null still
 * sets the field to null. The Parcel constructor and writeToParcel handle all eleven fields.
 */
package com.iflytek.hi_panda_parent.controller.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 栏目下的专辑 (album_list of mediaV2/get_column_list_sub), parsed by Gson and passed between
 * components as a Parcelable inside CategoryInfo2.
 */
public class AlbumInfo implements Parcelable {

    @SerializedName("album_id")
    private String id;
    @SerializedName("album_name")
    private String name;
    /**
     * Gson accepts any of the three names; if one object carries several of them, the one read
     * last wins.
     */
    @SerializedName(value = "album_ico_url", alternate = {"album_url", "ico_url"})
    private String imageUrl;
    @SerializedName("album_update_time")
    private String updateTime;
    @SerializedName(value = "album_author", alternate = "author")
    private String author;
    /**
     * The count, source, subtitle flag and play count are not set by the constructor, so a missing
     * key leaves them 0.
     */
    @SerializedName(value = "album_res_count", alternate = "res_count")
    private int trackCount;
    /**
     * 来源, 2-第三方
     */
    @SerializedName(value = "album_source", alternate = "source")
    private int source;
    @SerializedName(value = "album_show_tag", alternate = "tag_list")
    private ArrayList<String> tags;
    @SerializedName(value = "album_description", alternate = "description")
    private String description;
    /**
     * 是否有字幕 1-有 0-没有
     */
    @SerializedName(value = "album_is_have_subtitle", alternate = "is_have_subtitle")
    private int subtitle;
    @SerializedName(value = "album_play_count", alternate = "play_count")
    private long playCount;

    /**
     * Gson calls this constructor before filling the fields, so these empty defaults survive for
     * keys the JSON leaves out.
     */
    public AlbumInfo() {
        this.id = "";
        this.name = "";
        this.imageUrl = "";
        this.updateTime = "";
        this.author = "";
        this.tags = new ArrayList<>();
        this.description = "";
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getAuthor() {
        return author;
    }

    public int getTrackCount() {
        return trackCount;
    }

    public int getSource() {
        return source;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public String getDescription() {
        return description;
    }

    public int getSubtitle() {
        return subtitle;
    }

    public long getPlayCount() {
        return playCount;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // AlbumInfo(Parcel) reads the same fields in the same order and types.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.imageUrl);
        dest.writeString(this.updateTime);
        dest.writeString(this.author);
        dest.writeInt(this.trackCount);
        dest.writeInt(this.source);
        // A null list is written as a -1 length, and createStringArrayList reads that back as
        // null, so a tags list that Gson set to null is restored as null.
        dest.writeStringList(this.tags);
        dest.writeString(this.description);
        dest.writeInt(this.subtitle);
        // Written as a long to match readLong in the constructor; a mismatch in width would shift
        // every later read.
        dest.writeLong(this.playCount);
    }

    protected AlbumInfo(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.imageUrl = in.readString();
        this.updateTime = in.readString();
        this.author = in.readString();
        this.trackCount = in.readInt();
        this.source = in.readInt();
        this.tags = in.createStringArrayList();
        this.description = in.readString();
        this.subtitle = in.readInt();
        this.playCount = in.readLong();
    }

    /**
     * Parcelable looks this field up by the exact name CREATOR to rebuild instances and arrays.
     */
    public static final Creator<AlbumInfo> CREATOR = new Creator<AlbumInfo>() {
        @Override
        public AlbumInfo createFromParcel(Parcel source) {
            return new AlbumInfo(source);
        }

        @Override
        public AlbumInfo[] newArray(int size) {
            return new AlbumInfo[size];
        }
    };
}
