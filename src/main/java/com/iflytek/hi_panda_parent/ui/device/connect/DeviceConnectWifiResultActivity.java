/*
 * Joins the phone to the device's own wifi network, has DeviceWifiController send the chosen
 * target network to the device over it, and then shows the outcome. Below Android 10 the join uses
 * a saved WifiConfiguration, kept alive by a broadcast receiver and a runnable that repeats every
 * 2 s and rejoins while the controller is busy. On Android 10 and above a network request is used
 * instead, whose callback hands the controller the joined network's socket factory. Each final
 * controller callback stops the retries and gives the phone back the network recorded when the
 * page opened. For a phone-hotspot target, success continues to turning the hotspot on, either
 * directly once the write-settings permission is held or by sending the user to system settings,
 * with a hotspot broadcast and onResume bringing the page back.
 */
package com.iflytek.hi_panda_parent.ui.device.connect;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceWifiController;
import com.iflytek.hi_panda_parent.controller.device.WifiConfig2;
import com.iflytek.hi_panda_parent.controller.log.WifiLogUploader;
import com.iflytek.hi_panda_parent.ui.device.BaseDeviceBindFinishActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.view.CircleLoadingView;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Back is disabled, so the page ends through the quit action added to the toolbar once a result
 * shows, through the retry or reconnect buttons that return to earlier setup pages, through the
 * dialog shown when the hotspot is not supported, or through onBindFinished.
 */
public class DeviceConnectWifiResultActivity extends BaseDeviceBindFinishActivity {

    private static final String TAG = "DeviceConnectWifiResultActivity";

    private static final String EXTRA_WIFI_STATE = "wifi_state";
    /**
     * Action string for hotspot state broadcasts. It is registered next to the network-state
     * action, and its EXTRA_WIFI_STATE extra is compared with WIFI_AP_STATE_ENABLED.
     */
    private static final String ACTION_WIFI_AP_STATE_CHANGED ="android.net.wifi.WIFI_AP_STATE_CHANGED";

    private static final int WIFI_AP_STATE_ENABLED = 13;

    /**
     * Sentinel for "no network id", checked by restorePreviousNetwork. The id fields below start
     * at the same value, -1.
     */
    private static final int NO_NETWORK_ID = -1;

    /**
     * Length of the countdown that runs after success before the next-step button is enabled. With
     * the 1000 ms tick the button shows whole seconds left.
     */
    private static final long CONNECT_TIMEOUT_MS = 20000;

    //views
    private TextView resultText;
    private TextView subtitleText;
    private TextView stateText;
    private TextView helpText;
    private CircleLoadingView loadingView;
    private ImageView apIcon;
    private LinearLayout bottomLayout;
    private Button btnUp;
    private Button btnDown;
    private Button btnOpenAp;
    private RelativeLayout loadingLayout;
    /**
     * Created anew by the success listener and cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer;

    /**
     * Registered once in onCreate and unregistered in onDestroy, so it lives for the whole page.
     */
    private WifiStateReceiver wifiStateReceiver = new WifiStateReceiver();
    /**
     * Below Android 10: id of the saved configuration used to join the device network, -1 until
     * connectToDeviceWifi adds one or reuses an existing one. isConnectedToDeviceWifi matches on
     * it, and removeAddedNetwork deletes it on destroy.
     */
    private int addedNetworkId =-1;
    /**
     * Carries the retry runnable and the 3-second rejoin retries. restorePreviousNetwork and
     * onDestroy clear everything posted to it.
     */
    private Handler handler = new Handler();
    private DeviceWifiController wifiController = new DeviceWifiController();
    /**
     * Posted from the controller's onStart, it reposts itself every 2 s until a final controller
     * callback or restorePreviousNetwork removes it.
     */
    private WifiStateRetryRunnable retryRunnable = new WifiStateRetryRunnable();

    /**
     * Read from the intent in readIntentExtras. targetWifi.isPhoneAp picks the hotspot flow and
     * the wording of the state texts.
     */
    private WifiConfig2 targetWifi;
    private String deviceSsid;

    /**
     * Hotspot configuration taken from the intent in onTargetWifiReady and passed to
     * enablePhoneAp.
     */
    private WifiConfiguration apConfig;
    /**
     * Network id the phone was on when the page opened. It is recorded before the first join so
     * that restorePreviousNetwork can re-enable it.
     */
    private int previousNetworkId = -1;
    /**
     * Android 10 and above only: callback of the latest network request. restorePreviousNetwork
     * releases it and sets it to null; removeAddedNetwork releases it if it is still set.
     */
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Set once the permission dialog has been shown, so that a second showing on Android 6.0 adds
     * the restart hint.
     */
    private boolean writeSettingsRequested = false;
    /**
     * Time of the last join attempt that got past the checks in connectToDeviceWifi; it drives
     * that method's 1-second throttle.
     */
    private long lastConnectTime = 0;
    /**
     * True when a join starts while the phone still has connection info. The receiver then treats
     * the next disconnected broadcast as the expected drop from the old network and clears the
     * flag instead of rejoining.
     */
    private boolean waitingForConnection = false;

