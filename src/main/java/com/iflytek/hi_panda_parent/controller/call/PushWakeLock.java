package com.iflytek.hi_panda_parent.controller.call;

import android.content.Context;
import android.os.PowerManager;

/**
 * 收到通话推送后短时保持CPU唤醒, 让通话客户端有时间重新连上
 */
public class PushWakeLock {

    private static PowerManager.WakeLock wakeLock;

    /**
     * One lock is shared by every push; a new acquire restarts the timeout instead of stacking.
     */
    public static synchronized void acquire(Context context, long timeoutMillis) {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "hi_panda_parent:call_push");
            wakeLock.setReferenceCounted(false);
        }
        wakeLock.acquire(timeoutMillis);
    }
}
