/*
 * Receives push-service callbacks and turns each incoming JSON push into account, family, group or
 * device updates, local broadcasts and notifications. onBind stores the registration value, then
 * either refreshes the signed-in user's info or schedules another startWork call five minutes
 * later; onUnBind stores an empty value under the same key. onMessage reads push_type and
 * push_content, builds one PendingIntent per message that carries the raw JSON to
 * NotificationActionReceiver, and dispatches by type to the controllers. The new-device and
 * pushed-message paths attach a CancellableTask to an OurRequest and decide what to show only once
 * that request finishes with error code 0 while the user is still logged in.
 */
package com.iflytek.hi_panda_parent.framework;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.helpdesk.easeui.HuanXinActivityCollector;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.controller.group.GroupInfo;
import com.iflytek.hi_panda_parent.controller.user.PushedMessage;
import com.iflytek.hi_panda_parent.framework.app_const.AppConstants2;
import com.iflytek.hi_panda_parent.ui.home.MainActivity;
import com.iflytek.hi_panda_parent.ui.home.StartActivity;
import com.iflytek.hi_panda_parent.utility.DebugLog;
import com.iflytek.pushclient.PushManager;
import com.iflytek.pushclient.PushReceiver;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

import java.util.ArrayList;

import json.GsonFactory;

public class MyPushReceiver extends PushReceiver
{
    /**
     * Bound to the looper of the thread that constructs the receiver; it holds at most one pending
     * registration retry.
     */
    private Handler handler = new Handler();
    private Runnable retryRegisterTask = new Runnable()
    {
        @Override
        public void run()
        {
            // Restarts registration; the next onBind call decides whether yet another retry gets
            // scheduled.
            PushManager.startWork(AppController.getInstance().getContext(), "YOUR_PUSH_APP_ID");
        }
    };

    @Override
    protected void onBind(Context context, String error, String appid, int state)
    {
        // The argument is stored as received, even when empty or the word null, so the key always
        // holds the latest bind result.
        ZallaTix.Helper.Preferences.putString("APP_SP_KEY_PUSH_DID", error);

        // Registration counts as successful only for a non-null, non-empty value that is not the
        // word null in any letter case; for example "NULL" or "nUlL" take the retry branch.
        if (error != null && !error.equals("") && !error.matches("^[Nn][Uu][Ll][Ll]$"))
        {
            syncAccount();
        } else
        {
            // registration failed, retry in five minutes
            handler.removeCallbacks(retryRegisterTask);
            // Removing first keeps repeated failures from stacking retries; 1000 * 60 * 5 = 300000
            // ms, five minutes.
            handler.postDelayed(retryRegisterTask, 1000 * 60 * 5);
        }
    }

    @Override
    protected void onClickNotification(Context arg0, String appId, String content, String type, String title)
    {
    }

