/*
 * Shows the music being played on the device as a control bar over a two-page pager that cannot be
 * swiped: page 0 is the list fragment and page 1 is the subtitle fragment. While the activity is
 * resumed, it listens for local device-state broadcasts and polls the device controller every 30
 * seconds. Each broadcast redraws the controls from DeviceController and can pass the playing
 * source to updateSourceState. When the source changes, updateSourceState resets the cached play
 * info through setPlayInfo and asks the content controller for either subtitle existence or
 * subtitle text, depending on the visible page. Every request callback checks the response against
 * the cached sourceType and currentSourceName, so replies about an earlier track are dropped.
 */
package com.iflytek.hi_panda_parent.ui.device.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.content.ContentReportedDialog;
import com.iflytek.hi_panda_parent.ui.shared.FrameAnimator;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.VolumeDialog;
import com.iflytek.hi_panda_parent.ui.view.CustomViewPager;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;

/**
 * 设备音乐推送播放列表与词条
 * 播放控制与顶部均显示，交替显示词条、词条列表
 */

public class DeviceMusicPushContainerActivity extends BaseActivity implements DeviceMusicPushSubtitleFragment.OnSubtitleRefreshListener {

    /**
     * Created with no arguments, so it is bound to the looper of the thread that builds the
     * activity. Both post and removeCallbacks go through this same handler, which lets stopPolling
     * cancel a pending run.
     */
    private Handler handler = new Handler();

    /**
     * Each run fires two controller requests only while the screen is on, then reschedules itself.
     * The requests carry no tasks, so nothing from their results is read here.
     */
    private class StatePollTask implements Runnable {
        @Override
        public void run() {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // getSystemService may return null, so the null check avoids a crash and simply skips
            // the requests for that tick.
            if (powerManager != null && powerManager.isScreenOn()) {
                OurRequest request = new OurRequest();
                AppController.getInstance().getDeviceController().loadSupportedFeatures(request);
                OurRequest statusRequest = new OurRequest();
                AppController.getInstance().getDeviceController().fetchOnlineStatus(statusRequest);
            }
            // The reschedule sits outside the if, so a screen-off tick skips the requests but
            // keeps the loop alive. For example, if the screen is off at one tick and on at the
            // next, requests resume 30000 ms later. The loop ends only when stopPolling removes
            // the callback.
            handler.postDelayed(pollTask, 30000);
        }
    }

    private StatePollTask pollTask = new StatePollTask();
    /**
     * stopPolling runs first so that a second onResume cannot leave two copies of pollTask queued,
     * which would double the request rate. post runs the first poll at once rather than after 30
     * s.
     */
    private void startPolling() {
        stopPolling();
        handler.post(pollTask);
    }

    private void stopPolling() {
        handler.removeCallbacks(pollTask);
    }

    /**
     * Holds the adapter's two pages: index 0 is the list and index 1 is the subtitle page.
     * updateSourceState and setPlayInfo branch on the fragment at the current item.
     */
    private CustomViewPager viewPager; // 词条与词条列表
    private ImageView reportButton;

