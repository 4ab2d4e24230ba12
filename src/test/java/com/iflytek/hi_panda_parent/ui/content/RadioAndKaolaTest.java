/*
 * Checks that the radio screen's banner and the Kaola screens end by pushing tracks to the device,
 * as shown by server.pushedLists(). The radio banner must push both R100101 and R100103. The Kaola
 * test opens a column album from the Kaola home, then builds the third-party album screen directly
 * from an album given as JSON and plays one of its tracks.
 */
package com.iflytek.hi_panda_parent.ui.content;

import android.content.Intent;

import com.google.gson.Gson;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.content.AlbumInfo4;
import com.iflytek.hi_panda_parent.ui.content.kaola.KaolaHomeActivity;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinAlbumActivity;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinRadioActivity;
import com.iflytek.hi_panda_parent.ui.content.thirdparty.ThirdPartyAlbumActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

public class RadioAndKaolaTest extends ContentTestBase {

    @Test
    public void radioBannerPushesAnAlbumToTheDevice() {
        signInWithDevice();
        ObsaLinRadioActivity radio = Robolectric.buildActivity(ObsaLinRadioActivity.class).setup().get();
        // radio albums from device/get_radio; the banner plays one of them on the device
        waitText(radio, "经典儿歌");
        assertTrue(radio.findViewById(R.id.iv_item_banner).performClick());
        // Both ids must arrive, so a push that carries only one of them keeps the wait going.
        waitFor(() -> server.pushedLists().contains("R100101") && server.pushedLists().contains("R100103"));
    }

    @Test
    public void kaolaHomeColumnsAndThirdPartyAlbum() {
        signInWithDevice();
        // the Kaola home: the columns under its fixed pid, with their albums
        KaolaHomeActivity kaola = Robolectric.buildActivity(KaolaHomeActivity.class).setup().get();
        waitText(kaola, "考拉精选");
        clickText(kaola, "考拉晚安曲");
        ObsaLinAlbumActivity album = next(kaola, ObsaLinAlbumActivity.class);
        waitText(album, "摇篮曲");

        // a third-party album as the Kaola search results open it: its tracks, one played on the device
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdPartyAlbumActivity.class);
        // Gson fills an AlbumInfo4 from the snake_case JSON keys, and the intent carries it under
        // INTENT_KEY_ALBUM_INFO for album A8201.
        intent.putExtra("INTENT_KEY_ALBUM_INFO", new Gson().fromJson(
                "{\"album_id\":\"A8201\",\"album_name\":\"考拉晚安曲\",\"source\":\"2\"}", AlbumInfo4.class));
        ThirdPartyAlbumActivity third = Robolectric.buildActivity(ThirdPartyAlbumActivity.class, intent).setup().get();
        clickText(third, "月亮船");
        clickInDialog(third.getString(R.string.device_play));
        // Playing 月亮船 on the device must put R820102 into the pushed lists.
        waitFor(() -> server.pushedLists().contains("R820102"));
    }
}
