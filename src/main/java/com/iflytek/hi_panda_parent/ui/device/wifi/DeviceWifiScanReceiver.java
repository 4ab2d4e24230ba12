/*
 * Reacts to a Wi-Fi scan broadcast by posting one tray notification for each nearby hotspot that
 * DeviceWifiController recognises as a device SSID. Nothing is posted when the scan results cannot
 * be read, when no device hotspot is found, or when the top activity is one of the DeviceWifi
 * screens. Each notification is keyed by the SSID's hash code, and tapping it opens
 * DeviceWifiSelectActivity with that SSID. SSIDs in the suffixed format get a custom layout that
 * first shows a placeholder icon; it is posted again with the device bitmap once Glide has loaded
 * it and a fresh scan still lists the hotspot. Any other device SSID gets a plain text
 * notification.
 */
package com.iflytek.hi_panda_parent.ui.device.wifi;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import androidx.core.app.NotificationCompat;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceWifiController;
import com.iflytek.hi_panda_parent.framework.ActivityStack;
import com.iflytek.hi_panda_parent.framework.AppController;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描结果广播接收器
 *
 */
public class DeviceWifiScanReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // 获取Wi-Fi管理器
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // 获得扫描结果
        List<ScanResult> results;
        try {
            results = wifiManager.getScanResults();
        } catch (SecurityException | NullPointerException e) {
            // If the scan results cannot be read, the broadcast is dropped without any
            // notification.
            return;
        }

        // 提取出所有设备Wi-Fi热点
        final ArrayList<ScanResult> deviceWifis = new ArrayList<>();
        // The raw SSID is read from each result, with the quotes stripped before the device check.
        if (results != null) {
            for (ScanResult result : results) {

                // 判断是否是设备Wi-Fi，若是则将其添加到设备Wi-Fi热点列表中
                String ssid = DeviceWifiController.stripSsidQuotes(result.SSID);
                if (DeviceWifiController.isDeviceSsid(ssid)) {

                    // The whole ScanResult is kept, so the raw SSID can be compared again later in
                    // the async icon callback.
                    deviceWifis.add(result);
                }
            }
        }

        if (deviceWifis.isEmpty()) {
            return;
        }

        // 当前显示的是设备Wi-Fi相关页面时不发通知
        Activity topActivity = ActivityStack.getTopActivity();
        if (topActivity != null) {

            String simpleClassName = topActivity.getClass().getSimpleName();
            // Suppression depends only on the class's simple name. Any activity whose name starts
            // with "DeviceWifi" silences these notifications, so renaming such screens changes
            // this behaviour.
            if (simpleClassName.startsWith("DeviceWifi")) {

                return;
            }
        }

        // 发通知栏通知，添加设备
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (ScanResult result : deviceWifis) {

            final String ssid = DeviceWifiController.stripSsidQuotes(result.SSID);

            // 创建跳转到扫描添加设备Wi-Fi的PendingIntent
            final Intent notificationIntent = new Intent(context, DeviceWifiSelectActivity.class);
            // NEW_TASK is needed because the intent is started from a non-activity context.
            // CLEAR_TOP reuses an existing select screen instead of stacking another one.
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.putExtra("INTENT_KEY_DEVICE_SSID", ssid);
            // The SSID hash is used as the request code, so each hotspot gets its own
            // PendingIntent. FLAG_UPDATE_CURRENT replaces the SSID extra when the same hotspot is
            // seen again.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, ssid.hashCode(),
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            // 根据SSID的格式展示不同的通知信息
            if (DeviceWifiController.isObsalinSsidWithSuffix(ssid)) {

                // 获得设备ID后4位
                final String deviceId = ssid.substring(ssid.length() - 4, ssid.length());

                // 获得设备ID前面的4位
                final String nameTail = ssid.substring(ssid.length() - 9, ssid.length() - 5);

                // Slicing example for a 12-character SSID "ABCDEFGHIJKL": deviceId is
                // substring(8,12) = "IJKL" and nameTail is substring(3,7) = "DEFG". Index 7 falls
                // between the two slices and is not used by either.
                final String deviceName = AppController.getInstance().getDeviceController().
                        getDeviceName(deviceId);

                String message = String.format(context.getString(R.string.unique_device_wifi_detected),
                        deviceName, nameTail);

                final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_device_wifi);
                remoteViews.setTextViewText(R.id.tv_notification_content_text, message);
                remoteViews.setTextViewText(R.id.tv_notification_time, DateUtils.formatDateTime(context,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME));

                // setOnlyAlertOnce keeps the sound from playing again when this notification is
                // replaced by a later scan or by the icon update below.
                builder.setContent(remoteViews)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setOnlyAlertOnce(true)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setSmallIcon(R.mipmap.ic_launcher);

                // The placeholder icon is shown first, because the device icon arrives
                // asynchronously.
                remoteViews.setImageViewResource(R.id.iv_notification_icon,
                        R.drawable.common_ic_device_placeholder);
                remoteViews.setTextViewText(R.id.tv_notification_time,
                        DateUtils.formatDateTime(AppController.getInstance().getContext(),
                                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME));
                builder.setContent(remoteViews);

                // 发出通知
                notificationManager.notify("HiPandaParent_Device_Wifi_Notification", ssid.hashCode(),
                        builder.build());


                // The callback captures the same builder and RemoteViews, so re-posting under the
                // same tag and id swaps the placeholder for the loaded bitmap in place.
                Glide.with(context).asBitmap().load(AppController.getInstance()
                        .getDeviceController().getDeviceIcon(deviceId))
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                WifiManager wifiManager = (WifiManager) AppController.getInstance().getContext()
                                        .getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                                List<ScanResult> results;

                                try {
                                    // The scan results are read again so that a hotspot which
                                    // vanished while the icon was loading is not advertised again.
                                    results = wifiManager.getScanResults();
                                } catch (SecurityException | NullPointerException e) {
                                    return;
                                }

                                boolean contains = false;

                                for (ScanResult scanResult : results) {
                                    // This compares the raw SSIDs, quotes included, exactly as the
                                    // platform reports them.
                                    if (scanResult.SSID.equals(result.SSID)) {
                                        contains = true;
                                        break;
                                    }
                                }

                                // 热点仍在时才用设备图标更新通知
                                if (contains) {

                                    remoteViews.setImageViewBitmap(R.id.iv_notification_icon,
                                            resource);
                                    remoteViews.setTextViewText(R.id.tv_notification_time,
                                            DateUtils.formatDateTime(AppController.getInstance().getContext(),
                                                    System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME));
                                    builder.setContent(remoteViews);


                                    // 发出通知
                                    notificationManager.notify("HiPandaParent_Device_Wifi_Notification", ssid.hashCode(),
                                            builder.build());
                                }
                            }
                        });
            } else {

                // 获得设备ID后4位
                final String deviceId = ssid.substring(ssid.length() - 4, ssid.length());

                // SSIDs not in the suffixed format use the generic device label instead of a
                // stored device name. The last four characters are used as the identifier shown in
                // the message.
                String message = String.format(context.getString(R.string.unique_device_wifi_detected),
                        context.getString(R.string.smart_device), deviceId);

                builder.setContentTitle(context.getString(R.string.app_name))
                        .setWhen(System.currentTimeMillis())
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setOnlyAlertOnce(true)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentText(message);

                notificationManager.notify("HiPandaParent_Device_Wifi_Notification", ssid.hashCode(),
                        builder.build());
            }
        }
    }
}
