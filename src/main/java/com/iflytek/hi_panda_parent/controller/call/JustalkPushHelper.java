/*
 * Feeds push settings to MtcCli through Mtc_CliSetPushParm in two parts: each service's invite
 * payload and expiration, built by setupInvitePush, and the token or registration id that arrives
 * in setHmsPushToken or setMiPushRegId. Static state lets the two parts arrive in either order.
 * Invite settings are stored in per-service maps and sent at once only if a token was already
 * sent, and a token, once sent, is followed by the stored invite settings. Tokens are ignored
 * while inviteReady is false.
 */
package com.iflytek.hi_panda_parent.controller.call;

import android.content.Context;
import android.util.Log;

import com.justalk.cloud.lemon.MtcCli;
import com.obsalin.android.push.PushRegistrar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JustalkPushHelper {

    /**
     * Invite settings for each service, replayed after every token for that service; the fixed
     * Invite key means a later setup replaces the earlier JSON.
     */
    private static Map<String, String> hmsPushParams = new HashMap<>();
    private static Map<String, String> miPushParams = new HashMap<>();
    /**
     * Set once any token has been sent, and never cleared in this class.
     */
    private static boolean pushParamsSet = false;
    /**
     * Gate for accepting tokens. It is set by invite setup or a registerPush call that does not
     * throw, cleared by resetInviteReady, and read by JustalkPushReceiver.
     */
    private static boolean inviteReady = false;

    static boolean isInviteReady() {
        return inviteReady;
    }


    static void setHmsPushToken(Context context, String pushToken) {
        // Without inviteReady the token is dropped, not queued.
        if (inviteReady) {
            JSONObject param = new JSONObject();
            try {
                param.put("Notify.HMSPush.AppId", PushRegistrar.getPushConfig(context).getHmsAppId());
                param.put("Notify.HMSPush.Token", pushToken);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            String content = param.toString();
            Log.d("JustalkPush", "CliSetPushParm: " + content);
            MtcCli.Mtc_CliSetPushParm(content);
            // The token goes out first and every stored HMS invite setting follows it.
            pushParamsSet = true;
            for (Map.Entry<String, String> entry : hmsPushParams.entrySet()) {
                Log.d("JustalkPush", "CliSetPushParm: " + entry.getValue());
                MtcCli.Mtc_CliSetPushParm(entry.getValue());
            }
        }
    }

    static void setMiPushRegId(Context context, String regId) {
        if (inviteReady) {
            JSONObject param = new JSONObject();
            try {
                param.put("Notify.MiPush.AppId", context.getPackageName());
                param.put("Notify.MiPush.RegId", regId);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            String content = param.toString();
            Log.d("JustalkPush", "CliSetPushParm: " + content);
            MtcCli.Mtc_CliSetPushParm(content);
            pushParamsSet = true;
            for (Map.Entry<String, String> entry : miPushParams.entrySet()) {
                Log.d("JustalkPush", "CliSetPushParm: " + entry.getValue());
                MtcCli.Mtc_CliSetPushParm(entry.getValue());
            }
        }
    }

    static void setupInvitePush() {
        setupHmsInvite();
        setupMiInvite();
    }

    private static void setupHmsInvite() {
        // The product evaluates to 172800 and is sent as a string; the Mi setup uses "60".
        String expiration = String.valueOf(60 * 60 * 24 * 2);
        JSONObject param = new JSONObject();
        try {
            // The payload template carries the keys calltype, caller and callid, the same three
            // that JustalkPushReceiver requires in a pass-through message.
            param.put("Notify.HMSPush.Invite.Payload", "{\"calltype\":\"${MediaType}\",\"caller\":\"${Caller}\",\"callid\":\"${CallId}\"}");
            param.put("Notify.HMSPush.Invite.Expiration", expiration);
        } catch (Exception e) {
            return;
        }
        String content = param.toString();
        inviteReady = true;
        hmsPushParams.put("Invite", content);
        // Before any token has been sent, the setting is only stored, and the token setter replays
        // it later.
        if (pushParamsSet) {
            Log.d("JustalkPush", "CliSetPushParm: " + content);
            MtcCli.Mtc_CliSetPushParm(content);
        }
    }

    private static void setupMiInvite() {
        JSONObject param = new JSONObject();
        try {
            param.put("Notify.MiPush.Invite.Payload", "{\"calltype\":\"${MediaType}\",\"caller\":\"${Caller}\",\"callid\":\"${CallId}\"}");
            param.put("Notify.MiPush.Invite.Expiration", "60");
        } catch (Exception e) {
            return;
        }
        String content = param.toString();
        inviteReady = true;
        miPushParams.put("Invite", content);
        if (pushParamsSet) {
            Log.d("JustalkPush", "CliSetPushParm: " + content);
            MtcCli.Mtc_CliSetPushParm(content);
        }
    }

    public static void registerPush(Context context, String hmsAppId, String miAppId, String miAppKey) {
        try {
            // 1: HMS推送, 其他: 小米推送
            if (PushRegistrar.getPushType(context) == 1) {
                PushRegistrar.registerHmsPush(context, hmsAppId);
            } else {
                PushRegistrar.registerMiPush(context, miAppId, miAppKey);
            }
            // Reached only when registration does not throw; an IllegalStateException is swallowed
            // and leaves the flag as it was.
            inviteReady = true;
        } catch (IllegalStateException e) {
        }
    }

    public static void resetInviteReady(Context context) {
        // Only the flag is cleared; the stored invite settings and pushParamsSet stay, so later
        // tokens are dropped until setup or registration runs again.
        inviteReady = false;

    }
}
