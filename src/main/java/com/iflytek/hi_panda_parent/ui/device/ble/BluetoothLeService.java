/*
 * Bound service that runs timed LE scans, keeps one BluetoothDeviceWrapper per scanned address in
 * a map, and opens GATT connections to several of those devices at once. Scan and GATT callbacks
 * are posted to a handler created with the service before they touch the map or the wrappers. A
 * rescan or an unbind closes every GATT and empties the map. After that, any callback that still
 * arrives for a dropped device finds no wrapper and closes its GATT.
 */
package com.iflytek.hi_panda_parent.ui.device.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.iflytek.hi_panda_parent.utility.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * 蓝牙遥控用的BLE服务: 扫描设备, 同时连接多台设备并向其写入控制数据.
 * 扫描结果、连接状态和写入结果都以本应用内的广播通知界面, 广播带设备地址.
 */
public class BluetoothLeService extends Service {
    private static final String TAG = "BluetoothLeService";

    public static final String ACTION_BLUETOOTH_DEVICE_FOUND = "com.iflytek.hi_panda_parent.bluetooth.le.ACTION_BLUETOOTH_DEVICE_FOUND";
    public static final String ACTION_BLUETOOTH_DEVICES_CLEAR = "com.iflytek.hi_panda_parent.bluetooth.le.ACTION_BLUETOOTH_DEVICES_CLEAR";
    public static final String ACTION_BLUETOOTH_DEVICE_SCAN_FINISH = "com.iflytek.hi_panda_parent.bluetooth.le.ACTION_BLUETOOTH_DEVICE_SCAN_FINISH";
    public static final String ACTION_GATT_CONNECTION_STATE_CHANGED = "com.iflytek.hi_panda_parent.bluetooth.le.ACTION_GATT_CONNECTION_STATE_CHANGED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.iflytek.hi_panda_parent.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_CHARACTERISTIC_WRITE = "com.iflytek.hi_panda_parent.bluetooth.le.ACTION_CHARACTERISTIC_WRITE";
    public static final String ACTION_CHARACTERISTIC_WRITE_FAIL = "com.iflytek.hi_panda_parent.bluetooth.le.ACTION_CHARACTERISTIC_WRITE_FAIL";
    public static final String EXTRA_DEVICE_ADDRESS = "com.iflytek.hi_panda_parent.bluetooth.le.EXTRA_DEVICE_ADDRESS";

    // ~ getBluetoothState的取值
    public static final int BLUETOOTH_STATE_OK = 0;
    public static final int BLUETOOTH_STATE_NO_BLE = 1;
    public static final int BLUETOOTH_STATE_BLE_UNAVAILABLE = 2;
    public static final int BLUETOOTH_STATE_NO_MANAGER = 3;
    public static final int BLUETOOTH_STATE_NO_ADAPTER = 4;

    /**
     * 一次扫描的时长
     */
    private static final long SCAN_PERIOD_MS = 10000L;