    /**
     * Set when the user is sent to system settings. onResume consumes it to show the manual
     * hotspot prompt once per return.
     */
    private boolean settingsOpened = false;
    /**
     * Set when a hotspot-enabled broadcast has already moved the page on, so that onResume does
     * not put the manual prompt over it.
     */
    private boolean apEnabled = false;

    // 是否已连接设备wifi，仅在Android 10及以上使用。
    private boolean networkAvailable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_connect_wifi_result);
        // Views must exist before startConnect writes to them. readIntentExtras, next, also
        // records the current network id, which has to happen before startConnect switches the
        // phone to the device network.
        initViews();
        //get target wifi::::::::::::获取路由信息
        readIntentExtras();

        // Runs after initViews because it styles the views bound there.
        refreshSkin();

        //regain wifi state
        registerWifiStateReceiver();

        //开始连接
        startConnect();
    }

    /**
     * Cancels any running config and drops the network this page joined: the added configuration
     * below Android 10, or the network request on Android 10 and above. The setup log is then
     * uploaded.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterWifiStateReceiver();
        wifiController.resetIfBusy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Drops the retry runnable and any pending 3-second rejoin so none runs after the page is
        // gone.
        handler.removeCallbacksAndMessages(null);
        removeAddedNetwork();
        // 上传本次配网日志(失败或超时的)
        new WifiLogUploader().startUpload();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Holds only when the user came back from system settings, no hotspot-enabled broadcast
        // arrived in the meantime, and the loading view has no result yet.
        if (settingsOpened && !apEnabled && !loadingView.isFinished()) {
            // Reset so that later resumes without a new trip to settings leave the screen as it
            // is.
            settingsOpened = false;
            // 从设置页返回且热点尚未开启
            loadingView.setVisibility(View.GONE);
            btnOpenAp.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            btnUp.setVisibility(View.VISIBLE);
            btnDown.setVisibility(View.VISIBLE);
            helpText.setVisibility(View.GONE);

            // Offers two choices: go to settings again, or confirm by hand that the hotspot is on,
            // which takes the same path as the broadcast, updateApViewState(true).
            btnUp.setText(R.string.leave_for_setting_and_enable_ap);
            btnUp.setOnClickListener(v -> onOpenSettingsClicked(v));

            btnDown.setText(R.string.phone_ap_is_enabled);
            btnDown.setOnClickListener(v -> onEnableApClicked(v));

            resultText.setText(R.string.open_phone_ap);
            subtitleText.setText(R.string.please_enable_phone_ap);
            subtitleText.setVisibility(View.VISIBLE);
            apIcon.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setSolidBackground(findViewById(R.id.window_bg), "color_bg_1");
        ViewStyles.setTextSizeAndColor(resultText,"text_size_label_2","text_color_label_2");
        ViewStyles.setTextSizeAndColor(stateText,"text_size_label_4","text_color_label_2");
        ViewStyles.setTextSizeAndColor(helpText,"text_size_label_4","text_color_label_3");

        ViewStyles.loadImageInto(this,apIcon,"ic_open_hotspot");

        ViewStyles.setTextStyleAndBackground(this,btnUp,"text_size_button_1","text_color_button_1","ic_btn_bg_corner1_2");
        ViewStyles.setTextStyleAndBackground(this,btnDown,"text_size_button_1","text_color_button_1","ic_btn_bg_corner1_2");
        ViewStyles.setTextStyleAndBackground(this,btnOpenAp,"text_size_button_1","text_color_button_1","ic_btn_bg_corner1_2");

        loadingView.applyTheme();

    }

    private void initViews() {
        initToolbar("4/4");
        backButton.setVisibility(View.GONE);

        resultText = (TextView) findViewById(R.id.tv_result);
        subtitleText = (TextView) findViewById(R.id.tv_subtitle);
        apIcon = (ImageView) findViewById(R.id.iv_open_ap);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        btnUp = (Button) findViewById(R.id.btn_up);
        btnDown = (Button) findViewById(R.id.btn_down);

        btnOpenAp = (Button) findViewById(R.id.btn_open_ap);

        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
        stateText = (TextView)findViewById(R.id.tv_state);
        loadingView = (CircleLoadingView)findViewById(R.id.circle_loading_view);
        loadingView.setShowResult(true);
        loadingView.setFailImageKey("ic_wifi_connect_fail");

        //注册连接成功回调
        loadingView.setOnSuccessListener(new CircleLoadingView.OnSuccessListener() {

            @Override
            public void onSuccess() {
                // Success listener: shows the post-transfer state, then runs a countdown before
                // the user may continue to binding; the lower button offers to reconnect from the
                // network selection page.
                stateText.setText(R.string.transport_wifi_info_success);

                bottomLayout.setVisibility(View.VISIBLE);
                helpText.setVisibility(View.VISIBLE);

                btnUp.setVisibility(View.VISIBLE);
                // The button stays disabled for CONNECT_TIMEOUT_MS; onFinish turns it into the
                // continue button.
                btnUp.setEnabled(false);
                countDownTimer = new CountDownTimer(CONNECT_TIMEOUT_MS, 1000) {

                    //倒计时结束
                    @Override
                    public void onFinish() {
                        btnUp.setClickable(true);
                        btnUp.setEnabled(true);
                        btnUp.setFocusable(true);
                        //设置页面显示下一步
                        btnUp.setText(R.string.connect_wifi_success);

                        btnUp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startReplaceBindFlow();
                            }
                        });
                    }

                    //计时进行中
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division gives whole seconds; for example, 14800 ms left shows
                        // 14.
                        btnUp.setText(getString(R.string.wait_device_connect_success, millisUntilFinished / 1000));
                    }
                };
                btnDown.setText(R.string.reconnect_wifi);
                //重新连接
                btnDown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // CLEAR_TOP with SINGLE_TOP returns to the selection page already in the
                        // task and finishes the pages above it, this one included. The family id
                        // and device type are passed on again.
                        Intent i = new Intent(DeviceConnectWifiResultActivity.this, DeviceConnectWifiSelectActivity.class);
                        i.putExtra("INTENT_KEY_FAMILY_ID", getIntent().getStringExtra("INTENT_KEY_FAMILY_ID"));
                        i.putExtra("device_type", getIntent().getStringExtra("device_type"));
                        //如果要要在下一个activity中关闭当前activity，要加此行
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(i);
                    }
                });
                //开始倒计时
                countDownTimer.start();

                setToolbarEndText(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishActivity();
                    }
                }, R.string.quit);

            }
        });

        //注册连接失败回调
        loadingView.setOnFailListener(new CircleLoadingView.OnFailListener() {
            @Override
            public void onFail() {
                // The message names either the phone hotspot or the router wifi, by
                // targetWifi.isPhoneAp.
                stateText.setText(getString(R.string.transport_wifi_info_fail,
                        getString(targetWifi.isPhoneAp()?R.string.phone_ap: R.string.wifi)));
                bottomLayout.setVisibility(View.VISIBLE);
                helpText.setVisibility(View.VISIBLE);
                //加载失败上部按钮隐藏
                btnUp.setVisibility(View.GONE);
                //加载失败显示重试
                btnDown.setText(R.string.retry);
                btnDown.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry goes back to the hotspot page for a hotspot target, otherwise
                            // to the network selection page.
                            Intent i = new Intent(DeviceConnectWifiResultActivity.this,targetWifi.isPhoneAp()?DeviceConnectWifiApActivity.class : DeviceConnectWifiSelectActivity.class);
                            i.putExtra("INTENT_KEY_FAMILY_ID", getIntent().getStringExtra("INTENT_KEY_FAMILY_ID"));
                            i.putExtra("device_type", getIntent().getStringExtra("device_type"));
                            //如果要要在下一个activity中关闭当前activity，要加此行
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(i);
                        }
                    });
                    setToolbarEndText(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishActivity();
                        }
                    }, R.string.quit);


            }
        });

        //help text 帮助点字
        helpText = (TextView)findViewById(R.id.tv_help);
        helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DeviceConnectWifiResultActivity.this,DeviceConnectHelpActivity.class);
                startActivity(i);
            }
        });

        // Marks settingsOpened before launching, so onResume shows the manual prompt on return. If
        // no activity handles the settings intent, a message is shown instead.
        btnOpenAp.setOnClickListener((v) -> {
            if (!settingsOpened) {
                settingsOpened = true;
            }
            try {
                Intent settingsIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                startActivity(settingsIntent);
            } catch (Exception e) {
                DialogUtils.showMessage(DeviceConnectWifiResultActivity.this, getString(R.string.cannot_open_setting));
            }
        });
    }

    /**
     * On Android 10 and above the answer is the flag kept by the network callback. Below, the
     * current connection counts as the device network if its id is the one this page added, or if
     * its SSID equals the device SSID.
     */
    private boolean isConnectedToDeviceWifi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return networkAvailable;
        } else {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            boolean result = false;
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo ();
                WifiLogUploader.logInfo(TAG, wifiInfo == null ? "No connection info." : "Connection info:" + wifiInfo.toString());
                if (wifiInfo != null) {
                    if (addedNetworkId != -1 && wifiInfo.getNetworkId() == addedNetworkId) {
                        result = true;
                    } else {
                        // The SSID fallback covers the phone being on the device network under an
                        // id other than addedNetworkId. Both sides go through stripSsidQuotes
                        // before the comparison.
                        String connectedSsid = DeviceWifiController.stripSsidQuotes(wifiInfo.getSSID());
                        String deviceSSID = DeviceWifiController.stripSsidQuotes(deviceSsid);
                        if ((connectedSsid != null) && connectedSsid.equals(deviceSSID)) {
                            result = true;
                        }
                    }
                }
            }
            return result;
        }
    }

    /**
     * Same action as the btnOpenAp listener, used by the upper button of the manual prompt built
     * in onResume.
     */
    private void onOpenSettingsClicked(View v) {
        if (!settingsOpened) {
            settingsOpened = true;
        }
        try {
            Intent settingsIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
            startActivity(settingsIntent);
        } catch (Exception e) {
            DialogUtils.showMessage(DeviceConnectWifiResultActivity.this, getString(R.string.cannot_open_setting));
        }
    }

    private void onEnableApClicked(View v) {
        updateApViewState(true);
    }

    /**
     * true shows the progress layout and marks the loading view successful; false shows the manual
     * prompt, with the hotspot icon and the button that opens settings.
     */
    private void updateApViewState(boolean enableSuccess) {
        if (enableSuccess) {
            this.loadingLayout.setVisibility(View.VISIBLE);
            this.apIcon.setVisibility(View.GONE);
            this.btnOpenAp.setVisibility(View.GONE);
            this.subtitleText.setText("");
            this.resultText.setText(R.string.attention_device_hint_and_choose_result);
            this.bottomLayout.setVisibility(View.GONE);
            this.loadingView.setVisibility(View.VISIBLE);
            // In the hotspot flow this is the only place showSuccess is called, since that flow's
            // onSuccess callback does not call it.
            this.loadingView.showSuccess();
        } else {
            this.loadingLayout.setVisibility(View.GONE);
            this.apIcon.setVisibility(View.VISIBLE);
            this.btnOpenAp.setVisibility(View.VISIBLE);
            this.bottomLayout.setVisibility(View.GONE);
            this.resultText.setText(R.string.open_phone_ap);
            this.subtitleText.setText(R.string.enter_setting_and_open_phone_ap);
        }
    }

    /**
     * previousNetworkId stays -1 when there is no WifiManager or no connection info, and
     * restorePreviousNetwork then skips the re-enable.
     */
    private void recordPreviousNetworkId() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            previousNetworkId = wifiInfo.getNetworkId();
            WifiLogUploader.logInfo(TAG, "previous network id is : " + previousNetworkId);
        }
    }

    /**
     * Called from onDestroy. On Android 10 and above, unregistering the callback releases the
     * network request; below it, the configuration this page added or reused is deleted and the
     * change saved.
     */
    private void removeAddedNetwork() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (networkCallback != null) {
                ConnectivityManager connectivityManager =
                        (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
        } else {
            // Nothing was added or reused, so there is nothing to delete.
            if (addedNetworkId == -1) {
                return;
            }
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // 删除自动添加的wifi配置
            if (wifiManager != null) {
                boolean result = wifiManager.removeNetwork(addedNetworkId);
                WifiLogUploader.logInfo(TAG, "removeNetwork " + addedNetworkId + " " + result);
                wifiManager.saveConfiguration();
            }
        }
    }

    /**
     * Below Android 10 it keeps wifi switched on and the device network joined while a transfer
     * runs. On Android 10 and above it returns before reposting, so it stops after its first run,
     * because the network request handles the join there.
     */
    private class WifiStateRetryRunnable implements Runnable {
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return;
            }
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return;
            }
            // If wifi is off or being turned off, it is switched on and the join waits for the
            // next run. Otherwise connectToDeviceWifi is called, which itself returns early when
            // already joined or called within 1 s.
            if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED && wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLING) {
                //打开wifi
                WifiLogUploader.logInfo(TAG, "setWifiEnable" + wifiManager.setWifiEnabled(true));
            }else{
                connectToDeviceWifi();
            }
            //循环检测时间为2000ms
            handler.postDelayed(retryRunnable, 2000);

        }
    }

    /**
     * Handles two broadcasts: network state changes, used to rejoin the device network during a
     * transfer, and hotspot state changes, used to resume the hotspot flow.
     */
    public class WifiStateReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // Network changes are acted on only while the controller is busy; outside a
                // transfer they are ignored.
                if (wifiController.isBusy()) {
                    NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    WifiLogUploader.logInfo(TAG, networkInfo == null ? "No networkInfo." :"NetworkInfo:" + networkInfo.toString());
                    // Transitional states and a missing NetworkInfo are ignored, so only connected
                    // and disconnected states go on.
                    if (networkInfo == null || networkInfo.getState() == NetworkInfo.State.CONNECTING
                            || networkInfo.getState() == NetworkInfo.State.DISCONNECTING
                            || networkInfo.getState() == NetworkInfo.State.UNKNOWN
                            || networkInfo.getState() == NetworkInfo.State.SUSPENDED){
                        return;
                    }
                    if (networkInfo.isConnected()) {
                        // Checks the extra info first and, if that does not match, the SSID in the
                        // WifiInfo extra.
                        boolean isTransportingWifi = matchesDeviceSsid(networkInfo.getExtraInfo());
                        if (!isTransportingWifi) {
                            // extraInfo不匹配时再检查wifiInfo中的SSID
                            WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                            if (wifiInfo != null) {
                                isTransportingWifi = matchesDeviceSsid(wifiInfo.getSSID());
                            }
                        }
                        // On Android 10 and above rejoining is left to the network request and its
                        // onUnavailable retry.
                        if (!isTransportingWifi && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            // 未连上设备热点且系统低于Android 10时，重新执行连接
                            connectToDeviceWifi();
                        }
                    } else {
                        // 忽略第一次STATE_CHANGE的"disconnected"
                        if (waitingForConnection) {
                            // Consumes the one expected disconnect from the previous network; any
                            // later disconnect below Android 10 triggers a rejoin.
                            waitingForConnection = false;
                        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            // 未连接且系统低于Android 10时，重新执行连接
                            connectToDeviceWifi();
                        }
                    }
                }
            } else if (ACTION_WIFI_AP_STATE_CHANGED.equals(intent.getAction())) {
                // Defaults to 0 when the extra is missing, which does not equal
                // WIFI_AP_STATE_ENABLED.
                int state = intent.getIntExtra(EXTRA_WIFI_STATE, 0);
                if (state == WIFI_AP_STATE_ENABLED) {
                    // 手机热点已开启，则跳回本页面,对当前应用的界面进行置顶
                    if (!loadingView.isFinished()) {
                        // Only while the loading view has no result: brings this task to the
                        // front, switches to the progress view and sets apEnabled. All of this
                        // runs in this call, before onResume of the returning page can check
                        // apEnabled.
                        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        if (activityManager == null) {
                            return;
                        }
                        activityManager.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
                        updateApViewState(true);
                        apEnabled = true;
                    }
                }
            }
        }

        /**
         * True only for a non-empty SSID that passes isDeviceSsid and equals the device SSID, with
         * quotes stripped on both sides.
         */
        private boolean matchesDeviceSsid(String ssidRaw) {
            String ssid = DeviceWifiController.stripSsidQuotes(ssidRaw);
            if (TextUtils.isEmpty(ssid)) {
                return false;
            }

            String device_ssid = DeviceWifiController.stripSsidQuotes(deviceSsid);
            return DeviceWifiController.isDeviceSsid(ssid) && ssid.equals(device_ssid);
        }
    }

    /**
     * Listens for network state and hotspot state. Called once, from onCreate.
     */
    private void registerWifiStateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ACTION_WIFI_AP_STATE_CHANGED);
        registerReceiver(wifiStateReceiver, intentFilter);
    }

    private void unregisterWifiStateReceiver() {
        // Paired with the single registration in onCreate; called only from onDestroy.
        unregisterReceiver(wifiStateReceiver);
    }

    /**
     * Back is disabled while the transfer runs and after it, matching the hidden toolbar back
     * button.
     */
    @Override
    public void onBackPressed() {
        // 禁止返回
    }

    @Override
    protected void onBindFinished() {

        // Hook from the base bind activity; binding is done, so the page closes.
        finishActivity();
    }

    /**
     * On Android 6.0 and above without the write-settings permission, asks for it through a
     * dialog. Otherwise it tries to turn the hotspot on directly and shows the progress view or
     * the manual prompt by the result.
     */
    private void checkWriteSettingsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
            // 需手动打开修改系统设置权限
            String message = getString(R.string.apply_for_write_setting);
            // True only on Android 6.0 (M up to but not including N) and only when the dialog has
            // been shown before.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && writeSettingsRequested) {
                // Android 6.0上再次申请时，提示重启应用
                message += "\n" + getString(R.string.restart_write_setting_permission);
            }

            new ConfirmDialog2.ConfirmDialogBuilder(DeviceConnectWifiResultActivity.this)
                    .setTitle(R.string.hint)
                    .setMessageText(message)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Opens this package's write-settings page with request code 1, which
                            // onActivityResult matches to check again.
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                    Uri.parse("package:" + getPackageName()));
                            try {
                                startActivityForResult(intent, 1);
                            } catch (Exception e) {
                                DialogUtils.showMessage(DeviceConnectWifiResultActivity.this,
                                        getString(R.string.apply_for_ap_permission_failed));
                                // If the settings page cannot be opened, or the user cancels, the
                                // page falls back to the manual hotspot prompt.
                                updateApViewState(false);
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            updateApViewState(false);
                        }
                    })
                    .show();
            // Set after the dialog is built, so the first showing never carries the restart hint.
            writeSettingsRequested = true;
        } else {
            // 直接打开热点
            boolean enablePhoneApResult = enablePhoneAp();
            updateApViewState(enablePhoneApResult);
        }
    }

    /**
     * Starts one attempt to join the device network. Repeat calls come from the retry runnable,
     * the receiver and the 3-second retries, and the throttle below drops calls within 1 s of the
     * last attempt. For example, last attempt at 10000 ms and a call at 10600 ms gives 600 < 1000,
     * so the call returns.
     */
    private void connectToDeviceWifi() {
        // 上次调用connectToDeviceWifi后不到1s就再次调用，抛弃这一次调用
        if (System.currentTimeMillis() - lastConnectTime < 1000) {
            return;
        }

        // Returns before lastConnectTime is updated, so a check that finds the phone already
        // joined does not restart the 1-second window.
        if (isConnectedToDeviceWifi()) {
            // 已连接
            return;
        }

        lastConnectTime = System.currentTimeMillis();

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            WifiLogUploader.logInfo(TAG, "error, wifi manager is null when connect.");
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10 and above: asks the system for a wifi network with this SSID and WPA2
            // passphrase, and tracks the outcome through networkAvailable.
            final String SSID = deviceSsid;
            final WifiNetworkSpecifier specifier = new WifiNetworkSpecifier.Builder()
                    .setSsid(SSID)
                    .setWpa2Passphrase("00000000")
                    .build();
            // The INTERNET capability is removed from the request, so a network without internet
            // access still satisfies it.
            final NetworkRequest request = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .setNetworkSpecifier(specifier)
                    .build();

            final ConnectivityManager connectivityManager =
                    (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            // A new callback is built on each attempt and stored in the field that
            // restorePreviousNetwork and removeAddedNetwork release.
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(@NonNull Network network) {
                    super.onAvailable(network);
                    networkAvailable = true;
                    // Hands the controller the factory whose sockets are bound to the device
                    // network.
                    wifiController.setSocketFactory(network.getSocketFactory());
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    WifiLogUploader.logInfo(TAG, "onUnavailable: Cannot connect device wifi.");
                    networkAvailable = false;
                    // The request could not be met, so the whole join is retried after 3 s.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            connectToDeviceWifi();
                        }
                    }, 3000);
                }
            };
            // Set before the request so the receiver can recognise the drop from the current
            // network.
            waitingForConnection = wifiManager.getConnectionInfo() != null;
            connectivityManager.requestNetwork(request, networkCallback);

        } else {
            // Below Android 10: the SSID is quoted for WifiConfiguration; for example, abc becomes
            // "abc", and an already quoted value is kept.
            final String SSID = deviceSsid.startsWith("\"") && deviceSsid.endsWith("\"") ? deviceSsid : "\"" + deviceSsid + "\"";

            // 尝试删除已有的配置
            WifiConfiguration existingConfig = null;
            int networkId = -1;
            // Looks for an existing configuration of the same SSID, compared without quotes, and
            // tries to remove it so a fresh one can be added.
            List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
            if (configuredNetworks != null) {
                for (WifiConfiguration config : configuredNetworks) {
                    if (DeviceWifiController.stripSsidQuotes(config.SSID) != null &&
                            DeviceWifiController.stripSsidQuotes(config.SSID).equals(DeviceWifiController.stripSsidQuotes(SSID))) {
                        existingConfig = config;
                        break;
                    }
                }
            }
            if (existingConfig != null) {
                boolean result = wifiManager.removeNetwork(existingConfig.networkId);
                WifiLogUploader.logInfo(TAG, "removeNetwork " + existingConfig.networkId + ", result: " + result);
                // When removal fails, the existing id is reused as the added network instead of
                // adding another configuration for the same SSID.
                if (!result) {
                    networkId = existingConfig.networkId;
                }
            }

            if (networkId != -1) {
                addedNetworkId = networkId;
            } else {
                // 添加新的配置
                WifiConfiguration localConfig = new WifiConfiguration();
                // All sets start empty, and each protocol branch below sets only what it needs.
                localConfig.allowedAuthAlgorithms.clear();
                localConfig.allowedGroupCiphers.clear();
                localConfig.allowedKeyManagement.clear();
                localConfig.allowedPairwiseCiphers.clear();
                localConfig.allowedProtocols.clear();
                if (deviceSsid.startsWith("\"") && deviceSsid.endsWith("\"")) {
                    localConfig.SSID = deviceSsid;
                } else {
                    localConfig.SSID = "\"" + deviceSsid + "\"";
                }


                // 区别新老协议设备
                if (DeviceWifiController.isNewProtocol(deviceSsid)) {
                    // 新协议设备
                    localConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                    // New-protocol devices get key management NONE, with both cipher families and
                    // both RSN and WPA protocols allowed.
                    localConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                    localConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                    localConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                    localConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                    localConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                    localConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                    localConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                    localConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                } else { // 老协议设备
                    // Old-protocol devices get WPA-PSK with a fixed passphrase, in quotes as
                    // WifiConfiguration takes an ASCII passphrase. The configuration is marked as
                    // a hidden SSID and enabled.
                    localConfig.preSharedKey = "\"00000000\"";
                    localConfig.hiddenSSID = true;
                    localConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                    localConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                    localConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                    localConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                    localConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                    localConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                    localConfig.status = WifiConfiguration.Status.ENABLED;
                }

                // addNetwork returns -1 on failure, which the next check turns into a retry.
                addedNetworkId = wifiManager.addNetwork(localConfig);
                WifiLogUploader.logInfo(TAG, "addNetwork, networkId = " + addedNetworkId);
            }

            // No usable configuration, so the join is retried after 3 s.
            if (addedNetworkId == -1) {
                WifiLogUploader.logInfo(TAG, "Cannot connect device wifi.");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        connectToDeviceWifi();
                    }
                }, 3000);
            } else {
                // Set before enableNetwork so the receiver treats the following disconnect from
                // the old network as expected.
                waitingForConnection = wifiManager.getConnectionInfo() != null;

                // attemptConnect true asks the system to connect to this network now; the saved
                // configuration is then persisted.
                boolean result = wifiManager.enableNetwork(addedNetworkId, true);
                boolean saved = wifiManager.saveConfiguration();

                if (!result) {
                    WifiLogUploader.logInfo(TAG, "enable network fail, networkId:" + addedNetworkId);
                }
                if (!saved) {
                    WifiLogUploader.logInfo(TAG, "save configuration fail.");
                }
                // Either failure schedules another attempt in 3 s. Calls that land within 1 s of
                // the last attempt, such as a retry-runnable tick, are dropped by the throttle.
                if (!result || !saved) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            connectToDeviceWifi();
                        }
                    }, 3000);
                }
            }
        }
    }

    /**
     * Shows the transfer screen, starts joining the device network and starts the controller. The
     * two controller callbacks below differ only in onSuccess: the hotspot flow continues to
     * onTargetWifiReady, while the router flow shows success at once.
     */
    private void startConnect() {

        WifiLogUploader.logInfo(TAG, "WIFI_LOG_START");
        resultText.setText(R.string.attention_device_hint_and_choose_result);
        subtitleText.setVisibility(View.GONE);
        stateText.setText(getString(R.string.transporting_wifi_info, getString(targetWifi.isPhoneAp()?R.string.phone_ap: R.string.wifi)));
        bottomLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        // Starts joining before start, so the connect attempt is under way by the time the
        // controller starts sending.
        connectToDeviceWifi();

        if(targetWifi.isPhoneAp()){
            //配置热点wifi信息,并发送
            wifiController.start(deviceSsid, targetWifi, new DeviceWifiController.ConfigCallback() {


                @Override
                public void onStart() {
                    // The loading animation and the 2-second retry runnable start only once the
                    // controller reports that it has started.
                    loadingView.start();
                    //开启重连线程
                    handler.postDelayed(retryRunnable, 2000);
                }

                @Override
                public void onSuccess(String deviceId) {
                    // Stores the device id in the field inherited from the base activity, then
                    // moves on to turning the phone hotspot on.
                    DeviceConnectWifiResultActivity.this.deviceId = deviceId;
                    //传输成功
                    onTargetWifiReady();
                    //停止重连线程
                    handler.removeCallbacks(retryRunnable);
                    restorePreviousNetwork();
                    WifiLogUploader.logInfo(TAG, "WIFI_LOG_SUCCESS");
                }

                @Override
                public void onFail() {
                    //结束加载动画
                    loadingView.showFail();
                    //停止重连线程
                    handler.removeCallbacks(retryRunnable);
                    restorePreviousNetwork();
                    WifiLogUploader.logInfo(TAG, "WIFI_LOG_FAIL");
                }

                @Override
                public void onNoSupportAp() {
                    // Stops the animation without a fail result; the dialog that follows, which
                    // cannot be dismissed without pressing confirm, sends the user to the network
                    // selection page.
                    loadingView.stop();
                    //停止重连线程
                    handler.removeCallbacks(retryRunnable);
                    restorePreviousNetwork();
                    WifiLogUploader.logInfo(TAG, "WIFI_LOG_NO_SUPPORT_AP");
                    new ConfirmDialog2.ConfirmDialogBuilder(DeviceConnectWifiResultActivity.this)
                            .setCancelable(false)
                            .setMessage(R.string.phone_ap_no_support)
                            .setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent i = new Intent(DeviceConnectWifiResultActivity.this, DeviceConnectWifiSelectActivity.class);
                                    i.putExtra("INTENT_KEY_FAMILY_ID", getIntent().getStringExtra("INTENT_KEY_FAMILY_ID"));
                                    i.putExtra("device_type", getIntent().getStringExtra("device_type"));
                                    //如果要要在下一个activity中关闭当前activity，要加此行
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(i);
                                }
                            }).show();
                }

                @Override
                public void onOverTime() {
                    loadingView.showFail();
                    //停止重连线程
                    handler.removeCallbacks(retryRunnable);
                    restorePreviousNetwork();
                    WifiLogUploader.logInfo(TAG, "WIFI_LOG_OVERTIME");
                }

                // Cancel leaves the loading view as it is and only stops retries and restores the
                // network.
                @Override
                public void onCancel() {
                    //停止重连线程
                    handler.removeCallbacks(retryRunnable);
                    restorePreviousNetwork();
                    WifiLogUploader.logInfo(TAG, "WIFI_LOG_CANCEL");
                }
            });

        } else {
            //配置热点wifi信息,并发送
            wifiController.start(deviceSsid, targetWifi, new DeviceWifiController.ConfigCallback() {


                @Override
                public void onStart() {
                    loadingView.start();
                    //开启重连线程
                    handler.postDelayed(retryRunnable, 2000);
                }

                @Override
                public void onSuccess(String deviceId) {
                    // A router target needs no hotspot step, so the loading view is marked
                    // successful directly.
                    DeviceConnectWifiResultActivity.this.deviceId = deviceId;
                    //传输成功
                    loadingView.showSuccess();
                    //停止重连线程
                    handler.removeCallbacks(retryRunnable);
                    restorePreviousNetwork();
                    WifiLogUploader.logInfo(TAG, "WIFI_LOG_SUCCESS");
                }

                @Override
                public void onFail() {
                    //结束加载动画
                    loadingView.showFail();
                    //停止重连线程
                    handler.removeCallbacks(retryRunnable);
                    restorePreviousNetwork();
                    WifiLogUploader.logInfo(TAG, "WIFI_LOG_FAIL");
                }

                @Override
                public void onNoSupportAp() {
                    loadingView.stop();
                    //停止重连线程
                    handler.removeCallbacks(retryRunnable);
                    restorePreviousNetwork();
                    WifiLogUploader.logInfo(TAG, "WIFI_LOG_NO_SUPPORT_AP");
                    new ConfirmDialog2.ConfirmDialogBuilder(DeviceConnectWifiResultActivity.this)
                            .setCancelable(false)
                            .setMessage(R.string.phone_ap_no_support)
                            .setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent i = new Intent(DeviceConnectWifiResultActivity.this, DeviceConnectWifiSelectActivity.class);
                                    i.putExtra("INTENT_KEY_FAMILY_ID", getIntent().getStringExtra("INTENT_KEY_FAMILY_ID"));
                                    i.putExtra("device_type", getIntent().getStringExtra("device_type"));
                                    //如果要要在下一个activity中关闭当前activity，要加此行
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(i);
                                }
                            }).show();
                }

                @Override
                public void onOverTime() {
                    loadingView.showFail();
                    //停止重连线程
                    handler.removeCallbacks(retryRunnable);
                    restorePreviousNetwork();
                    WifiLogUploader.logInfo(TAG, "WIFI_LOG_OVERTIME");
                }

                @Override
                public void onCancel() {
                    //停止重连线程
                    handler.removeCallbacks(retryRunnable);
                    restorePreviousNetwork();
                    WifiLogUploader.logInfo(TAG, "WIFI_LOG_CANCEL");
                }
            });

        }

    }

    /**
     * The hotspot configuration comes from the intent. Without it the user is sent to turn the
     * hotspot on by hand; with it the permission check decides whether the hotspot can be turned
     * on from here.
     */
    private void onTargetWifiReady() {
        apConfig= (WifiConfiguration) getIntent().getParcelableExtra("INTENT_KEY_WIFI_CONFIGURATION_AP");
        if (apConfig == null) {
            updateApViewState(false);
        } else {
            checkWriteSettingsPermission();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from checkWriteSettingsPermission. The result code is not used,
        // because the permission itself is checked again, which repeats the dialog until the
        // permission is granted or the user cancels.
        if (requestCode == 1) {
            // 从修改系统设置返回
            checkWriteSettingsPermission();
        }
    }

    /**
     * Turns wifi off, then calls setWifiApEnabled on WifiManager by reflection with apConfig. It
     * returns false when there is no manager, when turning wifi off fails, or when the call throws
     * for any reason.
     */
    private boolean enablePhoneAp() {
        WifiManager manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (manager == null) {
            return false;
        }
        if (!manager.setWifiEnabled(false)) {
            return false;
        }
        boolean result = false;
        try {
            Method method = manager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            method.setAccessible(true);
            result = (Boolean) method.invoke(manager, apConfig, true);
        } catch (Exception e) {
            WifiLogUploader.logInfo(TAG, "enable phone ap " + targetWifi.getSsid() + " failed");
        }
        return result;
    }

    /**
     * enableNetwork with attemptConnect set to false makes the old network eligible again without
     * forcing a switch. Pending join attempts are dropped, and on Android 10 and above the network
     * request is released. The enable step is skipped when no previous id was recorded.
     */
    private void restorePreviousNetwork() {
        // Also removes the retry runnable and any pending 3-second rejoin, so nothing rejoins the
        // device network after this.
        handler.removeCallbacksAndMessages(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && networkCallback != null) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager.unregisterNetworkCallback(networkCallback);
            // Set to null so that removeAddedNetwork in onDestroy does not unregister the same
            // callback again.
            networkCallback = null;
        }
        if (previousNetworkId == NO_NETWORK_ID) {
            return;
        }
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return;
        }
        // Uses the id recorded by recordPreviousNetworkId when the page opened.
        boolean result = wifiManager.enableNetwork(previousNetworkId, false);
        WifiLogUploader.logInfo(TAG, "enable previous network " + previousNetworkId + " " + result);
        wifiManager.saveConfiguration();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        this.deviceSsid = intent.getStringExtra("INTENT_KEY_DEVICE_SSID");
        this.targetWifi = (WifiConfig2) intent.getSerializableExtra("INTENT_KEY_TARGET_WIFI");

        // Must run before startConnect joins the device network, or the device network would be
        // recorded as the previous one.
        recordPreviousNetworkId();
    }
}
