/*
 * Holds one album as parsed from server JSON by Gson and passed between Android components as a
 * Parcelable. Several fields accept alternate JSON keys, so album records from different responses
 * fill the same object. The Parcel constructor and writeToParcel must stay in step field by field.
 * Equality and hashing both depend only on the album id, so instances can be found or
 * de-duplicated in collections by id.
 */
package com.iflytek.hi_panda_parent.controller.album;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 专辑信息2
 */

public class AlbumInfo2 implements Parcelable {
    /**
     * Every String field starts as an empty string and every number at zero. Gson runs this
     * class's no-arg constructor and so its field initialisers, so a key absent from the JSON
     * leaves that default rather than null.
     */
    @SerializedName("album_id")
    private String albumId = "";
    @SerializedName("album_name")
    private String albumName = "";
    /**
     * Gson fills this from whichever of ico_url, album_url or album_ico_url appears in the
     * response.
     */
    @SerializedName(value = "ico_url", alternate = {"album_url", "album_ico_url"})
    private String icoUrl = "";
    @SerializedName("res_count")
    private int resCount = 0;
    @SerializedName("source")
    private String source = "";
    @SerializedName(value = "author", alternate = "album_author")
    private String author = "";
    /**
     * 是否有学习计划 1-有 2-满 0-无
     */
    @SerializedName(value = "study_plan_state", alternate = "album_study_plan_state")
    private int study_plan_state;
    /**
     * 全局排序
     */
    @SerializedName(value = "order_num", alternate = "album_order_number")
    private int orderNum;
    /**
     * 专辑类型
     */
    @SerializedName("album_type")
    private int albumType = 0;
    /**
     * 标签
     */
    @SerializedName(value = "tag_list", alternate = "album_show_tag")
    private ArrayList<String> tagList = new ArrayList<>();
    /**
     * 简介
     */
    @SerializedName("album_description")
    private String description = "";
    /**
     * 是否有字幕 1-有 0-没有
     */
    @SerializedName(value = "is_have_subtitle", alternate = "album_is_have_subtitle")
    private int subtitleFlag = 0;
    /**
     * 播放量
     */
    @SerializedName(value = "play_count", alternate = "album_play_count")
    private long playCount = 0;
    /**
     * 是否可学习 1-可以
     */
    @SerializedName("can_study")
    private int canStudy = 0;
    /**
     * 筛选用的专辑文本, 与所选筛选条件逐一匹配
     */
    @SerializedName("filter_text")
    private String filterText = "";
    /**
     * 所属分类
     */
    @SerializedName(value = "category", alternate = "album_category")
    private String category = "";

    /**
     * Used when building an album field by field through the setters; the field initialisers give
     * each field its default.
     */
    public AlbumInfo2() {
    }

    /**
     * The read order must match writeToParcel exactly. orderNum comes after playCount on both
     * sides even though it is declared earlier; append any new field at the end of both.
     */
    protected AlbumInfo2(Parcel in) {
        // Parcel stores values by position only, with no names. Swapping two reads here would put,
        // for example, the playCount long into the wrong slot and misalign every read after it.
        albumId = in.readString();
        albumName = in.readString();
        icoUrl = in.readString();
        resCount = in.readInt();
        source = in.readString();
        author = in.readString();
        study_plan_state = in.readInt();
        albumType = in.readInt();
        // readStringList fills the existing tagList. The field initialiser has already created
        // that list before this constructor body runs, so it is not null here.
        in.readStringList(tagList);
        description = in.readString();
        subtitleFlag = in.readInt();
        playCount = in.readLong();
        orderNum = in.readInt();
        canStudy = in.readInt();
        filterText = in.readString();
        category = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A setter can store null in any String field, and writeString accepts null and reads it
        // back as null.
        dest.writeString(albumId);
        dest.writeString(albumName);
        dest.writeString(icoUrl);
        dest.writeInt(resCount);
        dest.writeString(source);
        dest.writeString(author);
        dest.writeInt(study_plan_state);
        dest.writeInt(albumType);
        dest.writeStringList(tagList);
        dest.writeString(description);
        dest.writeInt(subtitleFlag);
        dest.writeLong(playCount);
        dest.writeInt(orderNum);
        dest.writeInt(canStudy);
        dest.writeString(filterText);
        dest.writeString(category);
    }

    /**
     * Android looks up the static CREATOR field by name to rebuild the object. createFromParcel
     * delegates to the Parcel constructor, and ItemInfo passes this CREATOR to readTypedList to
     * rebuild its album list.
     */
    public static final Creator<AlbumInfo2> CREATOR = new Creator<AlbumInfo2>() {
        @Override
        public AlbumInfo2 createFromParcel(Parcel in) {
            return new AlbumInfo2(in);
        }

        @Override
        public AlbumInfo2[] newArray(int size) {
            return new AlbumInfo2[size];
        }
    };

    /**
     * The album id returned here is also the sole key for equals and hashCode.
     */
    public String getId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getCoverUrl() {
        return icoUrl;
    }

    public void setCoverUrl(String icoUrl) {
        this.icoUrl = icoUrl;
    }

    public int getResCount() {
        return resCount;
    }

    /**
     * Writes resCount, the same value getResCount returns.
     */
    public void setTrackCount(int resCount) {
        this.resCount = resCount;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Returns the raw study plan code; isAddedToStudyPlan and isStudyPlanFull interpret it.
     */
    public int getStatus() {
        return study_plan_state;
    }

    public void setStatus(int studyPlan) {
        this.study_plan_state = studyPlan;
    }

    /**
     * Any non-zero state counts as added, so a full plan also returns true. For state 2, both this
     * method and isStudyPlanFull return true.
     */
    public boolean isAddedToStudyPlan() {
        return study_plan_state != 0;
    }

    /**
     * Only state 2 counts as full; states 0 and 1 both return false.
     */
    public boolean isStudyPlanFull() {
        return study_plan_state == 2;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public boolean canStudy() {
        // Only exactly 1 counts, as in CategoryInfo.
        return canStudy == 1;
    }

    public void setCanStudy(int canStudy) {
        this.canStudy = canStudy;
    }

    public String getFilterText() {
        return filterText;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getType() {
        return albumType;
    }

    public void setAlbumType(int albumType) {
        this.albumType = albumType;
    }

    /**
     * Returns the live list, not a copy, so changes made through it alter this album and what
     * writeToParcel later writes.
     */
    public ArrayList<String> getTags() {
        return tagList;
    }

    /**
     * Stores the given list reference itself, so later changes by the caller show up in this
     * album.
     */
    public void setTags(ArrayList<String> tagList) {
        this.tagList = tagList;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getSubtitleFlag() {
        return subtitleFlag;
    }

    /**
     * Only a flag of exactly 1 means subtitles; any other value returns false.
     */
    public boolean hasSubtitle() {
        return getSubtitleFlag() == 1;
    }

    public void setSubtitle(int subtitleFlag) {
        this.subtitleFlag = subtitleFlag;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        // Two albums are equal when the other album's id is non-null and equals this album's id;
        // every other field is ignored. An updated copy of an album therefore matches an older
        // copy with the same id, and two albums with null ids are not equal.
        if (obj instanceof AlbumInfo2) {
            AlbumInfo2 albumInfo = (AlbumInfo2) obj;
            if (albumInfo.getId() != null && albumInfo.getId().equals(albumId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Hashes only albumId, matching equals, and uses 0 for a null id.
     */
    @Override
    public int hashCode() {
        return albumId == null ? 0 : albumId.hashCode();
    }
}
