/*
 * Runs a live video monitor of a paired device over the JusTalk call SDK and lets the parent talk,
 * mute, go fullscreen, steer the device and record what it receives. handleIntent either prepares
 * a fresh call, which callHandler message 0 places through startCall, or restores a call handed
 * back from the floating window or notification. CallController callbacks move the integer
 * callState forward: prepareCall sets 3, then outgoing start sets 4, alerting 5, connecting 6 and
 * talking 7. Connecting starts audio and the video renderer, and talking starts the once-a-second
 * TickThread. onCallTerminated tears all of it down, shows a status line and finishes later
 * through callHandler message 1, so that message's timing and cancellation in prepareCall matter.
 */
package com.iflytek.hi_panda_parent.ui.call;

import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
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
import android.provider.MediaStore;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.call.CallController;
import com.iflytek.hi_panda_parent.controller.call.CallRecord;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.dialog.ConfirmDialog;
import com.iflytek.hi_panda_parent.utility.CallUtil;
import com.iflytek.hi_panda_parent.utility.DialogHelper;
import com.iflytek.hi_panda_parent.utility.LogUtil;
import com.iflytek.hi_panda_parent.utility.ViewStyler;
import com.justalk.cloud.lemon.MtcCall;
import com.justalk.cloud.lemon.MtcConstants;
import com.justalk.cloud.lemon.MtcIm;
import com.justalk.cloud.lemon.MtcMdm;
import com.justalk.cloud.lemon.MtcUser;
import com.justalk.cloud.zmf.Zmf;
import com.justalk.cloud.zmf.ZmfAudio;
import com.justalk.cloud.zmf.ZmfObserver;
import com.justalk.cloud.zmf.ZmfVideo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class MonitorActivity extends BaseActivity implements CallController.CallStateCallback, BluetoothHeadsetReceiver.HeadsetStateListener, ZmfObserver {

    // audio
    private AudioManager audioManager;
    /**
     * Bluetooth and headset watcher registered in startAudio and unregistered in stopAudio; its
     * listener is this activity, so onHeadsetChanged toggles the speakerphone while it is
     * registered.
     */
    private BluetoothHeadsetReceiver callAudioHelper;
    /**
     * Guards startAudio so audio mode, focus, streams and the receiver are set up once per call;
     * stopAudio clears it so the next call can start audio again.
     */
    private boolean audioStarted;

    // call & call ui
    private int callState = 0;
    /**
     * Session id from Mtc_CallJ or from the float-window intent; INVALIDID means no call. Every
     * SDK callback compares its session id with this, so events for other sessions are ignored,
     * and onCallTerminated resets it only after endCallCleanup has run.
     */
    private int callId = MtcConstants.INVALIDID;
    /**
     * Set to false when Mtc_CallJ returns a session and to true on each talking event for this
     * session.
     */
    private boolean hasConnected = false;
    /**
     * Follows the screen orientation: onConfigurationChanged sets it, and it selects the layout,
     * the skin resources, whether the video container's tap toggles the control panel, and what
     * back does.
     */
    private boolean fullScreen = false;
    /**
     * Loop condition of TickThread, checked after each sleep and tick, so clearing it lets the
     * thread send at most one more tick before it exits.
     */
    private boolean timerRunning = false;
    /**
     * A Java Thread can be started only once, so a new TickThread replaces this one whenever
     * ticking restarts in onCallTalking.
     */
    private TickThread tickThread;
    /**
     * Speaker-mute state that survives layout swaps; initViews copies it into the rebuilt mute
     * button, and it is passed to the float window so a resumed screen can restore it.
     */
    private boolean muted = false;
    /**
     * Static, so the value is shared by every instance of this activity and outlives one; the tick
     * handler, initViews and the teardown paths all read it to decide whether a recording must be
     * stopped or redrawn.
     */
    private static boolean recording;
    /**
     * elapsedRealtime at recording start; it is both the chronometer base and the origin of the
     * 180-second limit checked on each tick.
     */
    private static long recordStartTime;
    /**
     * Set only by Zmf notification 26 in handleNotification; until then onClickIbRecord refuses to
     * start recording.
     */
    private boolean videoRendered = false;
    /**
     * Peer number from the intent; it is turned into a contact id, into the SIP-style user URI for
     * the call and for IM control messages, and into float-window info.
     */
    private String phoneNumber;
    /**
     * Derived from phoneNumber by fromDeviceTag; it selects the device skin, the DirectionControl
     * feature check, the device lookup in onDestroy, the recorded call's number and the upload
     * record.
     */
    private String contactId;
    private String userName;
    private String headImageUrl;
    /**
     * Holds only the camera-in-use dialog, so onCallTerminated can dismiss it if the call ends
     * while it is showing.
     */
    private ConfirmDialog dialog;
    /**
     * Set when the state first moves from 6 to 7 in onCallTalking, or restored from the
     * float-window intent; requestUploadCallRecord skips the upload unless 0 < start < end.
     */
    private long callStartTime = 0;// 通话开始的时间
    private long callEndTime = 0;// 通话结束的时间
    /**
     * Metadata for the recording in progress, created only after Mtc_CallRecRecvVideoStart
     * succeeds and consumed when the stop succeeds; resetRecordingUi clears it.
     */
    private CallRecord currentRecord;
    // video chat
    private int screenWidth;
    /**
     * Derived in initViews as screenWidth times 0.5647059, truncated; for a 1080-pixel-wide screen
     * that is 609.
     */
    private int screenHeight;
    /**
     * Recording and gallery dimensions, recomputed only in portrait layouts; widths above 850 are
     * clamped to 850 by 480, so a 1080 screen records at 850x480 and a 720 screen at 720x406.
     */
    private int videoWidth;
    private int videoHeight;

    // ui resource
    private Chronometer chronometer;
    /**
     * Hint text that the recording chronometer and progress bar replace while recording;
     * resetRecordingUi shows it again.
     */
    private TextView placeholderText;
    private TextView titleText;
    /**
     * Static because the tick handler writes the current wall-clock time here every second;
     * initViews rebinds it after each layout swap.
     */
    private static TextView timeText;// 显示时间
    private TextView nameText;
    /**
     * Label beside the push-to-talk button, switched between press-to-speak and release text by
     * the touch listener, onPause and permission denial.
     */
    private TextView microphoneHint;
    /**
     * Renderer surface created once per call by initVideoRender; because it is kept across layout
     * swaps, onConfigurationChanged detaches it and initViews reattaches it, and releaseVideo
     * nulls it so the next call gets a fresh one.
     */
    private SurfaceView videoView;
    private RelativeLayout rootLayout;
    /**
     * Static like timeText so the tick handler can advance it; its progress value is whole seconds
     * since recording started.
     */
    private static ProgressBar recordProgress;
    private RelativeLayout videoContainer;
    private ImageView recordButton;
    private ImageView microphoneButton;
    private ImageView muteButton;
    private TextView muteLabel;
    private ImageView fullScreenButton;
    /**
     * Looked up only in the fullscreen layout; the video container's tap listener hides and shows
     * it there.
     */
    private RelativeLayout controlPanel;

    /**
     * Window flags are added before the layout so the monitor can show over the lock screen and
     * wake the display; the CallController callback and the Zmf observer are both registered
     * before handleIntent, because handleIntent may post message 0, whose handler finds this
     * activity through the callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The audio manager is needed by startAudio, stopAudio and onHeadsetChanged;
        // onHeadsetChanged and stopAudio check it for null before use.
        audioManager = (AudioManager) getApplication().getSystemService(Context.AUDIO_SERVICE);
        callAudioHelper = new BluetoothHeadsetReceiver();
        callAudioHelper.setListener(this);

        // setContentView must come before initViews, and initViews before refreshSkin, because
        // both look up views in the current layout.
        setContentView(R.layout.activity_video_monitor);
        initViews();
        refreshSkin();
        // Created here but started only by handleIntent when resuming a call that is already
        // connected; a fresh call gets its own thread in onCallTalking.
        tickThread = new TickThread();
        // Registers as the active callback that callHandler resolves.
        CallController.setStateCallback(this);
        // Registers for Zmf notifications; handleNotification reacts only to code 26, which marks
        // the first video as received.
        Zmf.addObserver(this);
        // Uses the same arguments as the portrait branch of onConfigurationChanged, matching the
        // portrait layout set just above.
        ZmfVideo.renderListenRotation(1, 0);
        handleIntent(getIntent());
    }

    /**
     * Main-thread handler driving the call flow: 0 places the call with obj as the number and arg2
     * == 1 for video, 1 finishes, 7 terminates (scheduled 30 s after network loss), 6 shows the
     * float window (sent 500 ms after onStop) and 12 is the TickThread tick. Cases 0, 1, 6 and 7
     * reach the activity through CallController.getActiveCallback, so they act on whichever
     * instance last registered.
     */
    private Handler callHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    LogUtil.debug("Myjustalk", "handler call msg start call");
                    AppController.getInstance().getCallController();
                    MonitorActivity activity = (MonitorActivity) CallController.getActiveCallback();
                    // startCall itself ignores this message unless callId is INVALIDID and
                    // callState is still 3, so a stale or repeated message 0 does nothing.
                    activity.startCall((String) msg.obj, msg.arg2 == 1);
                    break;
                case 1:
                    AppController.getInstance().getCallController();
                    // Delayed finish posted by onCallTerminated and onLoggedOut; prepareCall
                    // removes it so a pending close does not kill a newly prepared call.
                    activity = (MonitorActivity) CallController.getActiveCallback();
                    if (activity != null) {
                        activity.finish();
                    }
                    break;
                case 7:
                    AppController.getInstance().getCallController();
                    activity = (MonitorActivity) CallController.getActiveCallback();
                    if (activity != null) {
                        // Fires only if nothing removed it in the 30 s after refreshNetworkState
                        // scheduled it; a talking event, a better network status or cleanup all
                        // cancel it.
                        activity.terminateCall();
                    }
                    break;
                case 6:
                    AppController.getInstance().getCallController();
                    activity = (MonitorActivity) CallController.getActiveCallback();
                    if (activity != null) {
                        Log.d("Myjustalk", "MSG_SHOW_FLOAT_WINDOW");
                        // The float window is given state, peer info, mute and fullscreen flags
                        // before show, so it can rebuild this screen later through the
                        // float-window intent handled in handleIntent.
                        CallFloatWindowService.setCallState(activity.callState, true);
                        CallFloatWindowService.setCallInfo(activity.phoneNumber, activity.userName, activity.userName, 0);
                        CallFloatWindowService.putExtra("CALL_FLOAT_WINDOW_BUTTON_MUTE", muteButton.isSelected());
                        CallFloatWindowService.putExtra("MONITOR_BUTTON_STATUS_FULLSCREEN", fullScreen);
                        CallFloatWindowService.show(activity);
                    }
                    break;
                case 12: // 更新显示时间的消息
                    Date date = new Date();
                    // Each tick writes the current time, and while recording advances the progress
                    // bar by whole seconds.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    String time = sdf.format(date);
                    timeText.setText(time);
                    if(recording){
                        // The cast applies to the millisecond difference before division, so
                        // 95,400 ms gives 95; at 180 the call to onClickIbRecord takes its stop
                        // branch, which ends the recording.
                        int progress = (int) (SystemClock.elapsedRealtime() - recordStartTime) / 1000;
                        recordProgress.setProgress(progress);
                        Log.d("progress", "" + progress);
                        if (progress >= 180) {
                            onClickIbRecord(recordButton);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Returning to the foreground within 500 ms of onStop cancels the pending float-window
     * message, and any float window already showing is dismissed because the full screen is
     * visible again.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (callHandler.hasMessages(6)) {
            callHandler.removeMessages(6);
        }

        CallFloatWindowService.dismiss(this);
    }

    /**
     * The microphone is muted whenever the screen loses focus, so push-to-talk cannot stay open if
     * the finger-up event never arrives; the button and hint are reset to match.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d("Myjustalk", "onPause");
        MtcCall.Mtc_CallSetMicMute(callId, true);
        microphoneButton.setPressed(false);
        microphoneHint.setText(R.string.press_to_speak);
    }

    /**
     * A float window is scheduled only for calls with callState from 1 to 9; the 500 ms delay lets
     * onStart cancel it on a quick return.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (isCallActive()) {
            callHandler.sendEmptyMessageDelayed(6, 500);
        }
    }

    /**
     * The skin is switched back to the current device's type, because refreshSkin switched it to
     * the contact's type while this screen was open.
     */
    @Override
    public void onDestroy() {
        Log.d("Myjustalk", "onDestory");
        super.onDestroy();
        String productPrefix = AppController.getInstance().getDeviceController().getCurrentDevice().getDevicePrefix();
        AppController.getInstance().getSkinController().setSkin
                (AppController.getInstance().getDeviceController().getSkinName(productPrefix));

        // A running recording is stopped first so the file is finalized and saved while callId is
        // still valid.
        if (recording) {
            onClickIbRecord(recordButton);
        }
        resetRecordingUi();

        // The call is ended here only when the device found by contactId has an empty device id;
        // otherwise the call is left running.
        if(TextUtils.isEmpty(AppController.getInstance().getDeviceController().
                getDeviceById(contactId).getDeviceId())) {
            MtcCall.Mtc_CallTerm(callId, 1000, "");
            endCallCleanup(callId);
        }

        // A float-window message still pending would show a window for a destroyed activity.
        if (callHandler.hasMessages(6)) {
            Log.d("Myjustalk", "removeMessages MSG_SHOW_FLOAT_WINDOW");
            callHandler.removeMessages(6);
        }

        // Observers are removed and the state callback cleared, so callHandler's lookup of the
        // active callback returns null after this point.
        Zmf.removeObserver(this);
        if (callAudioHelper != null) {
            callAudioHelper.setListener(null);
        }
        CallController.setStateCallback(null);
        timerRunning = false;
        tickThread = null;
    }

    /**
     * Makes this instance the active callback again before acting, since callHandler and
     * CallController route through it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        CallController.setStateCallback(this);

        // A termination request carried by an intent is forwarded to onCallTerminated, which
        // ignores it unless the session id equals callId.
        if (intent.getBooleanExtra("INTENT_KEY_TERM_CALL", false)) {
            int sessionId = intent.getIntExtra("INTENT_KEY_CALL_ID", MtcConstants.INVALIDID);
            int statuscode = intent.getIntExtra("INTENT_KEY_TERM_STATUS_CODE", 0);
            String reason = intent.getStringExtra("INTENT_KEY_TERM_REASON");
            onCallTerminated(sessionId, statuscode, reason);
            LogUtil.debug("Myjustalk", "new intent term " + sessionId + " statuscode: " + statuscode);
            return;
        }

        // Coming back from the notification or float window only reapplies the render rotation for
        // the current orientation; the call, views and state are kept as they are.
        if (intent.getBooleanExtra("INTENT_KEY_CALL_NOTIFICATION", false)
                || intent.getBooleanExtra("INTENT_KEY_CALL_FLOAT_WINDOW", false)) {
            // 通过通知栏 返回的Activity
            if (fullScreen) {
                ZmfVideo.renderListenRotation(2, 90);
            } else {
                ZmfVideo.renderListenRotation(1, 0);
            }
        } else {
            // Any other intent is treated as a request for a new monitor call.
            handleIntent(intent);
        }
    }

    /**
     * In fullscreen, back first returns to portrait. Otherwise callState is set to 12 before
     * terminating, which makes onCallTerminated show the call_normal message and finish after 1000
     * ms for status 1000. With no call placed, callId equals INVALIDID on both sides of the
     * comparison, so the teardown still runs.
     */
    @Override
    public void onBackPressed() {
        if (fullScreen) {
            onClickIvFullScreen(null);
        } else {
            callState = 12;
            MtcCall.Mtc_CallTerm(callId, 1000, "");
            onCallTerminated(callId, 1000, "");
        }
    }

    /**
     * The layout is rebuilt on each orientation change: landscape hides system bars and loads the
     * fullscreen layout, portrait restores the bars and the normal layout, and in both cases
     * initViews rebinds every view field.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtil.debug("test", "当前屏幕为横屏");

            fullScreen = true;

            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            // The renderer must leave its old container before the content view is replaced,
            // because initViews adds it to the new container and Android refuses to add a view
            // that still has a parent.
            videoContainer.removeView(videoView);
            ZmfVideo.renderListenRotation(2, 90);
            setContentView(R.layout.inner_video_fullscreen);
            initViews();
        } else {
            LogUtil.debug("test", "当前屏幕为竖屏");

            fullScreen = false;

            // Same detach as in the landscape branch, for the same reason.
            videoContainer.removeView(videoView);

            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            ZmfVideo.renderListenRotation(1, 0);
            setContentView(R.layout.activity_video_monitor);
            initViews();
        }

        // The float window is told the new mode so a later return from it can restore fullscreen
        // through handleIntent.
        CallFloatWindowService.putExtra("MONITOR_BUTTON_STATUS_FULLSCREEN", fullScreen);
        // The rebuilt views need restyling, and the status line is reapplied because the new name
        // text starts empty.
        refreshSkin();
        refreshNetworkState();
    }

    /**
     * Rebinds every view after each setContentView and restores what the fields hold: mute
     * selection, recording chronometer, the existing renderer and the current time. It must run
     * before any code that touches the view fields.
     */
    private void initViews() {
        initToolbar(userName);
        timeText = (TextView) findViewById(R.id.tv_time);
        nameText = (TextView) findViewById(R.id.toolbar_title);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_call_monitor);
        videoContainer = (RelativeLayout) findViewById(R.id.rl_video);
        recordButton = (ImageView) findViewById(R.id.ib_record);
        placeholderText = (TextView) findViewById(R.id.tv_record_hint);
        microphoneButton = (ImageView) findViewById(R.id.ib_microphone);
        microphoneHint = (TextView) findViewById(R.id.tv_micro_hint);
        recordProgress = (ProgressBar) findViewById(R.id.pb_progress);

        // Push-to-talk: touch-down unmutes the microphone only when connected and, on API 23 and
        // up, only with RECORD_AUDIO granted; touch-up always mutes again.
        microphoneButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    if (isCallConnected()) {
                        microphoneButton.setPressed(true);
                        microphoneHint.setText(R.string.release_to_hangup);

                        microphoneButton.requestFocus();
                        // Without the permission, request code 201 is sent and the button reset;
                        // onRequestPermissionsResult then starts audio input, and the user must
                        // press again to speak.
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (ContextCompat.checkSelfPermission(MonitorActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                                Log.d("test", "" + MtcCall.Mtc_CallSetMicMute(callId, false));
                            } else {
                                ActivityCompat.requestPermissions(MonitorActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 201);
                                microphoneButton.setPressed(false);
                                microphoneHint.setText(R.string.press_to_speak);
                            }
                        } else {
                            Log.d("test", "" + MtcCall.Mtc_CallSetMicMute(callId, false));
                        }
                    } else {
                        DialogHelper.showSimpleDialog(MonitorActivity.this, getString(R.string.live_monitor_not_started));
                    }
                }

                // Runs even when touch-down was refused, so the microphone ends up muted after
                // every press.
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    MtcCall.Mtc_CallSetMicMute(callId, true);
                    microphoneButton.setPressed(false);
                    microphoneHint.setText(R.string.press_to_speak);
                }
                // Returning true consumes touch-down, which Android requires before it delivers
                // the matching touch-up to this listener.
                return true;
            }
        });

        fullScreenButton = (ImageView) findViewById(R.id.ib_full_screen);

        muteButton = (ImageView) findViewById(R.id.ib_control_mute);
        muteButton.setSelected(muted);
        muteLabel = (TextView) findViewById(R.id.tv_mute);
        if (muted) {
            muteLabel.setText(R.string.mute_on);
        } else {
            muteLabel.setText(R.string.mute_off);
        }

        // Width of the default display; the container height follows it by the fixed ratio below.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = (int) (screenWidth * 0.5647059f);

        // Video size is recomputed only in portrait, so recordings started in fullscreen use the
        // last portrait size, for example 850x480 on a 1080-wide screen.
        if (!fullScreen) {
            videoWidth = screenWidth;
            videoHeight = screenHeight;
            if (videoWidth > 850) {
                videoWidth = 850;
                videoHeight = 480;
            }
        }

        // Portrait gives the container the computed width and height, while fullscreen lets it
        // fill the parent; the control panel exists only in the fullscreen layout.
        if (!fullScreen) {
            LinearLayout.LayoutParams parames = new LinearLayout.LayoutParams(screenWidth, screenHeight);
            videoContainer.setLayoutParams(parames);
        } else {
            RelativeLayout.LayoutParams parames = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            videoContainer.setLayoutParams(parames);
            controlPanel = (RelativeLayout) findViewById(R.id.rl_control);
        }

        // The direction pad is shown only when DirectionControl is enabled for this contact; with
        // an empty contactId the layout's own visibility is left unchanged.
        if (!TextUtils.isEmpty(contactId)) {
            if ((AppController.getInstance().getDeviceController()
                    .isFunctionEnabled(DeviceController.Function.DirectionControl, contactId))) {
                findViewById(R.id.ll_device_control).setVisibility(View.VISIBLE);
            } else {
                if (!TextUtils.isEmpty(contactId)) {
                    findViewById(R.id.ll_device_control).setVisibility(View.INVISIBLE);
                }
            }
        }

        // Reattaches the surviving renderer at index 0 so the later children, the controls, draw
        // over the video.
        if (videoView != null) {
            RelativeLayout.LayoutParams parames = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            videoContainer.addView(videoView, 0, parames);
            if (!fullScreen) {
                fullScreenButton.setVisibility(View.VISIBLE);
            }
            muteButton.setVisibility(View.VISIBLE);
        }

        chronometer = (Chronometer) findViewById(R.id.chronometer);

        // Redraws a recording that is still running after a layout swap; setting the base to
        // recordStartTime makes the chronometer continue rather than restart.
        if (recording) {
            recordButton.setSelected(true);
            chronometer.setBase(recordStartTime);
            chronometer.start();
            chronometer.setVisibility(View.VISIBLE);
            placeholderText.setVisibility(View.GONE);
            recordProgress.setVisibility(View.VISIBLE);
        }

        // Taps on the video toggle the control panel only in fullscreen; bringToFront keeps it
        // above the video surface.
        videoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullScreen) {
                    if (controlPanel.isShown()) {
                        controlPanel.setVisibility(View.INVISIBLE);
                    } else {
                        controlPanel.setVisibility(View.VISIBLE);
                        controlPanel.bringToFront();
                    }
                }
            }
        });

        // Writes the time at once so a connected screen is not blank until the next tick.
        if (isCallConnected()) {
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String time = sdf.format(date);
            timeText.setText(time);
        }
    }

    /**
     * The skin is switched to the contact's device type before the base class applies it, and
     * onDestroy switches it back. The portrait and fullscreen layouts then pick different text and
     * icon resource names.
     */
    @Override
    protected void refreshSkin() {
        if (!TextUtils.isEmpty(contactId)) {
            String productPrefix = AppController.getInstance().getDeviceController().extractDeviceType(contactId);
            AppController.getInstance().getSkinController().setSkin
                    (AppController.getInstance().getDeviceController().getSkinName(productPrefix));
        }

        super.refreshSkin();
        ViewStyler.loadBackgroundImage(this, rootLayout, "bg_main");
        if (!fullScreen) {

            ViewStyler.styleText(timeText, "text_size_label_3", "text_color_label_11");
            ViewStyler.styleText(placeholderText, "text_size_label_5", "text_color_label_11");
            ViewStyler.styleText(microphoneHint, "text_size_label_5", "text_color_label_11");
            ViewStyler.styleText((TextView) findViewById(R.id.tv_mute), "text_size_label_5", "text_color_label_11");

            ViewStyler.styleText(titleText, "text_size_label_6", "text_color_label_2");
            ViewStyler.styleText(nameText, "text_size_label_6", "text_color_label_2");
            ViewStyler.styleText(chronometer, "text_size_label_5", "text_color_label_11");

            ViewStyler.applySelectorBackground(this, recordButton, "icon_record", "icon_record_on");
            ViewStyler.applyPressedSelectorBackground(this, microphoneButton, "icon_monitor_microphone", "icon_monitor_microphone_on");
            ViewStyler.applySelectorBackground(this, muteButton, "icon_monitor_mute", "icon_monitor_mute_on");

            ViewStyler.loadBackgroundImage(this, findViewById(R.id.ll_device_control), "bg_monitor_control");
            ViewStyler.applyPressedSelectorBackground(this, findViewById(R.id.iv_device_control_up), "icon_monitor_device_ctrl_up", "icon_monitor_device_ctrl_up_pressed");
            ViewStyler.applyPressedSelectorBackground(this, findViewById(R.id.iv_device_control_down), "icon_monitor_device_ctrl_down", "icon_monitor_device_ctrl_down_pressed");
            ViewStyler.applyPressedSelectorBackground(this, findViewById(R.id.iv_device_control_left), "icon_monitor_device_ctrl_left", "icon_monitor_device_ctrl_left_pressed");
            ViewStyler.applyPressedSelectorBackground(this, findViewById(R.id.iv_device_control_right), "icon_monitor_device_ctrl_right", "icon_monitor_device_ctrl_right_pressed");

            ViewStyler.loadImageResource(this, fullScreenButton, "icon_full_screen");
        } else {
            ViewStyler.styleText(timeText, "text_size_label_3", "text_color_label_9");
            ViewStyler.styleText(titleText, "text_size_label_5", "text_color_label_4");
            ViewStyler.styleText(nameText, "text_size_label_4", "text_color_label_4");
            ViewStyler.styleText(chronometer, "text_size_label_6", "text_color_label_9");
            ViewStyler.applyBackgroundWithRadius(nameText, "color_bg_6", "radius_pop_view_2");

            ViewStyler.applySelectorBackground(this, recordButton, "icon_record_full_screen", "icon_record_on_full_screen");
            ViewStyler.applyPressedSelectorBackground(this, microphoneButton, "microphone_on", "icon_monitor_microphone_on_full_screen");
            ViewStyler.applySelectorBackground(this, muteButton, "icon_speaker_on", "icon_speaker_off");
            ViewStyler.loadImageResource(this, fullScreenButton, "icon_shrink");
            ViewStyler.loadImageResource(this, ((ImageView) findViewById(R.id.ib_toolbar_back)), "icon_back_press_full_screen");

            ViewStyler.applyPressedSelectorBackground(this, findViewById(R.id.iv_device_control_up), "icon_device_control_up", "icon_device_control_up_pressed");
            ViewStyler.applyPressedSelectorBackground(this, findViewById(R.id.iv_device_control_down), "icon_device_control_down", "icon_device_control_down_pressed");
            ViewStyler.applyPressedSelectorBackground(this, findViewById(R.id.iv_device_control_left), "icon_device_control_left", "icon_device_control_left_pressed");
            ViewStyler.applyPressedSelectorBackground(this, findViewById(R.id.iv_device_control_right), "icon_device_control_right", "icon_device_control_right_pressed");
        }

        ViewStyler.styleText((TextView) findViewById(R.id.tv_device_control), "text_size_label_7", "text_color_label_2");
        ViewStyler.styleProgressBar(recordProgress, "color_line_3", "color_line_2");
    }

    /**
     * Handles two request codes: 201 for the microphone, sent from the push-to-talk listener, and
     * 202 for storage, sent from onClickIbRecord.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // An interrupted request delivers empty arrays.
        if (permissions.length == 0) {
            return;
        }
        switch (requestCode) {
            // When granted, audio input is started with the SDK's chosen input device and its OS
            // echo-cancel and gain flags. When denied, a rationale dialog offers to ask again;
            // once the system stops showing rationale, the dialog offers app settings and ends the
            // monitor through onBackPressed.
            case 201:
                if (TextUtils.equals(permissions[0], Manifest.permission.RECORD_AUDIO)) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        LogUtil.debug("Myjustalk", "ZmfAudio.inputStart:" + ZmfAudio.inputStart(
                                MtcMdm.Mtc_MdmGetAndroidAudioInputDevice(),
                                0,
                                0,
                                MtcMdm.Mtc_MdmGetOsAec() ? 1 : 0,
                                MtcMdm.Mtc_MdmGetOsAgc() ? 1 : 0
                        ));
                    } else {
                        String permissionLabel = getString(R.string.rank_per_audio);
                        if (ActivityCompat.shouldShowRequestPermissionRationale(
                                this, permissions[0])) {
                            new ConfirmDialog.ConfirmDialogBuilder(this).setTitle(R.string.permission_explain).setMessage(R.string.you_have_denied_it).setPositiveButton(R.string.try_again_permission, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    ActivityCompat.requestPermissions(MonitorActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 201);
                                }
                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                        } else {
                            new ConfirmDialog.ConfirmDialogBuilder(this).setTitle(R.string.permission_explain).setMessage(String.format(getString(R.string.permission_explain_content),
                                    permissionLabel)).setPositiveButton(R.string.permission_go_to_settings, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    try {
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                                        startActivity(intent);
                                        onBackPressed();
                                    } catch (Exception e) {
                                        Log.d("start activity", "Go to application settings error");
                                    }
                                }
                            }).show();
                        }
                    }
                }
                break;
            // When granted, onClickIbRecord is re-entered to start the recording the user asked
            // for; it ignores its view argument. When denied, the same dialogs follow, and
            // cancelling the settings dialog shows the record failure message.
            case 202:
                if (TextUtils.equals(permissions[0], Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        onClickIbRecord(null);
                    } else {
                        String permissionLabel = getString(R.string.rank_per_storage);
                        if (ActivityCompat.shouldShowRequestPermissionRationale(
                                this, permissions[0])) {
                            new ConfirmDialog.ConfirmDialogBuilder(this).setTitle(R.string.permission_explain).setMessage(R.string.you_have_denied_it).setPositiveButton(R.string.try_again_permission, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    ActivityCompat.requestPermissions(MonitorActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 202);
                                }
                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                        } else {
                            new ConfirmDialog.ConfirmDialogBuilder(this).setTitle(R.string.permission_explain).setMessage(String.format(getString(R.string.permission_explain_content),
                                    permissionLabel)).setPositiveButton(R.string.permission_go_to_settings, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    try {
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                                        startActivity(intent);
                                        onBackPressed();
                                    } catch (Exception e) {
                                        Log.d("start activity", "Go to application settings error");
                                    }
                                }
                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    DialogHelper.showSimpleDialog(MonitorActivity.this, getString(R.string.record_fail));
                                }
                            }).show();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Two entry paths. The float-window or notification path restores session id, state, peer,
     * start time and mute from extras and reattaches the stream. The other path reads the peer
     * number and prepares a new video call, finishing at once when the number is empty.
     */
    private void handleIntent(Intent intent) {
        if (intent.getBooleanExtra("INTENT_KEY_CALL_FLOAT_WINDOW", false)
                || intent.getBooleanExtra("INTENT_KEY_CALL_NOTIFICATION", false)) {
            //from call float window
            callId = intent.getIntExtra("INTENT_KEY_CALL_FLOAT_SESSION_ID", MtcConstants.INVALIDID);
            callState = intent.getIntExtra("INTENT_KEY_CALL_FLOAT_STATE", 0);
            phoneNumber = intent.getStringExtra("INTENT_KEY_CALL_FLOAT_NUMBER");
            contactId = AppController.getInstance().getCallController().fromDeviceTag(phoneNumber);
            userName = intent.getStringExtra("INTENT_KEY_CALL_FLOAT_NAME");
            callStartTime = intent.getLongExtra("INTENT_KEY_CALL_FLOAT_BASE_TIME", 0);
            // Local value read from the extras; when true, onClickIvFullScreen requests landscape,
            // and onConfigurationChanged then sets the field of the same name.
            boolean fullScreen = intent.getBooleanExtra("MONITOR_BUTTON_STATUS_FULLSCREEN", false);

            // Views must be bound before the mute button and video container below are used.
            initViews();

            // TickThread is created in onCreate and in onCallTalking, and a Thread may be started
            // only once. This start and the one in onCallTalking are the two places that can start it.
            if (isCallConnected()) {
                timerRunning = true;
                tickThread.start();
            }

            // Mute is restored after initViews, which had applied the field's previous value to
            // the button.
            muted = intent.getBooleanExtra("CALL_FLOAT_WINDOW_BUTTON_MUTE", false);
            muteButton.setSelected(muted);

            // Creates the renderer if needed and attaches the remote stream named by the session,
            // since this path never passes through onCallConnecting.
            initVideoRender();
            ZmfVideo.renderAdd(videoView, MtcCall.Mtc_CallGetName(callId), 0, 0);
            if (fullScreen) {
                onClickIvFullScreen(null);
            }
        } else {
            // New call path: phoneNumber is checked only after initViews, so an empty number still
            // builds the screen briefly before finish.
            phoneNumber = intent.getStringExtra("INTENT_KEY_NUMBER");
            contactId = AppController.getInstance().getCallController().fromDeviceTag(phoneNumber);

            userName = intent.getStringExtra("INTENT_KEY_USER_NAME");

            TextUtils.isEmpty(userName);

            initViews();
            headImageUrl = intent.getStringExtra("INTENT_KEY_USER_HEAD_IMAGE");
            if (TextUtils.isEmpty(phoneNumber)) {
                finish();
                return;
            }
            // Always requests a video call.
            prepareCall(phoneNumber, true);
        }
    }

    /**
     * Toggles speaker mute only while connected, passing the new selection to the SDK when a
     * session exists; the float window receives the final value even when nothing changed.
     */
    public void onClickIbMute(View v) {
        Log.d("testMute", "" + v.getId());

        if (isCallConnected()) {
            v.setSelected(!muted);
            muted = !muted;
            if (callId != MtcConstants.INVALIDID) {
                MtcCall.Mtc_CallSetSpkMute(callId, v.isSelected());
            }
            if (muted) {
                muteLabel.setText(R.string.mute_on);
            } else {
                muteLabel.setText(R.string.mute_off);
            }
        } else {
            DialogHelper.showSimpleDialog(this, getString(R.string.live_monitor_not_started));
        }

        CallFloatWindowService.putExtra("CALL_FLOAT_WINDOW_BUTTON_MUTE", muted);
    }

    /**
     * Toggles recording of the received video. Start needs a session, received video and, on API
     * 23 and up, storage permission, otherwise it shows a dialog or requests code 202 and returns.
     * Stop finalizes the file, reads its length with MediaPlayer, stores the record and adds it to
     * the gallery. Any stop the SDK accepts ends with resetRecordingUi.
     */
    public void onClickIbRecord(View v) {
        if (callId == MtcConstants.INVALIDID) {
            return;
        }

        if (!recording) {
            if (!videoRendered) {
                DialogHelper.showSimpleDialog(this, getString(R.string.live_monitor_not_started));
                return;
            }

            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(MonitorActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MonitorActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 202);
                    return;
                }
            }

            // The file is named after the current time. When the settings store already holds that
            // path, the loop appends to the stamp itself: stamp S becomes S-1, and a second clash
            // gives S-1-2, not S-2.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss", Locale.getDefault());
            String timeStamp = sdf.format(new Date());
            // The record directory is created if missing before the path is built from it.
            File dir = new File(AppController.getInstance().getCloudSyncController().getRecordDir());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String path = AppController.getInstance().getCloudSyncController().getRecordDir() + timeStamp + ".mp4";
            int incrementNumber = 1;
            while (AppController.getInstance().getSharedSettingsController().hasRecordVideo(path)) {
                timeStamp = timeStamp + "-" + incrementNumber;
                path = AppController.getInstance().getCloudSyncController().getRecordDir() + timeStamp + ".mp4";
                incrementNumber++;
            }
            // Recording options are passed as a JSON string together with the video size computed
            // in initViews.
            JsonObject obj = new JsonObject();
            obj.addProperty("MtcMediaFileTypeKey", 12);
            obj.addProperty("MtcMediaVideoRecordOptionKey", 1);
            obj.addProperty("MtcMediaVideoQualityKey", 2);
            obj.addProperty("MtcMediaVideoFillModeKey", 0);
            obj.addProperty("MtcMediaVideoFrameRateKey", 30);
            int resultcode = MtcCall.Mtc_CallRecRecvVideoStart(callId, path, videoWidth, videoHeight, obj.toString());
            // The record keeps the file path in contactPhoto, the contact id as its phone number,
            // the start time and the final, possibly suffixed, stamp as its note.
            if (resultcode == MtcConstants.ZOK) {
                currentRecord = new CallRecord();
                currentRecord.setUserId(AppController.getInstance().getUserController().getCurrentUser().getUserId());
                currentRecord.setContactPhoto(path);
                currentRecord.setPhoneNumber(contactId);
                currentRecord.setCallTime(Long.valueOf(System.currentTimeMillis()));
                currentRecord.setNote(timeStamp);
                recordButton.setSelected(true);
                recording = true;
                // The same elapsedRealtime base feeds the chronometer and the 180-second check in
                // the tick handler.
                recordStartTime = SystemClock.elapsedRealtime();
                chronometer.setBase(recordStartTime);
                chronometer.start();
                chronometer.setVisibility(View.VISIBLE);
                placeholderText.setVisibility(View.GONE);
                recordProgress.setVisibility(View.VISIBLE);
            }  else {
                DialogHelper.showSimpleDialog(this, getString(R.string.record_fail));
            }
        } else {
            // Stop branch; when the SDK rejects the stop, the recording flag stays set, so the
            // next press tries to stop again.
            int ret = MtcCall.Mtc_CallRecRecvVideoStop(callId);
            if (ret == MtcConstants.ZOK) {
                File file ;
                // Saving requires both a record and a logged-in user token; without them the
                // stop-failure message is shown, though the UI is still reset below.
                if (currentRecord != null && !TextUtils.isEmpty(AppController.getInstance().getUserController().getCurrentUser().getToken())) {
                    if (!TextUtils.isEmpty(currentRecord.getContactPhoto())) {
                        // MediaPlayer is prepared on the finished file only to read its duration;
                        // it is released on every path through this block.
                        MediaPlayer mp = new MediaPlayer();
                        file = new File(currentRecord.getContactPhoto());
                        FileInputStream fis = null;
                        try {
                            fis = new FileInputStream(file);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            DialogHelper.showSimpleDialog(MonitorActivity.this, getString(R.string.record_fail));
                            LogUtil.debug("Myjustalk","record video fail 1");
                        }
                        if (fis != null) {
                            try {
                                mp.setDataSource(fis.getFD());
                                mp.prepare();
                            } catch (IOException e) {
                                e.printStackTrace();
                                DialogHelper.showSimpleDialog(MonitorActivity.this, getString(R.string.record_fail));
                                LogUtil.debug("Myjustalk","record video fail 2");
                            } catch (Exception e) {
                                e.printStackTrace();
                                DialogHelper.showSimpleDialog(MonitorActivity.this, getString(R.string.record_fail));
                                LogUtil.debug("Myjustalk","record video fail 3");
                            }

                            // Duration is in milliseconds, and clips of 1000 ms or less count as
                            // too short. A 12,750 ms clip is stored as 12 seconds, and only a
                            // successful insert leads to the gallery entry.
                            double duration = mp.getDuration();
                            if (duration > 1000.0) {
                                duration = duration / 1000.0;
                                currentRecord.setDuration((long)duration);
                                boolean result = AppController.getInstance().getSharedSettingsController().insertRecordVideo(currentRecord);
                                if (!result) {
                                    DialogHelper.showSimpleDialog(MonitorActivity.this, getString(R.string.record_cannot_save));
                                } else {
                                    saveRecordToGallery(this, currentRecord);
                                    DialogHelper.showSimpleDialog(MonitorActivity.this, getString(R.string.record_succeed));
                                }
                            } else {
                                DialogHelper.showSimpleDialog(MonitorActivity.this, getString(R.string.record_too_short));
                            }
                            try {
                                fis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            DialogHelper.showSimpleDialog(MonitorActivity.this, getString(R.string.record_file_does_not_exist));
                            LogUtil.debug("Myjustalk","record video fail 4");
                        }
                        mp.release();
                    }
                } else {
                    DialogHelper.showSimpleDialog(MonitorActivity.this, getString(R.string.record_stop_fail));
                }

                resetRecordingUi();
            } else {
                DialogHelper.showSimpleDialog(MonitorActivity.this, getString(R.string.record_stop_fail));
                return;
            }
        }
    }

    /**
     * Shared by the stop path and onDestroy: it clears the static flag and the pending record and
     * returns the recording controls to idle.
     */
    private void resetRecordingUi() {
        recordButton.setSelected(false);
        recording = false;
        chronometer.stop();
        chronometer.setVisibility(View.GONE);
        placeholderText.setVisibility(View.VISIBLE);
        currentRecord = null;
        recordProgress.setVisibility(View.GONE);
        recordProgress.setProgress(0);
    }

    /**
     * Only requests an orientation; the layout switch itself happens when the system calls
     * onConfigurationChanged.
     */
    public void onClickIvFullScreen(View v) {
        if (isCallConnected()) {
            if (!fullScreen) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            DialogHelper.showSimpleDialog(this, getString(R.string.live_monitor_not_started));
        }
    }

    /**
     * Each direction button sends one step through sendDeviceControl: up and down are vertical
     * steps of 2 and -2, left and right are horizontal steps of 6 and -6.
     */
    public void onClickIvDeviceControlUp(View v) {
        if (isCallConnected()) {
            Log.d("monitor_control", "up");
            sendDeviceControl("vertical", 2);
        } else {
            DialogHelper.showSimpleDialog(this, getString(R.string.live_monitor_not_started));
        }
    }

    public void onClickIvDeviceControlDown(View v) {
        if (isCallConnected()) {
            Log.d("monitor_control", "down");
            sendDeviceControl("vertical", -2);
        } else {
            DialogHelper.showSimpleDialog(this, getString(R.string.live_monitor_not_started));
        }
    }

    public void onClickIvDeviceControlLeft(View v) {
        if (isCallConnected()) {
            Log.d("monitor_control", "left");
            sendDeviceControl("horizontal", 6);
        } else {
            DialogHelper.showSimpleDialog(this, getString(R.string.live_monitor_not_started));
        }
    }

    public void onClickIvDeviceControlRight(View v) {
        if (isCallConnected()) {
            Log.d("monitor_control", "right");
            sendDeviceControl("horizontal", -6);
        } else {
            DialogHelper.showSimpleDialog(this, getString(R.string.live_monitor_not_started));
        }
    }

    /**
     * Only logs; no message is sent for centre.
     */
    public void onClickIvDeviceControlCentre(View v){
        Log.d("monitor_control", "centre");
    }

    /**
     * Builds a JSON body such as {"orientation":"vertical","degree":2} for the up button and sends
     * it as a device_control IM info to the peer; a rejected send shows a failure dialog.
     */
    private void sendDeviceControl(String type, int degree) {
        JsonObject definition = new JsonObject();
        definition.addProperty("orientation", type);
        definition.addProperty("degree", degree);

        if (MtcConstants.ZOK != MtcIm.Mtc_ImSendInfo(0L, MtcUser.Mtc_UserFormUri(3, phoneNumber), "device_control", definition.toString(), null)) {
            DialogHelper.showSimpleDialog(this, getString(R.string.send_im_fail));
        }
    }

    /**
     * States 1 to 9 count as active and 7 to 9 as connected: state 6, connecting, is active but
     * not connected, while 10 and 12, set by the termination paths, are neither.
     */
    public boolean isCallActive() {
        return callState > 0 && callState <= 9;
    }

    public boolean isCallConnected() {
        return callState > 6 && callState <= 9;
    }

    /**
     * Runs only for a call prepared but not yet placed. The call info carries the video flag, the
     * user's nickname and user data holding the head image and isMonitorDevice set to true. When
     * Mtc_CallJ returns INVALIDID, onCallTerminated is called with that same id, which matches
     * callId, so the usual teardown and status message run.
     */
    private void startCall(String number, boolean video) {
        if (callId == MtcConstants.INVALIDID && callState == 3) {
            LogUtil.debug("Myjustalk", "call " + number);
            String callTo = MtcUser.Mtc_UserFormUri(3, number);
            JsonObject obj = new JsonObject();
            obj.addProperty("headImage",
                    AppController.getInstance().getUserController().getCurrentUser().getHeadImage());
            obj.addProperty("isMonitorDevice", true);
            JsonObject Info = new JsonObject();
            Info.addProperty("MtcCallInfoHasVideoKey", video);
            Info.addProperty("MtcCallInfoDisplayNameKey",
                    AppController.getInstance().getUserController().getCurrentUser().getNickname());
            Info.addProperty("MtcCallInfoUserDataKey", obj.toString());
            callId = MtcCall.Mtc_CallJ(callTo, 0L, Info.toString());

            CallFloatWindowService.setWindowType(CallFloatWindowService.FloatWindowType.MONITOR);

            if (callId == MtcConstants.INVALIDID) {
                // start call failed
                LogUtil.debug("Myjustalk", "call fail");
                onCallTerminated(callId, 1000, "");
            } else {
                LogUtil.debug("Myjustalk", "call success");
                hasConnected = false;
            }
        }
    }

    /**
     * Ends the session with status -3 and state 10; onCallTerminated then takes its default branch
     * and shows the reason from CallUtil, unless the network check overrides it.
     */
    private void terminateCall() {
        MtcCall.Mtc_CallTerm(callId, -3, "");
        callState = 10;
        onCallTerminated(callId, -3, "");
    }

    /**
     * Runs once per call on connecting: it applies the SDK's audio mode, takes voice-call focus,
     * uses the speaker unless a wired headset is on, starts the streams, sets the volume and
     * starts listening for headsets.
     */
    private void startAudio() {
        if (!audioStarted) {
            audioStarted = true;
            int androidMode = MtcMdm.Mtc_MdmGetAndroidAudioMode();
            LogUtil.debug("audio", "MtcMdm.Mtc_MdmGetAndroidAudioMode :" + androidMode);
            if (androidMode != audioManager.getMode()) {
                audioManager.setMode(androidMode); // change phone audio mode
            }
            audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
            audioManager.setSpeakerphoneOn(!audioManager.isWiredHeadsetOn());
            startAudioStreams();
            adjustVolume();
            callAudioHelper.register(getApplicationContext());
        }
    }

    /**
     * Clears the flag before the null check so a later call can start audio again; stopping the
     * streams holds the same lock as startAudioStreams, so a stop cannot interleave with the
     * background start.
     */
    private void stopAudio() {
        audioStarted = false;
        if (audioManager == null) {
            return;
        }
        callAudioHelper.unregister(getApplicationContext());
        synchronized (this) {
            ZmfAudio.inputStopAll();
            ZmfAudio.outputStopAll();
        }
        audioManager.abandonAudioFocus(null); // set audio focus to last app
        if (audioManager.getMode() != AudioManager.MODE_NORMAL) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /**
     * Starts output and input on a background AsyncTask, and only for an active call; the activity
     * monitor orders these starts with stopAudio's stops.
     */
    private void startAudioStreams() {
        if (isCallActive()) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    synchronized (MonitorActivity.this) {
                        if (ZmfAudio.outputStart(MtcMdm.Mtc_MdmGetAndroidAudioOutputDevice(),
                                0, 0) == MtcConstants.ZOK) {
                            LogUtil.debug("Myjustalk", "outputStart success");
                        } else {
                            LogUtil.debug("Myjustalk", "outputStart fail");
                        }
                        Log.d("test", "" + ZmfAudio.inputStart(MtcMdm.Mtc_MdmGetAndroidAudioInputDevice(),
                                0, 0, MtcMdm.Mtc_MdmGetOsAec() ? 1 : 0,
                                MtcMdm.Mtc_MdmGetOsAgc() ? 1 : 0));
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * Raises the volume to maximum only when the SDK's output device uses STREAM_MUSIC; other
     * stream types are left alone.
     */
    private void adjustVolume() {
        int androidStreamType = getAudioStreamType();
        if (androidStreamType == AudioManager.STREAM_MUSIC) {
            audioManager.setStreamVolume(androidStreamType, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        }
    }

    private int getAudioStreamType() {
        return ZmfAudio.outputGetStreamType(MtcMdm.Mtc_MdmGetAndroidAudioOutputDevice());
    }

    // video capture & render
    private void initVideoRender() {
        // Runs at most once per renderer: the surface is created, added behind the controls at
        // index 0 and started, and callers then attach the remote stream with renderAdd.
        if (videoView != null) {
            return;
        }

        Context ctx = getApplicationContext();
        RelativeLayout.LayoutParams parames = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        videoView = ZmfVideo.renderNew(ctx);
        videoContainer.addView(videoView, 0, parames);
        ZmfVideo.renderStart(videoView);
    }

    /**
     * Detaches the camera, stops capture and removes the renderer; nulling videoView lets
     * initVideoRender build a new one for a later call.
     */
    public void releaseVideo(int session) {
        MtcCall.Mtc_CallCameraDetach(session);
        ZmfVideo.captureStopAll();

        if (videoView != null) {
            ZmfVideo.renderRemoveAll(videoView);
            ZmfVideo.renderStop(videoView);
            videoContainer.removeView(videoView);
            videoView = null;
        }
    }

    /**
     * Recording is stopped first, while callId is still valid, because onClickIbRecord returns at
     * once when callId is INVALIDID. Then ticking, audio, video, the notification and any pending
     * network-loss termination are stopped.
     */
    private void endCallCleanup(int sessionID) {
        // cleanup
        if (recording) {
            onClickIbRecord(recordButton);
        }

        timerRunning = false;
        tickThread = null;
        stopAudio();
        releaseVideo(sessionID);
        if (CallFloatWindowService.notificationShown) {
            CallFloatWindowService.cancelNotification();
        }

        if (callHandler.hasMessages(7)) {
            callHandler.removeMessages(7);
        }
    }

    /**
     * Only code 26 is handled: it marks video as received, which enables recording, reveals the
     * container and controls and hides the loading view.
     */
    @Override
    public void handleNotification(int notifCode, JSONObject result) {
        LogUtil.debug("Myjustalk", "handleNotification" + notifCode);
        switch (notifCode) {
            case 26:
                LogUtil.debug("Myjustalk", "VideoRenderDidReceive");
                videoRendered = true;
                videoContainer.setVisibility(View.VISIBLE);
                fullScreenButton.setVisibility(View.VISIBLE);
                muteButton.setVisibility(View.VISIBLE);
                hideLoading();
                break;
            default:
                break;
        }
    }

    // handle mtc call notification
    @Override
    public void onIncomingCall(int sessionid, String incomingCaller, boolean changeToVideo) {
        // Acts only on a different session while a call exists: a session from another peer is
        // rejected with 1001, while one from the same peer makes the current session end with 1000
        // instead.
        if (callId != sessionid) {
            String ssid = MtcCall.Mtc_CallGetPeerName(sessionid);
            if (callId != MtcConstants.INVALIDID) {
                if (!TextUtils.equals(ssid, MtcCall.Mtc_CallGetPeerName(callId))) { // Is this the call?
                    MtcCall.Mtc_CallTerm(sessionid, 1001, null);
                    return;
                } else {
                    MtcCall.Mtc_CallTerm(callId, 1000, null);
                    return;
                }
            }
        }

    }

    /**
     * Sets state 3, which startCall requires, and removes any pending finish message from an
     * earlier termination. The float window is given the new call's details, and message 0 posts
     * startCall rather than calling it directly; for a video call arg2 is 1.
     */
    public void prepareCall(String number, boolean video) {
        callState = 3;

        if (callHandler.hasMessages(1)) {
            callHandler.removeMessages(1);
        }

        CallFloatWindowService.setCallState(3, video);
        CallFloatWindowService.setNumber(number);
        CallFloatWindowService.setDisplayName(userName);

        if (CallFloatWindowService.notificationShown) {
            CallFloatWindowService.updateNotification();
        }

        Message message = callHandler.obtainMessage(0, 0, video ? 1 : 0, number);
        callHandler.sendMessage(message);
    }

    /**
     * Each progress callback applies only to this session; state 4 shows the loading view until
     * video arrives.
     */
    @Override
    public void onOutgoingStarted(int sessionid) {
        if (callId == sessionid) {
            callState = 4;
            showLoading();
        }
    }

    /**
     * Moves to state 5 and refreshes the notification when it is showing.
     */
    @Override
    public void onCallAlerted(int sessionid, int user_response_code) {
        if (callId == sessionid) {
            callState = 5;
            CallFloatWindowService.setCallState(5, true);

            if (CallFloatWindowService.notificationShown) {
                CallFloatWindowService.updateNotification();
            }
        }
    }

    /**
     * Audio and the video renderer start at state 6, before talking, so the remote stream is
     * attached as soon as the session names it.
     */
    @Override
    public void onCallConnecting(int sessionid) {
        if (callId == sessionid) {
            callState = 6;
            startAudio();
            CallFloatWindowService.setCallState(6, true);

            if (CallFloatWindowService.notificationShown) {
                CallFloatWindowService.updateNotification();
            }

            initVideoRender();
            ZmfVideo.renderAdd(videoView, MtcCall.Mtc_CallGetName(sessionid), 0, 0);
        }
    }

    /**
     * Cancels any pending network-loss termination. Only the first talking event, from state 6,
     * records the start time and mutes the microphone for push-to-talk, so repeated events keep
     * the original start time. A stopped timer is restarted with a new thread because a Thread
     * cannot be started twice.
     */
    @Override
    public void onCallTalking(int sessionid) {
        if (callId == sessionid) {

            if (callHandler.hasMessages(7)) {
                callHandler.removeMessages(7);
            }

            hasConnected = true;
            if (callState == 6) {
                callState = 7;
                callStartTime = System.currentTimeMillis();
                MtcCall.Mtc_CallSetMicMute(callId, true);
            }

            if (!timerRunning) {
                timerRunning = true;
                tickThread = new TickThread();
                tickThread.start();
            }
            CallFloatWindowService.setCallInfo(phoneNumber, userName, userName, 0);
            CallFloatWindowService.setBaseTime(callStartTime, 0L);
            CallFloatWindowService.setCallState(7, true);
            if (CallFloatWindowService.notificationShown) {
                CallFloatWindowService.updateNotification();
            }
        }
    }

    /**
     * Acts only for the current session. It dismisses the camera dialog, cleans up while callId is
     * still valid, then clears the id and picks a status message and delay. A network error gives
     * net_error after 3000 ms, state 1 finishes at once, 1000 after a user hang-up (state 12)
     * gives call_normal after 1000 ms, and 1002 at state 13 waits 1000 ms without a message. Other
     * cases use CallUtil's reason after 2000 ms.
     */
    @Override
    public void onCallTerminated(int terminatedCallId, int statusCode, String statusText) {
        LogUtil.debug("MyjustalkMonitor", "mtcCallControllerTermed" +
                "this.sessionId " + callId + " callId :" + terminatedCallId);
        if (callId == terminatedCallId) {
            LogUtil.debug("MyjustalkMonitor", "mtcCallControllerTermed" + "sessionId" + terminatedCallId);

            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }

            // cleanup
            endCallCleanup(terminatedCallId);
            callId = MtcConstants.INVALIDID;

            int oriState = callState;
            String statusMessage = "";
            int delayTimes = 2000;
            int networkType = AppController.getInstance().getCallController().getNetworkType();
            if (networkType == -2) {
                statusMessage = getString(R.string.net_error);
                delayTimes = 3000;
            } else {
                if (oriState == 1) {
                    delayTimes = 0;
                } else {
                    switch (statusCode) {
                        case 1000:
                            if (oriState == 12) {
                                statusMessage = getString(R.string.call_normal);
                                delayTimes = 1000;
                            } else {
                                statusMessage = CallUtil.getCallEndReason(this, statusCode);
                            }
                            break;
                        // A 1001 ending whose text is JSON with monitor_user_id and
                        // monitor_user_name means another user took over; the dialog names them
                        // and returns early, so float-window cleanup, the timed finish, the upload
                        // and the log happen only when the user confirms or not at all. Parse
                        // failures fall back to the CallUtil reason.
                        case 1001:
                            if (!TextUtils.isEmpty(statusText)) {
                                try {
                                    JsonParser parser = new JsonParser();
                                    JsonObject jsonObj = parser.parse(statusText).getAsJsonObject();
                                    String monitorUserId = jsonObj.get("monitor_user_id").getAsString();
                                    String monitorUserName = jsonObj.get("monitor_user_name").getAsString();

                                    String message = String.format(getString(R.string.dialog_force_monitor_msg),
                                            monitorUserName,
                                            userName);
                                    new ConfirmDialog.ConfirmDialogBuilder(this).setTitle(R.string.dialog_tips).setMessage(message).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            CallFloatWindowService.dismiss(MonitorActivity.this);
                                            CallFloatWindowService.stop(MonitorActivity.this);
                                            finish();
                                        }
                                    }).show();
                                    return;
                                } catch (Exception e) {
                                    statusMessage = CallUtil.getCallEndReason(this, statusCode);
                                }
                            } else {
                                statusMessage = CallUtil.getCallEndReason(this, statusCode);
                            }
                            break;
                        case 1002:
                            if (oriState == 13) {
                                delayTimes = 1000;
                            } else {
                                statusMessage = CallUtil.getCallEndReason(this, statusCode);
                            }
                            break;
                        default:
                            statusMessage = CallUtil.getCallEndReason(this, statusCode);
                            break;
                    }
                }
            }

            // clean float window & notification
            CallFloatWindowService.dismiss(this);
            CallFloatWindowService.stop(this);

            // A zero delay finishes at once; otherwise the message is shown over the hidden video,
            // and message 1 finishes later unless prepareCall removes it.
            if (delayTimes == 0) {
                finish();
            } else {
                updateStatusText(statusMessage);
                videoContainer.setVisibility(View.INVISIBLE);
                Message msg = callHandler.obtainMessage(1);
                callHandler.sendMessageDelayed(msg, delayTimes);
            }

            // The upload uses this end time together with the start time set when talking began;
            // requestUploadCallRecord drops it if talking never began.
            callEndTime = System.currentTimeMillis();
            requestUploadCallRecord();

            // Every ending except status 1000 is sent as a call log with its code and message.
            if (statusCode != 1000) {
                String statusInfo = "code: " + statusCode + " " + statusMessage;
                CallUtil.sendCallLog(this, statusInfo);
            }
            LogUtil.debug("Myjustalk", "mtcCallControllerTermed");
        }

        // Cleared whatever the session id, so any termination callback stops the tick thread.
        timerRunning = false;
    }

    /**
     * Cleans up for any state from 1 up, then finishes after one second through message 1.
     */
    @Override
    public void onLoggedOut() {
        LogUtil.debug("Myjustalk","mtcCallControllerLogouted");
        if (callState >= 1) {// 随时结束该通话
            endCallCleanup(callId);
        }
        Message msg = callHandler.obtainMessage(1);
        callHandler.sendMessageDelayed(msg, 1000L);
    }

    /**
     * Only video status for this session matters. A status above -3 cancels a pending termination,
     * while refreshNetworkState can schedule one.
     */
    @Override
    public void onNetworkStatusChanged(int sessionid, boolean isAudio, boolean noPhoneNet, int netStatus) {
        if (!isAudio && callId == sessionid) {
            if (!noPhoneNet) {
                refreshNetworkState();

                if (netStatus > -3) {
                    if (callHandler.hasMessages(7)) {
                        callHandler.removeMessages(7);
                        LogUtil.debug("Myjustalk", "removeDisconnected +  netstachange");
                    }
                }
            }
        }
    }

    @Override
    public void onCallInfoReceived(int i, String s) {

    }

    /**
     * An incoming phone call ends the monitor: before talking, by the back-button path; once
     * talking, by stopping any recording and hanging up with state 12 so onCallTerminated shows
     * the normal-end message.
     */
    @Override
    public void onPhoneCallBegan() {
        if (callState < 7) {
            onBackPressed();
        } else {
            if (recording) {
                onClickIbRecord(null);
            }
            callState = 12;
            MtcCall.Mtc_CallTerm(callId, 1000, "");
            onCallTerminated(callId, 1000, "");
        }
    }

    @Override
    public void onPhoneCallEnded() {

    }

    /**
     * Only the camera_is_using key is handled, by asking whether to force the monitor.
     */
    @Override
    public void onAudioVideoSwitch(String key, String value) {
        switch (key) {
            case "camera_is_using":
                showCameraUsingDialog();
                break;
        }

    }

    @Override
    public void onAudioVideoSwitch(String key, boolean value) {

    }

    @Override
    public void onImSendOk() {

    }

    @Override
    public void onImSendFailed() {

    }

    @Override
    public void onVideoReceiveStatusChanged(int sessionid, int status) {

    }

    @Override
    public void onReferIn(int sessionid, boolean isSupportNotify) {

    }

    /**
     * Before talking it clears the status line. While talking, a network error or audio status of
     * -3 or below shows text and schedules message 7, which ends the call after 30 s unless
     * recovery cancels it; hasMessages keeps it to one pending message.
     */
    private void refreshNetworkState() {
        if (callState < 7) {
            updateStatusText("");
        } else {
            int networkType = AppController.getInstance().getCallController().getNetworkType();
            if (networkType == -2) {
                updateStatusText(getString(R.string.net_error));
                if (!callHandler.hasMessages(7)) {
                    callHandler.sendEmptyMessageDelayed(7, 30000L);
                    LogUtil.debug("Myjustalk", "sendDisconnected" + "getNet == -2");
                }
            } else {
                if (CallController.isPhoneCalling()) {
                    updateStatusText(getString(R.string.phone_calling));
                } else {
                    int audioNetSta = MtcCall.Mtc_CallGetAudioNetSta(callId);
                    LogUtil.debug("Myjustalk", "audioNetSta :" + audioNetSta);
                    if (audioNetSta <= -3 && !callHandler.hasMessages(7)) {
                        callHandler.sendEmptyMessageDelayed(7, 30000L);
                        LogUtil.debug("Myjustalk", "sendDisconnected" + "audioNetSta <= -3");
                    }
                    updateStatusText("");
                }
            }
        }
    }

    /**
     * Returns false when the text is already shown. Non-empty text is shown with the remote video
     * frozen and an effect applied; empty text hides the label and reverses both steps in the
     * opposite order.
     */
    private boolean updateStatusText(String statusText) {
        if (TextUtils.equals(statusText, nameText.getText())) {
            return false;
        }

        if (!TextUtils.isEmpty(statusText)) {
            nameText.setText(statusText);
            nameText.setVisibility(View.VISIBLE);
            if (videoView != null) {
                String name = MtcCall.Mtc_CallGetName(callId);
                ZmfVideo.renderEffect(videoView, name, 1, null, null);
                ZmfVideo.renderFreeze(videoView, name, true);
            }
        } else {
            nameText.setText("");
            nameText.setVisibility(View.INVISIBLE);
            if (videoView != null) {
                String name = MtcCall.Mtc_CallGetName(callId);
                ZmfVideo.renderFreeze(videoView, name, false);
                ZmfVideo.renderEffect(videoView, name, 0, null, null);
            }
        }

        return true;
    }

    /**
     * Kept in the dialog field so onCallTerminated can dismiss it. Continue sends the force-start
     * IM; cancel ends the monitor through onBackPressed.
     */
    private void showCameraUsingDialog() {
        dialog = new ConfirmDialog.ConfirmDialogBuilder(this).setTitle(R.string.dialog_tips).setMessage(R.string.prompt_live).setPositiveButton(R.string.continue_start, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                sendForceStartMonitor();
            }
        }).setNegativeButton(R.string.cancel_monitor, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                onBackPressed();
            }
        }).create();
        dialog.show();
    }

    /**
     * Sends the force_start_monitor IM info to the peer; a failure is only logged and the call
     * continues as it was.
     */
    private void sendForceStartMonitor() {
        int sendInfo = MtcIm.Mtc_ImSendInfo(0L, MtcUser.Mtc_UserFormUri(3, phoneNumber), "force_start_monitor", "123", null);
        if (sendInfo != MtcConstants.ZOK) {
            LogUtil.debug("Myjustalk", "send force start monitor im fail");
        }
    }

    /**
     * Width and height come from the recording sizes. They are written only on SDK levels above
     * 16 and only when positive.
     */
    public void saveRecordToGallery(Context context, CallRecord record) {
        // The record's path, call time and duration fill the row, and width and height come from
        // the current videoWidth and videoHeight fields rather than from the file.
        File recordFile = new File(record.getContactPhoto());
        ContentValues values = buildVideoValues(recordFile);
        values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, record.getCallTime());
        values.put(MediaStore.Video.VideoColumns.DURATION, Long.valueOf(record.getDuration()));
        if (Build.VERSION.SDK_INT > 16) {
            if (videoWidth > 0) {
                values.put(MediaStore.Video.VideoColumns.WIDTH, videoWidth);
            }
            if (videoHeight > 0) {
                values.put(MediaStore.Video.VideoColumns.HEIGHT, videoHeight);
            }
        }
        values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
        ContentResolver resolver = context.getContentResolver();
        // The insert creates the media row; below Q that row points at the file through the DATA
        // column set in buildVideoValues.
        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // 自 Android 10 起媒体库不再接受 _data 路径，视频内容写入它给出的地址
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && uri != null) {
            try (FileInputStream in = new FileInputStream(recordFile);
                 java.io.OutputStream out = resolver.openOutputStream(uri)) {
                android.os.FileUtils.copy(in, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the shared media columns from the file: its name as title and display name, the
     * current time for added and modified dates, and its length as size. The path column is
     * written only below Q.
     */
    private static ContentValues buildVideoValues(File file) {
        ContentValues values = new ContentValues();
        long dateTaken = System.currentTimeMillis();

        String filename = file.getName();

        values.put(MediaStore.Video.VideoColumns.TITLE, filename);
        values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, filename);
        values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, dateTaken);
        values.put(MediaStore.Video.VideoColumns.DATE_ADDED, dateTaken);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            values.put(MediaStore.Video.VideoColumns.DATA, file.getAbsolutePath());
        }
        values.put(MediaStore.Video.VideoColumns.SIZE, file.length());
        return values;

    }

    /**
     * A connected headset turns the speakerphone off and a disconnect turns it back on.
     */
    @Override
    public void onHeadsetChanged(boolean connected) {
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(!connected);
        }
    }

    /**
     * Skips the upload unless 0 < start < end. The duration is whole seconds, so a start of 10,000
     * ms and an end of 75,500 ms give 65. The task ignores the in-progress Getting state and logs
     * the outcome once the request finishes.
     */
    private void requestUploadCallRecord() {
        LogUtil.debug("Myjustalk", "requestUploadCallRecord");
        if (callStartTime <= 0 || callEndTime <= 0 || callStartTime >= callEndTime) {
            LogUtil.debug("Myjustalk", "uploadRecord time error return");
            return;
        }
        final long recordDuration = (callEndTime - callStartTime) / 1000;// 时长为秒
        final OurRequest request = new OurRequest();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String beginTimeStr = formatter.format(new Date(callStartTime));
        String endTimeStr = formatter.format(new Date(callEndTime));
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    return;
                }

                if (request.isFinished()) {
                    if (request.errorCode == 0) {
                        LogUtil.debug("Myjustalk", "requestUploadCallRecord SUCCESS");
                    } else {
                        LogUtil.debug("Myjustalk", "uploadRecordFail " + request.errorCode);
                    }
                }
            }
        });

        AppController.getInstance().getCallController().uploadCallRecord(request, 2,
                contactId, beginTimeStr, endTimeStr, recordDuration);
    }

    /**
     * Sends message 12 to callHandler once a second, so all UI work happens on the main thread.
     * Because the loop checks timerRunning after each tick, one more tick follows its clearing
     * before the thread exits.
     */
    public class TickThread extends Thread {
        @Override
        public void run() {
            do {
                try {
                    Thread.sleep(1000L);
                    Message msg = new Message();
                    msg.what = 12;
                    callHandler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (timerRunning);
        }
    }
}
