// Stand-in for the Justalk media framework (zmf): the observer list. The stand-in media sends no
// notifications of its own.
package com.justalk.cloud.zmf;

import java.util.concurrent.CopyOnWriteArrayList;

public class Zmf {

    private static final CopyOnWriteArrayList<ZmfObserver> observers = new CopyOnWriteArrayList<>();

    public static void addObserver(ZmfObserver observer) {
        observers.addIfAbsent(observer);
    }

    public static void removeObserver(ZmfObserver observer) {
        observers.remove(observer);
    }
}
