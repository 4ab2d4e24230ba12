/*
 * Bound service that holds at most one GATT connection and its address, and uses it to connect to
 * a device, discover its services and read or write characteristics. initialize must succeed
 * first, because connect, read and write return early while the adapter is null. GATT callbacks
 * broadcast right away without posting to a handler, and reads, notifications and writes carry the
 * characteristic UUID and value. Unbinding closes the GATT.
 */
package com.iflytek.hi_panda_parent.ui.device.wifi;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.iflytek.hi_panda_parent.utility.DebugLog;

import java.util.List;

/**
 * 蓝牙配网用的BLE服务: 连接一台设备的GATT, 读写特征值.
 * 连接、服务发现、读到的数据和写完成都以本应用内的广播通知绑定的界面.
 */
public class BluetoothLeService extends Service {
    private static final String TAG = "BluetoothLeService";

    public static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    public static final String ACTION_CHARACTERISTIC_WRITE = "com.example.bluetooth.le.ACTION_CHARACTERISTIC_WRITE";
    public static final String CHARACTERISTIC_UUID = "com.example.bluetooth.le.CHARACTERISTIC_UUID";
    public static final String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";

    private final IBinder binder = new LocalBinder();
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Paired with deviceAddress: connect sets both and close clears both.
     */
    private BluetoothGatt bluetoothGatt;
    private String deviceAddress;

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // The status argument is not checked; only newState decides which broadcast goes out.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcastUpdate(ACTION_GATT_CONNECTED);
                // 连接上后发现服务, 结果在onServicesDiscovered中广播
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                broadcastUpdate(ACTION_GATT_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
            } else {
                // Failure is only logged, so a bound screen waiting for
                // ACTION_GATT_SERVICES_DISCOVERED gets no broadcast.
                DebugLog.debug(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Failed reads send nothing.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications use the same action as reads, so a receiver can tell them apart only
            // by the UUID extra.
            broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_CHARACTERISTIC_WRITE, characteristic);
            } else {
                // A failed write is only logged and no broadcast follows.
                DebugLog.debug(TAG, "onCharacteristicWrite failed: " + status);
            }
        }
    };

    private void broadcastUpdate(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void broadcastUpdate(String action, BluetoothGattCharacteristic characteristic) {
        Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        // The UUID goes in as a Serializable extra and the value as a byte array, taken at the
        // moment of the callback.
        intent.putExtra(CHARACTERISTIC_UUID, characteristic.getUuid());
        intent.putExtra(EXTRA_DATA, characteristic.getValue());
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // 界面解绑时断开并释放GATT
        close();
        return super.onUnbind(intent);
    }

    /**
     * 取得蓝牙适配器
     *
     * @return 设备不支持蓝牙时返回false
     */
    public boolean initialize() {
        // The adapter is fetched once and later calls reuse it; the method returns false when
        // there is no manager or no adapter.
        if (bluetoothAdapter == null) {
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                DebugLog.debug(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        return bluetoothAdapter != null;
    }

    /**
     * 连接指定地址的设备, 同一地址已有连接时重连
     */
    public boolean connect(String address) {
        if (bluetoothAdapter == null || address == null) {
            DebugLog.debug(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        try {
            // With the same address and a GATT still held, the GATT is reused and the stack's
            // answer from connect is returned instead of true.
            if (address.equals(deviceAddress) && bluetoothGatt != null) {
                return bluetoothGatt.connect();
            }
            // getRemoteDevice throws IllegalArgumentException for a malformed address; the catch
            // below turns that into false.
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
            // Any GATT for another address is released before the new one is created, so only one
            // is ever held.
            close();
            bluetoothGatt = device.connectGatt(this, false, gattCallback);
            deviceAddress = address;
            // true only means the attempt started; the outcome arrives as ACTION_GATT_CONNECTED or
            // ACTION_GATT_DISCONNECTED.
            return true;
        } catch (IllegalArgumentException | SecurityException e) {
            DebugLog.debug(TAG, "connect failed: " + e.getMessage());
            return false;
        }
    }

    public void disconnect() {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            return;
        }
        try {
            // Only drops the link and keeps the GATT and address, so connect with the same address
            // reuses them; close releases them.
            bluetoothGatt.disconnect();
        } catch (SecurityException e) {
            DebugLog.debug(TAG, "disconnect failed: " + e.getMessage());
        }
    }

    public void close() {
        if (bluetoothGatt == null) {
            return;
        }
        try {
            bluetoothGatt.close();
        } catch (SecurityException e) {
            DebugLog.debug(TAG, "close failed: " + e.getMessage());
        }
        bluetoothGatt = null;
        // Clearing the address makes the next connect build a new GATT, even for the same device.
        deviceAddress = null;
    }

    /**
     * 读特征值, 结果以ACTION_DATA_AVAILABLE广播
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            return;
        }
        try {
            // The boolean result is ignored, so a read that does not start produces no broadcast.
            bluetoothGatt.readCharacteristic(characteristic);
        } catch (SecurityException e) {
            DebugLog.debug(TAG, "readCharacteristic failed: " + e.getMessage());
        }
    }

    /**
     * 写特征值(值和写类型由调用方设好), 完成后以ACTION_CHARACTERISTIC_WRITE广播
     */
    public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            return;
        }
        try {
            // The boolean result is ignored, so a write that does not start produces no broadcast,
            // just like one that fails.
            bluetoothGatt.writeCharacteristic(characteristic);
        } catch (SecurityException e) {
            DebugLog.debug(TAG, "writeCharacteristic failed: " + e.getMessage());
        }
    }

    /**
     * 已连接设备的GATT服务, 应在ACTION_GATT_SERVICES_DISCOVERED之后调用
     */
    public List<BluetoothGattService> getSupportedGattServices() {
        if (bluetoothGatt == null) {
            // null before any connect or after close; otherwise it holds the services the stack
            // has discovered.
            return null;
        }
        return bluetoothGatt.getServices();
    }
}
