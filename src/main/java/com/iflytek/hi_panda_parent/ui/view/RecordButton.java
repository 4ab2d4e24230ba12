/*
 * A hold-to-talk button that records audio while pressed and passes the finished file to a
 * listener. A press starts the shared RecordManager only when no call or monitor is active and the
 * microphone permission is held. The recorder's callbacks drive a state machine that sets the
 * button text and a floating dialog, while a main-thread Handler polls the volume and stops
 * recording at 30 seconds. Sliding out of bounds marks the recording for cancel, and onFinish
 * deletes cancelled or too-short files. A missing permission shows a notice, then requests it, and
 * a denial may lead to a rationale or settings dialog.
 */
package com.iflytek.hi_panda_parent.ui.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.PermissionNoticeDialog;
import com.iflytek.hi_panda_parent.utility.DebugLog;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.iflytek.hi_panda_parent.utility.recorder.RecordManager;
import com.obsalin.android.common.permission.PermissionFragment;

import java.io.File;

import permission.PermissionFragmentProvider;
import permission.PermissionResultListener;

/**
 * simple:长按录音按钮
 */
public class RecordButton extends AppCompatButton implements PermissionResultListener {

    private AudioManager audioManager;

    private PermissionNoticeDialog permissionDialog;

    /**
     * Receives each file that ends in Dismiss after at least MIN_RECORD_SECONDS. When it is null,
     * such files are kept but not reported.
     */
    private RecordListener recordCompleteListener;

    public interface RecordListener {
        void onRecordComplete(float time, File file);
    }

    //音量变化的间隔
    private static final int VOLUME_INTERVAL_MILLIS = 200;

    //取消距离
    private static final int CANCEL_MARGIN_DP = 38;

    /**
     * Upper limit on one recording, 30000 ms, enforced by stopRecordRunnable, which is posted in
     * onStart.
     */
    private static final long MAX_RECORD_MILLIS = 30 * 1000;
    /**
     * UI
     */
    private Dialog dialog;
    /**
     * Message codes for updateDialog. They are passed to it directly, not through the Handler.
     */
    private static final int MSG_VOLUME = 0x111;
    private static final int MSG_DISMISS = 0x112;
    private static final int MSG_RECORDING = 0x113;
    private static final int MSG_SHORT = 0x114;
    private static final int MSG_CANCEL = 0x115;

    private ImageView volumeImage;
    private TextView titleText;

    /**
     * 当前状态
     */
    private DialogState state = DialogState.Dismiss;

    private PermissionFragment permissionFragment;


