/*
 * Runs the phone side of device Wi-Fi configuration: it joins the phone to the device's own
 * hotspot, hands the target network to DeviceWifiController and shows progress and outcome on a
 * CircleLoadingView. onCreate reads the hotspot SSID and target network from the intent, records
 * the current network, registers a network-state receiver and calls startDeviceWifiConfig. While
 * the controller works, connectDeviceWifi is driven by its own 3 s retries, a 2 s WifiStateChecker
 * and the receiver, all behind a 1 s throttle, with the timed calls posted on one shared Handler.
 * Each terminal callback clears that Handler and re-enables the recorded network, and onDestroy
 * removes the hotspot entry this activity added or reused. When the target is a phone hotspot,
 * success continues into a write-settings permission flow that enables the hotspot by reflection
 * and then opens a finish page or a fallback page.
 */
package com.iflytek.hi_panda_parent.ui.device.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceWifiController;
import com.iflytek.hi_panda_parent.controller.device.WifiConfig2;
import com.iflytek.hi_panda_parent.controller.log.WifiLogUploader;
import com.iflytek.hi_panda_parent.ui.device.BaseDeviceBindFinishActivity;
import com.iflytek.hi_panda_parent.ui.setting.SettingHelpActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ToolbarEndMoreDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.view.CircleLoadingView;
import com.iflytek.hi_panda_parent.utility.BuildFlavorUtil;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 配置设备wifi: 开始配置
 */
public class DeviceWifiStartActivity extends BaseDeviceBindFinishActivity {
    private static final String TAG = "DeviceWifiStartActivity";
    /**
     * Registered in onCreate and unregistered in onDestroy; while the controller is busy it
     * re-triggers connection attempts whenever a broadcast does not show the phone on the device
     * hotspot.
     */
    private ConnectionReceiver connectionReceiver = new ConnectionReceiver();
    private static final int NO_NETWORK_ID = -1;
    /**
     * Network id this activity added, or an existing device-hotspot entry it could not remove and
     * reused; onDestroy removes it whenever it is not NO_NETWORK_ID.
     */
    private int addedNetworkId = NO_NETWORK_ID;
    /**
     * One handler carries the 3 s connect retries and the 2 s state checker, so a single
     * removeCallbacksAndMessages(null) in each terminal callback and in onDestroy stops all of
     * them at once.
     */
    private Handler handler = new Handler();
    private DeviceWifiController deviceWifiController = new DeviceWifiController();
    /**
     * Self-rescheduling runnable; it is first posted from the controller's onStart callback.
     */
    private WifiStateChecker wifiStateChecker = new WifiStateChecker();

    private CircleLoadingView loadingView;
    private Button retryButton;
    private Button successButton;
    private String deviceSsid;
    /**
     * Id of the network the phone was on when the activity opened; it stays -1 if no connection
     * info was read, and restorePreviousNetwork then does nothing.
     */
    private int previousNetworkId = NO_NETWORK_ID;
    private TextView helpText;
    private TextView stateText;
    private TextView introText;
    private TextView intro2Text;
    private TextView intro3Text;
    private WifiConfig2 targetWifi;
    private Button wifiSettingsButton;

    //是否已申请过修改系统设置权限
    private boolean writeSettingsRequested = false;
    /**
     * Hotspot configuration read from the launch intent in startApFlow; enablePhoneAp passes it to
     * setWifiApEnabled, so it must be set first.
     */
    private WifiConfiguration apConfig;

