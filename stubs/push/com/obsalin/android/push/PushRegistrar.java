// Stand-in for the vendor push aggregator (com.obsalin.android.push). No vendor service is
// reached: registering picks the channel for this phone (HMS on Huawei/Honor, else Mi push),
// keeps one generated device id per channel in the app's preferences and hands it to the app's
// PushReceivers as the registration result.
package com.obsalin.android.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

public class PushRegistrar {

    private static final String PREFS_NAME = "push_stand_in";

    /** 按本机选择推送通道, 然后注册 */
    public static void register(Context context, String hmsAppId, String miAppId, String miAppKey) {
        prefs(context).edit().putString("hms_app_id", hmsAppId).putString("mi_app_id", miAppId)
                .putString("mi_app_key", miAppKey).apply();
        if (getPushType(context) == 1) {
            registerHmsPush(context, hmsAppId);
        } else {
            registerMiPush(context, miAppId, miAppKey);
        }
    }

    /** 本机使用的推送通道: 1 HMS, 2 小米 */
    @PushType
    public static int getPushType(Context context) {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toUpperCase();
        return maker.contains("HUAWEI") || maker.contains("HONOR") ? 1 : 2;
    }

    public static PushConfig getPushConfig(Context context) {
        return new PushConfig(prefs(context).getString("hms_app_id", ""));
    }

    public static void registerHmsPush(Context context, String hmsAppId) {
        prefs(context).edit().putString("hms_app_id", hmsAppId).apply();
        sendRegId(context, 1);
    }

    public static void registerMiPush(Context context, String miAppId, String miAppKey) {
        prefs(context).edit().putString("mi_app_id", miAppId).putString("mi_app_key", miAppKey).apply();
        sendRegId(context, 2);
    }

    /** The device id of a channel is made once and kept, as a vendor keeps a phone's token. */
    private static void sendRegId(Context context, int pushType) {
        String key = "reg_id_" + pushType;
        String regId = prefs(context).getString(key, null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString(key, regId).apply();
        }
        context.sendBroadcast(PushReceiver.newIntent(context, PushReceiver.ACTION_REGISTER, pushType)
                .putExtra(PushReceiver.EXTRA_REG_ID, regId));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
