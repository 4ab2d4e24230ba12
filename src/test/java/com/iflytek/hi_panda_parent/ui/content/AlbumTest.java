/*
 * Tests the album screen against the test server: playing a track on the device, adding one to the
 * device's play list, collecting albums, opening a track's subtitle and reading collections back.
 * openAlbum builds the activity with the id in the album_id extra. The checks read what the server
 * recorded through pushedLists and collections, so each action is confirmed on the server side.
 * The second test signs in with no device and expects the play action to open the guide and push
 * nothing.
 */
package com.iflytek.hi_panda_parent.ui.content;

import android.content.Intent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinAlbumActivity;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinSubtitleActivity;
import com.iflytek.hi_panda_parent.ui.user.UserMusicCollectionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AlbumTest extends ContentTestBase {

    private ObsaLinAlbumActivity openAlbum(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ObsaLinAlbumActivity.class);
        intent.putExtra("album_id", id);
        return Robolectric.buildActivity(ObsaLinAlbumActivity.class, intent).setup().get();
    }

    @Test
    public void albumPlaysAddsCollectsAndShowsSubtitle() throws Exception {
        signInWithDevice();
        ObsaLinAlbumActivity album = openAlbum("A1001");
        waitText(album, "两只老虎");

        // a track: play on the device, then another added to the device's play list
        clickText(album, "小星星");
        clickInDialog(album.getString(R.string.device_play));
        // The play action must push R100101 and the add action below must push R100102 to the
        // server's lists.
        waitFor(() -> server.pushedLists().contains("R100101"));
        dismissDialogs();
        clickText(album, "两只老虎");
        clickInDialog(album.getString(R.string.add_to_device_play_list));
        waitFor(() -> server.pushedLists().contains("R100102"));
        dismissDialogs();

        // the toolbar menu collects the album
        assertFalse(server.collections().contains("A1001"));
        assertTrue(album.findViewById(R.id.iv_toolbar_right_square_1).performClick());
        clickInDialog(album.getString(R.string.collect_album));
        waitFor(() -> server.collections().contains("A1001"));
        dismissDialogs();
        // a Kaola album is collected with its own source
        ObsaLinAlbumActivity kaola = openAlbum("A8201");
        // The second album's toolbar button is waited for before use, because it may not be shown
        // right after setup.
        waitFor(() -> kaola.findViewById(R.id.iv_toolbar_right_square_1).isShown());
        assertTrue(kaola.findViewById(R.id.iv_toolbar_right_square_1).performClick());
        clickInDialog(kaola.getString(R.string.collect_album));
        // Its collection must carry album_source 1 and source "2" in the text the server kept.
        waitFor(() -> server.collections().contains("\"album_source\":1,\"source\":\"2\""));
        dismissDialogs();

        // the subtitle entry of a track that has one
        clickText(album, "小星星");
        clickInDialog("字幕");
        ObsaLinSubtitleActivity subtitle = next(album, ObsaLinSubtitleActivity.class);
        // The subtitle screen fills after it opens, so each poll lays out again and searches the
        // text.
        waitFor(() -> {
            layout(root(subtitle));
            return findTextContaining(root(subtitle), "一闪一闪亮晶晶") != null;
        });

        // renamed in the catalogue and reopened, the album's record is replaced; the list read back keeps both
        UserMusicCollectionActivity collection = Robolectric.buildActivity(UserMusicCollectionActivity.class).setup().get();
        ((ViewPager) collection.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The collection screen's second page lists collected albums, and the old title must show
        // before the rename.
        waitText(collection, "经典儿歌");
        server.renameAlbum("A1001", "经典儿歌精选");
        // Reopening the album after the rename is what records its collection again under the new
        // title.
        openAlbum("A1001");
        waitFor(() -> server.collections().contains("经典儿歌精选"));
        SwipeRefreshLayout refresh = collection.findViewById(R.id.srl_album);
        // A pull to refresh makes the list read the collections again, and both the renamed album
        // and the second album must then be shown.
        pullToRefresh(refresh);
        waitFor(() -> !refresh.isRefreshing());
        waitText(collection, "经典儿歌精选");
        waitText(collection, "考拉晚安曲");
    }

    @Test
    public void playWithoutDeviceOpensGuide() {
        signIn();
        ObsaLinAlbumActivity album = openAlbum("A1001");
        clickText(album, "小星星");
        clickInDialog(album.getString(R.string.device_play));
        ContentGuideActivity guide = next(album, ContentGuideActivity.class);
        assertFalse(guide.isFinishing());
        // Nothing may reach the device's list when no device is bound.
        assertFalse(server.pushedLists().contains("R100101"));
    }
}
