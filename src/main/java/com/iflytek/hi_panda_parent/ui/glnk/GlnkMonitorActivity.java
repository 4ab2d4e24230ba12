/*
 * Runs a live monitoring session with a remote device over the GlnkClient link. It checks client
 * support, gets a user token if one is missing, opens the session through the base call activity,
 * and attaches the device video once the device answers the handshake. One integer state (launch,
 * listen, ready, waiting for video, live video, finishing) decides how each callback from the base
 * class reacts, and most failures show a message, move to finishing and close five seconds later.
 * A single Handler runs every delayed action: tip fade, portrait lock release, landscape control
 * auto-hide, a 30-second connect timeout and delayed finish. The screen switches between portrait
 * and landscape containers, and a sensor listener plus a manual lock decide the requested
 * rotation.
 */
package com.iflytek.hi_panda_parent.ui.glnk;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.app_const.ErrorMessageHelper;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.RemindDialog;
import com.iflytek.hi_panda_parent.ui.view.StrokeChronometer;
import com.iflytek.hi_panda_parent.ui.view.StrokeTextView;
import com.iflytek.hi_panda_parent.utility.NetworkUtil;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.DebugLog;
import com.iflytek.hi_panda_parent.utility.AppUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import glnk.client.GlnkClient;

public class GlnkMonitorActivity extends BaseCallActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Message codes below 2000 drive UI timers (tip fade, lock release, control auto-hide). Codes
     * from 2001 drive the session lifetime.
     */
    private static final int MSG_TIP_TIMEOUT = 1001;
    private static final int MSG_LOCKCONTROLS_TIMEOUT = 1002;
    private static final int MSG_HIDECONTROLS_TIMEOUT = 1003;

    /**
     * Posted when the state becomes STATE_LISTEN and removed once video goes live. If it fires
     * first, the session is ended as a failed connection.
     */
    private static final int MSG_CALLTIMEOUT_TIMEOUT = 2001;
    private static final int MSG_FINISH = 2002;

    // 页面根结构
    private RelativeLayout portraitContainer;
    private RelativeLayout landscapeContainer;

    // 竖屏结构
    private ViewGroup portraitOverlay;
    private ImageView videoButton;
    private ImageView voiceButton;
    private ImageView micButton;

    // 横屏结构
    private ViewGroup landscapeOverlay;
    private ImageView videoButtonTrans;
    private ImageView voiceButtonTrans;
    private ImageView micButtonTrans;
    private ImageView backButton;
    private ImageView fullScreenButton;

    // 横竖屏共享结构
    private ImageView recordIndicator;
    private ImageView recordIndicatorAlt;
    private StrokeChronometer timerTop;
    private StrokeChronometer timerBottom;
    private TextView tipText;
    private StrokeTextView tipTextStroke;
    private StrokeTextView labelLeft;
    private StrokeTextView labelRight;

    // 移动方向结构
    private MoveControlView portraitMoveControl;
    private MoveControlView landscapeMoveControl;
    private MoveControlView portraitMoveControlSecondary;
    private MoveControlView landscapeMoveControlSecondary;


    // 顶层消息处理器
    private Handler handler = new Handler(new MonitorHandler());

    // 自动横竖屏切换
    private int lockedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private OrientationEventListener orientationListener;

    /**
     * Toggled by taps on the portrait overlay. A true value is cleared again after 10 seconds by
     * MSG_LOCKCONTROLS_TIMEOUT.
     */
    private boolean controlsLocked = false;


    /**
     * Session states in order of progress. STATE_READY is passed through at once because setState
     * sends the handshake and moves straight on to STATE_WAITING_VIDEO.
     */
    private static final int STATE_LAUNCH = 0;
    private static final int STATE_LISTEN = 1;
    private static final int STATE_READY = 2;
    private static final int STATE_WAITING_VIDEO = 3;
    private static final int STATE_ALIVE_VIDEO = 4;
    private static final int STATE_FINISHING = 5;

    private int state = STATE_LAUNCH;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化
        setContentView(R.layout.activity_monitor);
        // The views must be found before updateOrientationLayout and applySkinTheme run, because
        // both dereference the overlay, container and button fields.
        initViews();
        initVideoView();

        // Called here because onConfigurationChanged does not run for the starting configuration,
        // so the overlays and window flags must be set once by hand.
        updateOrientationLayout();
        applySkinTheme();

        // 设置锁定方向
        setLockedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // 开始通信
        checkGlnkSupport();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The listener is built on the first resume only and reused after that. onStop disables
        // it, and this block enables it again.
        if (orientationListener == null) {
            orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
                @Override
                public void onOrientationChanged(int orientation) {
                    if (!AppUtils.isAutoRotateEnabled(GlnkMonitorActivity.this)) {
                        return;
                    }

                    // Maps the raw sensor angle to an orientation constant using bands of about
                    // ±10 degrees around 0, 90, 180 and 270. Angles between the bands, and
                    // ORIENTATION_UNKNOWN (-1), match none of them and are ignored. For example,
                    // 85 degrees becomes REVERSE_LANDSCAPE and 45 degrees returns early.
                    if (orientation > 350 && orientation <= 360 || orientation >= 0 && orientation < 10) {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    } else if (orientation > 80 && orientation < 100) {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    } else if (orientation > 170 && orientation < 190) {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    } else if (orientation > 260 && orientation < 280) {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    } else {
                        return;
                    }

                    // While a manual lock is set, readings never change the screen. A reading that
                    // matches the lock only clears it. For example, after the full-screen button
                    // locks LANDSCAPE, the device must reach 260–280 degrees before auto-rotation
                    // starts working again.
                    if (lockedOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                        // 屏幕方向锁定，当满足锁定条件时解除锁定

                        if (lockedOrientation == orientation) {
                            lockedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                        }
                        return;
                    }

                    final int currentorientation = getResources().getConfiguration().orientation;
                    if (orientation != currentorientation) {
                        setRequestedOrientation(orientation);
                    }
                }
            };
        }
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Pairs with enable() in onResume, so the sensor stops sending readings while the activity
        // is not visible.
        orientationListener.disable();
    }

    @Override
    protected void onDestroy() {
        // Stops the connection and media, then releases the Glnk client, before the base class
        // tears itself down.
        releaseResources();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        DebugLog.debug("GLNK_CALLBACK", "monitor onBackPressed");
        // Back means something different in each state. Before a session exists it just closes. In
        // the connecting states it marks finishing first, so the pending timeout cannot fire.
        // During video, landscape returns to portrait and recording is stopped, and only a plain
        // portrait press leaves.
        switch (state) {
            case STATE_LAUNCH: {

                // No session has been started in STATE_LAUNCH, so the activity finishes without
                // moving to STATE_FINISHING.
                scheduleFinish(0);
                break;
            }
            case STATE_LISTEN:
            case STATE_READY: {
                setState(STATE_FINISHING);
                scheduleFinish(0);
                break;
            }
            case STATE_WAITING_VIDEO:
            case STATE_ALIVE_VIDEO: {
                // The first press in landscape only locks portrait. The user stays in the session.
                if (!isPortrait()) {
                    setLockedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                }

                // While recording, a press calls toggleRecording and stays on the screen. Another
                // press is needed to leave.
                if (recording) {
                    toggleRecording();
                } else {
                    setState(STATE_FINISHING);
                    scheduleFinish(0);
                }
                break;
            }
            case STATE_FINISHING: {
                scheduleFinish(0);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void applySkinTheme() {
        super.applySkinTheme();

        ViewStyles.setBackgroundColor(portraitOverlay, "color_bg_4");

        // Window.setStatusBarColor exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(AppController.getInstance().getSkinManager().getColor("color_bg_4"));
        }

        ViewStyles.setImageSelector(this, titleBackButton, "ic_back_light");
        ViewStyles.setTextSizeAndColor(titleText, "text_size_title_1", "text_color_title_3");

        ViewStyles.setImageSelector(this, backButton, "ic_back_trans");

        // The record, mic and voice icons are redrawn from the current state, so a theme change
        // keeps what the user sees.
        if (recording) {
            ViewStyles.setImageDrawable(this, videoButton, "make_video_on");
            ViewStyles.setImageDrawable(this, videoButtonTrans, "make_video_on_trans");
        } else {
            ViewStyles.setImageDrawable(this, videoButton, "make_video_off");
            ViewStyles.setImageDrawable(this, videoButtonTrans, "make_video_off_trans");
        }
        setMicState(micState);
        setVoiceState(voiceOn);

        // Each move control takes five skin keys: reset, left, up, right, down. Landscape controls
        // use the "_trans" variants.
        portraitMoveControl.setBackgroundDrawableSkinKeyList("move_reset", "move_left", "move_up", "move_right", "move_down");
        landscapeMoveControl.setBackgroundDrawableSkinKeyList("move_reset_trans", "move_left_trans", "move_up_trans", "move_right_trans", "move_down_trans");
        portraitMoveControlSecondary.setBackgroundDrawableSkinKeyList("move_reset", "move_left", "move_up", "move_right", "move_down");
        landscapeMoveControlSecondary.setBackgroundDrawableSkinKeyList("move_reset_trans", "move_left_trans", "move_up_trans", "move_right_trans", "move_down_trans");

        ViewStyles.setTextSizeAndColor(tipText, "text_size_label_6", "text_color_label_9");
        ViewStyles.setImageDrawable(this, fullScreenButton, "ic_full_screen");

        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.text_video), "text_size_button_4", "text_color_button_10");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.text_mic), "text_size_button_4", "text_color_button_10");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.text_voice), "text_size_button_4", "text_color_button_10");

        // The stroked text views take a size in pixels, so the skin dimension is applied with
        // COMPLEX_UNIT_PX.
        tipTextStroke.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppController.getInstance().getSkinManager().getDimension("text_size_label_6"));
        timerTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppController.getInstance().getSkinManager().getDimension("text_size_label_6"));
        timerBottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppController.getInstance().getSkinManager().getDimension("text_size_label_6"));
        labelLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppController.getInstance().getSkinManager().getDimension("text_size_label_6"));
        labelRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppController.getInstance().getSkinManager().getDimension("text_size_label_6"));
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        initTitleBar();

        setTitleText(R.string.call_process_message_v);

        backButton = findViewById(R.id.button_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        portraitOverlay = findViewById(R.id.vg_portrait_overlay);
        landscapeOverlay = findViewById(R.id.vg_landscape_overlay);
        // Both overlays handle taps in onClick: the portrait one toggles the control lock, and the
        // landscape one shows or hides the controls.
        portraitOverlay.setOnClickListener(this);
        landscapeOverlay.setOnClickListener(this);

        // 竖屏浮层下移一个状态栏高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) portraitOverlay.getLayoutParams();
            layoutParams.topMargin = AppUtils.getStatusBarHeight(this);
            portraitOverlay.setLayoutParams(layoutParams);
        }

        portraitContainer = findViewById(R.id.cl_portrait);
        landscapeContainer = findViewById(R.id.cl_landscape);

        videoButton = findViewById(R.id.button_make_video);
        videoButtonTrans = findViewById(R.id.button_make_video_trans);
        voiceButton = findViewById(R.id.button_voice);
        voiceButtonTrans = findViewById(R.id.button_voice_trans);
        micButton = findViewById(R.id.button_mic);
        micButtonTrans = findViewById(R.id.button_mic_trans);
        recordIndicator = findViewById(R.id.image_record_sign);
        recordIndicatorAlt = findViewById(R.id.image_record_sign_alt);
        timerTop = findViewById(R.id.timer_top);
        timerBottom = findViewById(R.id.timer_bottom);
        tipText = findViewById(R.id.text_tip);
        tipTextStroke = findViewById(R.id.text_tip_stroke);
        fullScreenButton = findViewById(R.id.button_full_screen);
        labelLeft = findViewById(R.id.label_left);
        labelRight = findViewById(R.id.label_right);

        // Gives the timers, tip and side labels a one-pixel outline in the call-time background
        // colour.
        timerTop.setStroke(getResources().getColor(R.color.glnk_call_time_bg), 1);
        timerBottom.setStroke(getResources().getColor(R.color.glnk_call_time_bg), 1);
        tipTextStroke.setStroke(getResources().getColor(R.color.glnk_call_time_bg), 1);
        labelLeft.setStroke(getResources().getColor(R.color.glnk_call_time_bg), 1);
        labelRight.setStroke(getResources().getColor(R.color.glnk_call_time_bg), 1);

        videoButton.setOnClickListener(this);
        videoButtonTrans.setOnClickListener(this);
        micButton.setOnClickListener(this);
        micButtonTrans.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        voiceButtonTrans.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);

        portraitMoveControl = findViewById(R.id.control_move);
        landscapeMoveControl = findViewById(R.id.control_move_trans);

        portraitMoveControlSecondary = findViewById(R.id.control_move_secondary);
        landscapeMoveControlSecondary = findViewById(R.id.control_move_trans_secondary);

        // Only the landscape move controls get a touch listener, because only landscape controls
        // hide themselves after a timeout.
        landscapeMoveControl.setOnTouchListener(this);
        landscapeMoveControlSecondary.setOnTouchListener(this);

        // All four move controls report to the same moveListener, so the portrait and landscape
        // copies behave alike.
        portraitMoveControl.setOnMoveListener(moveListener);
        landscapeMoveControl.setOnMoveListener(moveListener);
        portraitMoveControlSecondary.setOnMoveListener(moveListener);
        landscapeMoveControlSecondary.setOnMoveListener(moveListener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_make_video
                || id == R.id.button_make_video_trans) {
                toggleRecording();
        } else if (id == R.id.button_mic
                || id == R.id.button_mic_trans) {
                toggleMic();
        } else if (id == R.id.button_voice
                || id == R.id.button_voice_trans) {
                toggleVoice();
        } else if (id == R.id.button_full_screen) {
                setLockedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (id == R.id.vg_portrait_overlay) {
                // Each tap flips the lock. Locking arms a 10-second release, and unlocking cancels
                // any release still pending.
                if (isControlsLocked()) {
                    setControlsLocked(false);
                    handler.removeMessages(MSG_LOCKCONTROLS_TIMEOUT);
                } else {
                    setControlsLocked(true);
                    handler.sendEmptyMessageDelayed(MSG_LOCKCONTROLS_TIMEOUT, 10000L);
                }
        } else if (id == R.id.vg_landscape_overlay) {
                // The back button's visibility stands for the whole landscape control set. Showing
                // the controls arms a 10-second hide, and hiding them cancels it.
                if (isBackButtonVisible()) {
                    setControlsVisible(false);
                    handler.removeMessages(MSG_HIDECONTROLS_TIMEOUT);
                } else {
                    setControlsVisible(true);
                    handler.sendEmptyMessageDelayed(MSG_HIDECONTROLS_TIMEOUT, 10000L);
                }
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        // While a finger is on a landscape move control, the hide timer is removed so the controls
        // stay up. On release or cancel it is armed again for 10 seconds.
        if (v.getId() == R.id.control_move_trans
                || v.getId() == R.id.control_move_trans_secondary) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN: {
                        handler.removeMessages(MSG_HIDECONTROLS_TIMEOUT);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        handler.sendEmptyMessageDelayed(MSG_HIDECONTROLS_TIMEOUT, 10000L);
                        break;
                    }
                }
        }
        // Returns false so the move control still gets the event for its own touch handling.
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Each configuration change delivered here moves the video view and swaps the overlays for
        // the new orientation.
        updateOrientationLayout();
    }

    private void setLockedOrientation(int orientation) {
        // Stores the lock first so the sensor listener ignores readings until the device matches
        // it, then asks the window for that orientation.
        lockedOrientation = orientation;
        setRequestedOrientation(orientation);
    }

    /**
     * Shown when GlnkClient is not supported. It cannot be cancelled, and its only button closes
     * the activity.
     */
    private void showExitDialog() {
        new RemindDialog.RemindBuilder(this)
                .setMessage(R.string.glnk_what)
                .setCancelable(false)
                .setPositiveButton(R.string.client_i_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    /**
     * Its positive button calls connectDevice again, and its negative button closes the activity.
     */
    private void showRetryDialog() {
        new RemindDialog.RemindBuilder(this)
                .setTitle(R.string.glnk_wifi_connect_fail)
                .setMessage(R.string.glnk_please_retry)
                .setPositiveButton(R.string.i_got_it, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        connectDevice();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .show();
    }

    private void checkGlnkSupport() {
        // An unsupported client leaves no way forward, so only the exit dialog is offered.
        if (!GlnkClient.supported()) {
            showExitDialog();
        } else {
            if (NetworkUtil.isNetworkAvailable(this)) {
                showRetryDialog();
            } else {
                connectDevice();
            }
        }
    }

    private void connectDevice() {
        // initGlnk runs on every call, including each retry from the retry dialog.
        initGlnk();

        String token = AppController.getInstance().getUserManager().getUserInfo().getToken();
        // With no stored token, user info is requested first. The session starts from the
        // callback, which reads the token again from the user manager after the request fills it
        // in.
        if (TextUtils.isEmpty(token)) {
            // 获取token

            final OurRequest request = new OurRequest();
            request.tasks.add(new CancellableTask() {
                @Override
                public void execute() {
                    // The callback can arrive after the activity is gone. In that case it does
                    // nothing.
                    if (isActivityDestroyed()) {
                        return;
                    }
                    // The task acts only once the request has finished. An error code of 0 starts
                    // the session, and any other code is shown to the user and the state stays at
                    // STATE_LAUNCH.
                    if (request.isFinished()) {
                        if (request.errorCode == 0) {
                            // 获取Token成功

                            startSession(AppController.getInstance().getUserManager().getUserInfo().getToken());
                        } else {
                            // 错误了，把错误代码显示出来

                            DialogUtils.showErrorCode(GlnkMonitorActivity.this, request.errorCode);
                        }
                    }
                }
            });
            AppController.getInstance().getUserManager().requestUserInfo(request);
        } else {
            startSession(token);
        }
    }

    private void startSession(String token) {
        // Prepares the session with the token, then starts the connection and media. The state
        // changes last, so the 30-second connect timeout is armed only after everything has
        // started.
        prepareSession(token);
        startConnection();
        startMedia();

        setState(STATE_LISTEN);
    }

    private void releaseResources() {
        stopConnection();
        stopMedia();

        releaseGlnk();
    }

    @Override
    protected void onNetworkError(int status) {
        // Only status -2 is acted on. Other statuses, and the launch and finishing states, are
        // ignored.
        if (status != -2) {
            return;
        }
        if (state == STATE_LAUNCH || state == STATE_FINISHING) {
            return;
        }
        String errorMessage = ErrorMessageHelper.getErrorMessage(this, -2).toString();
        switch (state) {
            case STATE_LISTEN:
            case STATE_READY:
            case STATE_WAITING_VIDEO:
            case STATE_ALIVE_VIDEO: {

                DialogUtils.showMessage(this, errorMessage);
                setState(STATE_FINISHING);
                scheduleFinish(5);
                break;
            }
            case STATE_LAUNCH:
            case STATE_FINISHING:
            default: {
                break;
            }
        }
    }

    @Override
    protected void onStepResult(int error) {
        // Step results count only while listening. A result of 1 moves to STATE_READY, which sends
        // the handshake. A result of 2 is ignored. Any other value shows its message and closes
        // after 5 seconds.
        if (state == STATE_LISTEN) {
            if (error == 1) {
                setState(STATE_READY);
            } else if (error != 2) {
                String errorMessage = ErrorMessageHelper.getErrorMessage(this, error).toString();

                DialogUtils.showMessage(this, errorMessage);
                setState(STATE_FINISHING);
                scheduleFinish(5);
            }
        }
    }

    @Override
    protected void onAuthError(int error) {
        if (state == STATE_LISTEN) {
            // Codes 766 and 510 show their own message. Every other auth error shows the message
            // for code 2. Either way the session ends after 5 seconds.
            if (error == 766 || error == 510) {
                String errorMessage = ErrorMessageHelper.getErrorMessage(this, error).toString();

                DialogUtils.showMessage(this, errorMessage);
                setState(STATE_FINISHING);
                scheduleFinish(5);
            } else {
                String errorMessage = ErrorMessageHelper.getErrorMessage(this, 2).toString();

                DialogUtils.showMessage(this, errorMessage);
                setState(STATE_FINISHING);
                scheduleFinish(5);
            }
        }
    }

    @Override
    protected void onCommandError(int error) {
        // Ignored before a session starts and once finishing has begun. In every other state, the
        // message for the error code is shown and the activity closes after 5 seconds.
        if (state == STATE_LAUNCH || state == STATE_FINISHING) {
            return;
        }

        String errorMessage = ErrorMessageHelper.getErrorMessage(this, error).toString();

        switch (state) {
            case STATE_LISTEN:
            case STATE_READY:
            case STATE_WAITING_VIDEO:
            case STATE_ALIVE_VIDEO: {
                DialogUtils.showMessage(this, errorMessage);
                setState(STATE_FINISHING);
                scheduleFinish(5);
                break;
            }
            case STATE_LAUNCH:
            case STATE_FINISHING:
            default: {
                break;
            }
        }
    }

    @Override
    protected void onDataReceived(@Nullable byte[] data) {
        // Messages shorter than 8 bytes are dropped, because the type is read from bytes 4 to 7.
        if (data == null || data.length < 8) {
            return;
        }
        // Builds a big-endian int from bytes 4 to 7. Masking each byte with 0xFF stops sign
        // extension, so a high byte of 0x80 or more only sets the top bits. For example, bytes 00
        // 00 01 02 give 258.
        int type = (data[4] & 0xFF) << 24
                | (data[5] & 0xFF) << 16
                | (data[6] & 0xFF) << 8
                | (data[7] & 0xFF);

        switch (type) {
            // This type moves STATE_WAITING_VIDEO to STATE_ALIVE_VIDEO. In any other state it is
            // ignored.
            case -2147450879: {
                if (state == STATE_WAITING_VIDEO) {
                    setState(STATE_ALIVE_VIDEO);
                }
                break;
            }
            // This type ends the wait for video with an "open failed" message and a finish after 5
            // seconds. It has no effect outside STATE_WAITING_VIDEO.
            case -2147450877: {
                if (state == STATE_WAITING_VIDEO) {
                    DialogUtils.showMessage(this, getString(R.string.glnk_video_open_failed));
                    setState(STATE_FINISHING);
                    scheduleFinish(5);
                }
                break;
            }
        }
    }

    /**
     * Builds a fixed 8-byte message and sends it once, from setState when STATE_READY is entered.
     * The reply is read in onDataReceived.
     */
    private void sendHandshake() {
        byte[] data = new byte[8];
        data[0] = 0;
        data[1] = 0;
        data[2] = 0;
        data[3] = 8;
        data[4] = 0;
        data[5] = 0;
        data[6] = (byte) 0x80;
        data[7] = 2;
        sendData(data);
    }

    private void setState(int newState) {
        int oldState = state;
        DebugLog.debug("GLNK_CALLBACK", "monitor new State: " + newState);
        // The state is stored before the side effects run. This lets the nested setState call for
        // STATE_READY leave the final value at STATE_WAITING_VIDEO.
        state = newState;

        switch (state) {
            case STATE_LAUNCH: {
                break;
            }
            case STATE_LISTEN: {
                // Arms the connect timeout. If STATE_ALIVE_VIDEO is not reached within 30 seconds,
                // MonitorHandler ends the session.
                handler.sendEmptyMessageDelayed(MSG_CALLTIMEOUT_TIMEOUT, 30000L);
                break;
            }
            case STATE_READY: {
                sendHandshake();
                setState(STATE_WAITING_VIDEO);
                break;
            }
            case STATE_WAITING_VIDEO: {
                break;
            }
            case STATE_ALIVE_VIDEO: {

                if (isPortrait()) {
                    // Attaches the video view to the container for the current orientation with
                    // MATCH_PARENT (-1) in both directions. After this, updateOrientationLayout
                    // moves it on each rotation.
                    portraitContainer.addView(videoView, new RelativeLayout.LayoutParams(-1, -1));
                } else {
                    landscapeContainer.addView(videoView, new RelativeLayout.LayoutParams(-1, -1));
                }


                // Turns on device voice once when video goes live, if shouldAutoOpenVoice allows
                // it and voice is still off.
                if (shouldAutoOpenVoice() && !voiceOn) {
                    toggleVoice();
                }

                handler.removeMessages(MSG_CALLTIMEOUT_TIMEOUT);
                break;
            }
            case STATE_FINISHING: {
                // Clears every pending message, including tip, lock, hide, timeout and any pending
                // finish. Because of this, callers call scheduleFinish only after
                // setState(STATE_FINISHING); the other way round, the delayed finish would be
                // removed and the screen would stay open.
                handler.removeCallbacksAndMessages(null);

                stopConnection();
                stopMedia();
                break;
            }
        }
    }

    private void scheduleFinish(int delay) {
        // The delay is in seconds. Zero or less removes any pending delayed finish and closes at
        // once, and 5 posts MSG_FINISH after 5000 ms.
        if (delay <= 0) {
            handler.removeMessages(MSG_FINISH);
            finish();
        } else {
            handler.sendEmptyMessageDelayed(MSG_FINISH, delay * 1000L);
        }
    }

    @Override
    protected void onDeviceError(int error) {

        // Device error 1 toggles voice, and only during live video. Every other code shows its
        // message and ends an active session after 5 seconds.
        if (error == 1) {
            if (state == STATE_ALIVE_VIDEO) {
                toggleVoice();
            }
        } else {
            String errorMessage = ErrorMessageHelper.getErrorMessage(this, error).toString();
            switch (state) {
                case STATE_LISTEN:
                case STATE_READY:
                case STATE_WAITING_VIDEO:
                case STATE_ALIVE_VIDEO: {
                    DialogUtils.showMessage(this, errorMessage);
                    setState(STATE_FINISHING);
                    scheduleFinish(5);
                    break;
                }
                case STATE_LAUNCH:
                case STATE_FINISHING:
                default: {
                    break;
                }
            }
        }

    }

    @Override
    protected void onStreamStateChanged(boolean status) {

    }

    @Override
    protected void onFailure(int error) {
        // Same handling as the other error callbacks: any active state shows the message, moves to
        // finishing and closes after 5 seconds. Launch and finishing are left alone.
        String errorMessage = ErrorMessageHelper.getErrorMessage(this, error).toString();
        switch (state) {
            case STATE_LISTEN:
            case STATE_READY:
            case STATE_WAITING_VIDEO:
            case STATE_ALIVE_VIDEO: {
                DialogUtils.showMessage(this, errorMessage);
                setState(STATE_FINISHING);
                scheduleFinish(5);
                break;
            }
            case STATE_LAUNCH:
            case STATE_FINISHING:
            default: {
                break;
            }
        }
    }

    protected void updateOrientationLayout() {
        if (isPortrait()) {
            // Portrait shows the status bar (fullscreen off, status translucency cleared) and
            // makes the navigation bar translucent from API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            portraitOverlay.setVisibility(View.VISIBLE);
            landscapeOverlay.setVisibility(View.GONE);

            // The video view is removed from both containers before it is re-added. addView throws
            // if the child already has a parent, and the view may sit in either container.
            portraitContainer.removeView(videoView);
            landscapeContainer.removeView(videoView);


            // The video view is attached only during live video. Before that, the containers stay
            // empty.
            if (state == STATE_ALIVE_VIDEO) {
                portraitContainer.addView(videoView, new RelativeLayout.LayoutParams(-1, -1));
            }

            // If the portrait controls are unlocked, a synthetic tap locks them and starts the
            // 10-second release. If they are already locked, only the release timer is restarted.
            if (!isControlsLocked()) {
                portraitOverlay.performClick();
            } else {
                handler.removeMessages(MSG_LOCKCONTROLS_TIMEOUT);
                handler.sendEmptyMessageDelayed(MSG_LOCKCONTROLS_TIMEOUT, 10000L);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            // Landscape hides the status bar with FLAG_FULLSCREEN and clears navigation
            // translucency from API 21.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            portraitOverlay.setVisibility(View.GONE);
            landscapeOverlay.setVisibility(View.VISIBLE);

            portraitContainer.removeView(videoView);
            landscapeContainer.removeView(videoView);


            if (state == STATE_ALIVE_VIDEO) {
                landscapeContainer.addView(videoView, new ConstraintLayout.LayoutParams(-1, -1));
            }

            // If the landscape controls are hidden, a synthetic tap shows them with a 10-second
            // hide. If they are already showing, only the hide timer is restarted.
            if (!isBackButtonVisible()) {
                landscapeOverlay.performClick();
            } else {
                handler.removeMessages(MSG_HIDECONTROLS_TIMEOUT);
                handler.sendEmptyMessageDelayed(MSG_HIDECONTROLS_TIMEOUT, 10000L);
            }
        }
    }

    @Override
    protected void setLabelsVisible(boolean visible) {
        // Shows or hides both side labels together.
        if (visible) {
            labelLeft.setVisibility(View.VISIBLE);
            labelRight.setVisibility(View.VISIBLE);
        } else {
            labelLeft.setVisibility(View.GONE);
            labelRight.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setVoiceState(boolean state) {
        // The icon choice reads the voiceOn field, and both the portrait and landscape voice
        // buttons are set together.
        if (voiceOn) {
            ViewStyles.setImageDrawable(this, voiceButton, "device_voice_on");
            ViewStyles.setImageDrawable(this, voiceButtonTrans, "device_voice_on_trans");
        } else {
            ViewStyles.setImageDrawable(this, voiceButton, "device_voice_off");
            ViewStyles.setImageDrawable(this, voiceButtonTrans, "device_voice_off_trans");
        }
    }

    @Override
    protected void showMicBusyError() {
        DialogUtils.showMessage(this, getString(R.string.device_control_call_error_mic));
    }

    @Override
    protected void setMicState(int state) {
        // Mic states 0 and 1 both show the "off" icons, and 2 shows "on". Any other value leaves
        // the icons unchanged.
        switch (state) {
            case 0:
            case 1: {
                ViewStyles.setImageDrawable(this, micButton, "app_mic_off");
                ViewStyles.setImageDrawable(this, micButtonTrans, "app_mic_off_trans");
                break;
            }
            case 2: {
                ViewStyles.setImageDrawable(this, micButton, "app_mic_on");
                ViewStyles.setImageDrawable(this, micButtonTrans, "app_mic_on_trans");
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    protected void showNoCameraError() {
        DialogUtils.showMessage(this, getString(R.string.device_control_call_error_camera));
    }

    @Override
    protected void setVideoRecording(boolean state) {
        // Starting recording rebases both chronometers to elapsedRealtime, so each counts from
        // zero. Stopping hides and stops them, along with both record indicators.
        if (state) {
            ViewStyles.setImageDrawable(this, videoButton, "make_video_on");
            ViewStyles.setImageDrawable(this, videoButtonTrans, "make_video_on_trans");
            recordIndicator.setVisibility(View.VISIBLE);
            recordIndicatorAlt.setVisibility(View.VISIBLE);
            timerTop.setVisibility(View.VISIBLE);
            timerTop.setBase(SystemClock.elapsedRealtime());
            timerTop.start();
            timerBottom.setVisibility(View.VISIBLE);
            timerBottom.setBase(SystemClock.elapsedRealtime());
            timerBottom.start();
        } else {
            ViewStyles.setImageDrawable(this, videoButton, "make_video_off");
            ViewStyles.setImageDrawable(this, videoButtonTrans, "make_video_off_trans");
            recordIndicator.setVisibility(View.GONE);
            timerTop.setVisibility(View.GONE);
            timerTop.stop();

            recordIndicatorAlt.setVisibility(View.GONE);
            timerBottom.setVisibility(View.GONE);
            timerBottom.stop();
        }
    }

    @Override
    protected void showStatusMessage(int type) {
        // Types 0 to 3 each show a fixed string as a tip. Any other type shows nothing.
        switch (type) {
            case 0: {
                showTip(getString(R.string.video_name));
                break;
            }
            case 1: {
                showTip(getString(R.string.video_quality_480p));
                break;
            }
            case 2: {
                showTip(getString(R.string.video_quality_720p));
                break;
            }
            case 3: {
                showTip(getString(R.string.video_quality_1080p));
                break;
            }
        }
    }

    private void showTip(CharSequence tip) {
        tipText.setText(tip);
        tipText.setVisibility(View.VISIBLE);
        tipTextStroke.setText(tip);
        tipTextStroke.setVisibility(View.VISIBLE);
        // Removes any pending fade first, so each new tip stays up for a full 3 seconds from its
        // own call.
        handler.removeMessages(MSG_TIP_TIMEOUT);
        handler.sendEmptyMessageDelayed(MSG_TIP_TIMEOUT, 3000L);
    }

    private boolean isControlsLocked() {
        return controlsLocked;
    }

    private void setControlsLocked(boolean locked) {
        controlsLocked = locked;
    }

    /**
     * The landscape back button's visibility is used as the flag for whether the landscape
     * controls are shown.
     */
    private boolean isBackButtonVisible() {
        return backButton.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows or hides the back button, both landscape move controls and the three landscape action
     * buttons as one set.
     */
    private void setControlsVisible(boolean visible) {
        if (visible) {
            backButton.setVisibility(View.VISIBLE);
            landscapeMoveControl.setVisibility(View.VISIBLE);
            landscapeMoveControlSecondary.setVisibility(View.VISIBLE);

            videoButtonTrans.setVisibility(View.VISIBLE);
            micButtonTrans.setVisibility(View.VISIBLE);
            voiceButtonTrans.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
            landscapeMoveControl.setVisibility(View.GONE);
            landscapeMoveControlSecondary.setVisibility(View.GONE);

            videoButtonTrans.setVisibility(View.GONE);
            micButtonTrans.setVisibility(View.GONE);
            voiceButtonTrans.setVisibility(View.GONE);
        }
    }

    @Override
    protected BaseControlView getSecondaryMoveControl() {
        // Returns the control for the current orientation, so the same call gives the portrait or
        // landscape copy.
        return isPortrait() ? portraitMoveControlSecondary : landscapeMoveControlSecondary;
    }

    @Override
    protected BaseControlView getPrimaryMoveControl() {
        return isPortrait() ? portraitMoveControl : landscapeMoveControl;
    }

    /**
     * Runs every timed message on the main thread. It returns true, so the Handler never falls
     * back to its own handleMessage.
     */
    private class MonitorHandler implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIP_TIMEOUT: {
                    // The tip fades to INVISIBLE rather than GONE, so it keeps its layout space
                    // between tips.
                    tipText.setVisibility(View.INVISIBLE);
                    tipTextStroke.setVisibility(View.INVISIBLE);
                    break;
                }
                case MSG_LOCKCONTROLS_TIMEOUT: {
                    setControlsLocked(false);

                    break;
                }
                case MSG_HIDECONTROLS_TIMEOUT: {
                    setControlsVisible(false);
                    break;
                }
                case MSG_CALLTIMEOUT_TIMEOUT: {
                    // Moves to finishing before scheduling the close. This order matters because
                    // setState clears all messages and would otherwise remove the MSG_FINISH
                    // posted below.
                    setState(STATE_FINISHING);

                    DialogUtils.showMessage(GlnkMonitorActivity.this, getString(R.string.glnk_connect_failed));
                    scheduleFinish(5);

                    break;
                }
                case MSG_FINISH: {
                    finish();

                    break;
                }
                default:
                    break;
            }

            return true;
        }
    }
}
