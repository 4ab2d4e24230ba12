package com.iflytek.hi_panda_parent.ui.device.wifi;

import android.net.wifi.ScanResult;

/**
 * Remote Wi-Fi setting of the current device (grid "wifi_remote"). It is the same screen as
 * DeviceWifiConnectActivity; the Wi-Fi list dialogs hand a picked network back through
 * selectScanResult or setWifiConfig.
 */
public class DeviceRemoteWifiSelectActivity extends DeviceWifiConnectActivity {

    public void selectScanResult(ScanResult scanResult) {
        fillFromScanResult(scanResult);
    }
}
