/*
 * Drives the final step of Bluetooth LE Wi-Fi provisioning. It binds BluetoothLeService, connects
 * to the given device address and reacts to the GATT broadcasts that service sends. The broadcasts
 * chain the steps in order: services discovered, the notify characteristic is read, then SSID,
 * password and start command are written, and the result characteristic is polled until the device
 * reports success or failure. Each outcome sets connectState, which showResult turns into the
 * success or failure view. A 100-second timer bounds the whole exchange, and the handler holds all
 * pending delays so unbinding can cancel them together.
 */
package com.iflytek.hi_panda_parent.ui.device.connect;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.WifiConfig2;
import com.iflytek.hi_panda_parent.ui.device.BaseDeviceBindFinishActivity;
import com.iflytek.hi_panda_parent.ui.device.wifi.BluetoothLeService;
import com.iflytek.hi_panda_parent.ui.view.CircleLoadingView;
import com.iflytek.hi_panda_parent.utility.AppUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.UUID;

/**
 * Each step is started by the previous step's completion broadcast, so the order of GATT
 * operations follows gattReceiver rather than any single method.
 */
public class DeviceConnectBleResultActivity extends BaseDeviceBindFinishActivity {
    private static final byte CMD_FINISH = 3;
    private static final int RECEIVER_FLAG_NOT_EXPORTED = 4;
    private static final long RETRY_DELAY_MS = 1000L;
    private static final long CONNECT_TIMEOUT_MS = 100000L;
    /**
     * Values of connectState; only SUCCESS, FAILED and TIMEOUT lead showResult to change the
     * screen.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_SUCCESS = 1;
    private static final int STATE_FAILED = 2;
    private static final int STATE_TIMEOUT = 3;
    private static final long DISCONNECT_DELAY_MS = 5000L;
    /**
     * Wi-Fi error codes the device can send in the second byte of a failed result;
     * getWifiErrorMessage gives specific text only for the codes it names, and every other code
     * gets the common message.
     */
    private static final int ERROR_CODE_0 = 0;
    private static final int ERROR_CODE_1 = 1;
    private static final int ERROR_AUTH_EXPIRE = 2;
    private static final int ERROR_PASSWORD = 3;
    private static final int ERROR_CODE_4 = 4;
    private static final int ERROR_ASSOC_TOO_MANY = 5;
    private static final int ERROR_CODE_6 = 6;
    private static final int ERROR_CODE_7 = 7;
    private static final int ERROR_WIFI_NOT_FOUND = 8;
    private static final int ERROR_CODE_9 = 9;
    private static final int ERROR_CODE_10 = 10;
    private static final int ERROR_CODE_11 = 11;
    private static final int ERROR_CODE_13 = 13;
    private static final int ERROR_CODE_14 = 14;
    private static final int ERROR_CODE_15 = 15;
    private static final int ERROR_CODE_16 = 16;
    private static final int ERROR_CODE_17 = 17;
    private static final int ERROR_CODE_18 = 18;
    private static final int ERROR_CODE_19 = 19;
    private static final int ERROR_CODE_20 = 20;
    private static final int ERROR_CODE_21 = 21;
    private static final int ERROR_CODE_22 = 22;
    private static final int ERROR_CODE_23 = 23;
    private static final int ERROR_CODE_24 = 24;
    private static final int ERROR_CODE_200 = 200;
    private static final int ERROR_PASSWORD_REJECTED = 201;
    private static final int ERROR_CODE_202 = 202;
    private static final int ERROR_CODE_203 = 203;
    private static final int ERROR_CODE_204 = 204;
    private static final int ERROR_CONNECT_TIMEOUT = 100;
    private static final int ERROR_GET_IP_TIMEOUT = 101;
    /**
     * First byte of the result characteristic's value; any value other than SUCCESS or FAILED,
     * connecting included, causes another read one second later.
     */
    private static final byte RESULT_CONNECTING = 1;
    private static final byte RESULT_SUCCESS = 2;
    private static final byte RESULT_FAILED = 3;
    /**
     * Single-byte values written to the command characteristic; START begins the device's
     * connection attempt and FINISH (declared above) ends the exchange.
     */
    private static final byte CMD_NONE = 0;
    private static final byte CMD_START = 1;
    private static final byte CMD_STOP = 2;
    /**
     * All six identifiers share the standard Bluetooth base UUID and differ only in their 16-bit
     * part; they must match what the device advertises or discoverCharacteristics finds nothing.
     */
    private static final UUID WIFI_SERVICE_UUID = uuidFromShort(11008);
    private static final UUID NOTIFY_UUID = uuidFromShort(11009);
    private static final UUID SSID_UUID = uuidFromShort(11010);
    private static final UUID PASSWORD_UUID = uuidFromShort(11011);
    private static final UUID COMMAND_UUID = uuidFromShort(11012);
    private static final UUID RESULT_UUID = uuidFromShort(11013);

