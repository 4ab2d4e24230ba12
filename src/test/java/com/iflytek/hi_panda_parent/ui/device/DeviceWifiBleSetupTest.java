/*
 * Runs Bluetooth LE Wi-Fi setup against a simulated device peer in two flows: the stand-alone
 * scan, network and result screens, and the device-connect guide started from the main screen's
 * grid. Each test signs in and calls bluetoothOn, which puts the phone on the home network, grants
 * the Bluetooth permissions, enables the adapter and makes binding BluetoothLeService return the
 * app's own service; a BlePeer is then given the network it accepts and published. pick() finds
 * the device's row by name suffix and taps it; the setUp overloads continue through network choice
 * and password to a result screen, which waitState and waitResult poll.
 */
package com.iflytek.hi_panda_parent.ui.device;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.framework.ActivityStack;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.device.connect.DeviceConnectActivity;
import com.iflytek.hi_panda_parent.ui.device.connect.DeviceConnectBleModeActivity;
import com.iflytek.hi_panda_parent.ui.device.connect.DeviceConnectBleResultActivity;
import com.iflytek.hi_panda_parent.ui.device.connect.DeviceConnectBleScanActivity;
import com.iflytek.hi_panda_parent.ui.device.connect.DeviceConnectBleSelectActivity;
import com.iflytek.hi_panda_parent.ui.device.wifi.BluetoothLeService;
import com.iflytek.hi_panda_parent.ui.device.wifi.DeviceWifiBleScanDevicesActivity;
import com.iflytek.hi_panda_parent.ui.device.wifi.DeviceWifiBleSettingActivity;
import com.iflytek.hi_panda_parent.ui.device.wifi.DeviceWifiFastBindActivity;
import com.iflytek.hi_panda_parent.ui.device.wifi.DeviceWifiVideoTutorialActivity;
import com.iflytek.hi_panda_parent.ui.device.wifi.DeviceWifiSelectActivity;
import com.iflytek.hi_panda_parent.ui.home.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import stubs.robot.BlePeer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceWifiBleSetupTest extends DeviceGridTestBase {

    /**
     * Set by openBleScan and compared with the current activity to prove the guide closed back to
     * this main screen.
     */
    private MainActivity main;

    /** The scan screen hears the device and the user picks its row. */
    private static void pick(DeviceWifiBleScanDevicesActivity scan, BlePeer robot) {
        robot.advertise();
        // Rows show the name's last four characters after " - ": for a name ending in ABCD the
        // text searched is " - ABCD".
        String suffix = " - " + robot.getName().substring(robot.getName().length() - 4);
        waitFor(() -> {
            layout(root(scan));
            return findTextContaining(root(scan), suffix) != null;
        });
        View row = findTextContaining(root(scan), suffix);
        while (!row.isClickable()) row = (View) row.getParent();
        row.performClick();
    }

    /** Scans, picks the advertised device, enters the password and starts the setup: the result screen. */
    private DeviceWifiBleSettingActivity setUp(BlePeer robot, String password) {
        DeviceWifiBleScanDevicesActivity scan = Robolectric.buildActivity(DeviceWifiBleScanDevicesActivity.class).setup().get();
        pick(scan, robot);
        DeviceWifiSelectActivity select = next(scan, DeviceWifiSelectActivity.class);
        // The SSID field fills in asynchronously; the password is typed only after it reads Home,
        // the network the peer was given.
        waitFor(() -> "Home".equals(((TextView) select.findViewById(R.id.tv_ssid)).getText().toString()));
        ((EditText) select.findViewById(R.id.et_password)).setText(password);
        select.findViewById(R.id.btn_next).performClick();
        return next(select, DeviceWifiBleSettingActivity.class);
    }

    /** Waits (the device is polled each second, the result circle fills in steps) until the result shows. */
    private static void waitState(DeviceWifiBleSettingActivity result, String state) {
        waitFor(() -> {
            // Each poll advances the main looper's clock by 500 ms, so the once-a-second device
            // polling and the stepped result circle run without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return state.equals(((TextView) result.findViewById(R.id.tv_state)).getText().toString());
        });
    }

    @Test
    public void bleSetupSendsCredentialsToTheDevice() {
        signInWithFamily("13800000571");
        bluetoothOn(BluetoothLeService.class);
        BlePeer robot = new BlePeer("1099000000000571").network("Home", "secret88").publish();
        DeviceWifiBleSettingActivity result = setUp(robot, "secret88");
        waitState(result, result.getString(R.string.success));
        // The peer records the credentials it received, proving the SSID and password crossed the
        // BLE link unchanged.
        assertEquals("Home", robot.getConfigName());
        assertEquals("secret88", robot.getConfigPassword());
    }

    @Test
    public void wrongPasswordReportedByTheDeviceShowsFailure() {
        signInWithFamily("13800000572");
        bluetoothOn(BluetoothLeService.class);
        BlePeer robot = new BlePeer("1099000000000572").network("Home", "secret88").publish();
        DeviceWifiBleSettingActivity result = setUp(robot, "wrong123");
        waitState(result, result.getString(R.string.fail));
        // The failure text is the password-error string followed by the device's error code in
        // brackets, here 3.
        assertEquals(result.getString(R.string.set_wifi_error_password) + "(3)",
                ((TextView) result.findViewById(R.id.tv_intro)).getText().toString());
    }

    @Test
    public void foundDeviceStaysListedWhenADiscoveryFinishes() {
        signInWithFamily("13800000573");
        bluetoothOn(BluetoothLeService.class);
        BlePeer robot = new BlePeer("1099000000000573").network("Home", "secret88").publish();
        DeviceWifiBleScanDevicesActivity scan = Robolectric.buildActivity(DeviceWifiBleScanDevicesActivity.class).setup().get();
        robot.advertise();
        String suffix = " - " + robot.getName().substring(robot.getName().length() - 4);
        waitFor(() -> {
            layout(root(scan));
            return findTextContaining(root(scan), suffix) != null;
        });
        // a classic discovery of any app ends while the device is listed
        scan.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        shadowOf(Looper.getMainLooper()).idle();
        // The device list must stay visible after the discovery ends, since a device was already
        // found.
        assertEquals(View.VISIBLE, scan.findViewById(R.id.rv_device).getVisibility());
    }

    /** From the main screen's "Device connect" cell to the BLE guide's scan screen, for the bound watch "Kid" (a BLE type). */
    private DeviceConnectBleScanActivity openBleScan() {
        main = openMain();
        // The grid cell is found by its localized title, read from resources so the test follows
        // the app's language.
        String cell = main.getString(R.string.device_connect);
        waitFor(() -> gridCell(main, cell) != null);
        assertTrue(gridCell(main, cell).performClick());
        DeviceConnectActivity connect = next(main, DeviceConnectActivity.class);
        clickText(connect, "Kid");
        DeviceConnectBleModeActivity mode = next(connect, DeviceConnectBleModeActivity.class);
        mode.findViewById(R.id.tv_next).performClick();
        return next(mode, DeviceConnectBleScanActivity.class);
    }

    /** Picks the advertised device, enters the password and starts the setup: the guide's result screen. */
    private static DeviceConnectBleResultActivity setUp(DeviceConnectBleScanActivity scan, BlePeer robot, String password) {
        pick(scan, robot);
        // The guide's network screen uses different ids from the stand-alone one: et_pwd and
        // tv_next instead of et_password and btn_next.
        DeviceConnectBleSelectActivity select = next(scan, DeviceConnectBleSelectActivity.class);
        waitFor(() -> "Home".equals(((TextView) select.findViewById(R.id.tv_ssid)).getText().toString()));
        ((EditText) select.findViewById(R.id.et_pwd)).setText(password);
        select.findViewById(R.id.tv_next).performClick();
        return next(select, DeviceConnectBleResultActivity.class);
    }

    /** Waits (the device is polled each second, the result shows 5 s after the device answers) for the result text. */
    private static void waitResult(DeviceConnectBleResultActivity result, String text) {
        waitFor(() -> {
            // Same half-second stepping as waitState; here the result text appears 5 s after the
            // device answers, so about ten polls pass after the answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return text.equals(((TextView) result.findViewById(R.id.tv_result)).getText().toString());
        });
    }

    @Test
    public void bleSetupFromTheMainScreenBindsTheDeviceAndShowsIt() {
        signInWithDevice("13800000573", "1078000000000573");
        bluetoothOn(BluetoothLeService.class);
        // The peer's id differs from the bound device, so a successful setup binds a second
        // device, which must then become current.
        BlePeer robot = new BlePeer("1078000000000574").network("Home", "secret88").publish();
        DeviceConnectBleResultActivity result = setUp(openBleScan(), robot, "secret88");
        waitResult(result, result.getString(R.string.device_connect_success));
        assertEquals("secret88", robot.getConfigPassword());
        clickText(result, result.getString(R.string.start_experience));
        DeviceWifiFastBindActivity quick = next(result, DeviceWifiFastBindActivity.class);
        // The quick-bind screen is laid out before its confirm button is tapped, so the button has
        // its size and position.
        layout(root(quick));
        quick.findViewById(R.id.tv_confirm).performClick();
        DeviceController devices = AppController.getInstance().getDeviceController();
        // Binding finishes asynchronously: the new id becoming current marks the bind as done.
        waitFor(() -> "1078000000000574".equals(devices.getCurrentDeviceId()));
        // After binding, the guide's screens close back to the main screen kept by openBleScan.
        waitFor(() -> ActivityStack.getCurrentActivity() == main);
        TextView title = main.findViewById(R.id.tv_toolbar_title);
        // The toolbar shows the new device's bind nickname once the main screen refreshes for it.
        waitFor(() -> title.getText().toString().equals(devices.getDeviceById("1078000000000574").getBindNickname()));
    }

    /** The device's reason for the failure is shown; Quit closes the guide. */
    @Test
    public void wrongPasswordShowsTheDevicesReasonAndQuitReturnsToMain() {
        signInWithDevice("13800000575", "1078000000000575");
        bluetoothOn(BluetoothLeService.class);
        BlePeer robot = new BlePeer("1078000000000576").network("Home", "secret88").publish();
        DeviceConnectBleResultActivity result = setUp(openBleScan(), robot, "wrong123");
        // The reason shown is the password-error string with the peer's ERROR_PASSWORD code in
        // brackets.
        waitResult(result, result.getString(R.string.set_wifi_error_password) + "(" + BlePeer.ERROR_PASSWORD + ")");
        clickText(result, result.getString(R.string.quit));
        // Quit must close every guide screen, leaving the main screen on top.
        waitFor(() -> ActivityStack.getCurrentActivity() == main);
    }

    /** A device heard by the scan but switched off before the phone connects: the wait ends in failure. */
    @Test
    public void aDeviceGoneAfterThePickTimesOutWithRetry() {
        signInWithDevice("13800000578", "1078000000000578");
        bluetoothOn(BluetoothLeService.class);
        BlePeer robot = new BlePeer("1078000000000579").network("Home", "secret88");
        // it advertises its name, but no connection reaches it
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(robot.getAddress())).setName(robot.getName());
        DeviceConnectBleResultActivity result = setUp(openBleScan(), robot, "secret88");
        // The connection wait runs out on the stepped clock and ends in the failure text, with a
        // retry button offered.
        waitResult(result, result.getString(R.string.device_connect_fail_and_retry));
        waitText(result, result.getString(R.string.retry));
    }

    @Test
    public void setupHelpVideoSearchListsMatchingVideos() {
        signInWithDevice("13800000577", "1078000000000577");
        bluetoothOn(BluetoothLeService.class);
        DeviceConnectBleScanActivity scan = openBleScan();
        clickText(scan, scan.getString(R.string.device_wifi_help));
        clickInDialog(scan.getString(R.string.video_tutorial));
        DeviceWifiVideoTutorialActivity videos = next(scan, DeviceWifiVideoTutorialActivity.class);
        ((EditText) videos.findViewById(R.id.et_search)).setText("蓝牙");
        videos.findViewById(R.id.btn_search).performClick();
        waitText(videos, "蓝牙配网教程");
        // The search keeps only matching titles, so the tutorial without the term must be gone.
        assertNull(findText(root(videos), "热点配网教程"));
    }
}
