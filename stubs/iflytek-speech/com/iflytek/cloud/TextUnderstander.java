// Stand-in for the iFlytek cloud speech SDK (com.iflytek.cloud): text understanding. Every text
// gets the plain answer {"rawtext": text, "service":"chat", "answer_txt": "你说的是：" + text}; "播放" + a name gets a
// funPlay answer with one audio resource (StandInEngine.understandingJson).
package com.iflytek.cloud;

import android.content.Context;

public class TextUnderstander extends StandInEngine {

    private Runnable pending;

    private TextUnderstander(InitListener initListener) {
        super(initListener);
    }

    public static TextUnderstander createTextUnderstander(Context context, InitListener listener) {
        return new TextUnderstander(listener);
    }

    public int understandText(final String text, final TextUnderstanderListener listener) {
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                listener.onResult(new UnderstanderResult(understandingJson(text)));
            }
        };
        handler.post(pending);
        return ErrorCode.SUCCESS;
    }

    public boolean isUnderstanding() {
        return pending != null;
    }

    public void cancel() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }
}
