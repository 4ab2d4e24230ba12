/*
 * Robolectric tests for the device tab's current-device card: play, next and volume controls,
 * device info and unbind, and the continue-play setting. open signs in with a bound device and
 * builds MainActivity, keeping its controller in screen so closeScreen can tear it down after each
 * test. find waits until some bound row of the page's RecyclerView holds a view id. waitCard
 * advances 30 simulated seconds per loop so the page's poll refreshes the card. Results are
 * checked against the fake server's device data.
 */
package com.iflytek.hi_panda_parent.ui.home;

import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.AppTestBase;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.device.DeviceInfoActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.VolumeDialog;

import com.obsalin.android.push.PushReceiver;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The current-device card of the device tab: play control, volume, device info. */
public class DeviceCardTest extends AppTestBase {

    private static final String PHONE = "13900000301";
    private static final String DEVICE = "1099000000000301";

    /**
     * Stays null when a test fails before open, which is why the teardown checks it.
     */
    private ActivityController<MainActivity> screen;

    @After
    public void closeScreen() {
        if (screen != null) screen.pause().stop().destroy();
    }

    private MainActivity open() {
        signInWithDevice(PHONE, DEVICE);
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        return screen.get();
    }

    /** The view with the id in a row of the device page (card, play control, grid), once bound. */
    private static View find(MainActivity main, int id) {
        // A one-element array lets the lambda store the view it finds, because a lambda can
        // capture only effectively final locals.
        View[] found = new View[1];
        waitFor(() -> {
            // Lays the page out again on each loop so rows bound in the meantime get child views.
            layout(root(main));
            RecyclerView page = main.findViewById(R.id.recycler_view);
            // Stops at the first row that holds the id.
            for (int i = 0; i < page.getChildCount() && found[0] == null; i++) found[0] = page.getChildAt(i).findViewById(id);
            return found[0] != null;
        });
        return found[0];
    }

    /** The page polls the device every 30 s. */
    private static void poll() {
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
    }

    private static void waitCard(MainActivity main, String text) {
        waitFor(() -> {
            poll();
            layout(root(main));
            // contentEquals compares directly with the TextView's CharSequence.
            return text.contentEquals(((TextView) find(main, R.id.tv_play_music_name)).getText());
        });
    }

    @Test
    public void playPauseNextAndVolumeShowTheDeviceState() {
        MainActivity main = open();
        // The first press starts Track 1 and next moves to Track 2. The second press pauses, so
        // the card then shows device_network_connected and the 105 data holds is_playing 0.
        find(main, R.id.iv_item_play_pause).performClick();
        waitCard(main, "Track 1");
        find(main, R.id.iv_item_next).performClick();
        waitCard(main, "Track 2");
        find(main, R.id.iv_item_play_pause).performClick();
        waitCard(main, main.getString(R.string.device_network_connected));
        assertTrue(server.deviceData(DEVICE, "105").contains("\"is_playing\":0"));

        clickText(main, main.getString(R.string.volume_change));
        android.app.Dialog volume = null;
        // Takes the VolumeDialog that is still showing among every dialog shown so far.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d instanceof VolumeDialog && d.isShowing()) volume = d;
        }
        SeekBar level = volume.findViewById(R.id.sb_volume);
        int before = level.getProgress();
        volume.findViewById(R.id.iv_volume_increase).performClick();
        // One press adds 10. For example, from a progress of 50 the bar reaches 60 and the 301
        // data must hold "cur":60.
        waitFor(() -> level.getProgress() == before + 10);
        assertTrue(server.deviceData(DEVICE, "301").contains("\"cur\":" + (before + 10)));
    }

    @Test
    public void deviceInfoOpensFromTheCardAndUnbindRemovesTheDevice() {
        MainActivity main = open();
        find(main, R.id.iv_device_icon).performClick();
        DeviceInfoActivity info = next(main, DeviceInfoActivity.class);
        // The info screen has loaded once it shows the device id.
        waitText(info, DEVICE);
        clickText(info, info.getString(R.string.unbind));
        clickInDialog(info.getString(R.string.confirm));
        // Confirming the unbind closes the info screen.
        waitFor(info::isFinishing);
        // the server's unbind notice (4003) to the family, as the push aggregator delivers it (Mi push, 2)
        main.sendBroadcast(new android.content.Intent(PushReceiver.ACTION_NOTIFICATION_ARRIVED).setPackage(main.getPackageName())
                .putExtra(PushReceiver.EXTRA_PUSH_TYPE, 2).putExtra(PushReceiver.EXTRA_MESSAGE_ID, "m4003")
                .putExtra(PushReceiver.EXTRA_CONTENT, "{\"content\":{\"push_type\":4003,\"push_content\":{\"device_id\":\"" + DEVICE + "\"}}}"));
        DeviceController devices = AppController.getInstance().getDeviceController();
        // The device list empties only after the unbind notice arrives as a push broadcast, and
        // the empty-state view then shows.
        waitFor(() -> devices.getDeviceList().isEmpty());
        waitFor(() -> main.findViewById(R.id.fl_no_device).isShown());
    }

    @Test
    public void continuePlaySwitchIsSentAndReadAsOneSetting() {
        MainActivity main = open();
        clickText(main, main.getString(R.string.continue_play));
        // Tapping continue_play sets the device's 101 service config to "0" on the server. The
        // test then waits until the controller is no longer on its first load.
        waitFor(() -> "0".equals(server.deviceServiceConfig(DEVICE, "101")));
        waitFor(() -> !AppController.getInstance().getDeviceController().isFirstLoad());
    }
}
