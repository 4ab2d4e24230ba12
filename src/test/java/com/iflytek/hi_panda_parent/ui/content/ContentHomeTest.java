package com.iflytek.hi_panda_parent.ui.content;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinRecommendMoreActivity;
import com.iflytek.hi_panda_parent.ui.home.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

public class ContentHomeTest extends ContentTestBase {

    @Test
    public void contentTabShowsColumnsAndOpensMore() {
        signInWithDevice();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.findViewById(R.id.ll_tab).findViewById(R.id.ll_content).performClick());
        // recommended columns from media/get_recommend_list_new, with their albums
        waitText(main, "热门推荐");
        waitText(main, "经典儿歌");
        waitText(main, "学习成长");
        // the "more" arrow of a column opens its full album list
        android.view.View title = findText(root(main), "热门推荐");
        android.view.View row = title;
        while (row.findViewById(R.id.iv_item_more) == null) row = (android.view.View) row.getParent();
        assertTrue(row.findViewById(R.id.iv_item_more).performClick());
        ObsaLinRecommendMoreActivity more = next(main, ObsaLinRecommendMoreActivity.class);
        waitText(more, "安徒生童话");
    }
}
