/*
 * Describes one content column, its display grid, child count and list of albums, decoded by Gson
 * and passed between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * must stay in step: both handle thirteen fields in one fixed order, with the album list sent as a
 * typed list of AlbumInfo and the filter sent as a Serializable object. The no-argument
 * constructor leaves every field at its Java default, so strings, the album list and the filter
 * are null until Gson or a setter fills them.
 */
package com.iflytek.hi_panda_parent.controller.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class CategoryInfo2 implements Parcelable {

    /**
     * Annotation with source retention and no members, so it is discarded at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FilterInfo {
    }

    public static final int VALUE_1 = 1;
    public static final int VALUE_2 = 2;
    public static final int VALUE_3 = 3;


    @SerializedName("album_list")
    private ArrayList<AlbumInfo> albumList;
    @SerializedName("can_study")
    private int canStudy;
    @SerializedName("column_child_count")
    private int columnChildCount;
    @SerializedName("column_pic")
    private String columnPic;
    @SerializedName("column_id")
    private String columnId;
    @SerializedName("column_name")
    private String columnName;
    @SerializedName("column_order_num")
    private int columnOrderNum;
    @SerializedName("column_parent_id")
    private String columnParentId;
    @SerializedName("column_show_column")
    private int columnShowColumn;
    @SerializedName("column_show_row")
    private int columnShowRow;
    @SerializedName("column_type")
    private String columnType;
    @SerializedName("column_description")
    private String columnDescription;
    /**
     * Spelled with the full album package name because, inside this class, the simple name
     * FilterInfo refers to the nested annotation above.
     */
    @SerializedName("filter_info")
    private com.iflytek.hi_panda_parent.controller.album.FilterInfo filterInfo;

    public com.iflytek.hi_panda_parent.controller.album.FilterInfo getFilterInfo() {
        return filterInfo;
    }

    public ArrayList<AlbumInfo> getAlbums() {
        return albumList;
    }

    public int getCanStudy() {
        return canStudy;
    }

    public int getChildCount() {
        return columnChildCount;
    }

    public String getIconUrl() {
        return columnPic;
    }

    public String getId() {

        return columnId;
    }

    public String getName() {
        return columnName;
    }

    public int getSortOrder() {
        return columnOrderNum;
    }

    public String getDescription() {
        return columnDescription;
    }

    public String getColumnParentId() {
        return columnParentId;
    }

    /**
     * Returns the column_show_column value under a different name; the row count has its own
     * getter.
     */
    public int getDisplayStyle() {
        return columnShowColumn;
    }

    public int getColumnShowRow() {
        return columnShowRow;
    }

    public String getColumnType() {
        return columnType;
    }

    public void setFilterInfo(com.iflytek.hi_panda_parent.controller.album.FilterInfo filterInfo) {
        this.filterInfo = filterInfo;
    }

    public void setAlbumList(ArrayList<AlbumInfo> albumList) {
        this.albumList = albumList;
    }

    public void setCanStudy(int canStudy) {
        this.canStudy = canStudy;
    }

    public void setColumnChildCount(int columnChildCount) {
        this.columnChildCount = columnChildCount;
    }

    public void setColumnPic(String columnPic) {
        this.columnPic = columnPic;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public void setColumnOrderNum(int columnOrderNum) {
        this.columnOrderNum = columnOrderNum;
    }

    public void setColumnParentId(String columnParentId) {
        this.columnParentId = columnParentId;
    }

    public void setColumnShowColumn(int columnShowColumn) {
        this.columnShowColumn = columnShowColumn;
    }

    public void setColumnShowRow(int columnShowRow) {
        this.columnShowRow = columnShowRow;
    }

    /**
     * Leaves all fields at Java defaults: null strings, null list and filter, zero ints.
     */
    public CategoryInfo2() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is id, name, type, picture, three ints, parent id, two more ints, albums,
        // description, filter; the Parcel constructor reads in exactly this order, and a mismatch
        // shifts every later field.
        dest.writeString(this.columnId);
        dest.writeString(this.columnName);
        dest.writeString(this.columnType);
        dest.writeString(this.columnPic);
        dest.writeInt(this.columnOrderNum);
        dest.writeInt(this.columnShowRow);
        dest.writeInt(this.columnShowColumn);
        dest.writeString(this.columnParentId);
        dest.writeInt(this.columnChildCount);
        dest.writeInt(this.canStudy);
        // writeTypedList needs AlbumInfo to be Parcelable; each album writes itself through its
        // own writeToParcel.
        dest.writeTypedList(this.albumList);
        dest.writeString(this.columnDescription);
        // The filter goes through Java serialization, so its class must implement Serializable and
        // everything it holds must be serializable too.
        dest.writeSerializable(this.filterInfo);
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    /**
     * Reads in the order writeToParcel writes; columnType sits third here even though its setter
     * is declared further down the class.
     */
    protected CategoryInfo2(Parcel in) {
        this.columnId = in.readString();
        this.columnName = in.readString();
        this.columnType = in.readString();
        this.columnPic = in.readString();
        this.columnOrderNum = in.readInt();
        this.columnShowRow = in.readInt();
        this.columnShowColumn = in.readInt();
        this.columnParentId = in.readString();
        this.columnChildCount = in.readInt();
        this.canStudy = in.readInt();
        // AlbumInfo.CREATOR builds each element. If the list was null when written, it comes
        // back null.
        this.albumList = in.createTypedArrayList(AlbumInfo.CREATOR);
        this.columnDescription = in.readString();
        // readSerializable returns null when null was written, and the cast passes null through
        // unchanged.
        this.filterInfo = (com.iflytek.hi_panda_parent.controller.album.FilterInfo) in.readSerializable();
    }

    /**
     * Android looks up this static field by name to rebuild CategoryInfo2 objects and arrays from
     * a Parcel.
     */
    public static final Parcelable.Creator<CategoryInfo2> CREATOR = new Parcelable.Creator<CategoryInfo2>() {
        @Override
        public CategoryInfo2 createFromParcel(Parcel source) {
            return new CategoryInfo2(source);
        }

        @Override
        public CategoryInfo2[] newArray(int size) {
            return new CategoryInfo2[size];
        }
    };
}
