/*
 * Holds one scanned BLE device with its GATT handle, a display name and its connection state.
 * BluetoothLeService in this package sets the GATT and the state, and the UI reads them. The prior
 * state is kept so listeners can tell how a device reached its current state.
 */
package com.iflytek.hi_panda_parent.ui.device.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

/**
 * 扫描到的一台BLE设备及其连接. 每个地址只有一个实例, 由BluetoothLeService持有.
 * 状态: 0 未连接过, 1 连接中, 2 已连接, 3 断开中, 4 已断开(连接失败或连接后断开)
 */
public class BluetoothDeviceWrapper {
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_DISCONNECTING = 3;
    public static final int STATE_DISCONNECTED = 4;

    private final BluetoothDevice device;
    private BluetoothGatt gatt;
    private String name;
    private int state = STATE_NONE;
    private int previousState = STATE_NONE;

    public BluetoothDeviceWrapper(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    void setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public int getPreviousState() {
        return previousState;
    }

    /**
     * 记下之前的状态, 界面据此区分连接失败(1->4)和连接后断开
     */
    void setState(int state) {
        // Setting the same state again is ignored, so previousState is not overwritten; for
        // example, CONNECTING followed by DISCONNECTED twice still leaves previousState at 1.
        if (this.state != state) {
            this.previousState = this.state;
            this.state = state;
        }
    }
}
