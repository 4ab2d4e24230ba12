/*
 * Runs one Glnk video session for a subclass screen. prepareConnection creates a single GlnkClient
 * with this activity as its listener, initConnection or prepareSession stores the connect target,
 * and startConnection, startStream, stopStream, stopConnection and releaseConnection then drive
 * that client. Connection callbacks update the shared connected flag, which gates every outgoing
 * sendData packet, and are passed on to empty hook methods that call and monitor subclasses
 * override. The two joystick listeners encode input into 16-byte control packets. Mic, speaker and
 * recording toggles keep paired state fields for both screen kinds and report through each kind's
 * hooks.
 */
package com.iflytek.hi_panda_parent.ui.glnk;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import glnk.client.GlnkClient;

/**
 * Glnk摄像头连接会话层：GlnkCallActivity（呼叫）和GlnkMonitorActivity（监控）的基类。
 * 负责连接、视频流、录像、麦克风/扬声器开关，以及把摇杆方向发送给设备。
 * 连接事件通过钩子方法交给子类：呼叫界面用 onCallEvent/onDataReceived/updateMicIcon/updateVoiceIcon，
 * 监控界面用 onStepResult/onDataReceived/setMicState/setVoiceState/setVideoRecording。
 */
public abstract class BaseCallActivity extends BaseActivity implements GlnkClient.GlnkListener {

    // 指令：摇杆方向（与设备的数据包同一布局：0~3字节为包长，4~7字节为消息码）
    private static final int COMMAND_MOVE = 0x00008003;
    // 指令：转头
    private static final int COMMAND_TURN_HEAD = 0x00008004;

    // 视频画面
    protected View videoView;
    // 呼叫界面：麦克风状态，0表示屏蔽
    protected int audioMute = 0;
    // 呼叫界面：扬声器是否打开
    protected boolean voiceEnabled = false;
    // 监控界面：麦克风状态，0和1为关闭，2为打开
    protected int micState = 0;
    // 监控界面：扬声器是否打开
    protected boolean voiceOn = false;
    // 监控界面：是否正在录像
    protected boolean recording = false;
    // 标题栏
    protected TextView titleText;
    protected ImageView titleBackButton;

    /**
     * Created once by prepareConnection and set back to null by releaseConnection; every client
     * call in this class checks it for null, so calls before preparation or after release do
     * nothing.
     */
    private GlnkClient client;
    /**
     * Value passed to client.connect; set only by initConnection, which prepareSession also
     * reaches, and left unchanged by initGlnk.
     */
    private String target;
    /**
     * True only while the last reported status was 1 or 2; cleared by stopConnection and read by
     * sendData to drop packets outside a live connection.
     */
    private boolean connected = false;
    /**
     * Set in onDestroy so isActivityDestroyed can ignore client callbacks that arrive late.
     */
    private boolean destroyed = false;

    /**
     * 移动摇杆：方向改变或松开时发送当前方向
     */
    protected MoveControlView.OnMoveListener moveListener = new MoveControlView.OnMoveListener() {
        @Override
        public void onMove(int angle, int touching) {
            // Each change is sent as a COMMAND_MOVE packet with the angle and touching values
            // passed through unchanged.
            sendControl(COMMAND_MOVE, angle, touching);
        }
    };

