/*
 * Describes one recommended column with its display grid and a list of AlbumInfo2 albums, decoded
 * by Gson and passed between Android components as a Parcelable. writeToParcel and the private
 * Parcel constructor handle eight fields in one fixed order, and CREATOR routes unparcelling to
 * that constructor. Setter names follow the getter style rather than the field names, for example
 * setSortOrder writes columnOrderNumber and setDisplayStyle writes columnShowColumn.
 */
package com.iflytek.hi_panda_parent.controller.content;

import com.iflytek.hi_panda_parent.controller.album.AlbumInfo2;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RecommendInfo implements Parcelable {
    @SerializedName("album_list")
    private ArrayList<AlbumInfo2> albumList = new ArrayList<>();
    @SerializedName("column_id")
    private String columnId;
    @SerializedName("column_name")
    private String columnName;
    @SerializedName("column_order_number")
    private int columnOrderNumber;
    @SerializedName("column_ico_url")
    private String columnIcoUrl;
    @SerializedName("column_show_row")
    private int columnShowRow;
    @SerializedName("column_show_column")
    private int columnShowColumn;
    @SerializedName("column_description")
    private String columnDescription;

    public ArrayList<AlbumInfo2> getAlbums() {
        return albumList;
    }

    /**
     * Returns column_show_column; the row count has its own getter.
     */
    public int getDisplayStyle() {
        return columnShowColumn;
    }

    public String getColumnIcoUrl() {
        return columnIcoUrl;
    }

    public String getId() {
        return columnId;
    }

    public String getName() {
        return columnName;
    }

    public int getColumnOrderNumber() {
        return columnOrderNumber;
    }

    public int getColumnShowRow() {
        return columnShowRow;
    }

    public void setAlbums(ArrayList<AlbumInfo2> albumList) {
        this.albumList = albumList;
    }

    public void setDisplayStyle(int columnShowColumn) {
        this.columnShowColumn = columnShowColumn;
    }

    public void setIconUrl(String columnIcoUrl) {
        this.columnIcoUrl = columnIcoUrl;
    }

    public void setId(String columnId) {
        this.columnId = columnId;
    }

    public void setName(String columnName) {
        this.columnName = columnName;
    }

    public void setSortOrder(int columnOrderNumber) {
        this.columnOrderNumber = columnOrderNumber;
    }

    public void setColumnShowRow(int columnShowRow) {
        this.columnShowRow = columnShowRow;
    }

    public void setDescription(String columnDescription) {
        this.columnDescription = columnDescription;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read side must follow this exact order; the album list sits between the two display
        // ints and the description.
        dest.writeString(this.columnId);
        dest.writeString(this.columnName);
        dest.writeInt(this.columnOrderNumber);
        dest.writeString(this.columnIcoUrl);
        dest.writeInt(this.columnShowRow);
        dest.writeInt(this.columnShowColumn);
        dest.writeTypedList(this.albumList);
        dest.writeString(this.columnDescription);
    }

    public RecommendInfo() {
    }

    /**
     * Private, so Parcel data reaches it only through CREATOR.
     */
    private RecommendInfo(Parcel in) {
        this.columnId = in.readString();
        this.columnName = in.readString();
        this.columnOrderNumber = in.readInt();
        this.columnIcoUrl = in.readString();
        this.columnShowRow = in.readInt();
        this.columnShowColumn = in.readInt();
        // readTypedList writes into the list it is given, here the one made by the field
        // initializer, building each element with AlbumInfo2.CREATOR; that list must exist before
        // this call.
        in.readTypedList(this.albumList, AlbumInfo2.CREATOR);
        this.columnDescription = in.readString();
    }

    public static final Creator<RecommendInfo> CREATOR = new Creator<RecommendInfo>() {
        @Override
        public RecommendInfo createFromParcel(Parcel source) {
            return new RecommendInfo(source);
        }

        @Override
        public RecommendInfo[] newArray(int size) {
            return new RecommendInfo[size];
        }
    };
}
