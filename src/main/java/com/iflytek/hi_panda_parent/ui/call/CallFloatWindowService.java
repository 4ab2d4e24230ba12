/*
 * Keeps a draggable overlay window and an ongoing notification for a call or monitor session whose
 * full screen is in the background, and reopens that screen on tap. Callers write the call state
 * into static fields through the static setters, and each setter also forwards to the FloatWindow
 * instance when the service has created one. show(Context) starts the service with ACTION_SHOW.
 * onCreate seeds a FloatWindow from the static fields, onStartCommand attaches it and fills in the
 * notification, dismiss detaches it, and stop ends the service. Both the window tap and the
 * notification build an intent for CallActivity or MonitorActivity from the same state.
 */
package com.iflytek.hi_panda_parent.ui.call;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Chronometer;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.call.CallController;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.utility.CallUtils;
import com.iflytek.hi_panda_parent.utility.NotificationUtil;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.juphoon.cloud.JCCallItem;
import com.juphoon.cloud.JCMediaDevice;
import com.juphoon.cloud.JCMediaDeviceVideoCanvas;

import java.util.HashMap;
import java.util.Map;

import com.iflytek.hi_panda_parent.utility.DebugLog;

/**
 * The static fields outlive any one service instance, so state set before show(Context) is what
 * onCreate copies into a new window, and state set afterwards reaches the window only through the
 * setters' forwarding.
 */
public class CallFloatWindowService extends Service {

    private static final String ACTION_SHOW = "action_show";
    private static final String ACTION_DISMISS = "action_dismiss";
    /**
     * Set to true only when show(Context) sends a start request, and cleared by stop and dismiss;
     * it does not track whether the overlay view is actually attached.
     */
    public static boolean isShowing = false;

    /**
     * Tracks whether notification 2006 was last posted by updateNotification or removed by
     * cancelNotification.
     */
    public static boolean notificationShown = false;

    private static boolean isVideo = false;
    /**
     * Integer call state code; values 6 to 9 inclusive are treated as an active call, which turns
     * on the notification chronometer and the video views.
     */
    private static int callState = 0;
    private static String number;
    private static String name;
    private static String displayName;
    private static int videoMode;
    private static long baseTime;
    private static long chronometerBaseTime;
    /**
     * Boolean flags copied into every screen intent and into the window. The map stays null until
     * the first putExtra; the monitor flow reads the key MONITOR_BUTTON_STATUS_FULLSCREEN from the
     * window's copy.
     */
    private static Map<String, Boolean> extras;
    /**
     * Chooses MonitorActivity for MONITOR and CallActivity otherwise, and decides whether show and
     * hide change the video angle.
     */
    private static FloatWindowType windowType;
    private static boolean cameraOff;
    /**
     * Raw peer camera code. Only the three codes handled in the switch statements map to an on or
     * off flag; any other value leaves the peer camera extra out of the notification intent.
     */
    private static int peerCameraState;
    private static boolean speakerOn;

    /**
     * Source of the server call id put into intents; resetAudio also terminates this item.
     */
    private static JCCallItem activeCallItem;

    /**
     * Non-null from onCreate until onDestroy. The static setters test it to decide whether to
     * forward a change to the live window.
     */
    private static FloatWindow floatWindow;

    /**
     * Selects which full screen a tap reopens and how the video angle is handled.
     */
    public enum FloatWindowType{
        CALL,
        MONITOR
    }

