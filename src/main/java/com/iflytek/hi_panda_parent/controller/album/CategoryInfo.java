/*
 * Describes one content category parsed from JSON by Gson and exposes the server's integer flags
 * as boolean queries. Each flag is true only for one exact code, and identity rests on typeId
 * alone.
 */
package com.iflytek.hi_panda_parent.controller.album;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 类型
 */

public class CategoryInfo implements Serializable {
    @SerializedName("type_id")
    private String typeId = "";
    @SerializedName("type_name")
    private String typeName = "";
    @SerializedName("ico_url")
    private String icoUrl = "";
    @SerializedName("order_num")
    private int orderNum = 0;
    @SerializedName("is_have_sub_type")
    private int isHaveSubType = 0;
    @SerializedName("can_study")
    private int canStudy = 0;
    @SerializedName("icon_type")
    private int iconType = 0;
    /**
     * 是否可播放, 缺省为可播放
     */
    @SerializedName("can_play")
    private int canPlay = 1;

    public String getId() {
        return typeId;
    }

    public String getName() {
        return typeName;
    }

    public String getIconUrl() {
        return icoUrl;
    }

    public boolean hasSubCategories() {
        return isHaveSubType == 1;
    }

    /**
     * 是否可学习
     */
    public boolean isCanStudy() {
        return canStudy == 1;
    }

    /**
     * 是否可播放
     */
    public boolean isCanPlay() {
        // canPlay starts at 1, so a response without can_play reads as playable; only an explicit
        // value other than 1 turns playing off.
        return canPlay == 1;
    }

    /**
     * 是否是默认的icon
     */
    public boolean isShownInGrid() {
        // True only for iconType 0; every other value returns false.
        return iconType == 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        // Equality uses typeId alone and requires the other category's id to be non-null, the same
        // rule as AlbumInfo2.equals; hashCode below hashes the same id.
        if (obj instanceof CategoryInfo) {
            CategoryInfo categoryInfo = (CategoryInfo) obj;
            if (categoryInfo.getId() != null && categoryInfo.getId().equals(typeId)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        return typeId != null ? typeId.hashCode() : 0;
    }
}
