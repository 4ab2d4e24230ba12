package com.iflytek.hi_panda_parent.ui.device;

import android.widget.EditText;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.device.wifi_manager.DeviceWifiEditActivity;
import com.iflytek.hi_panda_parent.ui.device.wifi_manager.DeviceWifiManagerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DeviceWifiManagerTest extends DeviceGridTestBase {

    private static final String PHONE = "13800000071";
    private static final String DEVICE = "1096000000000071";

    private DeviceWifiEditActivity edit(DeviceWifiManagerActivity manager, String ssid) {
        clickText(manager, ssid);
        return nextParcelled(manager, DeviceWifiEditActivity.class);
    }

    @Test
    public void savedNetworksAreEditedAndClearedOnTheDevice() {
        signInWithDevice(PHONE, DEVICE);
        server.reportData(DEVICE, "1701", "{\"reconnect_mode\":0,\"wifi_list\":[{\"ssid\":\"Home\",\"password\":\"12345678\",\"type\":0},"
                + "{\"ssid\":\"Office\",\"password\":\"\",\"type\":0},{\"ssid\":\"\",\"password\":\"\",\"type\":0}]}");
        DeviceWifiManagerActivity manager = openFromGrid(RuntimeEnvironment.getApplication().getString(R.string.wifi_manager), DeviceWifiManagerActivity.class);
        waitText(manager, "Home");

        // edit: the second network gets another name and password
        DeviceWifiEditActivity edit = edit(manager, "Office");
        ((EditText) edit.findViewById(R.id.et_wifi_ssid)).setText("Cafe");
        ((EditText) edit.findViewById(R.id.et_wifi_password)).setText("abcdefgh");
        edit.findViewById(R.id.tv_toolbar_end).performClick();
        returnResult(manager, edit);
        waitText(manager, "Cafe");

        // delete: the first one is cleared
        edit = edit(manager, "Home");
        edit.findViewById(R.id.tv_clear).performClick();
        clickInDialog(edit.getString(R.string.confirm));
        returnResult(manager, edit);
        waitFor(() -> findText(root(manager), "Home") == null);

        manager.findViewById(R.id.tv_toolbar_end).performClick();
        // the device is online on another network: the user picks when it switches
        clickInDialog(manager.getString(R.string.reconnect_now));
        waitFor(() -> server.deviceData(DEVICE, "1701").contains("Cafe"));
        String saved = server.deviceData(DEVICE, "1701");
        assertFalse(saved.contains("Home") || saved.contains("Office"));
        assertTrue(saved.contains("abcdefgh") && saved.contains("\"reconnect_mode\":1"));
    }
}
