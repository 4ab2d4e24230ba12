// Stand-in for the iFlytek cloud speech SDK (com.iflytek.cloud): engine base. Parameters are kept in a map; callbacks are
// posted to the main thread, as the cloud answers would arrive later.
package com.iflytek.cloud;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

abstract class StandInEngine {

    /** 替身听写总是"听到"这句话 */
    static final String HEARD_TEXT = "你好";

    final Map<String, String> params = new HashMap<>();
    final Handler handler = new Handler(Looper.getMainLooper());

    StandInEngine(InitListener listener) {
        if (listener != null) {
            handler.post(() -> listener.onInit(ErrorCode.SUCCESS));
        }
    }

    /** "params" with null clears every parameter. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    /** A plain understanding answer: the question and a reply that repeats it. */
    static String understandingJson(String text) {
        try {
            return new org.json.JSONObject().put("rawtext", text).put("service", "chat")
                    .put("answer_txt", "你说的是：" + text).toString();
        } catch (org.json.JSONException e) {
            return "{}";
        }
    }
}
