/*
 * Four-level regional address, from province down to town, read from JSON by Gson. It can be
 * joined into one string either plainly or with a separator and a depth limit.
 */
package com.iflytek.hi_panda_parent.controller.device;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RegionAddress implements Serializable {

    @SerializedName("province")
    private String province;

    @SerializedName("city")
    private String city;

    @SerializedName("county")
    private String county;

    @SerializedName("town")
    private String town;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    /**
     * Joins the parts with no separator, treating null parts as empty.
     */
    @Override
    public String toString() {
        return new StringBuffer().append(province == null ? "" : province)
                .append(city == null ? "" : city)
                .append(county == null ? "" : county)
                .append(town == null ? "" : town)
                .toString();
    }

    /**
     * Depth sets how many levels are included, from 1 for province up to 4 for town. Empty levels
     * after province are skipped along with their separator, while province always comes first.
     * Example: separator "-", depth 3, province "P", empty city and county "K" gives "P-K"; a
     * depth of 0 or less gives "".
     */
    public String formatAddress(String splitString, int depth){
        if(depth<=0){
            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append(TextUtils.isEmpty(province) ? "" : province);

        if(depth>1 && !TextUtils.isEmpty(city)){
            sb.append(splitString).append(city);
        }

        if(depth>2 && !TextUtils.isEmpty(county)){
            sb.append(splitString).append(county);
        }

        if(depth>3 && !TextUtils.isEmpty(town)){
            sb.append(splitString).append(town);
        }

        return sb.toString();
    }
}