    /**
     * Dismiss means no dialog. Short shows the too-short image and falls back to Dismiss 500 ms
     * later.
     */
    private enum DialogState {
        Dismiss,
        Recording,
        Cancelling,
        Short
    }
    /**
     * Undoes what a press set up: it stops the volume polling and the 30-second stop, gives back
     * audio focus and lets the screen sleep. It runs after a recording finishes, fails or loses
     * focus, and it leaves the state and the dialog alone.
     */
    private void resetRecordState() {
        handler.removeCallbacks(volumeRunnable);
        handler.removeCallbacks(stopRecordRunnable);
        audioManager.abandonAudioFocus(audioFocusListener);
        setWindowKeepScreenOn(false);
    }

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Skipped in the layout editor, which leaves audioManager and recorder null there; touch
        // handling uses both.
        if (!isInEditMode()) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            recorder = AppController.getInstance().getRecordManager();
        }

        setText(R.string.press_and_speak);

        // Only a FragmentActivity host gets a PermissionFragment, with this button registered for
        // its results. Other hosts fall back to ActivityCompat in requestRecordPermission.
        if (context instanceof FragmentActivity) {
            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            PermissionFragmentProvider permissionFragmentProvider = PermissionFragmentProvider.getInstance();
            permissionFragment = permissionFragmentProvider.getPermissionFragment(fragmentManager);
            permissionFragment.addCallback(this);
        }
    }

    /**
     * Used when the permission was denied and no rationale should be shown. The positive button
     * opens this app's details page in system settings.
     */
    private void showGoSettingDialog(final Activity activity) {
        final String mic = activity.getString(R.string.audio_record);

        new ConfirmDialog2.ConfirmDialogBuilder(activity)
                .setTitle(R.string.request_permission)
                .setMessage(String.format(activity.getString(R.string.guide_setting_permission), mic))
                .setPositiveButton(R.string.go_setting, (dialog, which) -> onGoSettingClicked(activity, dialog, which))
                .setNegativeButton(R.string.cancel, this::onCancelSettingClicked)
                .show();
    }

    /**
     * 显示解释性界面
     *
     * @param activity Activity
     */
    private void showPermissionRationale(final Activity activity) {
        new ConfirmDialog2.ConfirmDialogBuilder(activity)
                .setTitle(R.string.request_permission)
                .setMessage(R.string.common_permission_hint)
                .setPositiveButton(R.string.confirm, this::onConfirmPermissionClicked)
                .setNegativeButton(R.string.cancel, this::onCancelPermissionClicked)
                .show();
    }

    /**
     * 录音
     */
    private RecordManager recorder;

    /**
     * Builds the dialog on first use and reuses it afterwards, so volumeImage and titleText are
     * set from the first call onward. Nothing happens once the host Activity is finishing.
     */
    private void updateDialog(int msg) {
        if (getContext() instanceof Activity && (getContext() == null || ((Activity) getContext()).isFinishing())) {
            return;
        }
        if (dialog == null) {
            dialog = new Dialog(getContext(), R.style.audio_dialog);
            dialog.setContentView(R.layout.dialog_record);
            dialog.setCancelable(false);
            if (dialog.getWindow() != null) {
                // Not focusable, so the dialog window does not take input focus from the window
                // that holds the button.
                dialog.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
            volumeImage = (ImageView) dialog.findViewById(R.id.iv_dialog_volume);
            titleText = (TextView) dialog.findViewById(R.id.tv_dialog_title);
            ViewStyles.setStrokedBackground(dialog.findViewById(R.id.ll_dialog), "color_pop_view_3", "radius_pop_view_1");
            ViewStyles.setTextSizeAndColor(titleText, "text_size_label_4", "text_color_label_9");
        }

        switch (msg) {
            case MSG_VOLUME:
                // Volume updates apply only while Recording, so the cancel image is not
                // overwritten while Cancelling. A level of 3 resolves by name to the drawable
                // common_ic_record_volume_03.
                if (state == DialogState.Recording) {
                    int level = recorder.getVolumeLevel(VOLUME_LEVEL_COUNT);
                    int resId = getResources().getIdentifier("common_ic_record_volume_0" + level, "drawable", getContext().getPackageName());
                    volumeImage.setImageResource(resId);
                    dialog.show();
                }
                break;

            case MSG_DISMISS:
                dialog.dismiss();
                break;

            case MSG_RECORDING:
                volumeImage.setImageResource(R.drawable.common_ic_record_volume_01);
                titleText.setText(R.string.btn_up_and_cancel);
                dialog.show();
                break;

            case MSG_SHORT:
                volumeImage.setImageResource(R.drawable.common_ic_record_short);
                titleText.setText(R.string.record_too_short);
                dialog.show();
                break;

            case MSG_CANCEL:
                volumeImage.setImageResource(R.drawable.common_ic_record_cancel);
                titleText.setText(R.string.btn_release_to_cancel);
                dialog.show();
                break;

            default:
                break;
        }

        requestFocus();
    }

    private static final int VOLUME_LEVEL_COUNT = 6;
    /**
     * Recordings shorter than 0.6 s, timed from onStart, end in Short, and their files are
     * deleted.
     */
    private static final float MIN_RECORD_SECONDS = 0.6f;

    /**
     * 设置状态，以及UI
     *
     * @param state 新状态
     */
    private void setRecordState(DialogState state) {
        // Each transition is guarded. Dismiss can be entered from any other state, and Recording
        // from Dismiss, Cancelling or Short. Cancelling and Short can be entered only from
        // Recording. A request that fails its guard changes nothing, so repeated move events cause
        // no dialog updates.
        switch (state) {
            case Dismiss:
                if (this.state != DialogState.Dismiss) {
                    this.state = state;
                    setText(R.string.press_and_speak);
                    updateDialog(MSG_DISMISS);
                }
                break;

            case Recording:
                if (this.state == DialogState.Dismiss ||
                        this.state == DialogState.Cancelling ||
                        this.state == DialogState.Short) {
                    this.state = state;
                    setText(R.string.btn_release_to_send);
                    updateDialog(MSG_RECORDING);
                }
                break;

            case Cancelling:
                if (this.state == DialogState.Recording) {
                    this.state = state;
                    setText(R.string.btn_release_to_cancel);
                    updateDialog(MSG_CANCEL);
                }
                break;

            case Short:
                if (this.state == DialogState.Recording) {
                    this.state = state;
                    updateDialog(MSG_SHORT);

                    // Removing before posting leaves one pending dismiss, so the too-short dialog
                    // stays for 500 ms before returning to Dismiss.
                    handler.removeCallbacks(dismissRunnable);
                    handler.postDelayed(dismissRunnable, 500);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 是否越界
     *
     * @return true 是, false 否
     */
    private boolean isOutOfBounds(float x, float y) {
        // Horizontally the bounds are the button's edges, but vertically a 38 dp band above and
        // below still counts as inside. At density 2 the band is 76 px, so on a 100 px tall button
        // any y from -76 to 176 stays in.
        float margin = CANCEL_MARGIN_DP * getResources().getDisplayMetrics().density;
        return x < 0 || x > getWidth() ||
                y < -margin || y > getHeight() + margin;
    }

    /**
     * 保持/取消屏幕常亮
     */
    private void setWindowKeepScreenOn(boolean keep) {
        // Only an Activity host has a window to flag; other contexts are ignored.
        Context context = getContext();
        if (context instanceof Activity) {
            if (keep) {
                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    /**
     * Bound to the Looper of the thread that constructs the view; every runnable below runs there.
     */
    private Handler handler = new Handler();

    /**
     * Posted MAX_RECORD_MILLIS after onStart. resetRecordState removes it, so it cannot stop a
     * later recording.
     */
    private Runnable stopRecordRunnable = new Runnable() {
        @Override
        public void run() {
            recorder.stop();
        }
    };

    /**
     * Set in onStart, not on touch down, so durations count from the recorder's start callback.
     */
    private long pressTime = 0;

    /**
     * Reposts itself every 200 ms until resetRecordState removes it.
     */
    private Runnable volumeRunnable = new Runnable() {
        @Override
        public void run() {
            updateDialog(MSG_VOLUME);
            handler.postDelayed(volumeRunnable, VOLUME_INTERVAL_MILLIS);
        }
    };

    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            setRecordState(DialogState.Dismiss);
        }
    };

    /**
     * 前往设置
     *
     * @param activity Activity
     * @param dialog DialogInterface
     * @param which  int
     */
    private void onGoSettingClicked(final Activity activity, DialogInterface dialog, int which) {
        // Closes both the confirm dialog and the notice before leaving for settings. Any failure
        // to start the settings screen is swallowed.
        dialog.dismiss();
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        try {
            final Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        } catch (Exception e) {
            // default do noting
        }
    }

    /**
     * 取消操作
     *
     * @param dialog DialogInterface
     * @param which  int
     */
    private void onCancelSettingClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
    }

    /**
     * 确认申请权限
     *
     * @param dialog DialogInterface
     * @param which  int
     */
    private void onConfirmPermissionClicked(DialogInterface dialog, int which) {
        // Once the rationale is confirmed, the notice reappears and the permission is requested
        // again.
        dialog.dismiss();
        requestRecordPermission();
    }

    /**
     * 取消申请权限
     *
     * @param dialog DialogInterface
     * @param which  int
     */
    private void onCancelPermissionClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
    }

    /**
     * Any loss of focus, transient or duckable included, ends the recording at once. Cancelling
     * cancels it; under 0.6 s since onStart it shows Short and cancels; otherwise it dismisses and
     * stops. The press setup is then cleared.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS ||
                    focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
                    focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                if (recorder.isRecording()) {
                    if (state == DialogState.Cancelling) {
                        recorder.cancel();
                    } else if ((System.currentTimeMillis() - pressTime) / 1000f < MIN_RECORD_SECONDS) {
                        setRecordState(DialogState.Short);
                        recorder.cancel();
                    } else {
                        setRecordState(DialogState.Dismiss);
                        recorder.stop();
                    }
                    resetRecordState();
                }
            }
        }
    };

    private void deleteFile(File file) {
        if (file != null && file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
    }

    /**
     * 申请权限
     */
    public void requestRecordPermission() {
        // Shows the microphone notice, built once and reshown if hidden, then requests
        // RECORD_AUDIO with request code 0, the only code onRequestPermissionsResult accepts. The
        // fragment route is taken whenever a fragment is still held.
        Context context = getContext();
        if (permissionFragment != null || (context instanceof Activity)) {
            Activity activity = (Activity) context;
            if (permissionDialog == null) {
                permissionDialog = new PermissionNoticeDialog.PermissionNoticeBuilder(activity)
                        .setTitle(String.format(activity.getString(R.string.permission_notice), activity.getString(R.string.mic)))
                        .setMessage(R.string.permission_microphone_notice)
                        .setCancelable(false)
                        .show();
            } else {
                if (!permissionDialog.isShowing()) {
                    permissionDialog.show();
                }
            }

            if (permissionFragment != null) {
                permissionFragment.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 0);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int id,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Handles only request code 0 with matching, non-empty arrays. It reads only the first
        // result, which is RECORD_AUDIO for requests made here.
        if (id == 0 && grantResults.length > 0 && permissions.length == grantResults.length) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Context context = getContext();
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    // shouldShowRequestPermissionRationale is false once the user has chosen not
                    // to be asked again, so the settings page is the only remaining way to grant
                    // the permission.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
                        showPermissionRationale(activity);
                    } else {
                        showGoSettingDialog(activity);
                    }
                }
            } else {
                if (permissionDialog != null && permissionDialog.isShowing()) {
                    permissionDialog.dismiss();
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Touch down starts a recording, a move only updates the cancel state below, and up or
        // cancel stops the recorder and returns early.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The Call and Monitor states show a hint and start nothing, and they do not set
                // the button pressed.
                switch (AppController.getInstance().getCallManager().getCallState()) {
                    case Call:
                        DialogUtils.showMessage(getContext(), getContext().getString(R.string.current_in_call_hint));
                        break;

                    case Monitor:
                        DialogUtils.showMessage(getContext(), getContext().getString(R.string.current_in_monitor_hint));
                        break;

                    case None:
                        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                                == PackageManager.PERMISSION_GRANTED) {
                            dismissPermissionDialog();
                            // A recording still running from an earlier press is cancelled first,
                            // so one runs at a time.
                            if (recorder.isRecording()) {
                                recorder.cancel();
                            }

                            // Transient focus asks other audio to pause, and audioFocusListener
                            // handles losing it.
                            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                            setWindowKeepScreenOn(true);

                            recorder.start(new RecordManager.RecordListener() {
                                @Override
                                public void onFinish(File file) {
                                    // The state here is the one left by the last move event, and
                                    // Cancelling drops the file. Otherwise, a 0.5 s gap since
                                    // onStart is under 0.6 s and gives Short with the file
                                    // deleted, while 2.3 s reaches the listener with time 2.3.
                                    if (state == DialogState.Cancelling) {
                                        setRecordState(DialogState.Dismiss);
                                        deleteFile(file);
                                    } else {
                                        float time = (System.currentTimeMillis() - pressTime) / 1000f;
                                        if (time < MIN_RECORD_SECONDS) {
                                            setRecordState(DialogState.Short);
                                            deleteFile(file);
                                        } else {
                                            setRecordState(DialogState.Dismiss);
                                            if (recordCompleteListener != null) {
                                                recordCompleteListener.onRecordComplete(time, file);
                                            }
                                        }
                                    }
                                    resetRecordState();
                                }

                                @Override
                                public void onStart() {
                                    pressTime = System.currentTimeMillis();
                                    handler.postDelayed(volumeRunnable, VOLUME_INTERVAL_MILLIS);
                                    handler.postDelayed(stopRecordRunnable, MAX_RECORD_MILLIS);
                                    // Removes a Short dialog's pending dismiss, so a quick new
                                    // press moves straight from Short to Recording.
                                    handler.removeCallbacks(dismissRunnable);
                                    setRecordState(DialogState.Recording);
                                }

                                @Override
                                public void onError(String errorMsg) {
                                    setRecordState(DialogState.Dismiss);
                                    resetRecordState();
                                }
                            });
                        } else {
                            requestRecordPermission();
                        }
                        setPressed(true);
                        break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Only the recorder is stopped here; the choice between cancel, Short and
                // completion is made in onFinish.
                if (recorder.isRecording()) {
                    recorder.stop();
                }
                setPressed(false);
                return true;

            default:
                // Other actions, such as extra pointers, are logged and consumed without a bounds
                // check.
                DebugLog.debug("RecordButton", "default" + " event" + event);
                return true;
        }

        // Reached after down and move events. Each position sets Cancelling or Recording again,
        // and setRecordState ignores repeats.
        if (recorder.isRecording()) {
            if (isOutOfBounds(event.getX(), event.getY())) {
                setRecordState(DialogState.Cancelling);
            } else {
                setRecordState(DialogState.Recording);
            }
        }

        return true;
    }

    /**
     * Besides hiding the notice, this drops the notice and the fragment reference. Later
     * requestRecordPermission calls therefore build a new notice and go through ActivityCompat. It
     * runs on every press that already has the permission.
     */
    public void dismissPermissionDialog() {
        if (permissionDialog != null) {
            if (permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            permissionDialog = null;
        }
        if(permissionFragment!=null){
            permissionFragment=null;
        }
    }

    public void setOnRecordCompleteListener(RecordListener onRecordCompleteListener) {
        this.recordCompleteListener = onRecordCompleteListener;
    }
}
