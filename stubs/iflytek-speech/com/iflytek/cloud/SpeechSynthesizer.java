// Stand-in for the iFlytek cloud speech SDK (com.iflytek.cloud): speech synthesis. Speaking
// reports begin and completion without sound; synthesizing to a file writes a silent 16 kHz mono
// WAV, 100 ms per character of text.
package com.iflytek.cloud;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * startSpeaking first drops any pending completion, posts onSpeakBegin, then posts progress 100
 * and onCompleted(null) after 100 ms per character; stopSpeaking and destroy remove that pending
 * completion, so no onCompleted follows them.
 */
public class SpeechSynthesizer extends StandInEngine {

    private static final int SAMPLE_RATE = 16000;

    private Runnable speaking;

    private SpeechSynthesizer(InitListener initListener) {
        super(initListener);
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer(listener);
    }

    public int startSpeaking(String text, final SynthesizerListener listener) {
        stopSpeaking();
        handler.post(listener::onSpeakBegin);
        speaking = new Runnable() {
            @Override
            public void run() {
                speaking = null;
                listener.onSpeakProgress(100, 0, 0);
                listener.onCompleted(null);
            }
        };
        handler.postDelayed(speaking, 100L * (text == null ? 0 : text.length()));
        return ErrorCode.SUCCESS;
    }

    public void stopSpeaking() {
        if (speaking != null) {
            handler.removeCallbacks(speaking);
            speaking = null;
        }
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }

    public int synthesizeToUri(String text, String path, final SynthesizerListener listener) {
        int samples = SAMPLE_RATE / 10 * (text == null ? 0 : text.length());
        SpeechError error = null;
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(wavHeader(samples * 2));
            out.write(new byte[samples * 2]);
        } catch (IOException e) {
            error = new SpeechError(ErrorCode.ERROR_NO_AUDIO, e.getMessage());
        }
        final SpeechError result = error;
        handler.post(() -> listener.onCompleted(result));
        return ErrorCode.SUCCESS;
    }

    private static byte[] wavHeader(int dataLength) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(dataLength);
        return b.array();
    }
}
