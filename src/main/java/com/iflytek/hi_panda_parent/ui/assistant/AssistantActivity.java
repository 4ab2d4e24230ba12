/*
 * Runs the voice assistant chat screen: the user types or records a question, the speech manager
 * answers it, and each answer is stored, appended to the chat list and then played either as
 * text-to-speech or as network audio. The chat list, contentList, is the same ArrayList the
 * adapter renders, so adding or removing an item in either place changes what is shown. A bound
 * media service and two local broadcasts report playback state, and that state is kept both in
 * activity fields and in the adapter so rows can animate and the screen can react. A poll every
 * 2000 ms checks whether network music has played past 20 seconds and then offers to continue on a
 * device. Long-press menus and the poll dialog share helpers that push a track to a device, add it
 * to a device play list, or change the user's collection through request objects whose task reacts
 * to each state change.
 */
package com.iflytek.hi_panda_parent.ui.assistant;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.assistant.AssistantContent;
import com.iflytek.hi_panda_parent.controller.assistant.AssistantItem;
import com.iflytek.hi_panda_parent.controller.assistant.AssistantResType;
import com.iflytek.hi_panda_parent.controller.assistant.DialAssistantItem;
import com.iflytek.hi_panda_parent.controller.assistant.TextTtsAssistantItem;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.device.ResourceInfo;
import com.iflytek.hi_panda_parent.controller.speech.SpeechManager;
import com.iflytek.hi_panda_parent.controller.speech.SpeechPlayer;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.framework.app_const.ErrorMessageHelper;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.content.ContentGuideActivity;
import com.iflytek.hi_panda_parent.ui.device.bind.DeviceBindInfoActivity;
import com.iflytek.hi_panda_parent.ui.device.debug.DeviceDebugActivity;
import com.iflytek.hi_panda_parent.ui.device.time.DeviceTimeActivity;
import com.iflytek.hi_panda_parent.ui.setting.SettingDebugActivity;
import com.iflytek.hi_panda_parent.ui.shared.FrameAnimator;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.SimpleGridDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.ui.view.RecordButton;
import com.iflytek.hi_panda_parent.utility.CryptoUtil;
import com.iflytek.hi_panda_parent.utility.DateUtil;
import com.iflytek.hi_panda_parent.utility.DebugLog;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.iflytek.hi_panda_parent.utility.WavConverter;
import com.iflytek.hi_panda_parent.utility.player.MediaPlayService;
import com.obsalin.android.common.request.CancellableTask;

import json.GsonFactory;
import ZallaTix.prefs.PrefsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 语音助手对话页面
 */
public class AssistantActivity extends BaseActivity {

    /**
     * The hint dialog the poll last built; the poll checks it so that a dialog still on screen is
     * not stacked with a new one.
     */
    private ConfirmDialog2 hintDialog;

    /**
     * Created while the activity is being constructed, so the handler posts to that thread's
     * looper, and the poll's UI work runs there.
     */
    private final Handler pollHandler = new Handler();

