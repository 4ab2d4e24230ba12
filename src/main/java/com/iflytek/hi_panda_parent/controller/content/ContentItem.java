/*
 * Describes one content entry with its name, author, play URL, integer duration and play count,
 * decoded by Gson from content_* keys and passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor handle the ten fields in one fixed order, and CREATOR
 * routes unparcelling to that constructor. Getters use shorter names than the fields, for example
 * getTitle for contentName and getCoverUrl for contentPic.
 */
package com.iflytek.hi_panda_parent.controller.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ContentItem implements Parcelable {

    @SerializedName("content_id")
    private String contentId;
    @SerializedName("content_name")
    private String contentName;
    @SerializedName("content_author")
    private String contentAuthor;
    @SerializedName("content_url")
    private String contentUrl;
    /**
     * An int here, while AlbumTrack and ContentInfo keep duration as a string.
     */
    @SerializedName("content_duration")
    private int contentDuration;
    @SerializedName("content_play_count")
    private long contentPlayCount;
    @SerializedName("content_pic")
    private String contentPic;
    @SerializedName("album_id")
    private String albumId;
    @SerializedName("source")
    private String source;
    /**
     * Not set in the constructor, so it is 0 when the JSON omits content_type.
     */
    @SerializedName("content_type")
    private int contentType;

    /**
     * Strings start empty so that fields missing from the JSON read as empty rather than null.
     */
    public ContentItem() {
        this.contentId = "";
        this.contentName = "";
        this.contentAuthor = "";
        this.contentUrl = "";
        this.contentDuration = 0;
        this.contentPlayCount = 0;
        this.contentPic = "";
        this.albumId = "";
        this.source = "";
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getContentAuthor() {
        return contentAuthor;
    }

    public int getDuration() {
        return contentDuration;
    }

    public String getCoverUrl() {
        return contentPic;
    }

    public String getId() {
        return contentId;
    }

    public String getTitle() {
        return contentName;
    }

    public long getPlayCount() {
        return contentPlayCount;
    }

    public String getUrl() {
        return contentUrl;
    }

    public String getSource() {
        return source;
    }

    public int getContentType() {
        return contentType;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setContentAuthor(String contentAuthor) {
        this.contentAuthor = contentAuthor;
    }

    public void setContentDuration(int contentDuration) {
        this.contentDuration = contentDuration;
    }

    public void setContentPic(String contentPic) {
        this.contentPic = contentPic;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public void setContentPlayCount(long contentPlayCount) {
        this.contentPlayCount = contentPlayCount;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // contentType is written third, between name and author; the Parcel constructor reads it
        // at the same place, and moving it in only one method would shift every later value.
        dest.writeString(this.contentId);
        dest.writeString(this.contentName);
        dest.writeInt(this.contentType);
        dest.writeString(this.contentAuthor);
        dest.writeString(this.contentUrl);
        dest.writeInt(this.contentDuration);
        dest.writeLong(this.contentPlayCount);
        dest.writeString(this.contentPic);
        dest.writeString(this.albumId);
        dest.writeString(this.source);
    }

    /**
     * Mirrors writeToParcel read for read; a string read where an int was written would misalign
     * everything after it.
     */
    protected ContentItem(Parcel in) {
        this.contentId = in.readString();
        this.contentName = in.readString();
        this.contentType = in.readInt();
        this.contentAuthor = in.readString();
        this.contentUrl = in.readString();
        this.contentDuration = in.readInt();
        this.contentPlayCount = in.readLong();
        this.contentPic = in.readString();
        this.albumId = in.readString();
        this.source = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild ContentItem objects and arrays from a
     * Parcel.
     */
    public static final Creator<ContentItem> CREATOR = new Creator<ContentItem>() {
        @Override
        public ContentItem createFromParcel(Parcel source) {
            return new ContentItem(source);
        }

        @Override
        public ContentItem[] newArray(int size) {
            return new ContentItem[size];
        }
    };
}
