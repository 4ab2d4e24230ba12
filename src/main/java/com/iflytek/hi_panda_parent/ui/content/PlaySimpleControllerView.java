/*
 * Shows a compact playback bar for the current device: a circle-cropped device icon that spins
 * while music plays, the track name or a default label, a play/pause button and a playlist button.
 * While the view is attached, it listens for local device-state and skin broadcasts and polls
 * device and music state every 30 seconds when the screen is on. The play/pause button sends a
 * switch request, and playState is flipped only after a response with error code 0.
 * onAttachedToWindow registers the receiver and starts polling, and onDetachedFromWindow undoes
 * both, so the two must stay paired.
 */
package com.iflytek.hi_panda_parent.ui.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.device.music.DeviceMusicPushContainerActivity;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

public class PlaySimpleControllerView extends LinearLayout {

    // 0: 未播放, 1: 播放中
    private int playState = 0;

    /**
     * Gets a rotate animation in refreshState while music is playing, and the animation is cleared
     * when playback stops.
     */
    private ImageView deviceIconView;

    private ImageView playPauseView;

    private TextView musicNameView;

    private ImageView playListView;

    private TextView subtitleView;

    private LinearLayout musicNameLayout;

    private TextView defaultMusicNameView;

    /**
     * Created on the thread that builds the view, so statusPoller runs on that thread's looper.
     */
    private Handler handler = new Handler();

    /**
     * Handles only the two actions it is registered for, so any other action falls through to the
     * empty default branch.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "BROADCAST_ACTION_DEVICE_STATE":
                    refreshState();
                    break;
                case "BROADCAST_ACTION_SKIN":
                    refreshSkin();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Re-posts itself after each run; stopPolling is the only thing that ends the loop.
     */
    private PlaySimpleControllerView.StatusPoller statusPoller = new PlaySimpleControllerView.StatusPoller();

    /**
     * initView must run before refreshSkin, because refreshSkin styles the views that initView
     * finds.
     */
    public PlaySimpleControllerView(Context context) {
        super(context);
        initView(context);
        refreshSkin();
    }

