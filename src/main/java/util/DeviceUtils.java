/*
 * Static device helpers: a random hyphen-free id, a check for a usable network connection, and the
 * app's private collection preferences file.
 */
package util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

public class DeviceUtils {
    // 获取不带横杠的随机32位ID
    public static String randomId() {
        // A random UUID string has 36 characters including 4 hyphens; removing them leaves 32 hex
        // digits.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static boolean isNetworkAvailable(Context context) {
        // Returns true only with the INTERNET permission granted and an active network that
        // reports itself available; a missing service or network gives false.
        if (hasPermission(context, Manifest.permission.INTERNET)) {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo ni = cm.getActiveNetworkInfo();
                if (ni != null && ni.isAvailable()) {
                    return true;
                }
            }
        }

        return false;
    }

    private static boolean hasPermission(Context context, String permission) {
        boolean value = false;
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            // Checks the permission against this app's own package name.
            value = PackageManager.PERMISSION_GRANTED ==
                    pm.checkPermission(permission, context.getPackageName());
        }
        return value;
    }

    public static SharedPreferences getCollectPrefs(Context context) {
        return context.getSharedPreferences("iflytek_collect_state", Context.MODE_PRIVATE);
    }

}
