/*
 * Tests the recordings list and the video player against a recording that recording() writes
 * straight into storage and the data store, without going through the monitor screen. Each test
 * signs in with a device, creates the recording, opens VideoRecordActivity and waits until
 * firstVideo finds a bound video cell. The tests then share and delete it from the list's
 * selection toolbar and from the player, or check that a second activity's list shows it. Deletion
 * is checked both on disk and in the rows queryVideoRecords returns for the device.
 */
package com.iflytek.hi_panda_parent.ui.call;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.AppTestBase;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.call.VideoRecordInfo;
import com.iflytek.hi_panda_parent.framework.AppController;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class VideoRecordTest extends AppTestBase {

    private static final String PHONE = "13800001103";
    private static final String DEVICE = "1086000000001103";

    /** A recording of the device's camera, as the monitor screen leaves it: a file and its row. */
    private File recording() throws Exception {
        // The file is created empty, and the same stem without .mp4 is stored below as the
        // record's file name, so the file and the row describe one recording.
        File file = new File(AppController.getInstance().getContext().getExternalFilesDir(null), "2026.12.15.10.00.00.mp4");
        // createNewFile returns false when the file already exists, so a leftover file fails the
        // test here instead of being reused.
        assertTrue(file.createNewFile());
        VideoRecordInfo info = new VideoRecordInfo();
        // The row is tied to the signed-in user's id, so recording() only works after
        // signInWithDevice.
        info.setUserId(AppController.getInstance().getUserController().getUserInfo().getId());
        info.setDeviceId(DEVICE);
        info.setFilePath(file.getAbsolutePath());
        info.setStartTime(System.currentTimeMillis());
        info.setFileName("2026.12.15.10.00.00");
        info.setVideoLength(3);
        assertTrue(AppController.getInstance().getDataStore().saveVideoRecord(info));
        return file;
    }

    /** The video cells of the grid (the date rows hold no thumbnail). */
    private static View firstVideo(VideoRecordActivity records) {
        RecyclerView grid = records.findViewById(R.id.rv_video_record);
        // Laying out the root makes the RecyclerView bind its children; before that, getChildCount
        // can be 0 and the loop finds nothing.
        layout(root(records));
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildViewHolder(grid.getChildAt(i)).getItemViewType() == VideoRecordAdapter.TYPE_VIDEO) return grid.getChildAt(i);
        }
        // Null while no video cell is bound yet, which the callers' waitFor conditions rely on.
        return null;
    }

    @Test
    public void recordingIsSharedAndDeletedFromTheList() throws Exception {
        signInWithDevice(PHONE, DEVICE);
        File file = recording();
        VideoRecordActivity records = Robolectric.buildActivity(VideoRecordActivity.class).setup().get();
        waitFor(() -> firstVideo(records) != null);

        // a long press selects it; share offers WeChat and QQ
        assertTrue(firstVideo(records).performLongClick());
        assertTrue(records.findViewById(R.id.iv_share).isShown());
        assertTrue(records.findViewById(R.id.iv_share).performClick());
        waitFor(() -> dialogWith(records.getString(R.string.qq)) != null);
        dismissDialogs();

        assertTrue(records.findViewById(R.id.iv_delete).performClick());
        clickInDialog(records.getString(R.string.confirm));
        // The file is gone as soon as the delete is confirmed, but the row is polled for rather
        // than asserted at once.
        assertFalse(file.exists());
        waitFor(() -> AppController.getInstance().getDataStore().queryVideoRecords(DEVICE).isEmpty());
        assertFalse(records.findViewById(R.id.iv_delete).isShown());
    }

    @Test
    public void playerSharesAndDeletesTheRecording() throws Exception {
        signInWithDevice(PHONE, DEVICE);
        File file = recording();
        // Every data source gets a 3000 ms duration, so the player can open the empty file that
        // recording() created.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        VideoRecordActivity records = Robolectric.buildActivity(VideoRecordActivity.class).setup().get();
        waitFor(() -> firstVideo(records) != null);
        assertTrue(firstVideo(records).performClick());
        VideoPlayerActivity player = next(records, VideoPlayerActivity.class);

        assertTrue(player.findViewById(R.id.iv_share_video).performClick());
        waitFor(() -> dialogWith(player.getString(R.string.qq)) != null);
        dismissDialogs();

        assertTrue(player.findViewById(R.id.iv_delete_video).performClick());
        clickInDialog(player.getString(R.string.confirm));
        assertTrue(player.isFinishing());
        assertFalse(file.exists());
        assertTrue(AppController.getInstance().getDataStore().queryVideoRecords(DEVICE).isEmpty());
    }

    @Test
    public void recordPagerListsTheRecording() throws Exception {
        signInWithDevice(PHONE, DEVICE);
        recording();
        com.iflytek.hi_panda_parent.ui.glnk.VideoPhotoRecordActivity pager =
                Robolectric.buildActivity(com.iflytek.hi_panda_parent.ui.glnk.VideoPhotoRecordActivity.class).setup().get();
        RecyclerView list = pager.findViewById(R.id.video_record_recycler_view);
        assertNotNull(list);
        // The adapter may be set or filled after setup, so each poll lays out again and checks for
        // an adapter with at least one item.
        waitFor(() -> {
            layout(root(pager));
            return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
    }
}
