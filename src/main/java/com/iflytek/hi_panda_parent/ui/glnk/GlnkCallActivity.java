/*
 * Runs a parent-app video call to the current device: it checks that GlnkClient is supported,
 * fetches the device's domain if it has none, then opens a session and moves through the integer
 * states defined below. Every transition goes through changeState, driven by callbacks from
 * BaseCallActivity (onCallEvent, onCallFailure, onDataReceived and the error hooks), and each
 * callback only acts in the states it expects. A single Handler carries the 30-second connect
 * timeout, the connecting-dots animation, hint and control auto-hiding, and the delayed finish.
 * Once the call is live, the controls are shown on tap and hidden again after ten seconds without
 * input.
 */
package com.iflytek.hi_panda_parent.ui.glnk;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.app_const.ErrorMessageHelper;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.RemindDialog;
import com.iflytek.hi_panda_parent.ui.shared.glide.BlurTransformation;
import com.iflytek.hi_panda_parent.ui.view.StrokeTextView;
import com.iflytek.hi_panda_parent.utility.NetworkUtil;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.DebugLog;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import glnk.client.GlnkClient;

import java.io.UnsupportedEncodingException;

/**
 * The activity is its own click and touch listener; the int field state is shared by every
 * callback and is read to decide whether an event still matters.
 */
public class GlnkCallActivity extends BaseCallActivity implements View.OnClickListener, View.OnTouchListener {

    // 呼叫状态：空闲
    private static final int STATE_INIT = 0;
    // 呼叫状态：正在建立连接
    private static final int STATE_CONNECTING_GLNK = 1;
    // 呼叫状态：正在发送用户信息
    private static final int STATE_CONNECTING_USER = 2;
    // 呼叫状态：正在连接设备
    private static final int STATE_CONNECTING_DEVICE = 3;
    // 呼叫状态：设备已响应，正在准备通话
    private static final int STATE_DEVICE_PREPARING = 4;
    // 呼叫状态：正在呼叫
    private static final int STATE_CALLING = 5;
    // 呼叫状态：失败关闭中
    private static final int STATE_FAIL_CLOSING = 6;
    // 呼叫状态：已结束，正在关闭
    private static final int STATE_CLOSING = 7;

    // 界面控件：呼叫状态界面的背景布局
    private ViewGroup backgroundLayout;
    // 界面控件：显示加载文字点点点动画
    private TextView progressText;
    // 界面控件：显示提示文字（多为错误信息）
    private TextView messageText;
    // 界面控件：曲线图片
    private ImageView curveImage;
    // 界面控件：取消呼叫按钮
    private ImageView cancelButton;
    // 界面控件：取消呼叫文字按钮
    private TextView closeText;
    // 界面控件：点击显示/隐藏控制部件的区域
    private ViewGroup pressToTalkArea;
    // 界面控件：视频画面的容器
    private RelativeLayout controlContainer;
    // 界面控件：挂断按钮
    private ImageView hangUpButton;
    // 界面控件：截图按钮
    private ImageView screenshotButton;
    // 界面控件：屏蔽/取消屏蔽麦克风按钮
    private ImageView micButton;
    // 界面控件：屏蔽/取消屏蔽扬声器按钮
    private ImageView speakerButton;
    // 界面控件：移动控制
    private MoveControlView moveControl;
    // 界面控件：转头控制
    private HeadControlView headControl;
    // 界面控件：显示操作提示文字
    private StrokeTextView hintText;
    // 界面控件：可显示/隐藏的文字
    private StrokeTextView subtitleText;

    // Handler消息
    private static final int TIME_OUT_CONNECT_DEVICE = 1004;
    /**
     * Hides hintText three seconds after showHintText; each new hint restarts the delay.
     */
    private static final int HIDE_HINT_TEXT = 1001;
    private static final int MESSAGE_HIDE_UI = 1002;
    private static final int MESSAGE_WAITING = 1003;
    private static final int MESSAGE_FINISH = 1005;
    /**
     * Only changeState assigns this, so every transition also runs the side effects listed there.
     */
    private int state = STATE_INIT;
    /**
     * Handler(Callback) binds to the looper of the thread constructing the activity, so all
     * messages below run on that thread, alongside the lifecycle callbacks.
     */
    private Handler handler = new Handler(new MessageHandler());