    public PlaySimpleControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        refreshSkin();
    }

    private void initView(Context context) {

        // In the layout editor nothing is inflated and the view fields stay null; refreshSkin
        // makes the same check and returns early.
        if (this.isInEditMode()) {
            return;
        }
        LayoutInflater.from(context).inflate(R.layout.view_play_simple_controller, this);


        musicNameView = findViewById(R.id.tv_play_controller_music_name);
        defaultMusicNameView = findViewById(R.id.tv_play_controller_default_music_name);
        subtitleView = findViewById(R.id.tv_play_controller_subtitle);
        musicNameLayout = findViewById(R.id.ll_play_controller_music_name);
        deviceIconView = findViewById(R.id.iv_play_controller_device_icon);
        playPauseView = findViewById(R.id.iv_play_controller_play_pause);
        playListView = findViewById(R.id.iv_play_controller_play_list);
        playPauseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast requires the view to be hosted directly by a BaseActivity, since
                // togglePlay uses it for the loading and error dialogs.
                togglePlay((BaseActivity) PlaySimpleControllerView.this.getContext());
            }
        });
        playListView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //进入播放列表
                Intent intent = new Intent(context, DeviceMusicPushContainerActivity.class);
                context.startActivity(intent);
            }
        });
        // The device image is loaded once, when the view is built; the placeholder shows until it
        // arrives.
        Glide.with(context).asBitmap().load(AppController.getInstance().getDeviceController().getCurrentDevice().getImageUrl())
                .transform(new CircleCrop())
                .placeholder(R.drawable.common_ic_device_placeholder)
                .into(deviceIconView);
    }

    /**
     * Reads the play state from the device controller rather than from playState. When music is
     * playing, it shows the track name or the default label if the name is empty; when it is not,
     * both labels are hidden. It then syncs playState and the button icon.
     */
    private void refreshState() {

        if (AppController.getInstance().getDeviceController().isPlaying()) {
            String name = AppController.getInstance().getDeviceController().getPlayingMusicName();
            if (TextUtils.isEmpty(name)) {
                musicNameLayout.setVisibility(INVISIBLE);
                defaultMusicNameView.setVisibility(VISIBLE);
            } else {
                musicNameLayout.setVisibility(VISIBLE);
                defaultMusicNameView.setVisibility(INVISIBLE);
                musicNameView.setText(name);
            }
            // The animation starts only if none is running, so repeated state broadcasts do not
            // restart the spin.
            if (deviceIconView.getAnimation() == null) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.device_icon_rotate);
                animation.setInterpolator(new LinearInterpolator());
                deviceIconView.startAnimation(animation);
            }
            playState = 1;
        } else {
            musicNameLayout.setVisibility(INVISIBLE);
            defaultMusicNameView.setVisibility(INVISIBLE);
            deviceIconView.clearAnimation();
            playState = 0;
        }
        updatePlayIcon();
    }

    private void updatePlayIcon() {
        // Any non-zero playState shows the stop icon.
        if (playState != 0) {
            ViewStyles.setBackgroundImageByName(getContext(), playPauseView, "ic_stop_play");
        } else {
            ViewStyles.setBackgroundImageByName(getContext(), playPauseView, "ic_start_play");
        }
    }

    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_ACTION_DEVICE_STATE");
        filter.addAction("BROADCAST_ACTION_SKIN");
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(receiver, filter);
    }


    // 亮屏时每 30 秒刷新一次设备状态
    private class StatusPoller implements Runnable {

        /**
         * When the screen is off, the requests are skipped. The OurRequest objects carry no tasks,
         * so nothing here reacts to their completion.
         */
        @Override
        public void run() {
            PowerManager powerManager = (PowerManager) PlaySimpleControllerView.this.getContext()
                    .getSystemService(Context.POWER_SERVICE);
            if (powerManager != null && powerManager.isScreenOn()) {
                AppController.getInstance().getDeviceController().requestDeviceState(new OurRequest());
                AppController.getInstance().getDeviceController().requestMusicState(new OurRequest());
            }

            // The next run is always scheduled, even when the screen is off, so polling resumes as
            // soon as the screen turns back on.
            handler.postDelayed(PlaySimpleControllerView.this.statusPoller, 30000L);
        }
    }

    /**
     * The task is called as the request changes state: while it is Getting, the loading indicator
     * shows; once it is finished, the indicator is hidden and the result is handled.
     */
    private void togglePlay(BaseActivity activity) {
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // Skips all UI work if the activity is gone or finishing when the response
                // arrives.
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    activity.showLoading();
                } else if (productRequest.isFinished()) {
                    activity.hideLoading();

                    // errorCode is read as the result code: 0 means success, and any other value
                    // goes to showHintDialog.
                    int error = productRequest.errorCode;

                    if (error == 0) {
                        // Flips the local state without waiting for the next device-state
                        // broadcast, so the icon changes at once.
                        if (playState == 1) {
                            playState = 0;
                        } else {
                            playState = 1;
                        }
                        updatePlayIcon();
                        // Even after a successful switch, a hint is shown if the device reports no
                        // Wi-Fi connection.
                        if (!AppController.getInstance().getDeviceController().isDeviceWifiConnected()) {
                            DialogUtils.showDialogWithMessage(activity, productRequest.errorCode, activity.getString(R.string.device_wifi_unconnected_hint));
                        }
                    } else {
                        DialogUtils.showHintDialog(activity, error);
                    }
                }
            }
        });
        // Sends the playState from before the toggle; it changes only inside the task, after a
        // successful response.
        AppController.getInstance().getDeviceController().requestSwitchPlayState(productRequest, playState);
    }

    /**
     * Removing any queued poller first means repeated attaches never leave two loops running. The
     * first poll runs at once instead of after 30 seconds.
     */
    private void startPolling() {
        stopPolling();
        handler.post(statusPoller);
    }

    private void stopPolling() {
        handler.removeCallbacks(statusPoller);
    }

    private void unregisterBroadcastReceiver() {
        LocalBroadcastManager.getInstance(getContext())
                .unregisterReceiver(receiver);
    }

    public void refreshSkin() {
        if (this.isInEditMode()) {
            return;
        }

        ViewStyles.setSolidBackground(this, "color_bottom_bar_1");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_play_controller_divider), "color_line_1");

        ViewStyles.setTextSizeAndColor(subtitleView, "text_size_tab_4", "text_color_tab_1");
        ViewStyles.setTextSizeAndColor(musicNameView, "text_size_tab_2", "text_color_tab_2");
        ViewStyles.setTextSizeAndColor(defaultMusicNameView, "text_size_tab_4", "text_color_tab_1");

        // Here the icon comes from the controller's isPlaying, while updatePlayIcon uses the local
        // playState.
        if (AppController.getInstance().getDeviceController().isPlaying()) {
            ViewStyles.setBackgroundImageByName(getContext(), playPauseView, "ic_stop_play");
        } else {
            ViewStyles.setBackgroundImageByName(getContext(), playPauseView, "ic_start_play");
        }
        // setClickable runs after initView has attached the listener, because setOnClickListener
        // makes a view clickable; setting false here keeps the playlist button inert when lists
        // are not supported.
        if (AppController.getInstance().getDeviceController().isPlayListSupported()) {
            ViewStyles.setBackgroundImageByName(getContext(), playListView, "ic_music_list");
            playListView.setClickable(true);
        } else {
            ViewStyles.setBackgroundImageByName(getContext(), playListView, "ic_music");
            playListView.setClickable(false);
        }
    }

    /**
     * Receiver registration and polling last only while the view is in a window, which stops the
     * 30-second loop from running for a detached view.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerBroadcastReceiver();
        startPolling();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopPolling();
        unregisterBroadcastReceiver();
    }


}
