// Stand-in for the iFlytek cloud speech SDK (com.iflytek.cloud): dictation. Audio written in is
// counted, not recognised: when listening stops with some audio, the stand-in answers with the
// fixed text StandInEngine.HEARD_TEXT in one final result, plus the audio-address event (23001)
// carrying a generated identifier; with no audio it answers ErrorCode.ERROR_NO_AUDIO.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

public class SpeechRecognizer extends StandInEngine {

    private RecognizerListener listener;
    private int audioBytes;

    private SpeechRecognizer(InitListener initListener) {
        super(initListener);
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer(listener);
    }

    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        audioBytes = 0;
        handler.post(listener::onBeginOfSpeech);
        return ErrorCode.SUCCESS;
    }

    public int writeAudio(byte[] buffer, int offset, int length) {
        if (listener == null) {
            return ErrorCode.ERROR_NO_AUDIO;
        }
        audioBytes += length;
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
        final RecognizerListener l = listener;
        listener = null;
        if (l == null) {
            return;
        }
        final int bytes = audioBytes;
        handler.post(() -> {
            l.onEndOfSpeech();
            if (bytes == 0) {
                l.onError(new SpeechError(ErrorCode.ERROR_NO_AUDIO, "no audio"));
                return;
            }
            String json = "{\"sn\":1,\"ls\":true,\"ws\":[{\"cw\":[{\"w\":\"" + HEARD_TEXT + "\"}]}]}";
            l.onResult(new RecognizerResult(json), true);
            if ("1".equals(params.get("request_audio_url"))) {
                Bundle bundle = new Bundle();
                bundle.putString("audio_url", "HF" + UUID.randomUUID().toString().replace("-", ""));
                l.onEvent(23001, 0, 0, bundle);
            }
        });
    }

    public void cancel() {
        listener = null;
    }
}
