/*
 * Holds a four-level address (province, city, county, town) mapped by Gson. formatAddress joins
 * the levels up to a chosen depth with a separator and skips any empty level below the province.
 * toString simply concatenates all four levels, treating null as "".
 */
package com.iflytek.hi_panda_parent.controller.device;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Region implements Serializable {

    private static final long serialVersionUID = -6724181917698823542L;

    // 省
    @SerializedName("province")
    private String province;

    // 市
    @SerializedName("city")
    private String city;

    // 区县
    @SerializedName("county")
    private String county;

    // 乡镇
    @SerializedName("town")
    private String town;

    public Region() {

    }

    public String getCity() {
        return city;
    }

    public String getCounty() {
        return county;
    }

    public String getProvince() {
        return province;
    }

    public String getTown() {
        return town;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setTown(String town) {
        this.town = town;
    }


    /**
     * @param separator 拼接多级地址时候的分隔符
     * @param divideLevel 分级等级(1 : 省份; 2 : 市级; 3 : 区县; 4 : 乡镇; 不大于0时返回空字符串)
     * @return 拼接后的地址(格式： 省 - 市 - 区县 - 乡镇)
     */
    public String formatAddress(String separator, int divideLevel){
        StringBuilder address = new StringBuilder();
        // Returns early for a level of 0 or below. Any level above 4 behaves like 4.
        if (divideLevel <= 0) {
            return "";
        }

        // 省份（直辖市）
        address.append(!TextUtils.isEmpty(province)? province : "");

        // 判断是否需要再拼接市级地址
        if (divideLevel > 1) {
            // The province is always appended, even when empty, and each lower level is added with
            // its separator only if it is non-empty. For example, province "A", empty city, county
            // "C", separator "-" and level 3 give "A-C"; an empty province with city "B" at level
            // 2 gives "-B".
            if (!TextUtils.isEmpty(city)) {
                // 将地址通过分隔符拼接
                address.append(separator).append(city);
            }
        }

        // 判断是否需要再拼接区县地址
        if (divideLevel > 2) {
            if (!TextUtils.isEmpty(county)) {
                // 将地址通过分隔符拼接
                address.append(separator).append(county);
            }
        }

        // 判断是否需要再拼接乡镇地址
        if (divideLevel > 3) {
            if (!TextUtils.isEmpty(town)) {
                // 将地址通过分隔符拼接
                address.append(separator).append(town);
            }
        }

        return address.toString();
    }


    @Override
    public String toString() {
        // Uses no separator, so "A", "B", null, "D" produce "ABD".
        StringBuffer sb = new StringBuffer();
        sb.append(province == null ? "" : province);
        sb.append(city == null ? "" : city);
        sb.append(county == null ? "" : county);
        sb.append(town == null ? "" : town);
        return sb.toString();
    }

}
