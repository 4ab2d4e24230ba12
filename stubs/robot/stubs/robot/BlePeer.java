/*
 * Stand-in for the robot during Bluetooth LE Wi-Fi setup (ui.device.wifi.BluetoothLeService and the screens
 * that bind it): the device advertising as "TY_<type><last 4 hex of its id>" with the GATT service 0x2B00.
 * It lives in Robolectric's Bluetooth shadows: publish() registers it with the default adapter so that a GATT
 * connection to its address reaches it, advertise() hands it to every running LE scan.
 *   0x2B01 notify    read   -> the 8 raw bytes of the 16-hex-digit device id
 *   0x2B02 name      write  <- the network name (UTF-8)
 *   0x2B03 password  write  <- the password (UTF-8)
 *   0x2B04 status    write  <- 1 start joining, 3 status request (ends the setup)
 *   0x2B05 error     read   -> 0 idle; after start 2 joined, or 3 and the error code (3: wrong password)
 * Credentials join when no networks were given, or when name and password match one given with network().
 * It is also the toy of the remote control screen (ui.device.DeviceBluetoothLeControlActivity, ui.device.ble):
 * the GATT service 0x2C00 with 0x2C01 notify, 0x2C02 control frames (write, kept in getFrames()), 0x2C03 control.
 */
package stubs.robot;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

public class BlePeer {

    /** The error code the device reports for a password that does not match the network. */
    public static final int ERROR_PASSWORD = 3;

    private final String deviceId;
    private final String address;
    private final Map<String, String> networks = new HashMap<>();

    private final BluetoothGattService service = new BluetoothGattService(uuid(0x2b00), BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic notify = characteristic(0x2b01, BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
    private final BluetoothGattCharacteristic name = characteristic(0x2b02, BluetoothGattCharacteristic.PROPERTY_WRITE);
    private final BluetoothGattCharacteristic password = characteristic(0x2b03, BluetoothGattCharacteristic.PROPERTY_WRITE);
    private final BluetoothGattCharacteristic status = characteristic(0x2b04, BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE);
    private final BluetoothGattCharacteristic error = characteristic(0x2b05, BluetoothGattCharacteristic.PROPERTY_READ);

    private final BluetoothGattService control = new BluetoothGattService(uuid(0x2c00), BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic controlNotify = characteristic(control, 0x2c01, BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
    private final BluetoothGattCharacteristic controlFrame = characteristic(control, 0x2c02, BluetoothGattCharacteristic.PROPERTY_WRITE);
    private final BluetoothGattCharacteristic controlCommand = characteristic(control, 0x2c03, BluetoothGattCharacteristic.PROPERTY_WRITE);
    private final List<byte[]> frames = new CopyOnWriteArrayList<>();
    private volatile BluetoothGatt gatt;

    // ~ what the device has been told
    private volatile String configName;
    private volatile String configPassword;
    private volatile boolean joined;

    /** deviceId: 16 hex digits, the first 4 the device type. */
    public BlePeer(String deviceId) {
        if (deviceId == null || !deviceId.matches("[0-9a-fA-F]{16}")) {
            throw new IllegalArgumentException("device id must be 16 hex digits: " + deviceId);
        }
        this.deviceId = deviceId.toUpperCase();
        StringBuilder mac = new StringBuilder("C0");
        for (int i = 6; i < 16; i += 2) {
            mac.append(':').append(this.deviceId, i, i + 2);
        }
        this.address = mac.toString();
        byte[] id = new byte[8];
        for (int i = 0; i < 8; i++) {
            id[i] = (byte) Integer.parseInt(this.deviceId.substring(i * 2, i * 2 + 2), 16);
        }
        notify.setValue(id);
        error.setValue(new byte[]{0});
    }

    /** A network within the device's reach; once one is given, only known credentials join. */
    public BlePeer network(String ssid, String password) {
        networks.put(ssid, password);
        return this;
    }

    /** Makes the device reachable by address through the default adapter (GATT connections land here). */
    public BlePeer publish() {
        BluetoothDevice device = device();
        shadowOf(device).setName(getName());
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).addDiscoverableService(control);
            shadowOf(gatt).setGattCallback(answer(app));
            shadowOf(gatt).notifyConnection(address);
            this.gatt = gatt;
        });
        return this;
    }

    /** One advertisement, heard by every LE scan running on the default adapter. */
    public void advertise() {
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            scan.onLeScan(device(), -50, new byte[0]);
        }
    }

    /** The device drops the connection (switched off, out of reach). */
    public void dropConnection() {
        shadowOf(gatt).notifyDisconnection(address);
    }

    private BluetoothDevice device() {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    }

    /** The app's callback, with the device acting on each write before the app hears it completed. */
    private BluetoothGattCallback answer(final BluetoothGattCallback app) {
        return new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int state, int newState) {
                app.onConnectionStateChange(gatt, state, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int state) {
                app.onServicesDiscovered(gatt, state);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int state) {
                app.onCharacteristicRead(gatt, characteristic, state);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int state) {
                received(characteristic);
                app.onCharacteristicWrite(gatt, characteristic, state);
            }
        };
    }

    private void received(BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        if (characteristic == controlFrame) {
            frames.add(value.clone());
        } else if (characteristic == name) {
            configName = new String(value, StandardCharsets.UTF_8);
        } else if (characteristic == password) {
            configPassword = new String(value, StandardCharsets.UTF_8);
        } else if (characteristic == status && value.length > 0 && value[0] == 1) {
            joined = networks.isEmpty() || (networks.containsKey(configName) && networks.get(configName).equals(configPassword));
            error.setValue(joined ? new byte[]{2} : new byte[]{3, ERROR_PASSWORD});
        }
    }

    private BluetoothGattCharacteristic characteristic(int uuid16, int properties) {
        return characteristic(service, uuid16, properties);
    }

    private static BluetoothGattCharacteristic characteristic(BluetoothGattService service, int uuid16, int properties) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid(uuid16), properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(characteristic);
        return characteristic;
    }

    private static UUID uuid(int uuid16) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", uuid16));
    }

    /** The advertised name: "TY_", the device type and the last 4 hex digits of the id. */
    public String getName() {
        return "TY_" + deviceId.substring(0, 4) + deviceId.substring(12);
    }

    public String getAddress() {
        return address;
    }

    public String getConfigName() {
        return configName;
    }

    public String getConfigPassword() {
        return configPassword;
    }

    public boolean isJoined() {
        return joined;
    }

    /** The control frames written to 0x2C02, oldest first. */
    public List<byte[]> getFrames() {
        return frames;
    }
}
