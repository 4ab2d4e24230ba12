/*
 * Turns push events from the push library into app actions. The arrival, pass-through and
 * registration callbacks ignore events from a channel other than the one PushRegistrar reports.
 * The arrival and pass-through callbacks parse the JSON body, unwrapping an inner "content" object
 * for channel types 1 and 2, and switch on push_type. Depending on the type, they refresh family,
 * device, task or message data, update unread counters, log out, or show a notification. Follow-up
 * work is queued as a CancellableTask on an OurRequest passed to a controller. The task re-checks
 * that the request finished with error code 0 and that the user is still logged in.
 */
package com.iflytek.hi_panda_parent.framework;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.controller.user.PushedMessage;
import com.iflytek.hi_panda_parent.framework.app_const.AppConstants2;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.home.MainActivity;
import com.iflytek.hi_panda_parent.ui.home.StartActivity;
import com.iflytek.hi_panda_parent.utility.DebugLog;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.NotificationUtil;
import com.obsalin.android.common.badge.BadgeUtil;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;
import com.obsalin.android.push.PushReceiver;
import com.obsalin.android.push.PushRegistrar;
import com.obsalin.android.push.PushType;

import java.util.ArrayList;

import json.GsonFactory;
import ZallaTix.prefs.PrefsHelper;

public class AppPushReceiver extends PushReceiver {
    private static final String TAG = "AppPush";

    /**
     * Plain-text variant: the content goes in the single collapsed text line instead of a
     * BigTextStyle.
     */
    private void showNotification(Context context, String channelId, String category,
                                  String title, CharSequence content, int notificationId, PendingIntent pendingIntent) {
        showNotificationWithStyle(context, channelId, category, title, content, notificationId, pendingIntent, false);
    }

