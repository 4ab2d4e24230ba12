// Stand-in for the Ximalaya open SDK: recommended albums of one tag of a category; the tag name is what XimalayaTagActivity asks for.
package com.ximalaya.ting.android.opensdk.model.album;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryRecommendAlbums extends DiscoveryRecommendAlbums {

    @SerializedName("tag_name")
    private String tagName;

    public CategoryRecommendAlbums(long categoryId, String displayCategoryName, String tagName, List<Album> albumList) {
        super(categoryId, displayCategoryName, tagName, albumList);
        this.tagName = tagName;
    }

    public String getTagName() {
        return tagName;
    }
}
