/*
 * Bound service that owns one MediaPlayer and plays one item at a time, identified by a path and a
 * tag that come through PlayerBinder. Each helper wraps one MediaPlayer call, turns
 * IllegalStateException into a result code, and on success announces the new MediaPlayerState with
 * the path and tag in a local broadcast. Loading is asynchronous: the binder stops and resets the
 * player, sets the source and calls prepareAsync. onPrepared then requests audio focus and starts
 * playback. Losing focus while preparing or playing stops the player and clears the item, and a
 * background thread samples the position once a second for getPosition.
 */
package com.iflytek.hi_panda_parent.utility.player;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.utility.DebugLog;

import java.io.IOException;

/**
 * MediaPlayer Service
 */
public class MediaPlayService extends Service implements
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener {
    private static final String LOG_TAG = "MediaPlayService";

    /**
     * setDataSource returns RESULT_ERROR_SOURCE for each failure it catches, and the other helpers
     * return RESULT_ERROR, so a bad source can be told apart from a call made in the wrong player
     * state.
     */
    private static final int RESULT_OK = 0;
    private static final int RESULT_ERROR = -1;
    private static final int RESULT_ERROR_SOURCE = -9;

    /**
     * Only broadcastState writes this, so it holds the last state broadcast, not one read back
     * from MediaPlayer. A helper whose player call throws IllegalStateException returns an error
     * code and leaves it unchanged, except preparePlayer, which broadcasts Error.
     */
    private MediaPlayerState state;
    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    /**
     * Transient, duckable and permanent focus loss are all handled the same way. If an item is
     * preparing, prepared or playing, it is stopped, reset and its path and tag cleared. Paused or
     * idle players are left alone. Regaining focus does nothing, so playback never resumes on its
     * own.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || // AUDIOFOCUS_LOSS_TRANSIENT其它应用暂时抢了Audio Focus，但不久会释放。需要暂停音乐播放，并保证不会释放后自动播放
                    focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK || // AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK其它应用需要播音，无需暂停音乐，可继续播音，但需要大幅降低音量
                    focusChange == AudioManager.AUDIOFOCUS_LOSS // AUDIOFOCUS_LOSS其它应用已经长期占用了Audio Focus，需要暂停播音。 应用应该不会继续播放，而是等待一段时间再次检查。
            ) {
                if (state == MediaPlayerState.Preparing || state == MediaPlayerState.Prepared || state == MediaPlayerState.Started) {
                    stopPlayer();
                    resetPlayer();
                    // Clearing the tag makes the next togglePlayPause or playOrStop call treat any
                    // tag as new and load it from the source.
                    mediaPath = "";
                    mediaTag = "";
                }
            }
        }
    };

    private PlayerBinder binder = new PlayerBinder();
    private String mediaPath = "";
    private String mediaTag = "";

    /**
     * Holds -1 whenever the player is not playing, so a paused item reports -1 rather than its
     * paused position.
     */
    private int currentPosition = 0; // milliseconds
    /**
     * Also serves as the loop's stop flag: PositionUpdater runs while this is non-null, and
     * volatile makes a clear from another thread visible to the loop.
     */
    private volatile Thread playbackThread;

    /**
     * The state is stored before sending, so the binder's state checks agree with what listeners
     * were told. The intent goes through LocalBroadcastManager on the application context, so only
     * this app's receivers get it.
     */
    private void broadcastState(MediaPlayerState state) {
        this.state = state;
        Intent intent = new Intent();
        intent.setAction("BROADCAST_ACTION_MEDIA_PLAYER");
        intent.putExtra("INTENT_KEY_MEDIA_PLAYER_PATH", mediaPath);
        intent.putExtra("INTENT_KEY_MEDIA_PLAYER_TAG", mediaTag);
        intent.putExtra("INTENT_KEY_MEDIA_PLAYER_STATE", this.state);
        LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
    }

    private int getCurrentPosition() {
        // 由 PositionUpdater 每秒更新的缓存值
        return currentPosition;
    }

    private int pausePlayer() {
        try {
            mediaPlayer.pause();
            broadcastState(MediaPlayerState.Paused);
            return RESULT_OK;
        } catch (IllegalStateException e) {
            return RESULT_ERROR;
        }
    }

    private int preparePlayer() {
        try {
            mediaPlayer.prepareAsync();
            broadcastState(MediaPlayerState.Preparing);
            return RESULT_OK;
        } catch (IllegalStateException e) {
            // Reached after a failed setDataSource, so listeners learn the item cannot play.
            broadcastState(MediaPlayerState.Error);
            return RESULT_ERROR;
        }
    }

    private int releasePlayer() {
        try {
            mediaPlayer.release();
            DebugLog.debug(LOG_TAG, "media player release.");
            broadcastState(MediaPlayerState.End);
            return RESULT_OK;
        } catch (IllegalStateException e) {
            return RESULT_ERROR;
        }
    }

    private int resetPlayer() {
        try {
            mediaPlayer.reset();
            broadcastState(MediaPlayerState.Idle);
            return RESULT_OK;
        } catch (IllegalStateException e) {
            DebugLog.info(LOG_TAG, "reset error.", e);
            return RESULT_ERROR;
        }
    }

    /**
     * No failure here is broadcast, so the recorded state stays Idle from the preceding reset.
     */
    private int setDataSource(String path) {
        try {
            mediaPlayer.setDataSource(path);
            broadcastState(MediaPlayerState.Initialized);
            return RESULT_OK;
        } catch (IOException e) {
            DebugLog.info(LOG_TAG, "setDataSource error, path = " + path, e);
            return RESULT_ERROR_SOURCE;
        } catch (IllegalArgumentException e) {
            DebugLog.info(LOG_TAG, "setDataSource error, path = " + path, e);
            return RESULT_ERROR_SOURCE;
        } catch (IllegalStateException e) {
            DebugLog.info(LOG_TAG, "setDataSource error, path = " + path, e);
            return RESULT_ERROR_SOURCE;
        } catch (SecurityException e) {
            DebugLog.info(LOG_TAG, "setDataSource error, path = " + path, e);
            return RESULT_ERROR_SOURCE;
        }
    }

    private int startPlayer() {
        try {
            mediaPlayer.start();
            broadcastState(MediaPlayerState.Started);
            return RESULT_OK;
        } catch (IllegalStateException e) {
            return RESULT_ERROR;
        }
    }

    private int stopPlayer() {
        try {
            mediaPlayer.stop();
            broadcastState(MediaPlayerState.Stopped);
            return RESULT_OK;
        } catch (IllegalStateException e) {
            return RESULT_ERROR;
        }
    }

    /**
     * The field is copied before it is cleared, so the interrupt still reaches the running thread.
     * A second call sees null and does nothing.
     */
    private void stopPlaybackThread() {
        Thread moribund = playbackThread;
        playbackThread = null;
        if (moribund != null) {
            moribund.interrupt();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // With looping on, the track restarts and nothing is broadcast. Otherwise the state
        // becomes PlaybackCompleted, which the binder's toggle and play-or-stop methods treat as
        // "reload from the source".
        if (!mediaPlayer.isLooping()) {
            broadcastState(MediaPlayerState.PlaybackCompleted);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
        broadcastState(MediaPlayerState.Idle);
        // One position thread is started per service instance; it registers itself in
        // playbackThread when it begins running.
        new Thread(new PositionUpdater()).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stop comes before release, then focus is abandoned and the position thread ended.
        // Stopping an idle player throws, which stopPlayer turns into RESULT_ERROR, so teardown
        // continues.
        stopPlayer();
        releasePlayer();
        audioManager.abandonAudioFocus(audioFocusListener);
        stopPlaybackThread();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Error is broadcast first, and the reset then moves both the player and the broadcast
        // state on to Idle. Returning true marks the error as handled, so MediaPlayer does not
        // also call onCompletion for it.
        broadcastState(MediaPlayerState.Error);
        resetPlayer();
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // 暂停或停止其它播放器
        // 目前只支持一个播放器
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        broadcastState(MediaPlayerState.Prepared);
        startPlayer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service if it is killed after being
        // started.
        return START_STICKY;
    }

    /**
     * These values travel in the broadcast as a Serializable enum extra under
     * INTENT_KEY_MEDIA_PLAYER_STATE.
     */
    public enum MediaPlayerState {
        Idle,
        Initialized,
        Preparing,
        Prepared,
        Started,
        Stopped,
        Paused,
        PlaybackCompleted,
        Error,
        End,
    }

    private class PositionUpdater implements Runnable {

        @Override
        public void run() {
            playbackThread = Thread.currentThread();
            try {
                while (playbackThread != null) {
                    // isPlaying is read from this background thread. An IllegalStateException, for
                    // example once the player is released, ends the loop for good and leaves -1.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        currentPosition = mediaPlayer.getCurrentPosition();
                    } else {
                        currentPosition = -1;
                    }
                    // Because of the one-second sampling, getPosition can lag by up to about a
                    // second: a sample taken at 4,000 ms is still returned at 4,999 ms.
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
                currentPosition = -1;
                DebugLog.debug(LOG_TAG, "Thread interrupted.", e);
            } catch (IllegalStateException e) {
                currentPosition = -1;
                DebugLog.debug(LOG_TAG, "IllegalStateException.", e);
            }
        }

    }

    public class PlayerBinder extends Binder {

        public int getPosition() {
            return getCurrentPosition();
        }

        /**
         * Always reloads from the source, even for the item that is already playing. An empty path
         * or tag is ignored.
         */
        public void play(String filePath, String mediaTag) {
            if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(mediaTag)) {
                return;
            }

            stopPlayer();
            resetPlayer();
            mediaPath = filePath;
            MediaPlayService.this.mediaTag = mediaTag;

            setDataSource(filePath);
            preparePlayer();
        }

        /**
         * With the same tag, Paused resumes, Started pauses, and any other state (completed,
         * stopped, error or idle) reloads the item. A different tag stops the old item and loads
         * the new one. Example: toggling t1 while t1 plays pauses it, and toggling t2 next
         * switches to t2's path.
         */
        public void togglePlayPause(String filePath, String mediaTag) {
            if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(mediaTag)) {
                return;
            }

            if (!MediaPlayService.this.mediaTag.equals(mediaTag)) {
                stopPlayer();
                resetPlayer();
                mediaPath = filePath;
                MediaPlayService.this.mediaTag = mediaTag;

                setDataSource(filePath);
                preparePlayer();
            } else if (state == MediaPlayerState.Paused) {
                startPlayer();
            } else if (state == MediaPlayerState.Started) {
                pausePlayer();
            } else {
                stopPlayer();
                resetPlayer();
                mediaPath = filePath;
                MediaPlayService.this.mediaTag = mediaTag;

                setDataSource(filePath);
                preparePlayer();
            }
        }

        /**
         * Unlike togglePlayPause, a second call with the playing tag stops the item and clears it
         * instead of pausing, so the next call with that tag starts over. A paused item with the
         * same tag is reloaded from the beginning.
         */
        public void playOrStop(String filePath, String mediaTag) {
            if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(mediaTag)) {
                return;
            }

            if (!MediaPlayService.this.mediaTag.equals(mediaTag)) {
                stopPlayer();
                resetPlayer();
                mediaPath = filePath;
                MediaPlayService.this.mediaTag = mediaTag;

                setDataSource(filePath);
                preparePlayer();
            } else if (state == MediaPlayerState.Started) {
                stopPlayer();
                resetPlayer();
                mediaPath = "";
                MediaPlayService.this.mediaTag = "";
            } else {
                stopPlayer();
                resetPlayer();
                mediaPath = filePath;
                MediaPlayService.this.mediaTag = mediaTag;

                setDataSource(filePath);
                preparePlayer();
            }
        }

        /**
         * The reset runs after the fields are cleared, so its Idle broadcast carries an empty path
         * and tag. In play, by contrast, the reset broadcast still names the previous item.
         */
        public void clear() {
            stopPlayer();
            mediaPath = "";
            MediaPlayService.this.mediaTag = "";
            resetPlayer();
        }
    }

}
