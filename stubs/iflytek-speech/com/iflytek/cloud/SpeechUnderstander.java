// Stand-in for the iFlytek cloud speech SDK (com.iflytek.cloud): spoken understanding. It reads
// the audio file named by "asr_source_path" only to check there is audio, then answers as if
// StandInEngine.HEARD_TEXT was said: {"rawtext", "service":"chat", "answer_txt"}.
package com.iflytek.cloud;

import android.content.Context;

import java.io.File;

public class SpeechUnderstander extends StandInEngine {

    private SpeechUnderstander(InitListener initListener) {
        super(initListener);
    }

    public static SpeechUnderstander createUnderstander(Context context, InitListener listener) {
        return new SpeechUnderstander(listener);
    }

    public int startUnderstanding(final SpeechUnderstanderListener listener) {
        String path = params.get("asr_source_path");
        final boolean hasAudio = path != null && new File(path).length() > 0;
        handler.post(() -> {
            listener.onBeginOfSpeech();
            listener.onEndOfSpeech();
            if (hasAudio) {
                listener.onResult(new UnderstanderResult(understandingJson(HEARD_TEXT)));
            } else {
                listener.onError(new SpeechError(ErrorCode.ERROR_NO_AUDIO, "no audio"));
            }
        });
        return ErrorCode.SUCCESS;
    }
}
