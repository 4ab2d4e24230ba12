/*
 * Keeps a process-wide list of activities in launch order, with index 0 as the bottom and the last
 * element as the top. Activities are added and removed through add and remove, and the list is
 * only correct while every activity keeps those calls in step with its lifecycle. The finishing
 * methods walk down from the top and finish activities whose simple class name matches a pattern,
 * stopping at the first one that does not match. Calling finish only asks an activity to close, so
 * an entry stays in the list until remove is called for it.
 */
package com.iflytek.hi_panda_parent.framework;

import android.app.Activity;

import com.iflytek.hi_panda_parent.ui.device.bind.DeviceBindScanQrCodeActivity;

import java.util.ArrayList;

/**
 * Activity栈管理
 */
public class ActivityStack {
    /**
     * Shared, mutable and public, with no locking of its own.
     */
    public static ArrayList<Activity> activities = new ArrayList<>();

    public static void add(Activity activity) {
        activities.add(activity);
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 重复启动的Activity不入栈顶，由调用者随后关闭
     */
    public static void handleDuplicateLaunch(Activity activity) {
        // Only takes the activity out of the list and does not finish it, so the caller still has
        // to finish it.
        remove(activity);
    }

    public static void finishAll() {
        if (activities.isEmpty()) {
            return;
        }

        for (Activity activity : activities) {
            // The isFinishing check skips activities that have already been asked to close.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束栈底以外的所有Activity，回到首页
     */
    public static void clear() {
        // Stops at i > 0 so the bottom entry survives; with four entries, indices 3, 2 and 1 are
        // finished.
        for (int i = activities.size() - 1; i > 0; i--) {
            Activity activity = activities.get(i);
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public static Activity getTopActivity() {
        if (activities.isEmpty()) {
            return null;
        }
        // Returns the last entry even if it is finishing, unlike getCurrentActivity.
        return activities.get(activities.size() - 1);
    }

    /**
     * 获取活动的Activity
     */
    public static Activity getCurrentActivity() {
        if (activities == null) {
            return null;
        }
        // Scans downward and returns the first entry not finishing; for [A, B(finishing)] it
        // returns A, and it returns null when the list is empty or every entry is finishing.
        for (int i = activities.size() - 1; i >=0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
               return activity;
            }
        }
        return null;
    }

    /**
     * 结束栈顶连续的WIFI设备绑定相关Activity
     */
    public static void finishDeviceWifiActivities() {
        for (int i = activities.size() - 1; i >=0; i--) {
            Activity activity = activities.get(i);
            // From the top, [DeviceWifiX, DeviceBindScanQrCodeActivity, MainActivity] finishes the
            // first two and stops at MainActivity.
            if (activity.getClass().getSimpleName().matches("^DeviceWifi.*$") ||
                    activity instanceof DeviceBindScanQrCodeActivity) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            } else {
                break;
            }
        }
    }

    /**
     * 结束栈顶连续的设备绑定相关Activity
     */
    public static void finishDeviceBindActivities() {
        for (int i = activities.size() - 1; i >=0; i--) {
            Activity activity = activities.get(i);
            // Matches names starting with DeviceBind, DeviceWifi or DeviceConnect.
            if (activity.getClass().getSimpleName().matches("^DeviceBind.*$") ||
                   activity.getClass().getSimpleName().matches("^Device(Wifi|Connect).*$")) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            } else {
                break;
            }
        }
    }

    /**
     * 结束栈顶连续的家电遥控设置相关Activity
     */
    public static void finishDeviceElectronicsActivities() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            // The Device prefix is optional, so both ElectronicsX and DeviceElectronicsX match.
            if (activity.getClass().getSimpleName().matches("^(Device)?Electronics.*$")) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            } else {
                break;
            }
        }
    }
}
