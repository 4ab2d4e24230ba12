/*
 * Checks the now-playing screen reached from the device page. openNowPlaying signs in, pushes the
 * given tracks through the device controller, makes the test server report the device playing the
 * first track, then opens the main screen and taps the play-list button of its play-control row.
 * The tests then wait for the name the device reports, the pushed list, a tapped track reaching
 * the device, and the subtitle text of the playing track. Each test uses its own phone and device
 * ids.
 */
package com.iflytek.hi_panda_parent.ui.device;

import android.view.View;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.ResourceInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.device.music.DeviceMusicPushContainerActivity;
import com.iflytek.hi_panda_parent.ui.home.MainActivity;
import com.obsalin.android.common.request.OurRequest;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertTrue;


public class DeviceMusicPushTest extends DeviceGridTestBase {

    /**
     * Signs in with the device, pushes the tracks from the content pages, has the device report playing the first,
     * and opens now playing from the device page's play-list button.
     */
    private DeviceMusicPushContainerActivity openNowPlaying(String phone, String device, ResourceInfo... tracks) {
        signInWithDevice(phone, device);
        // The tracks keep the order given; the first is the one the report below names as playing.
        ArrayList<ResourceInfo> list = new ArrayList<>(java.util.Arrays.asList(tracks));
        OurRequest push = new OurRequest();
        AppController.getInstance().getDeviceController().playResources(push, list);
        // The push is completed before the device report is sent, so the pushed list is in place
        // when the device says what it plays.
        done(push);
        // The reported id R100101 and name 小星星 match the first track every test here passes, so
        // the screen treats that track as playing.
        server.reportData(device, "105", "{\"is_playing\":1,\"name\":\"小星星\",\"time\":10,\"src\":1,\"id\":\"R100101\"}");

        MainActivity main = openMain();
        // The play-control row can be present before its button takes taps, so the wait requires
        // both the row's play-list button and its clickability.
        waitFor(() -> {
            View button = pageRowView(main, "PlayControlViewHolder", R.id.iv_item_play_list);
            return button != null && button.isClickable();
        });
        pageRowView(main, "PlayControlViewHolder", R.id.iv_item_play_list).performClick();
        return next(main, DeviceMusicPushContainerActivity.class);
    }

    @Test
    public void nowPlayingShowsWhatTheDevicePlaysAndThePushedList() {
        DeviceMusicPushContainerActivity playing = openNowPlaying("13800000074", "1096000000000074",
                new ResourceInfo("小星星", "", 1, "R100101"), new ResourceInfo("两只老虎", "", 1, "R100102"));
        TextView name = playing.findViewById(R.id.tv_play_controller_music_name);
        // The shown name comes from the device's report rather than from the push, so it is polled
        // until it arrives.
        waitFor(() -> "小星星".contentEquals(name.getText()));
        waitText(playing, "两只老虎");
    }

    @Test
    public void aTrackTappedInThePushedListPlaysOnTheDevice() {
        DeviceMusicPushContainerActivity playing = openNowPlaying("13800006644", "1096000000006644",
                new ResourceInfo("小星星", "", 1, "R100101"), new ResourceInfo("两只老虎", "", 1, "R100102"));
        TextView name = playing.findViewById(R.id.tv_play_controller_music_name);
        waitFor(() -> "小星星".contentEquals(name.getText()));
        // the list is sent with the tapped track's index: the device plays it and its state change comes back by push
        clickText(playing, "两只老虎");
        waitFor(() -> "两只老虎".contentEquals(name.getText()));
        // The data stored under key 105 holding R100102 shows the tapped track's id was sent to
        // the device, not just shown locally.
        assertTrue(server.deviceData("1096000000006644", "105").contains("R100102"));
    }

    @Test
    public void subtitleTabShowsTheTextOfThePlayingTrack() {
        DeviceMusicPushContainerActivity playing = openNowPlaying("13800006641", "1096000000006641",
                new ResourceInfo("小星星", "", 1, "R100101"));
        View tab = playing.findViewById(R.id.tv_play_controller_subtitle);
        // The tab is tapped only after it turns visible.
        waitFor(() -> tab.getVisibility() == View.VISIBLE);
        tab.performClick();
        waitFor(() -> {
            // Laying out on each poll lets the subtitle page's newly added views be found by their
            // text.
            layout(root(playing));
            return findTextContaining(root(playing), "一闪一闪亮晶晶") != null;
        });
    }
}
