// Stand-in for the Justalk media framework (zmf): cameras and renders. Renders are plain
// SurfaceViews that show nothing (blank frames); captures start and stop without a camera.
package com.justalk.cloud.zmf;

import android.content.Context;
import android.view.SurfaceView;

import org.json.JSONObject;

public class ZmfVideo {

    public static String CaptureFront() {
        return "front";
    }

    public static String CaptureBack() {
        return "back";
    }

    public static int captureStart(String camera, int width, int height, int fps) {
        return 0;
    }

    public static void captureStopAll() {
    }

    public static SurfaceView renderNew(Context context) {
        return new SurfaceView(context);
    }

    public static SurfaceView surfaceView(Context context) {
        return new SurfaceView(context);
    }

    public static int renderStart(SurfaceView view) {
        return 0;
    }

    public static int renderStop(SurfaceView view) {
        return 0;
    }

    /** A call's video (source "call_<id>") is received at once: notification 26. */
    public static int renderAdd(SurfaceView view, String source, int index, int mode) {
        if (source != null && source.startsWith("call_")) {
            JSONObject data = new JSONObject();
            try {
                data.put("MtcZmfRenderKey", source);
            } catch (Exception e) {
                // not reached
            }
            Zmf.notifyObservers(26, data);
        }
        return 0;
    }

    public static int renderRemoveAll(SurfaceView view) {
        return 0;
    }

    public static void renderListenRotation(int mode, int angle) {
    }

    public static int renderEffect(SurfaceView view, String source, int effect, String name, Object[] params) {
        return 0;
    }

    public static int renderFreeze(SurfaceView view, String source, boolean freeze) {
        return 0;
    }
}
