/*
 * Describes one playable track, filled by Gson from JSON keys like res_id and res_url and passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor form a
 * pair: they write and read the eleven fields in one fixed order, and CREATOR hands each Parcel to
 * that constructor. ContentInfo.toAlbumTrack builds instances through the setters, and hasSubtitle
 * reads the integer subtitle flag as a boolean.
 */
package com.iflytek.hi_panda_parent.controller.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AlbumTrack implements Parcelable {

    @SerializedName("res_id")
    private String resId;
    @SerializedName("album_id")
    private String albumId;
    @SerializedName("res_name")
    private String resName;
    @SerializedName("ico_url")
    private String icoUrl;
    @SerializedName("res_url")
    private String resUrl;
    @SerializedName("duration")
    private String duration;
    /**
     * Integer flag from the server; hasSubtitle treats only the value 1 as having subtitles.
     */
    @SerializedName("is_have_subtitle")
    private int haveSubtitle;
    @SerializedName("tts")
    private String tts;
    @SerializedName("page_number")
    private String pageNumber;
    @SerializedName("order_num")
    private int orderNum;
    @SerializedName("play_count")
    private long playCount;

    /**
     * Sets every field except tts to an empty or zero value; tts stays null until Gson or setTts
     * fills it.
     */
    public AlbumTrack() {
        resId = "";
        albumId = "";
        resName = "";
        icoUrl = "";
        resUrl = "";
        duration = "";
        haveSubtitle = 0;
        pageNumber = "";
        orderNum = 0;
        playCount = 0;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getDuration() {
        return duration;
    }

    public String getUrl() {
        return resUrl;
    }

    /**
     * Returns the tts field, which is null on an instance built by the no-argument constructor and
     * never filled.
     */
    public String getDictationCode() {
        return tts;
    }

    public String getCoverUrl() {
        return icoUrl;
    }

    public String getResId() {
        return resId;
    }

    public int getHaveSubtitle() {
        return haveSubtitle;
    }

    public String getName() {
        return resName;
    }

    public int getIndex() {
        return orderNum;
    }

    public String getPage() {
        return pageNumber;
    }

    public long getPlayCount() {
        return playCount;
    }

    /**
     * Compares exactly with 1, so a flag of 0, 2 or -1 all give false.
     */
    public boolean hasSubtitle() {
        return getHaveSubtitle() == 1;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public void setTts(String tts) {
        this.tts = tts;
    }

    public void setIcoUrl(String icoUrl) {
        this.icoUrl = icoUrl;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setHaveSubtitle(int haveSubtitle) {
        this.haveSubtitle = haveSubtitle;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor field for field;
        // swapping two writes of the same type would silently swap values, and swapping types
        // would misread the rest of the stream.
        dest.writeString(this.resId);
        dest.writeString(this.albumId);
        dest.writeString(this.resName);
        dest.writeString(this.icoUrl);
        dest.writeString(this.resUrl);
        dest.writeString(this.duration);
        dest.writeInt(this.haveSubtitle);
        dest.writeString(this.tts);
        dest.writeString(this.pageNumber);
        dest.writeInt(this.orderNum);
        dest.writeLong(this.playCount);
    }

    /**
     * Reads fields in the same order writeToParcel wrote them; a field added or moved must change
     * in both places together.
     */
    protected AlbumTrack(Parcel in) {
        this.resId = in.readString();
        this.albumId = in.readString();
        this.resName = in.readString();
        this.icoUrl = in.readString();
        this.resUrl = in.readString();
        this.duration = in.readString();
        this.haveSubtitle = in.readInt();
        this.tts = in.readString();
        this.pageNumber = in.readString();
        this.orderNum = in.readInt();
        this.playCount = in.readLong();
    }

    /**
     * Android looks up this static field by name to rebuild AlbumTrack objects and arrays from a
     * Parcel.
     */
    public static final Creator<AlbumTrack> CREATOR = new Creator<AlbumTrack>() {
        @Override
        public AlbumTrack createFromParcel(Parcel source) {
            return new AlbumTrack(source);
        }

        @Override
        public AlbumTrack[] newArray(int size) {
            return new AlbumTrack[size];
        }
    };
}
