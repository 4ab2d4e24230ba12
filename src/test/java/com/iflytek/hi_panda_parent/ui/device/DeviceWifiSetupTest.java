/*
 * Robolectric tests for putting a device on Wi-Fi. The SoftAP path runs from the device tab's add
 * menu through the network, mode and hotspot-scan screens to the result screen, and then to quick
 * bind or skip. Other tests start the result screen directly against a RobotPeer that refuses a
 * phone hotspot or never answers, and one covers the remote Wi-Fi screen's saved passwords. The
 * static onHomeWifi fakes the phone's connection, location permissions and GPS, and
 * DeviceWifiManagerTest reuses it. The robot field holds the peer a test starts and is closed
 * after each test.
 */
package com.iflytek.hi_panda_parent.ui.device;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.device.WifiConfig2;
import com.iflytek.hi_panda_parent.framework.ActivityStack;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.device.connect.DeviceConnectAddDeviceActivity;
import com.iflytek.hi_panda_parent.ui.device.connect.DeviceConnectWifiModeActivity;
import com.iflytek.hi_panda_parent.ui.device.connect.DeviceConnectWifiResultActivity;
import com.iflytek.hi_panda_parent.ui.device.connect.DeviceConnectWifiScanActivity;
import com.iflytek.hi_panda_parent.ui.device.connect.DeviceConnectWifiSelectActivity;
import com.iflytek.hi_panda_parent.ui.device.wifi.DeviceWifiFastBindActivity;
import com.iflytek.hi_panda_parent.ui.home.DeviceFragment;
import com.iflytek.hi_panda_parent.ui.home.MainActivity;
import com.iflytek.hi_panda_parent.ui.shared.modify.InputNameActivity;
import com.obsalin.android.common.request.OurRequest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;

