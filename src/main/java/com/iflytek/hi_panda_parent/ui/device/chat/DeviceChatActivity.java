/*
 * Shows the current device's chat history as a list of question and answer bubbles, with voice
 * playback, copy and local delete. Chats arrive by three requests sharing one list: a full load on
 * create, older pages on pull to refresh, and newer ones from a poll that runs only while the
 * activity is resumed. Each response updates chatInfos, then rebuilds visibleChatInfos, which is
 * the only list the adapter reads. Voice clips are downloaded, decoded to PCM, wrapped as WAV and
 * played through a bound MediaPlayService. Local broadcasts from that service drive the playing
 * animation on the matching row.
 */
package com.iflytek.hi_panda_parent.ui.device.chat;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceChatInfo;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.FrameAnimator;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.AudioCodecUtil;
import com.iflytek.hi_panda_parent.utility.DebugLog;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.iflytek.hi_panda_parent.utility.WavConverter;
import com.iflytek.hi_panda_parent.utility.player.MediaPlayService;
import com.iflytek.libicocodec.ICOUtil;
import com.obsalin.android.common.request.CancellableTask;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.UUID;

/**
 * Activity holding the chat list state, the player service binding and the poll handler; the inner
 * Adapter reads and changes the same fields.
 */
public class DeviceChatActivity extends BaseActivity {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private MediaPlayService.PlayerBinder playerBinder;
    /**
     * Every chat loaded so far, oldest first, including ones the user deleted; paging and polling
     * take their chat ids from its first and last entries.
     */
    private ArrayList<DeviceChatInfo> chatInfos = new ArrayList<>();
    /**
     * chatInfos minus entries marked selected, which is how a delete is kept local; every adapter
     * position indexes this list, not chatInfos.
     */
    private ArrayList<DeviceChatInfo> visibleChatInfos = new ArrayList<>();
    /**
     * Cache key of the clip the player last reported, compared with buildCacheKey in
     * onBindViewHolder; it starts as "" so that comparison works before any broadcast arrives.
     */
    private String playingTag = "";
    private String playingPath = "";
    /**
     * Last player state from the broadcast; a row animates its voice icon only while this is
     * Started and playingTag matches that row.
     */
    private MediaPlayService.MediaPlayerState playerState =
            MediaPlayService.MediaPlayerState.Idle;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Stays null until the bind completes, so playVoice tapped before then only logs and
            // returns.
            playerBinder = (MediaPlayService.PlayerBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            playerBinder = null;
        }
    };
    private BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every player broadcast replaces all three fields and redraws the whole list, because
            // any row may have started or stopped playing.
            playingTag = intent.getStringExtra("INTENT_KEY_MEDIA_PLAYER_TAG");
            playingPath = intent.getStringExtra("INTENT_KEY_MEDIA_PLAYER_PATH");
            playerState = (MediaPlayService.MediaPlayerState) intent.getSerializableExtra(
                    "INTENT_KEY_MEDIA_PLAYER_STATE");
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    };
    /**
     * Created with the activity on the main thread, so PollTask and its request callbacks post to
     * that thread.
     */
    private Handler handler = new Handler();
    private PollTask pollTask = new PollTask();

    /**
     * Must run before refreshSkin and the first load, which use swipeRefreshLayout and the adapter
     * set here.
     */
    private void initViews() {
        initToolbar(AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.DeviceChat));
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With nothing loaded there is no first chat id to page from, so a pull does a
                // full load instead of fetching older chats.
                if (chatInfos == null || chatInfos.isEmpty()) {
                    loadChats();
                } else {
                    loadOlderChats(chatInfos.get(0).getChatId());
                }
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new Adapter());
    }

    /**
     * True when the list cannot scroll further down, including when it is too short to scroll at
     * all.
     */
    private boolean isAtBottom() {
        return !recyclerView.canScrollVertically(1);
    }

    /**
     * Rebuilds visibleChatInfos from chatInfos in the same order; it must run after every change
     * to chatInfos or to a selected flag before notifying the adapter.
     */
    private void filterVisibleChats() {
        visibleChatInfos.clear();
        for (DeviceChatInfo chatInfo : chatInfos) {
            if (!chatInfo.isSelected()) {
                visibleChatInfos.add(chatInfo);
            }
        }
    }

    /**
     * Fetches chats after lastChatId for the poll; unlike the other loaders it never touches the
     * refresh spinner, since polling does not start it.
     */
    private void loadNewerChats(long lastChatId) {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // errorCode is read as a return code where 0 means success. Poll failures are
                // ignored without a dialog so that a failing 9-second poll does not keep popping
                // hints.
                if (productRequest.isFinished() && productRequest.errorCode == 0) {
                    // Read before the list grows, so the view follows new messages only if the
                    // user was already at the bottom and is left alone while reading older ones.
                    boolean isAtBottom = isAtBottom();
                    ArrayList<DeviceChatInfo> infoList = (ArrayList<DeviceChatInfo>)
                            productRequest.extras.get("chat_list");
                    chatInfos.addAll(infoList);
                    // A LinkedHashSet drops entries equal to an earlier one under DeviceChatInfo's
                    // equals and hashCode while keeping order, so a chat returned by two
                    // overlapping polls appears once.
                    chatInfos = new ArrayList<>(new LinkedHashSet<>(chatInfos));
                    filterVisibleChats();
                    recyclerView.getAdapter().notifyDataSetChanged();
                    if (isAtBottom) {
                        scrollToBottom();
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().requestNewerChats(productRequest, lastChatId);
    }

    /**
     * Fetches the page before firstChatId for pull to refresh and keeps the user's place in the
     * list after prepending it.
     */
    private void loadOlderChats(long firstChatId) {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // The spinner is stopped on both success and failure, so a failed pull does not
                // leave it spinning.
                if (productRequest.isFinished()) {
                    swipeRefreshLayout.setRefreshing(false);
                    int returnCode = productRequest.errorCode;
                    if (returnCode == 0) {
                        ArrayList<DeviceChatInfo> infoList = (ArrayList<DeviceChatInfo>)
                                productRequest.extras.get("chat_list");
                        // Inserted at index 0 so chatInfos stays oldest first; after the dedup
                        // that follows, the copy from this older page is kept over any later
                        // duplicate.
                        chatInfos.addAll(0, infoList);
                        chatInfos = new ArrayList<>(new LinkedHashSet<>(chatInfos));
                        int previousCount = visibleChatInfos.size();
                        filterVisibleChats();
                        // offset is how many rows were added above the old top: with 20 visible
                        // rows and 10 new older ones it is 30 - 20 = 10, and scrolling to position
                        // 10 keeps the row that was on top in view.
                        int offset = visibleChatInfos.size() - previousCount;
                        recyclerView.getAdapter().notifyDataSetChanged();
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).
                                scrollToPositionWithOffset(offset, 0);
                    } else {
                        DialogUtils.showHintDialog(DeviceChatActivity.this, returnCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().requestOlderChats(productRequest, firstChatId);
    }

    /**
     * Replaces chatInfos wholesale with the server list; it runs on create, on a pull with nothing
     * loaded, and on each poll tick while the list is empty.
     */
    private void loadChats() {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.isFinished()) {
                    swipeRefreshLayout.setRefreshing(false);
                    int returnCode = productRequest.errorCode;
                    if (returnCode == 0) {
                        boolean isAtBottom = isAtBottom();
                        chatInfos = (ArrayList<DeviceChatInfo>) productRequest.extras.get("chat_list");
                        filterVisibleChats();
                        recyclerView.getAdapter().notifyDataSetChanged();
                        if (isAtBottom) {
                            scrollToBottom();
                        }
                    } else {
                        // Only this load and loadOlderChats show an error dialog; because the poll
                        // calls this method while the list is empty, a failing poll at that point
                        // can show one every tick.
                        DialogUtils.showHintDialog(DeviceChatActivity.this, returnCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().requestChats(productRequest);
    }

    /**
     * Does nothing on an empty list, where itemCount - 1 would be -1.
     */
    private void scrollToBottom() {
        int itemCount = recyclerView.getAdapter().getItemCount();
        if (itemCount != 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // The negative offset asks for the last row to start one view height above the top
            // edge, so the layout manager settles as far down as it can and a tall last bubble
            // shows its end rather than only its top.
            layoutManager.scrollToPositionWithOffset(itemCount - 1, -recyclerView.getHeight());
        }
    }

    /**
     * The receiver is registered before binding, so state broadcasts sent once the service starts
     * are not missed.
     */
    private void bindPlayerService() {
        IntentFilter intentFilter = new IntentFilter("BROADCAST_ACTION_MEDIA_PLAYER");
        LocalBroadcastManager.getInstance(this).
                registerReceiver(playerReceiver, intentFilter);
        Intent bindIntent = new Intent(DeviceChatActivity.this, MediaPlayService.class);
        bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Clears the player through the binder while it is still connected, before the service is
     * unbound; if the bind never completed, that step is skipped.
     */
    private void unbindPlayerService() {
        if (playerBinder != null) {
            playerBinder.clear();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(playerReceiver);
        unbindService(serviceConnection);
    }

    /**
     * Stopping first removes any queued PollTask, so repeated resumes never leave two poll chains
     * running; the first poll runs at once instead of after the interval.
     */
    public void startPolling() {
        stopPolling();
        handler.post(pollTask);
    }

    public void stopPolling() {
        handler.removeCallbacks(pollTask);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        TextView hint = findViewById(R.id.tv_hint);
        ViewStyles.setSolidBackground(hint, "color_cell_1");
        ViewStyles.setTextSizeAndColor(hint, "text_size_section_2", "text_color_section_1");
        ViewStyles.setSwipeRefreshColor(swipeRefreshLayout);
        // Rebinds every row so each ViewHolder reapplies the new skin.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_chat);
        initViews();
        refreshSkin();
        bindPlayerService();
        loadChats();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding here, not in onPause, keeps the service bound and broadcasts arriving while
        // the activity is paused.
        unbindPlayerService();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopPolling();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling is tied to onResume and onPause, so no requests are made while the activity is
        // not visible.
        startPolling();
    }

    // Reschedules itself, then fetches the chats newer than the last loaded one.
    private class PollTask implements Runnable {
        @Override
        public void run() {
            // The next run is queued before loading, so the chain continues whichever branch runs
            // below, and stopPolling can cancel it at any time; the delay is 9001 ms.
            handler.postDelayed(pollTask, 9 * 1000 + 1);
            if (chatInfos.isEmpty()) {
                loadChats();
            } else {
                // Uses the id of the last chat in chatInfos, which may be a deleted one, so hidden
                // chats still set where the poll resumes.
                loadNewerChats(chatInfos.get(chatInfos.size() - 1).getChatId());
            }
        }
    }

    /**
     * Binds visibleChatInfos rows and handles playback, download state and the long-press menus
     * for each row.
     */
    protected class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
        /**
         * Animation frames for the playing indicator; the first frame, ic_voice_right_03, is also
         * the static image a row shows when it is not playing.
         */
        private ArrayList<Integer> voiceIcons = new ArrayList<>();

        public Adapter() {
            voiceIcons.add(AppController.getInstance().getSkinController().getDrawableId("ic_voice_right_03"));
            voiceIcons.add(AppController.getInstance().getSkinController().getDrawableId("ic_voice_right_01"));
            voiceIcons.add(AppController.getInstance().getSkinController().getDrawableId("ic_voice_right_02"));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_device_chat, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Despite its name, this is applied to the answer text: a text starting with a bracketed
         * part gets that part recoloured, and null or empty text becomes an ellipsis.
         */
        private CharSequence buildQuestionText(String question) {
            if (question == null || question.isEmpty()) {
                return getString(R.string.ellipsis);
            }
            CharSequence questionSpannable;
            // The pattern requires the text to begin with '[' and to contain a later ']', with any
            // characters, including line breaks, after it.
            if (!question.matches("^\\[.*\\][\\s\\S]*$")) {
                questionSpannable = question;
            } else {
                questionSpannable = new SpannableString(question);
                int start = question.indexOf('[');
                // indexOf finds the first ']', so for "[a]b]c" end is 2 and only "[a]" (0 to 3,
                // end exclusive) is coloured; start is always 0 because the pattern anchors '[' at
                // the start.
                int end = question.indexOf(']');
                ((SpannableString) questionSpannable).setSpan(
                        new ForegroundColorSpan(AppController.getInstance().getSkinController().getColor("text_color_chat_4")),
                        start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return questionSpannable;
        }

        /**
         * Tag passed to the player and compared with playingTag; including the chat id means two
         * chats sharing one URL still animate separately.
         */
        private String buildCacheKey(DeviceChatInfo info) {
            return "device_chat" + info.getChatId() + info.getRawUrl();
        }

        /**
         * Plays the clip of a chat, downloading and converting it first when no local WAV exists
         * yet.
         */
        private void playVoice(final DeviceChatInfo info) {
            if (TextUtils.isEmpty(info.getRawUrl())) {
                return;
            }
            if (playerBinder == null) {
                DebugLog.info("Adapter", "media player service binder is null");
                return;
            }
            String localPath = info.getLocalPath();
            if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
                // With a cached WAV, playOrStop lets a second tap on the same bubble stop it; the
                // download path below calls play instead.
                playerBinder.playOrStop(localPath, buildCacheKey(info));
            } else {
                // A random name per download keeps concurrent downloads from writing to the same
                // cache files.
                final String cachePrefixPath =
                        getCacheDir() + File.separator + UUID.randomUUID();
                final String cachePath = cachePrefixPath + ".raw";
                final OurRequest productRequest = new OurRequest();
                productRequest.tasks.add(new CancellableTask() {
                    @Override
                    public void execute() {
                        // The callback runs on state changes as well as on completion; the Getting
                        // state is used to show the spinner on that row.
                        if (productRequest.state == OurRequest.ResRequestState.Getting) {
                            info.setState(DeviceChatInfo.State.DownLoading);
                            notifyItemChanged(visibleChatInfos.indexOf(info));
                        } else if (productRequest.isFinished()) {
                            if (productRequest.errorCode == 0) {
                                String pcmPath = cachePrefixPath + ".pcm";
                                String wavPath = AppController.getInstance().getDeviceController().getVoiceDir(DeviceChatActivity.this) +
                                        File.separator + UUID.randomUUID() + ".wav";
                                String deviceId = AppController.getInstance().getDeviceController().getCurrentDeviceId();
                                String deviceType = AppController.getInstance().getDeviceController().getDeviceType(deviceId);
                                String encode = AppController.getInstance().getDeviceController().
                                        getChatAudioEncode(deviceId);
                                // Only the encoding string "speex" selects AudioCodecUtil; every
                                // other value goes through ICOUtil. Both write raw PCM to pcmPath.
                                if (encode.equals("speex")) {
                                    AudioCodecUtil.decodeAudioFile(cachePath, pcmPath);
                                } else {
                                    ICOUtil.decode(cachePath, pcmPath);
                                }
                                WavConverter.pcmToWav(pcmPath, wavPath);
                                // The .raw and .pcm intermediates are deleted once the WAV is
                                // written; only the WAV in the voice dir is kept and remembered as
                                // the local path for later taps.
                                new File(cachePath).delete();
                                new File(pcmPath).delete();
                                info.setLocalPath(wavPath);
                                info.setState(DeviceChatInfo.State.DownSucceed);
                                // Playback starts automatically once the download finishes,
                                // without a second tap.
                                playerBinder.play(wavPath, buildCacheKey(info));
                            } else {
                                info.setState(DeviceChatInfo.State.DownFailed);
                            }
                            notifyItemChanged(visibleChatInfos.indexOf(info));
                        }
                    }
                });
                AppController.getInstance().getDeviceController().downloadFile(productRequest, info, cachePath);
            }
        }

        /**
         * Treats null and empty the same way, both shown as an ellipsis.
         */
        private String textOrEllipsis(String text) {
            return text == null || text.isEmpty() ? getString(R.string.ellipsis) : text;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // Called before the animators are used below, since voiceAnimation and
            // downloadAnimation are only assigned in applySkin.
            holder.updateSkin();
            // Every row shows the current device's name and avatar; with no current device, these
            // views keep whatever a recycled holder showed before.
            DeviceInfo2 deviceInfo = AppController.getInstance().getDeviceController().findCurrentDevice();
            if (deviceInfo != null) {
                holder.deviceNameView.setText(deviceInfo.getBindNickname());
                Glide.with(holder.itemView.getContext()).asBitmap().
                        load(deviceInfo.getDeviceIdForDisplay()).
                        transform(new CircleCrop()).
                        placeholder(R.drawable.common_ic_device_placeholder).
                        into(holder.deviceIcon);
            }
            // The position indexes visibleChatInfos, the filtered list, never chatInfos.
            final DeviceChatInfo info = visibleChatInfos.get(position);
            holder.timeView.setText(info.getTime());
            holder.questionView.setText(textOrEllipsis(info.getRawText()));
            holder.answerView.setText(buildQuestionText(info.getAnswerText()));
            holder.questionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVoice(info);
                }
            });
            // The voice icon appears only for chats with a clip URL, the same test playVoice uses
            // to decide whether a tap does anything.
            if (!TextUtils.isEmpty(info.getRawUrl())) {
                holder.voiceView.setVisibility(View.VISIBLE);
                // The row animates only if its key matches the last broadcast tag and the player
                // is Started; any other state stops the animation and restores the static first
                // frame.
                if (playingTag.equals(buildCacheKey(info)) &&
                        playerState == MediaPlayService.MediaPlayerState.Started) {
                    holder.voiceAnimation.start();
                } else {
                    holder.voiceAnimation.stop();
                    ViewStyles.loadImageInto(holder.itemView.getContext(), holder.voiceView,
                            "ic_voice_right_03");
                }
            } else {
                holder.voiceView.setVisibility(View.GONE);
            }
            // DownLoading shows the spinner; DownFailed swaps in the failure icon; every other
            // state hides the indicator.
            if (info.getState() == DeviceChatInfo.State.DownLoading) {
                holder.downloadAnimation.start();
                holder.downloadStateView.setVisibility(View.VISIBLE);
            } else if (info.getState() == DeviceChatInfo.State.DownFailed) {
                holder.downloadAnimation.stop();
                // The failure icon replaces the spinner's image on this view, so the stop call
                // before it keeps the animator from overwriting it.
                holder.downloadStateView.setImageResource(R.drawable.common_ic_download_voice_fail);
                holder.downloadStateView.setVisibility(View.VISIBLE);
            } else {
                holder.downloadStateView.setVisibility(View.GONE);
                holder.downloadAnimation.stop();
            }
            holder.questionView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ArrayList<ListDialog.NewSimpleAdapter.ItemData> items = new ArrayList<>();
                    items.add(new ListDialog.NewSimpleAdapter.ItemData(
                            v.getContext().getString(R.string.copy),
                            new ListDialog.NewSimpleAdapter.ItemClickListener() {
                                @Override
                                public void onItemClick(Dialog dialog, View v,
                                                        ListDialog.NewSimpleAdapter.ItemData data) {
                                    dialog.dismiss();
                                    ClipboardManager clipboardManager =
                                            (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                    if (clipboardManager != null) {
                                        // Copies the question text as shown, spans and all.
                                        clipboardManager.setText(holder.questionView.getText());
                                        DialogUtils.showMessage(v.getContext(), v.getContext().
                                                getString(R.string.already_copy));
                                    } else {
                                        DialogUtils.showMessage(v.getContext(), v.getContext().
                                                getString(R.string.error_unknown));
                                    }
                                }
                            }));
                    items.add(new ListDialog.NewSimpleAdapter.ItemData(
                            v.getContext().getString(R.string.delete),
                            new ListDialog.NewSimpleAdapter.ItemClickListener() {
                                @Override
                                public void onItemClick(Dialog dialog, View v,
                                                        ListDialog.NewSimpleAdapter.ItemData data) {
                                    dialog.dismiss();
                                    // The row is hidden only when saveChatInfo returns true; the
                                    // chat stays in chatInfos with its selected flag, so
                                    // filterVisibleChats keeps it out of view.
                                    if (AppController.getInstance().getDeviceController().saveChatInfo(info)) {
                                        info.setSelected(true);
                                        filterVisibleChats();
                                        notifyDataSetChanged();
                                    } else {
                                        DialogUtils.showMessage(v.getContext(), v.getContext().
                                                getString(R.string.error_database));
                                    }
                                }
                            }));
                    new ListDialog.Builder(v.getContext()).
                            setLayoutManager(new LinearLayoutManager(v.getContext())).
                            setItemDecoration(new RecyclerViewListDecoration(
                                    v.getContext(), RecyclerView.VERTICAL, false, false)).
                            setAdapter(new ListDialog.NewSimpleAdapter(items)).
                            setCancelable(true).
                            show();
                    return true;
                }
            });
            holder.answerView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ArrayList<ListDialog.NewSimpleAdapter.ItemData> items = new ArrayList<>();
                    items.add(new ListDialog.NewSimpleAdapter.ItemData(
                            v.getContext().getString(R.string.copy),
                            new ListDialog.NewSimpleAdapter.ItemClickListener() {
                                @Override
                                public void onItemClick(Dialog dialog, View v,
                                                        ListDialog.NewSimpleAdapter.ItemData data) {
                                    dialog.dismiss();
                                    ClipboardManager clipboardManager =
                                            (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                    if (clipboardManager != null) {
                                        // toString drops the ForegroundColorSpan from
                                        // buildQuestionText, so the clipboard receives plain text.
                                        clipboardManager.setText(holder.answerView.getText().toString());
                                        DialogUtils.showMessage(v.getContext(), v.getContext().
                                                getString(R.string.already_copy));
                                    } else {
                                        DialogUtils.showMessage(v.getContext(), v.getContext().
                                                getString(R.string.error_unknown));
                                    }
                                }
                            }));
                    items.add(new ListDialog.NewSimpleAdapter.ItemData(
                            v.getContext().getString(R.string.delete),
                            new ListDialog.NewSimpleAdapter.ItemClickListener() {
                                @Override
                                public void onItemClick(Dialog dialog, View v,
                                                        ListDialog.NewSimpleAdapter.ItemData data) {
                                    dialog.dismiss();
                                    // Same delete path as the question bubble; either bubble hides
                                    // the whole row.
                                    if (AppController.getInstance().getDeviceController().saveChatInfo(info)) {
                                        info.setSelected(true);
                                        filterVisibleChats();
                                        notifyDataSetChanged();
                                    } else {
                                        DialogUtils.showMessage(v.getContext(), v.getContext().
                                                getString(R.string.error_database));
                                    }
                                }
                            }));
                    new ListDialog.Builder(v.getContext()).
                            setLayoutManager(new LinearLayoutManager(v.getContext())).
                            setItemDecoration(new RecyclerViewListDecoration(
                                    v.getContext(), RecyclerView.VERTICAL, false, false)).
                            setAdapter(new ListDialog.NewSimpleAdapter(items)).
                            setCancelable(true).
                            show();
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            // Also 0 when the list is empty.
            return visibleChatInfos == null ? 0 : visibleChatInfos.size();
        }

        protected class ViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView timeView;
            private final TextView userNameView;
            private final TextView deviceNameView;
            private final TextView questionView;
            private final TextView answerView;
            private final ImageView userIconDecoration;
            private final ImageView userIcon;
            private final ImageView deviceIconDecoration;
            private final ImageView deviceIcon;
            private final ImageView downloadStateView;
            private final ImageView voiceView;
            private FrameAnimator voiceAnimation;
            private FrameAnimator downloadAnimation;

            public ViewHolder(View itemView) {
                super(itemView);
                timeView = itemView.findViewById(R.id.tv_item_time);
                userNameView = itemView.findViewById(R.id.tv_item_user_name);
                deviceNameView = itemView.findViewById(R.id.tv_item_device_name);
                questionView = itemView.findViewById(R.id.tv_item_question);
                answerView = itemView.findViewById(R.id.tv_item_answer);
                userIconDecoration = itemView.findViewById(R.id.iv_item_user_icon_decoration);
                userIcon = itemView.findViewById(R.id.iv_item_user_icon);
                deviceIconDecoration = itemView.findViewById(R.id.iv_item_device_icon_decoration);
                deviceIcon = itemView.findViewById(R.id.iv_item_device_icon);
                downloadStateView = itemView.findViewById(R.id.iv_item_download_state);
                voiceView = itemView.findViewById(R.id.iv_item_voice);
                // Limits the question bubble to the screen width minus the size_115 dimension,
                // leaving room for the other row content.
                questionView.setMaxWidth(itemView.getContext().getResources().getDisplayMetrics().widthPixels -
                        itemView.getContext().getResources().getDimensionPixelSize(R.dimen.size_115));
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setTextSizeAndColor(timeView, "text_size_chat_2", "text_color_chat_5");
                ViewStyles.loadImageInto(context, userIconDecoration, "ic_icon_decoration");
                ViewStyles.setPressedBackgroundImage(context, questionView,
                        "bg_bubble_right", "bg_bubble_right_selected");
                ViewStyles.setTextSizeAndColor(questionView, "text_size_chat_1", "text_color_chat_1");
                // New animators are built on every skin pass so they use the current skin's
                // drawables; the voice frames come from the adapter's voiceIcons list.
                voiceAnimation = new FrameAnimator(voiceView, voiceIcons, 400, null);
                downloadAnimation = new FrameAnimator(downloadStateView, "voice_download_loading", null);
                ViewStyles.setTextSizeAndColor(userNameView, "text_size_chat_2", "text_color_chat_6");
                ViewStyles.setTextSizeAndColor(deviceNameView, "text_size_chat_2", "text_color_chat_6");
                ViewStyles.setTextSizeAndColor(answerView, "text_size_chat_1", "text_color_chat_1");
                ViewStyles.setPressedBackgroundImage(context, answerView,
                        "bg_bubble_left", "bg_bubble_left_selected");
                ViewStyles.loadImageInto(context, deviceIconDecoration, "ic_icon_decoration");
            }
        }
    }
}
