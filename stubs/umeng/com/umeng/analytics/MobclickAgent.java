// Stand-in for the Umeng analytics SDK (MobclickAgent). Nothing is sent anywhere: events are
// accepted and dropped, so the callers' flows run unchanged.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
    }
}
