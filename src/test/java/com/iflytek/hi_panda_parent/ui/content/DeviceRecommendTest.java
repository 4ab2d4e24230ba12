package com.iflytek.hi_panda_parent.ui.content;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinDeviceLikeRecommendActivity;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinRecommendToDeviceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DeviceRecommendTest extends ContentTestBase {

    @Test
    public void whatTheDeviceLikesPlaysOnTheDevice() {
        signInWithDevice();
        ObsaLinDeviceLikeRecommendActivity like = Robolectric.buildActivity(ObsaLinDeviceLikeRecommendActivity.class).setup().get();
        // media/get_device_like_recommend_list: the tracks the device liked, per day
        clickText(like, "两只老虎");
        clickInDialog(like.getString(R.string.device_play));
        waitFor(() -> server.pushedLists().contains("R100102"));
    }

    @Test
    public void dailyRecommendationAddsToPlaylistAndCollection() {
        signInWithDevice();
        ObsaLinRecommendToDeviceActivity daily = Robolectric.buildActivity(ObsaLinRecommendToDeviceActivity.class).setup().get();
        // today's subjects of media/get_daily_start_subject, with their tracks
        waitText(daily, "睡前故事");
        clickText(daily, "丑小鸭");
        clickInDialog(daily.getString(R.string.add_to_device_play_list));
        waitFor(() -> server.pushedLists().contains("R210101"));
        dismissDialogs();
        clickText(daily, "丑小鸭");
        clickInDialog(String.format(daily.getString(R.string.add_to_user_collection), "收藏"));
        waitFor(() -> server.collections().contains("R210101"));
    }
}