    private final IBinder binder = new LocalBinder();
    /**
     * Bound to the looper of the thread that creates the service; every scan and GATT callback is
     * funneled through it, and it also runs the scan timeout.
     */
    private final Handler handler = new Handler();
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Set once in onCreate and raised to BLUETOOTH_STATE_BLE_UNAVAILABLE when a scan cannot start;
     * nothing resets it to BLUETOOTH_STATE_OK.
     */
    private int bluetoothState = BLUETOOTH_STATE_OK;
    private boolean scanning;
    /**
     * Keyed by device address; the scan callback fills it and only closeAll empties it.
     */
    private final HashMap<String, BluetoothDeviceWrapper> deviceWrappers = new HashMap<>();

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // 扫描回调不在主线程, 切回主线程再登记设备
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String address = device.getAddress();
                    // A repeat sighting keeps the existing wrapper, so its GATT and state survive,
                    // but ACTION_BLUETOOTH_DEVICE_FOUND is still sent on every onLeScan call.
                    if (!deviceWrappers.containsKey(address)) {
                        deviceWrappers.put(address, new BluetoothDeviceWrapper(device));
                    }
                    broadcastUpdate(ACTION_BLUETOOTH_DEVICE_FOUND, address);
                }
            });
        }
    };

    /**
     * Posted by scanDevices to end the scan after SCAN_PERIOD_MS; stopScan removes it so a stale
     * timeout cannot cut short a later scan.
     */
    private final Runnable stopScanRunnable = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, final int newState) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String address = gatt.getDevice().getAddress();
                    BluetoothDeviceWrapper wrapper = deviceWrappers.get(address);
                    // No wrapper means closeAll dropped this device after the connection began, so
                    // the orphaned GATT is closed instead of tracked.
                    if (wrapper == null) {
                        gatt.close();
                        return;
                    }
                    // The status argument is not checked and only newState decides; other states,
                    // such as connecting, change nothing but still broadcast.
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        wrapper.setState(BluetoothDeviceWrapper.STATE_CONNECTED);
                        // 连接上后发现服务, 发现完成另行广播
                        gatt.discoverServices();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        // The GATT is detached and closed here, so a later connect starts a fresh
                        // one.
                        wrapper.setState(BluetoothDeviceWrapper.STATE_DISCONNECTED);
                        wrapper.setGatt(null);
                        gatt.close();
                    }
                    broadcastUpdate(ACTION_GATT_CONNECTION_STATE_CHANGED, address);
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            // A failed discovery is only logged and nothing is broadcast, so the UI hears nothing
            // more for this device.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                DebugLog.debug(TAG, "onServicesDiscovered received: " + status);
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED, gatt.getDevice().getAddress());
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Success and failure use two actions, so a receiver tells them apart by
                    // action and picks the device by the address extra.
                    broadcastUpdate(status == BluetoothGatt.GATT_SUCCESS ? ACTION_CHARACTERISTIC_WRITE : ACTION_CHARACTERISTIC_WRITE_FAIL,
                            gatt.getDevice().getAddress());
                }
            });
        }
    };

    private void broadcastUpdate(String action) {
        Intent intent = new Intent(action);
        // setPackage limits delivery to receivers in this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void broadcastUpdate(String action, String address) {
        Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
        sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Each early return leaves bluetoothAdapter null, so isBluetoothEnabled is false and
        // scanDevices refuses to start.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            bluetoothState = BLUETOOTH_STATE_NO_BLE;
            return;
        }
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            bluetoothState = BLUETOOTH_STATE_NO_MANAGER;
            return;
        }
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            bluetoothState = BLUETOOTH_STATE_NO_ADAPTER;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // 界面退出时停止扫描并断开所有设备
        stopScan();
        closeAll();
        return super.onUnbind(intent);
    }

    /**
     * 0 可用; 1、2 不支持BLE; 3、4 不支持蓝牙
     */
    public int getBluetoothState() {
        return bluetoothState;
    }

    public boolean isBluetoothEnabled() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * 重新扫描: 断开并清空之前的设备, 扫描SCAN_PERIOD_MS后结束
     *
     * @return 扫描开始返回true
     */
    public boolean scanDevices() {
        if (!isBluetoothEnabled()) {
            return false;
        }
        // Order matters: the old scan and its timeout go first, then every GATT is closed and the
        // map cleared, and then ACTION_BLUETOOTH_DEVICES_CLEAR lets the UI empty its list before
        // new ACTION_BLUETOOTH_DEVICE_FOUND broadcasts arrive.
        stopScan();
        closeAll();
        broadcastUpdate(ACTION_BLUETOOTH_DEVICES_CLEAR);
        try {
            // startLeScan may return false, or throw SecurityException when permission is missing;
            // both paths leave scanning false.
            scanning = bluetoothAdapter.startLeScan(scanCallback);
        } catch (SecurityException e) {
            DebugLog.debug(TAG, "startLeScan failed: " + e.getMessage());
            scanning = false;
        }
        if (!scanning) {
            // Marks LE as unavailable for getBluetoothState; no timeout is posted because no scan
            // is running.
            bluetoothState = BLUETOOTH_STATE_BLE_UNAVAILABLE;
            return false;
        }
        handler.postDelayed(stopScanRunnable, SCAN_PERIOD_MS);
        return true;
    }

    private void stopScan() {
        // Cancelled before the scanning check, so a pending timeout is dropped even when no scan
        // is active.
        handler.removeCallbacks(stopScanRunnable);
        // ACTION_BLUETOOTH_DEVICE_SCAN_FINISH goes out only when a scan was actually running, so
        // repeated calls broadcast it once.
        if (!scanning) {
            return;
        }
        scanning = false;
        try {
            bluetoothAdapter.stopLeScan(scanCallback);
        } catch (SecurityException e) {
            DebugLog.debug(TAG, "stopLeScan failed: " + e.getMessage());
        }
        broadcastUpdate(ACTION_BLUETOOTH_DEVICE_SCAN_FINISH);
    }

    public BluetoothDeviceWrapper getDeviceWrapper(String address) {
        // Returns null for a null address or for one not seen in the current scan.
        if (address == null) {
            return null;
        }
        return deviceWrappers.get(address);
    }

    /**
     * 连接扫描到的设备, 结果以ACTION_GATT_CONNECTION_STATE_CHANGED广播
     */
    public boolean connect(String address) {
        BluetoothDeviceWrapper wrapper = getDeviceWrapper(address);
        // Only addresses found by the current scan can be connected; after a rescan, older
        // addresses return false.
        if (bluetoothAdapter == null || wrapper == null) {
            return false;
        }
        try {
            // Any earlier GATT for this device is closed first, so each wrapper owns at most one
            // connection.
            if (wrapper.getGatt() != null) {
                wrapper.getGatt().close();
            }
            // autoConnect false asks for a direct connection attempt rather than waiting in the
            // background for the device to appear.
            wrapper.setGatt(wrapper.getDevice().connectGatt(this, false, gattCallback));
        } catch (SecurityException e) {
            DebugLog.debug(TAG, "connect failed: " + e.getMessage());
            // No GATT was created, so the wrapper moves straight to STATE_DISCONNECTED and the UI
            // gets the same broadcast a failed connection would send.
            wrapper.setState(BluetoothDeviceWrapper.STATE_DISCONNECTED);
            broadcastUpdate(ACTION_GATT_CONNECTION_STATE_CHANGED, address);
            return false;
        }
        // Callbacks are posted to the handler, so when connect runs on the handler's thread the
        // CONNECTED update cannot run before STATE_CONNECTING is set here.
        wrapper.setState(BluetoothDeviceWrapper.STATE_CONNECTING);
        broadcastUpdate(ACTION_GATT_CONNECTION_STATE_CHANGED, address);
        return true;
    }

    public void disconnect(String address) {
        BluetoothDeviceWrapper wrapper = getDeviceWrapper(address);
        if (wrapper == null || wrapper.getGatt() == null) {
            return;
        }
        // No broadcast is sent here; STATE_DISCONNECTED, the GATT close and the broadcast follow
        // from onConnectionStateChange.
        wrapper.setState(BluetoothDeviceWrapper.STATE_DISCONNECTING);
        try {
            wrapper.getGatt().disconnect();
        } catch (SecurityException e) {
            DebugLog.debug(TAG, "disconnect failed: " + e.getMessage());
        }
    }

    /**
     * 写特征值(值和写类型由调用方设好), 结果以ACTION_CHARACTERISTIC_WRITE或ACTION_CHARACTERISTIC_WRITE_FAIL广播
     */
    public void writeCharacteristic(BluetoothDeviceWrapper wrapper, BluetoothGattCharacteristic characteristic) {
        boolean started = false;
        // started stays false for a null GATT or characteristic, a false return from the stack, or
        // an exception.
        if (wrapper != null && wrapper.getGatt() != null && characteristic != null) {
            try {
                started = wrapper.getGatt().writeCharacteristic(characteristic);
            } catch (SecurityException e) {
                DebugLog.debug(TAG, "writeCharacteristic failed: " + e.getMessage());
            }
        }
        // Every write that fails to start is reported as ACTION_CHARACTERISTIC_WRITE_FAIL, except
        // with a null wrapper, which has no address to send.
        if (!started && wrapper != null) {
            broadcastUpdate(ACTION_CHARACTERISTIC_WRITE_FAIL, wrapper.getDevice().getAddress());
        }
    }

    private void closeAll() {
        // Iterates over a copy of the values and closes each GATT without waiting for a disconnect
        // callback; if a callback still arrives afterwards, it finds no wrapper.
        for (BluetoothDeviceWrapper wrapper : new ArrayList<>(deviceWrappers.values())) {
            if (wrapper.getGatt() != null) {
                try {
                    wrapper.getGatt().close();
                } catch (SecurityException e) {
                    DebugLog.debug(TAG, "close failed: " + e.getMessage());
                }
                wrapper.setGatt(null);
            }
        }
        deviceWrappers.clear();
    }

    /**
     * 16位UUID展开为蓝牙基础UUID, 如0x2C00得到00002c00-0000-1000-8000-00805f9b34fb
     */
    public static UUID uuidFromShort(int uuid16) {
        // %08x zero-pads the value to eight hex digits; for example, 0x180F gives
        // 0000180f-0000-1000-8000-00805f9b34fb.
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", uuid16));
    }
}
