// Stand-in for the Justalk cloud SDK (lemon): media device settings, fixed plain values
// (normal audio mode, default devices, no OS echo/gain control, 640x480 at 15 fps).
package com.justalk.cloud.lemon;

import android.media.AudioManager;

public class MtcMdm {

    public static int Mtc_MdmGetAndroidAudioMode() {
        return AudioManager.MODE_NORMAL;
    }

    public static String Mtc_MdmGetAndroidAudioInputDevice() {
        return "default";
    }

    public static String Mtc_MdmGetAndroidAudioOutputDevice() {
        return "default";
    }

    public static boolean Mtc_MdmGetOsAec() {
        return false;
    }

    public static boolean Mtc_MdmGetOsAgc() {
        return false;
    }

    public static void Mtc_MdmGetCaptureParms(MtcNumber width, MtcNumber height, MtcNumber fps) {
        width.setValue(640);
        height.setValue(480);
        fps.setValue(15);
    }
}