    /**
     * Handles every message itself and returns true, so the Handler's own handleMessage is never
     * used.
     */
    private class MessageHandler implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_FINISH:
                    finish();
                    break;
                // Posted 30 s after entering STATE_CONNECTING_GLNK; reaching STATE_CALLING removes
                // it, so it fires only if the device never answered in time.
                case TIME_OUT_CONNECT_DEVICE:
                    showMessage(getString(R.string.call_device_connection_error_msg));
                    changeState(STATE_CLOSING);
                    // The delayed finish is posted after changeState(STATE_CLOSING) because that
                    // state clears all pending handler messages; in the other order the finish
                    // message would be dropped.
                    finishAfterDelay(5);
                    break;
                case HIDE_HINT_TEXT:
                    hintText.setVisibility(View.INVISIBLE);
                    break;
                // Builds the status text and re-posts itself every 500 ms. After the device
                // responds, STATE_DEVICE_PREPARING switches the prefix to the other string.
                case MESSAGE_WAITING:
                    StringBuilder text = new StringBuilder();
                    if (state == STATE_DEVICE_PREPARING) {
                        text.append(getString(R.string.call_connect_device_some_error));
                    } else {
                        text.append(getString(R.string.call_connecting));
                    }
                    // Four slots are filled as dots up to arg1 and spaces after it, so the width
                    // stays fixed: arg1 0 gives ". " plus two more spaces, 1 gives ".." plus two
                    // spaces, and 2 gives "..." plus one space.
                    for (int i = 0; i <= 3; i++) {
                        if (i <= msg.arg1) {
                            text.append(".");
                        } else {
                            text.append(" ");
                        }
                    }
                    progressText.setText(text.toString());
                    Message sendMsg = handler.obtainMessage(MESSAGE_WAITING);
                    // arg1 cycles 0, 1, 2, 0, so the line never shows four dots; the loop ends
                    // only when showMessage or STATE_CLOSING removes the message.
                    sendMsg.arg1 = (msg.arg1 + 1) % 3;
                    handler.sendMessageDelayed(sendMsg, 500);
                    break;

