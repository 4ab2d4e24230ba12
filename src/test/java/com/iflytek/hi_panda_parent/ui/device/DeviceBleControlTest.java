package com.iflytek.hi_panda_parent.ui.device;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.device.ble.BluetoothLeService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.robot.BlePeer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DeviceBleControlTest extends DeviceGridTestBase {

    private static final String PHONE = "13800000661";
    private static final String DEVICE = "1096000000000661";

    /** Location and Bluetooth on; binding the control service gives the app's own service. */
    private static void bluetoothOn() {
        DeviceWifiSetupTest.onHomeWifi();
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class), service.onBind(null));
    }

    @Test
    public void joystickSendsTheControlFrameToTheToy() {
        signInWithDevice(PHONE, DEVICE);
        bluetoothOn();
        BlePeer toy = new BlePeer(DEVICE).publish();
        DeviceBluetoothLeControlActivity control = openFromGrid(
                RuntimeEnvironment.getApplication().getString(R.string.move_control), DeviceBluetoothLeControlActivity.class);

        // the screen scans on opening: the toy is listed under its bound name, the user switches it on
        waitFor(() -> {
            toy.advertise();
            layout(root(control));
            return findText(root(control), "Kid") != null;
        });
        View row = findText(root(control), "Kid");
        while (row.findViewById(R.id.iv_item_switch) == null) row = (View) row.getParent();
        row.findViewById(R.id.iv_item_switch).performClick();
        View finalRow = row;
        waitFor(() -> {
            layout(root(control));
            return finalRow.findViewById(R.id.iv_item_switch).isSelected();
        });

        // a finger right of the pad's centre: heading 90, pressed
        View pad = control.findViewById(R.id.mcv_main);
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pad.getWidth() - 1, pad.getHeight() / 2f, 0));
        waitFor(() -> !toy.getFrames().isEmpty());

        byte[] frame = toy.getFrames().get(0);
        assertEquals(13, frame.length);
        assertEquals(0x0d, frame[0]);
        // header, 16 random bits, then pressed (1, code 1) at heading 90; the rest idle
        byte[] rest = new byte[10];
        System.arraycopy(frame, 3, rest, 0, 10);
        assertArrayEquals(new byte[]{(byte) 0x84, 0x5a, 0, 0, 0, 0, 0, 0, 0, 0}, rest);
    }
}
