// Stand-in for the Justalk cloud SDK (lemon): the SDK log, written to logcat.
package com.justalk.cloud.lemon;

import android.util.Log;

public class MtcUtil {

    public static void Mtc_AnyLogInfoStr(String tag, String info) {
        Log.i(tag, info);
    }
}