                case MESSAGE_HIDE_UI:
                    setControlsVisible(false);
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before applySkin, because applySkin styles the fields it assigns;
        // checkGlnkSupport comes last since it may start the call at once.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.glnk_call_activity_main);
        initViews();
        initCallView();
        applySkin();
        checkGlnkSupport();
    }

    @Override
    protected void onDestroy() {
        // Stream, connection and connection resources are released before the base class tears
        // down.
        releaseResources();
        super.onDestroy();
    }

    @Override
    protected void applySkin() {
        super.applySkin();
        ViewStyles.setBackground(this, hangUpButton, "ic_hang_up_trans");
        // Both icon updaters read the base-class fields audioMute and voiceEnabled, so the icons
        // match the current audio state after a skin change.
        updateMicIcon(audioMute);
        updateVoiceIcon(voiceEnabled);
        ViewStyles.setImage(this, screenshotButton, "print_screen_trans");
        moveControl.setBackgroundDrawableSkinKeyList("move_reset_trans",
                "move_left_trans", "move_up_trans", "move_right_trans", "move_down_trans");
        headControl.setBackgroundDrawableSkinKeyList("turn_head_reset_trans",
                "turn_head_left_trans", "turn_head_right_trans");
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppController.getInstance().getSkinManager().getDimension("text_size_label_6"));
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppController.getInstance().getSkinManager().getDimension("text_size_label_6"));
        ViewStyles.setBackgroundColor(backgroundLayout, "color_bg_4");
        ViewStyles.setTextStyle(progressText, "text_size_label_2", "text_color_label_9");
        ViewStyles.setTextStyle(messageText, "text_size_label_2", "text_color_label_9");
        ViewStyles.setImage(this, curveImage, "curve");
        ViewStyles.setSelectorImage(this, cancelButton, "cancel_call");
        ViewStyles.setTextStyle(closeText, "text_size_label_2", "text_color_label_6");
    }

    @Override
    public void onBackPressed() {
        DebugLog.debug("GLNK_CALLBACK", "call onBackPressed");
        // How back is handled depends on how far the call got: before any device contact the
        // activity just closes, but once the device may be involved it is told first and the close
        // waits two seconds behind a dialog.
        switch (state) {
            case STATE_INIT:
                finishAfterDelay(0);
                break;
            case STATE_CONNECTING_GLNK:
            case STATE_CONNECTING_USER:
                changeState(STATE_CLOSING);
                finishAfterDelay(0);
                break;
            case STATE_CONNECTING_DEVICE:
            case STATE_DEVICE_PREPARING:
            case STATE_CALLING:
                // The cancel command is sent before changeState(STATE_CLOSING), which stops the
                // stream and connection it would travel on.
                sendCancelCommand();
                changeState(STATE_CLOSING);
                DialogUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.shared_wait_close_activity));
                finishAfterDelay(2);
                break;
            case STATE_CLOSING:
                finishAfterDelay(0);
                break;
            // In STATE_FAIL_CLOSING the back press is ignored and the activity stays open.
            case STATE_FAIL_CLOSING:
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The cancel image and the close text both behave like the back key, so all three exits
        // share the state handling in onBackPressed.
        int id = v.getId();
        if (id == R.id.glnk_call_cancel
                || id == R.id.glnk_call_close_text) {
            onBackPressed();
        } else if (id == R.id.glnk_call_control_btn_speaker) {
            toggleVoice();
        } else if (id == R.id.glnk_call_control_btn_print_screen) {
            takeScreenshot();
        } else if (id == R.id.glnk_call_control_btn_mic) {
            toggleMic();
        } else if (id == R.id.glnk_call_press_to_talk_area) {
            // Tapping the video area toggles the controls: showing them schedules an automatic
            // hide after 10 s, and hiding them cancels any pending hide.
            if (isControlsVisible()) {
                setControlsVisible(false);
                handler.removeMessages(MESSAGE_HIDE_UI);
            } else {
                setControlsVisible(true);
                handler.sendEmptyMessageDelayed(MESSAGE_HIDE_UI, 10 * 1000);
            }
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Holding a move or head control keeps the controls on screen; lifting or cancelling the
        // touch restarts the 10-second hide. Returning false lets the control views still receive
        // the touch themselves.
        if (view.getId() == R.id.glnk_call_head_control
                || view.getId() == R.id.glnk_call_move_control) {
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        handler.removeMessages(MESSAGE_HIDE_UI);
                        break;
                    case MotionEvent.ACTION_UP: // fallthrough
                    case MotionEvent.ACTION_CANCEL:
                        handler.sendEmptyMessageDelayed(MESSAGE_HIDE_UI, 10 * 1000);
                        break;
                    default:
                        break;
                }
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only while calling: the status layout is removed and the video view is attached once to
        // controlContainer at full size. The isVideoViewAdded check keeps later configuration
        // changes from adding it twice.
        if (state == STATE_CALLING) {
            backgroundLayout.setVisibility(View.GONE);
            if (!isVideoViewAdded()) {
                pressToTalkArea.setVisibility(View.VISIBLE);
                controlContainer.addView(videoView,
                        new ConstraintLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if(!isControlsVisible()) {
                    // performClick goes through onClick, which shows the controls and schedules
                    // their hide.
                    pressToTalkArea.performClick();
                } else {
                    // The controls are already visible, so only the hide timer is restarted from
                    // now.
                    handler.removeMessages(MESSAGE_HIDE_UI);
                    handler.sendEmptyMessageDelayed(MESSAGE_HIDE_UI, 10 * 1000);
                }
            }
        }
    }

    /**
     * 初始化View，绑定监听器
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        initWindow();
        hangUpButton = findViewById(R.id.glnk_call_hang_up);
        hangUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        backgroundLayout = findViewById(R.id.glnk_call_layout_status);
        ImageView backgroundImage = findViewById(R.id.glnk_call_background_image);
        progressText = findViewById(R.id.glnk_call_loading_text);
        messageText = findViewById(R.id.glnk_call_message_text);
        curveImage = findViewById(R.id.glnk_call_image_curve);
        cancelButton = findViewById(R.id.glnk_call_cancel);
        closeText = findViewById(R.id.glnk_call_close_text);
        cancelButton.setOnClickListener(this);
        closeText.setOnClickListener(this);

        // The status background is the current device's image, loaded as a blurred bitmap, with
        // no_preview shown until it loads.
        Glide.with(this)
                .asBitmap()
                .load(AppController.getInstance().getDeviceManager().getCurrentDevice().getImageUrl())
                .transform(new BlurTransformation(this))
                .placeholder(R.drawable.no_preview)
                .into(backgroundImage);

        pressToTalkArea = findViewById(R.id.glnk_call_press_to_talk_area);
        pressToTalkArea.setOnClickListener(this);

        controlContainer = findViewById(R.id.glnk_call_layout_control_container);

        screenshotButton = findViewById(R.id.glnk_call_control_btn_print_screen);
        speakerButton = findViewById(R.id.glnk_call_control_btn_speaker);
        micButton = findViewById(R.id.glnk_call_control_btn_mic);

        hintText = findViewById(R.id.glnk_call_text_view_hint);
        subtitleText = findViewById(R.id.glnk_call_recognize_text);
        // Both labels get a one-pixel outline in color_bk so the text stays readable over the
        // video.
        hintText.setStroke(getResources().getColor(R.color.color_bk), 1);
        subtitleText.setStroke(getResources().getColor(R.color.color_bk), 1);

        screenshotButton.setOnClickListener(this);
        micButton.setOnClickListener(this);
        speakerButton.setOnClickListener(this);

        moveControl = findViewById(R.id.glnk_call_move_control);
        headControl = findViewById(R.id.glnk_call_head_control);
        moveControl.setOnTouchListener(this);
        headControl.setOnTouchListener(this);

        // Presses on the move and head controls are passed to moveListener and headStateListener.
        moveControl.setOnMoveListener(moveListener);
        headControl.setOnStateChangeListener(headStateListener);
    }

    /**
     * 检查是否支持GLNK呼叫，如支持，则进行呼叫
     */
    private void checkGlnkSupport() {
        // An unsupported client ends in a dialog that closes the activity. When
        // NetworkUtil.isNetworkAvailable returns true, the call starts only after the prompt is
        // confirmed; otherwise startCall runs at once.
        if (! GlnkClient.supported()) {
            showUnsupportedDialog();
            return;
        }
        if (NetworkUtil.isNetworkAvailable(this)) {
            showNetworkPrompt();
        } else {
            startCall();
        }
    }

    /**
     * 当前设备不支持GLNK，用户点击确定之后直接关闭界面
     */
    private void showUnsupportedDialog() {
        // Not cancelable, so the only way out is the button, which finishes the activity.
        new RemindDialog.RemindBuilder(this)
                .setMessage(R.string.call_glnk_not_supported)
                .setCancelable(false)
                .setPositiveButton(R.string.shared_yes_i_see, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    /**
     * 如果用户当前使用移动网络，则弹出提示，用户可选择继续或取消
     */
    private void showNetworkPrompt() {
        // Continue dismisses the dialog and starts the call; Cancel dismisses it and finishes
        // without connecting.
        new RemindDialog.RemindBuilder(this)
                .setTitle(R.string.shared_flow_connect)
                .setMessage(R.string.call_mobile_network_hint)
                .setPositiveButton(R.string.shared_continue_connect, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startCall();
                    }
                })
                .setNegativeButton(R.string.shared_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .show();
    }

    /**
     * 进行呼叫
     * 如果当前没有domain，则先请求获取，之后再进行呼叫
     */
    private void startCall() {
        // prepareConnection runs first in both branches, whether the domain is known or must be
        // requested.
        prepareConnection();
        String domain = AppController.getInstance().getDeviceManager().getCurrentDevice().getDomain();
        if (TextUtils.isEmpty(domain)) {
            final OurRequest request = new OurRequest();
            // The task checks isFinished, so it acts only once the request is done, and it exits
            // early if the activity was destroyed in the meantime.
            request.tasks.add(new CancellableTask() {
                @Override
                public void execute() {
                    if (isActivityDestroyed()) {
                        return;
                    }
                    if (request.isFinished()) {
                        // An errorCode of 0 means success; the domain is then read again from the
                        // current device rather than from the request.
                        if (request.errorCode == 0) {
                            String domain = AppController.getInstance().getDeviceManager().getCurrentDevice().getDomain();
                            startSession(domain);
                        } else {
                            DialogUtils.showToast(GlnkCallActivity.this, request.errorCode);
                            // On failure the state is still STATE_INIT, so only a toast and a
                            // finish two seconds later follow.
                            finishAfterDelay(2);
                        }
                    }
                }
            });
            AppController.getInstance().getDeviceManager().requestDomain(request);
        } else {
            startSession(domain);
        }
    }

    /**
     * The connection is initialised, the stream started and the connection opened, in that order.
     * Then STATE_CONNECTING_GLNK starts the dots and arms the 30-second timeout.
     */
    private void startSession(String domain) {
        initConnection(domain);
        startStream();
        startConnection();
        changeState(STATE_CONNECTING_GLNK);
    }

    /**
     * 释放所有资源，在activity退出的时候执行
     */
    private void releaseResources() {
        // Stream first, then connection, then the connection's resources.
        stopStream();
        stopConnection();
        releaseConnection();
    }

    @Override
    protected void onRemoteError(int message) {
        if (message == -2 &&
                state != STATE_INIT && state != STATE_CLOSING) {
            String errorMessage = ErrorMessageHelper.getErrorMessage(this, -2).toString();
            switch (state) {
                case STATE_CONNECTING_GLNK:
                case STATE_CONNECTING_USER:
                case STATE_CONNECTING_DEVICE:
                case STATE_DEVICE_PREPARING:
                    showMessage(errorMessage);
                    changeState(STATE_CLOSING);
                    finishAfterDelay(2);
                    break;
                case STATE_CALLING:
                    DialogUtils.showMessageDialog(getSupportFragmentManager(), errorMessage);
                    changeState(STATE_CLOSING);
                    finishAfterDelay(5);
                    break;
                case STATE_FAIL_CLOSING:
                    changeState(STATE_CLOSING);
                    finishAfterDelay(2);
                    break;
                default:break;
            }
        }
    }

    @Override
    protected void onCallEvent(int code) {
        // Events count only while in STATE_CONNECTING_GLNK. Code 1 moves to STATE_CONNECTING_USER,
        // which sends the user info and advances again; code 2 is ignored; any other code closes
        // with its message after 5 s.
        if (state == STATE_CONNECTING_GLNK) {
            switch (code) {
                case 1:
                    changeState(STATE_CONNECTING_USER);
                    break;
                case 2:
                    break;
                default:
                    showMessage(ErrorMessageHelper.getErrorMessage(this, code).toString());
                    changeState(STATE_CLOSING);
                    finishAfterDelay(5);
            }
        }
    }

    @Override
    protected void onCallFailure(int code) {
        // Failures after STATE_CONNECTING_GLNK are ignored here. Codes 766 and 510 show their own
        // message inline; every other code shows a toast with the text for code 2. All of them
        // close after 5 s.
        if (state != STATE_CONNECTING_GLNK) {
            return;
        }
        switch (code) {
            case 766:
            case 510:
                showMessage(ErrorMessageHelper.getErrorMessage(this, code).toString());
                changeState(STATE_CLOSING);
                finishAfterDelay(5);
                break;
            default:
                DialogUtils.showToast(this, ErrorMessageHelper.getErrorMessage(this, 2).toString());
                changeState(STATE_CLOSING);
                finishAfterDelay(5);
        }
    }


    @Override
    protected void onErrorCode(int code) {
        // Errors arriving before the call starts or while it is already closing are dropped, so a
        // close is never scheduled twice.
        if (state == STATE_INIT || state == STATE_CLOSING) {
            return;
        }
        String message = ErrorMessageHelper.getErrorMessage(this, code).toString();
        switch (state) {
            case STATE_CONNECTING_GLNK:
            case STATE_CONNECTING_USER:
            case STATE_CONNECTING_DEVICE:
            case STATE_DEVICE_PREPARING:
                showMessage(message);
                changeState(STATE_CLOSING);
                finishAfterDelay(2);
                break;
            case STATE_CALLING:
                DialogUtils.showMessageDialog(getSupportFragmentManager(), message);
                changeState(STATE_CLOSING);
                finishAfterDelay(5);
                break;
            case STATE_FAIL_CLOSING:
                changeState(STATE_CLOSING);
                finishAfterDelay(2);
                break;
            default:break;
        }
    }

    @Override
    protected void onDataReceived(@Nullable byte[] data) {
        // At least eight bytes are needed because the message code sits in bytes 4 to 7.
        if (data == null || data.length < 8) {
            return;
        }
        // 第4~7字节为大端序的消息码
        int message = (data[4] & 0xff) << 24 | (data[5] & 0xff) << 16
                        | (data[6] & 0xff) << 8 | (data[7] & 0xff);
        switch (message) {
            // Acted on only during the call: a stop command is sent, a dialog is shown and the
            // activity closes after 5 s.
            case 0x00008001:
                if (state == STATE_CALLING) {
                    sendStopCommand();
                    DialogUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.call_device_is_calling));
                    changeState(STATE_CLOSING);
                    finishAfterDelay(5);
                }
                break;
            // Moves to STATE_CALLING, which also cancels the connect timeout; it is ignored in
            // every other state.
            case 0x80008001:
                if (state == STATE_CONNECTING_DEVICE || state == STATE_DEVICE_PREPARING) {
                    changeState(STATE_CALLING);
                }
                break;
            // The next three codes each end a connection attempt that is still in progress, with a
            // different message and a 5 s close.
            case 0x80008002:
                if (state == STATE_CONNECTING_DEVICE || state == STATE_DEVICE_PREPARING) {
                    showMessage(getString(R.string.call_device_connect_lower_net_error));
                    changeState(STATE_CLOSING);
                    finishAfterDelay(5);
                }
                break;
            case 0x80008003:
                if (state == STATE_CONNECTING_DEVICE || state == STATE_DEVICE_PREPARING) {
                    showMessage(getString(R.string.call_device_not_online));
                    changeState(STATE_CLOSING);
                    finishAfterDelay(5);
                }
                break;
            case 0x80008004:
                if (state == STATE_CONNECTING_DEVICE || state == STATE_DEVICE_PREPARING) {
                    showMessage(getString(R.string.call_device_connection_error_msg));
                    changeState(STATE_CLOSING);
                    finishAfterDelay(5);
                }
                break;
            // This code closes in 2 s if it arrives before the call and in 5 s if it arrives
            // during the call.
            case 0x80008005:
                if (state == STATE_CONNECTING_DEVICE || state == STATE_DEVICE_PREPARING) {
                    showMessage(getString(R.string.call_connect_account_error));
                    changeState(STATE_CLOSING);
                    finishAfterDelay(2);
                } else if (state == STATE_CALLING) {
                    DialogUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.shared_wait_close_activity));
                    changeState(STATE_CLOSING);
                    finishAfterDelay(5);
                }
                break;
            // Only from STATE_CONNECTING_DEVICE; the running dots animation then shows the
            // preparing text instead of the connecting text.
            case 0x80008000:
                if (state == STATE_CONNECTING_DEVICE) {
                    changeState(STATE_DEVICE_PREPARING);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 发送指令：用户信息
     */
    private void sendUserInfo() {
        byte head[] = new byte[0];
        // The payload is the user id encoded as UTF-8, joined in the order msg, head, headLen,
        // userInfo.
        String userInfoStr = AppController.getInstance().getUserManager().getUserInfo().getId();
        byte userInfo[];
        try {
            // UTF-8 must be present on every Java platform, so the empty-array fallback only keeps
            // the checked exception contained.
            userInfo = userInfoStr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            userInfo = new byte[0];
        }
        byte headLen[] = emptyPayload(userInfo.length);
        byte msg[] = emptyPayload(4 + head.length + headLen.length + userInfo.length);
        msg = concatBytes(msg, head, headLen, userInfo);
        sendData(msg);
    }

    private static byte[] emptyPayload(int pos) {
        byte[] payload = new byte[0];
        return payload;
    }
    /**
     * With one argument the same array is returned without copying. Otherwise the total length is
     * summed and each array is copied in argument order: [1,2], [3] and [] give [1,2,3].
     */
    private static byte[] concatBytes(byte[]... payload) {
        if (payload == null || payload.length == 0) {
            return new byte[0];
        } else if(payload.length == 1) {
            return payload[0];
        }
        int count = 0;
        for (byte[] aPayload : payload) {
            count += aPayload.length;
        }
        byte[] result = new byte[count];
        int cursor = 0;
        for (byte[] aPayload : payload) {
            if (aPayload != null) {
                System.arraycopy(aPayload, 0, result, cursor, aPayload.length);
                cursor += aPayload.length;
            }
        }
        return result;
    }

    /**
     * 发送指令：发送用户取消了呼叫
     */
    private void sendCancelCommand() {
        byte msg[] = new byte[]{};
        sendData(msg);
    }

    /**
     * 发送指令：结束通话
     */
    private void sendStopCommand() {
        byte msg[] = new byte[]{};
        sendData(msg);
    }

    /**
     * 状态机：切换其中的状态，必须由类内部调用
     * @param newState 新状态
     */
    private void changeState(int newState) {
        // The new state is assigned first and then switched on, so anything that reads state
        // during the side effects, including the nested call below, sees the new value.
        int currentState = this.state;
        DebugLog.debug("GLNK_CALLBACK", "call new State: " + newState);
        switch (this.state = newState) {
            case STATE_CALLING:
                showMessage(null);
                // Entering the call clears the status texts and requests landscape. If the call is
                // connected, toggleMic runs when audioMute is 0 and toggleVoice runs when voice is
                // off.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                if (isCallConnected()) {
                    if (this.audioMute == 0) {
                        toggleMic();
                    }
                    if (! this.voiceEnabled) {
                        toggleVoice();
                    }
                }
                handler.removeMessages(TIME_OUT_CONNECT_DEVICE); // 取消连接超时
                break;
            case STATE_CONNECTING_GLNK:
                /* 显示加载动画点 */
                showConnectingDots();
                // The connect timeout is armed only here and removed on STATE_CALLING or
                // STATE_CLOSING.
                handler.sendEmptyMessageDelayed(TIME_OUT_CONNECT_DEVICE, 30 * 1000); // 最长连接时间
                break;
            case STATE_CONNECTING_USER:
                // The user info is sent and the state moves straight on, so STATE_CONNECTING_USER
                // never persists once this call returns.
                sendUserInfo();
                changeState(STATE_CONNECTING_DEVICE);
                break;
            case STATE_CLOSING:
                // Passing null removes every pending message, including the timeout, dots,
                // auto-hide and any earlier MESSAGE_FINISH. That is why callers schedule their
                // finish only after this transition.
                handler.removeCallbacksAndMessages(null);
                // 释放连接资源
                stopStream();
                stopConnection();
                break;
            default:break;
        }
    }

    /**
     * 关闭activity，可以带延时
     * @param delay 延时秒数
     */
    private void finishAfterDelay(int delay) {
        // A delay of zero or less drops any pending delayed finish and closes immediately.
        // Otherwise the delay is converted with a long multiply, so 5 becomes 5000 ms.
        if (delay <= 0) {
            handler.removeMessages(MESSAGE_FINISH);
            finish();
        } else {
            handler.sendEmptyMessageDelayed(MESSAGE_FINISH, delay * 1000L);
        }
    }

    @Override
    protected void setSubtitleVisible(boolean visible) {
        if (visible) {
            subtitleText.setVisibility(View.VISIBLE);
        } else {
            subtitleText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void updateMicIcon(int mute) {
        // The icon follows the audioMute field: 0 shows the mic-off image and any other value
        // shows the mic-on image.
        if (audioMute == 0) {
            ViewStyles.setImage(this, micButton, "app_mic_off_trans");
        } else {
            ViewStyles.setImage(this, micButton, "app_mic_on_trans");
        }
    }

    @Override
    protected void onMuteChanged(boolean isMute) {

    }

    @Override
    protected void updateVoiceIcon(boolean enabled) {
        // The icon follows the voiceEnabled field rather than the argument passed in.
        if (voiceEnabled) {
            ViewStyles.setImage(this, speakerButton, "device_voice_on_trans");
        } else {
            ViewStyles.setImage(this, speakerButton, "device_voice_off_trans");
        }
    }

    @Override
    protected BaseControlView getHeadControl() {
        return headControl;
    }

    @Override
    protected BaseControlView getMoveControl() {
        return moveControl;
    }

    @Override
    protected void onConnectFailed() {
        DialogUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.call_connect_device_error));
    }

    @Override
    protected void onSignalChanged(int rssiLevel) {
    }

    @Override
    protected void showHintText(boolean main) {
        // True selects the small-button hint and false the other hint. It stays visible for 3 s,
        // and a new hint resets that timer.
        if (main) {
            hintText.setText(R.string.call_listen_small_button_hint);
        } else {
            hintText.setText(R.string.call_listen_little_by_little_hint);
        }
        hintText.setVisibility(View.VISIBLE);
        handler.removeMessages(HIDE_HINT_TEXT);
        handler.sendEmptyMessageDelayed(HIDE_HINT_TEXT, 3000);
    }

    @Override
    protected void onDeviceBusy() {
        DialogUtils.showMessageDialog(getSupportFragmentManager(), getString(R.string.call_device_busy_error_message));
    }

    @Override
    protected void onCallError(int message) {
        // Same policy as onErrorCode: ignored before the call and while closing, inline with a 2 s
        // close before the call, a dialog with a 5 s close during it.
        if (state == STATE_INIT || state == STATE_CLOSING) {
            return;
        }
        String text = ErrorMessageHelper.getErrorMessage(this, message).toString();
        switch (state) {
            case STATE_CONNECTING_GLNK:
            case STATE_CONNECTING_USER:
            case STATE_CONNECTING_DEVICE:
            case STATE_DEVICE_PREPARING:
                showMessage(text);
                changeState(STATE_CLOSING);
                finishAfterDelay(2);
                break;
            case STATE_CALLING:
                DialogUtils.showMessageDialog(getSupportFragmentManager(), text);
                changeState(STATE_CLOSING);
                finishAfterDelay(5);
                break;
            case STATE_FAIL_CLOSING:
                changeState(STATE_CLOSING);
                finishAfterDelay(2);
                break;
            default:break;
        }
    }

    @Override
    protected void onCallStatus(int code) {
        // Code 1 during the call runs the same mic and voice toggles as entering STATE_CALLING.
        // Any other code closes the call, and in STATE_FAIL_CLOSING it finishes immediately.
        if (code == 1) {
            if (state == STATE_CALLING) {
                if (this.audioMute == 0) {
                    toggleMic();
                }
                if (! this.voiceEnabled) {
                    toggleVoice();
                }
            }
        } else {
            String text = ErrorMessageHelper.getErrorMessage(this, code).toString();
            switch (state) {
                case STATE_CONNECTING_GLNK:
                case STATE_CONNECTING_USER:
                case STATE_CONNECTING_DEVICE:
                case STATE_DEVICE_PREPARING:
                    showMessage(text);
                    changeState(STATE_CLOSING);
                    finishAfterDelay(5);
                    break;
                case STATE_CALLING:
                    DialogUtils.showMessageDialog(getSupportFragmentManager(), text);
                    changeState(STATE_CLOSING);
                    finishAfterDelay(5);
                    break;
                case STATE_FAIL_CLOSING:
                    changeState(STATE_CLOSING);
                    finishAfterDelay(0);
                default:break;
            }
        }
    }

    /**
     * 获取当前UI显示状态
     * @return true表示UI显示着，false表示UI是隐藏的
     */
    private boolean isControlsVisible() {
        // The hang-up button stands in for the whole group, since setControlsVisible always
        // changes all six views together.
        return hangUpButton.getVisibility() == View.VISIBLE;
    }

    /**
     * GONE rather than INVISIBLE, so the hidden controls take no space and receive no touches.
     */
    private void setControlsVisible(boolean visible) {
        if (visible) {
            hangUpButton.setVisibility(View.VISIBLE);
            moveControl.setVisibility(View.VISIBLE);
            headControl.setVisibility(View.VISIBLE);
            screenshotButton.setVisibility(View.VISIBLE);
            micButton.setVisibility(View.VISIBLE);
            speakerButton.setVisibility(View.VISIBLE);
        } else {
            hangUpButton.setVisibility(View.GONE);
            moveControl.setVisibility(View.GONE);
            headControl.setVisibility(View.GONE);
            screenshotButton.setVisibility(View.GONE);
            micButton.setVisibility(View.GONE);
            speakerButton.setVisibility(View.GONE);
        }
    }

    private void showConnectingDots() {
        // Starts the animation at once with arg1 0, then clears any earlier message so only the
        // dots show.
        Message msg = handler.obtainMessage(MESSAGE_WAITING);
        msg.arg1 = 0;
        msg.sendToTarget();
        messageText.setText(null);
    }

    private void showMessage(String message) {
        // Stops the dots before showing the text; passing null leaves both status texts empty, as
        // on entering the call.
        progressText.setText(null);
        handler.removeMessages(MESSAGE_WAITING);
        messageText.setText(message);
    }
}
