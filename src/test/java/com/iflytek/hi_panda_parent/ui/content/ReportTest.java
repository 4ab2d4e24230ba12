/*
 * Drives the content-report screen from three starts: an album id in the intent, an album opened
 * from the content tab, and a third-party album. On each path, choice dialogs handled by choose
 * pick the offending track and a reason. Two tests then submit and check the one report the server
 * received. The other checks that submit stays disabled until a reason is picked. The first test
 * also attaches a gallery image through a pick result and reads the uploaded evidence back.
 */
package com.iflytek.hi_panda_parent.ui.content;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.content.AlbumInfo4;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinAlbumActivity;
import com.iflytek.hi_panda_parent.ui.content.thirdparty.ThirdPartyAlbumActivity;
import com.iflytek.hi_panda_parent.ui.home.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReportTest extends ContentTestBase {

    /** Picks the row with the text in the showing choice dialog and confirms it. */
    private static void choose(String text) {
        // The row is clicked first, and then the dialog holding that text is confirmed through
        // tv_item_positive. The final wait gives the confirmed choice time to reach the screen
        // before the caller goes on.
        clickInDialog(text);
        assertTrue(dialogWith(text).findViewById(R.id.tv_item_positive).performClick());
        waitFor(() -> true);
    }

    @Test
    public void reportWithReasonAndScreenshot() throws Exception {
        signInWithDevice();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentReportedActivity.class);
        intent.putExtra("album_id", "A1001");
        ContentReportedActivity report = Robolectric.buildActivity(ContentReportedActivity.class, intent).setup().get();

        // the offending track, from the album's track list
        assertTrue(report.findViewById(R.id.ll_source).performClick());
        choose("两只老虎");
        assertTrue(report.findViewById(R.id.ll_reason).performClick());
        choose(report.getString(R.string.reported_reason_2));

        // a screenshot from the gallery
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(report.findViewById(R.id.iv_add_image).performClick());
        Intent pick = shadowOf(report).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The content resolver answers this uri with a 4x4 PNG, and the pick result returns the
        // same uri, so the screen reads that PNG as its screenshot.
        Uri image = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(report.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(report).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));

        assertTrue(report.findViewById(R.id.tv_submit).performClick());
        waitFor(() -> server.contentReports().size() == 1);
        JsonObject sent = server.contentReports().get(0);
        // Picking 两只老虎 is expected to send content_id R100102, and reason_2 is sent as "2".
        assertEquals("R100102", sent.get("content_id").getAsString());
        assertEquals("2", sent.get("report_reason").getAsString());
        assertTrue(sent.get("report_evidence").getAsString().contains("upload/"));
        // the evidence image reads back from its address
        byte[] evidence = new java.net.URL(sent.get("report_evidence").getAsString()).openStream().readAllBytes();
        assertEquals(4, android.graphics.BitmapFactory.decodeByteArray(evidence, 0, evidence.length).getWidth());
        // The screen is expected to finish once the submit succeeds.
        waitFor(report::isFinishing);
    }

    @Test
    public void reportFromAnAlbumOfTheContentTabWaitsForAReason() {
        signInWithDevice();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.findViewById(R.id.ll_content).performClick());
        clickText(main, "成语故事");
        ObsaLinAlbumActivity album = next(main, ObsaLinAlbumActivity.class);
        waitFor(() -> album.findViewById(R.id.iv_toolbar_right_square_1).isShown());
        assertTrue(album.findViewById(R.id.iv_toolbar_right_square_1).performClick());
        clickInDialog(album.getString(R.string.reported_content));
        ContentReportedActivity report = next(album, ContentReportedActivity.class);
        // Here the track chooser is opened through the reported_content label text rather than the
        // ll_source row.
        clickText(report, report.getString(R.string.reported_content));
        choose("守株待兔");
        // the reason still reads "please select": nothing can be sent yet
        waitText(report, report.getString(R.string.plz_select));
        // With a track chosen but no reason, submit stays disabled; choosing reason_3 must enable
        // it.
        assertFalse(report.findViewById(R.id.tv_submit).isEnabled());
        clickText(report, report.getString(R.string.reported_reason));
        choose(report.getString(R.string.reported_reason_3));
        assertTrue(report.findViewById(R.id.tv_submit).isEnabled());
    }

    @Test
    public void reportFromAThirdPartyAlbumPicksOneOfItsTracks() throws Exception {
        signInWithDevice();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdPartyAlbumActivity.class);
        intent.putExtra("INTENT_KEY_ALBUM_INFO", new Gson().fromJson(
                "{\"album_id\":\"A8201\",\"album_name\":\"考拉晚安曲\",\"source\":\"2\"}", AlbumInfo4.class));
        ThirdPartyAlbumActivity third = Robolectric.buildActivity(ThirdPartyAlbumActivity.class, intent).setup().get();
        waitFor(() -> third.findViewById(R.id.iv_toolbar_right_square_1).isShown());
        assertTrue(third.findViewById(R.id.iv_toolbar_right_square_1).performClick());
        clickInDialog(third.getString(R.string.reported_content));
        ContentReportedActivity report = next(third, ContentReportedActivity.class);
        // the album's tracks, from its third-party pages
        requestsAnswered();
        assertTrue(report.findViewById(R.id.ll_source).performClick());
        choose("月亮船");
        assertTrue(report.findViewById(R.id.ll_reason).performClick());
        choose(report.getString(R.string.reported_reason_2));
        assertTrue(report.findViewById(R.id.tv_submit).performClick());
        waitFor(() -> server.contentReports().size() == 1);
        // 月亮船 must be sent as R820102, the same id the Kaola test plays on the device.
        assertEquals("R820102", server.contentReports().get(0).get("content_id").getAsString());
    }
}