    @Override
    protected void onMessage(Context context, String content, byte[] binaryContent)
    {
        JsonObject pushContent;
        int pushType;

        // Pushes arriving while logged out are dropped entirely, with no state change and no
        // notification.
        if (!AppController.getInstance().getAccountController().isLoggedIn())
            return;

        try
        {
            Gson gson = new GsonFactory().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            // The payload is read from the byte array using the platform default charset; the
            // content string argument is not used.
            String message = new String(binaryContent);
            Log.d("XPush", "onMessage:" + message);
            JsonObject jo = gson.fromJson(message, JsonObject.class);
            // If a field is missing, get returns null and the chained getAs call throws; the catch
            // at the end logs it and skips the rest of that push.
            pushType = jo.get("push_type").getAsInt();
            pushContent = jo.get("push_content").getAsJsonObject();
            // Several branches notify only when this is true, that is while the app is in the
            // background; the 2001 branch and the device-removal path do not check it.
            boolean showNotification = !ZallaTix.Helper.AppState.isForeground(context);
            final Intent intent = new Intent(context, NotificationActionReceiver.class);
            intent.putExtra("content", message);
            // The message hash is the request code, so different payloads normally get separate
            // PendingIntents, while an identical payload reuses one and FLAG_UPDATE_CURRENT
            // replaces its extras.
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    message.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

            switch (pushType)
            {
            case 11001:
                // 收到群/家庭成员发来的消息
                String groupId = pushContent.get("msg_group_id").getAsString();
                int unreadCount = pushContent.get("unread_count").getAsInt();
                if (!TextUtils.isEmpty(groupId))
                {
                    // The unread count is stored before the foreground check, so it updates even
                    // when no notification is shown.
                    AppController.getInstance().getGroupController().setUnreadCount(groupId, unreadCount);
                    String title = jo.get("push_title").getAsString();
                    String desc = jo.get("push_desc").getAsString();

                    if (showNotification && !TextUtils.isEmpty(title))
                    {
                        // For a known group the notification id comes from the group id minus its
                        // first two characters, e.g. "ab42" gives 42, so each group keeps one
                        // notification; a non-numeric remainder throws, caught below after the
                        // count was already stored. Unknown groups fall back to the pushed title
                        // and text under the fixed id 2003.
                        GroupInfo group = AppController.getInstance().getGroupController().getGroup(groupId);
                        if (group != null)
                            showNotification(context, group.getGroupName(),
                                    String.format(context.getString(R.string.system_msg_format_unread_msg_count), unreadCount),
                                    Integer.valueOf(groupId.substring(2)), pendingIntent);
                        else
                            showNotification(context, title, desc, 2003, pendingIntent);
                    }
                }
                break;

            case 2001:
                String bannedParentId = pushContent.get("parent_id").getAsString();
                String currentParentId = AppController.getInstance().getUserController().getUserInfo().getUserId();
                String title = jo.get("push_title").getAsString();
                // Only a parent id equal to the signed-in user's id triggers logout; pushes naming
                // other parents are ignored.
                if (!TextUtils.isEmpty(bannedParentId) && !TextUtils.isEmpty(currentParentId)
                        && currentParentId.equals(bannedParentId))
                {
                    // 监护人被拉入黑名单
                    ActivityStack.finishAll();
                    // Activities are finished and the account logged out before StartActivity
                    // launches; NEW_TASK is required because the context here is not an activity.
                    AppController.getInstance().getAccountController().logout();
                    Intent startIntent = new Intent(context, StartActivity.class);
                    startIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(startIntent);
                    showNotification(context, title, context.getString(R.string.account_you_are_in_black_list),
                            2001, pendingIntent);
                }
                break;
            case 3002:
            case 3004:
                // 3002 and 3004 refresh family data and then fall through to the request counter,
                // while 3001 and 3003 only bump the counter.
                refreshFamilyInfo();
                // continues with the join request count below
            case 3001:
            case 3003:
                // 收到新的家庭加入请求
                int requestCount = AppController.getInstance().getFamilyController().getUnreadInviteCount() + 1;
                AppController.getInstance().getFamilyController().setNewRequestCount(requestCount);
                // title was declared in the 2001 branch; the whole switch body shares one scope,
                // so it is assigned here rather than declared again.
                title = jo.get("push_title").getAsString();
                if (showNotification && !TextUtils.isEmpty(title))
                    showNotification(
                            context,
                            context.getString(R.string.system_default_title),
                            String.format(context.getString(R.string.system_new_family_join_request_message),
                                    requestCount), 2002, pendingIntent);
                break;
            case 3005:
            case 3006:
                AppController.getInstance().getFamilyController().refreshAllFamilyData(new OurRequest());
                break;
            case 4001:
                refreshFamilyInfo();
                break;
            case 4002:
            case 4003:
                // 添加了新设备
                DeviceInfo2 bindDevice = findDeviceById(pushContent.get("device_id").getAsString());
                if (bindDevice == null)
                    return;

                String currentDeviceId = AppController.getInstance().getDeviceController().getCurrentDeviceId();
                // Whether this is the current device is decided now, before the refresh, and
                // captured for the deferred task.
                showDeviceNotification(bindDevice,
                        !TextUtils.isEmpty(bindDevice.getDeviceId()) && bindDevice.getDeviceId().equals(currentDeviceId), pendingIntent);
                break;
            case 4004:
                AppController.getInstance().getFamilyController().refreshAllFamilyData(new OurRequest());
                break;
            case 17001:
                // 收到绑定设备发来的消息
                currentDeviceId = AppController.getInstance().getDeviceController().getCurrentDeviceId();
                if (TextUtils.isEmpty(currentDeviceId))
                    break;

                // The background flag is passed as notifyOnly, and the current device's type
                // becomes the keyword matched against the message's device keys.
                if (AppController.getInstance().getAccountController().isPushMessageEnabled())
                    showMessageNotification(pushContent.get("msg_id").getAsInt(),
                            pendingIntent, showNotification,
                            AppController.getInstance().getDeviceController().extractDeviceType(currentDeviceId));
                break;
            case 14003:
                // key_list is parsed into a mutable ArrayList because handleDeviceEvents may
                // append to it.
                ArrayList<String> keys = gson.fromJson(pushContent.get("key_list"),
                        new TypeToken<ArrayList<String>>() {
                        }.getType());

                handleDeviceEvents(pushContent.get("object_id").getAsString(), keys);
                // Runs after handleDeviceEvents, so a key appended there is included in the
                // selective state request.
                syncDeviceKeys(keys);
                break;
            case 16001:
                String statusDeviceId = pushContent.get("device_id").getAsString();
                // 16001 refreshes status only when the pushed device is the current one; 16002
                // below refreshes unconditionally.
                if (statusDeviceId != null && statusDeviceId.equals(AppController.getInstance().getDeviceController().getCurrentDeviceId()))
                    AppController.getInstance().getDeviceController().requestDeviceStatus(new OurRequest());
                break;
            case 16002:
                AppController.getInstance().getDeviceController().requestDeviceStatus(new OurRequest());
                break;
            default:
                break;
            }
        } catch (Exception e)
        {
            DebugLog.info("MyPushReceiver", "parse content error", e);
        }
    }

