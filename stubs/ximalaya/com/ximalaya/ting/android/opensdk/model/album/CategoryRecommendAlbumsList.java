// Stand-in for the Ximalaya open SDK: the recommended rows of a category.
package com.ximalaya.ting.android.opensdk.model.album;

import java.util.List;

public class CategoryRecommendAlbumsList {

    private final List<CategoryRecommendAlbums> categoryRecommendAlbumses;

    public CategoryRecommendAlbumsList(List<CategoryRecommendAlbums> categoryRecommendAlbumses) {
        this.categoryRecommendAlbumses = categoryRecommendAlbumses;
    }

    public List<CategoryRecommendAlbums> getCategoryRecommendAlbumses() {
        return categoryRecommendAlbumses;
    }
}