    /**
     * Self-rescheduling poll that limits in-app listening to network audio. Example: at 22000 ms
     * into a track whose tag parses to a TextAndNetAudio item, the hint is shown if none is
     * showing, and playback is cleared. At 15000 ms nothing happens and the check runs again 2000
     * ms later.
     */
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // The binder is null until the service connects and again after it disconnects, so the
            // poll does nothing in those periods but keeps running.
            if (mediaPlayBinder != null) {
                int curTime = mediaPlayBinder.getPosition();
                // 如果是网络音乐并且播放大于20秒
                if (isNetAudioCurrent() && curTime > 20000) {
                    // A dialog that is still showing is left alone, so repeated ticks past the
                    // limit do not open more dialogs.
                    if (hintDialog == null || !hintDialog.isShowing()) {
                        ConfirmDialog2.ConfirmDialogBuilder builder = new ConfirmDialog2.ConfirmDialogBuilder(AssistantActivity.this)
                                .setTitle(R.string.hint)
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                        // An empty current device id means no device is bound, so the dialog
                        // offers to bind one instead of pushing the track.
                        if (TextUtils.isEmpty(AppController.getInstance().getDeviceController().getCurrentDeviceId())) {
                            builder.setMessage(R.string.bind_device_and_listen)
                                    .setPositiveButton(R.string.add_device, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(AssistantActivity.this, DeviceBindInfoActivity.class);
                                            startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    });
                        } else {
                            // With music push enabled the dialog offers to push the track.
                            // Otherwise it only links to a guide for playing content on the
                            // device.
                            if (AppController.getInstance().getDeviceController().isMusicPushEnabled()) {
                                // Built now, while mediaPlayerTag and mediaPlayerPath still
                                // describe the current track, so the push menu opened later gets
                                // this track's name, url and id.
                                final ResourceInfo resource = buildCurrentResource();
                                // 推送  单击播放
                                builder.setMessage(R.string.push_to_device_and_listen)
                                        .setPositiveButton(R.string.push, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                showItemMenu(resource);
                                            }
                                        });
                            } else {
                                builder.setMessage(R.string.use_device_and_listen)
                                        .setPositiveButton(R.string.device_play_guide, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                Intent intent = new Intent(AssistantActivity.this, ContentGuideActivity.class);
                                                startActivity(intent);
                                            }
                                        });
                            }
                        }

                        hintDialog = builder.create();
                        hintDialog.show();
                    }
                    // Runs on every tick past the limit, whether or not a new dialog was built, so
                    // network audio does not keep playing in the app beyond the limit.
                    mediaPlayBinder.clear();
                }
            }

            // The next tick is scheduled unconditionally at the end. The chain stops only when
            // stopPolling removes the callback.
            pollHandler.postDelayed(pollRunnable, 2000);
        }
    };

    /**
     * Returns true only when the text exactly matches one of four fixed strings and a debug screen
     * was started. Null or any other text returns false, and the caller then treats the text as a
     * normal question.
     */
    private boolean handleDebugCommand(String command) {
        if (command == null) {
            return false;
        }

        switch (command) {
            case "$1248100760&":  // show bind device list
                Intent bindDeviceIntent = new Intent(this, DeviceDebugActivity.class);
                // Both device-debug commands open the same screen and differ only in this boolean
                // extra: false here, true for the other command.
                bindDeviceIntent.putExtra("INTENT_KEY_DEVICE_DEBUG_ALL_DEVICE",
                        false);

                startActivity(bindDeviceIntent);
                return true;

            case "$3954728510&":  // open setting debug activity
                startActivity(new Intent(this, SettingDebugActivity.class));
                return true;

            case "$9732674044&":  // show all device list
                Intent allDeviceIntent = new Intent(this, DeviceDebugActivity.class);
                allDeviceIntent.putExtra("INTENT_KEY_DEVICE_DEBUG_ALL_DEVICE",
                        true);

                startActivity(allDeviceIntent);
                return true;

            case "$5312387230&":  // open device time activity
                startActivity(new Intent(this, DeviceTimeActivity.class));
                return true;

            default:
                return false;
        }
    }

    /**
     * Cleared right after each refresh in initView, because history is loaded synchronously and
     * the spinner need not wait.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView contentRecyclerView;
    /**
     * Shared with AssistantAdapter, which keeps this same ArrayList. Every add, insert or remove
     * here, or in the adapter, changes both, and each change is followed by a notify call.
     */
    private ArrayList<AssistantItem> contentList = new ArrayList<>();

    /**
     * Set and cleared only by mediaServiceConnection. It stays null until bindService connects, so
     * each use is null-checked.
     */
    private MediaPlayService.PlayerBinder mediaPlayBinder;

    /**
     * Passes the binder on to the adapter so its row click handlers can drive playback. This
     * relies on the adapter being set in initView before registerReceivers binds the service.
     */
    private ServiceConnection mediaServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mediaPlayBinder = (MediaPlayService.PlayerBinder) service;
            // The cast assumes the content list's adapter is an AssistantAdapter, which initView
            // sets.
            AssistantAdapter adapter = (AssistantAdapter) contentRecyclerView.getAdapter();
            adapter.setMediaService(mediaPlayBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // A lost service leaves both the activity and the adapter with a null binder, so
            // clicks only log and the poll becomes a no-op.
            mediaPlayBinder = null;
            AssistantAdapter adapter = (AssistantAdapter) contentRecyclerView.getAdapter();
            adapter.setMediaService(mediaPlayBinder);
        }
    };

    /**
     * Last tag and path reported by the media player broadcast. The net-audio tag is the JSON of a
     * DialAssistantItem, which isNetAudioCurrent and buildCurrentResource parse back. Both start
     * empty, and parsing an empty tag takes their fallback paths.
     */
    private String mediaPlayerTag = "";
    private String mediaPlayerPath = "";

    /**
     * Receives the two local broadcasts registered in registerReceivers and passes the reported
     * state to the adapter, which redraws every row to update the play, pause and voice
     * animations.
     */
    private BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Switching on a String throws on null. The filter only admits the two named actions,
            // so a null action does not reach this switch.
            switch (action) {
                case "BROADCAST_ACTION_MEDIA_PLAYER":
                    AssistantAdapter adapter = (AssistantAdapter) contentRecyclerView.getAdapter();
                    // Also kept on the activity, because the poll and buildCurrentResource read
                    // the current track from these fields and not from the adapter.
                    mediaPlayerTag = intent.getStringExtra("INTENT_KEY_MEDIA_PLAYER_TAG");
                    mediaPlayerPath = intent.getStringExtra("INTENT_KEY_MEDIA_PLAYER_PATH");
                    MediaPlayService.MediaPlayerState playerState =
                            (MediaPlayService.MediaPlayerState) intent.getSerializableExtra("INTENT_KEY_MEDIA_PLAYER_STATE");

                    adapter.setPlayState(mediaPlayerTag, mediaPlayerPath, playerState);
                    break;

                case "BROADCAST_ACTION_SPEECH_PLAYER":
                    AssistantAdapter assistantAdapter = (AssistantAdapter) contentRecyclerView.getAdapter();
                    String speechTag = intent.getStringExtra("INTENT_KEY_SPEECH_PLAYER_TAG");
                    SpeechPlayer.PlayerState speechState =
                            (SpeechPlayer.PlayerState) intent.getSerializableExtra("INTENT_KEY_SPEECH_PLAYER_STATE");

                    assistantAdapter.setSpeechState(speechTag, speechState);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The JSON of an item is the tag used for network audio. togglePlayPause is given this tag,
     * and rows compare playingTag with it, so any field change on the item makes the two stop
     * matching.
     */
    final String toJsonString(DialAssistantItem assistantItem) {
        return new GsonFactory().create().toJson(assistantItem);
    }

    /**
     * Rebuilds the current network track from the last media broadcast. The url comes from
     * mediaPlayerPath, while the name, source and id come from parsing mediaPlayerTag as a
     * DialAssistantItem.
     */
    private ResourceInfo buildCurrentResource() {
        ResourceInfo resource = new ResourceInfo();
        resource.setUrl(mediaPlayerPath);
        try {
            // A tag that is not item JSON, such as the id-plus-path tag of a local recording,
            // makes parsing fail. The catch then leaves the name empty.
            DialAssistantItem item = new GsonFactory().create().fromJson(mediaPlayerTag, DialAssistantItem.class);
            resource.setName(item.getText());
            resource.setResSource(item.getSource());
            resource.setResId(item.getResId());
        } catch (Exception e) {
            resource.setName("");
            DebugLog.info("Assistant", "Get net music name error.");
        }

        // With no resource id, the id is a hash of name plus url, the same fallback
        // PlayItemLongPressListener uses, so a track with the same name and url gets the same id
        // whether it comes from the poll or a long press.
        if (TextUtils.isEmpty(resource.getResId())) {
            resource.setResId(CryptoUtil.hashString(resource.getName() + resource.getUrl()));
        }

        return resource;
    }

    /**
     * Fills the four-column suggestion grid from the tip configuration. It needs guideRecyclerView
     * and its adapter, so it runs after initView.
     */
    private void loadGuideItems() {
        ArrayList<AssistantContent> assistantContents = AppController.getInstance().getDeviceController().loadTipConfig();
        AssistantGuideAdapter adapter = (AssistantGuideAdapter) guideRecyclerView.getAdapter();
        adapter.setItems(assistantContents);
        adapter.notifyDataSetChanged();
    }

    /**
     * Delegates synthesizer setup to the speech manager before anything on this screen plays TTS.
     */
    private void initSynthesizer() {
        AppController.getInstance().getSpeechManager().configureSynthesizer();
    }

    /**
     * Looks up views and wires every listener. It must run first in onCreate, because later steps
     * and the service connection use the views and adapters it creates.
     */
    private void initView() {

        initToolbar(AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabAssistant));
        guideRecyclerView = (RecyclerView) findViewById(R.id.rv_guide);
        contentRecyclerView = (RecyclerView) findViewById(R.id.rv_content);
        guideToggleIcon = (ImageView) findViewById(R.id.iv_toolbar_guide);
        toolbarDivider = (ImageView) findViewById(R.id.iv_toolbar_divider);
        wifiGuideLayout = (LinearLayout) findViewById(R.id.ll_wifi_guide);
        inputSwitchIcon = (ImageView) findViewById(R.id.iv_change);
        inputEditText = (EditText) findViewById(R.id.et_message);
        recordButton = (RecordButton) findViewById(R.id.btn_record);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        // Pull to refresh prepends up to 15 older items. The spinner is stopped right away because
        // loadOlderHistory has finished by the time it returns.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOlderHistory();
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // The icon's selected state tracks whether the wifi guide panel is shown. A selected icon
        // slides the panel out, an unselected one slides it in, and the state is then flipped to
        // match.
        guideToggleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guideToggleIcon.isSelected()) {
                    // The visibility checks stop the animation from replaying when the panel is
                    // already in the target state.
                    if (wifiGuideLayout.getVisibility() != View.INVISIBLE) {
                        wifiGuideLayout.startAnimation(AnimationUtils.loadAnimation(AssistantActivity.this, R.anim.top_out));
                        wifiGuideLayout.setVisibility(View.INVISIBLE);
                        toolbarDivider.setVisibility(View.VISIBLE);
                    }

                    contentRecyclerView.setOnClickListener(null);
                } else {
                    if (wifiGuideLayout.getVisibility() != View.VISIBLE) {
                        wifiGuideLayout.startAnimation(AnimationUtils.loadAnimation(AssistantActivity.this, R.anim.top_in));
                        wifiGuideLayout.setVisibility(View.VISIBLE);
                        toolbarDivider.setVisibility(View.INVISIBLE);
                    }
                }
                guideToggleIcon.setSelected(!guideToggleIcon.isSelected());
            }
        });

        guideRecyclerView.setHasFixedSize(true);
        // Suggestions are laid out in 4 columns, and the decoration gets the same count and the
        // size_15 spacing.
        guideRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        guideRecyclerView.addItemDecoration(new SimpleGridDecoration(4,
                getResources().getDimensionPixelSize(R.dimen.size_15),
                false));
        guideRecyclerView.setAdapter(new AssistantGuideAdapter(this));

        contentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets contentList itself, not a copy, so later list changes here only need a
        // notify call.
        contentRecyclerView.setAdapter(new AssistantAdapter(contentList));

        // Switches between typing and recording. If the icon was selected before the click, the
        // text box is hidden and the keyboard closed. Otherwise the box is shown, focused and the
        // keyboard opened.
        inputSwitchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean oldSelected = inputSwitchIcon.isSelected();
                inputSwitchIcon.setSelected(!oldSelected);

                if (oldSelected) {
                    inputEditText.setVisibility(View.GONE);
                    recordButton.setVisibility(View.VISIBLE);
                    InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // getSystemService may return null, so the keyboard calls are guarded.
                    if (manager != null) {
                        manager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
                    }
                } else {
                    recordButton.setVisibility(View.GONE);
                    inputEditText.setVisibility(View.VISIBLE);
                    inputEditText.requestFocus();
                    InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (manager != null) {
                        manager.showSoftInput(inputEditText, 0);
                    }
                }
            }
        });

        // Sends the trimmed text on the send action or on IME_NULL, which is what a hardware Enter
        // key reports. The listener always returns true, so the editor never handles the action
        // itself, even for empty text.
        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        actionId == EditorInfo.IME_NULL) {
                    String question = inputEditText.getText().toString().trim();
                    if (!TextUtils.isEmpty(question)) {
                        // The box is cleared before the debug check, so a debug string is removed
                        // from the box too and never reaches sendTextQuestion.
                        inputEditText.setText("");
                        inputEditText.setSelection(0);
                        if (handleDebugCommand(question)) {
                            return true;
                        }
                        // 发送文本信息
                        sendTextQuestion(question);
                    }
                }
                return true;
            }
        });


        recordButton.setOnRecordCompleteListener(new RecordButton.RecordListener() {
            @Override
            public void onRecordComplete(float time, File audio) {
                // Each recording becomes a new .wav in the assistant record directory, named by a
                // random UUID so files never collide. The raw recording is deleted once converted,
                // and the wav path is what gets sent and stored.
                String path = AppController.getInstance().getAssistantController().getRecordDir(AssistantActivity.this).getPath() + File.separator +
                        UUID.randomUUID().toString() + ".wav";
                WavConverter.pcmToWav(audio.getPath(), path);
                audio.delete();
                sendAudioRecord(path);
            }
        });

        final View content = findViewById(android.R.id.content);
        // A shrinking content height, as when the soft keyboard opens, scrolls the chat to its
        // last message. lastHeight starts at 0, so the first layout pass never scrolls.
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int lastHeight;

            @Override
            public void onGlobalLayout() {
                int currentHeight = content.getHeight();
                if (lastHeight > currentHeight) {
                    scrollToBottom();
                }
                lastHeight = currentHeight;
            }
        });
    }

    /**
     * True only when the last media tag parses as a DialAssistantItem whose answer type is
     * TextAndNetAudio. Any parse failure, including a local-recording tag, returns false.
     */
    private boolean isNetAudioCurrent() {
        try {
            DialAssistantItem item = new GsonFactory().create().fromJson(mediaPlayerTag, DialAssistantItem.class);
            return item.getAnswerType() == AssistantResType.TextAndNetAudio;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Only TextAndTTS answers are spoken. The tag id plus text is the same key the adapter
     * compares with speechTag to animate the speaking row.
     */
    private void playTtsAnswer(DialAssistantItem assistantItem) {
        if (assistantItem.getAnswerType() == AssistantResType.TextAndTTS) {
            AppController.getInstance().getSpeechManager().playAudio(assistantItem.getText(), assistantItem.getId() + assistantItem.getText());
        }
    }

    /**
     * Applies skin resources to the screen's views, then notifies both adapters so every visible
     * row rebinds and re-skins through its holder's updateSkin.
     */
    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");

        ViewStyles.setSelectedStateBackground(
                this,
                guideToggleIcon,
                "ic_chat_guide",
                "ic_chat_guide_up");

        ViewStyles.setSolidBackground(wifiGuideLayout, "color_top_bar_1");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_1), "color_line_1");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_2), "color_line_1");

        // bottom
        ViewStyles.setSolidBackground(findViewById(R.id.ll_bottom), "color_bottom_bar_1");
        ViewStyles.setSelectedStateBackground(
                this,
                inputSwitchIcon,
                "ic_keyboard",
                "ic_record");

        ViewStyles.setTextStyle(
                inputEditText,
                "text_size_input_1",
                "text_color_input_2",
                "text_color_input_1",
                "color_input_1",
                "radius_input_1",
                "color_line_4");

        ViewStyles.setTextStyleAndBackground(
                this,
                recordButton,
                "text_size_button_1",
                "text_color_button_3",
                "ic_btn_bg_corner2_5");

        // SwipeRefreshLayout
        ViewStyles.setSwipeRefreshColor(swipeRefreshLayout);

        contentRecyclerView.getAdapter().notifyDataSetChanged();
        guideRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Order matters: views and adapters first, then skin and first-use state, then history, and
     * only then the receivers and service, whose callbacks use the adapter. Polling and the
     * one-time AI hint come last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assistant);
        initView();
        loadGuideItems();
        refreshSkin();
        init();
        initSynthesizer();
        loadHistory();
        registerReceivers();
        startPolling();
        showAiServiceHint();
    }

    /**
     * A stored last-use time of 0 counts as first use. A fixed welcome answer is stored, and the
     * guide panel starts open with the toggle selected, matching the selected-means-shown rule of
     * the toggle listener.
     */
    private void init() {
        long lastUse = AppController.getInstance().getSettingController().getAssistantUseTime();
        // Runs before loadHistory in onCreate, so anything written to the assistant store here is
        // already there when the latest items are loaded.
        if (lastUse == 0) {
            AppController.getInstance().getAssistantController().addAnswerText("我是全宇宙最厉害最聪明的语音助手");

            wifiGuideLayout.setVisibility(View.VISIBLE);
            toolbarDivider.setVisibility(View.INVISIBLE);
            guideToggleIcon.setSelected(true);
        }
    }

    /**
     * Renders the chat as rows with a question bubble on the right and an answer on the left. It
     * keeps the latest media and speech states so each bind can decide which voice icon to animate
     * and which play icon to show.
     */
    class AssistantAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * DialAssistantItem maps to TEXT for TextAndTTS answers and to AUDIO for any other answer
         * type. TextTtsAssistantItem maps to NOTICE, and any other item maps to TTS.
         */
        private static final int VIEW_TYPE_TEXT = 0;
        private static final int VIEW_TYPE_AUDIO = 1;
        private static final int VIEW_TYPE_TTS = 2;
        private static final int VIEW_TYPE_NOTICE = 3;

        /**
         * The activity's contentList. Removals here also remove from the activity's list.
         */
        ArrayList<AssistantItem> items;
        MediaPlayService.PlayerBinder mediaService;
        /**
         * Tag of the media track last reported. A local recording's tag is id plus subtitle, a
         * network track's tag is the item's JSON. playerState is the state reported with it.
         */
        String playingTag;
        private String playingPath;
        MediaPlayService.MediaPlayerState playerState;
        /**
         * Tag of the TTS utterance last reported, built as id plus text, with its state.
         */
        private String speechTag;
        private SpeechPlayer.PlayerState speechState;
        /**
         * The two frame lists for the voice animations. The stopped image, ic_voice_*_03, is the
         * first frame in each list.
         */
        private ArrayList<Integer> rightVoiceIcons;
        private ArrayList<Integer> leftVoiceIcons;

        private void setMediaService(MediaPlayService.PlayerBinder mediaService) {
            this.mediaService = mediaService;
        }

        /**
         * Any state change redraws the whole list, because the row that was playing and the row
         * that now plays both need new icons.
         */
        private void setPlayState(String tag, String path, MediaPlayService.MediaPlayerState state) {
            this.playingTag = tag;
            this.playingPath = path;
            this.playerState = state;
            this.notifyDataSetChanged();
        }

        private void setSpeechState(String tag, SpeechPlayer.PlayerState state) {
            this.speechTag = tag;
            this.speechState = state;
            this.notifyDataSetChanged();
        }

        /**
         * Tags start empty and states start Idle, so no row animates before the first broadcast.
         * The drawable ids are resolved once through the skin manager.
         */
        private AssistantAdapter(ArrayList<AssistantItem> items) {
            this.items = items;
            this.playingTag = "";
            this.playingPath = "";
            this.playerState = MediaPlayService.MediaPlayerState.Idle;
            this.speechTag = "";
            this.speechState = SpeechPlayer.PlayerState.Idle;

            this.rightVoiceIcons = new ArrayList<>();
            this.rightVoiceIcons.add(AppController.getInstance().getSkinManager().getDrawableId("ic_voice_right_03"));
            this.rightVoiceIcons.add(AppController.getInstance().getSkinManager().getDrawableId("ic_voice_right_01"));
            this.rightVoiceIcons.add(AppController.getInstance().getSkinManager().getDrawableId("ic_voice_right_02"));

            this.leftVoiceIcons = new ArrayList<>();
            this.leftVoiceIcons.add(AppController.getInstance().getSkinManager().getDrawableId("ic_voice_left_03"));
            this.leftVoiceIcons.add(AppController.getInstance().getSkinManager().getDrawableId("ic_voice_left_01"));
            this.leftVoiceIcons.add(AppController.getInstance().getSkinManager().getDrawableId("ic_voice_left_02"));
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            AssistantItem item = items.get(position);
            if (item instanceof DialAssistantItem) {
                return ((DialAssistantItem) item).getAnswerType() == AssistantResType.TextAndTTS ? VIEW_TYPE_TEXT : VIEW_TYPE_AUDIO;
            } else if (item instanceof TextTtsAssistantItem) {
                return VIEW_TYPE_NOTICE;
            }
            return VIEW_TYPE_TTS;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final Context context = holder.itemView.getContext();
            if (holder instanceof TextViewHolder) {
                final TextViewHolder viewHolder = (TextViewHolder) holder;
                viewHolder.updateSkin();

                final DialAssistantItem item = (DialAssistantItem) items.get(position);

                // The item time is shown as a full date and time.
                viewHolder.timeView.setText(DateUtil.format(item.getTime(), "yyyy-MM-dd HH:mm:ss"));

                Glide.with(context)
                        .asBitmap()
                        .load(AppController.getInstance().getUserController().getUserInfo().getAvatarUrl())
                        .transform(new CircleCrop())
                        .placeholder(R.drawable.common_ic_headimage_placeholder)
                        .into(viewHolder.userIconView);

                viewHolder.questionView.setText(item.getTitle());
                viewHolder.answerView.setText(item.getText());

                // Reset before the local-audio check, so a recycled holder does not keep a
                // previous item's voice icon or tap-to-play listener.
                viewHolder.voiceIconView.setVisibility(View.GONE);
                viewHolder.questionView.setOnClickListener(null);
                if (item.getResType() == AssistantResType.TextAndLocalAudio) {
                    String audioPath = item.getSubtitle();
                    // The voice icon and playback are offered only when the recording path in the
                    // subtitle is non-empty and the file still exists on disk.
                    if (!TextUtils.isEmpty(audioPath) && new File(audioPath).exists()) {
                        // 本地录音
                        viewHolder.voiceIconView.setVisibility(View.VISIBLE);
                        viewHolder.questionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mediaService == null) {
                                    DebugLog.info("AssistantContentAdapter", "media player service binder is null");
                                    // service may have not been started
                                } else {
                                    // Tapping the question toggles the recording, using id plus
                                    // subtitle as the tag, so only this row matches the next media
                                    // broadcast.
                                    mediaService.playOrStop(item.getSubtitle(), item.getId() + item.getSubtitle());
                                }
                            }
                        });
                        // The right-hand voice icon animates only when this row's recording is the
                        // reported track and its state is Started. Otherwise the animator stops
                        // and the first frame is restored.
                        if (playingTag.equals(item.getId() + item.getSubtitle()) &&
                                playerState == MediaPlayService.MediaPlayerState.Started) {
                            viewHolder.voiceAnimator.start();
                        } else {
                            viewHolder.voiceAnimator.stop();
                            ViewStyles.loadImageInto(context, viewHolder.voiceIconView, "ic_voice_right_03");
                        }
                    }
                }

                // Tapping the answer speaks it again through playTtsAnswer, which ignores answers
                // that are not TextAndTTS.
                viewHolder.answerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playTtsAnswer(item);
                    }
                });
                // One long-press handler serves both bubbles. It deletes the item from the store
                // first, and only on success does it stop this item's recording or speech and
                // remove the row. A failed delete only shows a database error.
                View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        DialogUtils.showListDialog(context, new DialogUtils.DialogCallback() {
                            @Override
                            public void onDialogReady(Dialog dialog) {
                                dialog.dismiss();

                                if (AppController.getInstance().getAssistantController().deleteItem(item.getId())) {
                                    // Playback is stopped only if it belongs to the deleted item:
                                    // recording tag id plus subtitle, speech tag id plus text,
                                    // each also requiring the Started state.
                                    if (playingTag.equals(item.getId() + item.getSubtitle())
                                            && playerState == MediaPlayService.MediaPlayerState.Started
                                            && mediaService != null) {
                                        mediaService.clear();
                                    }
                                    if (speechTag.equals(item.getId() + item.getText())
                                            && speechState == SpeechPlayer.PlayerState.Started) {
                                        AppController.getInstance().getSpeechManager().stopAudio();
                                    }
                                    // The current adapter position is used, not the bound one,
                                    // because earlier removals can shift rows. NO_POSITION means
                                    // the holder is no longer in the list.
                                    if (viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                                        items.remove(viewHolder.getAdapterPosition());
                                        notifyDataSetChanged();
                                    }

                                } else {
                                    DialogUtils.showMessage(context, context.getString(R.string.error_database));
                                }
                            }
                        });
                        return true;
                    }
                };
                viewHolder.questionView.setOnLongClickListener(longClickListener);
                viewHolder.answerView.setOnLongClickListener(longClickListener);

                // The left-hand answer icon animates only while this item's speech tag is reported
                // as Started.
                if (speechTag.equals(item.getId() + item.getText()) &&
                        speechState == SpeechPlayer.PlayerState.Started) {
                    viewHolder.answerVoiceAnimator.start();
                } else {
                    viewHolder.answerVoiceAnimator.stop();
                    ViewStyles.loadImageInto(context, viewHolder.answerVoiceIconView, "ic_voice_left_03");
                }

            } else if (holder instanceof AudioViewHolder) {
                final AudioViewHolder viewHolder = (AudioViewHolder) holder;
                viewHolder.updateSkin();

                final DialAssistantItem item = (DialAssistantItem) items.get(position);

                viewHolder.timeView.setText(DateUtil.format(item.getTime(), "yyyy-MM-dd HH:mm:ss"));

                Glide.with(context)
                        .asBitmap()
                        .load(AppController.getInstance().getUserController().getUserInfo().getAvatarUrl())
                        .transform(new CircleCrop())
                        .placeholder(R.drawable.common_ic_headimage_placeholder)
                        .into(viewHolder.userIconView);

                viewHolder.questionView.setText(item.getTitle());

                // Same reset and local-recording handling as the text row, for the question bubble
                // of a music answer.
                viewHolder.voiceIconView.setVisibility(View.GONE);
                viewHolder.questionView.setOnClickListener(null);
                // 本地录音
                if (item.getResType() == AssistantResType.TextAndLocalAudio) {
                    String audioPath = item.getSubtitle();
                    if (!TextUtils.isEmpty(audioPath) && new File(audioPath).exists()) {
                        viewHolder.voiceIconView.setVisibility(View.VISIBLE);
                        viewHolder.questionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mediaService == null) {
                                    DebugLog.info("AssistantContentAdapter", "media player service binder is null");
                                    // service may have not been started
                                } else {
                                    mediaService.playOrStop(item.getSubtitle(), item.getId() + item.getSubtitle());
                                }
                            }
                        });
                        if (playingTag.equals(item.getId() + item.getSubtitle()) && playerState == MediaPlayService.MediaPlayerState.Started) {
                            viewHolder.voiceAnimator.start();
                        } else {
                            viewHolder.voiceAnimator.stop();
                            ViewStyles.loadImageInto(context, viewHolder.voiceIconView, "ic_voice_right_03");
                        }
                    }
                }

                viewHolder.musicNameView.setText(item.getText());
                // An empty author hides the author line instead of showing an empty label.
                if (TextUtils.isEmpty(item.getAuthor())) {
                    viewHolder.musicAuthorView.setVisibility(View.GONE);
                } else {
                    viewHolder.musicAuthorView.setVisibility(View.VISIBLE);
                    viewHolder.musicAuthorView.setText(String.format(context.getString(R.string.author_is), item.getAuthor()));
                }

                // A network track's tag is the item's JSON. Pause shows only while that tag is
                // Started. Every other state, including Preparing, shows play.
                if (playingTag.equals(toJsonString(item)) && playerState == MediaPlayService.MediaPlayerState.Started) {
                    ViewStyles.loadImageInto(context, viewHolder.playPauseIconView, "ic_pause");
                } else {
                    ViewStyles.loadImageInto(context, viewHolder.playPauseIconView, "ic_play");
                }

                // The loading spinner rotates with a linear interpolator while this track is
                // Preparing. Otherwise the animation is cleared and the view hidden, so a recycled
                // row does not keep spinning.
                if (playingTag.equals(toJsonString(item)) && playerState == MediaPlayService.MediaPlayerState.Preparing) {
                    Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.image_rotate);
                    operatingAnim.setInterpolator(new LinearInterpolator());
                    viewHolder.preparingIconView.setVisibility(View.VISIBLE);
                    viewHolder.preparingIconView.startAnimation(operatingAnim);
                } else {
                    viewHolder.preparingIconView.clearAnimation();
                    viewHolder.preparingIconView.setVisibility(View.GONE);
                }

                // Tapping the answer toggles network playback of the item url under its JSON tag.
                // With no binder yet, the tap is only logged.
                viewHolder.answerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mediaService == null) {
                            DebugLog.info("AssistantContentAdapter", "media player service binder is null");
                            // service may have not been started
                        } else {
                            mediaService.togglePlayPause(item.getUrl(), toJsonString(item));
                        }
                    }
                });

                // A new listener per bind captures this item and holder, so the menu always acts
                // on the row as last bound.
                PlayItemLongPressListener longClickListener = new PlayItemLongPressListener(
                        context, item, viewHolder);

                viewHolder.questionView.setOnLongClickListener(longClickListener);
                viewHolder.answerLayout.setOnLongClickListener(longClickListener);

            } else if (holder instanceof TtsViewHolder) {
                // 文本tts消息
                final TtsViewHolder viewHolder = (TtsViewHolder) holder;
                viewHolder.updateSkin();
                // The TtsViewHolder branch expects a TextTtsAssistantItem at this position.
                final TextTtsAssistantItem assistantItem = (TextTtsAssistantItem) items.get(position);

                viewHolder.timeView.setText(DateUtil.format(assistantItem.getTime(), "yyyy-MM-dd HH:mm:ss"));
                viewHolder.answerView.setText(assistantItem.getText());
                // Tapping speaks the text with tag id plus text, the same key this row compares
                // with speechTag.
                viewHolder.answerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppController.getInstance().getSpeechManager().playAudio(assistantItem.getText(), assistantItem.getId() + assistantItem.getText());
                    }
                });
                View.OnLongClickListener clickListener = new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        DialogUtils.showListDialog(context, new DialogUtils.DialogCallback() {
                            @Override
                            public void onDialogReady(Dialog dialog) {
                                dialog.dismiss();

                                // Deletion follows the same order as for text rows: remove from
                                // the store, stop this item's speech if it is playing, then remove
                                // the row at its current position.
                                if (AppController.getInstance().getAssistantController().deleteItem(assistantItem.getId())) {
                                    if (speechTag.equals(assistantItem.getId() + assistantItem.getText()) &&
                                            speechState == SpeechPlayer.PlayerState.Started) {
                                        AppController.getInstance().getSpeechManager().stopAudio();
                                    }
                                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                                        items.remove(holder.getAdapterPosition());
                                        notifyDataSetChanged();
                                    }

                                } else {
                                    DialogUtils.showMessage(context, context.getString(R.string.error_database));
                                }
                            }
                        });
                        return true;
                    }
                };
                viewHolder.answerView.setOnLongClickListener(clickListener);

                // Animates the answer voice icon while this item's speech is Started. Otherwise
                // the first left frame is restored.
                if (speechTag.equals(assistantItem.getId() + assistantItem.getText()) &&
                        speechState == SpeechPlayer.PlayerState.Started) {
                    viewHolder.voiceAnimator.start();
                } else {
                    viewHolder.voiceAnimator.stop();
                    ViewStyles.loadImageInto(context, viewHolder.answerVoiceIconView, "ic_voice_left_03");
                }
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            if (payloads != null) {
                for (Object payload : payloads) {
                    if (payload instanceof Integer && ((Integer) payload == 2)) {
                        if (holder instanceof TextViewHolder) {
                            // 开始tts播放
                            TextViewHolder viewHolder = (TextViewHolder) holder;
                            viewHolder.answerView.performClick();
                        }
                    }
                }
            }
            this.onBindViewHolder(holder, position);
        }

        /**
         * Builds the long-press menu for a music answer each time it is shown, so device and
         * collection options reflect the state at press time.
         */
        private class PlayItemLongPressListener implements View.OnLongClickListener {

            final Context context;
            final DialAssistantItem item;
            final RecyclerView.ViewHolder holder;

            PlayItemLongPressListener(Context context, DialAssistantItem item, RecyclerView.ViewHolder holder) {
                this.context = context;
                this.item = item;
                this.holder = holder;
            }

            @Override
            public boolean onLongClick(View v) {
                // The item's text is used as the resource name, and the same empty-id fallback as
                // buildCurrentResource hashes name plus url.
                final ResourceInfo resource = new ResourceInfo(item.getText(),
                        item.getUrl(),
                        item.getSource(),
                        item.getResId());

                if (TextUtils.isEmpty(resource.getResId())) {
                    resource.setResId(CryptoUtil.hashString(resource.getName() + resource.getUrl()));
                }

                ArrayList<ListDialog.SimpleAdapter.ItemData> dataList = new ArrayList<>();

                // Device play options are shown only when a current device is found and music push
                // is enabled.
                if (AppController.getInstance().getDeviceController().findCurrentDevice() != null) {
                    if (AppController.getInstance().getDeviceController().isMusicPushEnabled()) {
                        dataList.add(new ListDialog.SimpleAdapter.ItemData(context.getString(R.string.device_play), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                playOnDevice(resource);
                            }
                        }));

                        dataList.add(new ListDialog.SimpleAdapter.ItemData(context.getString(R.string.add_to_device_play_list), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addToDevicePlayList(resource);
                            }
                        }));
                    }
                }
                // Collection options also require a current device. The menu offers add or remove
                // depending on whether the resource is already collected.
                if (AppController.getInstance().getDeviceController().findCurrentDevice() != null) {
                    if (!AppController.getInstance().getUserController().isCollected(resource)) {
                        // 加入收藏
                        dataList.add(new ListDialog.SimpleAdapter.ItemData(String.format(context.getString(R.string.add_to_user_collection),
                                AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.UserCollection)), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addToCollection(resource);
                            }
                        }));
                    } else {
                        dataList.add(new ListDialog.SimpleAdapter.ItemData(context.getString(R.string.remove_from_user_collection),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        removeFromCollection(resource);
                                    }
                                }));
                    }
                }

                // Delete is always offered, even with no device.
                dataList.add(new ListDialog.SimpleAdapter.ItemData(getString(R.string.delete), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppController.getInstance().getAssistantController().deleteItem(item.getId())) {
                            // Playback is cleared when the network tag matches in any state, or
                            // when this item's local recording tag matches in the Started state.
                            // The binder must be connected.
                            if (mediaService != null && (playingTag.equals(toJsonString(item)) ||
                                    (playingTag.equals(item.getId() + item.getSubtitle()) &&
                                            playerState == MediaPlayService.MediaPlayerState.Started))) {
                                mediaService.clear();
                            }

                            // The row is removed only after the store delete succeeds, and only if
                            // the holder still has a position.
                            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                                items.remove(holder.getAdapterPosition());
                                notifyDataSetChanged();
                            }

                        } else {
                            DialogUtils.showMessage(context, context.getString(R.string.error_database));
                        }
                    }
                }));

                new ListDialog.Builder(v.getContext())
                        .setLayoutManager(new LinearLayoutManager(v.getContext()))
                        .setItemDecoration(new RecyclerViewListDecoration(v.getContext(),
                                LinearLayout.VERTICAL,
                                false,
                                false))
                        .setAdapter(new ListDialog.SimpleAdapter(dataList))
                        .show();
                return true;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_TEXT) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                return new TextViewHolder(inflater.inflate(R.layout.item_assistant_text, parent, false));
            } else if (viewType == VIEW_TYPE_AUDIO) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                return new AudioViewHolder(inflater.inflate(R.layout.item_assistant_play, parent, false));
            }

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new TtsViewHolder(inflater.inflate(R.layout.item_assistant_text, parent, false));
        }

        /**
         * Holds a question bubble with an optional recording icon, and an answer bubble with a
         * speaking icon. Each icon has its own frame animator.
         */
        private class TextViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView timeView;
            private final ImageView userIconView;
            private final TextView questionView;
            private final TextView answerView;
            private final ImageView voiceIconView;
            private final FrameAnimator voiceAnimator;
            private final ImageView answerVoiceIconView;
            private final FrameAnimator answerVoiceAnimator;

            @Override
            protected void applySkin(Context skinContext) {

                ViewStyles.setTextSizeAndColor(timeView,
                        "text_size_chat_2",
                        "text_color_chat_5");

                ViewStyles.setTextSizeAndColor(questionView,
                        "text_size_chat_1",
                        "text_color_chat_1");

                ViewStyles.setTextSizeAndColor(answerView,
                        "text_size_chat_1",
                        "text_color_chat_1");

                ImageView userIconDecoration = itemView.findViewById(R.id.iv_item_user_icon_decoration);
                ViewStyles.loadImageInto(skinContext, userIconDecoration, "ic_icon_decoration");

                ImageView assistantIconDecoration = itemView.findViewById(R.id.iv_item_assistant_icon_decoration);
                ViewStyles.loadImageInto(skinContext, assistantIconDecoration, "ic_icon_decoration");

                ViewStyles.setPressedBackgroundImage(skinContext,
                        questionView,
                        "bg_bubble_right",
                        "bg_bubble_right_selected");

                ViewStyles.setPressedBackgroundImage(skinContext,
                        answerView,
                        "bg_bubble_left",
                        "bg_bubble_left_selected");
            }

            private TextViewHolder(View itemView) {
                super(itemView);
                timeView = (TextView) itemView.findViewById(R.id.tv_item_time);
                userIconView = (ImageView) itemView.findViewById(R.id.iv_item_user_icon);
                questionView = (TextView) itemView.findViewById(R.id.tv_item_question);
                answerView = (TextView) itemView.findViewById(R.id.tv_item_answer);
                voiceIconView = (ImageView) itemView.findViewById(R.id.iv_item_voice);
                voiceAnimator = new FrameAnimator(
                        voiceIconView,
                        rightVoiceIcons,
                        400,
                        null);

                answerVoiceIconView = (ImageView) itemView.findViewById(R.id.iv_item_answer_voice);
                answerVoiceAnimator = new FrameAnimator(
                        answerVoiceIconView,
                        leftVoiceIcons,
                        400,
                        null);

                // Bubbles are capped at the screen width minus size_115. Example: a 1080 px screen
                // with size_115 at 345 px allows 735 px bubbles.
                int maxWidth = itemView.getContext().getResources().getDisplayMetrics().widthPixels -
                        itemView.getContext().getResources().getDimensionPixelSize(R.dimen.size_115);

                questionView.setMaxWidth(maxWidth);
                answerView.setMaxWidth(maxWidth);
            }
        }

        /**
         * Holds a question bubble with an optional recording icon, plus a music answer with name,
         * author, play or pause icon and loading spinner.
         */
        private class AudioViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView timeView;
            private final ImageView userIconView;
            private final TextView questionView;
            private final ImageView voiceIconView;
            private final TextView musicNameView;
            private final TextView musicAuthorView;
            private final ImageView playPauseIconView;
            private final ImageView preparingIconView;
            private final LinearLayout answerLayout;
            private final FrameAnimator voiceAnimator;

            @Override
            protected void applySkin(Context skinContext) {

                ViewStyles.setTextSizeAndColor(timeView,
                        "text_size_chat_2",
                        "text_color_chat_5");

                ViewStyles.setTextSizeAndColor(questionView,
                        "text_size_chat_1",
                        "text_color_chat_1");

                ViewStyles.setTextSizeAndColor(musicNameView,
                        "text_size_chat_1",
                        "text_color_chat_2");

                ViewStyles.setTextSizeAndColor(musicAuthorView,
                        "text_size_chat_2",
                        "text_color_chat_2");

                ImageView userIconDecoration = itemView.findViewById(R.id.iv_item_user_icon_decoration);
                ViewStyles.loadImageInto(skinContext, userIconDecoration, "ic_icon_decoration");

                ImageView assistantIconDecoration = itemView.findViewById(R.id.iv_item_assistant_icon_decoration);
                ViewStyles.loadImageInto(skinContext, assistantIconDecoration, "ic_icon_decoration");

                ViewStyles.setPressedBackgroundImage(skinContext,
                        questionView,
                        "bg_bubble_right",
                        "bg_bubble_right_selected");

                ViewStyles.setPressedBackgroundImage(skinContext,
                        answerLayout,
                        "bg_bubble_left_2",
                        "bg_bubble_left_selected_2");

                ViewStyles.setBackgroundImage(skinContext,
                        preparingIconView,
                        "ic_play_loading");
            }

            /**
             * Only the question bubble gets the width cap. The answer is a layout, not a text
             * view.
             */
            private AudioViewHolder(View itemView) {
                super(itemView);
                timeView = (TextView) itemView.findViewById(R.id.tv_item_time);
                userIconView = itemView.findViewById(R.id.iv_item_user_icon);
                questionView = (TextView) itemView.findViewById(R.id.tv_item_question);
                voiceIconView = (ImageView) itemView.findViewById(R.id.iv_item_voice);
                musicNameView = (TextView) itemView.findViewById(R.id.tv_item_music_name);
                musicAuthorView = (TextView) itemView.findViewById(R.id.tv_item_music_author);
                playPauseIconView = itemView.findViewById(R.id.iv_item_play_pause);
                preparingIconView = itemView.findViewById(R.id.iv_item_preparing);
                answerLayout = (LinearLayout) itemView.findViewById(R.id.ll_item_answer);
                voiceAnimator = new FrameAnimator(
                        voiceIconView,
                        rightVoiceIcons,
                        400,
                        null);

                int maxWidth = itemView.getContext().getResources().getDisplayMetrics().widthPixels -
                        itemView.getContext().getResources().getDimensionPixelSize(R.dimen.size_115);

                questionView.setMaxWidth(maxWidth);
            }
        }

        /**
         * Shows an answer without a question. It reuses the text-row layout and hides its question
         * part.
         */
        private class TtsViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView timeView;
            private final TextView answerView;
            private final ImageView answerVoiceIconView;
            private final FrameAnimator voiceAnimator;

            @Override
            protected void applySkin(Context skinContext) {
                ViewStyles.setTextSizeAndColor(timeView,
                        "text_size_chat_2",
                        "text_color_chat_5");

                ViewStyles.setTextSizeAndColor(answerView,
                        "text_size_chat_1",
                        "text_color_chat_1");

                ImageView assistantIconDecoration = itemView.findViewById(R.id.iv_item_assistant_icon_decoration);
                ViewStyles.loadImageInto(skinContext, assistantIconDecoration, "ic_icon_decoration");

                ViewStyles.setPressedBackgroundImage(skinContext,
                        answerView,
                        "bg_bubble_left",
                        "bg_bubble_left_selected");
            }

            private TtsViewHolder(View itemView) {
                super(itemView);
                timeView = (TextView) itemView.findViewById(R.id.tv_item_time);
                answerView = (TextView) itemView.findViewById(R.id.tv_item_answer);
                answerVoiceIconView = (ImageView) itemView.findViewById(R.id.iv_item_answer_voice);
                voiceAnimator = new FrameAnimator(
                        answerVoiceIconView,
                        leftVoiceIcons,
                        400,
                        null);

                // The shared layout contains a question section, which must be hidden for
                // answer-only rows.
                View questionLayout = itemView.findViewById(R.id.ll_item_question);
                questionLayout.setVisibility(View.GONE);

                int maxWidth = itemView.getContext().getResources().getDisplayMetrics().widthPixels -
                        itemView.getContext().getResources().getDimensionPixelSize(R.dimen.size_115);

                answerView.setMaxWidth(maxWidth);
            }
        }
    }

    /**
     * Jumps to the last row. An offset of minus the list height places that row's top above the
     * viewport, and the layout manager then fills from the end, so the bottom of a tall last
     * message is visible.
     */
    private void scrollToBottom() {
        int size = contentRecyclerView.getAdapter().getItemCount();
        // An empty list returns early, since size - 1 would be -1.
        if (size == 0) {
            return;
        }
        ((LinearLayoutManager) contentRecyclerView.getLayoutManager()).scrollToPositionWithOffset(
                size - 1,
                -contentRecyclerView.getHeight());
    }

    /**
     * View fields assigned in initView and used by refreshSkin, init and the listeners. They are
     * null before initView runs.
     */
    private RecyclerView guideRecyclerView;

    private LinearLayout wifiGuideLayout;
    private ImageView guideToggleIcon;
    private ImageView toolbarDivider;

    private ImageView inputSwitchIcon;

    private EditText inputEditText;
    private RecordButton recordButton;

    /**
     * Shows the AI service notice once per install. The flag defaults to true when unset and is
     * turned off before the dialog appears, so the dialog is not shown again even if it is
     * dismissed some other way.
     */
    private void showAiServiceHint() {
        boolean shouldShowDialog = PrefsHelper.getBoolean("APP_SP_KEY_NEED_SHOW_AI_SERVICE_HINT", true);

        if (shouldShowDialog) {
            PrefsHelper.setBoolean("APP_SP_KEY_NEED_SHOW_AI_SERVICE_HINT", false);
            new ConfirmDialog2.ConfirmDialogBuilder(this)
                    .setTitle(R.string.hint)
                    .setMessage(R.string.ai_service_hint)
                    .setPositiveButton(R.string.agree_and_continue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * Sends typed text for understanding, stores the answer as a new item, appends it, scrolls to
     * it, then plays it: network audio through the media binder, or TTS for TextAndTTS answers.
     */
    protected void sendTextQuestion(String question) {
        // Loading is hidden on both result and error, so the indicator does not stay up after the
        // reply.
        showLoadingImmediately();
        AppController.getInstance().getSpeechManager().understandText(question, new SpeechManager.UnderstandCallback() {
            @Override
            public void onResult(String resultText, String answerTag) {
                hideLoadingNow();
                DialAssistantItem item = AppController.getInstance().getAssistantController().createItem(AssistantResType.Text,
                        resultText, "", answerTag);
                // If createItem returns null, nothing is added or played. Loading is already
                // hidden at this point.
                if (item == null) {
                    return;
                }
                contentList.add(item);
                contentRecyclerView.getAdapter().notifyDataSetChanged();
                scrollToBottom();

                // Network audio starts only if the media service is connected. It uses the item's
                // JSON tag, so the new row shows play state as broadcasts arrive.
                if (item.getAnswerType() == AssistantResType.TextAndNetAudio && mediaPlayBinder != null) {
                    mediaPlayBinder.togglePlayPause(item.getUrl(), toJsonString(item));
                } else if (item.getAnswerType() == AssistantResType.TextAndTTS) {
                    // 播放请求回答
                    playTtsAnswer(item);
                }
            }

            @Override
            public void onError(int errorCode) {
                hideLoadingNow();
                DialogUtils.showHintDialog(AssistantActivity.this, errorCode);
            }
        });
    }

    /**
     * Menu opened from the poll's push dialog, which is only built when music push is enabled, so
     * device options are added here without checking again.
     */
    private void showItemMenu(final ResourceInfo resource) {

        ArrayList<ListDialog.SimpleAdapter.ItemData> dataList = new ArrayList<>();
        dataList.add(new ListDialog.SimpleAdapter.ItemData(getString(R.string.device_play), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playOnDevice(resource);
            }
        }));

        dataList.add(new ListDialog.SimpleAdapter.ItemData(getString(R.string.add_to_device_play_list), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToDevicePlayList(resource);
            }
        }));

        if (!AppController.getInstance().getUserController().isCollected(resource)) {
            // 加入收藏
            dataList.add(new ListDialog.SimpleAdapter.ItemData(String.format(getString(R.string.add_to_user_collection),
                    AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.UserCollection)), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addToCollection(resource);
                }
            }));
        } else {
            dataList.add(new ListDialog.SimpleAdapter.ItemData(getString(R.string.remove_from_user_collection),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeFromCollection(resource);
                        }
                    }));
        }

        ListDialog.Builder listDialogBuilder = new ListDialog.Builder(this)
                .setLayoutManager(new LinearLayoutManager(this))
                .setItemDecoration(new RecyclerViewListDecoration(this,
                        LinearLayout.VERTICAL,
                        false, false))
                .setAdapter(new ListDialog.SimpleAdapter(dataList));

        listDialogBuilder.show();
    }


    /**
     * The task runs on each state change of the request. Getting shows loading. Once finished, an
     * errorCode value of 0 counts as success and shows the push hint. Any other value is passed on
     * as the error code.
     */
    final void playOnDevice(final ResourceInfo resource) {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode == 0) {
                        DialogUtils.showDialogWithMessage(AssistantActivity.this,
                                productRequest.errorCode,
                                ErrorMessageHelper.buildPushHint());
                    } else {
                        DialogUtils.showHintDialog(AssistantActivity.this, productRequest.errorCode);
                    }
                }
            }
        });

        // The task is added before loadSingleItem is called, so it is in place for the request's
        // first state change.
        AppController.getInstance().getDeviceController().loadSingleItem(productRequest, resource);
    }

    /**
     * Same request pattern as playOnDevice, but through loadDevice, and success shows the
     * play-list hint.
     */
    final void addToDevicePlayList(final ResourceInfo resource) {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode == 0) {
                        DialogUtils.showDialogWithMessage(AssistantActivity.this,
                                productRequest.errorCode,
                                ErrorMessageHelper.buildPlayHint());
                    } else {
                        DialogUtils.showHintDialog(AssistantActivity.this, productRequest.errorCode);
                    }
                }
            }
        });

        AppController.getInstance().getDeviceController().loadDevice(productRequest, resource);
    }

    /**
     * Wraps a single resource in a list, because the collection call takes a list.
     */
    final void addToCollection(ResourceInfo resource) {
        ArrayList<ResourceInfo> resourceInfos = new ArrayList<>();
        resourceInfos.add(resource);

        addItemsToCollection(resourceInfos);
    }

    /**
     * Shows loading while the request is Getting. On success it shows a message naming the
     * collection with its configurable name. Any nonzero error code goes to the hint dialog.
     */
    private void addItemsToCollection(ArrayList<ResourceInfo> resource) {

        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode == 0) {
                        DialogUtils.showMessage(AssistantActivity.this, String.format(getString(R.string.collect_success),
                                AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.UserCollection)));
                    } else {
                        DialogUtils.showHintDialog(AssistantActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getUserController().addCollections(productRequest, resource);
    }


    /**
     * Same request pattern for removal. Success shows a fixed message.
     */
    final void removeFromCollection(final ResourceInfo resource) {

        ArrayList<ResourceInfo> resourceInfos = new ArrayList<>();
        resourceInfos.add(resource);

        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode == 0) {
                        DialogUtils.showMessage(AssistantActivity.this, getString(R.string.remove_collect_success));
                    } else {
                        DialogUtils.showHintDialog(AssistantActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getUserController().removeCollections(productRequest, resourceInfos);
    }

    /**
     * Pages backwards from the oldest loaded item, 15 at a time. Example: if the first item has id
     * 120 and 15 older items come back, they are inserted at 0 and the list scrolls to position
     * 15, so the previously first item stays at the top.
     */
    private void loadOlderHistory() {
        // With an empty list, Long.MAX_VALUE as the bound makes the first page the newest items.
        long maxId = Long.MAX_VALUE;
        if (!contentList.isEmpty()) {
            maxId = contentList.get(0).getId();
        }

        ArrayList<AssistantItem> chatItems = AppController.getInstance().getAssistantController().loadItemsBefore(maxId, 15);
        contentList.addAll(0, chatItems);
        contentRecyclerView.getAdapter().notifyDataSetChanged();
        // With nothing returned, the scroll position is left alone.
        if (!chatItems.isEmpty()) {
            ((LinearLayoutManager) contentRecyclerView.getLayoutManager()).scrollToPositionWithOffset(
                    chatItems.size(),
                    0
            );
        }
    }

    /**
     * Replaces the list with the latest 15 stored items and shows the newest at the bottom.
     */
    private void loadHistory() {
        ArrayList<AssistantItem> chatItems = AppController.getInstance().getAssistantController().loadLatestItems(15);
        contentList.clear();
        contentList.addAll(chatItems);
        contentRecyclerView.getAdapter().notifyDataSetChanged();
        scrollToBottom();
    }

    private void requestTextAnswer(final String audioPath) {
        showLoading();
        AppController.getInstance().getSpeechManager().recognizeAudioFile(audioPath, new SpeechManager.RecognitionCallback() {
            @Override
            public void onResult(String resultText, String confidence) {
                AppController.getInstance().getSpeechManager().understandText(resultText, new SpeechManager.UnderstandCallback() {
                    @Override
                    public void onResult(String resultText, String answerTag) {
                        hideLoading();

                        DialAssistantItem item = AppController.getInstance().getAssistantController().createItem(AssistantResType.TextAndLocalAudio,
                                resultText, audioPath, answerTag);
                        if (item == null) {
                            return;
                        }
                        contentList.add(item);
                        contentRecyclerView.getAdapter().notifyDataSetChanged();
                        scrollToBottom();

                        if (item.getAnswerType() == AssistantResType.TextAndNetAudio && mediaPlayBinder != null) {
                            mediaPlayBinder.togglePlayPause(item.getUrl(), toJsonString(item));
                        } else if (item.getAnswerType() == AssistantResType.TextAndTTS) {
                            // 播放请求回答
                            playTtsAnswer(item);
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        hideLoading();
                        DialogUtils.showHintDialog(AssistantActivity.this, errorCode);
                    }
                });
            }

            @Override
            public void onError(int errorCode) {
                hideLoading();
                DialogUtils.showHintDialog(AssistantActivity.this, errorCode);
            }
        });
    }

    /**
     * Sends a recorded wav for understanding in one step. The wav path is passed to createItem
     * with TextAndLocalAudio, and rows later read the recording path from the item's subtitle,
     * which lets the question bubble replay it.
     */
    private void sendAudioRecord(final String audioPath) {
        showLoading();
        AppController.getInstance().getSpeechManager().understandAudio(audioPath, new SpeechManager.UnderstandCallback() {
            @Override
            public void onResult(String resultText, String answerTag) {
                hideLoading();
                DialAssistantItem item = AppController.getInstance().getAssistantController().createItem(AssistantResType.TextAndLocalAudio,
                        resultText, audioPath, answerTag);
                if (item == null) {
                    return;
                }
                contentList.add(item);
                contentRecyclerView.getAdapter().notifyDataSetChanged();
                scrollToBottom();

                // Same playback dispatch as for typed questions: network audio if the binder is
                // connected, otherwise TTS for TextAndTTS answers.
                if (item.getAnswerType() == AssistantResType.TextAndNetAudio && mediaPlayBinder != null) {
                    mediaPlayBinder.togglePlayPause(item.getUrl(), toJsonString(item));
                } else if (item.getAnswerType() == AssistantResType.TextAndTTS) {
                    // 播放请求回答
                    playTtsAnswer(item);
                }
            }

            @Override
            public void onError(int errorCode) {
                hideLoading();
                DialogUtils.showHintDialog(AssistantActivity.this, errorCode);
            }
        });
    }

    /**
     * Any pending tick is removed first, so calling this twice does not start two polling chains.
     */
    private void startPolling() {
        stopPolling();
        pollHandler.postDelayed(pollRunnable, 2000);
    }

    /**
     * Removes only pending posts. A tick already running still schedules the next one.
     */
    private void stopPolling() {
        pollHandler.removeCallbacks(pollRunnable);
    }

    /**
     * Registers for both player broadcasts with one filter, then binds the media service with
     * BIND_AUTO_CREATE, which creates the service if it is not running.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter("BROADCAST_ACTION_MEDIA_PLAYER");
        filter.addAction("BROADCAST_ACTION_SPEECH_PLAYER");
        LocalBroadcastManager.getInstance(this).registerReceiver(playerReceiver, filter);

        bindService(new Intent(this, MediaPlayService.class), mediaServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Must mirror registerReceivers. Playback is cleared while the binder is still held, then the
     * receiver is removed and the service unbound.
     */
    private void unregisterReceivers() {
        if (mediaPlayBinder != null) {
            mediaPlayBinder.clear();
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(playerReceiver);

        unbindService(mediaServiceConnection);
    }

    /**
     * Runs after super.onDestroy: media is cleared and unbound, speech stops, and polling stops,
     * so no tick runs against the destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceivers();
        stopSpeechPlayer();
        stopPolling();
    }

    /**
     * Stops any TTS started from this screen, including answers still playing when it closes.
     */
    private void stopSpeechPlayer() {
        AppController.getInstance().getSpeechManager().stopAudio();
    }
}