    /**
     * When a window exists, the window's own backToActivity does the work, so its video surfaces
     * are detached first. Without a window, the same intent is rebuilt from the static fields and
     * started directly.
     */
    public static void startCallActivity() {
        if(null != floatWindow) {
            floatWindow.backToActivity();
        } else {
            Context context = AppController.getInstance().getContext();
            Intent intent;
            switch (windowType) {
                case MONITOR:
                    intent = new Intent(context, MonitorActivity.class);
                    break;
                case CALL:
                default:
                    intent = new Intent(context, CallActivity.class);
                    break;
            }
            // Marks the launch as coming from the notification path; the window path uses
            // INTENT_KEY_CALL_FLOAT_WINDOW instead.
            intent.putExtra("INTENT_KEY_CALL_NOTIFICATION",true);
            // the screens read the session id as an int, as backToActivity puts it
            if (!TextUtils.isEmpty(getServerCallId())) {
                intent.putExtra("INTENT_KEY_CALL_FLOAT_SESSION_ID",(int) Long.parseLong(getServerCallId()));
            }
            intent.putExtra("INTENT_KEY_CALL_FLOAT_IS_VIDEO",isVideo);
            intent.putExtra("INTENT_KEY_CALL_FLOAT_STATE",callState);
            intent.putExtra("INTENT_KEY_CALL_FLOAT_VIDEO_MODE",videoMode);
            intent.putExtra("INTENT_KEY_CALL_FLOAT_NUMBER", number);
            intent.putExtra("INTENT_KEY_CALL_FLOAT_NAME", name);
            intent.putExtra("INTENT_KEY_CALL_FLOAT_DISPLAY_NAME", displayName);
            intent.putExtra("INTENT_KEY_CALL_FLOAT_BASE_TIME", baseTime);
            intent.putExtra("INTENT_KEY_CALL_FLOAT_CHRONOMETER_BASE_TIME", chronometerBaseTime);
            intent.putExtra("INTENT_KEY_CALL_FLOAT_IS_CAMERA_OFF",cameraOff);
            intent.putExtra("INTENT_KEY_CALL_FLOAT_IS_SPEAKER_ON",speakerOn);

            // Unlike backToActivity, which always sends its boolean, this path sends the peer
            // camera extra only for the three known codes.
            switch (peerCameraState) {
                // peer camera on
                case 1852992876:
                    intent.putExtra("INTENT_KEY_CALL_FLOAT_IS_PEER_CAMERA_ON", true);
                    break;
                // peer camera off or interrupted
                case 1668245094:
                case 1885434724:
                    intent.putExtra("INTENT_KEY_CALL_FLOAT_IS_PEER_CAMERA_ON", false);
                    break;
            }
            // Before the first putExtra the map is null and the loop throws. The catch lets the
            // activity still start, just without those flags.
            try {
                for (String key:extras.keySet()) {
                    intent.putExtra(key, extras.get(key).booleanValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Required because the context here is the application context, not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * The static flag always changes, but the live window is switched only when the number matches
     * the call it is showing.
     */
    public static void updateVideoState(String number, boolean isVideo) {
        CallFloatWindowService.isVideo = isVideo;
        if(number.equals(CallFloatWindowService.number)&&floatWindow!=null){
            floatWindow.setVideoEnabled(isVideo);
        }
    }

    /**
     * Posts a bare notification that only satisfies the foreground-start requirement. It has no
     * title or text until updateNotification replaces it under the same id.
     */
    private void startForegroundNotification() {
        Context context = AppController.getInstance().getContext();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationUtil.getChatChannelId(context));
        if(AppController.getInstance().getCallManager().shouldUseCallCategory()) {
            builder.setCategory(NotificationCompat.CATEGORY_CALL);
        }
        // The id 2006 is shared with updateNotification and cancelNotification. The show command
        // puts the call's content back through updateNotification, and cancelling removes it.
        startForeground(2006, builder.build());
    }

    /**
     * Ends the service, so onDestroy destroys the window. dismiss, by contrast, only hides the
     * window and keeps the service and its static state.
     */
    public static void stop(Context context) {
        context.stopService(new Intent(context, CallFloatWindowService.class));
        isShowing = false;
        cancelNotification();
    }

    /**
     * Routes ACTION_DISMISS through onStartCommand so the hide runs on the service's live window.
     * The notification is removed right away, without waiting for the service.
     */
    public static void dismiss(Context context) {
        Intent intent = new Intent(context, CallFloatWindowService.class);
        intent.setAction(ACTION_DISMISS);
        context.startService(intent);
        isShowing = false;
        cancelNotification();
    }

    public static String getNumber() {
        return number;
    }

    public static FloatWindowType getWindowType() {
        return windowType;
    }

    public static String getServerCallId(){
        if(activeCallItem!=null) {
            return activeCallItem.getServerCallId();
        }
        // With no active call the id is an empty string; intents then carry no session id.
        return "";
    }

    public static boolean isCallType() {
        return windowType == FloatWindowType.CALL;
    }

    public static boolean isMonitorType() {
        return windowType == FloatWindowType.MONITOR;
    }

    /**
     * Returns early when the code equals the stored one. It does not store the code itself; the
     * window stores it through setPeerCameraState, and only when it is attached and in video mode,
     * so an unattached window leaves the stored state unchanged.
     */
    public static void notifyPeerCameraState(int cameraState) {
        if (cameraState == peerCameraState) {
            return;
        }
        if (floatWindow != null) {
            floatWindow.onPeerCameraChanged(cameraState);
        }
    }

    /**
     * The title is the name, or the number when the name is empty. For states 6 to 9 the shade
     * shows a running chronometer from baseTime. For example, state 7 sets when to baseTime and
     * counts up, while state 5 shows only the status text from CallUtils.
     */
    public static void updateNotification() {
        Context context = AppController.getInstance().getContext();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationUtil.getChatChannelId(context));
        if(AppController.getInstance().getCallManager().shouldUseCallCategory()) {
            builder.setCategory(NotificationCompat.CATEGORY_CALL);
        }
        builder.setContentTitle(TextUtils.isEmpty(name) ? number : name);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setOngoing(true);
        // NotificationCompat treats priority 1 as PRIORITY_HIGH.
        builder.setPriority(1);
        String text = CallUtils.getCallStatusText(context, callState, (windowType == FloatWindowType.MONITOR));
        builder.setTicker(text);
        builder.setContentText(text);
        if(callState >= 6 && callState <= 9) {
            builder.setWhen(baseTime);
            builder.setUsesChronometer(true);
        }

        Intent intent;
        switch (windowType) {
            case MONITOR:
                intent = new Intent(context, MonitorActivity.class);
                break;
            case CALL:
            default:
                intent = new Intent(context, CallActivity.class);
                break;
        }

        intent.putExtra("INTENT_KEY_CALL_NOTIFICATION",true);
        if (!TextUtils.isEmpty(getServerCallId())) {
            intent.putExtra("INTENT_KEY_CALL_FLOAT_SESSION_ID",(int) Long.parseLong(getServerCallId()));
        }
        intent.putExtra("INTENT_KEY_CALL_FLOAT_IS_VIDEO",isVideo);
        intent.putExtra("INTENT_KEY_CALL_FLOAT_STATE",callState);
        intent.putExtra("INTENT_KEY_CALL_FLOAT_VIDEO_MODE",videoMode);
        intent.putExtra("INTENT_KEY_CALL_FLOAT_NUMBER", number);
        intent.putExtra("INTENT_KEY_CALL_FLOAT_NAME", name);
        intent.putExtra("INTENT_KEY_CALL_FLOAT_DISPLAY_NAME", displayName);
        intent.putExtra("INTENT_KEY_CALL_FLOAT_BASE_TIME", baseTime);
        intent.putExtra("INTENT_KEY_CALL_FLOAT_CHRONOMETER_BASE_TIME", chronometerBaseTime);
        intent.putExtra("INTENT_KEY_CALL_FLOAT_IS_CAMERA_OFF",cameraOff);
        intent.putExtra("INTENT_KEY_CALL_FLOAT_IS_SPEAKER_ON",speakerOn);
        switch (peerCameraState) {
            // peer camera on
            case 1852992876:
                intent.putExtra("INTENT_KEY_CALL_FLOAT_IS_PEER_CAMERA_ON", true);
                break;
            // peer camera off or interrupted
            case 1668245094:
            case 1885434724:
                intent.putExtra("INTENT_KEY_CALL_FLOAT_IS_PEER_CAMERA_ON", false);
                break;
        }
        try {
            for (String key:extras.keySet()) {
                intent.putExtra(key, extras.get(key).booleanValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With request code 0 and FLAG_UPDATE_CURRENT, each call overwrites the extras of the same
        // pending intent, so a tap always carries the latest state.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        NotificationManager nm = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // Id 2006 replaces the foreground placeholder in place rather than adding a second
        // notification.
        nm.notify(2006, builder.build());
        notificationShown = true;
    }

    /**
     * Uses the shared id 2006, so it also clears the foreground placeholder's content while the
     * service is running.
     */
    public static void cancelNotification() {
        Context context = AppController.getInstance().getContext();
        NotificationManager nm = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        nm.cancel(2006);
        notificationShown = false;
    }

    /**
     * Owns the overlay view and keeps its own copies of the call state, fed by the outer setters.
     * It also drags and snaps on touch, renders local and remote video canvases, and reroutes the
     * speaker when headset state changes.
     */
    private static class FloatWindow implements View.OnTouchListener, CallController.CallStateCodes, HeadsetPlugReceiver.HeadsetListener {

        private Context context;
        private final WindowManager windowManager;
        private final WindowManager.LayoutParams layoutParams;
        private View rootView;
        private boolean attached = false;
        private int callState;
        private long baseTime;
        private long chronometerBaseTime;
        private RelativeLayout audioStateLayout;
        private RelativeLayout videoContainer;
        private boolean landscape = false;
        private OrientationEventListener orientationListener;
        private SurfaceView selfVideoLayout;
        private SurfaceView otherVideoView;
        private int floatWidth;
        private int floatHeight;
        private ValueAnimator positionAnimator;
        private float downX;
        private float downY;
        private long downTime;
        private float rawX;
        private float rawY;
        private ViewConfiguration viewConfiguration;
        private TextView stateText;
        private Chronometer chronometer;
        private AudioManager audioManager;
        private HeadsetPlugReceiver audioRouteMonitor;
        private String displayName;
        private String number;
        private String name;
        private int videoMode;
        private Map<String, Boolean> extras;
        private boolean isVideo;
        private FloatWindowType windowType;
        private boolean cameraOff;
        private boolean speakerOn;
        /**
         * Starts true so that video mode shows the remote stream until a code reports the peer
         * camera off.
         */
        private boolean peerCameraOn = true;
        private JCMediaDeviceVideoCanvas selfCanvas;
        private JCMediaDeviceVideoCanvas otherCanvas;
        private JCCallItem activeCall;

        /**
         * Builds the layout parameters and the view but does not attach anything; attaching
         * happens in show(). The call manager is initialised first if needed, so later
         * getMediaDevice and getCall calls have something to work with.
         */
        public FloatWindow(Context context) {
            this.context = context;
            if (!AppController.getInstance().getCallManager().isInitialized()) {
                AppController.getInstance().getCallManager().initJustalk();
            }
            windowManager = ((WindowManager) AppController.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE));
            layoutParams = new WindowManager.LayoutParams();
            // From Android O, overlays from apps must use TYPE_APPLICATION_OVERLAY; earlier
            // versions fall back to the system error layer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            }
            // Not focusable and not touch-modal, so key input stays with the app underneath and
            // touches outside the small window pass through to it.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
            // With RIGHT gravity, layoutParams.x is the distance from the right screen edge, not
            // the left. updateWindowPosition and snapToEdge both compute x in that sense.
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            layoutParams.alpha = 1.0f;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.format = PixelFormat.RGBA_8888;
            attached = false;
            initView();

            // Seeds the call from the call manager. onCreate then calls setActiveCallItem, which
            // replaces it only when the server call id differs.
            activeCall = AppController.getInstance().getCallManager().getCall().getActiveCallItem();
        }

        /**
         * Ignored while detached or in audio mode. A toast appears only on a transition relative
         * to the current peerCameraOn: an off or interrupted code while on, or the on code while
         * off.
         */
        public void onPeerCameraChanged(int cameraState){
            if (attached) {
                if (isVideo) {
                    if (peerCameraOn && (cameraState == 1668245094 || cameraState == 1885434724)) {
                        Toast.makeText(context, R.string.opposite_camera_off_hint, Toast.LENGTH_SHORT).show();
                    } else if (!peerCameraOn && cameraState == 1852992876) {
                        Toast.makeText(context, R.string.opposite_camera_on_hint, Toast.LENGTH_SHORT).show();
                    }
                    // This must come before refreshVideoView. The static setter pushes the code
                    // into this window's peerCameraOn and refreshes the notification, so the
                    // refresh then sees the new flag.
                    CallFloatWindowService.setPeerCameraState(cameraState);
                    refreshVideoView();
                }
            }
        }

        /**
         * Refetches the active call and detaches both video surfaces, so the screen can host them.
         * It then stops orientation tracking, starts the screen with the window's own copy of the
         * state, and removes the notification. The overlay itself is not removed here.
         */
        private void backToActivity() {
            activeCall = AppController.getInstance().getCallManager().getCall().getActiveCallItem();

            removeOtherVideo(true);
            removeSelfVideo(true);
            DebugLog.debug("FloatWindowOnTouch", "backToActivity start" + System.currentTimeMillis());
            if (orientationListener != null) {
                orientationListener.disable();
            }
            Intent intent;
            switch (windowType) {
                case MONITOR:
                    intent = new Intent(context, MonitorActivity.class);
                    break;
                case CALL:
                default:
                    intent = new Intent(context, CallActivity.class);
                    break;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("INTENT_KEY_CALL_FLOAT_WINDOW",true);
            // the screens read the session id as an int (the lemon session id the server call id names)
            if (activeCall != null && !TextUtils.isEmpty(activeCall.getServerCallId())) {
                intent.putExtra("INTENT_KEY_CALL_FLOAT_SESSION_ID",(int) Long.parseLong(activeCall.getServerCallId()));
            }
            intent.putExtra("INTENT_KEY_CALL_FLOAT_IS_VIDEO",isVideo);
            intent.putExtra("INTENT_KEY_CALL_FLOAT_STATE",callState);
            intent.putExtra("INTENT_KEY_CALL_FLOAT_VIDEO_MODE",videoMode);
            intent.putExtra("INTENT_KEY_CALL_FLOAT_NUMBER", number);
            intent.putExtra("INTENT_KEY_CALL_FLOAT_NAME", name);
            intent.putExtra("INTENT_KEY_CALL_FLOAT_DISPLAY_NAME", displayName);
            intent.putExtra("INTENT_KEY_CALL_FLOAT_BASE_TIME", baseTime);
            intent.putExtra("INTENT_KEY_CALL_FLOAT_CHRONOMETER_BASE_TIME", chronometerBaseTime);
            // Always sent here, from the boolean flag rather than the raw code.
            intent.putExtra("INTENT_KEY_CALL_FLOAT_IS_PEER_CAMERA_ON", peerCameraOn);
            intent.putExtra("INTENT_KEY_CALL_FLOAT_IS_CAMERA_OFF",cameraOff);
            intent.putExtra("INTENT_KEY_CALL_FLOAT_IS_SPEAKER_ON",speakerOn);
            try {
                for (String key:extras.keySet()) {
                    intent.putExtra(key, extras.get(key).booleanValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            context.startActivity(intent);
            CallFloatWindowService.cancelNotification();
            DebugLog.debug("FloatWindowOnTouch", "backToActivity end" + System.currentTimeMillis());
        }

        /**
         * When no self view exists, this stops any prior self stream and starts the camera if its
         * type is 0. It switches the camera once if the type disagrees with videoMode (mode 0
         * expects type 1, mode 1 expects type 2), then starts a canvas only if the call uploads
         * the self stream. When the view already exists, it resumes the canvas.
         */
        private void showSelfVideo(){
            if (null == selfVideoLayout) {
                if (activeCall != null) {
                    activeCall.stopSelfVideo();

                    JCMediaDevice mediaDevice = AppController.getInstance().getCallManager().getMediaDevice();
                    int currentCameraType = mediaDevice.getCamera().cameraType;
                    // camera not started yet
                    if (currentCameraType == 0) {
                        mediaDevice.startCamera();
                    }

                    if (videoMode == 0 && currentCameraType != 1) {
                        mediaDevice.switchCamera();
                    } else if (videoMode == 1 && currentCameraType != 2) {
                        mediaDevice.switchCamera();
                    }

                    mediaDevice.setCameraProperty(1280, 720, 30);

                    if (activeCall.getUploadVideoStreamSelf()) {
                        selfCanvas = activeCall.startSelfVideo(0);
                        selfVideoLayout = selfCanvas.getVideoView();
                        // The canvas view may still belong to another layout, such as the full
                        // screen's. A View can have only one parent, so it is detached before
                        // addView.
                        ViewGroup p = (ViewGroup) selfVideoLayout.getParent();
                        if (p != null) {
                            p.removeView(selfVideoLayout);
                        }
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        selfVideoLayout.setZOrderMediaOverlay(true);
                        selfVideoLayout.setLayoutParams(params);
                        // The self surface goes above the remote one when that exists (index 1),
                        // and media overlay z-order keeps it drawn over the other SurfaceView.
                        videoContainer.addView(selfVideoLayout, otherVideoView == null ? 0 : 1);
                        selfVideoLayout.setVisibility(View.VISIBLE);
                        selfCanvas.rotate(0);
                    }
                }
            } else {
                selfCanvas.resume();
                selfCanvas.rotate(0);
                selfVideoLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The remote view is inserted at index 0, beneath any self view. When no self view exists,
         * startSelfVideo is still called and its canvas is not kept, so the next showSelfVideo
         * builds a fresh one.
         */
        private void showOtherVideo() {
            if (null == otherVideoView) {
                if (activeCall != null) {
                    if (activeCall.getUploadVideoStreamOther()) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        otherCanvas = activeCall.startOtherVideo(0);
                        otherVideoView = otherCanvas.getVideoView();
                        ViewGroup p = (ViewGroup) otherVideoView.getParent();
                        if (p != null) {
                            p.removeView(otherVideoView);
                        }

                        otherVideoView.setLayoutParams(params);
                        videoContainer.addView(otherVideoView, 0);
                        otherVideoView.setVisibility(View.VISIBLE);
                        otherCanvas.rotate(0);
                    }
                    if (null == selfVideoLayout) {
                        activeCall.startSelfVideo(0);
                    }
                }
            } else {
                otherCanvas.resume();
                otherCanvas.rotate(0);
                otherVideoView.setVisibility(View.VISIBLE);
            }
        }

        private int getScreenHeight() {
            return windowManager.getDefaultDisplay().getHeight();
        }

        private int getScreenWidth() {
            return windowManager.getDefaultDisplay().getWidth();
        }

        /**
         * The top of the visible display frame is the status bar height. onTouch subtracts it so
         * rawY matches the window's y coordinate space.
         */
        private int getStatusBarHeight() {
            Rect frame = new Rect();
            rootView.getWindowVisibleDisplayFrame(frame);
            return frame.top;
        }

        /**
         * Inflates the layout and sizes the video box to a fifth of the long side by a fifth of
         * the short side, so it is always wider than tall. For example, a 1080x2340 screen gives
         * 468x216. The orientation listener is created here but only enabled by show().
         */
        private void initView() {
            viewConfiguration = ViewConfiguration.get(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            rootView = inflater.inflate(R.layout.float_window_call, null);
            videoContainer = (RelativeLayout) rootView.findViewById(R.id.float_video_stream);
            int screenWidth = windowManager.getDefaultDisplay().getWidth();
            int screenHeight = windowManager.getDefaultDisplay().getHeight();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
            if (screenHeight > screenWidth) {
                floatWidth = screenHeight / 5;
                floatHeight = screenWidth / 5;
            } else {
                floatWidth = screenWidth / 5;
                floatHeight = screenHeight / 5;
            }
            params.width = floatWidth;
            params.height = floatHeight;
            videoContainer.setLayoutParams(params);


            audioStateLayout = (RelativeLayout) rootView.findViewById(R.id.rl_audio_state);
            stateText = (TextView) rootView.findViewById(R.id.tv_call_state);
            chronometer = (Chronometer) rootView.findViewById(R.id.chronometer);

            ViewStyles.setBackgroundImage(context,audioStateLayout, "call_float_window_backgroud");
            ViewStyles.setTextSizeAndColor(stateText, "text_size_label_7", "text_color_label_9");
            ViewStyles.setTextSizeAndColor(chronometer, "text_size_label_7", "text_color_label_9");

            rootView.setOnTouchListener(this);

            // Sensor callbacks arrive continuously. The landscape flag limits setVideoAngle to one
            // call per actual configuration flip: 90 for landscape, 0 for portrait.
            orientationListener = new OrientationEventListener(context) {
                @Override
                public void onOrientationChanged(int orientation) {
                    int type = context.getResources().getConfiguration().orientation;
                    if (type == Configuration.ORIENTATION_LANDSCAPE && !landscape) {
                        AppController.getInstance().getCallManager().getMediaDevice().setVideoAngle(90);
                        landscape = true;
                    } else if (type == Configuration.ORIENTATION_PORTRAIT && landscape) {
                        AppController.getInstance().getCallManager().getMediaDevice().setVideoAngle(0);
                        landscape = false;
                    }
                }
            };
        }

        /**
         * Only a downgrade to audio acts immediately, and only while attached. Turning video on
         * just stores the flag until the next setCallState or refresh.
         */
        public void setVideoEnabled(boolean isVideo) {
            this.isVideo = isVideo;
            if (!isVideo) {
                if (attached) {
                    removeOtherVideo(true);
                    removeSelfVideo(true);
                    videoContainer.setVisibility(View.GONE);
                    audioStateLayout.setVisibility(View.VISIBLE);
                    applyCallState(callState);
                    Toast.makeText(context, context.getString(R.string.switch_to_audio_hint_opposite_float_window), Toast.LENGTH_LONG).show();
                }
            }
        }

        /**
         * hide() must run before rootView is nulled, because it removes that view from the window
         * manager.
         */
        public void destroy() {
            hide();
            rootView.setOnTouchListener(null);
            rootView = null;
            context = null;
            cancelNotification();
        }

        /**
         * Only acts while attached. Surfaces are dropped with detachFromWindow false, so a surface
         * already moved into another layout stays there. The headset receiver is unregistered, and
         * orientation tracking stops.
         */
        public void hide() {
            if (attached) {
                windowManager.removeView(rootView);
                attached = false;
                removeOtherVideo(false);
                removeSelfVideo(false);
                if (windowType == FloatWindowType.CALL || (windowType == FloatWindowType.MONITOR && extras.get("MONITOR_BUTTON_STATUS_FULLSCREEN"))) {
                    // Hiding turns the video angle back to 90, matching the 0 set in show().
                    AppController.getInstance().getCallManager().getMediaDevice().setVideoAngle(90);
                }
                this.audioRouteMonitor.unregister(AppController.getInstance().getContext());
                if(null != audioRouteMonitor) {
                    audioRouteMonitor.setListener(null);
                }
                orientationListener.disable();
            }
        }

        /**
         * With detachFromWindow true the view is pulled from whatever parent holds it; with false,
         * only from videoContainer. In both cases the references are cleared, so the next
         * showOtherVideo starts a new canvas.
         */
        private void removeOtherVideo(boolean detachFromWindow) {
            if(otherVideoView!=null) {
                ViewGroup p = (ViewGroup) otherVideoView.getParent();
                if (detachFromWindow) {
                    if (p != null) {
                        p.removeView(otherVideoView);
                    }
                } else {
                    if (p == videoContainer) {
                        p.removeView(otherVideoView);
                    }
                }

                otherCanvas = null;
                otherVideoView = null;
            }
        }

        /**
         * Same rule as removeOtherVideo, applied to the local preview surface and its canvas.
         */
        private void removeSelfVideo(boolean detachFromWindow){
            if(selfVideoLayout!=null) {
                ViewGroup p = (ViewGroup) selfVideoLayout.getParent();
                if (detachFromWindow) {
                    if (p != null) {
                        p.removeView(selfVideoLayout);
                    }
                } else {
                    if (p == videoContainer) {
                        p.removeView(selfVideoLayout);
                    }
                }
                selfCanvas = null;
                selfVideoLayout = null;
            }
        }

        /**
         * States 6 through 9 inclusive count as an active call, matching the notification's
         * chronometer range.
         */
        public boolean isCallState() {
            return callState >= 6 && callState <= 9;
        }

        /**
         * While attached, video mode redraws the surfaces, and audio mode only updates the
         * chronometer text.
         */
        public void setCallState(int callState, boolean isVideo) {
            this.callState = callState;
            this.isVideo = isVideo;
            if (attached) {
                if(isVideo) {
                    refreshVideoView();
                } else {
                    applyCallState(callState);
                }
            }
        }

        /**
         * Outside call states it hides only the video box and leaves the audio layout as it was.
         * Inside them, the peer stream wins whenever peerCameraOn is set, the local preview is
         * used when only the local camera is on, and the audio layout is shown when both are off.
         * For example, peer on with the camera off shows remote video without touching the timer.
         */
        private void refreshVideoView() {
            activeCall = AppController.getInstance().getCallManager().getCall().getActiveCallItem();

            if (isCallState()) {
                if(peerCameraOn&&!cameraOff) {
                    removeSelfVideo(true);
                    showOtherVideo();
                    applyCallStateTimer(callState);
                    videoContainer.setVisibility(View.VISIBLE);
                    audioStateLayout.setVisibility(View.GONE);
                } else if(peerCameraOn){
                    removeSelfVideo(true);
                    showOtherVideo();
                    videoContainer.setVisibility(View.VISIBLE);
                    audioStateLayout.setVisibility(View.GONE);
                } else if(!cameraOff){
                    removeOtherVideo(true);
                    showSelfVideo();
                    videoContainer.setVisibility(View.VISIBLE);
                    audioStateLayout.setVisibility(View.GONE);
                } else {
                    removeOtherVideo(true);
                    removeSelfVideo(true);
                    videoContainer.setVisibility(View.GONE);
                    audioStateLayout.setVisibility(View.VISIBLE);
                    applyCallStateTimer(callState);
                }
            } else {
                videoContainer.setVisibility(View.GONE);
            }
        }

        public void setCallInfo(String number, String name, String displayName, int videoMode) {
            this.number = number;
            this.name = name;
            this.displayName = displayName;
            this.videoMode = videoMode;
        }

        /**
         * Two bases are needed: the notification's setWhen takes wall-clock milliseconds, while
         * Chronometer.setBase expects a SystemClock.elapsedRealtime value.
         */
        public void setBaseTime(long baseTime, long chronometerBaseTime) {
            this.baseTime = baseTime;
            this.chronometerBaseTime = chronometerBaseTime;
            chronometer.setBase(chronometerBaseTime);
        }

        /**
         * Lazily creates the map, so extras stays null until the first flag is set.
         */
        public void putExtra(String key, boolean value) {
            if(extras == null) {
                extras = new HashMap<>();
            }
            extras.put(key, value);
        }

        public void setWindowType(FloatWindowType windowType) {
            this.windowType = windowType;
        }

        /**
         * Creates a fresh headset receiver on each attach, adds the view, and fills it for video
         * or audio. It sets the video angle to 0 for calls and fullscreen monitors, then registers
         * the receiver and starts orientation tracking.
         */
        public void show() {
            if (!attached) {
                audioManager = (AudioManager) AppController.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
                audioRouteMonitor = new HeadsetPlugReceiver();
                audioRouteMonitor.setListener(this);

                // Needs overlay permission, which show(Context) checks before starting the service
                // on Android M and later.
                windowManager.addView(rootView, layoutParams);
                attached = true;
                if(isVideo) {
                    videoContainer.setVisibility(View.VISIBLE);
                    audioStateLayout.setVisibility(View.GONE);
                    refreshVideoView();
                } else {
                    videoContainer.setVisibility(View.GONE);
                    audioStateLayout.setVisibility(View.VISIBLE);
                    applyCallState(this.callState);
                }
                if (windowType == FloatWindowType.CALL || (windowType == FloatWindowType.MONITOR && extras.get("MONITOR_BUTTON_STATUS_FULLSCREEN"))) {
                    AppController.getInstance().getCallManager().getMediaDevice().setVideoAngle(0);
                }
                this.audioRouteMonitor.register(AppController.getInstance().getContext());
                orientationListener.enable();
            }
        }

        public void setCameraOff(boolean cameraOff) {
            this.cameraOff = cameraOff;
        }

        public void setSpeakerOn(boolean speakerOn) {
            this.speakerOn = speakerOn;
        }

        /**
         * This keeps the canvases tied to the same call when the same item is set again.
         */
        public void setActiveCallItem(JCCallItem activeCallItem) {
            // Null is ignored, as is an item whose server call id equals the one this window
            // already holds.
            if(activeCallItem!=null && (activeCall == null || !TextUtils.equals(activeCallItem.getServerCallId(), activeCall.getServerCallId()))) {
                this.activeCall = activeCallItem;
            }
        }

        public void setPeerCameraState(int state) {
            switch (state) {
                // peer camera on
                case 1852992876:
                    peerCameraOn = true;
                    break;
                // peer camera off or interrupted
                case 1668245094:
                case 1885434724:
                    peerCameraOn = false;
                    break;
            }
        }

        /**
         * Positions are kept in screen coordinates with the status bar removed. DOWN records the
         * grab offset and time, MOVE drags, and UP decides between a tap and a drag.
         */
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            rawX = motionEvent.getRawX();
            rawY = motionEvent.getRawY() - getStatusBarHeight();
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    DebugLog.debug("FloatWindowOnTouch", "ACTION_DOWN" + motionEvent.getRawX() + "  " + motionEvent.getRawY());
                    downX = motionEvent.getX();
                    downY = motionEvent.getY();
                    downTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    DebugLog.debug("FloatWindowOnTouch", "ACTION_UP");
                    DebugLog.debug("FloatWindowOnTouch", "ACTION_UP" + motionEvent.getRawX() + "  " + motionEvent.getRawY());
                    float upX = motionEvent.getX();
                    float upY = motionEvent.getY();
                    boolean isMoved = false;
                    // Movement is the summed X and Y distance. A tap must stay within the touch
                    // slop and finish inside the tap timeout; anything else counts as a drag.
                    if((Math.abs(upX - downX) + Math.abs(upY - downY)) > viewConfiguration.getScaledTouchSlop()) {
                        isMoved = true;
                    }
                    long time = System.currentTimeMillis() - downTime;
                    DebugLog.debug("FloatWindowOnTouch", "ACTION_UP" + (Math.abs(upX - downX) + Math.abs(upY - downY)));
                    DebugLog.debug("FloatWindowOnTouch", "ACTION_UP isMoved:"+isMoved+" time:"+time);

                    // a short tap without movement opens the call screen
                    if(!isMoved && time < ViewConfiguration.getTapTimeout()) {
                        DebugLog.debug("FloatWindowOnTouch", "backToActivity");
                        backToActivity();
                    }
                    // Runs after taps too, so the window always settles at an edge.
                    snapToEdge();
                    break;
                case MotionEvent.ACTION_MOVE:
                    updateWindowPosition();
                    break;
            }
            return false;
        }

        /**
         * Converts the finger's left-based position into a right-gravity offset. For example, with
         * a screen width of 1080, a view width of 300, rawX 500 and downX 100, the left edge is at
         * 400, so x = 1080 - 300 - 400 = 380.
         */
        private void updateWindowPosition() {
            if (attached) {
                layoutParams.x = getScreenWidth() - rootView.getWidth() - (int) (rawX - downX);
                layoutParams.y = (int) (rawY - downY);
                windowManager.updateViewLayout(rootView, layoutParams);
            }
        }

        private static final int MSG_MOVE_TO_EDGE = 10010;


        /**
         * Bound to the main looper, so the animator and updateViewLayout run on the UI thread.
         */
        private Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                synchronized (this) {
                    if (msg.what == MSG_MOVE_TO_EDGE) {
                        final int posX = (int) msg.obj;
                        animateToEdge(posX);
                    }
                }
            }
        };

        /**
         * Posting defers the measurement until the current touch dispatch finishes. The target is
         * 0 or the screen width, chosen by comparing x plus half the view width with half the
         * screen. For example, with x 700 and width 300 on a 1080 screen, 850 > 540, so the target
         * is 1080.
         */
        private void snapToEdge() {
            handler.post(new Runnable() {
                @SuppressLint("ObsoleteSdkInt")
                @Override
                public void run() {
                    int centerX = getScreenWidth();
                    int floatCenterX = layoutParams.x + rootView.getWidth() / 2;
                    int screenCenterX = centerX / 2;
                    int posX = (floatCenterX > screenCenterX) ? centerX : 0;
                    handler.sendMessage(handler.obtainMessage(MSG_MOVE_TO_EDGE, posX));
                }
            });
        }

        /**
         * Any running snap is cancelled first, so two animators never fight over layoutParams.x.
         * updateViewLayout throws if the view was removed mid-animation, and the catch absorbs
         * that.
         */
        private void animateToEdge(int posX) {
            if (positionAnimator != null && positionAnimator.isRunning()) {
                positionAnimator.cancel();
            }
            positionAnimator = ValueAnimator.ofInt(layoutParams.x, posX);
            positionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    layoutParams.x = (Integer) animation.getAnimatedValue();
                    try {
                        windowManager.updateViewLayout(rootView, layoutParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            positionAnimator.setDuration(300);
            positionAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            positionAnimator.start();
        }

        /**
         * States 1, 2, 3, 5, 6 and 9 stop the timer and show the waiting text. States 7 and 8 run
         * the timer from its base, and 11 and 12 stop and blank it. Any other code leaves the
         * chronometer untouched.
         */
        public void applyCallStateTimer(int callState) {
            switch (callState) {
                case 1:
                case 2:
                case 3:
                case 5:
                case 6:
                case 9:
                    chronometer.stop();
                    chronometer.setText("等待接听");
                    break;
                // states in which the call timer runs
                case 7:
                case 8:
                    chronometer.start();
                    break;
                case 11:
                case 12:
                    chronometer.stop();
                    chronometer.setText("");
                    break;
            }
        }

        /**
         * Maps the same codes to the same chronometer actions as applyCallStateTimer.
         */
        public void applyCallState(int callState) {
            switch (callState) {
                case 1:
                case 2:
                case 3:
                case 5:
                case 6:
                case 9:
                    chronometer.stop();
                    chronometer.setText("等待接听");
                    break;
                // states in which the call timer runs
                case 7:
                case 8:
                    chronometer.start();
                    break;
                case 11:
                case 12:
                    chronometer.stop();
                    chronometer.setText("");
                    break;
            }
        }

        /**
         * In video mode the speaker is on exactly when no headset is plugged in. In audio mode a
         * headset forces the speaker off, and unplugging restores the speakerOn choice the caller
         * set.
         */
        @Override
        public void onHeadsetStateChanged(boolean hasHeadset) {
            DebugLog.debug("mtcHeadsetStateChanged", "floatWindow:"+hasHeadset);
            if(null != audioManager){
                if(isVideo) {
                    audioManager.setSpeakerphoneOn(!hasHeadset);
                } else {
                    if(hasHeadset) {
                        audioManager.setSpeakerphoneOn(false);
                    } else {
                        audioManager.setSpeakerphoneOn(speakerOn);
                    }
                }
            }
        }


    }

     @Override
     public void onCreate() {
         super.onCreate();
         // This must run first. show(Context) starts the service with startForegroundService on Android O
         // and later, and that requires a startForeground call shortly after.
         startForegroundNotification();
         // The window is seeded from the static fields. Callers must therefore set state before
         // show(Context) starts the service.
         floatWindow = new FloatWindow(this.getApplicationContext());
         floatWindow.setWindowType(windowType);
         floatWindow.setActiveCallItem(activeCallItem);
         floatWindow.setBaseTime(baseTime,chronometerBaseTime);
         floatWindow.setCallState(callState,isVideo);
         floatWindow.setPeerCameraState(peerCameraState);
         floatWindow.setCallInfo(number,name,displayName,videoMode);
         floatWindow.setCameraOff(cameraOff);
         floatWindow.setSpeakerOn(speakerOn);

         try {
             if (extras != null) {
                 for (String key : extras.keySet()) {
                     floatWindow.putExtra(key, extras.get(key).booleanValue());
                 }
             }
         } catch (Exception e) {
             e.printStackTrace();
         }
     }

    /**
     * stopForeground(true) removes the foreground notification, and destroy() cancels id 2006
     * again. The window reference is nulled so setters stop forwarding.
     */
    @Override
    public void onDestroy() {
        stopForeground(true);
        if(floatWindow!=null) {
            floatWindow.destroy();
            floatWindow = null;
        }
        super.onDestroy();
    }

    /**
     * A null intent comes from the system restarting the service after it was killed. There is no
     * action then, so nothing is shown.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int result = super.onStartCommand(intent, flags, startId);
        if(intent == null) {
            return result;
        }
        if(ACTION_SHOW.equals(intent.getAction())) {
            floatWindow.show();
            // Fills the foreground placeholder with the call's title, status and tap intent.
            updateNotification();
        } else if(ACTION_DISMISS.equals(intent.getAction())) {
            floatWindow.hide();
        }
        return result;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The statics always take the new values, but the window is updated only for a non-zero
     * baseTime, so a zero keeps the window's timer running from its old base.
     */
    public static void setBaseTime(long baseTime,long chronometerBaseTime) {
        CallFloatWindowService.baseTime = baseTime;
        CallFloatWindowService.chronometerBaseTime = chronometerBaseTime;
        if(floatWindow!=null && baseTime != 0) {
            floatWindow.setBaseTime(baseTime,chronometerBaseTime);
        }
    }

    /**
     * Updates both the static map and the live window's copy, so later intents from either path
     * carry the flag.
     */
    public static void putExtra(String key, boolean value) {
        if(extras == null) {
            extras = new HashMap<>();
        }
        extras.put(key, value);
        if(floatWindow!=null) {
            floatWindow.putExtra(key, value);
        }
    }

    /**
     * Only the static number changes; a live window keeps its number until setCallInfo is called.
     */
    public static void setNumber(String number) {
        CallFloatWindowService.number = number;
    }


    public static void setCallInfo(String number, String name, String displayName, int videoMode) {
        CallFloatWindowService.number = number;
        CallFloatWindowService.name = name;
        CallFloatWindowService.displayName = displayName;
        CallFloatWindowService.videoMode = videoMode;
        if(floatWindow!=null)
            floatWindow.setCallInfo(number,name,displayName,videoMode);
    }

    /**
     * Writes the name field, which the notification uses as its title. displayName and the live
     * window are left unchanged.
     */
    public static void setDisplayName(String name) {
        CallFloatWindowService.name = name;
    }

    public static void setWindowType(FloatWindowType windowType) {
        CallFloatWindowService.windowType = windowType;
        if(floatWindow!=null)
            floatWindow.setWindowType(windowType);
    }

    public static void setCameraOff(boolean cameraOff) {
        CallFloatWindowService.cameraOff = cameraOff;
        if(floatWindow!=null)
            floatWindow.setCameraOff(cameraOff);
    }

    public static void setSpeakerOn(boolean speakerOn) {
        CallFloatWindowService.speakerOn = speakerOn;
        if(floatWindow != null) {
            floatWindow.setSpeakerOn(speakerOn);
        }
    }

    public static void setActiveCallItem(JCCallItem activeCallItem) {
        CallFloatWindowService.activeCallItem = activeCallItem;
        if(floatWindow!=null)
            floatWindow.setActiveCallItem(activeCallItem);
    }

    /**
     * Repeated codes are dropped. Each change updates the window and reposts the notification, so
     * its tap intent carries the new peer camera flag, even when no service is running.
     */
    public static void setPeerCameraState(int peerCameraState) {
        if (CallFloatWindowService.peerCameraState == peerCameraState) return;
        CallFloatWindowService.peerCameraState = peerCameraState;
        if(floatWindow!=null) {
            floatWindow.setPeerCameraState(peerCameraState);
        }
        updateNotification();
    }

    /**
     * The window redraws only if attached; otherwise the values wait for the next show().
     */
    public static void setCallState(int callState, boolean isVideo) {
        CallFloatWindowService.callState = callState;
        CallFloatWindowService.isVideo = isVideo;
        if(floatWindow!=null) {
            floatWindow.setCallState(callState, isVideo);
        }
    }

    /**
     * Refreshes the active call first, so a newly created service seeds its window with it. On
     * Android O and later it must use startForegroundService, which onCreate answers with
     * startForeground. The notification is posted at the end even when the overlay permission is
     * missing and no service starts.
     */
    public static void show(Context context) {
        setActiveCallItem(AppController.getInstance().getCallManager().getCall().getActiveCallItem());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(context.getApplicationContext())) {
                Intent intent = new Intent(context, CallFloatWindowService.class);
                intent.setAction(ACTION_SHOW);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
                isShowing = true;
                DebugLog.debug("FloatWindow","FloatWindow.show 111");
            } else {
                DebugLog.debug("FloatWindow","FloatWindow.show 222");
                Toast.makeText(context, R.string.no_draw_overlay_permission_hint, Toast.LENGTH_LONG).show();
            }
        } else {
            DebugLog.debug("FloatWindow","FloatWindow.show 333");
            Intent intent = new Intent(context, CallFloatWindowService.class);
            intent.setAction(ACTION_SHOW);
            context.startService(intent);
            isShowing = true;
        }
        updateNotification();
    }


    /**
     * Switches the speaker on, releases audio focus, returns the mode to normal, and then
     * terminates the stored active call with reason 0 and an empty description. The stored item is
     * not cleared.
     */
    public static void resetAudio() {
        AudioManager audioManager = (AudioManager) AppController.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);

        if(audioManager != null) {
            audioManager.setSpeakerphoneOn(true);
            audioManager.abandonAudioFocus(null);
            if(AudioManager.MODE_NORMAL != audioManager.getMode()) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
        }

        if(activeCallItem!=null) {
            AppController.getInstance().getCallManager().getCall().term(activeCallItem, 0, "");
        }
    }
}
