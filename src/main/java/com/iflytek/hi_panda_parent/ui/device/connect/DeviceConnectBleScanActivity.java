package com.iflytek.hi_panda_parent.ui.device.connect;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.hi_panda_parent.ui.device.wifi.DeviceWifiBleScanDevicesActivity;

/**
 * Step 2 of 4 of the BLE flow. It scans for devices in connect mode the same way as the older
 * scan screen, and the chosen device's address goes on to DeviceConnectBleSelectActivity.
 */
public class DeviceConnectBleScanActivity extends DeviceWifiBleScanDevicesActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar("2/4");
    }

    @Override
    protected void connectDevice(BluetoothDevice device) {
        // The scan is stopped before moving on so that the LE scan does not keep running in the
        // background.
        setScanning(false);
        Intent intent = new Intent(this, DeviceConnectBleSelectActivity.class);
        intent.putExtra("INTENT_KEY_FAMILY_ID", getIntent().getStringExtra("INTENT_KEY_FAMILY_ID"));
        intent.putExtra("device_address", device.getAddress());
        startActivity(intent);
    }
}
