package com.iflytek.hi_panda_parent.ui.content;

import com.iflytek.hi_panda_parent.ui.content.ximalaya.XimalayaAlbumActivity;
import com.iflytek.hi_panda_parent.ui.content.ximalaya.XimalayaHomeActivity;
import com.iflytek.hi_panda_parent.ui.content.ximalaya.XimalayaTagActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class XimalayaTest extends ContentTestBase {

    @Test
    public void categoryTabsTagAlbumsAndAlbumDetail() {
        signInWithDevice();
        // one tab per category the device's content config names; each shows the SDK's albums by tag
        XimalayaHomeActivity home = Robolectric.buildActivity(XimalayaHomeActivity.class).setup().get();
        waitText(home, "有声书");
        waitText(home, "动物儿歌");
        // a tag of the category opens its albums
        clickText(home, "故事");
        XimalayaTagActivity tag = next(home, XimalayaTagActivity.class);
        waitText(tag, "睡前故事");
        // an album opens its tracks
        clickText(home, "动物儿歌");
        XimalayaAlbumActivity album = next(home, XimalayaAlbumActivity.class);
        waitText(album, "数鸭子");
    }
}
