// Stand-in for the Ximalaya open SDK: a row of recommended albums of one category tag.
package com.ximalaya.ting.android.opensdk.model.album;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DiscoveryRecommendAlbums {

    @SerializedName("category_id")
    private long categoryId;
    @SerializedName("display_category_name")
    private String displayCategoryName;
    @SerializedName("display_tag_name")
    private String disPlayTagName;
    @SerializedName("albums")
    private List<Album> albumList;

    public DiscoveryRecommendAlbums(long categoryId, String displayCategoryName, String disPlayTagName, List<Album> albumList) {
        this.categoryId = categoryId;
        this.displayCategoryName = displayCategoryName;
        this.disPlayTagName = disPlayTagName;
        this.albumList = albumList;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public String getDisplayCategoryName() {
        return displayCategoryName;
    }

    public String getDisPlayTagName() {
        return disPlayTagName;
    }

    public List<Album> getAlbumList() {
        return albumList;
    }
}
