/*
 * Attaches search, category, collection, playlist and recommendation fragments straight into a
 * host activity and checks that each shows its server data. The host helper adds a fragment to
 * android.R.id.content with commitNow, so the fragment's view exists on return and its search
 * methods can be called at once. Data for the collected-albums and playlist screens is first
 * stored through the user controller. The timeout test points the API base system property at a
 * local socket that never answers, and restores the property in a finally block.
 */
package com.iflytek.hi_panda_parent.ui.content.search;

import androidx.fragment.app.Fragment;

import com.iflytek.hi_panda_parent.controller.device.ResourceInfo;
import com.iflytek.hi_panda_parent.controller.user.AlbumInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.content.ContentTestBase;
import com.iflytek.hi_panda_parent.ui.content.obsalin.CategoryListFragment;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinRecommendToDeviceActivity;
import com.iflytek.hi_panda_parent.ui.content.obsalin.RecommendFragment;
import com.iflytek.hi_panda_parent.ui.user.CollectedAlbumFragment;
import com.iflytek.hi_panda_parent.ui.user.PlaylistFragment;

import com.obsalin.android.common.request.OurRequest;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The older screens nothing in the app opens any more, each opened directly in a host activity.
 */
public class OlderScreensTest extends ContentTestBase {

    private BaseActivity host(Fragment fragment) {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // commitNow runs the transaction synchronously instead of posting it, which is what lets
        // callers use the fragment straight after this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    @Test
    public void searchResults() {
        signInWithDevice();
        SearchResultFragment2 results = SearchResultFragment2.newInstance();
        BaseActivity host = host(results);
        results.performSearch("童话");
        waitText(host, "格林童话");
    }

    @Test
    public void categoryCollectedAlbumsAndPlaylist() {
        signInWithDevice();
        waitText(host(CategoryListFragment.newInstance("2", false)), "成语故事");
        AlbumInfo album = new AlbumInfo();
        album.setAlbumId("A1001");
        album.setAlbumName("经典儿歌");
        album.setAlbumCoverUrl("");
        // The collect request has to complete before the collected-albums fragment is hosted,
        // since that fragment loads its list when it is created.
        album.setAlbumSource(1);
        OurRequest collect = new OurRequest();
        AppController.getInstance().getUserController().addCollectedAlbum(collect, album);
        done(collect);
        waitText(host(CollectedAlbumFragment.newInstance()), "经典儿歌");
        java.util.ArrayList<ResourceInfo> singles = new java.util.ArrayList<>();
        singles.add(new ResourceInfo("小星星", "", 1, "R100101"));
        OurRequest collectSingles = new OurRequest();
        // Same pattern for singles: the playlist fragment is hosted only after the collection
        // request is done.
        AppController.getInstance().getUserController().addCollections(collectSingles, singles);
        done(collectSingles);
        waitText(host(PlaylistFragment.newInstance()), "小星星");
    }

    @Test
    public void categoryLoadThatGetsNoAnswerTimesOut() throws Exception {
        signInWithDevice();
        // Keeps the current base so it can be put back after the test.
        String base = System.getProperty("hipanda.api.base");
        // a server that takes the connection and never answers
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress())) {
            // The new base must be set before the fragment is created, so its category request
            // goes to the silent port.
            System.setProperty("hipanda.api.base", "http://127.0.0.1:" + silent.getLocalPort() + "/");
            BaseActivity host = host(CategoryListFragment.newInstance("2", false));
            // Only the network-timeout dialog counts as success; any other error text would leave
            // the wait unmet.
            waitFor(() -> dialogWith(host.getString(com.iflytek.hi_panda_parent.R.string.error_network_timeout)) != null);
        } finally {
            // Runs even if the wait fails, so later tests talk to the normal stub server again.
            System.setProperty("hipanda.api.base", base);
        }
    }

    @Test
    public void dailyRecommendations() {
        signInWithDevice();
        // The older page hands the day's date to the daily-recommend activity's tabs, so it lives there.
        ObsaLinRecommendToDeviceActivity host = Robolectric.buildActivity(ObsaLinRecommendToDeviceActivity.class).setup().get();
        RecommendFragment today = RecommendFragment.newInstance(0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, today).commitNow();
        waitFor(() -> {
            // The fragment's view is laid out on each poll so that list rows bound since the last
            // poll exist before their text is looked up.
            layout(today.getView());
            return findText(today.getView(), "睡前故事") != null && findText(today.getView(), "丑小鸭") != null;
        });
    }

    @Test
    public void kaolaSearchResults() {
        signInWithDevice();
        SearchResultFragment results = SearchResultFragment.newInstance();
        BaseActivity host = host(results);
        results.performSearch("曲");
        waitText(host, "考拉晚安曲");
        waitText(host, "摇篮曲");
        // the albums section's arrow opens all album results
        ((android.view.View) findText(root(host), host.getString(com.iflytek.hi_panda_parent.R.string.search_result_fragment_0039)).getParent())
                .findViewById(com.iflytek.hi_panda_parent.R.id.iv_arrow).performClick();
        waitText(next(host, ContentSearchAlbumsThirdPartyActivity.class), "考拉晚安曲");
    }

    @Test
    public void searchPages() {
        signInWithDevice();
        // Each search page gets its own host activity; the Kaola page's results come from a
        // different source than the first page's.
        ContentSearchObsalinFragment ours = ContentSearchObsalinFragment.newInstance();
        BaseActivity host = host(ours);
        ours.search("星");
        waitText(host, "小星星");
        ContentSearchKaolaFragment kaola = ContentSearchKaolaFragment.newInstance();
        BaseActivity kaolaHost = host(kaola);
        kaola.search("曲");
        waitText(kaolaHost, "考拉晚安曲");
        waitText(kaolaHost, "摇篮曲");
    }
}
