/*
 * Tracks whether a headset is connected, wired or Bluetooth, and reports each change to a listener
 * that is held only weakly. register adds this receiver for two broadcasts: the wired plug action
 * and the Bluetooth headset connection-state action. The last known state is kept in
 * headsetPlugged. onReceive unregisters the receiver once the listener has been collected, so a
 * caller must keep its own strong reference to the listener for as long as it wants events.
 */
package com.iflytek.hi_panda_parent.ui.call;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

/**
 * 耳机插拔监听
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {

    /**
     * 耳机是否插入
     */
    public boolean headsetPlugged;
    /**
     * Guards against registering twice and against unregistering a receiver that was never added.
     */
    public boolean registered         = false;
    private WeakReference<HeadsetListener> listenerRef;

    public HeadsetListener getListener() {
        return listenerRef == null ? null : listenerRef.get();
    }

    public void setListener(HeadsetListener listener) {
        this.listenerRef = listener == null ? null : new WeakReference<>(listener);
    }

    public void register(Context context) {
        if (!registered) {
            context.registerReceiver(this, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
            context.registerReceiver(this, new IntentFilter("android.bluetooth.headset.profile.action" +
                                                                    ".CONNECTION_STATE_CHANGED"));
            registered = true;
        }
    }

    public void unregister(Context context) {
        if (registered) {
            try {
                // One call removes this receiver from both filters added in register.
                context.unregisterReceiver(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        HeadsetListener listener = getListener();
        if (listener == null) {
            unregister(context);
            return;
        }

        if (TextUtils.equals(intent.getAction(), Intent.ACTION_HEADSET_PLUG)) {
            if (intent.hasExtra("state")) {
                // A state of 0 means unplugged and 1 means plugged; any other value keeps the
                // previous flag, but the listener is still called with it.
                if (intent.getIntExtra("state", 0) == 0) {
                    headsetPlugged = false;
                } else if (intent.getIntExtra("state", 0) == 1) {
                    headsetPlugged = true;
                }
                listener.onHeadsetStateChanged(headsetPlugged);
            }
        } else if (TextUtils.equals(intent.getAction(), "android.bluetooth.headset.profile.action" +
                ".CONNECTION_STATE_CHANGED")) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // The current profile state is queried from the adapter instead of read from the
            // intent; connecting or disconnecting states leave the flag unchanged but still
            // notify.
            if (bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) ==
                    BluetoothProfile.STATE_DISCONNECTED) {
                headsetPlugged = false;
            } else if (BluetoothProfile.STATE_CONNECTED == bluetoothAdapter.getProfileConnectionState
                    (BluetoothProfile.HEADSET)) {
                headsetPlugged = true;
            }
            listener.onHeadsetStateChanged(headsetPlugged);
        }
    }

    public interface HeadsetListener {
        public void onHeadsetStateChanged(boolean plugged);
    }
}
