package com.iflytek.hi_panda_parent.ui.device;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.AppTestBase;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.device.connect.DeviceConnectBleModeActivity;
import com.iflytek.hi_panda_parent.ui.device.connect.DeviceConnectBleResultActivity;
import com.iflytek.hi_panda_parent.ui.device.connect.DeviceConnectBleScanActivity;
import com.iflytek.hi_panda_parent.ui.device.connect.DeviceConnectBleSelectActivity;
import com.iflytek.hi_panda_parent.ui.device.wifi.BluetoothLeService;
import com.iflytek.hi_panda_parent.ui.device.wifi.DeviceWifiBleScanDevicesActivity;
import com.iflytek.hi_panda_parent.ui.device.wifi.DeviceWifiBleSettingActivity;
import com.iflytek.hi_panda_parent.ui.device.wifi.DeviceWifiSelectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.robot.BlePeer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DeviceWifiBleSetupTest extends AppTestBase {

    /** The phone on the home router with Bluetooth on; binding the BLE service gives the app's own service. */
    private static void bluetoothOn() {
        DeviceWifiSetupTest.onHomeWifi();
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class), service.onBind(null));
    }

    /** The scan screen hears the device and the user picks its row. */
    private static void pick(DeviceWifiBleScanDevicesActivity scan, BlePeer robot) {
        robot.advertise();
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
        waitFor(() -> "Home".equals(((TextView) select.findViewById(R.id.tv_ssid)).getText().toString()));
        ((EditText) select.findViewById(R.id.et_password)).setText(password);
        select.findViewById(R.id.btn_next).performClick();
        return next(select, DeviceWifiBleSettingActivity.class);
    }

    /** Waits (the device is polled each second, the result circle fills in steps) until the result shows. */
    private static void waitState(DeviceWifiBleSettingActivity result, String state) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return state.equals(((TextView) result.findViewById(R.id.tv_state)).getText().toString());
        });
    }

    @Test
    public void bleSetupSendsCredentialsToTheDevice() {
        DeviceBindTest.loginWithFamily(server, "13800000571");
        bluetoothOn();
        BlePeer robot = new BlePeer("1099000000000571").network("Home", "secret88").publish();
        DeviceWifiBleSettingActivity result = setUp(robot, "secret88");
        waitState(result, result.getString(R.string.success));
        assertEquals("Home", robot.getConfigName());
        assertEquals("secret88", robot.getConfigPassword());
    }

    @Test
    public void wrongPasswordReportedByTheDeviceShowsFailure() {
        DeviceBindTest.loginWithFamily(server, "13800000572");
        bluetoothOn();
        BlePeer robot = new BlePeer("1099000000000572").network("Home", "secret88").publish();
        DeviceWifiBleSettingActivity result = setUp(robot, "wrong123");
        waitState(result, result.getString(R.string.fail));
        assertEquals(result.getString(R.string.set_wifi_error_password) + "(3)",
                ((TextView) result.findViewById(R.id.tv_intro)).getText().toString());
    }

    /** The add-device guide (mode, scan, network, result) runs the same setup through the same service. */
    @Test
    public void connectGuideBleSetupReportsSuccess() {
        DeviceBindTest.loginWithFamily(server, "13800000573");
        bluetoothOn();
        BlePeer robot = new BlePeer("1099000000000573").network("Home", "secret88").publish();
        DeviceConnectBleModeActivity mode = Robolectric.buildActivity(DeviceConnectBleModeActivity.class).setup().get();
        mode.findViewById(R.id.tv_next).performClick();
        DeviceConnectBleScanActivity scan = next(mode, DeviceConnectBleScanActivity.class);
        pick(scan, robot);
        DeviceConnectBleSelectActivity select = next(scan, DeviceConnectBleSelectActivity.class);
        waitFor(() -> "Home".equals(((TextView) select.findViewById(R.id.tv_ssid)).getText().toString()));
        ((EditText) select.findViewById(R.id.et_pwd)).setText("secret88");
        select.findViewById(R.id.tv_next).performClick();
        DeviceConnectBleResultActivity result = next(select, DeviceConnectBleResultActivity.class);
        String success = result.getString(R.string.device_connect_success);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return success.equals(((TextView) result.findViewById(R.id.tv_result)).getText().toString());
        });
        assertEquals("secret88", robot.getConfigPassword());
    }
}