    /**
     * Compares exact keys with contains and key families ending in an underscore with hasPrefix.
     * The SMS-unread flag is set for any device, while the broadcast, history, info and sync
     * requests fire only when deviceId is the current device.
     */
    private void handleDeviceEvents(String deviceId, ArrayList<String> keys)
    {
        final String f = "2901_";
        final String phoneRest = "1603";
        if (keys.contains(phoneRest)
                && (deviceId.equals(AppController.getInstance().getDeviceController().getCurrentDeviceId())))
        {
            Intent intent = new Intent("BROADCAST_ACTION_DEVICE_PHONE_NUMBER_RESET");
            LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
        }

        if (hasPrefix(keys, f))
        {
            AppController.getInstance().getDeviceController().setDeviceSmsUnread(deviceId, true);
            if (deviceId.equals(AppController.getInstance().getDeviceController().getCurrentDeviceId()))
                AppController.getInstance().getDeviceController().requestDeviceInfo(new OurRequest(), deviceId);
        }

        final String s = "3001_";
        final String touch = "3002";
        if ((hasPrefix(keys, s) || keys.contains(touch))
                && (deviceId.equals(AppController.getInstance().getDeviceController().getCurrentDeviceId())))
        {
            // Appending "3002" makes the later syncDeviceKeys request it too; e.g. keys ["3001_x"]
            // become ["3001_x", "3002"], and a list already holding "3002" is left unchanged.
            AppController.getInstance().getDeviceController().requestAllHistory(new OurRequest());
            if (!keys.contains(touch))
                keys.add(touch);
        }

        final String ad = "3701_";
        if (hasPrefix(keys, ad) && (deviceId.equals(AppController.getInstance().getDeviceController().getCurrentDeviceId())))
            AppController.getInstance().getDeviceController().syncAll(new OurRequest());
    }

    /**
     * Returns true as soon as any key starts with the given prefix; an empty list returns false.
     */
    private boolean hasPrefix(ArrayList<String> keys, String key)
    {
        for (String s : keys)
        {
            if (s.startsWith(key))
                return true;
        }
        return false;
    }

    @Override
    protected void onUnBind(Context context, String error, String appid, int state)
    {
        ZallaTix.Helper.Preferences.putString("APP_SP_KEY_PUSH_DID", "");
    }

    @Override
    protected void onStateChanged(Context arg0, int arg1)
    {
    }

    @Override
    protected void onTags(Context arg0, String arg1, String arg2, int arg3)
    {
    }