    private void registerConnectionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(connectionReceiver, intentFilter);
    }

    /**
     * Enables the phone hotspot once the app may modify system settings, and asks for that
     * permission first otherwise. The flow loops: the positive button opens the system
     * write-settings screen with request code 1, and onActivityResult calls this method again,
     * which re-checks canWrite. Cancelling, or failing to open that screen, sends the user to the
     * enable-hotspot page through goToResultPage(false).
     */
    private void ensureWriteSettingsThenEnableAp() {
        if (Build.VERSION.SDK_INT >= 23 && !android.provider.Settings.System.canWrite(this)) {
            //Androin 6.0 以上需要这个权限

            String applyForPermissionString = getString(R.string.apply_for_write_setting);
            // Only on API 23 (SDK at least 23 and below 24), a repeated prompt appends a hint
            // about restarting the permission step; later versions show the plain message every
            // time.
            if (Build.VERSION.SDK_INT < 24 && writeSettingsRequested) {
                applyForPermissionString += "\n" + getString(R.string.restart_write_setting_permission);
            }
            new ConfirmDialog2.ConfirmDialogBuilder(this)
                    .setTitle(R.string.hint)
                    .setMessage(applyForPermissionString)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // The package URI opens the write-settings page for this app directly;
                            // request code 1 is what onActivityResult matches to resume this flow.
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                            try {
                                DeviceWifiStartActivity.this.startActivityForResult(intent, 1);
                            } catch (Exception e) {
                                DialogUtils.showMessage(DeviceWifiStartActivity.this, getString(R.string.apply_for_ap_permission_failed));
                                goToResultPage(false);
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            goToResultPage(false);
                        }
                    })
                    .show();

            // Set right after the dialog is shown, so the restart hint appears from the second
            // prompt on.
            writeSettingsRequested = true;

        } else {

            //生成Ap
            if(enablePhoneAp()) {
                goToResultPage(true);
            } else {
                goToResultPage(false);
            }
        }
    }

    /**
     * Time of the last attempt that got past both early returns; the initial 0 lets the first call
     * through.
     */
    private long lastConnectTime = 0L;

    /**
     * Joins the phone to the hotspot named by deviceSsid, which must be non-null here because
     * startsWith is called on it. It is reached from startDeviceWifiConfig, the state checker, the
     * receiver and its own retries, so calls within 1000 ms of the last real attempt, and calls
     * made while already on the device SSID, return early. Each failure path posts this method
     * again after 3 s, until a terminal controller callback or onDestroy clears the handler.
     */
    private void connectDeviceWifi() {

        // lastConnectTime is updated only after the already-connected check passes, so returning
        // here or at the next check does not move the throttle window forward.
        if (System.currentTimeMillis() - lastConnectTime < 1000L) {

            //防止短时间内多次调用
            return;
        }

        if (isAlreadyConnectedToDeviceWifi()) {
            return;
        }

        lastConnectTime = System.currentTimeMillis();


        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Ensure SSID is quoted
        String ssid;
        // WifiConfiguration.SSID expects the name in double quotes: deviceSsid abc becomes "abc"
        // with quotes, while a value that is already quoted is kept as it is.
        if(deviceSsid.startsWith("\"") && deviceSsid.endsWith("\"")){
            ssid = deviceSsid;
        } else {
            ssid = "\"" + deviceSsid + "\"";
        }

        int _addedNetworkId = NO_NETWORK_ID;

        // A saved entry for the same SSID is removed so that a fresh one with the settings below
        // is added; getConfiguredNetworks may return null, which skips the scan, and the break
        // means only the first match is handled.
        List<WifiConfiguration> existsList = wifiManager.getConfiguredNetworks();
        if (existsList != null) {
            for (WifiConfiguration existsNetwork : existsList) {
                // Names are compared without quotes, so quoted and unquoted forms of one SSID
                // match; a saved entry whose stripped SSID is null counts as no match.
                if (DeviceWifiController.stripSsidQuotes(existsNetwork.SSID) != null && DeviceWifiController.stripSsidQuotes(existsNetwork.SSID).equals(DeviceWifiController.stripSsidQuotes(ssid)) ){

                    //先删除之前的配置
                    boolean result = wifiManager.removeNetwork(existsNetwork.networkId);
                    WifiLogUploader.logInfo(TAG, "removeNetwork " + existsNetwork.networkId + ", result: " + result);

                    // If the system refuses the removal, that existing entry is reused rather than
                    // adding a second one.
                    if (!result ) {
                        _addedNetworkId = existsNetwork.networkId;
                    }
                    break;
                }
            }
        }

        //如果已经存在该配置，就不用再添加
        if (_addedNetworkId != NO_NETWORK_ID) {
            addedNetworkId = _addedNetworkId;
        } else {
            //没有相应的配置，创建配置，并连接设备热点

            WifiConfiguration wifiConfig = new WifiConfiguration();
            wifiConfig.allowedAuthAlgorithms.clear();
            wifiConfig.allowedGroupCiphers.clear();
            wifiConfig.allowedKeyManagement.clear();
            wifiConfig.allowedPairwiseCiphers.clear();
            wifiConfig.allowedProtocols.clear();
            if(deviceSsid.startsWith("\"") && deviceSsid.endsWith("\"")){
                wifiConfig.SSID = deviceSsid;
            } else {
                wifiConfig.SSID = "\"" + deviceSsid + "\"";
            }

            // New-protocol hotspots are joined as open networks with key management NONE; the
            // cipher and protocol bits are set alongside it.
            if(DeviceWifiController.isNewProtocol(deviceSsid)) {
                wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            } else {
                // Other hotspots are joined as hidden WPA-PSK networks with a fixed pre-shared
                // key, wrapped in quotes as WifiConfiguration requires for a text passphrase.
                wifiConfig.preSharedKey = "\"" + "00000000" + "\"";
                wifiConfig.hiddenSSID = true;
                wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                wifiConfig.status = WifiConfiguration.Status.ENABLED;
            }

            int newAddedNetworkId = wifiManager.addNetwork(wifiConfig);
            WifiLogUploader.logInfo(TAG, "addNetwork, networkId = "+newAddedNetworkId);

            // addNetwork reports failure as -1, the same value as NO_NETWORK_ID, so the retry
            // branch below handles that case.
            if(newAddedNetworkId == -1){
                addedNetworkId = NO_NETWORK_ID;
            } else {
                addedNetworkId = newAddedNetworkId;
            }
        }

        if (addedNetworkId == NO_NETWORK_ID) {

            WifiLogUploader.logInfo(TAG, "Cannot connect device wifi.");

            //3秒后再次尝试连接该热点
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    connectDeviceWifi();
                }
            }, 3000);

        } else {

            // Passing true makes the system disable the other networks and connect to this one, so
            // the phone leaves its current Wi-Fi; restorePreviousNetwork re-enables the recorded
            // network afterwards.
            boolean enableOk = wifiManager.enableNetwork(addedNetworkId, true);
            boolean saveOk = wifiManager.saveConfiguration();
            if(!enableOk) {
                WifiLogUploader.logInfo(TAG, "enable network fail, networkId:"+addedNetworkId);
            }

            if(!saveOk) {
                WifiLogUploader.logInfo(TAG, "save configuration fail.");
            }

            // A failed enable or save is retried from scratch after 3 s, which runs the remove and
            // add steps above again for the same SSID.
            if(!enableOk || !saveOk) {
                //3秒后再次尝试连接该热点
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        connectDeviceWifi();
                    }
                }, 3000);
            }

        }
    }

    /**
     * Turns Wi-Fi off and, only if that succeeds, turns the hotspot on with apConfig through the
     * non-public setWifiApEnabled method found by reflection. Any exception, such as a missing
     * method, an invocation error or a null result failing to unbox, is logged and yields false.
     */
    private boolean enablePhoneAp() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        boolean result = wifiManager.setWifiEnabled(false);
        if (!result) {
            return false;
        }

        try {
            //通过反射调用设置热点
            Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            method.setAccessible(true);
            //返回热点打开状态
            result = (Boolean) method.invoke(wifiManager, apConfig, true);
        } catch (Exception e) {
            WifiLogUploader.logInfo(TAG, "enable phone ap " + targetWifi.getSsid() + " failed");
            result = false;
        }

        return result;
    }

    private void restorePreviousNetwork() {
        // -1 means no network was recorded, so there is nothing to restore.
        if (previousNetworkId == -1) return;
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) return;
        // Passing false re-enables the recorded network without disabling the others, leaving the
        // system free to reconnect; saveConfiguration then persists the change.
        boolean enabled = wifiManager.enableNetwork(previousNetworkId, false);
        WifiLogUploader.logInfo(TAG, "enable previous network " + previousNetworkId + " " + enabled);
        wifiManager.saveConfiguration();
    }

    /**
     * Watchdog that runs every 2 s during configuration: it turns Wi-Fi on when it is neither
     * enabled nor enabling, and otherwise calls connectDeviceWifi, which is throttled and skipped
     * when the phone is already on the device hotspot. It reposts itself after each run, so it
     * keeps going until the handler is cleared.
     */
    private class WifiStateChecker implements Runnable {

        @Override
        public void run() {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Returning here skips the repost below, which ends the polling.
            if (wifiManager == null) return;

            if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED && wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLING) {
                boolean setWifiEnabledResult = wifiManager.setWifiEnabled(true);
                WifiLogUploader.logInfo(TAG, "setWifiEnable" + setWifiEnabledResult);
            } else {
                // No connect attempt is made in the same run that switches Wi-Fi on; the next run
                // two seconds later handles it.
                connectDeviceWifi();
            }

            //2s 检测一次
            handler.postDelayed(this, 2000);
        }
    }

    /**
     * Reads the device hotspot SSID and the target network from the launch intent. onCreate calls
     * this before startDeviceWifiConfig, so previousNetworkId captures the network in use before
     * this activity moves the phone off it.
     */
    private void readIntentExtras() {

        deviceSsid = getIntent().getStringExtra("INTENT_KEY_DEVICE_SSID");
        targetWifi = (WifiConfig2) getIntent().getSerializableExtra("INTENT_KEY_TARGET_WIFI");


        //记录之前的网络，配置结束后恢复
        recordPreviousNetworkId();
    }

    /**
     * Binds views and wires their listeners. It runs before readIntentExtras, which works because
     * the listeners read deviceSsid only when they fire.
     */
    private void initViews() {
        setToolbarTitleRes(R.string.config_wifi_result);

        helpText = (TextView) findViewById(R.id.tv_toolbar_end);
        helpText.setText(R.string.device_wifi_guide);
        helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ArrayList<ToolbarEndMoreDialog.IconAdapter.IconItem> iconItems = new ArrayList<>();
                iconItems.add(new ToolbarEndMoreDialog.IconAdapter.IconItem("ic_wifi_guide", getString(R.string.device_wifi_guide), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), SettingHelpActivity.class);
                        intent.putExtra("title", v.getContext().getString(R.string.device_wifi_guide));
                        intent.putExtra("url", "file:///android_asset/device_wifi_help/device_wifi_help_android.html");
                        v.getContext().startActivity(intent);
                    }
                }));

                //显示视频引导
                if (!BuildFlavorUtil.isAlphaEggBuild()) {
                    iconItems.add(new ToolbarEndMoreDialog.IconAdapter.IconItem("ic_video_tutorial", getString(R.string.video_tutorial), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext(), DeviceWifiVideoTutorialActivity.class);
                            v.getContext().startActivity(intent);
                        }
                    }));
                }

                new ToolbarEndMoreDialog.ToolbarEndMoreDialogBuilder(v.getContext()).setLayoutManager(new LinearLayoutManager(v.getContext()))
                        .setItemDecoration(new RecyclerViewListDecoration(v.getContext(), RecyclerView.VERTICAL, false, false))
                        .setAdapter(new ToolbarEndMoreDialog.IconAdapter(iconItems)).show();

            }
        });

        retryButton = (Button) findViewById(R.id.btn_retry);
        successButton = (Button) findViewById(R.id.btn_success);
        wifiSettingsButton = (Button) findViewById(R.id.btn_wifi);

        stateText = (TextView) findViewById(R.id.tv_state);
        introText = (TextView) findViewById(R.id.tv_intro);
        intro2Text = (TextView) findViewById(R.id.tv_intro2);
        intro3Text = (TextView) findViewById(R.id.tv_intro3);

        loadingView = (CircleLoadingView) findViewById(R.id.circle_loading_view);

        // Timeout path: shows steps for joining the device hotspot by hand in system settings, and
        // its retry button reruns startDeviceWifiConfig in this same activity.
        loadingView.setOnOverTimeListener(new CircleLoadingView.OnOverTimeListener() {
            @Override
            public void onOverTime() {
                stateText.setText(R.string.connect_overtime);
                introText.setText(R.string.enter_system_wifi_setting);
                // The hotspot name is shown without quotes in the instructions.
                intro2Text.setText(getString(R.string.connect_device_ap, DeviceWifiController.stripSsidQuotes(deviceSsid)));
                intro2Text.setVisibility(View.VISIBLE);

                intro3Text.setText(R.string.retry_after_succeed);
                intro3Text.setVisibility(View.VISIBLE);

                wifiSettingsButton.setVisibility(View.VISIBLE);

                retryButton.setVisibility(View.VISIBLE);
                retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        startDeviceWifiConfig();
                    }
                });
            }
        });

        loadingView.setOnSuccessListener(new CircleLoadingView.OnSuccessListener() {
            @Override
            public void onSuccess() {
                successButton.setVisibility(View.VISIBLE);
                stateText.setText(R.string.success);
                introText.setText("");
            }
        });

        // Failure path: here retry goes back to the scan screen instead, and
        // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing scan screen in the task.
        loadingView.setOnFailListener(new CircleLoadingView.OnFailListener() {
            @Override
            public void onFail() {
                stateText.setText(R.string.fail);
                introText.setText(R.string.check_wifi_and_not_support_5g);
                retryButton.setVisibility(View.VISIBLE);
                retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DeviceWifiStartActivity.this, DeviceWifiScanActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
            }
        });

        successButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hands over to the family binding flow, using the deviceId stored in onSuccess.
                startFamilyBindFlow();
            }
        });

        wifiSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

    }

    //判断当前是否已经连接设备所发出的热点
    private boolean isAlreadyConnectedToDeviceWifi() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        WifiLogUploader.logInfo(TAG, wifiInfo != null ? "Connection info:" + wifiInfo.toString() : "No connection info.");

        // No connection info, or a current SSID that strips to null, counts as not connected;
        // otherwise both names are compared without quotes.
        boolean alreadyConnected = false;
        if(wifiInfo != null){

            String strippedSsid = DeviceWifiController.stripSsidQuotes(wifiInfo.getSSID());
            String strippedDeviceSsid = DeviceWifiController.stripSsidQuotes(deviceSsid);
            if(strippedSsid != null && strippedSsid.equals(strippedDeviceSsid)){
                alreadyConnected = true;
            }
        }
        return alreadyConnected;
    }

    private void recordPreviousNetworkId() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if(wifiManager != null){
            WifiInfo currentInfo = wifiManager.getConnectionInfo();
            if(currentInfo != null) {
                // WifiInfo reports -1 when the phone is on no network, the same value as
                // NO_NETWORK_ID, so restorePreviousNetwork then skips.
                previousNetworkId = wifiManager.getConnectionInfo().getNetworkId();
                WifiLogUploader.logInfo(TAG,"previous network id is : " + previousNetworkId);
            }
        }
    }

    private void unregisterConnectionReceiver() {
        unregisterReceiver(connectionReceiver);
    }

    public class ConnectionReceiver extends BroadcastReceiver {

        /**
         * True only for a non-empty name that DeviceWifiController recognises as a device hotspot
         * and that equals deviceSsid, both compared without quotes.
         */
        private boolean matchesDeviceSsid(String ssid){
            String strippedSsid = DeviceWifiController.stripSsidQuotes(ssid);
            if(TextUtils.isEmpty(strippedSsid)){
                return false;
            }
            String strippedDeviceSsid = DeviceWifiController.stripSsidQuotes(deviceSsid);
            if(DeviceWifiController.isDeviceSsid(strippedSsid) && strippedSsid.equals(strippedDeviceSsid)){
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts that arrive while the controller is not busy are ignored, so a finished
            // or reset session does not pull the phone back to the device.
            if (!deviceWifiController.isBusy()) {
                return;
            }

            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            WifiLogUploader.logInfo(TAG, networkInfo != null ? "NetworkInfo:" + networkInfo.toString() : "No networkInfo.");

            //check if it's the network we are looking for
            boolean alreadyConnected = false;
            if (networkInfo != null && networkInfo.isConnected()) {
                // The connected network's name is taken first from the NetworkInfo extra info; if
                // that does not match, the SSID from EXTRA_WIFI_INFO is tried before deciding.
                String existingSsid = networkInfo.getExtraInfo();
                if (!matchesDeviceSsid(existingSsid)) {
                    WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                    if(wifiInfo != null) {
                        existingSsid = wifiInfo.getSSID();
                    }
                }
                alreadyConnected = matchesDeviceSsid(existingSsid);
            }
            // Both a disconnect and a connection to some other network lead to a new attempt; the
            // 1 s throttle in connectDeviceWifi absorbs bursts of broadcasts.
            if (!alreadyConnected) {
                //retry connection
                connectDeviceWifi();
            }
        }
    }

    /**
     * Starts, or restarts from the timeout retry button, one configuration session: it resets the
     * UI to the waiting state, makes the first connect attempt and starts DeviceWifiController.
     * Each terminal callback (overtime, fail, no hotspot support, cancel and success) clears the
     * handler, stopping the state checker and any pending retries, then re-enables the recorded
     * network.
     */
    private void startDeviceWifiConfig() {

        WifiLogUploader.logInfo(TAG, "WIFI_LOG_START");

        stateText.setText(R.string.connecting_plz_wait);
        introText.setText(R.string.make_router_mobile_phone_device_closer);
        intro2Text.setVisibility(View.INVISIBLE);
        intro3Text.setVisibility(View.INVISIBLE);
        retryButton.setVisibility(View.GONE);
        successButton.setVisibility(View.GONE);
        wifiSettingsButton.setVisibility(View.GONE);

        // The first connect attempt is made before start. The state checker starts only once
        // onStart reports that configuration began.
        connectDeviceWifi();

        deviceWifiController.start(deviceSsid, targetWifi, new DeviceWifiController.ConfigCallback() {

            @Override
            public void onStart() {
                loadingView.start();

                //2s 检测一次
                handler.postDelayed(wifiStateChecker, 2000);

                helpText.setVisibility(View.GONE);
            }

            @Override
            public void onOverTime() {
                loadingView.showOvertime();
                handler.removeCallbacksAndMessages(null);
                restorePreviousNetwork();
                helpText.setVisibility(View.VISIBLE);
                WifiLogUploader.logInfo(TAG, "WIFI_LOG_OVERTIME");
            }

            @Override
            public void onFail() {
                loadingView.showFail();
                handler.removeCallbacksAndMessages(null);
                restorePreviousNetwork();
                helpText.setVisibility(View.VISIBLE);
                WifiLogUploader.logInfo(TAG, "WIFI_LOG_FAIL");
            }

            @Override
            public void onNoSupportAp() {
                loadingView.stop();
                handler.removeCallbacksAndMessages(null);
                restorePreviousNetwork();
                WifiLogUploader.logInfo(TAG, "WIFI_LOG_NO_SUPPORT_AP");
                // The dialog cannot be dismissed, and its single button returns to the method
                // selection screen with the wifi method and the same SSID; CLEAR_TOP together with
                // SINGLE_TOP reuses an existing instance of that screen.
                new ConfirmDialog2.ConfirmDialogBuilder(DeviceWifiStartActivity.this)
                        .setCancelable(false)
                        .setMessage(R.string.phone_ap_no_support)
                        .setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(DeviceWifiStartActivity.this, DeviceWifiSelectActivity.class);
                                intent.putExtra("set_device_wifi_method", "wifi");
                                intent.putExtra("INTENT_KEY_DEVICE_SSID", deviceSsid);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                            }
                        })
                        .show();
            }

            @Override
            public void onCancel() {
                handler.removeCallbacksAndMessages(null);
                restorePreviousNetwork();
                WifiLogUploader.logInfo(TAG, "WIFI_LOG_CANCEL");
            }

            @Override
            public void onSuccess(String id) {
                // Stored for goToResultPage and the family bind flow.
                deviceId = id;
                // A phone-hotspot target goes on to enable the hotspot; otherwise new-protocol
                // devices finish on this screen through the success state and button, and older
                // ones move to DeviceWifiFinishActivity.
                if (targetWifi.isPhoneAp()) {

                    startApFlow();
                } else {

                    if (DeviceWifiController.isNewProtocol(deviceSsid)) {
                        loadingView.showSuccess();
                    } else {

                        // 跳转到WifiFinishActivity页面
                        Intent intent = new Intent(DeviceWifiStartActivity.this, DeviceWifiFinishActivity.class);
                        intent.putExtra("INTENT_KEY_DEVICE_ID", id);
                        startActivity(intent);
                    }
                }

                // This cleanup runs after the branch above, so for a phone-hotspot target it
                // follows startApFlow's hotspot attempt or permission prompt.
                handler.removeCallbacksAndMessages(null);
                restorePreviousNetwork();
                WifiLogUploader.logInfo(TAG, "WIFI_LOG_SUCCESS");
            }
        });
    }

    /**
     * true opens DeviceWifiFinishActivity and false opens DeviceWifiEnableApActivity; both receive
     * deviceId as last set by onSuccess.
     */
    private void goToResultPage(boolean resultOk){
        Intent resultIntent;
        if(resultOk){

            resultIntent = new Intent(DeviceWifiStartActivity.this, DeviceWifiFinishActivity.class);
        } else {
            resultIntent= new Intent(DeviceWifiStartActivity.this, DeviceWifiEnableApActivity.class);
        }
        resultIntent.putExtra("INTENT_KEY_DEVICE_ID", deviceId);
        startActivity(resultIntent);
    }

    /**
     * Loads the hotspot configuration from the launch intent; without one the user is sent to the
     * enable-hotspot page instead of the hotspot being enabled here.
     */
    private void startApFlow() {
        apConfig = getIntent().getParcelableExtra("INTENT_KEY_WIFI_CONFIGURATION_AP");

        if (apConfig == null) {
            goToResultPage(false);

        } else {

            ensureWriteSettingsThenEnableAp();
        }
    }

    @Override
    protected void onBindFinished() {
        finishActivity();
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        ViewStyles.setTextStyleAndBackground(this, helpText, "text_size_button_2", "text_color_button_11",
                "ic_btn_bg_corner2_1");
        ViewStyles.setSolidBackground(findViewById(R.id.window_bg), "color_bg_1");
        ViewStyles.setTextSizeAndColor(stateText, "text_size_label_3", "text_color_label_2");
        ViewStyles.setTextSizeAndColor(introText, "text_size_label_5", "text_color_label_3");


        ViewStyles.setTextSizeAndColor(intro2Text, "text_size_label_5", "text_color_label_3");
        ViewStyles.setTextSizeAndColor(intro3Text, "text_size_label_5", "text_color_label_3");

        ViewStyles.setTextStyleAndBackground(this, wifiSettingsButton, "text_size_button_1", "text_color_button_1",
                "ic_btn_bg_corner1_2");
        ViewStyles.setTextStyleAndBackground(this, successButton, "text_size_button_1", "text_color_button_1",
                "ic_btn_bg_corner1_2");
        ViewStyles.setTextStyleAndBackground(this, retryButton, "text_size_button_1", "text_color_button_4",
                "ic_btn_bg_corner1_1");

        loadingView.applyTheme();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            ensureWriteSettingsThenEnableAp();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_wifi_start);
        initViews();
        readIntentExtras();
        refreshSkin();
        // The receiver is registered before configuration starts, so connection events during the
        // first attempt are seen. unregisterConnectionReceiver in onDestroy undoes this.
        registerConnectionReceiver();
        startDeviceWifiConfig();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        unregisterConnectionReceiver();
        deviceWifiController.reset();
        if (addedNetworkId != NO_NETWORK_ID) {

            //任务结束后，删除wifi配置
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            boolean removeResult = wifiManager.removeNetwork(addedNetworkId);
            WifiLogUploader.logInfo(TAG, "onDestroy removerNetwork " + addedNetworkId + " " + removeResult);

            wifiManager.saveConfiguration();
        }
    }
}
