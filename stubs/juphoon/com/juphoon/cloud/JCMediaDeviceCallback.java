// Stand-in for the Juphoon cloud SDK: media device events.
package com.juphoon.cloud;

public interface JCMediaDeviceCallback {

    void onCameraUpdate();

    void onAudioOutputTypeChange(int type);

    void onRenderReceived(JCMediaDeviceVideoCanvas canvas);

    void onRenderStart(JCMediaDeviceVideoCanvas canvas);

    void onVideoError(JCMediaDeviceVideoCanvas canvas);

    void onNeedKeyFrame();
}