    private void showNotification(Context context, String title, CharSequence content, int notifyId, PendingIntent pendingIntent)
    {
        NotificationManager notificationManager;
        NotificationCompat.Builder builder;

        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // DEFAULT_ALL turns on the default sound, vibration and lights, and auto-cancel removes
        // the notification when tapped.
        builder = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(content).setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.notification_default_icon)
                .setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true)
                .setOnlyAlertOnce(false).setContentIntent(pendingIntent);

        // The constant is passed as the tag; together with notifyId it identifies the
        // notification, so posting the same tag and id again replaces the earlier one instead of
        // adding another.
        notificationManager.notify(AppConstants2.XPUSH_NOTIFICATION_CHANNEL_ID, notifyId, builder.build());
    }

    private void syncDeviceKeys(ArrayList<String> keys)
    {
        // Both requests are started with their own OurRequest and nothing waits for their results.
        AppController.getInstance().getDeviceController().requestSelectDeviceState(new OurRequest(), keys);
        AppController.getInstance().getDeviceController().requestDeviceStatus(new OurRequest());
    }

    private void refreshFamilyInfo()
    {
        AppController.getInstance().getFamilyController().refreshAllFamilyData(new OurRequest());
    }

    /**
     * Waits for a full family refresh, then acts only if the device no longer appears in the
     * device list. The device cache is cleared in that case; for the current device every activity
     * is closed and MainActivity restarts with the styled message, otherwise a notification is
     * posted under the device id's hash.
     */
    private void showDeviceNotification(final DeviceInfo2 deviceInfo, final boolean isCurrentDevice, final PendingIntent pendingIntent)
    {
        OurRequest request = new OurRequest();

        request.tasks.add(new CancellableTask()
        {
            @Override
            public void execute()
            {
                // The task runs when the request completes, so all three conditions are checked at
                // that moment, not when the push arrived.
                if (request.isFinished() && request.errorCode == 0 && AppController.getInstance().getAccountController().isLoggedIn())
                {
                    DeviceInfo2 device = findDeviceById(deviceInfo.getDeviceId());
                    // If the device is still present after the refresh, nothing is shown and no
                    // cache is cleared.
                    if (device == null)
                    {
                        String deviceName = deviceInfo.getDeviceName();
                        String deviceModel = deviceInfo.getDeviceType();
                        String title;
                        String content = null;
                        Context context = AppController.getInstance().getContext();

                        title = context.getString(R.string.system_notification_title_new_device_added);
                        content = String.format(context.getString(R.string.system_new_device_joined_message), deviceName, deviceModel);
                        SpannableString span = new SpannableString(content);
                        // The first span colors the name, [0, name length); the second starts two
                        // characters after the name and covers the model's length, so it lines up
                        // only if the formatted text puts exactly two characters between them,
                        // e.g. name "Max" and model "X1" color ranges 0–3 and 5–7.
                        span.setSpan(new ForegroundColorSpan(AppController.getInstance().getThemeManager().getColor("text_color_label_1")), 0, deviceName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        span.setSpan(new ForegroundColorSpan(AppController.getInstance().getThemeManager().getColor("text_color_label_1")), deviceName.length() + 2, deviceName.length() + 2 + deviceModel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        AppController.getInstance().getDeviceController().clearDeviceCache(context, deviceInfo.getDeviceId());
                        if (isCurrentDevice)
                        {
                            ActivityStack.finishAll();
                            HuanXinActivityCollector.removeAll();
                            Intent intent = new Intent(context, MainActivity.class);
                            // The styled span goes to MainActivity, while the notification branch
                            // uses the plain content string.
                            intent.putExtra("INTENT_KEY_MESSAGE", span);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);

                        } else
                            showNotification(context, title, content,
                                    deviceInfo.getDeviceId().hashCode(), pendingIntent);
                    }
                }
            }
        });

        // The task was added before this call so it is in place when the refresh reports
        // completion.
        AppController.getInstance().getFamilyController().refreshAllFamilyData(request);
    }

    private DeviceInfo2 findDeviceById(String deviceId)
    {
        // A null or empty id returns null without scanning the list.
        if (!TextUtils.isEmpty(deviceId))
        {
            for (DeviceInfo2 device : AppController.getInstance().getDeviceController().getDeviceList())
            {
                if (deviceId.equals(device.getDeviceId()))
                    return device;
            }
        }
        return null;
    }

    private void syncAccount()
    {
        // Bind callbacks can arrive while logged out; the user info request is skipped then.
        if (AppController.getInstance().getAccountController().isLoggedIn())
        {
            AppController.getInstance().getAccountController().requestUserInfo(new OurRequest());
        }
    }

    /**
     * After the message list request completes, looks up the pushed message by id and handles it
     * only while its status is 0. With notifyOnly it posts a notification under the fixed id 2007
     * and marks the message alerted; otherwise it broadcasts a popup request when the popup flag
     * is 1 and the message's device keys contain keyword.
     */
    private void showMessageNotification(final int messageId, final PendingIntent pendingIntent, final boolean notifyOnly, final String keyword)
    {
        OurRequest request = new OurRequest();

        request.tasks.add(new CancellableTask()
        {
            @Override
            public void execute()
            {
                if (request.isFinished() && request.errorCode == 0 && AppController.getInstance().getAccountController().isLoggedIn())
                {
                    Context context = AppController.getInstance().getContext();
                    final PushedMessage newMessage = AppController.getInstance().getUserController().findPushedMsgById(messageId);

                    if (newMessage != null && newMessage.getStatus() == 0)
                    {
                        if (notifyOnly)
                        {
                            // Messages with an empty title are neither shown nor marked alerted.
                            if (!TextUtils.isEmpty(newMessage.getTitle()))
                            {
                                showNotification(context, newMessage.getTitle(), newMessage.getContent(),
                                        2007, pendingIntent);
                                // Marked only after the notification is posted, so a message that
                                // was skipped stays unalerted.
                                AppController.getInstance().getDataStore().markPushedMsgAlerted(messageId);
                            }
                        } else
                        {
                            if (newMessage.getPopupFlag() == 1 && newMessage.getDeviceKeys().contains(keyword))
                            {
                                final String action = "BROADCAST_ACTION_PUSHED_MSG_NEED_POPUP";
                                Intent intent = new Intent();
                                intent.setAction(action);
                                LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
                            }
                        }
                    }
                }
            }
        });

        // Starting the request after the task is attached ensures the lookup runs on the completed
        // message request.
        AppController.getInstance().getAccountController().requestMessages(request);
    }
}
