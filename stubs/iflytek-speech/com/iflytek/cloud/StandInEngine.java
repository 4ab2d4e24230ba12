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

    /** 替身点播的音频地址 (a reserved name that never resolves; nothing fetches it here) */
    static final String AUDIO_BASE = "https://speech-stand-in.invalid/audio/";

    /**
     * A plain understanding answer: the question and a reply that repeats it. A request to play
     * ("播放" + a name) gets a funPlay answer with one audio resource of that name.
     */
    static String understandingJson(String text) {
        try {
            if (text.startsWith("播放") && text.length() > 2) {
                String name = text.substring(2);
                String id = Integer.toHexString(name.hashCode());
                org.json.JSONObject res = new org.json.JSONObject().put("name", name).put("resUrl", AUDIO_BASE + id + ".mp3")
                        .put("property", new org.json.JSONObject().put("resSource", "obsalin").put("resId", "S" + id));
                return new org.json.JSONObject().put("rawtext", text).put("service", "funPlay")
                        .put("answer_txt", "为你播放" + name)
                        .put("result", new org.json.JSONObject().put("author", "替身").put("res", new org.json.JSONArray().put(res)))
                        .toString();
            }
            return new org.json.JSONObject().put("rawtext", text).put("service", "chat")
                    .put("answer_txt", "你说的是：" + text).toString();
        } catch (org.json.JSONException e) {
            return "{}";
        }
    }
}