    /**
     * 转头摇杆：-999向左，999向右，0为松开
     */
    protected HeadControlView.OnStateChangeListener headStateListener = new HeadControlView.OnStateChangeListener() {
        @Override
        public void onStateChanged(int state) {
            // The pressed field is derived from the state: 999 or -999 sends 1 and release (0)
            // sends 0, so the device gets both direction and whether the control is held.
            sendControl(COMMAND_TURN_HEAD, state, state == 0 ? 0 : 1);
        }
    };

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so a callback arriving during or after teardown already sees
        // the activity as gone.
        destroyed = true;
        super.onDestroy();
    }

    protected void applySkin() {
    }

    protected void applySkinTheme() {
    }

    // ~ 界面

    /**
     * 通话时屏幕常亮
     */
    protected void initWindow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    protected void initTitleBar() {
        titleBackButton = findViewById(R.id.iv_toolbar_back);
        titleText = findViewById(R.id.tv_toolbar_title);
        // Layouts without a back button are tolerated; titleText is null-checked the same way in
        // setTitleText.
        if (titleBackButton != null) {
            titleBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    protected void setTitleText(@StringRes int resId) {
        if (titleText != null) {
            titleText.setText(resId);
        }
    }

    protected void initCallView() {
        initVideoView();
    }

    protected void initVideoView() {
        videoView = GlnkClient.createVideoView(this);
    }

    protected boolean isVideoViewAdded() {
        // The view counts as added only once a subclass has put it into a parent, so a null parent
        // means it still needs adding.
        return videoView != null && videoView.getParent() != null;
    }

    protected boolean isPortrait() {
        // Anything other than landscape, including an undefined orientation, counts as portrait.
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    protected boolean isActivityDestroyed() {
        return destroyed || isActivityDead();
    }

    // ~ 连接（呼叫界面以设备domain连接，监控界面以用户的Glnk token连接）

    protected void prepareConnection() {
        // Guarded so repeated initConnection or initGlnk calls reuse the existing client rather
        // than replacing it.
        if (client == null) {
            client = new GlnkClient(this, this);
        }
    }

    protected void initConnection(String domain) {
        prepareConnection();
        // Only the target is stored here; the connection itself starts in startConnection.
        target = domain;
    }

    protected void initGlnk() {
        prepareConnection();
    }

    protected void prepareSession(String token) {
        initConnection(token);
    }

    protected void startConnection() {
        if (client != null) {
            client.connect(target);
        }
    }

    protected void stopConnection() {
        // Cleared before disconnecting so sendData stops sending at once, even if no disconnect
        // status callback follows.
        connected = false;
        if (client != null) {
            client.disconnect();
        }
    }

    protected void startStream() {
        if (client != null) {
            client.startStream(videoView);
        }
    }

    protected void stopStream() {
        // An active recording is stopped first through toggleRecording, so the recording flag and
        // the setVideoRecording hook are reset before the stream ends.
        if (recording) {
            toggleRecording();
        }
        if (client != null) {
            client.stopStream();
        }
    }

    protected void startMedia() {
        startStream();
    }

    protected void stopMedia() {
        stopStream();
    }

    protected void releaseConnection() {
        if (client != null) {
            client.release();
            // Nulling the field turns later client calls into no-ops and lets prepareConnection
            // build a fresh client.
            client = null;
        }
    }

    protected void releaseGlnk() {
        releaseConnection();
    }

    protected boolean isCallConnected() {
        return connected;
    }

    protected void sendData(byte[] data) {
        // Packets are dropped without notice when there is no client or the connection is not up.
        if (client != null && connected) {
            client.sendData(data);
        }
    }

    /**
     * 发送控制指令：包长、消息码、参数、是否按下，均为大端序int
     */
    private void sendControl(int command, int value, int touching) {
        // Example: a move at angle 90 while touched sends 00000010 00008003 0000005A 00000001 in
        // hex; the first int is the packet length, 16.
        byte[] data = new byte[16];
        putInt(data, 0, data.length);
        putInt(data, 4, command);
        putInt(data, 8, value);
        putInt(data, 12, touching);
        sendData(data);
    }

    private static void putInt(byte[] data, int offset, int value) {
        // Writes the int high byte first, so 0x00008003 becomes 00 00 80 03 at offset through
        // offset+3.
        data[offset] = (byte) (value >>> 24);
        data[offset + 1] = (byte) (value >>> 16);
        data[offset + 2] = (byte) (value >>> 8);
        data[offset + 3] = (byte) value;
    }

    @Override
    public void onConnectStatus(int status) {
        // Callbacks after destruction are dropped, so no hook runs on a torn-down screen.
        if (isActivityDestroyed()) {
            return;
        }
        DebugLog.debug("GLNK_CALLBACK", "connect status: " + status);
        // Statuses 1 and 2 both count as connected; any other value clears the flag.
        connected = status == 1 || status == 2;
        // Both hooks receive every raw status, so either subclass kind can react by overriding its
        // own one.
        onCallEvent(status);
        onStepResult(status);
    }

    @Override
    public void onData(byte[] data) {
        if (!isActivityDestroyed()) {
            onDataReceived(data);
        }
    }

    // ~ 麦克风、扬声器、录像、截图

    protected void toggleMic() {
        // The call-screen and monitor-screen fields are flipped together: from the defaults the
        // first toggle gives audioMute 1 and micState 2, the next audioMute 0 and micState 1.
        audioMute = audioMute == 0 ? 1 : 0;
        micState = micState == 2 ? 1 : 2;
        if (client != null) {
            client.setMicEnabled(audioMute != 0);
        }
        // Hooks for both screen kinds are notified; a subclass overrides only those for its
        // screen.
        updateMicIcon(audioMute);
        onMuteChanged(audioMute == 0);
        setMicState(micState);
    }

    protected void toggleVoice() {
        // voiceOn mirrors voiceEnabled so both screen kinds see the same speaker state.
        voiceEnabled = !voiceEnabled;
        voiceOn = voiceEnabled;
        if (client != null) {
            client.setVoiceEnabled(voiceEnabled);
        }
        updateVoiceIcon(voiceEnabled);
        setVoiceState(voiceOn);
    }

    /**
     * 监控录像：录到应用的视频目录下，文件名为开始时间
     */
    protected void toggleRecording() {
        // Without a client nothing is started or stopped and the flag stays unchanged.
        if (client == null) {
            return;
        }
        if (recording) {
            client.stopRecord();
        } else {
            File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
            client.startRecord(new File(dir, System.currentTimeMillis() + ".mp4").getAbsolutePath());
        }
        // The flag flips after the client call and the hook reports the new value.
        recording = !recording;
        setVideoRecording(recording);
    }

    /**
     * 截取当前视频画面，保存到应用的图片目录下
     */
    protected void takeScreenshot() {
        // A zero-size view would make Bitmap.createBitmap throw, so a screenshot before layout is
        // skipped.
        if (videoView == null || videoView.getWidth() == 0 || videoView.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(videoView.getWidth(), videoView.getHeight(), Bitmap.Config.ARGB_8888);
        videoView.draw(new Canvas(bitmap));
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90; the success toast appears only when opening and writing the file
            // threw no IOException.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            DialogUtils.showToast(this, getString(R.string.shared_save_success));
        } catch (IOException e) {
            DebugLog.debug("GLNK_CALLBACK", "screenshot failed: " + e.getMessage());
        }
    }

    /**
     * 视频出现后是否自动打开扬声器
     */
    protected boolean shouldAutoOpenVoice() {
        // Default is to open it; subclasses can override to keep the speaker off.
        return true;
    }

    // ~ 呼叫界面的钩子

    protected void onRemoteError(int message) {
    }

    protected void onCallEvent(int code) {
    }

    protected void onCallFailure(int code) {
    }

    protected void onErrorCode(int code) {
    }

    protected void onDataReceived(@Nullable byte[] data) {
    }

    protected void setSubtitleVisible(boolean visible) {
    }

    protected void updateMicIcon(int mute) {
    }

    protected void onMuteChanged(boolean isMute) {
    }

    protected void updateVoiceIcon(boolean enabled) {
    }

    protected BaseControlView getHeadControl() {
        return null;
    }

    protected BaseControlView getMoveControl() {
        return null;
    }

    protected void onConnectFailed() {
    }

    protected void onSignalChanged(int rssiLevel) {
    }

    protected void showHintText(boolean main) {
    }

    protected void onDeviceBusy() {
    }

    protected void onCallError(int message) {
    }

    protected void onCallStatus(int code) {
    }

    // ~ 监控界面的钩子

    protected void onNetworkError(int status) {
    }

    protected void onStepResult(int error) {
    }

    protected void onAuthError(int error) {
    }

    protected void onCommandError(int error) {
    }

    protected void onDeviceError(int error) {
    }

    protected void onStreamStateChanged(boolean status) {
    }

    protected void onFailure(int error) {
    }

    protected void setLabelsVisible(boolean visible) {
    }

    protected void setVoiceState(boolean state) {
    }

    protected void showMicBusyError() {
    }

    /**
     * Receives micState after each toggleMic, which is then 1 or 2.
     */
    protected void setMicState(int state) {
    }

    protected void showNoCameraError() {
    }

    protected void setVideoRecording(boolean state) {
    }

    protected void showStatusMessage(int type) {
    }

    protected BaseControlView getSecondaryMoveControl() {
        return null;
    }

    protected BaseControlView getPrimaryMoveControl() {
        return null;
    }
}
