/*
 * Wraps the app's speech manager as a single player that reports each state change by local
 * broadcast, labelled with the current tag. play acts as a per-tag toggle: it stops the current
 * item and starts the given URL, or only stops when that same tag is already Started. The state
 * field is updated on every broadcast and is what play reads to choose a branch. The tag field
 * names the current item and is cleared by stop.
 */
package com.iflytek.hi_panda_parent.controller.speech;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iflytek.hi_panda_parent.framework.AppController;

/**
 * 播放控制器
 */
public class SpeechPlayer {

    private static final int RESULT_OK = 0;
    private static final int RESULT_ERROR = -1;

    /**
     * Never null: the constructor and stop set it to an empty string, and play assigns only
     * non-empty tags, so the equals call in play works.
     */
    private String tag;
    private PlayerState state;

    /**
     * 构造函数
     */
    public SpeechPlayer() {
        tag = "";
        state = PlayerState.Idle;
    }

    /**
     * 广播播放器状态
     */
    private void broadcastState(PlayerState state) {
        // State is stored before the broadcast so that play sees the latest callback result.
        this.state = state;
        Intent intent = new Intent();
        intent.setAction("BROADCAST_ACTION_SPEECH_PLAYER");
        intent.putExtra("INTENT_KEY_SPEECH_PLAYER_TAG", tag);
        intent.putExtra("INTENT_KEY_SPEECH_PLAYER_STATE", this.state);
        LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
    }

    /**
     * 开始播放，播放状态通过回调广播
     *
     * @param url 指定的url
     * @return 0表示播放准备好，-1表示播放出错
     */
    private int startPlayback(String url) {
        try {
            // Callbacks can arrive later, and each one becomes a broadcast; onStart and onResume
            // are both reported as Started. An IllegalStateException from speak returns -1 and
            // sends no broadcast.
            AppController.getInstance().getSpeechManager().speak(url, new SpeechManager.SynthesisCallback() {
                @Override
                public void onCompleted() {
                    broadcastState(PlayerState.PlaybackCompleted);
                }

                @Override
                public void onError(int code) {
                    broadcastState(PlayerState.Error);
                }

                @Override
                public void onPause() {
                    broadcastState(PlayerState.Paused);
                }

                @Override
                public void onResume() {
                    broadcastState(PlayerState.Started);
                }

                @Override
                public void onStart() {
                    broadcastState(PlayerState.Started);
                }
            });
            return RESULT_OK;
        } catch (IllegalStateException e) {
            return RESULT_ERROR;
        }
    }

    /**
     * 播放控制逻辑：同一Tag正在播放时停止，否则重新播放
     */
    public void play(String url, String tag) {
        // An empty url or tag is ignored, with no stop and no broadcast.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(tag)) {
            // A different tag stops the current item, then plays the new one.
            if (!this.tag.equals(tag)) {
                stop();
                this.tag = tag;
                startPlayback(url);
            } else if (state == PlayerState.Started) {
                stop();
            } else {
                stop();
                this.tag = tag;
                startPlayback(url);
            }
        }
    }


    /**
     * 停止播放
     */
    public int stop() {
        try {
            AppController.getInstance().getSpeechManager().stopSpeaking();
            // The tag is cleared before broadcasting, so the Stopped broadcast carries an empty
            // tag; when play switches items, Stopped goes out before the new tag is set. If
            // stopSpeaking throws, tag and state are kept and -1 is returned.
            tag = "";
            broadcastState(PlayerState.Stopped);
            return RESULT_OK;
        } catch (IllegalStateException e) {
            return RESULT_ERROR;
        }
    }

    /**
     * 播放器状态
     */
    public enum PlayerState {
        Idle,
        Initialized,
        Preparing,
        Prepared,
        Started,
        Stopped,
        Paused,
        PlaybackCompleted,
        Error,
        End
    }
}
