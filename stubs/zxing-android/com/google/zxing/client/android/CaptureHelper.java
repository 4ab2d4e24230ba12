// Stand-in for the ZXing Android capture library (com.google.zxing.client.android): drives the
// scan screen. There is no camera here: the preview stays blank, so no barcode is ever found and
// the listener is never called. It sets up the viewfinder frame and keeps the beep settings.
package com.google.zxing.client.android;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.Map;

public class CaptureHelper {

    private final Activity activity;
    private final int viewfinderViewId;
    private final int frameWidth;
    private final int frameHeight;
    private final int frameTopOffset;
    private boolean previewing;
    private int beepResId;
    private float beepVolume;

    /**
     * activity must be an OnBarcodeFoundListener. formats: the barcode formats to decode;
     * hints: extra decode hints (may be null); the frame is frameWidth x frameHeight px, its top
     * frameTopOffset px from the top of the viewfinder.
     */
    public CaptureHelper(Activity activity, int viewfinderViewId, int previewViewId, Collection<BarcodeFormat> formats,
                         Map<String, ?> hints, int frameWidth, int frameHeight, int frameTopOffset) {
        this.activity = activity;
        this.viewfinderViewId = viewfinderViewId;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.frameTopOffset = frameTopOffset;
    }

    public void onCreate() {
        View view = activity.findViewById(viewfinderViewId);
        if (view instanceof ViewfinderView) {
            ((ViewfinderView) view).setFrame(frameWidth, frameHeight, frameTopOffset);
        }
    }

    /** beep: whether a found barcode may beep (false during a call or a permission prompt). */
    public void onResume(boolean beep) {
        previewing = true;
    }

    public void onPause() {
        previewing = false;
    }

    public void onDestroy() {
        previewing = false;
    }

    /** No key is used by the capture. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void setBeep(int rawResId, float volume) {
        beepResId = rawResId;
        beepVolume = volume;
    }

    /** Scans again after a found barcode was handled. */
    public void restartPreviewAfterDelay(long delayMs) {
        previewing = true;
    }
}
