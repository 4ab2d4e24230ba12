/*
 * Handles push callbacks for calls. A registration result hands the token to JustalkPushHelper,
 * and a pass-through message that looks like a call invite wakes the call client. The message must
 * come from push type 1 or 2 and parse as JSON with calltype, caller and callid keys. If push
 * invites are not ready, the call layer is initialised through AppController instead and the
 * message itself goes no further.
 */
package com.iflytek.hi_panda_parent.controller.call;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.justalk.cloud.lemon.MtcApi;
import com.justalk.cloud.lemon.MtcCli;
import com.justalk.cloud.lemon.MtcProvDb;
import com.justalk.cloud.lemon.MtcUtil;
import com.obsalin.android.push.PushReceiver;
import com.obsalin.android.push.PushType;

import com.iflytek.hi_panda_parent.utility.gson.JsonBuilder;

public class JustalkPushReceiver extends PushReceiver {

    private static final String TAG = "Myjustalk";

    /**
     * {@link PushReceiver#onReceivePassThroughMessage(Context, int, String, String)}
     */
    @Override
    protected void onReceivePassThroughMessage(final Context context, int pushType, String pushChannel, String message) {
        Log.d(TAG, "onReceiverPassThroughMessage, " + message);
        // 1: HMS推送, 2: 小米推送
        if (pushType != 1 && pushType != 2) {
            Log.d(TAG, "wrong push type, return");
            return;
        }

        // 检测消息格式是否匹配
        Gson gson = new JsonBuilder().create();
        boolean match = false;
        // Any parse failure, including non-JSON text, leaves match false; a null parse result also
        // lands here, because json.get then throws.
        try {
            JsonObject json = gson.fromJson(message, JsonObject.class);
            // Only the presence of each key is checked; a key whose value is JSON null still
            // counts, since get returns null only for an absent key.
            if (json.get("calltype") != null
                    && json.get("caller") != null
                    && json.get("callid") != null) {
                match = true;
            }
        } catch (Exception e) {
        }

        if (!match) {
            Log.d(TAG, "not match, return");
            return;
        }

        // 推送邀请未就绪时先初始化
        if (!JustalkPushHelper.isInviteReady()) {
            Log.d(TAG, "not registered, init justalk");
            // Nothing more is done with this push after the initialisation.
            AppController.getInstance().getCallController().initJustalk();
            Log.d(TAG, "not registered, init done");
            return;
        }

        String tag = pushType == 1 ? "HMSPUSH" : "MIPUSH";
        MtcUtil.Mtc_AnyLogInfoStr(tag, "onReceiveMessage");
        if (JustalkPushHelper.isInviteReady()) {
            PushWakeLock.acquire(context, 180000L);

            // A client state of 2 leads to Mtc_CliRefresh; any other state tries a login with the
            // current profile user and null as the second argument.
            int cliSta = MtcCli.Mtc_CliGetState();
            if (cliSta == 2) {
                MtcUtil.Mtc_AnyLogInfoStr(tag, "Mtc_CliRefresh");
                MtcCli.Mtc_CliRefresh();
            } else {
                MtcUtil.Mtc_AnyLogInfoStr(tag, "login");
                String user = MtcProvDb.Mtc_ProvDbGetCurProfUser();
                // No login is attempted when the stored profile has no user, and a false return
                // from MtcApi.login is not logged.
                if (!TextUtils.isEmpty(user)) {
                    if (MtcApi.login(user, null)) {
                        MtcUtil.Mtc_AnyLogInfoStr(tag, "recv push and logining");
                    }
                }
            }
        }
    }

    /**
     * {@link PushReceiver#onRegisterResult(Context, int, String)}
     */
    @Override
    protected void onRegisterResult(Context context, @PushType int pushType, @NonNull String regId) {
        // The registration id goes to the helper for the matching service; any other push type is
        // ignored.
        if (pushType == 1) {
            JustalkPushHelper.setHmsPushToken(context, regId);
        } else if (pushType == 2) {
            JustalkPushHelper.setMiPushRegId(context, regId);
        }
    }

    /**
     * {@link PushReceiver#onUnRegisterResult(Context, int)}
     */
    @Override
    protected void onUnRegisterResult(Context context, @PushType int pushType) {

    }

    /**
     * {@link PushReceiver#onNotificationMessageArrived(Context, int, String, String)}
     */
    @Override
    protected void onNotificationMessageArrived(Context context, int pushType, String messageId, String message) {
    }

    /**
     * {@link PushReceiver#onNotificationMessageClicked(Context, int, String, String)}
     */
    @Override
    protected void onNotificationMessageClicked(Context context, int pushType, String messageId, String message) {
    }

}
