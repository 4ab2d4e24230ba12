/*
 * Walks the category tree from the home screen's list into a category with sub-categories, and
 * from there into a leaf category's album list. In the leaf category, a value chosen in the
 * toolbar's filter dialog narrows the albums. The last two checks pass only if "格林童话" is still
 * shown and "安徒生童话" is gone, so the filtered result must replace the unfiltered list rather than
 * add to it.
 */
package com.iflytek.hi_panda_parent.ui.content;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinCategoryActivity;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinCategorySubActivity;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CategoryTest extends ContentTestBase {

    @Test
    public void categoriesSubCategoriesAndFilteredAlbums() {
        signInWithDevice();
        // all categories (media/get_content_type_list); one with sub-categories opens them
        ObsaLinHomeActivity home = Robolectric.buildActivity(ObsaLinHomeActivity.class).setup().get();
        // Waiting for one name first means the category list has loaded before another name in it
        // is clicked.
        waitText(home, "英语");
        clickText(home, "故事");
        ObsaLinCategoryActivity category = next(home, ObsaLinCategoryActivity.class);
        waitText(category, "成语故事");
        // a leaf category lists its albums, with the filter of media/get_type_album_list
        clickText(category, "童话故事");
        ObsaLinCategorySubActivity albums = next(category, ObsaLinCategorySubActivity.class);
        waitText(albums, "安徒生童话");
        waitText(albums, "格林童话");
        // performClick returns true only when a click listener ran, so this also checks that the
        // toolbar's end text opens the filter dialog.
        assertTrue(albums.findViewById(R.id.tv_toolbar_end).performClick());
        clickInDialog("德国");
        assertTrue(dialogWith("德国").findViewById(R.id.tv_confirm).performClick());
        waitText(albums, "格林童话");
        assertNull(findText(root(albums), "安徒生童话"));
    }
}
