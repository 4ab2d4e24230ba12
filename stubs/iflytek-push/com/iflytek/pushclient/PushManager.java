// Stand-in for the iFlytek push client (com.iflytek.pushclient). Starting work binds at once,
// without a push server: the device id is generated once, kept in the app's preferences and
// handed to the app's PushReceiver as the bind result.
package com.iflytek.pushclient;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final String PREFS_NAME = "iflytek_push_stand_in";

    public static void startWork(Context context, String appId) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String did = sp.getString("did", null);
        if (did == null) {
            did = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("did", did).apply();
        }
        context.sendBroadcast(new Intent(PushReceiver.ACTION_BIND).setPackage(context.getPackageName())
                .putExtra(PushReceiver.EXTRA_DID, did).putExtra(PushReceiver.EXTRA_APP_ID, appId));
    }
}
