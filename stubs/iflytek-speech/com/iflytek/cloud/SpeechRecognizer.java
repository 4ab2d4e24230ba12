// Stand-in for the iFlytek cloud speech SDK (com.iflytek.cloud): dictation. Audio written in is
// kept, not recognised: when listening stops with some audio, the stand-in answers with the
// fixed text StandInEngine.HEARD_TEXT in one final result, plus the audio-address event (23001)
// carrying a generated identifier; with no audio it answers ErrorCode.ERROR_NO_AUDIO. As the cloud
// keeps dictated audio for its download host (meepo-hf.xf-yun.com/download?key=<identifier>), the
// stand-in leaves the audio, as written, with the API stand-in's stand-in of that host
// (upload?key=<identifier> under hipanda.outside.base, when set) before it answers.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class SpeechRecognizer extends StandInEngine {

    private RecognizerListener listener;
    private ByteArrayOutputStream audio = new ByteArrayOutputStream();

    private SpeechRecognizer(InitListener initListener) {
        super(initListener);
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer(listener);
    }

    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        audio = new ByteArrayOutputStream();
        handler.post(listener::onBeginOfSpeech);
        return ErrorCode.SUCCESS;
    }

    public int writeAudio(byte[] buffer, int offset, int length) {
        if (listener == null) {
            return ErrorCode.ERROR_NO_AUDIO;
        }
        audio.write(buffer, offset, length);
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
        final RecognizerListener l = listener;
        listener = null;
        if (l == null) {
            return;
        }
        final byte[] bytes = audio.toByteArray();
        final String identifier = "HF" + UUID.randomUUID().toString().replace("-", "");
        final boolean audioUrl = "1".equals(params.get("request_audio_url"));
        final Runnable answer = () -> {
            l.onEndOfSpeech();
            if (bytes.length == 0) {
                l.onError(new SpeechError(ErrorCode.ERROR_NO_AUDIO, "no audio"));
                return;
            }
            String json = "{\"sn\":1,\"ls\":true,\"ws\":[{\"cw\":[{\"w\":\"" + HEARD_TEXT + "\"}]}]}";
            l.onResult(new RecognizerResult(json), true);
            if (audioUrl) {
                Bundle bundle = new Bundle();
                bundle.putString("audio_url", identifier);
                l.onEvent(23001, 0, 0, bundle);
            }
        };
        final String outside = System.getProperty("hipanda.outside.base");
        if (audioUrl && bytes.length > 0 && outside != null && !outside.isEmpty()) {
            new Thread(() -> {
                keep(outside + "meepo-hf.xf-yun.com/upload?key=" + identifier, bytes);
                handler.post(answer);
            }).start();
        } else {
            handler.post(answer);
        }
    }

    /** Leaves the audio with the stand-in of the cloud's download host. */
    private static void keep(String url, byte[] bytes) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (java.io.IOException e) {
            // the audio stays unreachable, as when the cloud could not keep it
        }
    }

    public void cancel() {
        listener = null;
    }
}
