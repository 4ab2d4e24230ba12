// Stand-in for the Juphoon cloud SDK: a video render. Its view is a plain SurfaceView that shows
// nothing (blank frames).
package com.juphoon.cloud;

import android.content.Context;
import android.view.SurfaceView;

public class JCMediaDeviceVideoCanvas {

    private final SurfaceView videoView;
    private int angle;

    JCMediaDeviceVideoCanvas(Context context) {
        videoView = new SurfaceView(context);
    }

    public SurfaceView getVideoView() {
        return videoView;
    }

    public void rotate(int angle) {
        this.angle = angle;
    }

    public void resume() {
    }
}
