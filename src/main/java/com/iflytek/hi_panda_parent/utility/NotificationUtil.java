/*
 * Manages the app's notification channels and opens the notification settings screens. Each
 * get*ChannelId method goes through ensureNotificationChannel. On API 26 and later it creates the
 * channel, or recreates it when the stored name or description no longer matches the current
 * resource strings. It returns the id on every API level, so callers can pass it straight to a
 * notification builder. The settings path tries the most specific screen for the running API level
 * and falls back to app details, then general settings, then a toast. areNotificationsEnabled
 * reports the app-wide switch through NotificationManagerCompat.
 */
package com.iflytek.hi_panda_parent.utility;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;
import androidx.core.app.NotificationManagerCompat;

import com.iflytek.hi_panda_parent.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 通知渠道与通知设置辅助类
 */
public class NotificationUtil {

    /**
     * The system stores a channel under its id once created, so changing one of these values
     * creates a new channel and leaves the old one in place.
     */
    private static final String SYSTEM_CHANNEL_ID = "system";
    private static final String CHAT_CHANNEL_ID = "chat";
    private static final String PUSH_CHANNEL_ID = "push";
    private static final String CALL_CHANNEL_ID = "call";
    private static final String PRE61_CHANNEL_ID = "pre61";
    private static final String PRE72_CHANNEL_ID = "pre72";
    private static final String PRE84_CHANNEL_ID = "pre84";

    public static final String CATEGORY_CALL = "CATEGORY_CALL";
    public static final String CATEGORY_PROGRESS = "CATEGORY_PROGRESS";
    public static final String CATEGORY_RECOMMENDATION = "CATEGORY_RECOMMENDATION";

    public static void prepare(Context context) {
    }

    /**
     * Settings are chosen per id: call and chat get high importance, push gets default importance,
     * and system (or any other id) gets high importance with the system strings.
     */
    private static String ensureNotificationChannel(@NonNull Context context, @ChannelId String channelId) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
                String channelName;
                String channelDescription;
                int channelImportance;
                switch (channelId) {
                    case CALL_CHANNEL_ID:
                        channelName = context.getString(R.string.channel_call);
                        channelDescription = context.getString(R.string.channel_call_description);
                        channelImportance = NotificationManager.IMPORTANCE_HIGH;
                        break;
                    case PUSH_CHANNEL_ID:
                        channelName = context.getString(R.string.channel_push);
                        channelDescription = context.getString(R.string.channel_push_description);
                        channelImportance = NotificationManager.IMPORTANCE_DEFAULT;
                        break;
                    case CHAT_CHANNEL_ID:
                        channelName = context.getString(R.string.channel_chat);
                        channelDescription = context.getString(R.string.channel_chat_description);
                        channelImportance = NotificationManager.IMPORTANCE_HIGH;
                        break;
                    case SYSTEM_CHANNEL_ID:
                    default:
                        channelName = context.getString(R.string.channel_system);
                        channelDescription = context.getString(R.string.channel_system_description);
                        channelImportance = NotificationManager.IMPORTANCE_HIGH;
                        break;
                }

                // 渠道不存在或名称、描述已变化时重新创建
                if (notificationChannel == null
                        || !AppUtils.objectsEqual(notificationChannel.getName(), channelName)
                        || !AppUtils.objectsEqual(notificationChannel.getDescription(), channelDescription)) {
                    // For an id that already exists, createNotificationChannel mainly updates the
                    // name and description. The importance, sound, vibration, light and badge
                    // settings set here take effect when the channel is first created.
                    notificationChannel = new NotificationChannel(channelId, channelName, channelImportance);
                    notificationChannel.setDescription(channelDescription);
                    notificationChannel.setShowBadge(true);
                    notificationChannel.enableVibration(true);
                    notificationChannel.enableLights(true);
                    if (CALL_CHANNEL_ID.equals(channelId)) {
                        // The call channel rings with a raw resource from this package, addressed
                        // by an android.resource URI built from the package name and the resource
                        // id.
                        notificationChannel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.ring), Notification.AUDIO_ATTRIBUTES_DEFAULT);
                        // Values alternate between waiting and vibrating, in milliseconds,
                        // starting with a wait: 1000 ms pause, then 2000 ms vibration, seven times
                        // over.
                        notificationChannel.setVibrationPattern(new long[] {1000, 2000, 1000, 2000, 1000, 2000, 1000, 2000, 1000, 2000, 1000, 2000, 1000, 2000});
                    }
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }
        }
        // Returned even below API 26, where no channel exists.
        return channelId;
    }

    /**
     * Opens this app's system details page. If that activity cannot be started, it falls back to
     * the main settings screen.
     */
    private static void openAppDetailsSettings(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", context.getPackageName(),null);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            openSettings(context);
        }
    }

    /**
     * Last fallback: if even the main settings screen cannot be started, a short toast asks the
     * user to open settings by hand.
     */
    private static void openSettings(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_SETTINGS);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, R.string.manual_open_settings, Toast.LENGTH_SHORT).show();
        }
    }

    public static String getCallChannelId(@NonNull Context context) {
        return ensureNotificationChannel(context, CALL_CHANNEL_ID);
    }

    public static String getChatChannelId(@NonNull Context context) {
        return ensureNotificationChannel(context, CHAT_CHANNEL_ID);
    }

    public static String getPushChannelId(@NonNull Context context) {
        return ensureNotificationChannel(context, PUSH_CHANNEL_ID);
    }

    public static String getSystemChannelId(@NonNull Context context) {
        return ensureNotificationChannel(context, SYSTEM_CHANNEL_ID);
    }

    /**
     * Chooses the intent by API level. Below 21 it opens the app details page directly. From 26 it
     * uses the public notification-settings action with the package extra. From 21 to 25 it uses
     * the same action string with package and uid extras. If starting the activity throws, it
     * falls back to app details and that method's own fallbacks.
     */
    public static void openNotificationSettings(Context context) {
        if (Build.VERSION.SDK_INT < 21) {
            openAppDetailsSettings(context);
        } else {
            Intent intent = new Intent();
            if (Build.VERSION.SDK_INT >= 26) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            } else {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
            }

            try {
                context.startActivity(intent);
            } catch (Exception e) {
                openAppDetailsSettings(context);
            }
        }
    }

    /**
     * Reflects only the app-wide notification switch; it does not report whether any single
     * channel is turned off.
     */
    public static boolean areNotificationsEnabled(@NonNull Context context) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        return notificationManagerCompat.areNotificationsEnabled();
    }

    /**
     * A source-only lint annotation that limits channelId arguments to the listed constants. It
     * has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({SYSTEM_CHANNEL_ID, CHAT_CHANNEL_ID, PUSH_CHANNEL_ID, CALL_CHANNEL_ID, PRE61_CHANNEL_ID, PRE72_CHANNEL_ID, PRE84_CHANNEL_ID})
    private @interface ChannelId {
    }

}
