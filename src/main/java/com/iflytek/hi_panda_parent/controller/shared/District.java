/*
 * Describes one administrative district by code, name, level and nested child districts. Gson
 * reads it from JSON, and it passes between Android components as a Parcelable. Parceling
 * recurses: each child list is written and read through the same writeToParcel and CREATOR, so a
 * whole tree travels in one parcel.
 */
package com.iflytek.hi_panda_parent.controller.shared;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class District implements Parcelable{
    /**
     * Level constants 1 to 5 for the level field. Nothing in this class checks that level stays in
     * that range.
     */
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;
    public static final int LEVEL_THREE = 3;
    public static final int LEVEL_FOUR = 4;
    public static final int LEVEL_FIVE = 5;
    @Expose
    @SerializedName("adcode")
    private String adCode;
    @Expose
    @SerializedName("name")
    private String districtName;
    private int level;
    @Expose
    @SerializedName("districts")
    private ArrayList<District> subDistricts;


    public  String getAdCode() {
        return adCode;
    }
    public ArrayList<District> getSubDistricts() {
        return subDistricts;
    }
    public  int getLevel() {
        return level;
    }

    public  String getDistrictName() {

        return districtName;
    }

    public  void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public  void setSubDistricts(ArrayList<District> subDistricts) {
        this.subDistricts = subDistricts;
    }

    public  void setLevel(int level) {
        this.level = level;
    }

    public  void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public District() {

    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (ad code, name, level, sub-list) must match the read order in District(Parcel).
        // Otherwise fields are read from the wrong slots.
        dest.writeString(this.adCode);
        dest.writeString(this.districtName);
        dest.writeInt(this.level);
        // A null subDistricts list is written as a marker, and createTypedArrayList returns null
        // for it. Leaf districts therefore stay null, not empty, after a round trip.
        dest.writeTypedList(this.subDistricts);
    }

    protected District(Parcel in) {
        this.adCode = in.readString();
        this.districtName = in.readString();
        this.level = in.readInt();
        this.subDistricts = in.createTypedArrayList(CREATOR);
    }

    public static final Creator<District> CREATOR = new Creator<District>() {
        @Override
        public District createFromParcel(Parcel source) {
            return new District(source);
        }

        @Override
        public District[] newArray(int size) {
            return new District[size];
        }
    };

    /**
     * A source-retention marker for level values. It has no members and is discarded at compile
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DistrictLevel{

    }
}
