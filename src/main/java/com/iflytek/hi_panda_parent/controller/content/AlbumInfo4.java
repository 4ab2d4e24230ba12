/*
 * Third-party album entry with five string fields. Gson fills them from JSON, and the object is
 * copied through Parcel by writeToParcel and the Parcel constructor. The no-arg constructor gives
 * all five fields a non-null empty string, which stays when a key is absent.
 */
package com.iflytek.hi_panda_parent.controller.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 第三方专辑信息 (mediaV2/get_third_album_query), parsed by Gson and passed between components as a
 * Parcelable.
 */
public class AlbumInfo4 implements Parcelable {

    @SerializedName("album_id")
    private String id;
    @SerializedName("album_name")
    private String title;
    /**
     * The primary key here is album_pic, not AlbumInfo's album_ico_url; album_url and ico_url map
     * to the cover in both classes.
     */
    @SerializedName(value = "album_pic", alternate = {"album_url", "ico_url"})
    private String coverUrl;
    @SerializedName(value = "album_author", alternate = "author")
    private String author;
    /**
     * A String here, while AlbumInfo keeps its source as an int; Gson reads a JSON number into
     * this field as its text.
     */
    @SerializedName("source")
    private String source;

    public AlbumInfo4() {
        this.id = "";
        this.title = "";
        this.coverUrl = "";
        this.author = "";
        this.source = "";
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getAuthor() {
        return author;
    }

    public String getSource() {
        return source;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // AlbumInfo4(Parcel) reads the same fields in the same order.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.coverUrl);
        dest.writeString(this.author);
        dest.writeString(this.source);
    }

    protected AlbumInfo4(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.coverUrl = in.readString();
        this.author = in.readString();
        this.source = in.readString();
    }

    /**
     * Parcelable looks this field up by the exact name CREATOR.
     */
    public static final Creator<AlbumInfo4> CREATOR = new Creator<AlbumInfo4>() {
        @Override
        public AlbumInfo4 createFromParcel(Parcel source) {
            return new AlbumInfo4(source);
        }

        @Override
        public AlbumInfo4[] newArray(int size) {
            return new AlbumInfo4[size];
        }
    };
}
