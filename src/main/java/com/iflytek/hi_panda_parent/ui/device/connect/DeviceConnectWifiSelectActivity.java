/*
 * Lets the user choose the Wi-Fi network and password a device will be set up with, then passes
 * them to the next setup screen. On resume the activity makes sure location permission is held,
 * then checkLocationThenScan checks that location or scan results are available before
 * fillCurrentWifi reads the phone's current connection into targetWifi and the form. The state
 * receiver repeats this path whenever the phone reports a connected network. The user can instead
 * pick from the scan list dialog, and the next button saves targetWifi and forwards it. Lazily
 * built dialogs, each kept in a field and reused, cover no usable connection, the band warning,
 * location turned off and denied permission.
 */
package com.iflytek.hi_panda_parent.ui.device.connect;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo;
import com.iflytek.hi_panda_parent.controller.device.DeviceWifiController;
import com.iflytek.hi_panda_parent.controller.device.WifiConfig2;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.device.wifi.DeviceWifiScanListDialog;
import com.iflytek.hi_panda_parent.ui.shared.ByteLengthFilter;
import com.iflytek.hi_panda_parent.ui.shared.EmojiInputFilter2;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.PermissionNoticeDialog;
import com.iflytek.hi_panda_parent.utility.AppUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.LocationUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceConnectWifiSelectActivity extends BaseActivity {

    private TextView ssidText;
    private TextView switchText;
    private EditText pwdInput;
    private TextView nextButton;

    /**
     * Each dialog field starts null and is built on first need, then reused, so repeated triggers
     * from onResume and the receiver show one instance instead of stacking new ones.
     */
    private ConfirmDialog2 connectHintDialog;
    private ConfirmDialog2 wifiBandDialog;
    private ConfirmDialog2 locationDialog;
    private PermissionNoticeDialog locationPermissionDialog;
    private ConfirmDialog2 locationRationaleDialog;
    private ConfirmDialog2 settingsDialog;

    /**
     * Runs on every network state broadcast while the activity lives, but acts only once the
     * network is connected.
     */
    private BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (networkInfo != null && networkInfo.isConnected()) {
                WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                // When the broadcast carries no WifiInfo or the SSID is the placeholder "<unknown
                // ssid>", the name can't be used, so the full path runs instead: check location,
                // then reread the connection from WifiManager.
                if (wifiInfo == null || "<unknown ssid>".equals(wifiInfo.getSSID())) {
                    checkLocationThenScan();
                } else {
                    applyWifiInfo(wifiInfo);
                }
            }
        }
    };

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setSolidBackground(findViewById(R.id.window_bg), "color_bg_1");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_input_wifi), "text_size_label_2", "text_color_label_2");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_input_wifi_hint), "text_size_label_5", "text_color_label_3");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_ssid_name), "text_size_label_3", "text_color_label_2");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_pwd_name), "text_size_label_3", "text_color_label_2");

        ViewStyles.setTextSizeAndColor(ssidText, "text_size_label_3", "text_color_label_2");
        ssidText.setHintTextColor(AppController.getInstance().getSkinController().getColor("text_color_label_6"));

        ViewStyles.setTextStyle(pwdInput, "text_size_label_3", "text_color_label_2", "text_color_label_6",
                "color_bg_1", "radius_input_1", "color_line_4");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_0), "color_line_1");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_1), "color_line_1");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_switch), "text_size_label_4", "text_color_label_1");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_ap), "text_size_label_5", "text_color_label_3");
        ViewStyles.loadImageInto(this, (ImageView) findViewById(R.id.iv_arrow), "ic_right_arrow");
        ViewStyles.setTextStyleAndBackground(this, nextButton, "text_size_button_1", "text_color_button_1", "ic_btn_bg_corner1_2");
    }

    /**
     * The network being configured. fillCurrentWifi replaces it with a fresh instance,
     * applyScanResult and applyWifiInfo set its SSID and BSSID, and the next button adds the
     * password and phone-hotspot flag before it is saved and sent on.
     */
    private WifiConfig2 targetWifi = new WifiConfig2();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_connect_wifi_select);
        initViews();
        refreshSkin();
        // The receiver is registered here and unregistered in onDestroy, so it stays active across
        // pause and resume.
        registerWifiStateReceiver();
    }

    private void initViews() {
        initToolbar("1/4");
        ssidText = (TextView) findViewById(R.id.tv_ssid);
        switchText = (TextView) findViewById(R.id.tv_switch);
        switchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceWifiScanListDialog dialog = new DeviceWifiScanListDialog();
                dialog.setScanResultListener(new DeviceWifiScanListDialog.ScanResultListener() {
                    @Override
                    public void onScanResultSelected(ScanResult result) {
                        applyScanResult(result);
                    }
                });
                // The fragment tag is this activity's default toString value.
                dialog.show(getSupportFragmentManager(), toString());
            }
        });
        pwdInput = (EditText) findViewById(R.id.et_pwd);
        LinearLayout apLayout = (LinearLayout) findViewById(R.id.ll_ap);
        // Decides whether the phone-hotspot entry is offered. With no device_type extra it is
        // always shown; otherwise it is shown only if some connect method has type "ap" and is
        // flagged as phone hotspot. Example: methods [type "ap", hotspot false] leave hasPhoneAp
        // false and hide the row.
        String deviceType = getIntent().getStringExtra("device_type");
        boolean hasPhoneAp = false;
        if (!TextUtils.isEmpty(deviceType)) {
            List<DeviceInfo.ConnectWifiMethod> connectWifiMethodList = AppController.getInstance()
                    .getDeviceController().getConnectWifiMethods(deviceType);
            for (DeviceInfo.ConnectWifiMethod method : connectWifiMethodList) {
                if (method != null && "ap".equals(method.getType()) && method.isPhoneHotspot()) {
                    hasPhoneAp = true;
                    break;
                }
            }
        } else {
            hasPhoneAp = true;
        }
        if (hasPhoneAp) {
            apLayout.setVisibility(View.VISIBLE);

            apLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The family id and device type received by this screen are forwarded
                    // unchanged to the hotspot flow.
                    Intent intent = new Intent(DeviceConnectWifiSelectActivity.this, DeviceConnectWifiApActivity.class);
                    intent.putExtra("INTENT_KEY_FAMILY_ID", getIntent()
                            .getStringExtra("INTENT_KEY_FAMILY_ID"));
                    intent.putExtra("device_type", getIntent()
                            .getStringExtra("device_type"));
                    startActivity(intent);
                }
            });
        } else {
            apLayout.setVisibility(View.GONE);
        }


        nextButton = (TextView) findViewById(R.id.tv_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks the flow when no network has been chosen, for instance when the current
                // connection was unusable and nothing was picked from the scan list.
                if (TextUtils.isEmpty(targetWifi.getSsid())) {
                    DialogUtils.showMessage(DeviceConnectWifiSelectActivity.this, getString(R.string.select_wifi_first));
                    return;
                }
                // The password is read at click time rather than when a network is chosen, so any
                // edits after the auto-fill are what get saved.
                String password = pwdInput.getText().toString();
                targetWifi.setPassword(password);
                // Marks this as a normal network as opposed to the phone-hotspot path offered by
                // the ap row.
                targetWifi.setPhoneAp(false);
                // Stored through the device controller, the same controller whose
                // getSavedWifiPassword prefills the password when a network is chosen later.
                AppController.getInstance().getDeviceController().saveWifiConfig(targetWifi);
                Intent intent = new Intent(DeviceConnectWifiSelectActivity.this, DeviceConnectWifiModeActivity.class);
                intent.putExtra("INTENT_KEY_FAMILY_ID", getIntent()
                        .getStringExtra("INTENT_KEY_FAMILY_ID"));
                intent.putExtra("device_type", getIntent()
                        .getStringExtra("device_type"));
                intent.putExtra("INTENT_KEY_TARGET_WIFI", targetWifi);
                startActivity(intent);
            }
        });

        initPasswordFilters();
    }

    private void initPasswordFilters() {
        // The existing filters, including any set from the layout, are copied first because
        // setFilters replaces the whole array; the byte-length filter built with 30 and the emoji
        // filter are then appended after them.
        ByteLengthFilter lengthLimitFilter = new ByteLengthFilter(this, 30);
        EmojiInputFilter2 emojiInputFilter = new EmojiInputFilter2(this);
        List<InputFilter> resultFilterList = new ArrayList<InputFilter>();
        Collections.addAll(resultFilterList, pwdInput.getFilters());
        resultFilterList.add(lengthLimitFilter);
        resultFilterList.add(emojiInputFilter);
        pwdInput.setFilters(resultFilterList.toArray(new InputFilter[resultFilterList.size()]));
    }


    private void checkLocationThenScan() {
        // If neither location provider is on and no scan results can be read, a dialog asks the
        // user to enable location. Otherwise any open location dialog is closed and the current
        // connection is loaded.
        if (!isLocationOrWifiScanAvailable()) {
            if (locationDialog == null) {
                locationDialog = new ConfirmDialog2.ConfirmDialogBuilder(DeviceConnectWifiSelectActivity.this)
                        .setTitle(getString(R.string.hint))
                        .setMessage(getString(R.string.open_location_scan_wifi_hint))
                        .setPositiveButton(R.string.open_now, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Opens the system location settings; if no activity handles the
                                // intent, the exception is caught and a message is shown instead.
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                try {
                                    startActivity(intent);
                                } catch (Exception e) {
                                    DialogUtils.showMessage(DeviceConnectWifiSelectActivity.this, getString(R.string.open_location_error));
                                }
                            }
                        })
                        .setCancelable(true)
                        .create();
            }
            // The guard keeps repeated calls from onResume and the receiver from re-showing a
            // dialog that is already on screen.
            if (!locationDialog.isShowing()) {
                locationDialog.show();
            }
        } else {
            if (locationDialog != null && locationDialog.isShowing()) {
                locationDialog.dismiss();
            }
            fillCurrentWifi();
        }
    }

    private void fillCurrentWifi() {
        // The form and the chosen network are cleared first so a previous name or password is not
        // shown or used if the current connection turns out unusable.
        targetWifi = new WifiConfig2();
        ssidText.setText("");
        pwdInput.setText("");
        // The connection is read directly from WifiManager rather than from a broadcast, so this
        // also works on first resume before any state change arrives.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        applyWifiInfo(wifiInfo);
    }

    /**
     * True when either the GPS or the network provider is enabled, or when the cached scan list is
     * non-empty. Example: both providers off but the scan list holds 3 entries gives true, so the
     * form is still filled.
     */
    private boolean isLocationOrWifiScanAvailable() {
        LocationManager locationManager
                = (LocationManager) getSystemService(LOCATION_SERVICE);

        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        boolean scanResultAvailable = false;
        // Any exception while reading scan results, such as a SecurityException, leaves
        // scanResultAvailable false.
        try {
            List<ScanResult> scanResults = wifiManager.getScanResults();
            scanResultAvailable = scanResults != null && !scanResults.isEmpty();
        } catch (Exception e) {
            // scan results cannot be read; treat as unavailable
        }

        return gps || network || scanResultAvailable;
    }


    private void applyScanResult(ScanResult result) {
        // The SSID goes through stripSsidQuotes before it is stored and shown, and that stored
        // value is the key for the saved-password lookup. Unlike applyWifiInfo, the password box
        // is always overwritten here, so a password typed for the previous network does not carry
        // over.
        targetWifi.setSsid(DeviceWifiController.stripSsidQuotes(result.SSID));
        targetWifi.setBssid(result.BSSID);
        ssidText.setText(targetWifi.getSsid());
        String password = AppController.getInstance().getDeviceController().getSavedWifiPassword(targetWifi.getSsid());
        pwdInput.setText(password);
        // Places the cursor after the prefilled text.
        pwdInput.setSelection(pwdInput.length());
    }

    private void applyWifiInfo(WifiInfo wifiInfo) {
        boolean show24GDialog = false;
        // WifiInfo.getFrequency exists only from API 21, so on older systems show24GDialog stays
        // false and the band dialog never appears.
        if (wifiInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            show24GDialog = AppUtils.isInRange(wifiInfo.getFrequency());
        }
        // The connection is treated as unusable when there is no info, no BSSID, or an SSID of
        // "0x" or "<unknown ssid>". In that case targetWifi is left as it is and only the hint
        // dialog is shown.
        if (wifiInfo == null || TextUtils.isEmpty(wifiInfo.getBSSID())
                || "0x".equals(wifiInfo.getSSID())
                || "<unknown ssid>".equals(wifiInfo.getSSID())) {
            if (connectHintDialog == null) {
                // The builder's show() both creates and displays the dialog, so on first use the
                // isShowing check that follows skips a second show.
                connectHintDialog = new ConfirmDialog2.ConfirmDialogBuilder(DeviceConnectWifiSelectActivity.this)
                        .setMessage(R.string.plz_connect_wifi_or_use_phone_ap)
                        .setPositiveButton(R.string.got_it, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
            if (!connectHintDialog.isShowing()) {
                connectHintDialog.show();
            }
        } else {
            // The band dialog is only a warning. The current network is still applied below,
            // "continue" keeps it, and "switch" opens the scan list, where a selection overwrites
            // targetWifi through applyScanResult.
            if (show24GDialog) {
                if (wifiBandDialog == null) {
                    wifiBandDialog = new ConfirmDialog2.ConfirmDialogBuilder(DeviceConnectWifiSelectActivity.this)
                            .setMessage(R.string.plz_select_2_4_G_wifi)
                            .setPositiveButton(R.string.switch_wifi, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    DeviceWifiScanListDialog scanListDialog = new DeviceWifiScanListDialog();
                                    scanListDialog.setScanResultListener(new DeviceWifiScanListDialog.ScanResultListener() {
                                        @Override
                                        public void onScanResultSelected(ScanResult result) {
                                            applyScanResult(result);
                                        }
                                    });
                                    scanListDialog.show(getSupportFragmentManager(), toString());
                                }
                            })
                            .setNegativeButton(R.string.action_continue, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
                if (!wifiBandDialog.isShowing()) {
                    wifiBandDialog.show();
                }
            }
            targetWifi.setSsid(DeviceWifiController.stripSsidQuotes(wifiInfo.getSSID()));
            targetWifi.setBssid(wifiInfo.getBSSID());
            ssidText.setText(targetWifi.getSsid());
            String password = AppController.getInstance().getDeviceController().getSavedWifiPassword(targetWifi.getSsid());
            // The password box is overwritten only when a saved password exists, so text the user
            // typed survives when a later broadcast re-applies the same network.
            if (!TextUtils.isEmpty(password)) {
                pwdInput.setText(password);
                pwdInput.setSelection(pwdInput.length());
            }
        }
    }


    private void registerWifiStateReceiver() {
        // Paired with unregisterWifiStateReceiver in onDestroy. The receiver reacts to network state
        // changes for the whole life of the activity.
        final IntentFilter wifiFilter = new IntentFilter(
                "android.net.wifi.STATE_CHANGE");
        // The action string is the value of WifiManager.NETWORK_STATE_CHANGED_ACTION, whose extras
        // carry the NetworkInfo and WifiInfo the receiver reads.
        registerReceiver(wifiStateReceiver, wifiFilter);
    }

    private void unregisterWifiStateReceiver() {
        unregisterReceiver(wifiStateReceiver);
    }

    /**
     * Shows a non-cancelable notice explaining the location request while the system prompt is up,
     * then asks for fine and coarse location. The request code 10014 is the value
     * onRequestPermissionsResult matches on.
     */
    public void requestLocationPermission() {
        if (locationPermissionDialog == null) {
            locationPermissionDialog = new PermissionNoticeDialog.PermissionNoticeBuilder(
                    this
            ).setTitle(String.format(getString(R.string.permission_notice),
                    getString(R.string.permission_location)))
                    .setMessage(R.string.permission_location_notice)
                    .setCancelable(false)
                    .show();
        } else {
            if (!locationPermissionDialog.isShowing()) {
                locationPermissionDialog.show();
            }
        }
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                10014);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate.
        unregisterWifiStateReceiver();
        // The notice dialog is dismissed so its window is not left attached to a finished
        // activity.
        if (locationPermissionDialog != null
                && locationPermissionDialog.isShowing()) {
            locationPermissionDialog.dismiss();
            locationPermissionDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only this screen's request and only when every permission has a result. The
        // first permission still missing decides the outcome: the rationale dialog if the system
        // allows explaining again, otherwise the settings dialog when further requests would not
        // show a prompt. The return skips the location check in both cases.
        if (requestCode == 10014
                && permissions.length == grantResults.length) {
            for (String permission : permissions) {
                if (!LocationUtil.hasPermission(this, permission)) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        showRationaleDialog();
                    } else {
                        showSettingsDialog();
                    }
                    return;
                }
            }
            // Every requested permission is held, so the notice shown during the request is no
            // longer needed.
            if (locationPermissionDialog != null && locationPermissionDialog.isShowing()) {
                locationPermissionDialog.dismiss();
            }
        }
        // Also reached for other request codes or mismatched array lengths, so the screen rechecks
        // in those cases as well.
        checkLocationThenScan();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped while the rationale or settings dialog is open, because requesting again would
        // put a new prompt over a choice still pending. When the user comes back from app
        // settings, the settings dialog was already dismissed, so the check runs and picks up a
        // newly granted permission.
        if (!((locationRationaleDialog != null && locationRationaleDialog.isShowing()) ||
                (settingsDialog != null && settingsDialog.isShowing()))) {
            if (!LocationUtil.hasLocationPermission(this)) {
                requestLocationPermission();
            } else {
                checkLocationThenScan();
            }
        }
    }

    private void showSettingsDialog() {
        if (settingsDialog == null) {
            settingsDialog = new ConfirmDialog2
                    .ConfirmDialogBuilder(this)
                    .setTitle(R.string.request_permission)
                    .setMessage(R.string.rational_access_location)
                    .setPositiveButton(R.string.go_setting, (dialog, which) -> onGoSettingsClick(dialog, which))
                    .setNegativeButton(R.string.cancel, (dialog, which) -> onCancelSettingsClick(dialog, which))
                    .create();
        }
        settingsDialog.show();
    }

    private void onGoSettingsClick(DialogInterface dialog, int which) {
        // Closes this dialog and the notice before leaving for system settings; the recheck
        // happens in onResume on return.
        dialog.dismiss();
        // 1. 关闭权限申请弹窗
        if (locationPermissionDialog != null && locationPermissionDialog.isShowing()) {
            locationPermissionDialog.dismiss();
        }
        // 2. 跳转系统权限设置界面
        try {
            Intent intent = new Intent();
            // Opens this app's own details page in system settings. If no activity handles it, a
            // hint asks the user to open settings by hand.
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", this.getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            DialogUtils.showHintDialog(this, R.string.manual_open_settings);
        }
    }


    private void onCancelSettingsClick(DialogInterface dialog, int which) {
        // 1. 关闭弹窗
        dialog.dismiss();
        // 2. 关闭权限申请弹窗
        if (locationPermissionDialog != null && locationPermissionDialog.isShowing()) {
            locationPermissionDialog.dismiss();
        }
        finish();
    }

    private void showRationaleDialog() {
        if (locationRationaleDialog == null) {
            locationRationaleDialog = new ConfirmDialog2
                    .ConfirmDialogBuilder(this)
                    .setTitle(R.string.request_permission)
                    .setMessage(R.string.permit_rational_access_location)
                    .setPositiveButton(R.string.confirm, (dialog, which) -> onRationaleConfirm(dialog, which))
                    .setNegativeButton(R.string.cancel, (dialog, which) -> onRationaleCancel(dialog, which))
                    .create();
        }
        locationRationaleDialog.show();
    }

    private void onRationaleConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Confirming issues the request again, which also reshows the notice dialog if it was
        // closed.
        requestLocationPermission();
    }

    private void onRationaleCancel(DialogInterface dialog, int which) {
        // Declining the rationale closes the notice and finishes the activity, the same outcome as
        // cancelling the settings dialog.
        if (locationPermissionDialog != null && locationPermissionDialog.isShowing()) {
            locationPermissionDialog.dismiss();
        }
        finish();
    }
}
