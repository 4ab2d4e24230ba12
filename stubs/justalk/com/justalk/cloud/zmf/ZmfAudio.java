// Stand-in for the Justalk media framework (zmf): audio input/output. Starting always succeeds;
// no sound is captured or played.
package com.justalk.cloud.zmf;

import android.media.AudioManager;

public class ZmfAudio {

    public static int inputStart(String device, int sampleRate, int channels, int aec, int agc) {
        return 0;
    }

    public static void inputStopAll() {
    }

    public static int outputStart(String device, int sampleRate, int channels) {
        return 0;
    }

    public static void outputStopAll() {
    }

    public static int outputGetStreamType(String device) {
        return AudioManager.STREAM_VOICE_CALL;
    }
}
