/*
 * Represents one display column of albums, parsed from JSON and passed between components as a
 * Parcelable. Its albums are AlbumInfo2 objects, so parcelling a column writes each album through
 * AlbumInfo2's own writeToParcel and reads it back with AlbumInfo2.CREATOR. The private Parcel
 * constructor and writeToParcel share a field order that differs from the declaration order.
 */
package com.iflytek.hi_panda_parent.controller.album;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 栏目信息
 */

public class ItemInfo implements Parcelable {
    /**
     * 栏目ID
     */
    @SerializedName("column_id")
    private String columnId;
    /**
     * 栏目名称
     */
    @SerializedName("column_name")
    private String columnName;
    /**
     * 栏目序号
     */
    @SerializedName("column_order_number")
    private int columnOrderNumber;
    /**
     * 栏目Ico_URL
     */
    @SerializedName("column_ico_url")
    private String columnIcoUrl;
    /**
     * 栏目行数
     */
    @SerializedName("column_show_row")
    private int columnShowRow;
    /**
     * 栏目关联的专辑列表
     */
    @SerializedName("album_list")
    private ArrayList<AlbumInfo2> albumList = new ArrayList<>();
    /**
     * 栏目展示的方式
     */
    @SerializedName("column_show_column")
    private int columnShowColumn;

    public ItemInfo() {
    }

    /**
     * Reads in the order writeToParcel writes. columnShowColumn comes before albumList even though
     * it is declared after it, so any change must be made on both sides.
     */
    private ItemInfo(Parcel in) {
        columnId = in.readString();
        columnName = in.readString();
        columnOrderNumber = in.readInt();
        columnIcoUrl = in.readString();
        columnShowRow = in.readInt();
        columnShowColumn = in.readInt();
        // readTypedList fills the albumList that its initialiser has already created, building
        // each album through AlbumInfo2.CREATOR.
        in.readTypedList(albumList, AlbumInfo2.CREATOR);
    }

    public static final Creator<ItemInfo> CREATOR = new Creator<ItemInfo>() {
        @Override
        public ItemInfo createFromParcel(Parcel in) {
            return new ItemInfo(in);
        }

        @Override
        public ItemInfo[] newArray(int size) {
            return new ItemInfo[size];
        }
    };

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public void setColumnOrderNumber(int columnOrderNumber) {
        this.columnOrderNumber = columnOrderNumber;
    }

    public void setColumnIcoUrl(String columnIcoUrl) {
        this.columnIcoUrl = columnIcoUrl;
    }

    public void setColumnShowRow(int columnShowRow) {
        this.columnShowRow = columnShowRow;
    }

    public int getColumnShowColumn() {
        return columnShowColumn;
    }

    public void setColumnShowColumn(int columnShowColumn) {
        this.columnShowColumn = columnShowColumn;
    }

    /**
     * Returns the live list, so adding albums to it changes what this column parcels.
     */
    public ArrayList<AlbumInfo2> getAlbumList() {
        return albumList;
    }

    public void setAlbumList(ArrayList<AlbumInfo2> albumList) {
        this.albumList = albumList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(columnId);
        dest.writeString(columnName);
        dest.writeInt(columnOrderNumber);
        dest.writeString(columnIcoUrl);
        dest.writeInt(columnShowRow);
        dest.writeInt(columnShowColumn);
        // writeTypedList calls writeToParcel on each album in turn. It stays last to match the
        // read order in the Parcel constructor.
        dest.writeTypedList(albumList);
    }
}
