// Stand-in for the Justalk media framework (zmf): the observer list. The stand-in media sends one
// notification of its own: 26 (render received) when a call's video is added to a render, as the
// stand-in peer's blank frames arrive at once.
package com.justalk.cloud.zmf;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.concurrent.CopyOnWriteArrayList;

public class Zmf {

    private static final CopyOnWriteArrayList<ZmfObserver> observers = new CopyOnWriteArrayList<>();

    public static void addObserver(ZmfObserver observer) {
        observers.addIfAbsent(observer);
    }

    public static void removeObserver(ZmfObserver observer) {
        observers.remove(observer);
    }

    static void notifyObservers(final int type, final JSONObject data) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (ZmfObserver observer : observers) {
                observer.handleNotification(type, data);
            }
        });
    }
}
