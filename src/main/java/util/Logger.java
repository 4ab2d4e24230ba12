/*
 * Wraps Android Log at debug, warning and error levels, prefixing tags with "iData_", and logs
 * only while the static enabled flag is true.
 */
package util;

import android.util.Log;

public class Logger {

    private static boolean enabled;

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d("iData_" + tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w("iData_" + tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e("iData_" + tag, msg);
        }
    }
}
