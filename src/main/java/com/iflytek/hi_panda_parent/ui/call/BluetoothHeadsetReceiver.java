/*
 * Tracks whether a headset is connected and reports each change to a listener, covering both wired
 * plug events and Bluetooth headset connection changes. The last known state is kept in isPlugged
 * and passed to HeadsetStateListener.onHeadsetChanged. The listener is held only weakly, and once
 * it has been collected the next broadcast unregisters the receiver. The registered flag lets
 * register and unregister be called repeatedly without registering twice or unregistering twice.
 */
package com.iflytek.hi_panda_parent.ui.call;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

/**
 * Title:  监听蓝牙耳机/电话线耳机插拔的Receiver
 */

public class BluetoothHeadsetReceiver extends BroadcastReceiver {
    public boolean isPlugged;
    public boolean registered = false;
    /**
     * Weak so this receiver does not keep a screen or other listener alive after it is gone;
     * getListener returns null once it is collected.
     */
    private  WeakReference<HeadsetStateListener> listenerRef;
    public void setListener(HeadsetStateListener listener) {
        listenerRef = listener == null? null: new WeakReference<>(listener);
    }

    public HeadsetStateListener getListener() {
        return listenerRef == null? null: listenerRef.get();
    }

    /**
     * Both filters register the same instance, so onReceive tells them apart by action.
     */
    public void register(Context context) {
        if (!registered) {
            context.registerReceiver(this, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
            context.registerReceiver(this, new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));
            registered = true;
        }
    }

    public void unregister(Context context) {
        if (registered) {
            try {
                // One call removes this receiver for both filters; the flag is cleared even if the
                // platform throws, so a later register starts fresh.
                context.unregisterReceiver(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        HeadsetStateListener listener = getListener();
        if (listener == null) {
            unregister(context);
            return;
        }
        String action = intent.getAction();

        // Wired events read the "state" extra, where 0 means unplugged and 1 plugged; any other
        // value keeps the previous isPlugged but still notifies.
        if (TextUtils.equals(action, Intent.ACTION_HEADSET_PLUG)) {
            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 0) {
                    isPlugged = false;
                } else if (intent.getIntExtra("state", 0) == 1) {
                    isPlugged = true;
                }
                listener.onHeadsetChanged(isPlugged);
            }
        } else if (TextUtils.equals(action, BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
            // The state is read from the adapter rather than from the intent, so connecting or
            // disconnecting states keep the last value and still notify.
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            //0为断开状态  2 为连接状态
            if (adapter.getProfileConnectionState(BluetoothHeadset.HEADSET) == 0) {
                isPlugged = false;
            } else if (BluetoothHeadset.STATE_CONNECTED == adapter.getProfileConnectionState(BluetoothHeadset.HEADSET)) {
                isPlugged = true;
            }
            listener.onHeadsetChanged(isPlugged);
        }
    }

    public interface HeadsetStateListener {
        void onHeadsetChanged(boolean isPlugged);
    }
}
