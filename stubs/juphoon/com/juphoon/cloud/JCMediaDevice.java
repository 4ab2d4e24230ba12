// Stand-in for the Juphoon cloud SDK: camera and audio device. No camera is opened: starting and
// switching only change which camera is reported (0 none, 1 front, 2 back).
package com.juphoon.cloud;

public class JCMediaDevice {

    public static class Camera {
        /** 0 none, 1 front, 2 back */
        public int cameraType;
    }

    final JCClient client;
    final JCMediaDeviceCallback callback;
    private final Camera camera = new Camera();
    private int videoAngle;

    private JCMediaDevice(JCClient client, JCMediaDeviceCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    public static JCMediaDevice create(JCClient client, JCMediaDeviceCallback callback) {
        return new JCMediaDevice(client, callback);
    }

    public Camera getCamera() {
        return camera;
    }

    public boolean startCamera() {
        if (camera.cameraType == 0) {
            camera.cameraType = 1;
            client.handler.post(callback::onCameraUpdate);
        }
        return true;
    }

    public boolean switchCamera() {
        if (camera.cameraType == 0) {
            return false;
        }
        camera.cameraType = camera.cameraType == 1 ? 2 : 1;
        client.handler.post(callback::onCameraUpdate);
        return true;
    }

    public void setCameraProperty(int width, int height, int frameRate) {
    }

    public void setVideoAngle(int angle) {
        videoAngle = angle;
    }
}
