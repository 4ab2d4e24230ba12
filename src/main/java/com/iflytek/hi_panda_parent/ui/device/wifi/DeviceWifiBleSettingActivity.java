/*
 * Drives Bluetooth LE Wi-Fi setup of a device and shows how it ended. onCreate binds
 * BluetoothLeService and arms a 100 second timeout. Once services are discovered and all five
 * characteristics of the 0x2b00 service are found, broadcasts handled by gattReceiver chain the
 * steps: read the notify characteristic, write the SSID, the password and a start command, then
 * poll the error characteristic every second until it reports success or failure. Success, failure
 * and a timeout with a live link each write a status request, and that write's acknowledgement
 * calls showResult; a disconnect, a failed service start or a timeout without the status
 * characteristic call showResult directly. connectState, failReason and the cached characteristics
 * are shared by the receiver, the handler tasks and the service callbacks.
 */
package com.iflytek.hi_panda_parent.ui.device.wifi;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.WifiConfig2;
import com.iflytek.hi_panda_parent.ui.device.BaseDeviceBindFinishActivity;
import com.iflytek.hi_panda_parent.ui.setting.SettingHelpActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ToolbarEndMoreDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.view.CircleLoadingView;
import com.iflytek.hi_panda_parent.utility.BuildFlavorUtil;
import com.iflytek.hi_panda_parent.utility.AppUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * JELLY_BEAN_MR2 is API 18, the level that added the BluetoothGatt classes this activity uses.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class DeviceWifiBleSettingActivity extends BaseDeviceBindFinishActivity {
    private static final int STATE_IDLE = 0;
    private static final int STATE_CONNECTED = 1;
    private static final int STATE_FAILED = 2;
    private static final int STATE_TIMEOUT = 3;
    /**
     * Set to STATE_IDLE by startConnecting and moved to CONNECTED, FAILED or TIMEOUT by the
     * onConnect helpers; showResult picks the loading-view ending from it, and a disconnect counts
     * as failure only while it is still IDLE.
     */
    private int connectState;

    /**
     * Shown by the fail listener, so it must be set before showResult reaches showFail; it keeps
     * its previous value, null at first, if a failure value carries no code byte.
     */
    private String failReason;

    private CircleLoadingView loadingView;
    private Button btnRetry;
    private Button btnSuccess;
    private TextView tvState;
    private TextView tvIntro;
    private TextView tvToolbarEnd;

    /**
     * Supplies the SSID and password written over GATT; set from the intent in readIntentExtras.
     */
    private WifiConfig2 targetWifi;
    private String deviceAddress;
    /**
     * 100 * 1000 = 100,000 ms, so connectTimeoutTask runs 100 seconds after startConnecting unless
     * a result cancels it.
     */
    private static final long CONNECT_TIMEOUT_MS = 100 * 1000;
    /**
     * Gap between polls of the error characteristic.
     */
    private static final long RETRY_DELAY_MS = 1000;

    /**
     * Null until onServiceConnected and again after disconnectService, which turns
     * readCharacteristic and writeBytes into no-ops.
     */
    private BluetoothLeService bleService;
    /**
     * Holds the bindService result and guards unbindService, so the second disconnectService call
     * from onDestroy does not unbind again.
     */
    private boolean serviceBound;

    /**
     * Each UUID is a 16-bit value expanded by buildUuid16, e.g. 0x2b00 becomes
     * 00002b00-0000-1000-8000-00805f9b34fb.
     */
    private static final UUID SERVICE_UUID = buildUuid16(0x2b00);
    private static final UUID NOTIFY_UUID = buildUuid16(0x2b01);
    private static final UUID SSID_UUID = buildUuid16(0x2b02);
    private static final UUID PASSWORD_UUID = buildUuid16(0x2b03);
    private static final UUID STATUS_UUID = buildUuid16(0x2b04);
    private static final UUID ERROR_UUID = buildUuid16(0x2b05);

    private static final int WIFI_STATUS_0 = 0;
    private static final int WIFI_STATUS_1 = 1;
    private static final int WIFI_STATUS_2 = 2;
    private static final int WIFI_STATUS_3 = 3;
    private static final int WIFI_STATUS_4 = 4;
    private static final int WIFI_STATUS_5 = 5;
    private static final int WIFI_STATUS_6 = 6;
    private static final int WIFI_STATUS_7 = 7;
    private static final int WIFI_STATUS_8 = 8;
    private static final int WIFI_STATUS_9 = 9;
    private static final int WIFI_STATUS_10 = 10;
    private static final int WIFI_STATUS_11 = 11;
    private static final int WIFI_STATUS_13 = 13;
    private static final int WIFI_STATUS_14 = 14;
    private static final int WIFI_STATUS_15 = 15;
    private static final int WIFI_STATUS_16 = 16;
    private static final int WIFI_STATUS_17 = 17;
    private static final int WIFI_STATUS_18 = 18;
    private static final int WIFI_STATUS_19 = 19;
    private static final int WIFI_STATUS_20 = 20;
    private static final int WIFI_STATUS_21 = 21;
    private static final int WIFI_STATUS_22 = 22;
    private static final int WIFI_STATUS_23 = 23;
    private static final int WIFI_STATUS_24 = 24;
    private static final int WIFI_ERROR_200 = 200;
    private static final int WIFI_ERROR_201 = 201;
    private static final int WIFI_ERROR_202 = 202;
    private static final int WIFI_ERROR_203 = 203;
    private static final int WIFI_ERROR_204 = 204;
    private static final int WIFI_ERROR_CONNECT_TIMEOUT = 100;
    private static final int WIFI_ERROR_GET_IP_TIMEOUT = 101;
    /**
     * Written to the status characteristic after the password; its write acknowledgement starts
     * polling the error characteristic.
     */
    private static final byte CMD_START_CONFIG = 0x01;
    private static final byte CMD_CONFIG_ACK = 0x02;
    private static final byte CMD_STATUS_QUERY = 0x03;
    private static final byte RESULT_OK = 0x00;
    private static final byte RESULT_CONNECTING = 0x01;
    private static final byte RESULT_FAILED = 0x02;

    /**
     * Written to the status characteristic to end a run; its write acknowledgement calls
     * showResult.
     */
    private static final byte CMD_STATUS_REQUEST_BYTE = 0x03;

    /**
     * Filled by cacheCharacteristics and null until services are discovered, so reads and writes
     * on them are skipped before then.
     */
    private BluetoothGattCharacteristic ssidCharacteristic;
    private BluetoothGattCharacteristic passwordCharacteristic;
    private BluetoothGattCharacteristic statusCharacteristic;
    private BluetoothGattCharacteristic errorCharacteristic;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            bleService = ((BluetoothLeService.LocalBinder) service).getService();
            // A service that cannot initialize ends the run at once as a failure with code 0,
            // which buildErrorMessage renders as the common message followed by (0).
            if (bleService == null || !bleService.initialize()) {
                failReason = buildErrorMessage(STATE_IDLE);
                onConnectFailed();
                showResult();
                return;
            }
            // Progress from here on arrives as broadcasts to gattReceiver.
            bleService.connect(deviceAddress);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // After this, reads and writes do nothing until the activity binds again.
            bleService = null;
        }
    };

    /**
     * Cancelled by onConnectFailed and onConnectSucceeded, so it runs only when no result arrived
     * within 100 seconds.
     */
    private Runnable connectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // Marks the timeout and stops polling first, so the status write below ends in the
            // overtime view through its acknowledgement.
            onConnectTimedOut();
            // Without a service or a status characteristic no acknowledgement can come, so the
            // result is shown straight away.
            if (bleService == null || statusCharacteristic == null) {
                showResult();
            } else {
                writeStatusRequest();
            }
        }
    };

    /**
     * Posted by scheduleRetry; the read's value returns as ACTION_DATA_AVAILABLE for ERROR_UUID,
     * which decides whether to poll again.
     */
    private Runnable readErrorTask = new Runnable() {
        @Override
        public void run() {
            readCharacteristic(errorCharacteristic);
        }
    };
    /**
     * Runs both delayed tasks on the looper of the thread that created the activity;
     * removeCallbacksAndMessages(null) in disconnectService clears both.
     */
    private Handler handler = new Handler();

    /**
     * Moves the setup forward one step per broadcast; each step's read or write causes the
     * broadcast that starts the next.
     */
    private final BroadcastReceiver gattReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED":
                    // A disconnect after a result keeps that result; only a disconnect while still
                    // IDLE becomes a failure.
                    if (connectState == STATE_IDLE) {
                        failReason = buildErrorMessage(STATE_IDLE);
                        onConnectFailed();
                    }
                    showResult();
                    break;
                case "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED":
                    // Reading the notify characteristic here starts the sequence, but only when
                    // all five characteristics are present.
                    cacheCharacteristics(bleService.getSupportedGattServices());
                    break;
                case "com.example.bluetooth.le.ACTION_DATA_AVAILABLE":
                    UUID characteristicUuid = (UUID)intent.getSerializableExtra("com.example.bluetooth.le.CHARACTERISTIC_UUID");
                    byte[] data = intent.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
                    // The notify value is hex-encoded two digits per byte and its last 16 digits,
                    // the last 8 bytes, become deviceId; for example 10 bytes give 20 digits and
                    // digits 4 to 19 are kept. Fewer than 8 bytes give an empty deviceId, and
                    // either way the SSID write follows.
                    if (AppUtils.objectsEqual(characteristicUuid, NOTIFY_UUID)) {
                        StringBuilder sb = new StringBuilder();
                        for (byte b : data) {
                            sb.append(String.format("%02X", b));
                        }
                        deviceId = sb.toString();
                        if (deviceId.length() < 16){
                            deviceId = "";
                        }else {
                            deviceId = deviceId.substring(deviceId.length() - 16, deviceId.length());
                            deviceId = deviceId.toUpperCase();
                        }
                        writeString(ssidCharacteristic, targetWifi.getSsid());
                    } else if (AppUtils.objectsEqual(characteristicUuid, ERROR_UUID)) {
                        // An empty or missing value neither retries nor ends the run, leaving the
                        // timeout to end it.
                        if (data != null && data.length > STATE_IDLE) {
                            // 2: connected, 3: failed with the error code in the second byte, otherwise read again later
                            byte result = data[STATE_IDLE];
                            if (result == 2) {
                                onConnectSucceeded();
                                // The status request's acknowledgement then calls showResult with
                                // the state just set.
                                writeStatusRequest();
                            } else if (result == 3) {
                                if (data.length > RESULT_CONNECTING) {
                                    // Masking keeps the code in 0..255, so a byte of 0xC9 becomes
                                    // 201, the wifi-not-found message, rather than a negative
                                    // number.
                                    int status = data[RESULT_CONNECTING] & 0x0ff;
                                    failReason = buildErrorMessage(status);
                                }
                                onConnectFailed();
                                writeStatusRequest();
                            } else {
                                scheduleRetry();
                            }
                        }
                    }
                    break;
                case "com.example.bluetooth.le.ACTION_CHARACTERISTIC_WRITE":
                    characteristicUuid = (UUID)intent.getSerializableExtra("com.example.bluetooth.le.CHARACTERISTIC_UUID");
                    // Writes are chained so each acknowledgement starts the next write and only
                    // one write is pending at a time.
                    if (AppUtils.objectsEqual(characteristicUuid, SSID_UUID)) {
                        writeString(passwordCharacteristic, targetWifi.getPassword());
                    } else if (AppUtils.objectsEqual(characteristicUuid, PASSWORD_UUID)) {
                        writeBytes(statusCharacteristic, new byte[]{CMD_START_CONFIG});
                    }else if (AppUtils.objectsEqual(characteristicUuid, STATUS_UUID)) {
                        // The value is the bytes writeBytes last set, so 1 is the start command
                        // and 3 the status request; any other first byte is ignored.
                        byte[] statuses = statusCharacteristic.getValue();
                        if (statuses != null && statuses.length > 0) {
                            if (statuses[0] == 1) {
                                // After the start command is acknowledged, the error
                                // characteristic is read 1 second later.
                                scheduleRetry();
                            } else if (statuses[0] == 3) {
                                showResult();
                            }
                        }
                    }
                    break;
            }
        }
    };


    private void writeStatusRequest() {
        writeBytes(statusCharacteristic, new byte[]{CMD_STATUS_REQUEST_BYTE});
    }

    /**
     * Maps a device code to a localized message and appends the code in parentheses, e.g. 3 gives
     * the password message followed by (3) and an unlisted code such as 0 gives the common message
     * with (0); codes 3 and 8 share one message.
     */
    @SuppressLint("DefaultLocale")
    private String buildErrorMessage(int status) {
        String message;
        switch (status) {
            case WIFI_STATUS_2:
                message = getString(R.string.set_wifi_error_auth_expire);
                break;
            case WIFI_STATUS_3:
                message = getString(R.string.set_wifi_error_password);
                break;
            case WIFI_STATUS_5:
                message = getString(R.string.set_wifi_error_assoc_too_many);
                break;
            case WIFI_STATUS_8:
                message = getString(R.string.set_wifi_error_password);
                break;
            case WIFI_ERROR_201:
                message = getString(R.string.set_wifi_error_wifi_not_found);
                break;
            case WIFI_ERROR_CONNECT_TIMEOUT:
                message = getString(R.string.set_wifi_error_connect_timeout);
                break;
            case WIFI_ERROR_GET_IP_TIMEOUT:
                message = getString(R.string.set_wifi_error_get_ip_timeout);
                break;
            default:
                message = getString(R.string.set_wifi_error_common);
        }
        return String.format("%s(%d)", message, status);
    }


    /**
     * Only the first service with SERVICE_UUID is searched, and the four cached fields are reset
     * first so values from an earlier discovery do not survive. If any of the five is missing
     * nothing is read and the run waits for the timeout.
     */
    private void cacheCharacteristics(List<BluetoothGattService> services) {
        for (BluetoothGattService service : services) {
            if (AppUtils.objectsEqual(SERVICE_UUID, service.getUuid())) {
                List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                BluetoothGattCharacteristic notifyCharacteristic = null;
                ssidCharacteristic = null;
                passwordCharacteristic = null;
                statusCharacteristic = null;
                errorCharacteristic = null;
                for (BluetoothGattCharacteristic characteristic : characteristics) {
                    if (AppUtils.objectsEqual(NOTIFY_UUID, characteristic.getUuid())) {
                        notifyCharacteristic = characteristic;
                    } else if (AppUtils.objectsEqual(SSID_UUID, characteristic.getUuid())) {
                        ssidCharacteristic = characteristic;
                    } else if (AppUtils.objectsEqual(PASSWORD_UUID, characteristic.getUuid())) {
                        passwordCharacteristic = characteristic;
                    } else if (AppUtils.objectsEqual(STATUS_UUID, characteristic.getUuid())) {
                        statusCharacteristic = characteristic;
                    } else if (AppUtils.objectsEqual(ERROR_UUID, characteristic.getUuid())) {
                        errorCharacteristic = characteristic;
                    }
                }
                if (notifyCharacteristic != null && ssidCharacteristic != null && passwordCharacteristic != null && statusCharacteristic != null && errorCharacteristic != null) {
                    // First step of the sequence; its value arrives as ACTION_DATA_AVAILABLE for
                    // NOTIFY_UUID.
                    readCharacteristic(notifyCharacteristic);
                }
                break;
            }
        }
    }

    /**
     * onCreate calls this before startConnecting, so deviceAddress is set when onServiceConnected
     * connects.
     */
    private void readIntentExtras() {
        deviceAddress = getIntent().getStringExtra("device_address");
        targetWifi = (WifiConfig2) getIntent().getSerializableExtra("INTENT_KEY_TARGET_WIFI");
    }

    /**
     * Finds the views and wires the toolbar menu, the two buttons and the loading view's success,
     * fail and overtime listeners, which fill in the state and intro text.
     */
    private void initViews() {
        setToolbarTitleRes(R.string.config_wifi_result);
        tvToolbarEnd = (TextView) findViewById(R.id.tv_toolbar_end);
        tvToolbarEnd.setText(R.string.device_wifi_guide);
        tvToolbarEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ToolbarEndMoreDialog.IconAdapter.IconItem> items = new ArrayList<>();
                items.add(new ToolbarEndMoreDialog.IconAdapter.IconItem("ic_wifi_guide", getString(R.string.device_wifi_guide), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), SettingHelpActivity.class);
                        intent.putExtra("title", v.getContext().getString(R.string.device_wifi_guide));
                        intent.putExtra("url", "file:///android_asset/device_wifi_help/device_ble_help_android.html");
                        v.getContext().startActivity(intent);
                    }
                }));
                // The video tutorial entry is added only when BuildFlavorUtil.isAlphaEggBuild() is
                // false.
                if (!BuildFlavorUtil.isAlphaEggBuild()) {
                    items.add(new ToolbarEndMoreDialog.IconAdapter.IconItem("ic_video_tutorial", getString(R.string.video_tutorial), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext(), DeviceWifiVideoTutorialActivity.class);
                            v.getContext().startActivity(intent);
                        }
                    }));
                }

                new ToolbarEndMoreDialog.ToolbarEndMoreDialogBuilder(v.getContext())
                        .setLayoutManager(new LinearLayoutManager(v.getContext()))
                        .setItemDecoration(new RecyclerViewListDecoration(v.getContext(), LinearLayoutManager.VERTICAL, false, false))
                        .setAdapter(new ToolbarEndMoreDialog.IconAdapter(items))
                        .show();
            }
        });

        btnRetry = (Button) findViewById(R.id.btn_retry);
        btnSuccess = (Button) findViewById(R.id.btn_success);
        tvState = (TextView) findViewById(R.id.tv_state);
        tvIntro = (TextView) findViewById(R.id.tv_intro);
        loadingView = (CircleLoadingView) findViewById(R.id.circle_loading_view);
        loadingView.setOnOverTimeListener(new CircleLoadingView.OnOverTimeListener() {
            @Override
            public void onOverTime() {
                tvState.setText(R.string.connect_overtime);
                btnRetry.setVisibility(View.VISIBLE);
                tvIntro.setText(R.string.set_wifi_timeout);
            }
        });
        loadingView.setOnSuccessListener(new CircleLoadingView.OnSuccessListener() {
            @Override
            public void onSuccess() {
                btnSuccess.setVisibility(View.VISIBLE);
                tvState.setText(R.string.success);
                tvIntro.setText(null);
            }
        });

        loadingView.setOnFailListener(new CircleLoadingView.OnFailListener() {
            @Override
            public void onFail() {
                // Depends on failReason having been set before the failure view is shown.
                tvToolbarEnd.setVisibility(View.VISIBLE);
                btnRetry.setVisibility(View.VISIBLE);
                tvState.setText(R.string.fail);
                tvIntro.setText(failReason);
            }
        });

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With FLAG_ACTIVITY_CLEAR_TOP, a scan activity already in the task is brought
                // back and the activities above it, this one included, are finished.
                Intent intent = new Intent(DeviceWifiBleSettingActivity.this, DeviceWifiBleScanDevicesActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        btnSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over to the inherited bind flow; onBindFinished closes this screen when it
                // ends.
                DeviceWifiBleSettingActivity.this.startFamilyBindFlow();
            }
        });
    }

    /**
     * Each call posts one more read, whose value decides whether to call this again.
     */
    private void scheduleRetry() {
        handler.postDelayed(readErrorTask, RETRY_DELAY_MS);
    }

    private void disconnectService() {
        // Removes both the timeout and any pending retry read. Unbinding happens only while the
        // service is bound.
        handler.removeCallbacksAndMessages(null);
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
        // Cleared even when unbinding was skipped, so no later callback can use the service.
        bleService = null;
    }

    private void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (bleService == null || characteristic == null) {
            return;
        }
        bleService.readCharacteristic(characteristic);
    }

    /**
     * UTF-8 is a charset every Java platform must support, so the catch branch is not expected to
     * run; a non-ASCII SSID sends more bytes than characters.
     */
    private void writeString(BluetoothGattCharacteristic characteristic, String data) {
        byte[] bytes;
        try {
            bytes = data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException ignored) {
            return;
        }

        writeBytes(characteristic, bytes);
    }

    /**
     * WRITE_TYPE_DEFAULT asks for a write with a response from the device.
     */
    private void writeBytes(BluetoothGattCharacteristic characteristic, byte[] bytes) {
        if (bleService == null || characteristic == null) {
            return;
        }

        characteristic.setValue(bytes);
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        bleService.writeCharacteristic(characteristic);
    }

    private void onConnectFailed() {
        // Cancelling the timeout keeps it from replacing a failure already reached.
        handler.removeCallbacks(connectTimeoutTask);
        connectState = STATE_FAILED;
    }

    private void onConnectSucceeded() {
        // Cancelling the timeout keeps it from replacing a success already reached.
        handler.removeCallbacks(connectTimeoutTask);
        connectState = STATE_CONNECTED;
    }

    private void onConnectTimedOut() {
        // Removes the pending poll so no new error read is started after the timeout.
        handler.removeCallbacks(readErrorTask);
        connectState = STATE_TIMEOUT;
    }

    /**
     * Always ends with disconnectService, so after a result no more reads or writes reach the
     * device; an IDLE state matches no case and only disconnects.
     */
    private void showResult() {
        switch (connectState) {
            case STATE_CONNECTED:
                loadingView.showSuccess();
                break;
            case STATE_FAILED:
                loadingView.showFail();
                tvToolbarEnd.setVisibility(View.VISIBLE);
                break;
            case STATE_TIMEOUT:
                loadingView.showOvertime();
                tvToolbarEnd.setVisibility(View.VISIBLE);
        }
        disconnectService();
    }

    /**
     * Resets the state to IDLE and arms the timeout whether or not bindService succeeded.
     */
    private void startConnecting() {
        serviceBound = bindService(new Intent(this, BluetoothLeService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        handler.postDelayed(connectTimeoutTask, CONNECT_TIMEOUT_MS);
        tvToolbarEnd.setVisibility(View.GONE);
        loadingView.start();
        connectState = STATE_IDLE;
    }

    private void unregisterGattReceiver() {
        unregisterReceiver(gattReceiver);
    }

    /**
     * Puts the value into the Bluetooth Base UUID as eight lowercase hex digits; returns null if
     * the formatted string does not parse.
     */
    public static UUID buildUuid16(int value) {
        try {
            return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", value));
        } catch (Exception ignored) {
            return null;
        }
    }

    private void registerGattReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_CHARACTERISTIC_WRITE");
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED so it only gets
        // broadcasts from this app; older versions have no such flag.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(gattReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(gattReceiver, intentFilter);
        }
    }

    @Override
    protected void onBindFinished() {
        finishActivity();
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setTextStyleAndBackground(DeviceWifiBleSettingActivity.this, tvToolbarEnd, "text_size_button_2", "text_color_button_11", "ic_btn_bg_corner2_1");
        ViewStyles.setSolidBackground(findViewById(R.id.window_bg), "color_bg_1");
        ViewStyles.setTextSizeAndColor(tvState, "text_size_label_3", "text_color_label_2");
        ViewStyles.setTextSizeAndColor(tvIntro, "text_size_label_5", "text_color_label_3");
        ViewStyles.setTextStyleAndBackground(DeviceWifiBleSettingActivity.this, btnSuccess, "text_size_button_1", "text_color_button_1", "ic_btn_bg_corner1_2");
        ViewStyles.setTextStyleAndBackground(DeviceWifiBleSettingActivity.this, btnRetry, "text_size_button_1", "text_color_button_4", "ic_btn_bg_corner1_1");
        loadingView.applyTheme();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must exist before refreshSkin and startConnecting use them, and
        // the receiver is registered before binding so no GATT broadcast is missed.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_wifi_ble_setting);
        initViews();
        readIntentExtras();
        refreshSkin();
        registerGattReceiver();
        startConnecting();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate and releases the service;
        // disconnectService does no harm if showResult already ran it.
        super.onDestroy();
        unregisterGattReceiver();
        disconnectService();
    }
}
