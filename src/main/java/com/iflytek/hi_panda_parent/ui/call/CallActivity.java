/*
 * Runs one audio or video call screen on the Mtc call API and the Zmf media engine. It places
 * outgoing calls, rings for and answers incoming ones, starts camera capture and the render views,
 * and tears all of this down when the call ends. CallController delivers call events through the
 * CallStateCallback methods; each one compares the callId with sessionId before it moves the
 * integer callState forward, and most button and layout logic tests ranges of that state. A static
 * Handler reaches the live screen through CallController.getActiveCallback() to dial after a
 * delay, to close the screen, to hand the call to CallFloatWindowService while the screen is
 * hidden, or to hang up after a disconnect timeout. When the screen reopens from the float window
 * or the notification, call state returns through intent extras.
 */
package com.iflytek.hi_panda_parent.ui.call;

import ZallaTix.OurRequestManager.OurRequest;
import ZallaTix.OurRequestManager.RequestListener;
import com.obsalin.android.common.request.CancellableTask;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.google.gson.JsonObject;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.call.CallController;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.dialog.ConfirmDialog;
import com.iflytek.hi_panda_parent.ui.shared.dialog.CustomAlertDialog;
import com.iflytek.hi_panda_parent.ui.shared.dialog.MessageDialog2;
import com.iflytek.hi_panda_parent.ui.shared.glide.CircleCropTransform;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.DividerItemDecoration;
import com.iflytek.hi_panda_parent.utility.CallUtil;
import com.iflytek.hi_panda_parent.utility.DialogHelper;
import com.iflytek.hi_panda_parent.utility.LogUtil;
import com.iflytek.hi_panda_parent.utility.NetworkUtil;
import com.iflytek.hi_panda_parent.utility.ViewStyler;
import com.justalk.cloud.lemon.MtcCall;
import com.justalk.cloud.lemon.MtcConstants;
import com.justalk.cloud.lemon.MtcIm;
import com.justalk.cloud.lemon.MtcMdm;
import com.justalk.cloud.lemon.MtcNumber;
import com.justalk.cloud.lemon.MtcUser;
import com.justalk.cloud.lemon.MtcUtil;
import com.justalk.cloud.zmf.Zmf;
import com.justalk.cloud.zmf.ZmfAudio;
import com.justalk.cloud.zmf.ZmfObserver;
import com.justalk.cloud.zmf.ZmfVideo;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class CallActivity extends BaseActivity implements CallController.CallStateCallback, BluetoothHeadsetReceiver.HeadsetStateListener, ZmfObserver {

    /**
     * Starts as an empty DeviceInfo2 so that refreshSkin and onDestroy can read it before
     * loadContact replaces it with the device found for the peer number.
     */
    private DeviceInfo2 contact = new DeviceInfo2();
    /**
     * Besides the UI, the direction decides which tone startRingtone plays, whether the phone
     * vibrates, what cancelCall does, and that uploadCallRecord skips incoming calls.
     */
    private int callDirection; // 0: 来电, 1: 去电
    private boolean videoCall;
    private AudioManager audioManager;
    private Vibrator vibrator;
    private BluetoothHeadsetReceiver callStateHelper;
    private String peerNumber;
    private String peerName;
    private String peerHeadImage;
    private String callUserData;
    /**
     * Stays invalid until onIncomingCall takes a call or Mtc_CallJ returns one in startCall. Every
     * callback compares its callId with this value, so events for any other call are ignored.
     */
    private int sessionId = MtcConstants.INVALIDID; // 呼叫id
    // 当前状态: 1 来电振铃, 3-5 呼出中, 6-9 通话中, 10 断线挂断, 12 主动挂断, 13 拒接
    private int callState = 0;
    /**
     * Both render views are created together by initRenderViews and set back to null by
     * releaseRenderViews, so a null remoteView means neither view exists.
     */
    private SurfaceView remoteView;
    private SurfaceView localView;
    /**
     * startCapture uses the front camera for 0 and the back camera for any other value.
     * beginOutgoingCall stores 3 for audio calls, and the camera switch buttons move only between
     * 0 and 1.
     */
    private int cameraMode;
    /**
     * Makes setupAudio run once per call; teardownAudio clears it.
     */
    private boolean audioInitialized;
    /**
     * Keeps capture from starting twice across answering, onCallConnecting, the float-window
     * restore and the landscape change.
     */
    private boolean cameraStarted = false;
    /**
     * The user's own camera-off choice; it is shown on the stop-camera button and passed to the
     * float window.
     */
    private boolean cameraOff = false;
    private boolean callingDevice = false;
    /**
     * Set and cleared by the peer's call_interrupt and call_resume info; refreshNetState shows a
     * hint while it is set.
     */
    private boolean callInterrupted = false;
    private boolean callConnected = false;
    /**
     * Tracks whether the remote view is currently hidden, so the tip in
     * onVideoReceiveStatusChanged appears only when the state changes.
     */
    private boolean peerCameraOff = false;
    /**
     * Wall-clock time at which talking began; it becomes the start time of the uploaded call
     * record.
     */
    private long callStartTime = 0;
    private long callEndTime = 0;
    /**
     * SystemClock.elapsedRealtime() base of the Chronometer. It is passed to the float window and
     * returned in intent extras so the shown duration keeps counting.
     */
    private long chronoBase = 0;
    /**
     * Set in onConfigurationChanged; it selects the background image and the tip layout.
     */
    private boolean landscape = false;
    /**
     * The user's speaker choice; onHeadsetChanged restores it for audio calls when a headset is
     * unplugged.
     */
    private boolean speakerOn = true;
    /**
     * Created in startRingtone and released and nulled in stopRingtone, so at most one tone plays
     * at a time.
     */
    private MediaPlayer ringPlayer;
    // 对方视频状态: 1852992876 正常, 1668245094 关闭摄像头
    private int peerCameraState = 1852992876;


    private LinearLayout callingLayout; // 通话界面
    private RelativeLayout videoContainer; // 通话视频画面布局
    private RelativeLayout incomingLayout; // 通话对方信息
    private LinearLayout incomingButtons; // 接听和拒绝的按钮
    private TextView nameText; // 设备昵称
    private ImageView avatarView; // 设备头像
    private TextView statusLabel; // 呼叫状态
    private RelativeLayout controlBar; // 通话底部控制
    private TextView hintText; // 通话状态提示
    private LinearLayout toolbarLayout;
    private RelativeLayout answerLayout; // 来电接听界面
    private ImageView netStateIcon; // 网络信号
    private Chronometer callTimer; // 计时器
    private LinearLayout peerCameraOffLayout; // 关闭对方摄像头提示界面
    private ImageView audioAvatarView; // 关闭摄像头后的头像
    private TextView audioNameText; // 关闭摄像头后的名称
    private TextView statusText; // 关闭摄像头后的通话状态
    private TextView audioHintText; // 关闭摄像头后的提示
    private LinearLayout audioCallPanel;
    private TextView actionHintText;
    private LinearLayout audioSwitchPanel; // 切换音频通话
    private TextView tipText; // 提示信息
    /**
     * Created the first time the peer's video state changes and reused afterwards.
     */
    private MessageDialog2 tipDialog;



    /**
     * Indexed by the 0-3 level in playNetworkState, as is MOBILE_STATE_ICONS.
     */
    private static final String[] WIFI_STATE_ICONS = {
            "net_state_wifi_1", "net_state_wifi_2", "net_state_wifi_3", "net_state_wifi_4"
    };

    private static final String[] MOBILE_STATE_ICONS = {
            "net_state_mobile_1", "net_state_mobile_2", "net_state_mobile_3", "net_state_mobile_4"
    };


    /**
     * Static so that delayed messages do not depend on one activity object. Each case finds the
     * current screen through CallController.getActiveCallback() and casts it to CallActivity. The
     * message codes are 0 to dial, 1 to close the screen, 6 to show the float window and 7 to hang
     * up after a disconnect timeout. Case 0 does not check for a null callback.
     */
    private static Handler callHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 进行通话
                    LogUtil.debug("Myjustalk", "handler call msg start call");
                    AppController.getInstance().getCallController();
                    CallController.CallStateCallback callback = CallController.getActiveCallback();
                    ((CallActivity) callback).startCall((String) msg.obj, msg.arg2 == 1);
                    break;
                case 1:
                    // 结束通话
                    AppController.getInstance().getCallController();
                    CallController.CallStateCallback screenToFinish = CallController.getActiveCallback();
                    if (screenToFinish != null) {
                        ((CallActivity) screenToFinish).finish();
                    }
                    break;
                case 6:
                    // 界面不可见时显示悬浮窗
                    AppController.getInstance().getCallController();
                    CallController.CallStateCallback screenToShrink = CallController.getActiveCallback();
                    if (screenToShrink != null) {
                        // Copies the live call state into the float window service before showing
                        // it, so the floating window mirrors the screen that went to the
                        // background.
                        CallFloatWindowService.setCallState(((CallActivity) screenToShrink).callState, ((CallActivity) screenToShrink).videoCall);
                        CallFloatWindowService.setPeerCameraState(((CallActivity) screenToShrink).peerCameraState);
                        CallFloatWindowService.setCallInfo(((CallActivity) screenToShrink).peerNumber, ((CallActivity) screenToShrink).peerName, ((CallActivity) screenToShrink).peerName, ((CallActivity) screenToShrink).cameraMode);
                        CallFloatWindowService.setCameraOff(((CallActivity) screenToShrink).cameraOff);
                        // Mute is not kept in a field; the selected state of the mute button is
                        // the flag.
                        CallFloatWindowService.putExtra("CALL_FLOAT_WINDOW_BUTTON_MUTE", ((CallActivity) screenToShrink).findViewById(R.id.ib_mute).isSelected());
                        CallFloatWindowService.setSpeakerOn(((CallActivity) screenToShrink).speakerOn);
                        CallFloatWindowService.show((CallActivity) screenToShrink);
                    }
                    break;
                case 7:
                    // 断线超时，挂断通话
                    AppController.getInstance().getCallController();
                    CallController.CallStateCallback screenToTimeOut = CallController.getActiveCallback();
                    if (screenToTimeOut != null) {
                        ((CallActivity) screenToTimeOut).timeoutCall();
                    }
                    break;

            }
        }
    };

    // 释放rendering
    private void releaseRenderViews() {
        if (this.localView != null) {
            ZmfVideo.renderRemoveAll(this.localView);
            ZmfVideo.renderStop(this.localView);
            this.videoContainer.removeView(this.localView);
            this.localView = null;
        }
        if (this.remoteView != null) {
            ZmfVideo.renderRemoveAll(this.remoteView);
            ZmfVideo.renderStop(this.remoteView);
            this.videoContainer.removeView(this.remoteView);
            this.remoteView = null;
        }
    }

    /**
     * Window flags make the call screen show over the lock screen, turn the screen on and keep it
     * on. The state callback is registered before handleIntent because the delayed dial message
     * and the call events look up this instance through CallController. Registering as a Zmf
     * observer routes engine notifications to handleNotification.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        Intent intent = getIntent();
        audioManager = (AudioManager) getApplication().getSystemService(AUDIO_SERVICE);
        vibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
        callStateHelper = new BluetoothHeadsetReceiver();
        callStateHelper.setListener(this);
        setContentView(R.layout.activity_call);
        initViews();
        CallController.setStateCallback(this);
        Zmf.addObserver(this);
        ZmfVideo.renderListenRotation(15, 0);


        handleIntent(intent);
    }

    /**
     * Caches the layout views. Tapping the video area toggles the bottom control bar, but only
     * while the call is connected.
     */
    private void initViews() {
        this.callingLayout = (LinearLayout) findViewById(R.id.ll_call_user);
        this.videoContainer = (RelativeLayout) findViewById(R.id.ll_videoview);
        this.incomingLayout = (RelativeLayout) findViewById(R.id.rl_dial_video_call);
        this.incomingButtons = (LinearLayout) findViewById(R.id.ll_dial_call);
        this.nameText = (TextView) findViewById(R.id.tv_name);
        this.avatarView = (ImageView) findViewById(R.id.iv_head_pic);
        this.statusLabel = (TextView) findViewById(R.id.tv_status);
        this.controlBar = (RelativeLayout) findViewById(R.id.ll_control_area);
        this.hintText = (TextView) findViewById(R.id.tv_hint);
        this.toolbarLayout = (LinearLayout) findViewById(R.id.ll_tool_bar);
        this.answerLayout = (RelativeLayout) findViewById(R.id.rl_answer);
        this.netStateIcon = (ImageView) findViewById(R.id.iv_net_state);
        this.callTimer = (Chronometer) findViewById(R.id.chronometer);

        this.videoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConnected()) {
                    if (controlBar.isShown()) {
                        controlBar.setVisibility(View.INVISIBLE);
                    } else {
                        controlBar.setVisibility(View.VISIBLE);
                        // Views added to videoContainer later, such as render surfaces, would
                        // otherwise cover the bar.
                        controlBar.bringToFront();
                    }
                }
            }
        });

        this.peerCameraOffLayout = (LinearLayout) findViewById(R.id.ll_camera_off);
        this.audioAvatarView = (ImageView) findViewById(R.id.iv_head_pic_small);
        this.audioNameText = (TextView) findViewById(R.id.tv_name_small);
        this.statusText = (TextView) findViewById(R.id.tv_status_small);
        this.audioHintText = (TextView) findViewById(R.id.tv_audio_hint);
        this.audioCallPanel = (LinearLayout) findViewById(R.id.ll_audio_call);
        this.actionHintText = (TextView) findViewById(R.id.tv_hint_action);
        this.audioSwitchPanel = (LinearLayout) findViewById(R.id.ll_audio_call_panel);
        this.tipText = (TextView) findViewById(R.id.tv_tip);
    }

    /**
     * Before the base class applies styles, switches the app skin to the one for the contact's
     * device product; this is skipped while finishing, because finish() restores the skin of the
     * current device. The landscape flag then picks the background image.
     */
    @Override
    protected void refreshSkin() {
        if (contact != null) {
            if (!isFinishing()) {
                String productPrefix = contact.getDevicePrefix();
                AppController.getInstance().getSkinController().setSkin(AppController.getInstance().getDeviceController().getSkinName(productPrefix));
            }
        }
        super.refreshSkin();
        if (this.landscape) {
            ViewStyler.loadBackgroundImage(this, getWindow().getDecorView(), "video_call_bg_landscape");
        } else {
            ViewStyler.loadBackgroundImage(this, getWindow().getDecorView(), "video_call_bg");
        }
        ViewStyler.styleText(this.nameText, "text_size_label_2", "text_color_label_5");
        ViewStyler.styleText(this.statusLabel, "text_size_label_3", "text_color_label_5");
        ViewStyler.loadImageResource(this, (ImageView) findViewById(R.id.im_cancel_call), "icon_term_call");
        ViewStyler.loadImageResource(this, (ImageView) findViewById(R.id.im_answer_video_call), "icon_answer_call");
        ViewStyler.loadImageResource(this, (ImageView) findViewById(R.id.im_refuse_video_call), "icon_term_call");
        ViewStyler.styleText((TextView) findViewById(R.id.tv_answer_to_audio), "text_size_label_3", "text_color_label_2");
        ViewStyler.styleText((TextView) findViewById(R.id.tv_screenShot), "text_size_label_3", "text_color_label_2");
        ViewStyler.styleText((TextView) findViewById(R.id.tv_turn_to_audio), "text_size_label_3", "text_color_label_2");
        ViewStyler.styleText(this.audioNameText, "text_size_label_2", "text_color_label_5");
        ViewStyler.styleText(this.statusText, "text_size_label_3", "text_color_label_5");
        ViewStyler.loadImageResource(this, (ImageView) findViewById(R.id.iv_turn_to_audio_center), "change_to_audio");
        ViewStyler.loadImageResource(this, (ImageView) findViewById(R.id.iv_turn_to_audio_right), "change_to_audio");
        ViewStyler.styleText(this.audioHintText, "text_size_label_3", "text_color_label_5");
        ViewStyler.styleText(this.actionHintText, "text_size_label_6", "text_color_label_9");
        ViewStyler.loadImageResource(this, (ImageView) findViewById(R.id.iv_anwser_to_audio), "change_to_audio");
        ViewStyler.styleText((TextView) findViewById(R.id.tv_answer_to_audio_2), "text_size_label_3", "text_color_label_5");
        ViewStyler.loadImageResource(this, (ImageView) findViewById(R.id.iv_turn_to_audio_right), "change_to_audio");
        ViewStyler.styleText(this.tipText, "text_size_label_3", "text_color_label_5");
        ViewStyler.applyBackgroundWithRadius(this.tipText, "color_pop_view_3", "radius_pop_view_1");
        ViewStyler.styleText(this.callTimer, "text_size_label_3", "text_color_label_3");
        ViewStyler.applySelectorBackground(this, findViewById(R.id.ib_stop_camera), "icon_camera_on", "icon_camera_off");
        ViewStyler.loadImageResource(this, (ImageView) findViewById(R.id.ib_switch_camera), "icon_switch_camera");
        ViewStyler.applySelectorBackground(this, findViewById(R.id.ib_mute), "microphone_on", "microphone_off");
        ViewStyler.applySelectorBackground(this, findViewById(R.id.ib_snap), "icon_screen_shot", "icon_screen_shot_on");
        ViewStyler.applySelectorBackground(this, findViewById(R.id.ib_speaker), "icon_speaker_off", "icon_speaker_on");
        ViewStyler.loadImageResource(this, (ImageView) findViewById(R.id.im_shrink), "icon_shrink");
        ViewStyler.loadImageResource(this, (ImageView) findViewById(R.id.im_have_a_rest), "icon_term_call");
        ViewStyler.applyPressedSelectorBackground(this, findViewById(R.id.iv_action_up), "icon_device_control_up", "icon_device_control_up_pressed");
        ViewStyler.applyPressedSelectorBackground(this, findViewById(R.id.iv_action_down), "icon_device_control_down", "icon_device_control_down_pressed");
        ViewStyler.applyPressedSelectorBackground(this, findViewById(R.id.iv_action_left), "icon_device_control_left", "icon_device_control_left_pressed");
        ViewStyler.applyPressedSelectorBackground(this, findViewById(R.id.iv_action_right), "icon_device_control_right", "icon_device_control_right_pressed");
    }


    /**
     * Handles a new intent while the screen already exists. A termination intent is passed to
     * onCallTerminated. A return from the notification or the float window only re-registers the
     * headset receiver and keeps the existing call state. Any other intent goes through
     * handleIntent as a new call.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        CallController.setStateCallback(this);
        boolean isTerminateCall = intent.getBooleanExtra("INTENT_KEY_TERM_CALL", false);
        if (isTerminateCall) {
            int sessionId = intent.getIntExtra("INTENT_KEY_CALL_ID", MtcConstants.INVALIDID);
            int statusCode = intent.getIntExtra("INTENT_KEY_TERM_STATUS_CODE", 0);
            String reason = intent.getStringExtra("INTENT_KEY_TERM_REASON");
            onCallTerminated(sessionId, statusCode, reason);
            LogUtil.debug("Myjustalk", "new intent term " +  sessionId + " statuscode: " + statusCode);
        } else {
            boolean isCallNotification = intent.getBooleanExtra("INTENT_KEY_CALL_NOTIFICATION", false);
            boolean isCallFloatWindow = intent.getBooleanExtra("INTENT_KEY_CALL_FLOAT_WINDOW", false);
            if (isCallNotification || isCallFloatWindow) {
                if (this.callStateHelper == null) {
                    this.callStateHelper = new BluetoothHeadsetReceiver();
                }
                this.callStateHelper.setListener(this);
                this.callStateHelper.register(getApplicationContext());
            } else {
                handleIntent(intent);
            }
        }
    }

    /**
     * Becoming visible cancels the float window scheduled by onStop and dismisses any float window
     * already shown.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (callHandler.hasMessages(6)) {
            callHandler.removeMessages(6);
        }
        CallFloatWindowService.dismiss(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * While a call is active, message 6 shows the float window after 500 ms. If the screen returns
     * sooner, onStart removes the message.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (isCallActive()) {
            callHandler.sendEmptyMessageDelayed(6, 500L);
        }
    }


    /**
     * Asks for confirmation before hanging up. During incoming ringing (state 1) the call is
     * refused with code 1002 and state 13; otherwise it is ended with 1000 and state 12.
     * onCallTerminated is called directly so cleanup and the end tip run at once, and states 12
     * and 13 give the short tip there.
     */
    @Override
    public void onBackPressed() {
        DialogInterface.OnClickListener hangUpListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callState != 1) {
                    callState = 12;
                    MtcCall.Mtc_CallTerm(sessionId, 1000, "");
                    onCallTerminated(sessionId, 1000, "");
                } else {
                    callState = 13;
                    MtcCall.Mtc_CallTerm(sessionId, 1002, "");
                    onCallTerminated(sessionId, 1002, "");
                }
                dialog.dismiss();
            }
        };
        new ConfirmDialog.ConfirmDialogBuilder(this)
                .setTitle(2131624939)
                .setMessage(2131624138)
                .setPositiveButton(2131624130, hangUpListener)
                .setNegativeButton(2131624094, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Frees render views, the ringtone, the Zmf observer and the headset listener, and clears the
     * state callback so later handler messages find no screen. The call itself is ended here only
     * in the case described below; after showFloatWindow finishes the screen, the call keeps
     * running.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends and cleans up the call when the device looked up by the contact's id comes back
        // with an empty id.
        if (TextUtils.isEmpty(AppController.getInstance().getDeviceController().getDeviceById(this.contact.getDeviceId()).getDeviceId())) {
            MtcCall.Mtc_CallTerm(this.sessionId, 1000, "");
            endCallCleanup(this.sessionId);
        }
        releaseRenderViews();
        stopRingtone();
        Zmf.removeObserver(this);
        if (this.callStateHelper != null) {
            this.callStateHelper.setListener(null);
        }
        CallController.setStateCallback(null);
    }

    /**
     * For states other than 2, 3, 5, 6 and 10, shows a hint when the network type is -2. Landscape
     * hides the system bars in immersive mode. In landscape, once a video call is connected and
     * capture has not begun, capture starts here; on API levels where answering and connecting
     * skip the camera, this is where it starts, after showInCallView requests landscape. Portrait
     * restores the bars with a transparent status bar.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (callState) {
            case 2:
            case 3:
            case 5:
            case 6:
            case 10:
                break;
            default:
                int networkType = AppController.getInstance().getCallController().getNetworkType();
                if (networkType == -2) {
                    this.hintText.setVisibility(View.VISIBLE);
                    this.hintText.setText(2131624056);
                }
                break;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtil.debug("test", "当前屏幕为横屏");
            this.landscape = true;
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            ZmfVideo.renderListenRotation(2, 90);
            if (this.videoCall && !this.cameraStarted && isConnected()) {
                this.cameraStarted = true;
                ZmfVideo.captureStopAll();
                startCapture();
                // Mode 0 takes the front camera and any other mode the back camera, matching
                // startCapture.
                String cameraId = this.cameraMode == 0 ? ZmfVideo.CaptureFront() : ZmfVideo.CaptureBack();
                if (this.cameraOff) {
                    this.localView.setVisibility(View.INVISIBLE);
                } else {
                    MtcCall.Mtc_CallCameraAttach(this.sessionId, cameraId);
                }
                ZmfVideo.renderAdd(this.remoteView, MtcCall.Mtc_CallGetName(this.sessionId), 0, 0);
                // After a return from the float window, a peer camera reported off in the extras
                // is shown as off right away.
                if (getIntent() != null && !getIntent().getBooleanExtra("INTENT_KEY_CALL_FLOAT_IS_PEER_CAMERA_ON", true)) {
                    this.peerCameraOff = true;
                    this.remoteView.setVisibility(View.INVISIBLE);
                    this.peerCameraOffLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            LogUtil.debug("test", "当前屏幕为竖屏");
            this.landscape = false;
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
            }
        }
    }


    /**
     * Puts back the skin of the currently selected device, since the call screen switched to the
     * skin of the contact's device.
     */
    @Override
    public void finish() {
        String productName = AppController.getInstance().getDeviceController().getCurrentDevice().getDevicePrefix();
        AppController.getInstance().getSkinController().setSkin(AppController.getInstance().getDeviceController().getSkinName(productName));
        super.finish();
    }

    /**
     * Cancels an outgoing call. State 12 makes onCallTerminated show the short self-hangup tip.
     */
    public void onClickFabDialCancel(View v) {
        callState = 12;
        MtcCall.Mtc_CallTerm(sessionId, 1000, "");
        onCallTerminated(sessionId, 1000, "");
    }

    /**
     * Refuses to answer while a phone call is in progress and shows a message. Otherwise it stops
     * ringing, sets up audio, and starts the camera at once only below N_MR1; newer systems start
     * it in onConfigurationChanged. It tells the float window state 2, then answers with the
     * current videoCall flag. If the answer call does not return ZOK, the call is terminated with
     * code 1000.
     */
    public void onClickFabAnswerCall(View v) {
        AppController.getInstance().getCallController();
        if (CallController.isPhoneCalling()) {
            DialogHelper.showSimpleDialog(this, getString(2131624952));
        } else {
            stopRingtone();
            setupAudio();
            if (this.videoCall && !this.cameraStarted && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                showInCallView();
                this.cameraStarted = true;
                startCapture();
                MtcCall.Mtc_CallCameraAttach(this.sessionId, ZmfVideo.CaptureFront());
            }
            CallFloatWindowService.setCallState(2, this.videoCall);
            if (CallFloatWindowService.notificationShown) {
                CallFloatWindowService.updateNotification();
            }
            if (MtcConstants.ZOK != MtcCall.Mtc_CallAnswer(this.sessionId, 0, true, this.videoCall)) {
                MtcCall.Mtc_CallTerm(this.sessionId, 1000, "");
            }
        }
    }

    /**
     * Refuses a ringing call with code 1002. State 13 makes onCallTerminated show the short tip.
     */
    public void onClickFabRefuseCall(View v) {
        this.callState = 13;
        MtcCall.Mtc_CallTerm(sessionId, 1002, "");
        onCallTerminated(this.sessionId, 1002, "");
    }

    public void onClickIbTermCall(View v) {
        callState = 12;
        MtcCall.Mtc_CallTerm(sessionId, 1000, "");
        onCallTerminated(sessionId, 1000, "");
    }

    /**
     * Acts only during an active call. While an incoming call is ringing, videoCall is cleared
     * before answering, so the call is accepted as audio. Otherwise the peer is sent an
     * audio_video_switch IM whose is_video flips the current type, and the local switch happens
     * only if sending returned ZOK. The toast for switching to audio appears in either case.
     */
    public void onClickSwitchToAudio(View v) {
        if (isCallActive()) {
            if (isIncomingRinging()) {
                this.videoCall = false;
                onClickFabAnswerCall(null);
                showSwitchToast(true);
            } else {
                JsonObject msg = new JsonObject();
                msg.addProperty("is_video", !this.videoCall);
                if (MtcIm.Mtc_ImSendInfo(0, MtcUser.Mtc_UserFormUri(3, this.peerNumber), "audio_video_switch", msg.toString(), null) != MtcConstants.ZOK) {
                    DialogHelper.showSimpleDialog(this, getString(2131624223));
                } else {
                    switchCallType(!this.videoCall);
                }
                showSwitchToast(true);
            }
        }
    }

    /**
     * true selects the message for the user's own switch to audio; false selects the message used
     * when the peer or the connection changed the call type.
     */
    private void showSwitchToast(boolean isSwitchToAudio) {
        if (isSwitchToAudio) {
            DialogHelper.showSimpleDialog(this, getString(2131624918));
        } else {
            DialogHelper.showSimpleDialog(this, getString(2131624919));
        }
    }

    /**
     * A snapshot needs write-storage permission; request code 102 continues in
     * onRequestPermissionsResult.
     */
    public void onClickIbSnap(View view) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            takeSnapshot();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
        }
    }

    public void onClickFabActionUp(View v) {
        // 云台向上控制信息发送
        sendDeviceControl("vertical", 2);
    }
    public void onClickFabActionDown(View v) {
        // 云台向下控制信息发送
        sendDeviceControl("vertical", -2);
    }
    public void onClickFabActionLeft(View v) {
        // 云台向左控制信息发送
        sendDeviceControl("horizontal", 6);
    }
    public void onClickFabActionRight(View v) {
        // 云台向右控制信息发送
        sendDeviceControl("horizontal", -6);
    }
    /**
     * The centre control only logs and sends nothing.
     */
    public void onClickIvDeviceControlCentre(View v) {
        Log.d("call_device_control", "centre");
    }

    // 发送设备云台控制消息
    private void sendDeviceControl(String orientation, int degree) {
        JsonObject msg = new JsonObject();
        msg.addProperty("orientation", orientation);
        msg.addProperty("degree", degree);
        String peerId = MtcUser.Mtc_UserFormUri(3, this.peerNumber);

        // 通过 Call Info 发送设备控制消息
        JsonObject temp = new JsonObject();
        temp.addProperty("info_type", "device_control");
        temp.addProperty("info_content", msg.toString());
        MtcCall.Mtc_CallInfo(sessionId, temp.toString());

        if (MtcIm.Mtc_ImSendInfo(0, peerId, "device_control", msg.toString(), null) != MtcConstants.ZOK) {
            DialogHelper.showSimpleDialog(this, getString(2131624223));
        }
    }

    /**
     * Saves the current rendered frame to the cache directory as snapshot_ plus a
     * yyyy-MM-dd-HH-mm-ss timestamp with a .jpeg extension. On ZOK it shows a message and uploads
     * the file. ZFAILED shows another message, and any other result shows nothing.
     */
    private void takeSnapshot() {
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(new Date());
        String fileName = "snapshot_" + timeStamp + ".jpeg";
        String cacheDir = getCacheDir() + "/";
        String filePath = cacheDir + fileName;
        int snapshotResult = MtcCall.Mtc_CallRenderSnapshot(this.sessionId, filePath);
        if (snapshotResult == MtcConstants.ZOK) {
            DialogHelper.showSimpleDialog(this, getString(2131624883));
            uploadSnapshot(filePath);
        } else if (snapshotResult == MtcConstants.ZFAILED) {
            DialogHelper.showSimpleDialog(this, getString(2131624882));
        }
    }

    /**
     * 呼出界面展示
     */
    private void showOutgoingView() {
        this.callingLayout.setVisibility(View.VISIBLE);
        this.videoContainer.setVisibility(View.GONE);
        this.incomingLayout.setVisibility(View.VISIBLE);
        this.incomingButtons.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(this.peerName)) {
            if (TextUtils.equals(this.peerName, AppController.getInstance().getDeviceController().getGroupName(this.contact.getDeviceId()))) {
                this.nameText.setText(this.peerName + this.contact.getDeviceId());
                this.audioNameText.setText(this.peerName + this.contact.getDeviceId());
            } else {
                this.nameText.setText(this.peerName);
                this.audioNameText.setText(this.peerName);
            }
        } else {
            this.nameText.setText(this.contact.getDeviceId());
            this.audioNameText.setText(this.contact.getDeviceId());
        }
        Glide.with(this)
                .load(this.contact.getDeviceIdForDisplay())
                .transform(new CircleCropTransform(this))
                .priority(Priority.IMMEDIATE)
                .into(this.avatarView);
        Glide.with(this)
                .load(this.contact.getDeviceIdForDisplay())
                .transform(new CircleCropTransform(this))
                .priority(Priority.IMMEDIATE)
                .into(this.audioAvatarView);

        if (!this.videoCall || !AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.AudioCallJustalk, this.contact.getDeviceId())) {
            findViewById(R.id.ll_dial_to_audio).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.ll_dial_to_audio).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 来电界面展示
     * @param name 来电显示名称
     */
    private void showIncomingView(String name) {
        clearUiState();
        this.toolbarLayout.setVisibility(View.VISIBLE);
        this.answerLayout.setVisibility(View.VISIBLE);
        this.videoContainer.setVisibility(View.GONE);
        this.incomingLayout.setVisibility(View.GONE);
        this.incomingButtons.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(name)) {
            if (this.callingDevice) {
                if (!TextUtils.isEmpty(this.peerName)) {
                    if (TextUtils.equals(this.peerName, AppController.getInstance().getDeviceController().getGroupName(this.contact.getDeviceId()))) {
                        this.nameText.setText(this.peerName + this.contact.getDeviceId());
                        this.audioNameText.setText(this.peerName + this.contact.getDeviceId());
                    } else {
                        this.nameText.setText(this.peerName);
                        this.audioNameText.setText(this.peerName);
                    }
                } else {
                    this.nameText.setText(this.contact.getDeviceId());
                    this.audioNameText.setText(this.contact.getDeviceId());
                }
            } else {
                this.nameText.setText(name);
                this.audioNameText.setText(name);
            }
        }
        Glide.with(this)
                .load(this.contact.getDeviceIdForDisplay())
                .transform(new CircleCropTransform(this))
                .priority(Priority.IMMEDIATE)
                .into(this.avatarView);
        Glide.with(this)
                .load(this.contact.getDeviceIdForDisplay())
                .transform(new CircleCropTransform(this))
                .priority(Priority.IMMEDIATE)
                .into(this.audioAvatarView);
        this.statusLabel.setVisibility(View.VISIBLE);
        this.statusLabel.setText(2131624054);

        if (!this.videoCall || !AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.AudioCallJustalk, this.contact.getDeviceId())) {
            audioSwitchPanel.setVisibility(View.GONE);
        } else {
            audioSwitchPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 通话界面展示
     */
    private void showInCallView() {
        this.callingLayout.setVisibility(View.GONE);
        this.videoContainer.setVisibility(View.VISIBLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (this.videoCall) {
            findViewById(R.id.ib_stop_camera).setVisibility(View.VISIBLE);
            findViewById(R.id.ib_switch_camera).setVisibility(View.VISIBLE);
            findViewById(R.id.ib_mute).setVisibility(View.VISIBLE);
            findViewById(R.id.ib_snap).setVisibility(View.VISIBLE);
            findViewById(R.id.ib_speaker).setVisibility(View.GONE);
            this.peerCameraOffLayout.setVisibility(View.GONE);

            if (AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.DirectionControl, this.contact.getDeviceId())) {
                findViewById(R.id.ll_ib_snap).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.ll_ib_snap).setVisibility(View.GONE);
            }
            if (!AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.AudioCallJustalk, this.contact.getDeviceId())) {
                this.audioCallPanel.setVisibility(View.GONE);
            } else {
                this.audioCallPanel.setVisibility(View.VISIBLE);
            }
            this.statusText.setText("");
        } else {
            findViewById(R.id.ib_stop_camera).setVisibility(View.GONE);
            findViewById(R.id.ib_switch_camera).setVisibility(View.GONE);
            findViewById(R.id.ib_mute).setVisibility(View.VISIBLE);
            findViewById(R.id.ib_snap).setVisibility(View.GONE);
            findViewById(R.id.ib_speaker).setVisibility(View.VISIBLE);
            this.peerCameraOffLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_ib_snap).setVisibility(View.GONE);
            this.audioCallPanel.setVisibility(View.GONE);
            this.statusText.setText(2131624432);
        }
        if (this.callingDevice) {
            if (!TextUtils.isEmpty(this.peerName)) {
                if (TextUtils.equals(this.peerName, AppController.getInstance().getDeviceController().getGroupName(this.contact.getDeviceId()))) {
                    this.nameText.setText(this.peerName + this.contact.getDeviceId());
                    this.audioNameText.setText(this.peerName + this.contact.getDeviceId());
                } else {
                    this.nameText.setText(this.peerName);
                    this.audioNameText.setText(this.peerName);
                }
            } else {
                this.nameText.setText(this.contact.getDeviceId());
                this.audioNameText.setText(this.contact.getDeviceId());
            }
        } else {
            // When the peer is not a device, peerName is shown exactly as stored, even if empty.
            this.nameText.setText(this.peerName);
            this.audioNameText.setText(this.peerName);
        }
        // 3 is the highest index of the icon arrays.
        playNetworkState(3);
        Glide.with(this)
                .load(this.contact.getDeviceIdForDisplay())
                .transform(new CircleCropTransform(this))
                .priority(Priority.IMMEDIATE)
                .into(this.audioAvatarView);
    }

    // show tips below the call status with different styles in landscape and portrait
    private void showTipText(String tip) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.tipText.getLayoutParams();
        this.tipText.setText(tip);
        if (this.landscape) {
            params.bottomMargin = (int) getResources().getDimension(2131100082);
            this.tipText.setMaxWidth(780);
            if (!this.videoCall) {
                this.peerCameraOffLayout.setVisibility(View.VISIBLE);
            }
            this.callingLayout.setVisibility(View.GONE);
            this.videoContainer.setVisibility(View.VISIBLE);
            this.controlBar.setVisibility(View.INVISIBLE);
        } else {
            this.tipText.setMaxWidth(580);
            params.bottomMargin = (int) getResources().getDimension(2131100138);
            this.callingLayout.setVisibility(View.VISIBLE);
            this.videoContainer.setVisibility(View.GONE);
            this.incomingLayout.setVisibility(View.GONE);
            this.incomingButtons.setVisibility(View.GONE);
        }
        this.statusLabel.setVisibility(View.INVISIBLE);
        this.statusText.setVisibility(View.INVISIBLE);
        this.tipText.setLayoutParams(params);
        this.tipText.setVisibility(View.VISIBLE);
    }


    /**
     * Handles three kinds of intent. A return from the float window or the notification restores
     * call state from extras and shows the matching layout. A termination intent goes to
     * onCallTerminated. Otherwise a call id in the extras marks an incoming call, and its absence
     * marks an outgoing call, which needs a peer number or the screen closes.
     */
    private void handleIntent(Intent intent) {
        if (intent.getBooleanExtra("INTENT_KEY_CALL_FLOAT_WINDOW", false) || intent.getBooleanExtra("INTENT_KEY_CALL_NOTIFICATION", false)) {
            LogUtil.debug("FloatWindowOnTouch", "backToCallActivity handleIntent" + System.currentTimeMillis());
            this.sessionId = intent.getIntExtra("INTENT_KEY_CALL_FLOAT_SESSION_ID", MtcConstants.INVALIDID);
            this.callState = intent.getIntExtra("INTENT_KEY_CALL_FLOAT_STATE", 0);
            // A missing extra gives mode 3, the value beginOutgoingCall uses for audio calls.
            this.cameraMode = intent.getIntExtra("INTENT_KEY_CALL_FLOAT_VIDEO_MODE", 3);
            this.peerNumber = intent.getStringExtra("INTENT_KEY_CALL_FLOAT_NUMBER");
            loadContact(AppController.getInstance().getCallController().fromDeviceTag(this.peerNumber));
            this.peerName = intent.getStringExtra("INTENT_KEY_CALL_FLOAT_NAME");
            this.callStartTime = intent.getLongExtra("INTENT_KEY_CALL_FLOAT_BASE_TIME", 0);
            this.chronoBase = intent.getLongExtra("INTENT_KEY_CALL_FLOAT_CHRONOMETER_BASE_TIME", 0);
            // Resumes the Chronometer from the base saved when talking began, so the duration
            // continues instead of starting from zero.
            this.callTimer.setBase(this.chronoBase);
            this.callTimer.start();
            this.videoCall = intent.getBooleanExtra("INTENT_KEY_CALL_FLOAT_IS_VIDEO", false);
            // The layout follows the restored state: states 3-5 show dialing, 6-9 the call, and
            // incoming ringing the answer screen.
            if (isOutgoingCall()) {
                showOutgoingView();
            } else {
                if (isConnected()) {
                    showInCallView();
                } else if (isIncomingRinging()) {
                    showIncomingView(this.peerName);
                }
            }
            this.cameraOff = intent.getBooleanExtra("INTENT_KEY_CALL_FLOAT_IS_CAMERA_OFF", false);
            findViewById(R.id.ib_stop_camera).setSelected(this.cameraOff);
            findViewById(R.id.ib_mute).setSelected(intent.getBooleanExtra("CALL_FLOAT_WINDOW_BUTTON_MUTE", false));
            this.speakerOn = intent.getBooleanExtra("INTENT_KEY_CALL_FLOAT_IS_SPEAKER_ON", false);
            findViewById(R.id.ib_speaker).setSelected(this.speakerOn);
            if (this.videoCall) {
                boolean peerCameraOn = intent.getBooleanExtra("INTENT_KEY_CALL_FLOAT_IS_PEER_CAMERA_ON", true);
                if (peerCameraOn) {
                    this.peerCameraState = 1852992876;
                } else {
                    this.peerCameraState = 1668245094;
                }
                // Capture restarts here only below N_MR1; newer systems rely on
                // onConfigurationChanged after showInCallView requests landscape.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                    String cameraId = this.cameraMode == 1 ? ZmfVideo.CaptureBack() : ZmfVideo.CaptureFront();
                    ZmfVideo.captureStopAll();
                    startCapture();
                    ZmfVideo.renderAdd(this.remoteView, MtcCall.Mtc_CallGetName(this.sessionId), 0, 0);
                    if (this.cameraOff) {
                        this.localView.setVisibility(View.INVISIBLE);
                    } else {
                        MtcCall.Mtc_CallCameraAttach(this.sessionId, cameraId);
                    }
                    this.cameraStarted = true;
                    if (!peerCameraOn) {
                        this.peerCameraOff = true;
                        this.remoteView.setVisibility(View.INVISIBLE);
                        this.peerCameraOffLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
            if (this.callStateHelper == null) {
                this.callStateHelper = new BluetoothHeadsetReceiver();
            }
            this.callStateHelper.setListener(this);
            this.callStateHelper.register(getApplicationContext());
            return;
        }
        if (intent.getBooleanExtra("INTENT_KEY_TERM_CALL", false)) {
            int sessionId = intent.getIntExtra("INTENT_KEY_CALL_ID", MtcConstants.INVALIDID);
            int statusCode = intent.getIntExtra("INTENT_KEY_TERM_STATUS_CODE", 0);
            String reason = intent.getStringExtra("INTENT_KEY_TERM_REASON");
            onCallTerminated(sessionId,  statusCode, reason);
            LogUtil.debug("Myjustalk", "new intent term " +  sessionId + " statuscode: " + statusCode);
            return;
        }
        // An incoming call arrives with its call id; an outgoing request has none.
        int callId = intent.getIntExtra("INTENT_KEY_CALL_ID", MtcConstants.INVALIDID);
        if (callId != MtcConstants.INVALIDID) {
            this.callDirection = 0;
            onIncomingCall(callId, intent.getStringExtra("INTENT_KEY_USER_HEAD_IMAGE"), intent.getBooleanExtra("INTENT_KEY_IS_CALLING_FROM_DEVICE", true));
        } else {
            LogUtil.debug("Myjustalk", "handle intent calling out");
            this.callDirection = 1;
            this.videoCall = intent.getBooleanExtra("INTENT_KEY_IS_VIDEO", false);
            this.peerNumber = intent.getStringExtra("INTENT_KEY_NUMBER");
            loadContact(AppController.getInstance().getCallController().fromDeviceTag(this.peerNumber));
            this.peerName = intent.getStringExtra("INTENT_KEY_USER_NAME");
            this.peerHeadImage = intent.getStringExtra("INTENT_KEY_USER_HEAD_IMAGE");
            // 是否呼叫设备
            this.callingDevice = intent.getBooleanExtra("INTENT_KEY_IS_CALLING_DEVICE", false);
            this.callUserData = intent.getStringExtra("MtcCallInfoServerUserDataKey");
            // Without a number there is nobody to call, so the screen closes before any state is
            // set up.
            if (TextUtils.isEmpty(this.peerNumber)) {
                finish();
                return;
            }
            beginOutgoingCall(this.peerNumber, this.videoCall);
        }
    }


    /**
     * Looks the device up by id and stores the result as given, then re-applies the skin for that
     * device.
     */
    private void loadContact(String deviceId) {
        this.contact = AppController.getInstance().getDeviceController().getDeviceById(deviceId);
        refreshSkin();
    }

    /**
     * True from ringing or dialing up to talking (1-9). The ended states 10, 12 and 13 are
     * excluded.
     */
    public boolean isCallActive() {
        return this.callState > 0 && this.callState <= 9;
    }

    public boolean isConnected() {
        return this.callState >= 6 && this.callState <= 9;
    }

    public boolean isOutgoingCall() {
        return this.callState >= 3 && this.callState <= 5;
    }

    public boolean isIncomingRinging() {
        return this.callState == 1 && this.callDirection == 0;
    }


    /**
     * Runs from handler message 0 after the permission checks. It goes ahead only if sessionId is
     * -1 and the state is still 3, or if an outgoing call to the same number exists, so a stale
     * delayed message cannot dial after the call changed. The call parameters carry the video
     * flag, the user's nickname as display name, and user data holding the user's head image and
     * the isCallingDevice flag.
     */
    private void startCall(String peerNumber, boolean video) {
        if (this.sessionId == -1) {
            if (this.callState != 3) {
                return;
            }
        } else if (!isOutgoingCall()) {
            return;
        } else {
            if (!peerNumber.equals(this.peerNumber)) {
                return;
            }
        }
        LogUtil.debug("Myjustalk", "call " + peerNumber + " isVideo:" + video);
        String peerUri = MtcUser.Mtc_UserFormUri(3, peerNumber);
        JsonObject msg = new JsonObject();
        msg.addProperty("headImage", AppController.getInstance().getUserController().getCurrentUser().getHeadImage());
        msg.addProperty("isCallingDevice", this.callingDevice);
        JsonObject param = new JsonObject();
        param.addProperty("MtcCallInfoHasVideoKey", video);
        param.addProperty("MtcCallInfoDisplayNameKey", AppController.getInstance().getUserController().getCurrentUser().getNickname());
        param.addProperty("MtcCallInfoUserDataKey", msg.toString());
        this.sessionId = MtcCall.Mtc_CallJ(peerUri, 0, param.toString());
        CallFloatWindowService.setWindowType(CallFloatWindowService.FloatWindowType.CALL);
        // sessionId now holds the invalid id, so the check in onCallTerminated matches and the
        // failed call is cleaned up and closed.
        if (this.sessionId == MtcConstants.INVALIDID) {
            LogUtil.debug("Myjustalk", "call fail");
            onCallTerminated(this.sessionId, 1000, "");
        } else {
            LogUtil.debug("Myjustalk", "call success");
            this.callConnected = false;
            this.videoCall = video;
        }
    }

    /**
     * Called by handler message 7, 30 s after refreshNetState saw the connection lost. Code -3 and
     * state 10 lead onCallTerminated to use the CallUtil reason for -3, unless the network type is
     * -2.
     */
    private void timeoutCall() {
        MtcCall.Mtc_CallTerm(this.sessionId, -3, "");
        this.callState = 10;
        onCallTerminated(this.sessionId, -3, "");
    }

    /**
     * Runs once per call, on answering or connecting. It takes the audio mode from Mtc, requests
     * voice-call focus, and routes sound: off the speaker with a wired headset, on the speaker for
     * video, to the earpiece for audio. It then starts the audio streams, raises a music-stream
     * output to maximum and registers the headset receiver.
     */
    private void setupAudio(){
        if (!this.audioInitialized) {
            this.audioInitialized = true;
            int audioMode = MtcMdm.Mtc_MdmGetAndroidAudioMode();
            LogUtil.debug("audio", "MtcMdm.Mtc_MdmGetAndroidAudioMode :" + audioMode);
            if (audioMode != this.audioManager.getMode()) {
                this.audioManager.setMode(audioMode);
            }
            Log.d("audioManager", "setCallMode1:" + audioManager.getMode());
            this.audioManager.requestAudioFocus((AudioManager.OnAudioFocusChangeListener) null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
            if (this.audioManager.isWiredHeadsetOn()) {
                this.audioManager.setSpeakerphoneOn(false);
            } else if (this.videoCall) {
                this.audioManager.setSpeakerphoneOn(true);
                this.speakerOn = true;
            } else {
                this.audioManager.setSpeakerphoneOn(false);
                this.speakerOn = false;
            }
            startAudioStreams();
            adjustStreamVolume();
            this.callStateHelper.register(getApplicationContext());
            Log.d("audioManager", "setCallMode2:" + audioManager.getMode());
        }
    }

    /**
     * Clears the once-per-call flag so the next call sets audio up again. Streams stop under the
     * same lock the background start uses, so stopping cannot run in the middle of a start.
     * Speakerphone, audio focus and MODE_NORMAL are restored.
     */
    private void teardownAudio() {
        this.audioInitialized = false;
        if (this.audioManager != null) {
            this.callStateHelper.unregister(getApplicationContext());
            synchronized (this) {
                ZmfAudio.inputStopAll();
                ZmfAudio.outputStopAll();
            }
            this.audioManager.setSpeakerphoneOn(true);
            this.audioManager.abandonAudioFocus(null);
            if (this.audioManager.getMode() != AudioManager.MODE_NORMAL) {
                this.audioManager.setMode(AudioManager.MODE_NORMAL);
            }
        }
    }


    /**
     * Starts the output and input streams on a background AsyncTask, and only while a call is
     * active. Echo cancellation and gain control follow the Mtc device settings. An output start
     * failure is only logged.
     */
    private void startAudioStreams() {
        if (isCallActive()) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    synchronized (CallActivity.this) {
                        if (ZmfAudio.outputStart(MtcMdm.Mtc_MdmGetAndroidAudioOutputDevice(), 0, 0) == MtcConstants.ZOK) {
                            LogUtil.debug("Myjustalk", "outputStart success");
                        } else {
                            LogUtil.debug("Myjustalk", "outputStart fail");
                        }
                        ZmfAudio.inputStart(MtcMdm.Mtc_MdmGetAndroidAudioInputDevice(), 0, 0, MtcMdm.Mtc_MdmGetOsAec() ? 1 : 0, MtcMdm.Mtc_MdmGetOsAgc() ? 1 : 0);
                    }
                    return null;
                }
            }.execute(new Void[0]);
        }
    }

    /**
     * Only when the engine's output uses STREAM_MUSIC is that stream set to its maximum volume;
     * other stream types keep the user's volume.
     */
    private void adjustStreamVolume() {
        int streamType = getStreamType();
        if (streamType == AudioManager.STREAM_MUSIC) {
            this.audioManager.setStreamVolume(streamType, this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        }
    }

    private int getStreamType() {
        return ZmfAudio.outputGetStreamType(MtcMdm.Mtc_MdmGetAndroidAudioOutputDevice());
    }

    /**
     * Starts capture from the camera chosen by cameraMode, using the width, height and frame rate
     * from Mtc's capture parameters. The render views are created if missing, and the local
     * preview is attached to localView.
     */
    private void startCapture() {
        String cameraId;
        if (this.cameraMode == 0) {
            cameraId = ZmfVideo.CaptureFront();
        } else {
            cameraId = ZmfVideo.CaptureBack();
        }
        MtcNumber width = new MtcNumber();
        MtcNumber height = new MtcNumber();
        MtcNumber fps = new MtcNumber();
        MtcMdm.Mtc_MdmGetCaptureParms(width, height, fps);
        Log.d("MtcNumber", "w:" + width.getValue() + "h:" + height.getValue() + "fram:" + fps.getValue());
        ZmfVideo.captureStart(cameraId, width.getValue(), height.getValue(), fps.getValue());
        initRenderViews();
        ZmfVideo.renderAdd(this.localView, cameraId, 0, -1);
    }

    /**
     * Builds both views only when remoteView is null. The remote view goes in at index 0 to fill
     * the container. The local preview goes in at index 1 at the bottom left, sized and inset from
     * dimension resources, and is marked as a media overlay so it draws above the remote surface.
     */
    private void initRenderViews() {
        if (this.remoteView == null) {
            Context context = getApplicationContext();
            this.remoteView = ZmfVideo.renderNew(context);
            this.remoteView.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
            this.videoContainer.addView(this.remoteView, 0);
            ZmfVideo.renderStart(this.remoteView);
            this.localView = ZmfVideo.surfaceView(context);
            this.localView.setZOrderMediaOverlay(true);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) this.getResources().getDimension(2131099888), (int) this.getResources().getDimension(2131100137));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.leftMargin = (int) this.getResources().getDimension(2131099935);
            layoutParams.bottomMargin = (int) this.getResources().getDimension(2131099935);
            videoContainer.addView(localView, 1, layoutParams);
            ZmfVideo.renderStart(localView);
        }
    }

    /**
     * Detaches the camera from the call before stopping all capture.
     */
    public void stopCamera(int id) {
        MtcCall.Mtc_CallCameraDetach(id);
        ZmfVideo.captureStopAll();
    }

    /**
     * Shared end-of-call cleanup: stops ring and vibration, audio and camera, cancels the
     * notification, and drops any pending disconnect-timeout message 7 so it cannot hang up a
     * later call.
     */
    private void endCallCleanup(int id) {
        stopRingtone();
        teardownAudio();
        stopCamera(id);
        if (CallFloatWindowService.notificationShown) {
            CallFloatWindowService.cancelNotification();
        }
        if (callHandler.hasMessages(7)) {
            callHandler.removeMessages(7);
        }
    }

    /**
     * Registers the headset receiver and builds a looping player only if none exists. In state 5
     * of an outgoing call it plays the ringback on the voice-call stream, with speaker and mode
     * set by call type. During incoming ringing it plays the ring tone on the ring stream. If
     * setup throws, as it does when neither case chose a resource, ringPlayer is left null and no
     * tone plays.
     */
    private void startRingtone() {
        if (callStateHelper != null) {
            callStateHelper.register(getApplicationContext());
        }
        if (this.ringPlayer == null) {
            this.ringPlayer = new MediaPlayer();
            AssetFileDescriptor afd = null;
            if (this.callState == 5 && this.callDirection == 1) {
                if (this.videoCall) {
                    this.audioManager.setSpeakerphoneOn(true);
                    this.audioManager.setMode(AudioManager.MODE_NORMAL);
                } else {
                    this.audioManager.setSpeakerphoneOn(false);
                    this.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                }
                this.ringPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                // 回铃音
                afd = this.getResources().openRawResourceFd(2131558400);
            } else if (this.callState == 1 && this.callDirection == 0) {
                this.ringPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                // 来电铃声
                afd = this.getResources().openRawResourceFd(2131558402);

            }
            // Restarting from position 0 on completion makes the tone repeat until stopRingtone.
            this.ringPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    try {
                        mp.seekTo(0);
                        mp.start();
                    } catch (Exception e) {
                        LogUtil.error("Myjustalk", "seed error", e);
                    }
                }
            });
            try {
                this.ringPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                this.ringPlayer.setVolume(0.5F, 0.5F);
                this.ringPlayer.prepare();
            } catch (IOException e) {
                this.ringPlayer = null;
            }
            catch (Exception e) {
                this.ringPlayer = null;
            }
        }

        if (this.ringPlayer != null) {
            this.ringPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    LogUtil.info("Myjustalk", "startMedia success");
                    CallActivity.this.ringPlayer.start();
                }
            });
        }
        if (this.vibrator == null) {
            this.vibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
        }
        if (this.vibrator != null && this.callDirection == 0) {
            // Only incoming calls vibrate. The pattern waits 1 s, vibrates 2 s and repeats from
            // index 0 until cancel() in stopRingtone.
            this.vibrator.vibrate(new long[]{1000, 2000}, 0);
        }
    }

    /**
     * The vibrator is nulled after cancel, so startRingtone fetches it again for the next call.
     */
    private void stopRingtone() {
        if (vibrator != null && vibrator.hasVibrator()) {
            this.vibrator.cancel();
            this.vibrator = null;
        }
        if (this.ringPlayer != null) {
            this.ringPlayer.stop();
            this.ringPlayer.release();
            this.ringPlayer = null;
        }
    }

    /**
     * The button's selected state is the mute flag: each click flips it, applies it to the session
     * when one exists, and stores it for the float window.
     */
    public void onClickIbMute(View view) {
        boolean mute = view.isSelected();
        view.setSelected(!mute);
        if (this.sessionId != MtcConstants.INVALIDID) {
            MtcCall.Mtc_CallSetMicMute(this.sessionId, view.isSelected());
        }
        CallFloatWindowService.putExtra("CALL_FLOAT_WINDOW_BUTTON_MUTE", !mute);
    }

    /**
     * Turning the camera off hides the preview, detaches the camera and sets the video send state
     * to the same code onVideoReceiveStatusChanged treats as camera off. Turning it on reattaches
     * the camera chosen by cameraMode and sends the other code. Nothing changes without a session,
     * but the float window still gets the current flag.
     */
    public void onClickIbStopCamera(View view) {
        if (this.sessionId != MtcConstants.INVALIDID) {
            if (!this.cameraOff) {
                this.localView.setVisibility(View.INVISIBLE);
                MtcCall.Mtc_CallCameraDetach(this.sessionId);
                MtcCall.Mtc_CallVideoSetSend(this.sessionId, 1668245094);
                view.setSelected(true);
                this.cameraOff = true;
                DialogHelper.showSimpleDialog(this, getString(2131624092));
            } else {
                this.localView.setVisibility(View.VISIBLE);
                if (this.cameraMode == 0) {
                    MtcCall.Mtc_CallCameraAttach(this.sessionId, ZmfVideo.CaptureFront());
                } else {
                    MtcCall.Mtc_CallCameraAttach(this.sessionId, ZmfVideo.CaptureBack());
                }
                MtcCall.Mtc_CallVideoSetSend(this.sessionId, 1852992876);
                view.setSelected(false);
                this.cameraOff = false;
                DialogHelper.showSimpleDialog(this, getString(2131624093));
            }
        }
        CallFloatWindowService.setCameraOff(this.cameraOff);
    }

    /**
     * Switches only between front (0) and back (1); other modes do nothing.
     */
    public void onClickIbSwitchCamera(View view) {
        if (this.cameraMode == 0) {
            switchToBackCamera();
        } else if (this.cameraMode == 1) {
            switchToFrontCamera();
        }
    }

    /**
     * Refused while the headset receiver reports a plugged headset, since audio then goes to the
     * headset.
     */
    public void onClickIbSpeaker(View v) {
        if (this.callStateHelper.isPlugged) {
            DialogHelper.showSimpleDialog(this, getString(2131624433));
            return;
        }
        this.speakerOn = !this.speakerOn;
        if (!this.callStateHelper.isPlugged) {
            this.audioManager.setSpeakerphoneOn(this.speakerOn);
        }
        v.setSelected(this.speakerOn);

        if (this.speakerOn) {
            DialogHelper.showSimpleDialog(this, getString(2131624438));
        } else {
            DialogHelper.showSimpleDialog(this, getString(2131624437));
        }
        CallFloatWindowService.setSpeakerOn(this.speakerOn);
    }


    /**
     * Leaving the back camera first removes the preview renderers and stops capture. Modes 0 and 2
     * go straight to starting capture, and any other mode returns without change. The new camera
     * is then attached to the call; switchToBackCamera mirrors this.
     */
    private void switchToFrontCamera() {
        switch (this.cameraMode) {
            case 0:
            case 2:
                break;
            case 1:
                ZmfVideo.renderRemoveAll(this.localView);
                ZmfVideo.captureStopAll();
                break;
            default:
                return;
        }
        this.cameraMode = 0;
        startCapture();
        MtcCall.Mtc_CallCameraAttach(this.sessionId, ZmfVideo.CaptureFront());
    }

    private void switchToBackCamera() {
        switch (this.cameraMode) {
            case 0:
                ZmfVideo.renderRemoveAll(this.localView);
                ZmfVideo.captureStopAll();
                break;
            case 1:
            case 2:
                break;
            default:
                return;
        }
        this.cameraMode = 1;
        startCapture();
        MtcCall.Mtc_CallCameraAttach(this.sessionId, ZmfVideo.CaptureBack());
    }

    /**
     * Builds display labels for missing camera and microphone permissions, checking both even for
     * audio calls. With anything missing it asks the user first; otherwise it goes on to
     * startOutgoingCall, which dials only for outgoing calls.
     */
    private void checkPermissions() {
        ArrayList<String> ds = new ArrayList<>();
        if (!hasPermission(Manifest.permission.CAMERA)) {
            ds.add(getString(2131624091));
        }
        if (!hasPermission(Manifest.permission.RECORD_AUDIO)) {
            ds.add(getString(2131624019));
        }
        if (!ds.isEmpty()) {
            showPermissionDialog(ds);
        } else {
            startOutgoingCall();
        }
    }

    /**
     * Both checks must pass. PermissionChecker also takes app-op denials into account, which
     * checkSelfPermission alone can miss.
     */
    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
                && PermissionChecker.checkPermission(this, permission,
                android.os.Process.myPid(), android.os.Process.myUid(), getPackageName()) == PermissionChecker.PERMISSION_GRANTED;
    }

    /**
     * Lists the missing permissions; the only way out of the dialog is to request them.
     */
    private void showPermissionDialog(ArrayList<String> ds) {
        DividerItemDecoration decoration = new DividerItemDecoration.Builder(this)
                .setColorName("color_pop_view_1")
                .setDividerSizeRes(2131099879)
                .showFirstDivider()
                .showLastDivider()
                .build();
        CustomAlertDialog.TextListAdapter adapter = new CustomAlertDialog.TextListAdapter(ds);
        new CustomAlertDialog.Builder(this)
                .setMessageRes(2131624695)
                .setExtraRes(2131624058)
                .setItemDecoration(decoration)
                .setAdapter(adapter)
                .setPositiveButton(2131624417, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestPermissions();
                    }
                })
                .setCancelable(false)
                .show();
    }

    private void requestPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 101);
    }

    /**
     * For 101, result arrays whose lengths differ are ignored. Each permission is checked again
     * with hasPermission rather than grantResults, and the first missing one shows the rationale
     * or the settings dialog and stops; when all pass, dialing continues. For 102, a granted
     * storage permission takes the snapshot.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101: {
                if (permissions.length != grantResults.length) {
                    break;
                }
                for (int i = 0; i < permissions.length; i++) {
                    if (!hasPermission(permissions[i])) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            showPermissionRationale(permissions[i]);
                        } else {
                            showPermissionDeniedDialog(permissions[i]);
                        }
                        return;
                    }

                }
                startOutgoingCall();
                break;
            }
            case 102: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takeSnapshot();
                } else {
                    DialogHelper.showSimpleDialog(this, getString(2131624651));
                }
                break;
            }
        }
    }

    /**
     * Names the denied permission in the message. Both buttons end the call; the positive one
     * first tries to open the app's system settings page.
     */
    private void showPermissionDeniedDialog(String permission) {
        String title = "";
        switch (permission) {
            case Manifest.permission.CAMERA:
                title = getString(2131624091);
                break;
            case Manifest.permission.RECORD_AUDIO:
                title = getString(2131624019);
                break;
        }
        new ConfirmDialog.ConfirmDialogBuilder(this)
                .setTitle(2131624811)
                .setMessage(String.format(getString(2131624423), title))
                .setPositiveButton(2131624415, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", CallActivity.this.getPackageName(), null);
                            intent.setData(uri);
                            CallActivity.this.startActivity(intent);
                        } catch (Exception e) {
                            Log.d("start activity", "Go to application settings error");
                        }
                        cancelCall();
                    }
                })
                .setNegativeButton(2131624094, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelCall();
                    }
                })
                .show();
    }

    /**
     * Shown when the system still allows asking; the user can request again or end the call.
     */
    private void showPermissionRationale(String permission) {
        new ConfirmDialog.ConfirmDialogBuilder(this)
                .setTitle(2131624811)
                .setMessage(2131624058)
                .setPositiveButton(2131624130, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestPermissions();
                    }
                })
                .setNegativeButton(2131624094, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelCall();
                    }
                })
                .show();
    }

    /**
     * Posts message 0 after 200 ms with the peer number in obj and the video flag in arg2.
     * startCall checks the state again when it arrives. Incoming calls skip this.
     */
    private void startOutgoingCall() {
        if (this.callDirection == 1) {
            LogUtil.debug("Myjustalk", "PERMISSION_ALL_GRANT obtain callmessage");
            Message msg = callHandler.obtainMessage(0, 0, this.videoCall ? 1 : 0, this.peerNumber);
            callHandler.sendMessageDelayed(msg, 200L);
        }
    }

    /**
     * Ends the call in the way its direction calls for: cancelling our own dial or refusing an
     * incoming call.
     */
    private void cancelCall() {
        if (this.callDirection == 1) {
            onClickFabDialCancel(null);
        } else if (this.callDirection == 0) {
            onClickFabRefuseCall(null);
        }
    }

    // 来电回调
    @Override
    public void onIncomingCall(int callId, String auxData, boolean video) {
        if (this.sessionId != callId) {
            String peerName = MtcCall.Mtc_CallGetPeerName(callId);
            if (TextUtils.isEmpty(peerName)) {
                LogUtil.debug("Myjustalk", "peername is empty");
                finish();
                return;
            }
            if (this.sessionId != MtcConstants.INVALIDID) {
                String currentPeerName = MtcCall.Mtc_CallGetPeerName(this.sessionId);
                LogUtil.debug("Myjustalk", "peername :" + peerName + "currentPeerName:" + currentPeerName);
                if (!TextUtils.equals(peerName, currentPeerName)) {
                    MtcCall.Mtc_CallTerm(callId, 1001, (String) null);
                    LogUtil.debug("Myjustalk", "peername != currentPeerName return");
                    return;
                }
                MtcCall.Mtc_CallTerm(this.sessionId, 1000, (String) null);
            }
            if (callHandler.hasMessages(1)) {
                callHandler.removeMessages(1);
            }
            if (callHandler.hasMessages(0)) {
                callHandler.removeMessages(0);
            }
            this.sessionId = callId;
            this.callState = 1;
            this.peerNumber = MtcCall.Mtc_CallGetPeerName(this.sessionId);
            loadContact(AppController.getInstance().getCallController().fromDeviceTag(this.peerNumber));
            this.peerName = this.contact.getBindNickname();
            this.videoCall = MtcCall.Mtc_CallPeerOfferVideo(this.sessionId);
            this.callingDevice = video;
            this.callConnected = false;
            CallFloatWindowService.setWindowType(CallFloatWindowService.FloatWindowType.CALL);
            CallFloatWindowService.setNumber(this.peerNumber);
            CallFloatWindowService.setDisplayName(this.peerName);
            CallFloatWindowService.setCallState(this.callState, this.videoCall);
            if (CallFloatWindowService.notificationShown) {
                CallFloatWindowService.updateNotification();
            }
            showIncomingView(MtcCall.Mtc_CallGetPeerDisplayName(callId));
            startRingtone();
            // Reports to the caller that this side is alerting, after the ringing UI and tone have
            // started.
            MtcCall.Mtc_CallAlert(this.sessionId, 0, 2001, false);
            checkPermissions();
            LogUtil.debug("Myjustalk", "mtcCallControllerIncoming :" + callId + " peername: " + this.peerNumber);
        }
    }

    /**
     * Enters state 3 and keeps cameraMode 0 for video or 3 for audio. It removes a pending finish
     * from an earlier call and shows the dialing layout. checkPermissions then leads to the
     * delayed startCall.
     */
    public void beginOutgoingCall(String number, boolean video) {
        this.callState = 3;
        this.cameraMode = video ? 0 : 3;
        this.videoCall = video;
        if (callHandler.hasMessages(1)) {
            callHandler.removeMessages(1);
        }

        CallFloatWindowService.setCallState(3, video);
        CallFloatWindowService.setNumber(this.peerNumber);
        CallFloatWindowService.setDisplayName(this.peerName);
        if (CallFloatWindowService.notificationShown) {
            CallFloatWindowService.updateNotification();
        }
        showOutgoingView();
        checkPermissions();
    }

    /**
     * State 4 marks that dialing has started.
     */
    @Override
    public void onOutgoingStarted(int callId) {
        if (this.sessionId == callId) {
            this.callState = 4;
            this.statusLabel.setText(getString(2131624057));
        }
    }

    // 对方收到来电显示
    @Override
    public void onCallAlerted(int callId, int mediaDir) {
        if (this.sessionId == callId) {
            this.callState = 5;
            this.statusLabel.setText(getString(2131624047));
            startRingtone();
            CallFloatWindowService.setCallState(5, this.videoCall);
            if (CallFloatWindowService.notificationShown) {
                CallFloatWindowService.updateNotification();
            }
        }
    }

    /**
     * State 6: ringing stops and audio starts. If this side placed a video call and the peer's
     * offer has no video, the call becomes audio with a toast. Video calls start the camera here
     * only below N_MR1; audio calls stop the camera and free the render views. The remote stream
     * is bound when a view exists, then the in-call layout shows.
     */
    @Override
    public void onCallConnecting(int callId) {
        if (this.sessionId == callId) {
            this.callState = 6;
            this.statusLabel.setText(2131624049);
            stopRingtone();
            this.statusLabel.setVisibility(View.VISIBLE);
            setupAudio();
            if (this.videoCall != MtcCall.Mtc_CallPeerOfferVideo(this.sessionId)) {
                if (this.videoCall && this.callDirection == 1) {
                    showSwitchToast(false);
                    switchCallType(MtcCall.Mtc_CallPeerOfferVideo(this.sessionId));
                }
            }
            CallFloatWindowService.setCallState(6, this.videoCall);
            if (CallFloatWindowService.notificationShown) {
                CallFloatWindowService.updateNotification();
            }

            if (this.videoCall) {
                if (!this.cameraStarted && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                    this.cameraStarted = true;
                    startCapture();
                    MtcCall.Mtc_CallCameraAttach(this.sessionId, ZmfVideo.CaptureFront());
                }
            } else {
                stopCamera(this.sessionId);
                releaseRenderViews();
            }
            if (this.remoteView != null) {
                ZmfVideo.renderAdd(this.remoteView, MtcCall.Mtc_CallGetName(callId), 0, 0);
            }
            showInCallView();
        }
    }

    /**
     * Any talking event cancels the disconnect timeout. Only the first one, moving from 6 to 7,
     * starts the timer, records the start time and publishes the call to the float window; later
     * events leave the running timer as it is.
     */
    @Override
    public void onCallTalking(int callId)
    {
        if (this.sessionId == callId) {
            if (callHandler.hasMessages(7)) {
                callHandler.removeMessages(7);
            }
            this.callConnected = true;
            if (this.callState == 6) {
                this.callState = 7;
                this.callStartTime = System.currentTimeMillis();
                this.chronoBase = SystemClock.elapsedRealtime();
                this.callTimer.setBase(this.chronoBase);
                this.callTimer.start();
                CallFloatWindowService.setCallInfo(this.peerNumber, this.peerName, this.peerName, this.cameraMode);
                CallFloatWindowService.setBaseTime(this.callStartTime, this.chronoBase);
                CallFloatWindowService.setCallState(7, this.videoCall);
                if (CallFloatWindowService.notificationShown) {
                    CallFloatWindowService.updateNotification();
                }
            }
        }
    }

    /**
     * Does nothing if the type is unchanged or the call is ringing. While dialing, only the flags,
     * cameraMode (0 or 3) and dialing layout change. While connected, capture and the remote
     * render start or stop. Audio then goes to the earpiece in MODE_IN_COMMUNICATION, or video to
     * the speaker in MODE_NORMAL, and the speaker button follows.
     */
    private void switchCallType(boolean isVideoCall){
        if (isVideoCall != this.videoCall) {
            int switchMode = 3;
            if (isOutgoingCall()) {
                this.videoCall = isVideoCall;
                if (isVideoCall) {
                    switchMode = 0;
                }
                this.cameraMode = switchMode;
                showOutgoingView();
            } else {
                if (isConnected()) {
                    if (isVideoCall) {
                        startCapture();
                        MtcCall.Mtc_CallCameraAttach(this.sessionId, ZmfVideo.CaptureFront());
                        ZmfVideo.renderAdd(this.remoteView, MtcCall.Mtc_CallGetName(this.sessionId), 0, 0);
                    } else {
                        stopCamera(this.sessionId);
                        releaseRenderViews();
                    }
                    this.videoCall = isVideoCall;
                    showInCallView();
                    if (!this.videoCall) {
                        this.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        this.audioManager.setSpeakerphoneOn(false);
                        this.speakerOn = false;
                        Log.d("audioManager", "doSwitchCallType1:" + audioManager.getMode());
                    } else {
                        this.audioManager.setMode(AudioManager.MODE_NORMAL);
                        this.audioManager.setSpeakerphoneOn(true);
                        this.speakerOn = true;
                        Log.d("audioManager", "doSwitchCallType2:" + audioManager.getMode());
                    }
                    findViewById(R.id.ib_speaker).setSelected(this.speakerOn);
                }
            }
        }
    }

    // 根据网络类型显示信号图标
    private void playNetworkState(int level) {
        if (level > 3) {
            level = 3;
        }
        if (level >= 0 && level <= 3) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                ViewStyler.loadImageResource(this, this.netStateIcon, MOBILE_STATE_ICONS[level]);
            } else {
                ViewStyler.loadImageResource(this, this.netStateIcon, WIFI_STATE_ICONS[level]);
            }
        }
    }


    /**
     * Acts only for the current call. After cleanup it picks a tip and a delay: network type -2
     * gives its hint for 3 s; a call ended while still ringing in state 1 closes at once with no
     * tip, since a user refusal sets 13 first. A self-hangup (1000 in state 12) or self-refusal
     * (1002 in state 13) shows a short tip for 1 s; every other case shows the CallUtil reason for
     * 2 s. An outgoing call record is then uploaded, and codes other than 1000 are logged.
     */
    @Override
    public void onCallTerminated(int callId, int mtcCallTermSts, String reason) {
        LogUtil.debug("Myjustalk", "mtcCallControllerTermed" + "this.sessionId "+ this.sessionId + " callId :" + callId);
        if (this.sessionId == callId) {
            LogUtil.debug("Myjustalk", "mtcCallControllerTermed" + "sessionId" + callId);
            endCallCleanup(callId);
            this.callTimer.stop();
            String hint = "";
            int prevState = this.callState;
            int delay = 2000;
            int networkType = AppController.getInstance().getCallController().getNetworkType();
            if (networkType == -2) {
                stopRingtone();
                hint = getString(2131624055);
                delay = 3000;
            } else if (prevState == 1) {
                hint = "";
                delay = 0;
            } else {
                switch (mtcCallTermSts) {
                    case 1000:
                        if (prevState != 12) {
                            hint = CallUtil.getCallEndReason(this, mtcCallTermSts);
                        } else {
                            delay = 1000;
                            hint = getString(2131624090);
                        }
                        break;
                    case 1002:
                        if (prevState != 13) {
                            hint = CallUtil.getCallEndReason(this, mtcCallTermSts);
                        } else {
                            delay = 1000;
                            hint = getString(2131624090);
                        }
                        break;
                    default:
                        hint = CallUtil.getCallEndReason(this, mtcCallTermSts);
                }
            }
            CallFloatWindowService.dismiss(this);
            CallFloatWindowService.stop(this);
            if (delay == 0) {
                // With a delay, message 1 closes the screen after the tip has shown. For example,
                // the peer hanging up during talk (state 7, code 1000) shows the reason text and
                // closes after 2000 ms.
                finish();
            } else {
                showTipText(hint);
                Message msg = callHandler.obtainMessage(1);
                callHandler.sendMessageDelayed(msg, delay);
            }
            this.callEndTime = System.currentTimeMillis();
            uploadCallRecord();
            if (mtcCallTermSts != 1000) {
                CallUtil.sendCallLog(this, "code: " + mtcCallTermSts + " " + hint);
            }
            LogUtil.debug("Myjustalk", "mtcCallControllerTermed");
        }
    }

    // 收到消息时回调，处理音视频的切换请求
    @Override
    public void onAudioVideoSwitch(String from, boolean video) {
        if (from.equals(this.peerNumber)) {
            if (isIncomingRinging()) {
                this.videoCall = video;
                showIncomingView(this.peerName);
                showSwitchToast(false);
            } else if (isConnected()) {
                if (video != this.videoCall) {
                    switchCallType(video);
                    if (!video) {
                        showSwitchToast(false);
                    }
                }
            }
        }
    }

    @Override
    public void onCallHoldChanged(int callId, boolean held) {
    }

    @Override
    public void onImMessage(String peerUri, String properties) {

    }

    @Override
    public void onImSendFailed() {
        DialogHelper.showSimpleDialog(this, getString(2131624223));
    }

    @Override
    public void onImSendOk() {
    }

    /**
     * Cleans up if any call state was reached, then closes the screen through message 1 without
     * delay.
     */
    @Override
    public void onLoggedOut() {
        LogUtil.debug("Myjustalk", "mtcCallControllerLogouted");
        if (this.callState >= 1) {
            endCallCleanup(this.sessionId);
        }
        Message msg = callHandler.obtainMessage(1);
        callHandler.sendMessage(msg);
    }

    /**
     * Ignores p2p reports. For the current call it refreshes the hint, cancels a pending
     * disconnect timeout once rank rises above -3, and updates the signal icon.
     */
    @Override
    public void onNetworkStatusChanged(int callId, boolean network, boolean p2p, int rank) {
        if (!p2p) {
            if (this.sessionId == callId) {
                refreshNetState();
                if (rank > -3 && callHandler.hasMessages(7)) {
                    callHandler.removeMessages(7);
                    LogUtil.debug("Myjustalk", "removeDisconnected +  netstachange");
                }
                playNetworkState(rank + 3);
            }
        }
    }

    // 对方通话被中断或恢复
    @Override
    public void onCallInfo(int callId, String info) {
        if (this.sessionId == callId) {
            switch (info) {
                case "call_interrupt":
                    this.callInterrupted = true;
                    refreshNetState();
                    break;
                case "call_resume":
                    this.callInterrupted = false;
                    refreshNetState();
                    break;
            }
        }
    }

    /**
     * Stores the peer's video state and always forwards it to the float window. Only a change
     * shows a tip: the first state constant shows the remote view again and the second hides it
     * behind the avatar layout.
     */
    @Override
    public void onVideoReceiveStatusChanged(int callId, int state) {
        if (this.sessionId == callId) {
            if (this.tipDialog == null) {
                this.tipDialog = new MessageDialog2.MessageDialogBuilder(this).create();
            }

            this.peerCameraState = state;
            switch (state) {
                case 1852992876:
                    if (this.peerCameraOff) {
                        this.tipDialog.show();
                        this.tipDialog.setMessage(getString(2131624678));
                        this.peerCameraOff = false;
                        this.remoteView.setVisibility(View.VISIBLE);
                        this.peerCameraOffLayout.setVisibility(View.GONE);
                    }
                    break;
                case 1668245094:
                    if (!this.peerCameraOff) {
                        this.tipDialog.show();
                        this.tipDialog.setMessage(getString(2131624677));
                        this.peerCameraOff = true;
                        this.remoteView.setVisibility(View.INVISIBLE);
                        this.peerCameraOffLayout.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            CallFloatWindowService.setPeerCameraState(state);
        }
    }

    @Override
    public void onPhoneCallEnded() {
    }

    /**
     * Before talking (state below 7) the call is refused or cancelled by direction; otherwise it
     * is hung up with 1000 in state 12, which gives the short self-hangup tip.
     */
    @Override
    public void onPhoneCallBegan() {
        if (this.callState < 7) {
            if (this.callDirection == 0) {
                onClickFabRefuseCall(null);
            } else {
                onClickFabDialCancel(null);
            }
        } else {
            this.callState = 12;
            MtcCall.Mtc_CallTerm(this.sessionId, 1000, "");
            onCallTerminated(this.sessionId, 1000, "");
        }
    }


    /**
     * Zmf observer callback. Type 26 is only logged. Type 31 logs the payload, stops all capture
     * and offers to open the camera app.
     */
    @Override
    public void handleNotification(int type, JSONObject data) {
        LogUtil.debug("Myjustalk", "handleNotification" + type);
        switch (type) {
            case 26:
                LogUtil.debug("Myjustalk", "VideoRenderDidReceive");
                break;
            case 31:
                MtcUtil.Mtc_AnyLogInfoStr("zmf", data.toString());
                LogUtil.debug("Myjustalk", "VideoErrorOccurred");
                ZmfVideo.captureStopAll();
                showVideoError();
                break;
        }
    }

    /**
     * Lets the user open the camera app (request 1) or dismiss the dialog.
     */
    private void showVideoError() {
        new ConfirmDialog.ConfirmDialogBuilder(this)
                .setTitle(2131624922)
                .setMessage(2131624676)
                .setPositiveButton(2131624667, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openCameraApp();
                    }
                })
                .setNegativeButton(2131624094, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .show();
    }

    private void openCameraApp() {
        Intent intent = new Intent("android.media.action.STILL_IMAGE_CAMERA");
        startActivityForResult(intent, 1);
    }

    /**
     * Request 1, on return from the camera app, restarts capture with the Mtc parameters if the
     * call is still active. Request 10013, on return from overlay settings, shows the float window
     * if permission was granted; otherwise it starts polling after 250 ms.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1: {
                if (!isCallActive()) {
                    return;
                }
                String cameraId = null;
                switch (this.cameraMode) {
                    case 0:
                        cameraId = ZmfVideo.CaptureFront();
                        break;
                    case 1:
                        cameraId = ZmfVideo.CaptureBack();
                        break;
                }
                MtcNumber width = new MtcNumber();
                MtcNumber height = new MtcNumber();
                MtcNumber fps = new MtcNumber();
                MtcMdm.Mtc_MdmGetCaptureParms(width, height, fps);
                ZmfVideo.captureStart(cameraId, width.getValue(), height.getValue(), fps.getValue());
                break;
            }
            case 10013:
                if (Build.VERSION.SDK_INT >= 23 && Settings.canDrawOverlays(getApplicationContext())) {
                    showFloatWindow();
                    LogUtil.debug("FloatWindow", "onActivityResultSettings.canDrawOverlays");
                } else if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(getApplicationContext())) {
                    callHandler.postDelayed(overlayCheckTask, 250);
                    LogUtil.debug("FloatWindow", "onActivityResult!Settings.canDrawOverlays");
                }
                break;
        }
    }

    /**
     * Polling stops once retryCount exceeds this. With the first check 250 ms after the result and
     * a recheck every 100 ms, checks run at counts 0 through 10, and the run at count 11 stops,
     * about 1350 ms later.
     */
    private static final int MAX_CHECK_COUNT = 10;
    /**
     * Counts rechecks across all polling rounds of this activity object; only scheduleOverlayCheck
     * changes it.
     */
    int retryCount = 0;
    /**
     * Posted on callHandler, so it runs on the handler's thread; it shows the float window as soon
     * as overlay permission appears.
     */
    Runnable overlayCheckTask = new Runnable() {
        @Override
        public void run() {
            if (retryCount > MAX_CHECK_COUNT) {
                callHandler.removeCallbacks(overlayCheckTask);
                return;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(getApplicationContext())) {
                callHandler.removeCallbacks(overlayCheckTask);
                showFloatWindow();
                LogUtil.debug("FloatWindow", "onActivityResult Runnable Settings.canDrawOverlays");
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getApplicationContext())) {
                LogUtil.debug("FloatWindow", "onActivityResult Runnable !Settings.canDrawOverlays" + retryCount);
                scheduleOverlayCheck();
            }
        }
    };

    /**
     * From API 23 on, the floating window needs overlay permission. With it, the call shrinks at
     * once; without it, a dialog opens the overlay settings for request 10013. Older systems
     * shrink directly.
     */
    public void onShrink(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(getApplicationContext())) {
                LogUtil.debug("FloatWindow", "Settings.canDrawOverlays  111");
                showFloatWindow();
                return;
            } else {
                new ConfirmDialog.ConfirmDialogBuilder(this)
                        .setTitle(2131624052)
                        .setMessage(2131624051)
                        .setPositiveButton(2131624053, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    LogUtil.debug("FloatWindow", "onShrink 222");
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                            Uri.parse("package:" + getPackageName()));
                                    CallActivity.this.startActivityForResult(intent, 10013);
                                } catch (Exception e) {
                                    LogUtil.debug("FloatWindow", "onShrink 333");
                                }
                                LogUtil.debug("FloatWindow", "onShrink 444");
                                Toast.makeText(CallActivity.this, "设置权限", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        } else {
            LogUtil.debug("FloatWindow", "onShrink 555");
            showFloatWindow();
        }
    }

    /**
     * Counts the attempt before posting the next check 100 ms later.
     */
    private void scheduleOverlayCheck() {
        retryCount++;
        callHandler.postDelayed(overlayCheckTask, 100);
    }

    /**
     * Pushes the full call state to the float window service, shows it, then finishes this screen
     * while the call keeps running. Reopening returns through the intent extras read in
     * handleIntent.
     */
    private void showFloatWindow() {
        LogUtil.debug("FloatWindow", "showFloatWindow");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        CallFloatWindowService.setCallState(this.callState, this.videoCall);
        CallFloatWindowService.setPeerCameraState(this.peerCameraState);
        CallFloatWindowService.setCallInfo(this.peerNumber, this.peerName, this.peerName, this.cameraMode);
        CallFloatWindowService.setCameraOff(this.cameraOff);
        CallFloatWindowService.putExtra("CALL_FLOAT_WINDOW_BUTTON_MUTE", findViewById(R.id.ib_mute).isSelected());
        CallFloatWindowService.setSpeakerOn(this.speakerOn);
        CallFloatWindowService.show(this);
        finish();
    }

    /**
     * Uploads the snapshot file as a jpeg for the contact's device. Once the request is done and
     * no longer in the Getting state, a non-zero error code is shown in a dialog.
     */
    private void uploadSnapshot(String filePath) {
        String fileType = getString(2131624830);
        final OurRequest request = new OurRequest();
        request.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                if (request.state != OurRequest.ResRequestState.Getting && request.isDone() && request.errorCode != 0) {
                    DialogHelper.showDialog(CallActivity.this, request.errorCode);
                }
            }
        });
        AppController.getInstance().getCloudSyncController().uploadFile(request, this.contact.getDeviceId(), fileType, "jpeg", filePath);
    }

    /**
     * Before talking (state below 7) it only clears the hint. Network type -2 shows a hint and
     * schedules the 30 s hang-up timeout once. An interrupted peer or a phone call in progress
     * each show their own hint. Otherwise an audio network status of -3 or lower schedules the
     * timeout once and the hint is cleared.
     */
    private void refreshNetState() {
        if (this.callState < 7) {
            updateHint(null);
            return;
        }
        if (AppController.getInstance().getCallController().getNetworkType() == -2) {
            updateHint(getString(2131624055));
            if (!callHandler.hasMessages(7)) {
                callHandler.sendEmptyMessageDelayed(7, 30000);
                LogUtil.debug("Myjustalk", "sendDisconnectedgetNet == -2");
            }
        } else if (this.callInterrupted) {
            updateHint(getString(2131624679));
        } else if (CallController.isPhoneCalling()) {
            updateHint(getString(2131624018));
        } else {
            int audioNetSta = MtcCall.Mtc_CallGetAudioNetSta(this.sessionId);
            LogUtil.debug("Myjustalk", "audioNetSta :" + audioNetSta);
            if (audioNetSta <= -3 && !callHandler.hasMessages(7)) {
                callHandler.sendEmptyMessageDelayed(7, 30000);
                LogUtil.debug("Myjustalk", "sendDisconnectedaudioNetSta <= -3");
            }
            updateHint(null);
        }
    }

    /**
     * Returns false and changes nothing when the text is already shown. A new hint freezes the
     * remote video and applies effect 1; clearing it unfreezes the video and resets the effect to
     * 0, in reverse order.
     */
    private boolean updateHint(String hint) {
        if (TextUtils.equals(hint, this.hintText.getText())) {
            return false;
        }
        if (!TextUtils.isEmpty(hint)) {
            this.hintText.setVisibility(View.VISIBLE);
            this.hintText.setText(hint);
            if (this.remoteView != null) {
                String name = MtcCall.Mtc_CallGetName(this.sessionId);
                ZmfVideo.renderEffect(this.remoteView, name, 1, (String) null, (Object[]) null);
                ZmfVideo.renderFreeze(this.remoteView, name, true);
            }
        } else {
            this.hintText.setVisibility(View.GONE);
            this.hintText.setText(null);
            if (this.remoteView != null) {
                String name = MtcCall.Mtc_CallGetName(this.sessionId);
                ZmfVideo.renderFreeze(this.remoteView, name, false);
                ZmfVideo.renderEffect(this.remoteView, name, 0, (String) null, (Object[]) null);
            }
        }
        return true;
    }

    /**
     * Video calls use the speaker only while no headset is plugged. Audio calls turn the speaker
     * off when one is plugged and return to the user's choice when it is unplugged.
     */
    @Override
    public void onHeadsetChanged(boolean plugged) {
        LogUtil.debug("mtcHeadsetStateChanged", "activity:" + plugged);
        if (this.audioManager != null) {
            if (this.videoCall) {
                this.audioManager.setSpeakerphoneOn(!plugged);
            } else if (plugged) {
                this.audioManager.setSpeakerphoneOn(false);
            } else {
                Log.d("mode", audioManager.getMode() + "");
                this.audioManager.setSpeakerphoneOn(this.speakerOn);
            }
        }
    }

    /**
     * Uploads only outgoing calls whose start and end times are both set and in order, which needs
     * talking to have begun. Duration is whole seconds by integer division, so 125900 ms gives
     * 125. Times are sent as yyyy-MM-dd HH:mm:ss in the default locale.
     */
    private void uploadCallRecord() {
        LogUtil.debug("Myjustalk", "requestUploadCallRecord");
        if (this.callDirection == 0) {
            LogUtil.debug("Myjustalk", "uploadRecord incoming return");
            return;
        }
        if (this.callStartTime > 0 && this.callEndTime > 0 && this.callStartTime < this.callEndTime) {
            long duration = (this.callEndTime - this.callStartTime) / 1000;
            com.obsalin.android.common.request.OurRequest request = new com.obsalin.android.common.request.OurRequest();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String startTime = format.format(new Date(this.callStartTime));
            String endTime = format.format(new Date(this.callEndTime));
            request.tasks.add(new CancellableTask() {
                @Override
                public void execute() {
                    if (request.isFinished()) {
                        if (request.errorCode == 0) {
                            LogUtil.debug("Myjustalk", "requestUploadCallRecord SUCCESS");
                        } else {
                            LogUtil.debug("Myjustalk", "uploadRecordFail + " + request.errorCode);
                        }
                    }
                }
            });
            AppController.getInstance().getCallController().uploadCallRecord(request, 1, this.contact.getDeviceId(), startTime, endTime, duration);
            return;
        }
        LogUtil.debug("Myjustalk", "uploadRecord time error return");
    }

    private void clearUiState() {
    }

}