import stubs.robot.RobotPeer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceWifiSetupTest extends DeviceGridTestBase {

    /**
     * Set only by openSoftApSetup; the bind and skip tests wait until the app is back on this
     * instance.
     */
    private MainActivity main;

    /**
     * Null until a test assigns a peer. The timeout test closes its own peer without storing it.
     */
    private RobotPeer robot;

    @After
    public void stopRobot() {
        // The null check covers tests that never store a peer.
        if (robot != null) robot.close();
    }

    /** The phone is on the home router, with location on. */
    static void onHomeWifi() {
        Context app = RuntimeEnvironment.getApplication();
        // The permissions, the connection info and the enabled GPS provider together let the
        // screens show Home as the phone's network.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setBSSID("aa:bb:cc:dd:ee:ff");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * The intent for starting the result screen directly: a fixed device hotspot SSID, the target
     * network, and device_type 1099, matching the 1099-prefixed ids of those tests.
     */
    private static Intent toResult(WifiConfig2 target) {
        return new Intent().putExtra("INTENT_KEY_DEVICE_SSID", "HIPANDA-0001")
                .putExtra("INTENT_KEY_TARGET_WIFI", target).putExtra("device_type", "1099");
    }

    /** From the device tab's add menu to the SoftAP guide: the chooser's "add device" entry. */
    private DeviceConnectWifiSelectActivity openSoftApSetup() {
        main = openMain();
        waitFor(() -> deviceTab(main) != null);
        // performClick returns true only when a click listener handled the click, so the assert
        // fails if the more button has no listener.
        assertTrue(deviceTab(main).findViewById(R.id.iv_toolbar_more).performClick());
        DeviceConnectAddDeviceActivity chooser = next(main, DeviceConnectAddDeviceActivity.class);
        clickText(chooser, chooser.getString(R.string.common_add_device));
        return next(chooser, DeviceConnectWifiSelectActivity.class);
    }

    /**
     * Returns null until MainActivity has added a DeviceFragment, which is why openSoftApSetup
     * waits on it.
     */
    private static View deviceTab(MainActivity main) {
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof DeviceFragment) return page.getView();
        }
        return null;
    }

    /**
     * The home network's password, the device in setup mode (its hotspot found by the phone's Wi-Fi scan), the
     * device's row tapped: the result screen, waited on until the device has joined and its next step opens.
     */
    private DeviceConnectWifiResultActivity setUp(DeviceConnectWifiSelectActivity select, String deviceId) {
        // The SSID field fills in after the screen opens, so the password is typed only once Home
        // shows.
        waitFor(() -> "Home".equals(((TextView) select.findViewById(R.id.tv_ssid)).getText().toString()));
        ((EditText) select.findViewById(R.id.et_pwd)).setText("secret88");
        select.findViewById(R.id.tv_next).performClick();
        DeviceConnectWifiModeActivity mode = next(select, DeviceConnectWifiModeActivity.class);
        // The peer is running before the scan results are set and the device row is tapped, so it
        // can take the configuration the result screen sends.
        robot = new RobotPeer(deviceId).start().publish();
        // Worked example: for 1099000000000002, substring(12) is 0002, so the hotspot is
        // HiPanda-0002 and the scan row reads smart_device + " - 0002".
        String hotspot = "HiPanda-" + deviceId.substring(12);
        // A single scan result with level -40 and frequency 2412, so only the device's hotspot is
        // listed.
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setScanResults(
                Collections.singletonList(ShadowScanResult.newInstance(hotspot, "c0:00:00:00:00:01", "[ESS]", -40, 2412)));
        mode.findViewById(R.id.tv_next).performClick();
        DeviceConnectWifiScanActivity scan = next(mode, DeviceConnectWifiScanActivity.class);
        clickText(scan, scan.getString(R.string.smart_device) + " - " + deviceId.substring(12));
        DeviceConnectWifiResultActivity result = next(scan, DeviceConnectWifiResultActivity.class);
        // The wait is on the password; the name is then checked to be Home.
        waitFor(() -> "secret88".equals(robot.getConfigPassword()));
        assertEquals("Home", robot.getConfigName());
        // the result circle fills in steps, then the next step waits out a 20 s countdown
        String ready = result.getString(R.string.connect_wifi_success);
        // Each loop advances the main looper by one simulated second, so the countdown runs out
        // after about twenty loops. The button text becoming connect_wifi_success marks the next
        // step as ready.
        waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            return ready.equals(((TextView) result.findViewById(R.id.btn_up)).getText().toString());
        });
        return result;
    }

    @Test
    public void softApSetupThenQuickBindWithNicknameAndFamily() {
        signInWithFamily("13800000056");
        OurRequest family = new OurRequest();
        // Creates a second family named Grandma directly through the controller. Its id, read from
        // the request's extras after done, is compared with the bound family later.
        AppController.getInstance().getFamilyController().createFamily(family, "Grandma", "Grandma");
        done(family);
        String grandma = (String) family.extras.get("family_id");
        onHomeWifi();
        DeviceConnectWifiResultActivity result = setUp(openSoftApSetup(), "1099000000000002");
        clickText(result, result.getString(R.string.connect_wifi_success));
        DeviceWifiFastBindActivity quick = next(result, DeviceWifiFastBindActivity.class);
        RecyclerView rows = quick.findViewById(R.id.rv_bind_info);
        // Without a layout pass the RecyclerView has no child views, and getChildAt(0) would find
        // nothing.
        layout(root(quick));
        rows.getChildAt(0).performClick();
        InputNameActivity name = next(quick, InputNameActivity.class);
        ((EditText) name.findViewById(R.id.et_nickname)).setText("Robo");
        name.findViewById(R.id.tv_toolbar_end).performClick();
        // Passes the nickname screen's result back, so the quick-bind screen carries Robo into the
        // bind.
        returnResult(quick, name);
        clickText(quick, "Grandma");
        quick.findViewById(R.id.tv_confirm).performClick();
        DeviceController devices = AppController.getInstance().getDeviceController();
        // The device appears in the controller only once the bind has finished; the nickname must
        // also be Robo before its family is checked.
        waitFor(() -> devices.getDeviceById("1099000000000002") != null
                && "Robo".equals(devices.getDeviceById("1099000000000002").getBindNickname()));
        assertEquals(grandma, devices.getDeviceById("1099000000000002").getBindFamilyId());
        waitFor(() -> ActivityStack.getCurrentActivity() == main);
        TextView title = main.findViewById(R.id.tv_toolbar_title);
        // Once back on main, the toolbar title shows the new device's nickname.
        waitFor(() -> "Robo".equals(title.getText().toString()));
    }

    @Test
    public void skipAfterSoftApSetupReturnsToMainUnbound() {
        signInWithFamily("13800000063");
        onHomeWifi();
        DeviceConnectWifiResultActivity result = setUp(openSoftApSetup(), "1099000000000005");
        clickText(result, result.getString(R.string.connect_wifi_success));
        DeviceWifiFastBindActivity quick = next(result, DeviceWifiFastBindActivity.class);
        clickText(quick, quick.getString(R.string.skip));
        waitFor(() -> ActivityStack.getCurrentActivity() == main);
        // The device joined Wi-Fi, but skipping binds nothing, so the device list stays empty.
        assertTrue(AppController.getInstance().getDeviceController().getDeviceList().isEmpty());
    }

    @Test
    public void phoneHotspotRefusedByTheDeviceReportsIt() {
        signInWithFamily("13800000057");
        WifiConfig2 target = new WifiConfig2();
        target.setSsid("MyPhone");
        target.setPassword("secret88");
        // Marks the target as the phone's own hotspot. The peer below is built with
        // phoneApSupported(false), so it refuses it.
        target.setPhoneAp(true);
        robot = new RobotPeer("1099000000000003").phoneApSupported(false).start().publish();
        // Started straight from the toResult intent, without going through the SoftAP screens.
        DeviceConnectWifiResultActivity result = Robolectric.buildActivity(DeviceConnectWifiResultActivity.class, toResult(target)).setup().get();
        String refused = result.getString(R.string.phone_ap_no_support);
        // Searches every dialog shown so far for one still showing with the phone_ap_no_support
        // message.
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView message = d.findViewById(R.id.tv_message);
                if (d.isShowing() && message != null && refused.equals(message.getText().toString())) return true;
            }
            return false;
        });
        // The refusal still follows receipt of the SSID and password; the assertion message prints
        // everything the peer received.
        assertTrue(robot.getReceived().toString(), robot.getReceived().contains("8:\"MyPhone\",\"secret88\""));
    }

    @Test
    public void timedOutSetupLogIsUploadedWhenLeavingTheResult() {
        signInWithFamily("13800000060");
        WifiConfig2 target = new WifiConfig2();
        target.setSsid("Home");
        target.setPassword("secret88");
        // the device's hotspot is out of reach: its setup peer no longer answers
        new RobotPeer("1099000000000004").start().publish().close();
        org.robolectric.android.controller.ActivityController<DeviceConnectWifiResultActivity> screen =
                Robolectric.buildActivity(DeviceConnectWifiResultActivity.class, toResult(target)).setup();
        // 101 simulated seconds pass before teardown, so the attempt has timed out by then.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(101));
        screen.pause().stop().destroy();
        // the uploader looks again each second for a finished attempt
        waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            return !server.appLogs().isEmpty();
        });
        String log = server.appLogs().get(0);
        // The log must record the failed socket connect and the move to OverTime, and must not
        // mention a previous network.
        assertTrue(log, log.contains("socket connect fail") && log.contains("to OverTime") && !log.contains("previous network"));
    }

    /** The remote Wi-Fi screen opens on the phone's network; connect keeps the network and password (sending them to the device is not in the screen), and the network field then offers it to pick. */
    @Test
    public void remoteWifiScreenKeepsTheChosenNetwork() {
        signInWithDevice("13800000062", "1099000000000031");
        onHomeWifi();
        com.iflytek.hi_panda_parent.ui.device.wifi.DeviceRemoteWifiSelectActivity remote = Robolectric.buildActivity(
                com.iflytek.hi_panda_parent.ui.device.wifi.DeviceRemoteWifiSelectActivity.class).setup().get();
        waitText(remote, "Home");
        ((EditText) remote.findViewById(R.id.et_device_wifi_password)).setText("secret88");
        remote.findViewById(R.id.btn_connect).performClick();
        // Connect stores the password under the SSID in the device controller.
        assertEquals("secret88", com.iflytek.hi_panda_parent.framework.AppController.getInstance().getDeviceController().getSavedWifiPassword("Home"));
        // tapping the network field lists the saved networks; picking one fills in its password
        ((EditText) remote.findViewById(R.id.et_device_wifi_password)).setText("");
        remote.findViewById(R.id.tv_device_wifi).performClick();
        String saved = remote.getString(R.string.label_known_device);
        waitFor(() -> dialogWith(saved) != null);
        // the saved networks follow the buttons and the title
        ((RecyclerView) dialogWith(saved).findViewById(R.id.rv)).scrollToPosition(2);
        clickInDialog("Home");
        assertEquals("secret88", ((EditText) remote.findViewById(R.id.et_device_wifi_password)).getText().toString());
    }
}
