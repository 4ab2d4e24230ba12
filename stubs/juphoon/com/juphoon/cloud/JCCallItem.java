// Stand-in for the Juphoon cloud SDK: one call. Direction 0 incoming, 1 outgoing; states 0 init,
// 1 pending, 2 connecting, 3 talking, 8 ended. Network status 0 is good (negative values are bad).
package com.juphoon.cloud;

/**
 * Holds one call's fixed details plus the state and active fields JCCall sets; video counts as
 * sent both ways only while a video call talks (state 3).
 */
public class JCCallItem {

    public static class ChangeParam {
        public boolean state;
        public boolean netStatus;
        public boolean uploadVideoStreamOther;
        public boolean mute;
    }

    final JCCall call;
    final String serverCallId;
    final String userId;
    final int direction;
    final boolean video;
    final String extraParam;
    int state;
    boolean active;
    boolean microphoneMute;

    JCCallItem(JCCall call, String serverCallId, String userId, int direction, boolean video, String extraParam) {
        this.call = call;
        this.serverCallId = serverCallId;
        this.userId = userId;
        this.direction = direction;
        this.video = video;
        this.extraParam = extraParam;
    }

    public String getExtraParam() {
        return extraParam;
    }

    public String getServerCallId() {
        return serverCallId;
    }

    public String getUserId() {
        return userId;
    }

    public int getDirection() {
        return direction;
    }

    public int getState() {
        return state;
    }

    public boolean getActive() {
        return active;
    }

    public boolean getVideo() {
        return video;
    }

    /** The stand-in peer sends video in a video call. */
    public boolean getUploadVideoStreamOther() {
        return video && state == 3;
    }

    public boolean getUploadVideoStreamSelf() {
        return video && state == 3;
    }

    public int getAudioNetReceiveStatus() {
        // Fixed at 0 here; the SDK reports measured status.
        return 0;
    }

    public int getVideoNetReceiveStatus() {
        return 0;
    }

    public boolean getMicrophoneMute() {
        return microphoneMute;
    }

    public JCMediaDeviceVideoCanvas startSelfVideo(int renderType) {
        return new JCMediaDeviceVideoCanvas(call.client.context);
    }

    public JCMediaDeviceVideoCanvas startOtherVideo(int renderType) {
        final JCMediaDeviceVideoCanvas canvas = new JCMediaDeviceVideoCanvas(call.client.context);
        call.client.handler.post(() -> call.mediaDevice.callback.onRenderStart(canvas));
        return canvas;
    }

    public void stopSelfVideo() {
    }

    public void stopOtherVideo() {
    }
}
