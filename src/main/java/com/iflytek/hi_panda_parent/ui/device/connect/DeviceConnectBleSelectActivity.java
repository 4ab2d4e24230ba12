/*
 * Lets the user pick the Wi-Fi network and password that a device will be given, then passes them
 * to DeviceConnectBleResultActivity. The network starts as the phone's current connection. It is
 * read once after onCreate and again each time a network-state broadcast reports a connection. The
 * user can instead pick a network from DeviceWifiScanListDialog. Both paths write the same
 * WifiConfig2 field, show the network name and fill in a remembered password from the device
 * controller. The receiver is registered in onCreate and unregistered in onDestroy, so it only
 * listens while this screen exists.
 */
package com.iflytek.hi_panda_parent.ui.device.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceWifiController;
import com.iflytek.hi_panda_parent.controller.device.WifiConfig2;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.device.wifi.DeviceWifiScanListDialog;
import com.iflytek.hi_panda_parent.ui.shared.EmojiInputFilter2;
import com.iflytek.hi_panda_parent.ui.shared.ByteLengthFilter;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.utility.AppUtils;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceConnectBleSelectActivity extends BaseActivity {

    private TextView ssidText;
    private TextView switchText;
    private EditText pwdInput;
    private TextView nextButton;
    /**
     * Each dialog is built the first time it is needed and kept. Later it is shown again only if
     * it is not already on screen, so repeated broadcasts do not stack copies.
     */
    private ConfirmDialog2 wifiDialog24, connectHintDialog;


    /**
     * Reacts only to broadcasts whose NetworkInfo says connected. Disconnect events leave the
     * current selection and the typed password as they are.
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (netInfo != null) {
                if (netInfo.isConnected()) {
                    WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                    // If the broadcast carries no usable WifiInfo, the connection is read again
                    // from WifiManager through fillCurrentWifi.
                    if (wifiInfo != null && !"<unknown ssid>".equals(wifiInfo.getSSID())) {
                        handleWifiInfo(wifiInfo);
                    } else {
                        // The typed password is saved first because fillCurrentWifi clears the
                        // field. It is put back only if no remembered password refilled it. For
                        // example, with "abc12345" typed and nothing remembered for the SSID, the
                        // field ends as "abc12345" again.
                        String typedPwd = pwdInput.getText().toString();
                        fillCurrentWifi();
                        if (TextUtils.isEmpty(pwdInput.getText()) && !TextUtils.isEmpty(typedPwd)) {
                            pwdInput.setText(typedPwd);
                            pwdInput.setSelection(pwdInput.length());
                        }
                    }
                }
            }
        }
    };


    /**
     * Shared by the receiver, the scan-list choice and the next button. An empty ssid here is the
     * only thing that blocks moving on.
     */
    private WifiConfig2 wifiConfig = new WifiConfig2();

    private void initViews() {
        initToolbar("3/4");
        ssidText = findViewById(R.id.tv_ssid);
        switchText = findViewById(R.id.tv_switch);
        switchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceWifiScanListDialog dialog = new DeviceWifiScanListDialog();
                dialog.setScanResultListener(new DeviceWifiScanListDialog.ScanResultListener() {
                    @Override
                    public void onScanResultSelected(final ScanResult scanResult) {
                        applyScanResult(scanResult);
                    }

                });
                dialog.show(getSupportFragmentManager(), this.toString());
            }
        });
        pwdInput = findViewById(R.id.et_pwd);
        nextButton = findViewById(R.id.tv_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the SSID is required. An empty password is accepted and sent on as is.
                if (TextUtils.isEmpty(wifiConfig.getSsid())) {
                    DialogUtils.showMessage(DeviceConnectBleSelectActivity.this, getString(R.string.select_wifi_first));
                    return;
                }
                String pwd = pwdInput.getText().toString();
                // Password and phoneAp are set before saving, so the stored config matches the one
                // passed to the next screen.
                wifiConfig.setPassword(pwd);
                wifiConfig.setPhoneAp(false);
                AppController.getInstance().getDeviceController().saveWifiConfig(wifiConfig);
                Intent intent = new Intent(DeviceConnectBleSelectActivity.this, DeviceConnectBleResultActivity.class);
                // Family id and device address are relayed unchanged from the intent that opened
                // this screen.
                intent.putExtra("INTENT_KEY_FAMILY_ID", getIntent().getStringExtra("INTENT_KEY_FAMILY_ID"));
                intent.putExtra("device_address",getIntent().getStringExtra("device_address"));
                intent.putExtra("INTENT_KEY_TARGET_WIFI", wifiConfig);
                startActivity(intent);
            }
        });
        setupInputFilters();
        // Posting defers the first read of the current network until after onCreate returns, so
        // refreshSkin and receiver registration run first.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                fillCurrentWifi();
            }
        });
    }

    /**
     * Clearing both the views and wifiConfig first means a missing or rejected connection leaves
     * no stale network selected.
     */
    private void fillCurrentWifi() {
        ssidText.setText("");
        pwdInput.setText("");
        wifiConfig.setSsid("");
        wifiConfig.setBssid("");
        handleWifiInfo(((WifiManager) DeviceConnectBleSelectActivity.this.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo());
    }

    // 当处于切换时
    private void applyScanResult(ScanResult scanResult) {
        // The scan result's SSID goes through stripSsidQuotes, just like WifiInfo's SSID in
        // handleWifiInfo.
        wifiConfig.setSsid(DeviceWifiController.stripSsidQuotes(scanResult.SSID));
        wifiConfig.setBssid(scanResult.BSSID);
        ssidText.setText(wifiConfig.getSsid());
        // 根据ssid 自动填充
        String pwd = AppController.getInstance().getDeviceController().getSavedWifiPassword(wifiConfig.getSsid());
        // Unlike handleWifiInfo, this always replaces the password field with the remembered
        // value, even an empty one.
        pwdInput.setText(pwd);
        pwdInput.setSelection(pwdInput.length());
    }

    /**
     * 定位wifi 连接对象
     */
    private void handleWifiInfo(WifiInfo wifiInfo) {
        boolean is24Init = false;
        // WifiInfo.getFrequency only exists from API 21. On older systems is24Init stays false and
        // the frequency dialog never appears.
        if (Build.VERSION.SDK_INT >= 21 && wifiInfo != null) {
            int frequency = wifiInfo.getFrequency();
            is24Init = AppUtils.isInRange(frequency);
        }
        // A connection counts only with a non-empty BSSID and an SSID other than "0x" or "<unknown
        // ssid>". Otherwise the connect hint dialog is shown instead.
        if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getBSSID()) && !"0x".equals(wifiInfo.getSSID()) && !"<unknown ssid>".equals(wifiInfo.getSSID())) {
            // The dialog does not block selection. The network is still adopted below, and the
            // user may keep it or switch through the scan list.
            if (is24Init) {
                if (wifiDialog24 == null) {
                    // The builder's show() displays the dialog as soon as it is created. The
                    // isShowing check below then prevents a second show.
                    wifiDialog24 = new ConfirmDialog2.ConfirmDialogBuilder(DeviceConnectBleSelectActivity.this).setMessage(R.string.plz_select_2_4_G_wifi).setPositiveButton(R.string.switch_wifi, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            DeviceWifiScanListDialog scanListDialog = new DeviceWifiScanListDialog();
                            scanListDialog.setScanResultListener(new DeviceWifiScanListDialog.ScanResultListener() {
                                @Override
                                public void onScanResultSelected(ScanResult scanResult) {
                                    applyScanResult(scanResult);
                                }
                            });
                            scanListDialog.show(getSupportFragmentManager(), this.toString());
                        }
                    }).setNegativeButton(R.string.action_continue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
                if (!wifiDialog24.isShowing()) {
                    wifiDialog24.show();
                }
            }
            wifiConfig.setSsid(DeviceWifiController.stripSsidQuotes(wifiInfo.getSSID()));
            wifiConfig.setBssid(wifiInfo.getBSSID());
            ssidText.setText(wifiConfig.getSsid());

            // Only a non-empty remembered password overwrites the field, so text the user already
            // typed survives otherwise.
            String rememberPassword = AppController.getInstance().getDeviceController().getSavedWifiPassword(wifiConfig.getSsid());
            if (!TextUtils.isEmpty(rememberPassword)) {
                pwdInput.setText(rememberPassword);
                pwdInput.setSelection(pwdInput.length());
            }
        } else {
            // wifiConfig is left as it was here. When reached through fillCurrentWifi it has
            // already been cleared.
            if (connectHintDialog == null) {
                connectHintDialog = new ConfirmDialog2.ConfirmDialogBuilder(DeviceConnectBleSelectActivity.this).setMessage(R.string.plz_connect_wifi).setPositiveButton(R.string.got_it, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
            if (!connectHintDialog.isShowing()) {
                connectHintDialog.show();
            }
        }
    }

    private void registerWifiReceiver() {
        //注册wifi广播、监听wifi变化
        IntentFilter wifiFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(wifiReceiver, wifiFilter);
    }

    private void unregisterWifiReceiver() {
        unregisterReceiver(wifiReceiver);
    }

    private void setupInputFilters() {
        // Applied to the password field, capping it at 30 as measured by ByteLengthFilter.
        int SSID_MAX_LENGTH = 30;
        ByteLengthFilter lengthLimitFilter = new ByteLengthFilter(this, SSID_MAX_LENGTH);
        EmojiInputFilter2 emojiInputFilter = new EmojiInputFilter2(this);
        List<InputFilter> filters = new ArrayList<>();
        // Filters already on the field, such as ones from the layout, are kept and the new ones
        // are appended.
        Collections.addAll(filters, pwdInput.getFilters());
        //保留之前的filter，增加长度限制filter与表情过滤filter
        filters.add(lengthLimitFilter);
        filters.add(emojiInputFilter);
        pwdInput.setFilters(filters.toArray(new InputFilter[filters.size()]));
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        ViewStyles.setSolidBackground(findViewById(R.id.window_bg), "color_bg_1");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_input_wifi), "text_size_label_2", "text_color_label_2");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_input_wifi_hint), "text_size_label_5", "text_color_label_3");

        ViewStyles.setTextSizeAndColor(((TextView) findViewById(R.id.tv_ssid_name)), "text_size_label_3", "text_color_label_2");
        ViewStyles.setTextSizeAndColor(((TextView) findViewById(R.id.tv_pwd_name)), "text_size_label_3", "text_color_label_2");

        ViewStyles.setTextStyle(ssidText, "text_size_label_3", "text_color_label_2", "text_color_label_6", "color_bg_1", "radius_input_1", "color_line_4");
        ViewStyles.setTextStyle(pwdInput, "text_size_label_3", "text_color_label_2", "text_color_label_6", "color_bg_1", "radius_input_1", "color_line_4");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_0), "color_line_1");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_1), "color_line_1");

        ViewStyles.setTextSizeAndColor(((TextView) findViewById(R.id.tv_switch)), "text_size_label_4", "text_color_label_1");
        ViewStyles.setTextSizeAndColor(((TextView) findViewById(R.id.tv_ap)), "text_size_label_5", "text_color_label_3");
        ViewStyles.loadImageInto(this, (ImageView) findViewById(R.id.iv_arrow), "ic_right_arrow");

        ViewStyles.setTextStyleAndBackground(this, nextButton, "text_size_button_1", "text_color_button_1", "ic_btn_bg_corner1_2");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_connect_ble_select);
        initViews();
        // Skin styling needs the views that setContentView and initViews set up, so it runs after
        // both.
        refreshSkin();
        registerWifiReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerWifiReceiver in onCreate. Each registration is removed exactly once
        // when the screen is destroyed.
        unregisterWifiReceiver();
    }
}