    /**
     * Filled in by discoverCharacteristics; stays null until the device's Wi-Fi service is found,
     * and writeBytes and readCharacteristic then do nothing.
     */
    private BluetoothGattCharacteristic commandCharacteristic;
    private BluetoothGattCharacteristic resultCharacteristic;
    /**
     * Set to NONE when connecting starts, then moved to one final state by exception, success or
     * timeout.
     */
    private int connectState;
    private Button startButton;
    private TextView resultText;
    private TextView helpText;
    private CircleLoadingView loadingView;
    private ImageView resultImage;
    private FrameLayout loadingLayout;
    private FrameLayout resultLayout;
    private String deviceAddress;
    private WifiConfig2 targetWifi;
    private BluetoothLeService bleService;
    private BluetoothGattCharacteristic ssidCharacteristic;
    private BluetoothGattCharacteristic passwordCharacteristic;
    /**
     * Last 16 uppercase hex digits of the notify value, or empty when the value gives fewer than
     * 16 digits.
     */
    private String notifiedDeviceId;
    /**
     * Null unless a failed result carried an error byte; onFail then shows the generic retry text
     * instead.
     */
    private String failReason;
    /**
     * Lets unbindBleService call unbindService at most once, since onDestroy and showResult can
     * both reach it.
     */
    private boolean serviceBound;
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bleService = ((BluetoothLeService.LocalBinder) service).getService();
            // A missing service or a failed initialize ends the attempt at once with the failure
            // view, without waiting for the timeout.
            if (bleService == null || !bleService.initialize()) {
                exception();
                showResult();
                return;
            }
            // Connecting is what later produces the services-discovered or disconnected broadcasts
            // handled in gattReceiver.
            bleService.connect(deviceAddress);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bleService = null;
        }
    };
    /**
     * Posted for CONNECT_TIMEOUT_MS when connecting starts; success and exception remove it.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            timeout();
            // Without the command characteristic the device cannot be told to finish, so the
            // failure view is shown directly. Otherwise the FINISH write's completion broadcast
            // calls showResult later.
            if (bleService == null || commandCharacteristic == null) {
                showResult();
            } else {
                writeDoneCommand();
            }
        }
    };
    /**
     * Reads the result characteristic again; the read's data broadcast decides whether to stop or
     * post this again.
     */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            readCharacteristic(resultCharacteristic);
        }
    };
    /**
     * Created on the thread that builds the activity. All delays share it, so
     * removeCallbacksAndMessages(null) in unbindBleService cancels timeout, retry and the delayed
     * success view together.
     */
    private Handler handler = new Handler();
    private final BroadcastReceiver gattReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED":
                    // Assumes bleService is still bound when discovery completes.
                    discoverCharacteristics(bleService.getSupportedGattServices());
                    break;
                case "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED":
                    // A disconnect before any outcome counts as a failure. If an outcome was
                    // already set, that outcome is shown instead.
                    if (connectState == STATE_NONE) {
                        exception();
                    }
                    showResult();
                    break;
                case "com.example.bluetooth.le.ACTION_DATA_AVAILABLE":
                    UUID uuid = (UUID) intent.getSerializableExtra("com.example.bluetooth.le.CHARACTERISTIC_UUID");
                    byte[] data = intent.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
                    if (AppUtils.objectsEqual(uuid, NOTIFY_UUID)) {
                        StringBuilder sb = new StringBuilder();
                        // Each byte becomes two hex digits; for example bytes 0x0A, 0xFF give
                        // "0AFF".
                        for (byte b : data) {
                            sb.append(String.format("%02X", b));
                        }
                        // Keep the last 16 hex digits of the value read from the device
                        notifiedDeviceId = sb.toString();
                        // A 10-byte value gives 20 digits and keeps the last 16, while a 7-byte
                        // value gives only 14 and leaves the id empty.
                        if (notifiedDeviceId.length() < 16) {
                            notifiedDeviceId = "";
                        } else {
                            notifiedDeviceId = notifiedDeviceId.substring(notifiedDeviceId.length() - 16, notifiedDeviceId.length());
                            notifiedDeviceId = notifiedDeviceId.toUpperCase();
                        }
                        // Copies the id into deviceId, a field not declared in this class, before
                        // provisioning continues.
                        deviceId = notifiedDeviceId;
                        // Writing the SSID starts the write chain: its completion broadcast
                        // triggers the password write.
                        writeStringValue(ssidCharacteristic, targetWifi.getSsid());
                        break;
                    } else if (AppUtils.objectsEqual(uuid, RESULT_UUID)) {
                        if (data != null && data.length > 0) {
                            // An empty or null value is ignored without a retry, so polling then
                            // stops until the timeout fires.
                            switch (data[0]) {
                                case RESULT_SUCCESS:
                                    success();
                                    writeDoneCommand();
                                    break;
                                case RESULT_FAILED:
                                    if (data.length > 1) {
                                        // The mask turns the signed byte into 0–255. For example,
                                        // byte 0xC9 is -55 in Java and becomes 201, which maps to
                                        // the password message.
                                        failReason = getWifiErrorMessage(data[1] & 0xff);
                                    }
                                    exception();
                                    writeDoneCommand();
                                    break;
                                default:
                                    // Covers RESULT_CONNECTING and any unknown status: poll again
                                    // after RETRY_DELAY_MS.
                                    scheduleRetry();
                                    break;
                            }
                        }
                        break;
                    }
                    break;
                case "com.example.bluetooth.le.ACTION_CHARACTERISTIC_WRITE":
                    UUID writtenUuid = (UUID) intent.getSerializableExtra("com.example.bluetooth.le.CHARACTERISTIC_UUID");
                    // Write completions arrive one at a time, so each completed write starts the
                    // next: SSID, then password, then the START command.
                    if (AppUtils.objectsEqual(writtenUuid, SSID_UUID)) {
                        writeStringValue(passwordCharacteristic, targetWifi.getPassword());
                        break;
                    } else if (AppUtils.objectsEqual(writtenUuid, PASSWORD_UUID)) {
                        writeBytes(commandCharacteristic, new byte[]{CMD_START});
                        break;
                    } else if (AppUtils.objectsEqual(writtenUuid, COMMAND_UUID)) {
                        // The characteristic still holds the last value written, which tells
                        // whether this completion belongs to START or FINISH.
                        byte[] val = commandCharacteristic.getValue();
                        if (val != null && val.length > 0) {
                            // After START the device needs time to join the network, so the first
                            // result read is delayed like a retry.
                            if (val[0] == CMD_START) {
                                scheduleRetry();
                                break;
                            } else if (val[0] == CMD_FINISH) {
                                showResult();
                                break;
                            }
                        }
                        break;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onBindFinished() {
        finishActivity();
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        loadingView.applyTheme();
        ViewStyles.setTextSizeAndColor(helpText, "text_size_label_4", "text_color_label_3");
        ViewStyles.setTextSizeAndColor(resultText, "text_size_label_4", "text_color_label_2");
        ViewStyles.setTextStyleAndBackground(this, startButton, "text_size_button_1", "text_color_button_1", "ic_btn_bg_corner1_2");
    }

    /**
     * Views must exist before refreshSkin styles them. The receiver is registered before
     * connectingWifi binds the service, so no GATT broadcast is missed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_connect_ble_result);
        initViews();
        readIntentExtras();
        refreshSkin();
        registerGattReceiver();
        connectingWifi();
    }

    @Override
    protected void onDestroy() {
        // Unbinding also clears all pending handler work, so no delayed runnable touches views
        // after destruction.
        super.onDestroy();
        unregisterGattReceiver();
        unbindBleService();
    }

    /**
     * Maps a device error code to text and appends the number. For example, code 3 or 201 gives
     * the password message followed by "(3)" or "(201)", and code 12 gives the common message
     * followed by "(12)".
     */
    @SuppressLint("DefaultLocale")
    private String getWifiErrorMessage(int wifiCode) {
        String description;
        switch (wifiCode) {
            case ERROR_AUTH_EXPIRE:
                description = getString(R.string.set_wifi_error_auth_expire);
                break;
            case ERROR_PASSWORD:
            case ERROR_PASSWORD_REJECTED:
                description = getString(R.string.set_wifi_error_password);
                break;
            case ERROR_ASSOC_TOO_MANY:
                description = getString(R.string.set_wifi_error_assoc_too_many);
                break;
            case ERROR_WIFI_NOT_FOUND:
                description = getString(R.string.set_wifi_error_wifi_not_found);
                break;
            case ERROR_CONNECT_TIMEOUT:
                description = getString(R.string.set_wifi_error_connect_timeout);
                break;
            case ERROR_GET_IP_TIMEOUT:
                description = getString(R.string.set_wifi_error_get_ip_timeout);
                break;
            default:
                description = getString(R.string.set_wifi_error_common);
                break;
        }
        return String.format("%s(%d)", new Object[]{description, Integer.valueOf(wifiCode)});
    }

    /**
     * Only the first service matching WIFI_SERVICE_UUID is examined. Provisioning starts only if
     * all five characteristics are present; if any is missing, nothing further happens until a
     * disconnect or the timeout.
     */
    private void discoverCharacteristics(List<BluetoothGattService> list) {
        BluetoothGattCharacteristic notifyChar = null;
        for (BluetoothGattService service : list) {
            if (AppUtils.objectsEqual(WIFI_SERVICE_UUID, service.getUuid())) {
                List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                // Clears earlier references so a repeated discovery cannot mix characteristics
                // from two sessions.
                this.ssidCharacteristic = null;
                this.passwordCharacteristic = null;
                this.commandCharacteristic = null;
                this.resultCharacteristic = null;
                for (BluetoothGattCharacteristic characteristic : characteristics) {
                    UUID uuid = characteristic.getUuid();
                    if (AppUtils.objectsEqual(NOTIFY_UUID, uuid)) {
                        notifyChar = characteristic;
                    } else if (AppUtils.objectsEqual(SSID_UUID, uuid)) {
                        this.ssidCharacteristic = characteristic;
                    } else if (AppUtils.objectsEqual(PASSWORD_UUID, uuid)) {
                        this.passwordCharacteristic = characteristic;
                    } else if (AppUtils.objectsEqual(COMMAND_UUID, uuid)) {
                        this.commandCharacteristic = characteristic;
                    } else if (AppUtils.objectsEqual(RESULT_UUID, uuid)) {
                        this.resultCharacteristic = characteristic;
                    }
                }
                // Reading the notify characteristic is the first GATT request; its data broadcast
                // supplies the device id and starts the SSID write.
                if (!(notifyChar == null || this.ssidCharacteristic == null || this.passwordCharacteristic == null || this.commandCharacteristic == null || this.resultCharacteristic == null)) {
                    readCharacteristic(notifyChar);
                    return;
                }
                return;
            }
        }
    }

    /**
     * deviceAddress feeds bleService.connect, and targetWifi supplies the SSID and password
     * written later; both are read once per activity.
     */
    private void readIntentExtras() {
        this.deviceAddress = getIntent().getStringExtra("device_address");
        this.targetWifi = (WifiConfig2) getIntent().getSerializableExtra("INTENT_KEY_TARGET_WIFI");
    }

    private void initViews() {
        // The back button is hidden so the user cannot leave mid-exchange; onBackPressed is also
        // empty.
        initToolbar("4/4");
        this.backButton.setVisibility(View.GONE);
        this.loadingLayout = (FrameLayout) findViewById(R.id.fl_loading);
        this.resultLayout = (FrameLayout) findViewById(R.id.fl_result);
        this.loadingView = (CircleLoadingView) findViewById(R.id.circle_loading_view);
        this.loadingView.setCircleVisible(true);
        this.loadingView.setProgressTextVisible(false);
        this.loadingView.setOnSuccessListener(new CircleLoadingView.OnSuccessListener() {
            @Override
            public void onSuccess() {
                loadingLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                resultText.setText(R.string.device_connect_success);
                helpText.setVisibility(View.GONE);
                ViewStyles.loadImageInto(DeviceConnectBleResultActivity.this, resultImage, "ic_device_connect_success");
                startButton.setVisibility(View.VISIBLE);
                startButton.setText(R.string.start_experience);
                startButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeviceConnectBleResultActivity.this.startReplaceBindFlow();
                    }
                });
                // Clears the toolbar's right-side icon on the success view.
                setToolbarRightIcon(null, "");
            }
        });
        this.loadingView.setOnFailListener(new CircleLoadingView.OnFailListener() {
            @Override
            public void onFail() {
                loadingLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                // A reason from the device's error byte takes priority over the generic text.
                resultText.setText(failReason == null ? getString(R.string.device_connect_fail_and_retry) : failReason);
                ViewStyles.loadImageInto(DeviceConnectBleResultActivity.this, resultImage, "ic_device_connect_fail");
                helpText.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.VISIBLE);
                startButton.setText(R.string.retry);
                startButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DeviceConnectBleResultActivity.this, DeviceConnectBleModeActivity.class);
                        intent.putExtra("INTENT_KEY_FAMILY_ID", getIntent().getStringExtra("INTENT_KEY_FAMILY_ID"));
                        intent.putExtra("INTENT_KEY_DEVICE_ID", getIntent().getStringExtra("INTENT_KEY_DEVICE_ID"));
                        // With these flags an existing DeviceConnectBleModeActivity in the task is
                        // brought back and the activities above it, this one included, are
                        // finished; otherwise a new instance starts.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                });
                // Gives the failure view a toolbar action that closes the screen, since back and
                // the back button are disabled.
                setToolbarEndText(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishActivity();
                    }
                }, R.string.quit);
            }
        });
        this.resultImage = (ImageView) findViewById(R.id.iv_result);
        this.resultText = (TextView) findViewById(R.id.tv_result);
        this.startButton = (Button) findViewById(R.id.btn_start);
        this.helpText = (TextView) findViewById(R.id.tv_help);
        this.helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeviceConnectBleResultActivity.this, DeviceConnectHelpActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Each call posts the same runnable once more. timeout() removes it and unbindBleService
     * clears it.
     */
    private void scheduleRetry() {
        this.handler.postDelayed(this.retryRunnable, RETRY_DELAY_MS);
    }

    private void unbindBleService() {
        // Drops every pending callback on the shared handler before releasing the service, so no
        // retry or timeout runs against a null service.
        this.handler.removeCallbacksAndMessages(null);
        if (this.serviceBound) {
            unbindService(this.serviceConnection);
            this.serviceBound = false;
        }
        this.bleService = null;
    }

    /**
     * Silently skips the read if the service is gone or the characteristic was never found, which
     * stops polling.
     */
    private void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        BluetoothLeService service = this.bleService;
        if (service != null && characteristic != null) {
            service.readCharacteristic(characteristic);
        }
    }

    /**
     * UTF-8 is always supported on Java platforms, so the catch is never reached in practice; a
     * null value would throw before encoding.
     */
    private void writeStringValue(BluetoothGattCharacteristic characteristic, String value) {
        try {
            writeBytes(characteristic, value.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * Sets the payload on the shared characteristic object before writing. The COMMAND_UUID branch
     * relies on this when it reads getValue back after the write completes.
     */
    private void writeBytes(BluetoothGattCharacteristic characteristic, byte[] payload) {
        if (this.bleService != null && characteristic != null) {
            characteristic.setValue(payload);
            // Value 2 is BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, a write with response, so
            // the service can broadcast a completion for each write.
            characteristic.setWriteType(2);
            this.bleService.writeCharacteristic(characteristic);
        }
    }

    /**
     * Cancels the timeout so a failure reported by the device is not overwritten by STATE_TIMEOUT
     * later.
     */
    private void exception() {
        this.handler.removeCallbacks(this.timeoutRunnable);
        this.connectState = STATE_FAILED;
    }

    private void success() {
        this.handler.removeCallbacks(this.timeoutRunnable);
        this.connectState = STATE_SUCCESS;
    }

    /**
     * Stops polling but leaves the timeout state for showResult, which the caller triggers
     * directly or through the FINISH write.
     */
    private void timeout() {
        this.handler.removeCallbacks(this.retryRunnable);
        this.connectState = STATE_TIMEOUT;
    }

    /**
     * STATE_NONE does nothing, so an early call leaves the loading view running.
     */
    private void showResult() {
        switch (this.connectState) {
            case STATE_SUCCESS:
                // The success view appears, and the service is released, only after
                // DISCONNECT_DELAY_MS (5 seconds), giving the FINISH command time to reach the
                // device.
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.showSuccess();
                        unbindBleService();
                    }
                }, DISCONNECT_DELAY_MS);
                return;
            case STATE_FAILED:
            case STATE_TIMEOUT:
                // Failure and timeout share the same view, and the text comes from failReason when
                // set.
                this.loadingView.showFail();
                unbindBleService();
                return;
            default:
                return;
        }
    }

    /**
     * Resets the state, binds the service and arms the 100-second timeout; the actual connect
     * happens in onServiceConnected.
     */
    private void connectingWifi() {
        this.connectState = STATE_NONE;
        bindService(new Intent(this, BluetoothLeService.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
        // Set right after the bind request without checking its result, so unbindBleService will
        // always try to unbind.
        this.serviceBound = true;
        // The timer counts from the bind request, so service start-up, discovery and the device's
        // join time all fall within CONNECT_TIMEOUT_MS.
        this.handler.postDelayed(this.timeoutRunnable, CONNECT_TIMEOUT_MS);
        this.loadingView.start();
        this.resultText.setText(R.string.device_is_connecting_wifi);
        this.startButton.setVisibility(View.GONE);
    }

    private void unregisterGattReceiver() {
        unregisterReceiver(this.gattReceiver);
    }

    /**
     * Places a 16-bit value in the standard Bluetooth base UUID; for example 1 gives
     * 00000001-0000-1000-8000-00805f9b34fb. Returns null if parsing fails.
     */
    public static UUID uuidFromShort(int uuid16) {
        try {
            return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", new Object[]{Integer.valueOf(uuid16)}));
        } catch (Exception e) {
            return null;
        }
    }

    private void registerGattReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_CHARACTERISTIC_WRITE");
        // From API 33 a receiver flag is passed. Value 4 is Context.RECEIVER_NOT_EXPORTED, so only
        // broadcasts from this app are received.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(this.gattReceiver, intentFilter, RECEIVER_FLAG_NOT_EXPORTED);
        } else {
            registerReceiver(this.gattReceiver, intentFilter);
        }
    }

    /**
     * Used after an outcome; the FINISH write's completion broadcast then calls showResult.
     */
    private void writeDoneCommand() {
        writeBytes(this.commandCharacteristic, new byte[]{CMD_FINISH});
    }
}
