// Stand-in for the Glnk camera client SDK (glnk.client). The stand-in camera link is always
// available on this phone: connect() reports the link (status 1) on the main thread, the video is a
// blank (black) view, a recording is an empty file, and the camera answers each packet it gets with
// the accept reply (type 0x80008001, same layout: bytes 0..3 length, 4..7 type). The last packet the
// camera got is kept in lastReceived.
package glnk.client;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.IOException;

public class GlnkClient {

    public interface GlnkListener {
        /** 连接状态：1已连接 */
        void onConnectStatus(int status);

        /** 设备发来的数据 */
        void onData(byte[] data);
    }

    /** 摄像头最后收到的数据包 */
    public static volatile byte[] lastReceived;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GlnkListener listener;
    private boolean connected;

    /** 本机是否支持Glnk */
    public static boolean supported() {
        return true;
    }

    /** 视频画面（stand-in：黑屏） */
    public static View createVideoView(Context context) {
        View view = new View(context);
        view.setBackgroundColor(Color.BLACK);
        return view;
    }

    public GlnkClient(Context context, GlnkListener listener) {
        this.listener = listener;
    }

    public void connect(String target) {
        handler.post(() -> {
            connected = true;
            listener.onConnectStatus(1);
        });
    }

    public void disconnect() {
        connected = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void startStream(View videoView) {
    }

    public void stopStream() {
    }

    public void setMicEnabled(boolean enabled) {
    }

    public void setVoiceEnabled(boolean enabled) {
    }

    public void startRecord(String path) {
        try {
            new File(path).createNewFile();
        } catch (IOException ignored) {
        }
    }

    public void stopRecord() {
    }

    public void sendData(byte[] data) {
        if (!connected) {
            return;
        }
        lastReceived = data;
        final byte[] reply = {0, 0, 0, 8, (byte) 0x80, 0, (byte) 0x80, 1};
        handler.post(() -> {
            if (connected) {
                listener.onData(reply);
            }
        });
    }

    public void release() {
        disconnect();
    }
}
