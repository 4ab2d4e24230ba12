/*
 * Robolectric tests for the device's saved Wi-Fi list, run against the fake server and helpers of
 * DeviceGridTestBase after signing in with a bound device. One test seeds the device's 1701 data
 * with three slots, edits one slot and clears another through the edit screen, then saves from the
 * toolbar and checks what the server holds. The other sends a network through the remote Wi-Fi
 * screen opened from the home grid, then reads it back in the manager's list.
 */
package com.iflytek.hi_panda_parent.ui.device;

import android.widget.EditText;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.device.wifi.DeviceRemoteWifiSelectActivity;
import com.iflytek.hi_panda_parent.ui.home.MainActivity;
import com.iflytek.hi_panda_parent.ui.device.wifi_manager.DeviceWifiEditActivity;
import com.iflytek.hi_panda_parent.ui.device.wifi_manager.DeviceWifiManagerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DeviceWifiManagerTest extends DeviceGridTestBase {

    private static final String PHONE = "13800000071";
    private static final String DEVICE = "1096000000000071";

    /**
     * Clicking the row that shows ssid should start DeviceWifiEditActivity, which nextParcelled
     * picks up; callers wait for the row's text first so the click finds it.
     */
    private DeviceWifiEditActivity edit(DeviceWifiManagerActivity manager, String ssid) {
        clickText(manager, ssid);
        return nextParcelled(manager, DeviceWifiEditActivity.class);
    }

    @Test
    public void savedNetworksAreEditedAndClearedOnTheDevice() {
        signInWithDevice(PHONE, DEVICE);
        // The reported list holds Home with a password, Office with an empty password and an empty
        // third slot, with reconnect_mode 0; the checks at the end expect 1.
        server.reportData(DEVICE, "1701", "{\"reconnect_mode\":0,\"wifi_list\":[{\"ssid\":\"Home\",\"password\":\"12345678\",\"type\":0},"
                + "{\"ssid\":\"Office\",\"password\":\"\",\"type\":0},{\"ssid\":\"\",\"password\":\"\",\"type\":0}]}");
        DeviceWifiManagerActivity manager = openFromGrid(RuntimeEnvironment.getApplication().getString(R.string.wifi_manager), DeviceWifiManagerActivity.class);
        // Waiting on Home makes sure the list has loaded before any row is clicked.
        waitText(manager, "Home");

        // edit: the second network gets another name and password
        DeviceWifiEditActivity edit = edit(manager, "Office");
        ((EditText) edit.findViewById(R.id.et_wifi_ssid)).setText("Cafe");
        ((EditText) edit.findViewById(R.id.et_wifi_password)).setText("abcdefgh");
        edit.findViewById(R.id.tv_toolbar_end).performClick();
        // The edit only reaches the manager through the returned result, so the wait for Cafe
        // comes after this step.
        returnResult(manager, edit);
        waitText(manager, "Cafe");

        // delete: the first one is cleared
        edit = edit(manager, "Home");
        // Clearing asks for confirmation first; the slot is cleared only once the confirm button
        // in that dialog is pressed.
        edit.findViewById(R.id.tv_clear).performClick();
        clickInDialog(edit.getString(R.string.confirm));
        returnResult(manager, edit);
        // So far only the shown list has changed; the device data changes after the toolbar save
        // below.
        waitFor(() -> findText(root(manager), "Home") == null);

        manager.findViewById(R.id.tv_toolbar_end).performClick();
        // the device is online on another network: the user picks when it switches
        clickInDialog(manager.getString(R.string.reconnect_now));
        // The reconnect_now choice is what turns reconnect_mode into 1 in the saved data.
        waitFor(() -> server.deviceData(DEVICE, "1701").contains("Cafe"));
        String saved = server.deviceData(DEVICE, "1701");
        // After saving, neither old name may remain, since Office was renamed and Home was
        // cleared.
        assertFalse(saved.contains("Home") || saved.contains("Office"));
        assertTrue(saved.contains("abcdefgh") && saved.contains("\"reconnect_mode\":1"));
    }

    @Test
    public void remoteWifiFromTheGridGoesToTheDeviceAndTheManagerListsIt() {
        String device = "1096000000000072";
        signInWithDevice("13800000072", device);
        // Makes the phone appear connected to Home, so the remote screen opens on that network.
        DeviceWifiSetupTest.onHomeWifi();
        MainActivity main = openMain();
        String remoteCell = main.getString(R.string.wifi_setting);
        waitFor(() -> gridCell(main, remoteCell) != null);
        gridCell(main, remoteCell).performClick();
        DeviceRemoteWifiSelectActivity remote = next(main, DeviceRemoteWifiSelectActivity.class);
        waitText(remote, "Home");
        ((EditText) remote.findViewById(R.id.et_device_wifi_password)).setText("secret88");
        remote.findViewById(R.id.btn_connect).performClick();
        // the network goes first into the device's saved networks, to join now
        waitFor(() -> server.deviceData(device, "1701").contains("Home"));
        // The password and reconnect_mode 1 show the network was saved for joining right away.
        assertTrue(server.deviceData(device, "1701").contains("secret88") && server.deviceData(device, "1701").contains("\"reconnect_mode\":1"));

        // read back: the manager lists the device's three slots, the network in the first
        gridCell(main, main.getString(R.string.wifi_manager)).performClick();
        DeviceWifiManagerActivity manager = next(main, DeviceWifiManagerActivity.class);
        waitText(manager, "Home");
        androidx.recyclerview.widget.RecyclerView list = manager.findViewById(R.id.rv_content);
        // The count is 3 because the adapter lists every slot, including the empty ones.
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
