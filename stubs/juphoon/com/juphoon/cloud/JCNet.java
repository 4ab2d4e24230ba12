// Stand-in for the Juphoon cloud SDK: network watch. The stand-in network never changes, so no
// event is sent.
package com.juphoon.cloud;

import java.util.concurrent.CopyOnWriteArrayList;

public class JCNet {

    private static final JCNet instance = new JCNet();
    private final CopyOnWriteArrayList<JCNetCallback> callbacks = new CopyOnWriteArrayList<>();

    public static JCNet getInstance() {
        return instance;
    }

    public void addCallback(JCNetCallback callback) {
        callbacks.addIfAbsent(callback);
    }
}
