/*
 * Plays one recorded video file on a SurfaceView, with a 0..1000 seek bar, play and pause, a
 * full-screen mode driven by screen orientation, sharing and deletion. The record arrives as a
 * serializable intent extra in onCreate. Playback begins when the surface is created and storage
 * permission is held, or after the permission result grants it. startPlayback prepares the player
 * asynchronously, and onPrepared then sizes the view, wires the seek bar, restores any saved
 * position, starts playing and launches a thread running progressRunnable. The fields
 * savedPosition, wasPaused, surfaceDestroyed and progressRunning carry playback state between the
 * lifecycle, surface and click callbacks, which read and reset them in turn.
 */
package com.iflytek.hi_panda_parent.ui.call;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.call.VideoRecordInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.PermissionNoticeDialog;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ShareDialog;
import com.iflytek.hi_panda_parent.utility.DateUtil;
import com.iflytek.hi_panda_parent.utility.DebugLog;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ShareUtil;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The activity is its own completion, prepared, error and info listener for the player;
 * startPlayback registers all four when it creates the player.
 */
public class VideoPlayerActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

    /**
     * Request code sent with the storage permission request; onRequestPermissionsResult ignores
     * results that carry any other code.
     */
    private static final int REQUEST_CODE_STORAGE = 201;
    /**
     * Marks savedPosition as holding nothing to restore. Any value of 0 or more is a millisecond
     * offset that onPrepared seeks to and onClickIvPlay uses to decide whether to resume rather
     * than restart.
     */
    private static final int NO_POSITION = -1;
    private SurfaceView surfaceView;
    private SeekBar progressBar;
    private ImageView fullScreenButton;
    private TextView totalTimeText;
    private TextView currentTimeText;
    private ImageView playButton;
    private RelativeLayout playerLayout;
    private TextView dateText;
    private TextView timeText;
    private TextView fullScreenTimeText;
    private LinearLayout controlLayout;
    private RelativeLayout videoViewLayout;
    private LinearLayout fullScreenTitleLayout;

    /**
     * Set only in onConfigurationChanged, and read by the surface tap handler, refreshSkin,
     * onBackPressed and onClickIvFullScreen to pick their behaviour.
     */
    private boolean fullScreen = false;
    private PermissionNoticeDialog permissionDialog;
    private String durationText;//视频总时长
    /**
     * Null when the intent has no such extra; deleteVideo and showShareDialog check for that,
     * while startPlayback expects it to be set.
     */
    private VideoRecordInfo videoRecord;

    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private ConfirmDialog2 settingsDialog;
    private ConfirmDialog2 rationaleDialog;

    /**
     * Portrait size of the video container, computed in onPrepared and reused when
     * onConfigurationChanged returns to portrait; both stay 0 until a prepare reports a non-zero
     * video size.
     */
    private int videoWidth;
    private int videoHeight;

    /**
     * Display size in pixels, measured only in onCreate; the width is the target width for
     * portrait scaling in onPrepared.
     */
    private int screenWidth;
    private int screenHeight;
    // 保存的播放位置
    private int savedPosition = NO_POSITION;
    /**
     * Holds only the most recently started progress thread; each start creates a new Thread, and
     * the field is cleared only in onDestroy.
     */
    private Thread playThread;
    /**
     * Total length in milliseconds, read from the player in onPrepared.
     */
    private long duration;
    //是否播放中
    private boolean progressRunning = false;
    // 是否播放暂停
    private boolean wasPaused = false;
    // SurfaceView是否已经销毁
    private boolean surfaceDestroyed = false;

    /**
     * Must run after setContentView, since every lookup searches the inflated layout. Registering
     * the surface callback here is what later starts playback.
     */
    private void initViews() {
        setToolbarTitleRes(R.string.title_video_player);
        surfaceView = (SurfaceView) findViewById(R.id.sfv_video_player);
        progressBar = (SeekBar) findViewById(R.id.sb_progress);
        playButton = (ImageView) findViewById(R.id.iv_play);
        fullScreenButton = (ImageView) findViewById(R.id.iv_full_screen);
        currentTimeText = (TextView) findViewById(R.id.tv_current_time);
        totalTimeText = (TextView) findViewById(R.id.tv_total_length);
        playerLayout = (RelativeLayout) findViewById(R.id.rl_video_player);
        dateText = (TextView) findViewById(R.id.tv_video_date);
        timeText = (TextView) findViewById(R.id.tv_video_time);
        fullScreenTimeText = (TextView) findViewById(R.id.tv_video_time_full_screen);
        fullScreenTitleLayout = (LinearLayout) findViewById(R.id.ll_title_full_screen);
        videoViewLayout = (RelativeLayout) findViewById(R.id.rl_video_view);

        surfaceHolder = surfaceView.getHolder();
        // The platform ignores this type on newer versions, where it sets the surface type itself.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(new SurfaceCallback());
        controlLayout = (LinearLayout) findViewById(R.id.ll_video_player_control);

        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps toggle the overlays only in full screen; in portrait the controls stay as
                // they are.
                if (fullScreen) {
                    // Both overlays are hidden only when both are showing; if either is hidden,
                    // both are shown and brought to the front so they draw above the SurfaceView.
                    if (fullScreenTitleLayout.isShown()&& controlLayout.isShown()) {
                        fullScreenTitleLayout.setVisibility(View.INVISIBLE);
                        controlLayout.setVisibility(View.INVISIBLE);
                    } else {
                        fullScreenTitleLayout.setVisibility(View.VISIBLE);
                        controlLayout.setVisibility(View.VISIBLE);
                        fullScreenTitleLayout.bringToFront();
                        controlLayout.bringToFront();
                    }
                
                }
            }
        });
    }

    // SurfaceHolder的回调方法
    private class SurfaceCallback implements SurfaceHolder.Callback {
        /**
         * Surface大小改变
         */
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            DebugLog.debug("Mymediaplayer", "surfaceChanged");
        }

        /**
         * surfaceView创建
         *
         * @param holder surfaceHolder
         */
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Cleared so that onResume may again resume playback directly.
            surfaceDestroyed = false;
            // Playback reads the video from a file path, so it is gated on storage permission;
            // without it the request flow runs instead and playback waits for the result.
            if (ContextCompat.checkSelfPermission(VideoPlayerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                // An existing player means the surface was recreated, such as after returning from
                // the background, so the new surface is attached instead of building a new player.
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                    mediaPlayer.seekTo(mediaPlayer.getCurrentPosition());
                    // wasPaused is false only when onPause found the player playing, so playback
                    // and a new progress thread resume here.
                    if (!wasPaused) {
                        savedPosition = NO_POSITION;
                        progressRunning = true;
                        playThread = new Thread(progressRunnable);
                        playThread.start();
                        mediaPlayer.start();
                    }

                } else {
                    // First surface with permission held: build and prepare the player.
                    startPlayback();
                }

            } else {
                // 没有存储权限时先申请权限
                requestStoragePermission();
            }
            DebugLog.debug("Mymediaplayer", "surfaceCreated");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Stops onResume from restarting playback on a surface that is gone; the restart then
            // happens in surfaceCreated once a new surface exists.
            surfaceDestroyed = true;
            DebugLog.debug("Mymediaplayer", "surfaceDestroyed");
        }

    }

    /**
     * 暂停播放
     */
    private void pausePlayback() {
        // Saving the position lets onClickIvPlay resume from here instead of seeking to 0.
        // progressRunning stays true, so the running progress thread keeps polling.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            savedPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
            ViewStyles.loadImageInto(this, playButton, "icon_play_video");
        }
    }

    /**
     * The notice dialog is built once and shown again if hidden, and it stays up beside the system
     * prompt. The answer arrives in onRequestPermissionsResult under REQUEST_CODE_STORAGE.
     */
    private void requestStoragePermission() {
        if (permissionDialog == null) {
            permissionDialog = new PermissionNoticeDialog.PermissionNoticeBuilder(this)
                    .setTitle(
                            String.format(getString(R.string.permission_notice), getString(R.string.storage)))
                    .setMessage(R.string.permission_storage_notice)
                    .show();
        } else {
            if (!permissionDialog.isShowing()) {
                permissionDialog.show();
            }
        }

        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE);
    }

    /**
     * Used after a denial for which the system shows no rationale, meaning only the app settings
     * page can grant the permission. Both buttons close the notice dialog and then leave through
     * onBackPressed.
     */
    private void showSettingsDialog() {
        if (settingsDialog == null) {
            settingsDialog = new ConfirmDialog2.ConfirmDialogBuilder(this)
                    .setTitle(R.string.request_permission)
                    .setMessage("没有存储权限，请前往设置将权限打开")
                    .setPositiveButton(R.string.go_setting, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (permissionDialog != null && permissionDialog.isShowing()) {
                                permissionDialog.dismiss();
                            }

                            try {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                                // Leaves the player once settings open; in full screen
                                // onBackPressed only rotates back to portrait instead.
                                onBackPressed();
                            } catch (Exception e) {
                                // A failure to open settings is only logged, and the activity
                                // stays open.
                                DebugLog.debug("start activity", "Go to application settings error");
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (permissionDialog != null && permissionDialog.isShowing()) {
                                permissionDialog.dismiss();
                            }
                            onBackPressed();
                        }
                    }).create();
        }
        settingsDialog.show();
    }

    /**
     * Shown after a denial the user may reconsider: confirm asks again, and cancel closes the
     * notice dialog and leaves.
     */
    private void showRationaleDialog() {
        if (rationaleDialog == null) {
            rationaleDialog = new ConfirmDialog2.ConfirmDialogBuilder(this)
                    .setTitle(R.string.request_permission)
                    .setMessage(R.string.monitor_permission_hint)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            requestStoragePermission();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Dismiss storage permission notice dialog
                            if (permissionDialog != null && permissionDialog.isShowing()) {
                                permissionDialog.dismiss();
                            }
                            dialog.dismiss();
                            onBackPressed();
                        }
                    }).create();
        }
        rationaleDialog.show();
    }

    /**
     * Not cancelable, so only the two buttons can close it.
     */
    private void showDeleteDialog() {
        new ConfirmDialog2.ConfirmDialogBuilder(this)
                .setTitle(R.string.delete)
                .setMessage(R.string.des_delete_current_video)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The file and its record are deleted. The activity then finishes,
                        // because the record it shows is gone.
                        new File(videoRecord.getVideoPath()).delete();
                        AppController.getInstance().getDataStore().deleteVideoRecord(videoRecord);
                        DialogUtils.showMessage(VideoPlayerActivity.this, "删除了1个视频");
                        dialog.dismiss();
                        finish();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false).show();
    }
    /**
     * Pauses first so the video does not keep playing under the dialog; does nothing when no
     * record was passed in.
     */
    public void deleteVideo() {
        if (null != videoRecord) {
            pausePlayback();
            showDeleteDialog();
        }
    }

    /**
     * Creates the player and its listeners only once, but resets it on every call so setDataSource
     * is valid from any prior state. The result of prepareAsync arrives in onPrepared or onError.
     */
    public void startPlayback() {
        if (mediaPlayer == null) {
            //新建一个多媒体播放器
            mediaPlayer = new MediaPlayer();
            //设置播放音频的类型为音乐类型。
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            //设置多媒体播放器的回调接口，监听到多媒体播放的完成情况
            mediaPlayer.setOnCompletionListener(this);
            //设置多媒体播放的准备工作，监听到多媒体已准备好的情况
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);

        }
        //重置播放器。
        mediaPlayer.reset();
        try {
            //设置多媒体播放数据的来源。
            mediaPlayer.setDataSource(videoRecord.getVideoPath());
            // 异步的prepare,监听到缓冲完成的时候，回调到OnPreparedListener()
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // On this path prepareAsync is never reached, so onPrepared never runs; the title
            // texts below are still set.
            e.printStackTrace();
            DialogUtils.showMessage(this, "该视频无法播放");
        }
        SimpleDateFormat recordTimeFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss",
                Locale.getDefault());
        // The toolbar and the full-screen title show the same record time, formatted by the
        // pattern above.
        initToolbar(DateUtil.formatMillis(videoRecord.getTime(), recordTimeFormat));
        fullScreenTimeText.setText(DateUtil.formatMillis(videoRecord.getTime(), recordTimeFormat));
    }

    /**
     * Pauses playback, then offers two share targets; each item passes the video path to a
     * ShareUtil call with the Video file type.
     */
    public void showShareDialog() {
        if (null != videoRecord) {
            pausePlayback();
            ArrayList<ShareDialog.Adapter.ShareItem> shareItemList = new ArrayList<>();
            shareItemList.add(new ShareDialog.Adapter.ShareItem(getString(R.string.wechat),
                    R.drawable.common_ic_we_chat_round, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareUtil.shareFileToWechat(VideoPlayerActivity.this,videoRecord.getVideoPath(), ShareUtil.ShareFileType.Video);
                }
            }));
            shareItemList.add(new ShareDialog.Adapter.ShareItem(getString(R.string.qq),
                    R.drawable.common_ic_qq_round, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareUtil.shareFileToQq(VideoPlayerActivity.this,videoRecord.getVideoPath(), ShareUtil.ShareFileType.Video);
                }
            }));
            new ShareDialog.ShareDialogBuilder(this)
                    .setAdapter(new ShareDialog.Adapter(shareItemList)).show();
        }
    }

    /**
     * Styles depend on fullScreen, so this runs from onCreate and again at the end of
     * onConfigurationChanged after the flag is updated.
     */
    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.setTextSizeAndColor(fullScreenTimeText, "text_size_label_3", "text_color_label_9");
        if (fullScreen) {
            ViewStyles.setTextSizeAndColor(currentTimeText, "text_size_label_4", "text_color_label_9");
            ViewStyles.setTextSizeAndColor(totalTimeText, "text_size_label_4", "text_color_label_9");
            ViewStyles.loadImageInto(this, fullScreenButton, "icon_shrink");

            // In landscape the full-screen button is hidden, so leaving full screen goes through
            // onBackPressed.
            fullScreenButton.setVisibility(View.GONE);
        } else {
            ViewStyles.loadImageInto(this, (ImageView) findViewById(R.id.iv_delete_video), "ic_toolbar_delete");
            ViewStyles.loadImageInto(this, (ImageView) findViewById(R.id.iv_share_video), "ic_toolbar_share");
            ViewStyles.setTextSizeAndColor(currentTimeText, "text_size_label_5", "text_color_label_9");
            ViewStyles.setTextSizeAndColor(totalTimeText, "text_size_label_5", "text_color_label_9");
            ViewStyles.loadImageInto(this, fullScreenButton, "icon_full_screen");
            ViewStyles.loadImageInto(this, (ImageView) findViewById(R.id.iv_back), "icon_back_press_full_screen");
            fullScreenButton.setVisibility(View.VISIBLE);
        }
        ViewStyles.setSeekBarStyle(progressBar, "color_pop_view_1", "color_pop_view_1", "color_pop_view_3");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        // Measured only here; later rotations do not update screenWidth or screenHeight.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Read before initViews, because the surface callback registered there may start playback,
        // which uses this record.
        videoRecord = (VideoRecordInfo) getIntent().getSerializableExtra("INTENT_KEY_VIDEO_RECORD_INFO");
        initViews();
        refreshSkin();
    }


    /**
     * Clearing progressRunning ends the polling loop before the player is released. Nulling the
     * player makes its later checks skip it, and the catch absorbs IllegalStateException that stop
     * or reset can raise in some player states.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mediaPlayer != null) {
                progressRunning = false;
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                savedPosition = NO_POSITION;
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                playThread = null;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The notice dialog is dismissed so it does not outlive the activity.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    // 播放完毕的监听事件
    @Override
    public void onCompletion(MediaPlayer arg0) {
        // The polling loop stops within 100 ms of the end, so the bar is set to the full 1000
        // here.
        progressRunning = false;
        DebugLog.debug("Mymediaplayer", "onCompletion: " + arg0.isPlaying());
        progressBar.setProgress(1000);
        ViewStyles.loadImageInto(this, playButton, "icon_play_video");
        // getDuration is in milliseconds; for example 65000 becomes 65 seconds before formatting.
        currentTimeText.setText(DateUtil.formatDurationWrapped(mediaPlayer.getDuration() / 1000));
    }

    // 在startPlayback()中调用mediaPlayer.prepareAsync()之后，缓冲完成时回调，接下来进行播放的处理。
    @Override
    public void onPrepared(MediaPlayer arg0) {
        // These locals shadow the fields; the fields receive the scaled size below.
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        //宽高都不为0时，按屏幕宽度等比计算视频高度
        if (videoWidth != 0 && videoHeight != 0) {

            this.videoWidth = screenWidth;
            // Scales to the screen width while keeping the aspect ratio: a 1920x1080 video on a
            // 1080-pixel-wide screen gives 1080 * 1080 / 1920 = 607.5, truncated to 607.
            this.videoHeight = (int) (videoHeight * ((float) (this.videoWidth) / (float) (videoWidth)));
        }
        // When the player reports a zero size, the fields keep their earlier values, which are 0
        // before any successful sizing.
        android.widget.RelativeLayout.LayoutParams relativeParams = new android.widget.RelativeLayout.LayoutParams(this.videoWidth, this.videoHeight);
        // -1 is RelativeLayout.TRUE, which enables the rule.
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        videoViewLayout.setLayoutParams(relativeParams);
        playerLayout.setVisibility(View.VISIBLE);

        // Set before the thread starts below; the loop exits at once if this flag is false.
        progressRunning = true;
        // Same 0..1000 scale used by progressRunnable and onCompletion.
        progressBar.setMax(1000);
        duration = mediaPlayer.getDuration();
        // For example, 125400 ms gives 125 seconds before formatting.
        durationText = DateUtil.formatDurationWrapped((int) (duration / 1000));
        totalTimeText.setText(durationText);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                //播放时间我们就用总时长乘以拖动bar的进度即可。
                if (arg1 >= 0) {
                    // fromUser is true only for drags; the setProgress calls from progressRunnable
                    // reach here with false and only refresh the time text.
                    if (arg2) {
                        // This maps the bar back to milliseconds. For example, 500 of 1000 with a
                        // 60000 ms duration seeks to 30000. The product is computed as a long.
                        mediaPlayer.seekTo((int) ((long) arg1 * mediaPlayer.getDuration()
                                / 1000));
                        // Dragging while paused or finished resumes playback and starts another
                        // progress thread.
                        if (!mediaPlayer.isPlaying()) {
                            progressRunning = true;
                            playThread = new Thread(progressRunnable);
                            playThread.start();
                            mediaPlayer.start();
                            ViewStyles.loadImageInto(VideoPlayerActivity.this, playButton, "icon_pause_video");


                        }
                    }
                    //设置当前播放时间
                    currentTimeText.setText(DateUtil.formatDurationWrapped(mediaPlayer.getCurrentPosition() / 1000));
                }
            }
        });
        //如果保存了播放位置，就接着上次的位置开始播放
        if (savedPosition >= 0) {
            // The position was stored by pausePlayback or onPause; it is cleared so that a later
            // prepare starts from the beginning.
            mediaPlayer.seekTo(savedPosition);
            savedPosition = NO_POSITION;
        }
        //绑定SurfaceView。
        mediaPlayer.setDisplay(surfaceHolder);
        //开始播放。
        mediaPlayer.start();
        //播放进度在子线程中更新
        playThread = new Thread(progressRunnable);
        // Each prepare starts its own thread; the loop inside runs while progressRunning stays
        // true.
        playThread.start();
        // Keeps the screen awake during playback.
        mediaPlayer.setScreenOnWhilePlaying(true);
        surfaceHolder.setKeepScreenOn(true);
        ViewStyles.loadImageInto(this, playButton, "icon_pause_video");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        //如果播放着就存储播放的位置，并且暂停播放

        super.onPause();
        DebugLog.debug("Mymediaplayer", "onPause");
        try {
            // The position is saved and playback paused only if the video is playing; wasPaused
            // records which case applied, for onResume and surfaceCreated.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                savedPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.pause();
                progressRunning = false;
                // Playing when paused here, so onResume or surfaceCreated may resume later.
                wasPaused = false;
            } else {
                // Not playing (paused, finished or not yet prepared), so nothing resumes on its
                // own.
                wasPaused = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both arrays are empty when the request is interrupted, so the length checks keep the
        // indexing below in bounds.
        if (requestCode == REQUEST_CODE_STORAGE && permissions.length > 0 && grantResults.length > 0
                && TextUtils.equals(permissions[0], Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Usually the surface already exists, since the request came from surfaceCreated,
                // so playback can start at once.
                startPlayback();
                if (permissionDialog != null && permissionDialog.isShowing()) {
                    permissionDialog.dismiss();
                }
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                showRationaleDialog();
            } else {
                showSettingsDialog();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //如果之前在播放，且SurfaceView未销毁，就继续播放。
        DebugLog.debug("Mymediaplayer", "onResume");
        DebugLog.debug("Mymediaplayer", "isSurfaceDestoryed: " + surfaceDestroyed);
        // Resumes only when the surface survived and the video was playing at onPause; otherwise
        // surfaceCreated takes over. On first launch the player is still null, so nothing happens
        // here.
        if (!surfaceDestroyed && !wasPaused) {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(mediaPlayer.getCurrentPosition());
                savedPosition = NO_POSITION;
                progressRunning = true;
                playThread = new Thread(progressRunnable);
                playThread.start();
                mediaPlayer.start();
            }
        }


    }

    // 在子线程中循环更新进度条
    private Runnable progressRunnable = new Runnable() {
        // Polls without pausing while progressRunning is true. It ends when onPause, onCompletion
        // or onDestroy clears the flag, when playback nears its end, or when an exception reaches
        // the catch.
        public void run() {
            try {
                while (progressRunning) {
                    if (mediaPlayer != null) {
                        int nowPosition = mediaPlayer.getCurrentPosition();
                        int length = mediaPlayer.getDuration();
                        // The progress scale is 0..1000. For example, position 30000 ms of 120000
                        // ms gives 250. The product is computed as a long. A duration of 0 throws
                        // ArithmeticException, and the catch below then ends this thread.
                        int progress = (int) (((long) nowPosition * 1000) / length);
                        progressBar.setProgress(progress);
                        // 接近播放结尾时停止更新
                        if (mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition() <= 100) {
                            progressRunning = false;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 返回true时表示表示已经处理了错误，不会调用onCompletion()方法。
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // A message is shown only for this extra code. Returning false makes the player call
        // onCompletion next, which resets the bar and the play icon.
        if (extra == MediaPlayer.MEDIA_ERROR_SYSTEM) {
            DialogUtils.showMessage(this, "该视频无法播放-2147483648");

        }

        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape is full screen: system bars and the toolbar are hidden, and both the player
        // and the video containers fill their parents.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏时隐藏导航栏并全屏显示
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

            // Each setSystemUiVisibility call replaces the whole flag set, so on API 19 and later
            // this call supersedes the one above with sticky immersive mode added.
            if (Build.VERSION.SDK_INT >= 19) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            findViewById(R.id.rl_video_player_toolbar).setVisibility(View.GONE);

            // -1 is MATCH_PARENT for both width and height.
            android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(-1, -1);
            playerLayout.setLayoutParams(params);
            android.widget.RelativeLayout.LayoutParams videoViewParams = new android.widget.RelativeLayout.LayoutParams(-1, -1);
            videoViewLayout.setLayoutParams(videoViewParams);
            fullScreen = true;

            // Resizes the full-screen button to the size_35 dimension on both sides.
            LinearLayout.LayoutParams fullScreenTitleParams = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.size_35), (int)getResources().getDimension(R.dimen.size_35));
            fullScreenButton.setLayoutParams(fullScreenTitleParams);

            fullScreenTitleLayout.setVisibility(View.VISIBLE);
            dateText.setVisibility(View.GONE);
        } else {
            // 恢复系统UI和标题栏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            //显示status bar
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            findViewById(R.id.rl_video_player_toolbar).setVisibility(View.VISIBLE);
            //设置竖屏时尺寸
            android.widget.RelativeLayout.LayoutParams relativeParams = new android.widget.RelativeLayout.LayoutParams(videoWidth, videoHeight);
            relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            videoViewLayout.setLayoutParams(relativeParams);

            fullScreen = false;
            fullScreenTitleLayout.setVisibility(View.INVISIBLE);
            dateText.setVisibility(View.VISIBLE);

            // The controls may have been hidden by a tap in full screen, so they are shown again.
            controlLayout.setVisibility(View.VISIBLE);
        }
        // Runs after fullScreen is updated, because refreshSkin picks its styles from that flag.
        refreshSkin();
    }

    @Override
    public void onBackPressed() {
        // In full screen, back rotates to portrait instead of leaving the activity.
        if (fullScreen) {
            onClickIvFullScreen(null);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Only requests an orientation, which then stays locked; the layout switch itself happens in
     * onConfigurationChanged.
     */
    public void onClickIvFullScreen(View view) {
        if (fullScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

    }

    /**
     * Toggles playback. With no player yet it falls back to startPlayback, which prepares and then
     * plays.
     */
    public void onClickIvPlay(View view) {
        //如果有MediaPlayer这个东西了就按照正常的设置，播放就暂停，暂停就播放
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                pausePlayback();
            } else {
                // A negative savedPosition means nothing was saved by a pause, as after
                // completion, so playback restarts from 0 with a new progress thread. After a
                // pause, the existing thread is still polling.
                if (savedPosition < 0) {
                    mediaPlayer.seekTo(0);
                    progressBar.setProgress(0);
                    progressRunning = true;
                    playThread = new Thread(progressRunnable);
                    playThread.start();
                }
                mediaPlayer.start();
                ViewStyles.loadImageInto(this, playButton, "icon_pause_video");
                // Cleared so the next pause stores a fresh position.
                savedPosition = NO_POSITION;


            }
        } else {
            //如果没有MediaPlayer这个东西了就要重新生成一个，或者初始化并且播放。
            startPlayback();
        }
    }

    /**
     * Takes a View parameter, the signature of a layout click handler.
     */
    public void onClickDeleteVideo(View view) {
        deleteVideo();
    }

    public void onClickShareVideo(View view) {
        showShareDialog();
    }

    /**
     * @param mp   the MediaPlayer the info pertains to.
     * @param what the type of info or warning.
     * @param extra an extra code, specific to the info. Typically
     *              implementation dependant.
     * @see MediaPlayer.OnInfoListener#onInfo
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Only logs the code pair; returning false leaves the event unhandled.
        DebugLog.debug("Mymediaplayer", "what: " + what + " extra: " + extra);

        return false;
    }
}