    /**
     * Builds and posts one auto-cancelling notification on channelId, stamped with the current
     * time and using all default alerts. With bigStyle the content becomes expandable BigTextStyle
     * text; otherwise it is the single content line. Returns quietly when no NotificationManager
     * is available.
     */
    private void showNotificationWithStyle(Context context, String channelId, String category,
                                           String title, CharSequence content, int notificationId, PendingIntent pendingIntent, boolean bigStyle) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(title);
        if (bigStyle) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(content));
        } else {
            builder.setContentText(content);
        }
        builder.setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setOnlyAlertOnce(false)
                .setContentIntent(pendingIntent);
        // An empty category leaves the builder's category unset, which is how callers opt out.
        if (!TextUtils.isEmpty(category)) {
            builder.setCategory(category);
        }
        Notification notification = builder.build();
        // Passes a badge count of 1 with every notification, whatever was shown before.
        BadgeUtil.applyCount(context, notification, 1);
        // Notifications are keyed by the constant tag plus notificationId, so a later post with
        // the same id replaces the earlier one. The message path always uses 2007, so only the
        // latest pushed message stays visible.
        manager.notify(AppConstants2.XPUSH_NOTIFICATION_CHANNEL_ID, notificationId, notification);
    }

    /**
     * Linear search of the device controller's current list by device ID. Returns null for an
     * empty or null ID, or when no device matches.
     */
    private DeviceInfo2 findDevice(String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            for (DeviceInfo2 device : AppController.getInstance().getDeviceController().getDeviceList()) {
                if (deviceId.equals(device.getDeviceId())) {
                    return device;
                }
            }
        }
        return null;
    }

    /**
     * Reacts to the changed state keys of one device; most branches act only when that device is
     * the current one. The 3001_/3002 branch may append "3002" to keys, and the caller passes the
     * same list on to syncDeviceKeys.
     */
    private void handleKeyChanges(String deviceId, ArrayList<String> keys) {
        // Key 1603 on the current device sends a local broadcast; on any other device it is
        // ignored.
        if (keys.contains("1603") && deviceId.equals(AppController.getInstance().getDeviceController().getCurrentDeviceId())) {
            Intent intent = new Intent("BROADCAST_ACTION_DEVICE_PHONE_NUMBER_RESET");
            LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
        }
        // Every device with a 2901_ key is flagged, but messages are refetched only for the
        // current one.
        if (containsPrefix(keys, "2901_")) {
            AppController.getInstance().getDeviceController().setDeviceSmsUnread(deviceId, true);
            if (deviceId.equals(AppController.getInstance().getDeviceController().getCurrentDeviceId())) {
                AppController.getInstance().getDeviceController().loadDeviceInfo(new OurRequest());
            }
        }
        // Any 3001_ key or a plain 3002 key triggers a full history request for the current
        // device.
        if ((containsPrefix(keys, "3001_") || keys.contains("3002"))
                && deviceId.equals(AppController.getInstance().getDeviceController().getCurrentDeviceId())) {
            AppController.getInstance().getDeviceController().requestAllHistory(new OurRequest());
            // Guarded so the key is added at most once; the added entry reaches syncDeviceKeys
            // through the shared list.
            if (!keys.contains("3002")) {
                keys.add("3002");
            }
        }
        // 3701_ keys on the current device start a full sync.
        if (containsPrefix(keys, "3701_") && deviceId.equals(AppController.getInstance().getDeviceController().getCurrentDeviceId())) {
            AppController.getInstance().getDeviceController().syncAll(new OurRequest());
        }
    }

    /**
     * Returns true when at least one key starts with prefix. For example, ["2901_a"] with "2901_"
     * gives true, and an empty list gives false.
     */
    private boolean containsPrefix(ArrayList<String> keys, String prefix) {
        for (String key : keys) {
            if (key.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Refreshes all family data, then the queued task confirms the device is gone before clearing
     * its cache and telling the user. isForeground says whether the unbound device was the current
     * one. If so, every activity is closed and MainActivity restarts carrying the message;
     * otherwise the message is shown as a dialog on the top activity.
     */
    private void notifyDeviceUnbound(DeviceInfo2 device, boolean isForeground) {
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // The task acts only after a successful refresh; an unfinished request or a
                // non-zero error code drops the event.
                if (!productRequest.isFinished() || productRequest.errorCode != 0) {
                    return;
                }
                if (!AppController.getInstance().getUserController().isLoggedIn()) {
                    return;
                }
                // The device is still in the refreshed list, so it was not unbound.
                if (findDevice(device.getDeviceId()) != null) {
                    return;
                }
                String nickname = device.getBindNickname();
                String role = device.getBindRole();
                Context context = AppController.getInstance().getContext();
                String title = context.getString(R.string.hint);
                String content = String.format(context.getString(R.string.device_unbind_from_group), nickname, role);
                SpannableString spContent = new SpannableString(content);
                // Colours the first nickname-length characters, then the role-length characters
                // starting two after the nickname. For example, nickname "Ann" and role "Dad"
                // colour characters 0–3 and 5–8 of the formatted string.
                spContent.setSpan(new ForegroundColorSpan(AppController.getInstance().getThemeManager().getColor("text_color_label_1")),
                        0, nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spContent.setSpan(new ForegroundColorSpan(AppController.getInstance().getThemeManager().getColor("text_color_label_1")),
                        nickname.length() + 2, nickname.length() + 2 + role.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Runs in both branches, before the screen is restarted or the dialog shown.
                AppController.getInstance().getDeviceController().clearDeviceCache(context, device.getDeviceId());
                if (isForeground) {
                    // Every open activity is closed first; CLEAR_TOP and SINGLE_TOP route the
                    // intent to a single MainActivity instance.
                    ActivityStack.finishAll();
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("INTENT_KEY_MESSAGE", spContent);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                } else {
                    Activity activity = ActivityStack.getTopActivity();
                    // No dialog is shown when there is no live activity to host it, but the cache
                    // has already been cleared.
                    if (activity == null || activity.isDestroyed()) {
                        return;
                    }
                    DialogUtils.showMessage(activity, spContent);
                }
            }
        });
        AppController.getInstance().getFamilyController().refreshAllFamilyData(productRequest);
    }

    /**
     * Starts a family data refresh with no follow-up task; the result is not observed here.
     */
    private void requestRefresh() {
        OurRequest productRequest = new OurRequest();
        AppController.getInstance().getFamilyController().refreshAllFamilyData(productRequest);
    }

    /**
     * Fetches messages, then looks up msgId and acts only on a message whose status is 0. With
     * neNotification set (the caller passes it while the app is not in the foreground), a message
     * with a title becomes a system notification and is marked alerted. Otherwise a popup
     * broadcast goes out if the popup flag is 1 and the device keys include keyOfDevId. pushType
     * carries the channel type; 1 sets the recommendation category.
     */
    private void handleMessagePush(int msgId, PendingIntent intent, boolean neNotification, String keyOfDevId, int pushType) {
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (!productRequest.isFinished() || productRequest.errorCode != 0) {
                    return;
                }
                if (!AppController.getInstance().getUserController().isLoggedIn()) {
                    return;
                }
                Context context = AppController.getInstance().getContext();
                PushedMessage pm = AppController.getInstance().getUserController().findPushedMsgById(msgId);
                if (pm == null || pm.getStatus() != 0) {
                    return;
                }
                if (neNotification) {
                    // A message without a title is neither shown nor marked alerted.
                    if (!TextUtils.isEmpty(pm.getTitle())) {
                        String category = "";
                        if (pushType == 1) {
                            category = "CATEGORY_RECOMMENDATION";
                        }
                        showNotification(context, NotificationUtil.getPushChannelId(context), category,
                                pm.getTitle(), pm.getContent(), 2007, intent);
                        AppController.getInstance().getDataStore().markPushedMsgAlerted(msgId);
                    }
                } else if (pm.getPopupFlag() == 1 && pm.getDeviceKeys().contains(keyOfDevId)) {
                    Intent localIntent = new Intent();
                    localIntent.setAction("BROADCAST_ACTION_PUSHED_MSG_NEED_POPUP");
                    LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(localIntent);
                }
            }
        });
        AppController.getInstance().getUserController().requestMessages(productRequest);
    }

    /**
     * Same fetch and checks as handleMessagePush, but never posts a notification. In the
     * background the message is only marked alerted. In the foreground the popup broadcast is sent
     * under the same flag and device-key conditions.
     */
    private void handleMessageSilent(int msgId, PendingIntent intent, boolean inBg, String keyOfDevId) {
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (!productRequest.isFinished() || productRequest.errorCode != 0) {
                    return;
                }
                if (!AppController.getInstance().getUserController().isLoggedIn()) {
                    return;
                }
                Context context = AppController.getInstance().getContext();
                PushedMessage pm = AppController.getInstance().getUserController().findPushedMsgById(msgId);
                if (pm == null || pm.getStatus() != 0) {
                    return;
                }
                if (inBg) {
                    AppController.getInstance().getDataStore().markPushedMsgAlerted(msgId);
                } else {
                    if (pm.getPopupFlag() == 1 && pm.getDeviceKeys().contains(keyOfDevId)) {
                        Intent localIntent = new Intent();
                        localIntent.setAction("BROADCAST_ACTION_PUSHED_MSG_NEED_POPUP");
                        LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(localIntent);
                    }
                }
            }
        });
        AppController.getInstance().getUserController().requestMessages(productRequest);
    }

    /**
     * Requests the state of exactly the changed keys and, separately, reloads the supported
     * features; neither request carries a follow-up task.
     */
    private void syncDeviceKeys(final ArrayList<String> keys) {
        OurRequest productRequest = new OurRequest();
        AppController.getInstance().getDeviceController().requestSelectDeviceState(productRequest, keys);
        AppController.getInstance().getDeviceController().loadSupportedFeatures(new OurRequest());
    }

    /**
     * Uploads the push token only for a logged-in user; before login nothing is sent here.
     */
    private void reportPushToken() {
        if (AppController.getInstance().getUserController().isLoggedIn()) {
            OurRequest productRequest = new OurRequest();
            AppController.getInstance().getUserController().uploadPushToken(productRequest);
        }
    }

    @Override
    protected void onNotificationMessageArrived(Context context, int miid, String messageId, String content) {
        // Events from a channel other than the one PushRegistrar reports are ignored, as are all
        // events while logged out.
        if (miid != PushRegistrar.getPushType(context)) {
            return;
        }
        if (!AppController.getInstance().getUserController().isLoggedIn()) {
            return;
        }
        // Everything below runs in one try block; a missing field or any other exception ends
        // handling of the event without output.
        try {
            DebugLog.debug(TAG, "onNotificationMessageArrived:" + content);
            Gson gson = new GsonFactory().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            JsonObject obj = gson.fromJson(content, JsonObject.class);
            // For channel types 1 and 2 the payload sits inside a "content" object. If unwrapping
            // fails, the outer object and the original string are kept.
            if (miid == 1 || miid == 2) {
                try {
                    obj = obj.get("content").getAsJsonObject();
                    content = obj.toString();
                } catch (Exception e) {
                }
            }
            int pushType = obj.get("push_type").getAsInt();
            JsonObject pushObj = obj.get("push_content").getAsJsonObject();

            // Read once, so every branch sees the same foreground state.
            boolean inBackground = !AppApplication.isForeground();

            Intent receiverIntent = new Intent(context, NotificationActionReceiver.class);
            receiverIntent.putExtra("content", content);
            // Using the message ID's hash as request code gives one PendingIntent per message ID.
            // FLAG_UPDATE_CURRENT replaces its extras when the same ID arrives again.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, messageId.hashCode(), receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            String currentDeviceId = AppController.getInstance().getDeviceController().getCurrentDeviceId();

            switch (pushType) {
                case 4002:
                case 4003:
                    String eventDeviceId = pushObj.get("device_id").getAsString();
                    DeviceInfo2 device = AppController.getInstance().getDeviceController().getDeviceById(eventDeviceId);
                    if (TextUtils.isEmpty(device.getDeviceId())) {
                        return;
                    }
                    // The second argument is true only when the unbound device is the current one;
                    // an empty current ID makes it false.
                    notifyDeviceUnbound(device, !TextUtils.isEmpty(currentDeviceId)
                            && currentDeviceId.equals(device.getDeviceId()));
                    break;
                case 11001:
                    String groupId = pushObj.get("msg_group_id").getAsString();
                    int unreadCount = pushObj.get("unread_count").getAsInt();
                    // An empty group ID leaves every counter unchanged.
                    if (!TextUtils.isEmpty(groupId)) {
                        AppController.getInstance().getGroupController().setUnreadCount(groupId, unreadCount);
                    }
                    break;
                case 3002:
                case 3004:
                    requestRefresh();
                    // fall through: these types raise the counter as well
                case 3001:
                case 3003:
                    // Sets the new-request count to the unread invite count plus one; for example,
                    // 2 unread invites gives 3.
                    int count = AppController.getInstance().getFamilyController().getUnreadInviteCount();
                    AppController.getInstance().getFamilyController().setNewRequestCount(count + 1);
                    break;
                case 2001:
                    // Acts only when the pushed parent_id equals the logged-in user's ID; any
                    // empty or differing ID ends handling.
                    String rcvObjectId = pushObj.get("parent_id").getAsString();
                    String myObjectId = AppController.getInstance().getUserController().getUserInfo().getUserId();
                    if (TextUtils.isEmpty(rcvObjectId) || TextUtils.isEmpty(myObjectId) || !myObjectId.equals(rcvObjectId)) {
                        return;
                    }
                    // With a live top activity the user only sees hint dialog 2010. The forced
                    // logout happens only when no live activity is on top.
                    BaseActivity activity = (BaseActivity) ActivityStack.getTopActivity();
                    if (activity != null && !activity.isActivityDead()) {
                        DialogUtils.showHintDialog(activity, 2010);
                        break;
                    }
                    ActivityStack.finishAll();
                    AppController.getInstance().getUserController().logout();
                    // In the background the logout still happens, but StartActivity is not
                    // launched.
                    if (!inBackground) {
                        Intent intent = new Intent(context, StartActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                    }
                    break;
                case 17001:
                    // Without a current device there is no device type to match against, so the
                    // message is ignored.
                    if (!TextUtils.isEmpty(currentDeviceId)) {
                        handleMessageSilent(pushObj.get("msg_id").getAsInt(), pendingIntent, inBackground,
                                AppController.getInstance().getDeviceController().extractDeviceType(currentDeviceId));
                    }
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Handles a tap on a notification. It parses the payload and, for channel types 1 and 2,
     * unwraps it. The switch runs only for the registered channel and a logged-in user. Afterwards
     * the content, unwrapped when that succeeded, is always broadcast to
     * NotificationActionReceiver, even when parsing failed.
     */
    @Override
    protected void onNotificationMessageClicked(Context context, int miid, String messageId, String content) {
        DebugLog.debug(TAG, "onNotificationMessageClicked:" + content);
        Gson gson = new GsonFactory().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JsonObject obj = null;
        try {
            obj = gson.fromJson(content, JsonObject.class);
            if (miid == 1 || miid == 2) {
                // Unlike the arrival paths, unwrapping happens only when the object has exactly
                // one member.
                if (obj.size() == 1) {
                    obj = obj.get("content").getAsJsonObject();
                    content = obj.toString();
                }
            }
        } catch (Exception e) {
        }
        if (miid == PushRegistrar.getPushType(context) && AppController.getInstance().getUserController().isLoggedIn() && obj != null) {
            try {
                int pushType = obj.get("push_type").getAsInt();
                JsonObject pushObj = obj.get("push_content").getAsJsonObject();
                switch (pushType) {
                    case 3002:
                    case 3004:
                        requestRefresh();
                        break;
                    case 4002:
                    case 4003:
                        String eventDeviceId = pushObj.get("device_id").getAsString();
                        DeviceInfo2 device = AppController.getInstance().getDeviceController().getDeviceById(eventDeviceId);
                        // An unknown device ends the switch, but the broadcast below is still
                        // sent.
                        if (TextUtils.isEmpty(device.getDeviceId())) {
                            break;
                        }
                        OurRequest productRequest = new OurRequest();
                        AppController.getInstance().getFamilyController().refreshAllFamilyData(productRequest);
                        break;
                    case 2001:
                        String rcvObjectId = pushObj.get("parent_id").getAsString();
                        String myObjectId = AppController.getInstance().getUserController().getUserInfo().getUserId();
                        if (!TextUtils.isEmpty(rcvObjectId) && !TextUtils.isEmpty(myObjectId) && myObjectId.equals(rcvObjectId)) {
                            ActivityStack.finishAll();
                            AppController.getInstance().getUserController().logout();
                            // logged out, the tap's receiver below no longer acts: open the start here
                            context.startActivity(new Intent(context, StartActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        }
                        break;
                }
            } catch (Exception e) {
            }
        }
        Intent receiverIntent = new Intent(context, NotificationActionReceiver.class);
        // Setting the package keeps the broadcast inside this app.
        receiverIntent.setPackage(context.getPackageName());
        receiverIntent.putExtra("content", content);
        context.sendBroadcast(receiverIntent);
    }

    /**
     * Handles data-only pushes. Each type triggers a background refresh, a key sync or a message
     * fetch. Apart from local broadcasts, only handleMessagePush can surface anything to the user.
     */
    @Override
    protected void onReceivePassThroughMessage(Context context, @PushType int miid, String messageId, String content) {
        if (miid != PushRegistrar.getPushType(context)) {
            return;
        }
        if (!AppController.getInstance().getUserController().isLoggedIn()) {
            return;
        }
        try {
            DebugLog.debug(TAG, "onReceivePassThroughMessage:" + content);
            Gson gson = new GsonFactory().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            JsonObject obj = gson.fromJson(content, JsonObject.class);
            if (miid == 1 || miid == 2) {
                try {
                    obj = obj.get("content").getAsJsonObject();
                    content = obj.toString();
                } catch (Exception e) {
                }
            }
            int pushType = obj.get("push_type").getAsInt();
            JsonObject pushObj = obj.get("push_content").getAsJsonObject();
            String currentDeviceId, deviceId;
            // Notifications are posted only while the app is not in the foreground; in the
            // foreground handleMessagePush may send the popup broadcast instead.
            boolean displayNotification = !AppApplication.isForeground();

            Intent receiverIntent = new Intent(context, NotificationActionReceiver.class);
            receiverIntent.putExtra("content", content);
            PendingIntent pendingIntent =
                    PendingIntent.getBroadcast(context, messageId.hashCode(), receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            currentDeviceId = AppController.getInstance().getDeviceController().getCurrentDeviceId();

            switch (pushType) {
                case 14003:
                    // key_list is decoded as a list of strings. handleKeyChanges runs before
                    // syncDeviceKeys because it may add "3002" to the same list.
                    ArrayList<String> keys = gson.fromJson(pushObj.get("key_list"),
                            new TypeToken<ArrayList<String>>() { }.getType());
                    deviceId = pushObj.get("object_id").getAsString();

                    handleKeyChanges(deviceId, keys);
                    syncDeviceKeys(keys);
                    break;
                case 4004:
                    AppController.getInstance().getFamilyController().refreshAllFamilyData(new OurRequest());
                    break;
                case 4001:
                    requestRefresh();
                    break;
                case 3005:
                case 3006:
                    AppController.getInstance().getFamilyController().refreshAllFamilyData(new OurRequest());
                    break;
                case 16002:
                    AppController.getInstance().getTaskController().refresh();
                    break;
                case 16001:
                    deviceId = pushObj.get("device_id").getAsString();
                    // Only a push naming the current device refreshes tasks.
                    if (deviceId != null && deviceId.equals(
                            AppController.getInstance().getDeviceController().getCurrentDeviceId())) {
                        AppController.getInstance().getTaskController().refresh();
                    }
                    break;
                case 17001:
                    // Skipped when there is no current device or when the user has message
                    // notifications switched off.
                    if (TextUtils.isEmpty(currentDeviceId)
                            || !AppController.getInstance().getUserController().isMessageNotifyEnabled()) {
                        return;
                    }
                    handleMessagePush(pushObj.get("msg_id").getAsInt(), pendingIntent, displayNotification,
                            AppController.getInstance().getDeviceController().extractDeviceType(currentDeviceId), miid);
                    break;
            }
        } catch (Exception e) {
            // Unlike the arrival callback, parse failures here are logged.
            DebugLog.info(TAG, "parse content error", e);
        }
    }

    @Override
    protected void onRegisterResult(Context context, @PushType int miid, @NonNull String regId) {
        if (miid != PushRegistrar.getPushType(context)) {
            return;
        }
        // The stored ID carries a prefix for channel types 1 and 2; for example, ID "abc" on
        // channel 2 is stored as "mip_abc". Other channels store it unchanged.
        if (miid == 1) {
            regId = "hwp_" + regId;
        } else if (miid == 2) {
            regId = "mip_" + regId;
        }
        DebugLog.debug(TAG, "onRegister");
        // Saved even when logged out, because reportPushToken sends nothing then.
        PrefsHelper.setString("APP_SP_KEY_PUSH_DID", regId);
        reportPushToken();
    }

    @Override
    protected void onUnRegisterResult(Context context, @PushType int miid) {
        if (miid != PushRegistrar.getPushType(context)) {
            return;
        }
        DebugLog.debug(TAG, "onUnregister.");
        // Unregistering stores an empty string under the same key rather than removing it.
        PrefsHelper.setString("APP_SP_KEY_PUSH_DID", "");
    }
}
