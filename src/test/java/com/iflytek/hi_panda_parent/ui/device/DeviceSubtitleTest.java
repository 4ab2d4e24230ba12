package com.iflytek.hi_panda_parent.ui.device;

import android.view.View;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.ResourceInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.device.music.DeviceMusicPushContainerActivity;
import com.iflytek.hi_panda_parent.ui.home.MainActivity;
import com.obsalin.android.common.request.OurRequest;

import org.junit.Test;

import java.util.ArrayList;

public class DeviceSubtitleTest extends DeviceGridTestBase {

    private static final String PHONE = "13800006641";
    private static final String DEVICE = "1096000000006641";

    @Test
    public void subtitleTabShowsTheTextOfThePlayingTrack() {
        signInWithDevice(PHONE, DEVICE);
        ArrayList<ResourceInfo> list = new ArrayList<>();
        list.add(new ResourceInfo("小星星", "", 1, "R100101"));
        OurRequest push = new OurRequest();
        AppController.getInstance().getDeviceController().playResources(push, list);
        done(push);
        server.reportData(DEVICE, "105", "{\"is_playing\":1,\"name\":\"小星星\",\"time\":10,\"src\":1,\"id\":\"R100101\"}");

        MainActivity main = openMain();
        waitFor(() -> {
            View button = pageRowView(main, "PlayControlViewHolder", R.id.iv_item_play_list);
            return button != null && button.isClickable();
        });
        pageRowView(main, "PlayControlViewHolder", R.id.iv_item_play_list).performClick();
        DeviceMusicPushContainerActivity playing = next(main, DeviceMusicPushContainerActivity.class);
        View tab = playing.findViewById(R.id.tv_play_controller_subtitle);
        waitFor(() -> tab.getVisibility() == View.VISIBLE);
        tab.performClick();
        waitFor(() -> {
            layout(root(playing));
            return findTextContaining(root(playing), "一闪一闪亮晶晶") != null;
        });
    }
}
