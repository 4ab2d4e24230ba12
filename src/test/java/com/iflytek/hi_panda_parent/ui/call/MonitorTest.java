package com.iflytek.hi_panda_parent.ui.call;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.AppTestBase;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.home.DeviceAdapter;
import com.iflytek.hi_panda_parent.ui.home.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MonitorTest extends AppTestBase {

    private static final String PHONE = "13800001102";
    private static final String DEVICE = "1086000000001102";

    /** Taps "start monitor" on the recordings screen; on a mobile network the app asks first. */
    private static void startMonitor(VideoRecordActivity records) {
        clickText(records, records.getString(R.string.title_video_record));
        if (dialogWith(records.getString(R.string.action_continue)) != null) {
            clickInDialog(records.getString(R.string.action_continue));
        }
    }

    @Test
    public void monitorRecordsTurnsTheDeviceCameraAndFloatsWhenLeft() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        signInWithDevice(PHONE, DEVICE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> gridCell(main, main.getString(R.string.video_monitor)) != null);
        assertTrue(gridCell(main, main.getString(R.string.video_monitor)).performClick());
        VideoRecordActivity records = next(main, VideoRecordActivity.class);

        // the first tap logs in to the call SDK, the second starts monitoring
        startMonitor(records);
        waitFor(AppController.getInstance().getCallController()::refreshLoginState);
        dismissDialogs();
        startMonitor(records);
        ActivityController<MonitorActivity> screen = CallTest.startedScreen(MonitorActivity.class);
        MonitorActivity monitor = screen.get();
        View record = monitor.findViewById(R.id.ib_record);
        // the device's video arrives: the screen turns on its full-screen button
        CallTest.waitDelayed(() -> monitor.findViewById(R.id.ib_full_screen).isShown());

        // the recording of the blank video lasts 3 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        assertTrue(record.performClick());
        assertTrue(record.isSelected());
        assertTrue(record.performClick());
        assertTrue(!record.isSelected());
        assertEquals(1, AppController.getInstance().getDataStore().queryVideoRecords(DEVICE).size());

        // the device's camera turns without a failed send
        String sendFailed = monitor.getString(R.string.send_im_fail);
        assertTrue(monitor.findViewById(R.id.iv_device_control_up).performClick());
        assertTrue(monitor.findViewById(R.id.iv_device_control_right).performClick());
        assertNull(dialogWith(sendFailed));

        // leaving the screen during monitoring shows the floating window
        screen.pause().stop();
        CallTest.waitDelayed(() -> CallFloatWindowService.isShowing);
        org.robolectric.android.controller.ServiceController<CallFloatWindowService> window = CallTest.windowService();

        // its notification names the monitoring; tapped, it brings back the same screen, whose hang-up ends the device's call
        CallTest.heldNotification(main.getString(R.string.monitor_talking)).contentIntent.send();
        assertSame(monitor, CallTest.shown(screen));
        monitor.onBackPressed();
        CallTest.waitDelayed(monitor::isFinishing);
        assertNull(AppController.getInstance().getCallController().getCall().getActiveCallItem());
        window.destroy();
    }
}