    // 当前播放信息
    private int sourceType = 0; // 为 1 时可查询词条
    /**
     * currentSourceName, sourceType, hasSubtitle and subtitleText are written together only by
     * setPlayInfo. requestHasSubtitle and requestSubtitle compare their replies against sourceType
     * and currentSourceName to discard replies for a source that is no longer playing.
     */
    private String currentSourceName = "";
    private boolean hasSubtitle = false;
    private String subtitleText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before refreshSkin. refreshSkin styles the views that initViews looks
        // up, and updateTabStyles reads subtitleTab and listTab, which would still be null in the
        // other order. refreshSkin also creates loadingAnimator, which refreshPlayState uses
        // later.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_push_music_container);
        initViews();
        refreshSkin();
    }

    private void initViews() {
        viewPager = findViewById(R.id.view_pager);
        DeviceMusicPushContainerActivity.PushPagerAdapter pagerAdapter = new DeviceMusicPushContainerActivity.PushPagerAdapter(getSupportFragmentManager());
        // 禁止左右滑动
        viewPager.setScrollEnabled(false);
        // The adapter builds both fragments in its constructor, so they exist before any page is
        // shown.
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateToolbar(position);
            }
        });
        // The offscreen limit equals the page count (2), so both pages stay created while the
        // other one is visible.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        // onPageSelected does not fire for the starting page, so the toolbar is set once here for
        // the initial item.
        updateToolbar(viewPager.getCurrentItem());

        // device
        ImageView deviceFigure = findViewById(R.id.iv_device);
        // Glide.with(this) ties the load to the activity's lifecycle. The placeholder stays in
        // place until the device figure loads.
        RequestManager requestManager = Glide.with(this);
        requestManager.asBitmap().load(AppController.getInstance().getDeviceController().getDeviceFigure())
                .placeholder(R.drawable.common_ic_device_figure_placeholder)
                .into(deviceFigure);

        // play control
        musicNameText = findViewById(R.id.tv_play_controller_music_name);
        subtitleTab = findViewById(R.id.tv_play_controller_subtitle);
        listTab = findViewById(R.id.tv_play_controller_list);

        prevButton = findViewById(R.id.iv_play_controller_pre);
        playPauseButton = findViewById(R.id.iv_play_controller_play_pause);
        nextButton = findViewById(R.id.iv_play_controller_next);
        playModeButton = findViewById(R.id.iv_play_controller_play_mode);
        volumeButton = findViewById(R.id.iv_play_controller_volume);

        // The tab label comes from the controller's Subtitle flexible name instead of a fixed
        // string resource.
        subtitleTab.setText(AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.Subtitle));
        subtitleTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection flags are set before updateTabStyles because that method picks
                // each tab's style from isSelected.
                subtitleTab.setSelected(true);
                listTab.setSelected(false);
                updateTabStyles();
                // Switching to item 1 fires onPageSelected, and that switches the toolbar to the
                // subtitle title.
                viewPager.setCurrentItem(1);
                // The list page only checks that a subtitle exists: the text is fetched on entering this page.
                onSubtitleRefresh();
            }
        });
        listTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listTab.setSelected(true);
                subtitleTab.setSelected(false);
                updateTabStyles();
                // Switching back to item 0 fires onPageSelected, which restores the list title and
                // the edit action.
                viewPager.setCurrentItem(0);
            }
        });
        // The list tab starts selected only when SubtitleInPlayList is enabled. Otherwise neither
        // tab is selected, and refreshSkin styles both as unselected.
        if (AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.SubtitleInPlayList)) {
            listTab.setSelected(true);
        }
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceMusicPushContainerActivity.this.onPrevClick();
            }
        });
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceMusicPushContainerActivity.this.onPlayPauseClick();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceMusicPushContainerActivity.this.onNextClick();
            }
        });
        playModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceMusicPushContainerActivity.this.onPlayModeClick();
            }
        });
        volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard keeps a second click from showing the dialog again while it is already
                // open.
                if(!volumeDialog.isShowing()){
                    volumeDialog.show();
                }
            }
        });
        // volumeDialog is assigned after the click listener above, which works because the
        // listener reads the field only when clicked. Each volume change from the dialog goes
        // straight to setVolume, which sends one request per change.
        volumeDialog = new VolumeDialog.VolumeBuilder(this)
                .setVolumeListener(new VolumeDialog.VolumeListener() {
                    @Override
                    public void onVolumeChanged(int volume) {
                        setVolume(volume);
                    }
                }).create();
        // report
        DeviceMusicPushContainerActivity activity = this;
        reportButton = findViewById(R.id.iv_report);
        // The lambda captures the local activity reference and forwards the clicked view to
        // onReportClick.
        reportButton.setOnClickListener((v)->{activity.onReportClick(v);});
    }

    /**
     * Returns without a dialog only when both the cached source name and the current content name
     * are empty. Otherwise it passes an empty string, the source name and the content name to
     * ContentReportedDialog.
     */
    private void onReportClick(View view) {
        // 举报：当前播放内容
        String contentName = AppController.getInstance().getDeviceController().getPlayingContentName();
        if (TextUtils.isEmpty(currentSourceName) && TextUtils.isEmpty(contentName)) {
            return;
        }
        ContentReportedDialog.showDialog(getSupportFragmentManager(), "", currentSourceName, contentName);
    }

    /**
     * 状态更新
     */
    private void refreshPlayState() {
        // 播放模式
        switch (AppController.getInstance().getDeviceController().getPlayMode()) {
            // Each recognised play mode maps to one icon key. Any other value, including modes not
            // listed, falls through to the default loop-all icon.
            case SingleLoop:
                ViewStyles.setImageStyle(this, playModeButton, "ic_loop_play_one");
                break;
            case Shuffle:
                ViewStyles.setImageStyle(this, playModeButton, "ic_random_play");
                break;
            case SinglePlay:
                ViewStyles.setImageStyle(this, playModeButton, "ic_single_play");
                break;
            case AllPlay:
                ViewStyles.setImageStyle(this, playModeButton, "ic_all_order_play");
                break;
            default:
                ViewStyles.setImageStyle(this, playModeButton, "ic_loop_play_all");
                break;
        }
        // The dialog is synced on every refresh, so its slider matches the device volume even when
        // the change came from elsewhere.
        volumeDialog.setVolume(AppController.getInstance().getDeviceController().getVolume());
        // 音量
        if (AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.Volume)) {
            // A volume of 0 shows the silence icon. When the Volume function is disabled, the
            // button is made unclickable, so the volume dialog cannot be opened.
            if (AppController.getInstance().getDeviceController().getVolume() == 0) {
                ViewStyles.setImageStyle(this, volumeButton, "ic_voice_silence");
            } else {
                ViewStyles.setImageStyle(this, volumeButton, "ic_voice_ctrl");
            }
            volumeButton.setClickable(true);
        } else {
            ViewStyles.setImageStyle(this, volumeButton, "ic_music");
            volumeButton.setClickable(false);
        }

        // 音乐名称与举报
        if (AppController.getInstance().getDeviceController().isPlaying()) {
            // A playing device with an empty content name still shows text, using the is_playing
            // string.
            String contentName = AppController.getInstance().getDeviceController().getPlayingContentName();
            if (TextUtils.isEmpty(contentName)) {
                contentName = getResources().getString(R.string.is_playing);
            }
            // The wave animation, the name text and the report button all follow isPlaying. A
            // stopped device clears the name and hides the report button.
            loadingAnimator.start();
            musicNameText.setText(contentName);
            reportButton.setVisibility(View.VISIBLE);
        } else {
            loadingAnimator.stop();
            musicNameText.setText("");
            reportButton.setVisibility(View.GONE);
        }

        // isPlaying is rebuilt from the device on every refresh, which overwrites the local toggle
        // made in onPlayPauseClick.
        isPlaying = AppController.getInstance().getDeviceController().isPlaying() ? 1 : 0;
        updatePlayButton();

        // 查询当前来源是否有词条
        if (AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.SubtitleInPlayList)) {
            // Source tracking and subtitle lookups happen only when SubtitleInPlayList is enabled.
            // Otherwise the tabs keep whatever visibility they had.
            updateSourceState(AppController.getInstance().getDeviceController().getPlayingSourceType(), AppController.getInstance().getDeviceController().getPlayingId());
        }
    }

    // ====== 播放区 ======
    // 播放时波浪动画
    private FrameAnimator loadingAnimator;
    // 播放时歌曲
    private TextView musicNameText;
    // 词条
    private TextView subtitleTab;
    // 列表
    private TextView listTab;
    // 上一首
    private ImageView prevButton;
    // 开始/停止
    private ImageView playPauseButton;
    // 下一首
    private ImageView nextButton;
    // 播放模式
    private ImageView playModeButton;
    // 音量
    private ImageView volumeButton;

    // 音量
    private VolumeDialog volumeDialog;

    // 播放状态
    private int isPlaying = 0; // 0-停止,1-播放
    /**
     * Any nonzero isPlaying shows the stop icon, and 0 shows the start icon.
     */
    private void updatePlayButton() {
        if (isPlaying != 0) {
            ViewStyles.setImageStyle(this, playPauseButton, "ic_stop_play");
        } else {
            ViewStyles.setImageStyle(this, playPauseButton, "ic_start_play");
        }
    }


    /**
     * Keeps a fixed list of two fragments, created once per adapter. getItem returns these same
     * instances, which is why setPlayInfo can call loadSubtitle on them directly.
     */
    private class PushPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments;

        private PushPagerAdapter(FragmentManager fm) {
            super(fm);
            ArrayList<Fragment> list = new ArrayList<>();
            list.add(DeviceMusicPushListFragment.newInstance());
            list.add(DeviceMusicPushSubtitleFragment.newInstance());
            fragments = list;
        }

        @Override
        public int getCount() {
            // The null check returns 0 pages if the list was never set.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // There is no bounds check here. updateSourceState and setPlayInfo check the position
            // range before calling, and updateToolbar passes positions that come from the pager.
            return fragments.get(position);
        }
    }

    // =========== 核心逻辑 ============ //

    private void requestHasSubtitle(String name) {
        // The task runs on each state change of the request but acts only once it has finished. It
        // drops the reply if sourceType is no longer 1 or the name differs from currentSourceName.
        // For example, if "A" is requested and the track changes to "B" before the reply, the
        // reply is ignored. On success it stores the flag with empty text, and setPlayInfo then
        // shows or hides the tabs.
        OurRequest r = new OurRequest();
        r.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (r.isFinished() && 1 == sourceType) {
                    if (name.equals(currentSourceName) && r.errorCode == 0) {
                        boolean hasSubtitle = (boolean) r.extras.get("RESP_MAP_KEY_IS_HAVE_SUBTITLE");
                        setPlayInfo(1, name, hasSubtitle, "");
                    }
                }
            }
        });
        AppController.getInstance().getContentController().requestSubtitleExists(r, name);
    }
    /**
     * Shows loading while the request is in the Getting state and hides it when finished. It
     * updates only if the type still matches sourceType and the names match, with two nulls
     * counting as a match. For example, name "A" with a cached "A" and type 1 on both sides gives
     * canUpdate true. A null name with a cached "A" gives false.
     */
    private void requestSubtitle(final int type, final String name) {
        OurRequest r = new OurRequest();
        r.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if(r.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                }else if (r.isFinished()) {
                    hideLoading();
                    boolean canUpdate = (type == sourceType)
                            && ((name != null)
                            || (currentSourceName == null))
                            && ((name == null)
                            || name.equals(currentSourceName));
                    if (canUpdate) {
                        if (r.errorCode == 0) {
                            String subtitle = (String) r.extras.get("RESP_MAP_KEY_SUBTITLE");
                            if (subtitle == null) {
                                subtitle = "";
                            }
                            // A null reply is turned into "", so hasSubtitle is simply whether the
                            // text is non-empty and loadSubtitle never receives null.
                            setPlayInfo(type, name, !subtitle.isEmpty(), subtitle);
                        } else {
                            // 提示错误
                            DialogUtils.showError(DeviceMusicPushContainerActivity.this, r.errorCode);
                        }
                    }
                }
            }
        });
        // The request is sent only after its task is attached, so the task sees every state
        // change.
        AppController.getInstance().getContentController().requestSubtitle(r, name);
    }

    /**
     * 设备控制,下一首
     */
    private void onNextClick() {
        // Follows the same callback pattern as onPrevClick, setVolume and onPlayModeClick. The
        // Getting state shows loading, and finishing hides it. Success warns if the device Wi-Fi
        // is not connected, and failure shows the error code. No local state changes here, so the
        // display updates only on the next state broadcast.
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if(request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                }else if (request.isFinished()) {
                    hideLoading();
                    if (request.errorCode == 0) {
                        // 提示 WiFi 未连接
                        if (!AppController.getInstance().getDeviceController().isWifiConnected()) {
                            DialogUtils.showDialogWithMessage(DeviceMusicPushContainerActivity.this, request.errorCode, getString(R.string.device_wifi_unconnected_hint));
                        }
                    } else {
                        // 提示错误
                        DialogUtils.showError(DeviceMusicPushContainerActivity.this, request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().sendVolumeCommand(request);
    }

    /**
     * 设备控制,暂停/开始
     */
    private void onPlayPauseClick() {
        // On success the local isPlaying is flipped and the button redrawn at once, without
        // waiting for a broadcast. The next refreshPlayState then replaces the value with the
        // device's own state.
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if(request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                }else if (request.isFinished()) {
                    hideLoading();
                    if (request.errorCode == 0) {
                        // 刷新状态
                        if (isPlaying == 1) {
                            isPlaying = 0;
                        } else {
                            isPlaying = 1;
                        }
                        updatePlayButton();
                        // 提示 WiFi 未连接
                        if (!AppController.getInstance().getDeviceController().isWifiConnected()) {
                            DialogUtils.showDialogWithMessage(DeviceMusicPushContainerActivity.this, request.errorCode, getString(R.string.device_wifi_unconnected_hint));
                        }
                    } else {
                        // 提示错误
                        DialogUtils.showError(DeviceMusicPushContainerActivity.this, request.errorCode);
                    }
                }
            }
        });
        // Passes isPlaying as read when clicked, 0 or 1, because the flip happens only later in
        // the callback.
        AppController.getInstance().getDeviceController().sendVolumeLevel(request, isPlaying);
    }

    /**
     * 设备控制,上一首
     */
    private void onPrevClick() {
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if(request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                }else if (request.isFinished()) {
                    hideLoading();
                    if (request.errorCode == 0) {
                        // 提示 WiFi 未连接
                        if (!AppController.getInstance().getDeviceController().isWifiConnected()) {
                            DialogUtils.showDialogWithMessage(DeviceMusicPushContainerActivity.this, request.errorCode, getString(R.string.device_wifi_unconnected_hint));
                        }
                    } else {
                        // 提示错误
                        DialogUtils.showError(DeviceMusicPushContainerActivity.this, request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().sendLampCommand(request);
    }

    /**
     *控制,音量
     */

    private void setVolume(int volume){
        // Called for every change reported by the volume dialog. The volume icon is not changed
        // here; it follows the next refreshPlayState.
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if(request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                }else if (request.isFinished()) {
                    hideLoading();
                    if (request.errorCode == 0) {
                        // 提示 WiFi 未连接
                        if (!AppController.getInstance().getDeviceController().isWifiConnected()) {
                            DialogUtils.showDialogWithMessage(DeviceMusicPushContainerActivity.this, request.errorCode, getString(R.string.device_wifi_unconnected_hint));
                        }
                    } else {
                        // 提示错误
                        DialogUtils.showError(DeviceMusicPushContainerActivity.this, request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().setVolume(request,volume);
    }

    /**
     * 设备控制,播放模式
     */
    private void onPlayModeClick() {
        // The play-mode icon is not updated in this callback. It changes only when
        // refreshPlayState or refreshSkin reads the mode again.
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if(request.state== OurRequest.ResRequestState.Getting){
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    if (request.errorCode == 0) {
                        // 提示 WiFi 未连接
                        if (!AppController.getInstance().getDeviceController().isWifiConnected()) {
                            DialogUtils.showDialogWithMessage(DeviceMusicPushContainerActivity.this, request.errorCode, getString(R.string.device_wifi_unconnected_hint));
                        }
                    } else {
                        // 提示错误
                        DialogUtils.showError(DeviceMusicPushContainerActivity.this, request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().requestPlayMode(request);
    }

    /**
     * Finds the fragment at the given position through the adapter and sets the toolbar by its
     * type. The list page gets the play-list title and an edit action that opens
     * DeviceMusicPushEditActivity. The subtitle page gets the Subtitle flexible name, and the end
     * text view is hidden if the layout has one, so the list page's edit action does not stay
     * visible.
     */
    private void updateToolbar(int position) {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter instanceof DeviceMusicPushContainerActivity.PushPagerAdapter) {
            Fragment f = ((DeviceMusicPushContainerActivity.PushPagerAdapter)adapter).getItem(position);
            if (f instanceof DeviceMusicPushListFragment) {
                setToolbarTitleRes(R.string.device_play_list);
                setToolbarEndText(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DeviceMusicPushContainerActivity.this, DeviceMusicPushEditActivity.class);
                        DeviceMusicPushContainerActivity.this.startActivity(intent);
                    }
                }, R.string.edit);
            } else if (f instanceof DeviceMusicPushSubtitleFragment) {
                initToolbar(AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.Subtitle));
                TextView tvEnd = findViewById(R.id.tv_toolbar_end);
                if (tvEnd != null) {
                    tvEnd.setVisibility(View.GONE);
                }
            }
        }
    }

    // ===================== 皮肤 ===================== //
    @Override
    protected void refreshSkin() {
        // Re-applies every style key to views that initViews has already looked up, so it cannot
        // run before initViews.
        super.refreshSkin();
        // bg
        ViewStyles.setBackgroundStyle(this, findViewById(R.id.window_bg), "bg_main");
        // animator
        loadingAnimator = new FrameAnimator((ImageView) findViewById(R.id.iv_play_controller_wave), "voice_play_loading", null, loadingAnimator);
        // play controller
        ViewStyles.setBackgroundColorStyle(findViewById(R.id.ll_play_control), "color_bottom_bar_1");
        ViewStyles.setBackgroundColorStyle(findViewById(R.id.iv_play_controller_divider), "color_line_1");
        ViewStyles.setTextStyle(musicNameText, "text_size_tab_2", "text_color_tab_2");

        ViewStyles.setImageStyle(this, prevButton, "ic_play_pre");
        ViewStyles.setImageStyle(this, nextButton, "ic_play_next");

        // This reads the device's isPlaying directly rather than the isPlaying field, which stays
        // 0 until the first refreshPlayState.
        if(AppController.getInstance().getDeviceController().isPlaying()){
            ViewStyles.setImageStyle(this, playPauseButton, "ic_stop_play");
        }else{
            ViewStyles.setImageStyle(this, playPauseButton, "ic_start_play");
        }

        if (AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.Volume)) {
            if (AppController.getInstance().getDeviceController().getVolume() == 0) {
                ViewStyles.setImageStyle(this, volumeButton, "ic_voice_silence");
            } else {
                ViewStyles.setImageStyle(this, volumeButton, "ic_voice_ctrl");
            }
            volumeButton.setClickable(true);
        } else {
            ViewStyles.setImageStyle(this, volumeButton, "ic_music");
            volumeButton.setClickable(false);
        }


        switch (AppController.getInstance().getDeviceController().getPlayMode()) {
            case SingleLoop:
                ViewStyles.setImageStyle(this, playModeButton, "ic_loop_play_one");
                break;
            case Shuffle:
                ViewStyles.setImageStyle(this, playModeButton, "ic_random_play");
                break;
            case SinglePlay:
                ViewStyles.setImageStyle(this, playModeButton, "ic_single_play");
                break;
            case AllPlay:
                ViewStyles.setImageStyle(this, playModeButton, "ic_all_order_play");
                break;
            default:
                ViewStyles.setImageStyle(this, playModeButton, "ic_loop_play_all");
                break;
        }

        updateTabStyles();

        ViewStyles.setImageStyle(this, reportButton, "ic_play_report");
    }
    /**
     * A selected tab uses text color button_1 on background corner2_2. An unselected tab uses text
     * color button_9 on corner2_5. Each tab is styled on its own, so both can look selected or
     * both unselected.
     */
    private void updateTabStyles() {
        if(subtitleTab.isSelected()){
            ViewStyles.setButtonStyle(this,subtitleTab,"text_size_button_3","text_color_button_1","ic_btn_bg_corner2_2");
        }else{
            ViewStyles.setButtonStyle(this,subtitleTab,"text_size_button_3","text_color_button_9","ic_btn_bg_corner2_5");
        }
        if(listTab.isSelected()){
            ViewStyles.setButtonStyle(this,listTab,"text_size_button_3","text_color_button_1","ic_btn_bg_corner2_2");
        }else{
            ViewStyles.setButtonStyle(this,listTab,"text_size_button_3","text_color_button_9","ic_btn_bg_corner2_5");
        }
    }

    // 广播接收
    private void registerStateReceiver() {
        // Only this one action is registered, and onReceive handles that same action.
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_ACTION_DEVICE_STATE");
        // 广播监听
        LocalBroadcastManager.getInstance(this).registerReceiver(stateReceiver, filter);
    }

    private void unregisterStateReceiver() {
        // This call and registerStateReceiver are paired through onPause and onResume, so the
        // receiver is registered only while the activity is resumed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stateReceiver);
    }

    /**
     * Every matching broadcast redraws the whole control bar through refreshPlayState.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                // This action must match the one added in registerStateReceiver, or state
                // broadcasts are ignored.
                case "BROADCAST_ACTION_DEVICE_STATE":
                    refreshPlayState();
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        stopPolling();
        unregisterStateReceiver();
    }

    @Override
    protected void onResume() {
        // The receiver is registered before the first poll is posted. Nothing here calls
        // refreshPlayState directly, so the controls keep their refreshSkin look until the first
        // broadcast arrives.
        super.onResume();
        registerStateReceiver();
        startPolling();
    }

    /**
     * Returns early unless the type or the name changed, comparing names in a null-safe way. The
     * parameter sourceType shadows the field, so the field is read as this.sourceType. For
     * example, a cached (1, "A") and an incoming (1, "A") return at once. An incoming (1, "B")
     * resets the info and starts a lookup. Any type other than 1 only resets the info.
     */
    public void updateSourceState(int sourceType, String name) {
        // 更新缓存
        final boolean changedType = !(this.sourceType == (sourceType));
        final boolean changedName = (currentSourceName == null && name != null)
                || (currentSourceName != null && !currentSourceName.equals(name));
        if (!changedType && !changedName) {
            return;
        }

        PagerAdapter paperAdapter = viewPager.getAdapter();
        if (paperAdapter instanceof DeviceMusicPushContainerActivity.PushPagerAdapter) {
            // The range check keeps getItem from being called with an index outside the fragment
            // list.
            int pos = viewPager.getCurrentItem();
            if (pos >= 0 && pos < paperAdapter.getCount()) {
                Fragment f = ((DeviceMusicPushContainerActivity.PushPagerAdapter) paperAdapter).getItem(pos);
                if (f instanceof DeviceMusicPushListFragment) {
                    // The cache must be reset before the lookup. requestHasSubtitle accepts a
                    // reply only when sourceType is 1 and currentSourceName equals the requested
                    // name, and this call sets both fields. The reset also hides the tabs and
                    // clears the subtitle text until the reply comes.
                    setPlayInfo(sourceType, name, false, "");
                    if (sourceType == 1) {
                        if (!TextUtils.isEmpty(name)) {
                            requestHasSubtitle(name);
                        }
                    }
                } else if (f instanceof DeviceMusicPushSubtitleFragment) {
                    setPlayInfo(sourceType, name, false, "");
                    if (sourceType == 1) {
                        if (!TextUtils.isEmpty(name)) {
                            // On the subtitle page, the full text is fetched instead of only the
                            // existence flag.
                            requestSubtitle(sourceType, name);
                        }
                    }
                }
            }
        }
    }

    // 更新当前播放信息
    public void setPlayInfo(int sourceType, String name, boolean hasSubtitle, String subtitle) {
        // The cache is written first because later replies and onSubtitleRefresh read these
        // fields.
        this.sourceType = sourceType;
        this.currentSourceName = name;
        this.hasSubtitle = hasSubtitle;
        this.subtitleText = subtitle;

        PagerAdapter paperAdapter = viewPager.getAdapter();
        if (paperAdapter instanceof DeviceMusicPushContainerActivity.PushPagerAdapter) {
            int pos = viewPager.getCurrentItem();
            if (pos >= 0 && pos < paperAdapter.getCount()) {
                Fragment f = ((DeviceMusicPushContainerActivity.PushPagerAdapter) paperAdapter).getItem(pos);
                // Tab visibility changes only while the list page is current. Both tabs are shown
                // or hidden together according to hasSubtitle.
                if (f instanceof DeviceMusicPushListFragment) {
                    // 有词条时显示词条与词条列表
                        if (hasSubtitle) {
                            listTab.setVisibility(View.VISIBLE);
                            subtitleTab.setVisibility(View.VISIBLE);
                        } else {
                            listTab.setVisibility(View.GONE);
                            subtitleTab.setVisibility(View.GONE);
                        }
                }
                else if (f instanceof DeviceMusicPushSubtitleFragment) {
                }
            }
            // Every subtitle fragment in the adapter gets the text, whichever page is visible, so
            // an empty string clears an old track's subtitle.
            for (int i = 0; i < paperAdapter.getCount(); i++) {
                Fragment f = ((DeviceMusicPushContainerActivity.PushPagerAdapter) paperAdapter).getItem(i);
                if (f instanceof DeviceMusicPushSubtitleFragment) {
                    ((DeviceMusicPushSubtitleFragment) f).loadSubtitle(subtitleText);
                }
            }
        }
    }

    @Override
    public void onSubtitleRefresh() {
        if (sourceType == 1
        && !TextUtils.isEmpty(currentSourceName)) {
            requestSubtitle(sourceType, currentSourceName);
        }
    }
}
