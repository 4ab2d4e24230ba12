package com.iflytek.hi_panda_parent.ui.device;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.AppTestBase;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.WifiConfig2;
import com.iflytek.hi_panda_parent.ui.device.connect.DeviceConnectWifiModeActivity;
import com.iflytek.hi_panda_parent.ui.device.connect.DeviceConnectWifiResultActivity;
import com.iflytek.hi_panda_parent.ui.device.connect.DeviceConnectWifiSelectActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import stubs.robot.RobotPeer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceWifiSetupTest extends AppTestBase {

    private RobotPeer robot;

    @After
    public void stopRobot() {
        if (robot != null) robot.close();
    }

    /** The phone is on the home router, with location on. */
    static void onHomeWifi() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setBSSID("aa:bb:cc:dd:ee:ff");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private static Intent toResult(WifiConfig2 target) {
        return new Intent().putExtra("INTENT_KEY_DEVICE_SSID", "HIPANDA-0001")
                .putExtra("INTENT_KEY_TARGET_WIFI", target).putExtra("device_type", "1099");
    }

    @Test
    public void softApSetupSendsCredentialsToTheDevice() {
        DeviceBindTest.loginWithFamily(server, "13800000056");
        onHomeWifi();
        Intent start = new Intent().putExtra("device_type", "1099");
        DeviceConnectWifiSelectActivity select = Robolectric.buildActivity(DeviceConnectWifiSelectActivity.class, start).setup().get();
        assertEquals("Home", ((TextView) select.findViewById(R.id.tv_ssid)).getText().toString());
        ((EditText) select.findViewById(R.id.et_pwd)).setText("secret88");
        select.findViewById(R.id.tv_next).performClick();
        Intent toMode = shadowOf(select).getNextStartedActivity();
        assertEquals(DeviceConnectWifiModeActivity.class.getName(), toMode.getComponent().getClassName());
        WifiConfig2 target = (WifiConfig2) toMode.getSerializableExtra("INTENT_KEY_TARGET_WIFI");

        robot = new RobotPeer("1099000000000002").start().publish();
        DeviceConnectWifiResultActivity result = Robolectric.buildActivity(DeviceConnectWifiResultActivity.class, toResult(target)).setup().get();
        waitFor(() -> "secret88".equals(robot.getConfigPassword()));
        assertEquals("Home", robot.getConfigName());
        String success = result.getString(R.string.transport_wifi_info_success);
        // the result circle fills in 100 ms steps before it reports
        waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            return success.equals(((TextView) result.findViewById(R.id.tv_state)).getText().toString());
        });
    }

    @Test
    public void phoneHotspotRefusedByTheDeviceReportsIt() {
        DeviceBindTest.loginWithFamily(server, "13800000057");
        WifiConfig2 target = new WifiConfig2();
        target.setSsid("MyPhone");
        target.setPassword("secret88");
        target.setPhoneAp(true);
        robot = new RobotPeer("1099000000000003").phoneApSupported(false).start().publish();
        DeviceConnectWifiResultActivity result = Robolectric.buildActivity(DeviceConnectWifiResultActivity.class, toResult(target)).setup().get();
        String refused = result.getString(R.string.phone_ap_no_support);
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView message = d.findViewById(R.id.tv_message);
                if (d.isShowing() && message != null && refused.equals(message.getText().toString())) return true;
            }
            return false;
        });
        assertTrue(robot.getReceived().toString(), robot.getReceived().contains("8:\"MyPhone\",\"secret88\""));
    }

    @Test
    public void timedOutSetupLogIsUploadedWhenLeavingTheResult() {
        DeviceBindTest.loginWithFamily(server, "13800000060");
        WifiConfig2 target = new WifiConfig2();
        target.setSsid("Home");
        target.setPassword("secret88");
        // the device's hotspot is out of reach: its setup peer no longer answers
        new RobotPeer("1099000000000004").start().publish().close();
        org.robolectric.android.controller.ActivityController<DeviceConnectWifiResultActivity> screen =
                Robolectric.buildActivity(DeviceConnectWifiResultActivity.class, toResult(target)).setup();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(101));
        screen.pause().stop().destroy();
        // the uploader looks again each second for a finished attempt
        waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            return !server.appLogs().isEmpty();
        });
        String log = server.appLogs().get(0);
        assertTrue(log, log.contains("socket connect fail") && log.contains("to OverTime") && !log.contains("previous network"));
    }

    /** The remote Wi-Fi screen opens on the phone's network; connect keeps the network and password (sending them to the device is not in the screen). */
    @Test
    public void remoteWifiScreenKeepsTheChosenNetwork() {
        signInWithDevice("13800000062", "1099000000000031");
        onHomeWifi();
        com.iflytek.hi_panda_parent.ui.device.wifi.DeviceRemoteWifiSelectActivity remote = Robolectric.buildActivity(
                com.iflytek.hi_panda_parent.ui.device.wifi.DeviceRemoteWifiSelectActivity.class).setup().get();
        waitText(remote, "Home");
        ((EditText) remote.findViewById(R.id.et_device_wifi_password)).setText("secret88");
        remote.findViewById(R.id.btn_connect).performClick();
        assertEquals("secret88", com.iflytek.hi_panda_parent.framework.AppController.getInstance().getDeviceController().getSavedWifiPassword("Home"));
    }
}
