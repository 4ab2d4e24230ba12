// Stand-in for the launcher badge library (com.obsalin.android.common.badge). It keeps the
// current badge count in the app's preferences instead of talking to a launcher.
package com.obsalin.android.common.badge;

import android.app.Notification;
import android.content.Context;

public class BadgeUtil {

    private static final String PREFS_NAME = "badge";
    private static final String KEY_COUNT = "count";

    /** Shows count on the app icon together with the notification (may be null). */
    public static void applyCount(Context context, Notification notification, int count) {
        setBadgeCount(context, notification, count);
    }

    /** Sets the app icon badge to count; 0 clears it. */
    public static void setBadgeCount(Context context, Notification notification, int count) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_COUNT, Math.max(count, 0)).apply();
    }
}
