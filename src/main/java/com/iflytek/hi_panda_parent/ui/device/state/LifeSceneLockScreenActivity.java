/*
 * Lets a user pick a life scene from a horizontally snapping image gallery and a lock duration
 * from a cyclic wheel, then start or cancel a timed lock screen on the device through the app's
 * device controller. refreshData caches the scene list, the locked scene and the remaining lock
 * time from the controller, and updateLockState uses them to switch between the duration selector
 * and a running countdown. The start, cancel, lock-state and device-state requests each wrap an
 * OurRequest whose task shows loading while it is getting and reports errors when it finishes. A
 * local device-state broadcast re-runs the UI refresh. The single countdown timer is shared state:
 * it is cancelled before it is replaced and when the activity is destroyed.
 */
package com.iflytek.hi_panda_parent.ui.device.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.AppInfo;
import com.iflytek.hi_panda_parent.controller.device.AlarmItem;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewGalleryItemDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.ui.view.WheelView.Adapters.WheelTextAdapter2;
import com.iflytek.hi_panda_parent.ui.view.WheelView.WheelView;
import com.iflytek.hi_panda_parent.ui.view.WheelView.OnWheelChangedListener;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.iflytek.hi_panda_parent.utility.DateUtil;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;

/**
 * Implements OnWheelChangedListener only to receive wheel changes, which onChanged ignores.
 */
public class LifeSceneLockScreenActivity extends BaseActivity implements OnWheelChangedListener {

    private RecyclerView sceneList;
    private SceneAdapter adapter;
    /**
     * refreshData replaces this list with the controller's list, and adapter positions index into
     * it, so selection and lock checks read it through selectedPosition.
     */
    private ArrayList<AlarmItem> scenes = new ArrayList<>();

    private TextView lockTipView;
    private RelativeLayout timeRow;
    private Button lockButton;
    private WheelView timeWheel;
    private LinearLayout timeSelector;
    private LinearLayout duringLockLayout;
    private TextView timerText;
    private int textColor;
    private int textSize;

    /**
     * The scene the controller reports as locked; refreshUi checks it for null and then falls back
     * to the first scene.
     */
    private AlarmItem currentScene;
    /**
     * Lock time left in milliseconds, as last read from the controller; a value above zero
     * together with a matching selected scene means a lock is running for that scene.
     */
    private long remainingMillis = 0;
    /**
     * updateLockState cancels any earlier timer before starting a new one, and stopLock and
     * onDestroy cancel and clear it, so only one timer ticks.
     */
    private CountDownTimer lockTimer;
    // Selectable lock durations in minutes
    private Integer[] durations = {20, 30, 60, 90, 120, 10};

    /**
     * Holds only the scene image; applySkin is empty, so the image is not restyled when the skin
     * changes.
     */
    private class SceneViewHolder extends RecyclerViewSkinViewHolder {
        private ImageView sceneImage;

        public SceneViewHolder(View itemView) {
            super(itemView);

            sceneImage = itemView.findViewById(R.id.iv_scene);
        }

        @Override
        protected void applySkin(Context context) {

        }
    }

    private class SceneAdapter extends RecyclerView.Adapter<SceneViewHolder> {

        /**
         * -1 means nothing is selected yet, and refreshUi reacts to a negative value by selecting
         * the first scene.
         */
        private int selectedPosition = -1;

        @Override
        public void onBindViewHolder(@NonNull SceneViewHolder holder, int position) {
            AlarmItem scene = scenes.get(position);
            // Glide shows the placeholder until the image at the scene's URL loads.
            Glide.with(holder.itemView.getContext()).load(scene.getImageUrl())
                    .placeholder(R.drawable.skin_1065_ic_lock_screen_place_holder)
                    .into(holder.sceneImage);
        }

        @NonNull
        @Override
        public SceneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_life_scene_lock_screen, parent, false);
            return new SceneViewHolder(view);
        }

        /**
         * Ignores out-of-range positions, including RecyclerView.NO_POSITION (-1), so the previous
         * selection and tip stay unchanged; otherwise it records the position and rewrites the tip
         * with the scene name.
         */
        public void selectPosition(int position) {
            if (position < 0 || scenes == null || position >= scenes.size()) return;
            selectedPosition = position;

            String value = scenes.get(position).getName();
            // The span below assumes the name lands right after the prefix; for a 4-character name
            // the colour covers indices 3 to 7.
            String htmlTip = String.format(getString(R.string.set_lock_screen), value);
            SpannableString spannableString = new SpannableString(htmlTip);
            // The colour is read from the skin on each call, so a new selection picks up the
            // current skin.
            int color = AppController.getInstance().getSkinController().getTextColor("text_color_label_1");
            // Highlights the scene name, which follows a three-character prefix in the tip
            spannableString.setSpan(new ForegroundColorSpan(color), 3, 3 + value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            lockTipView.setText(spannableString);
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        public int getItemCount() {
            return scenes.size();
        }
    }

    /**
     * Must run before refreshSkin: it creates the adapter and finds every view that refreshUi,
     * updateLockState and refreshSkin use, and it ends with the first refreshUi.
     */
    private void initViews() {
        setToolbarTitleRes(R.string.life_scene_lock_screen);

        sceneList = findViewById(R.id.rv_scenes);
        sceneList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // PagerSnapHelper makes a fling settle on one scene, which the idle handler then treats as
        // the selection.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(sceneList);
        sceneList.addItemDecoration(new RecyclerViewGalleryItemDecoration(AppController.getInstance().getContext()
                .getResources().getDimensionPixelSize(R.dimen.size_10)));
        adapter = new SceneAdapter();
        sceneList.setAdapter(adapter);
        sceneList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The selection is updated only when scrolling stops, so positions passed during a
                // fling don't re-run updateLockState.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if(layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                        // Returns -1 when no item is fully visible; selectPosition then keeps the
                        // old selection, but updateLockState still runs with it.
                        int firstVisibleItem = linearManager.findFirstCompletelyVisibleItemPosition();
                        adapter.selectPosition(firstVisibleItem);
                        updateLockState();
                    }

                }
            }
        });

        lockTipView = findViewById(R.id.tv_set_screen_lock);
        timeRow = findViewById(R.id.rl_time);
        lockButton = findViewById(R.id.btn_lock_screen);
        timeWheel = findViewById(R.id.wv_time);
        // Index 0 is the first duration, 20 minutes; because the wheel is cyclic, scrolling past
        // the last entry, 10, wraps back to 20.
        timeWheel.setCurrentItem(0);
        timeWheel.setVisibleItems(3);
        timeWheel.setCyclic(true);
        // The listener is registered, but onChanged does nothing; the duration is read from
        // getCurrentItem when a lock starts.
        timeWheel.addChangingListener(this);
        timeSelector = findViewById(R.id.ll_time_selector);
        duringLockLayout = findViewById(R.id.ll_during_lock_screen);
        timerText = findViewById(R.id.tv_lock_screen_timer);

        refreshUi();
    }

    /**
     * Reloads the three cached values from the controller and rebinds every item; the selection is
     * not touched, so selectedPosition survives unless refreshUi resets it.
     */
    private void refreshData() {
        scenes = AppController.getInstance().getDeviceController().getLifeScenes();
        currentScene = AppController.getInstance().getDeviceController().getCurrentLifeScene();
        remainingMillis = AppController.getInstance().getDeviceController().getLockScreenRemainingMillis();
        adapter.notifyDataSetChanged();
    }

    /**
     * Re-reads remainingMillis, then shows either the countdown with a cancel button or the
     * duration selector with a start button. The countdown applies only when the selected scene is
     * the locked one, so swiping to another scene during a lock shows the selector for that scene.
     */
    private void updateLockState() {
        remainingMillis = AppController.getInstance().getDeviceController().getLockScreenRemainingMillis();
        if (remainingMillis > 0 &&
                scenes.get(adapter.getSelectedPosition()).getId().equals(currentScene.getId())) {
            duringLockLayout.setVisibility(View.VISIBLE);
            timeSelector.setVisibility(View.GONE);
            lockButton.setText(R.string.cancel_lock_screen);
            if (lockTimer != null) {
                lockTimer.cancel();
                lockTimer = null;
            }
            // Ticks every 1000 ms from the remaining time; onTick converts the value to whole
            // seconds before formatting, so 90500 ms becomes 90.
            lockTimer = new CountDownTimer(remainingMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    timerText.setText(DateUtil.formatDurationHms((int) millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    // When time runs out, the view flips back to the selector locally; nothing is
                    // sent to the device.
                    duringLockLayout.setVisibility(View.GONE);
                    timeSelector.setVisibility(View.VISIBLE);
                    lockButton.setText(R.string.start_lock_screen);
                }
            };
            lockTimer.start();
        } else {
            duringLockLayout.setVisibility(View.GONE);
            timeSelector.setVisibility(View.VISIBLE);
            lockButton.setText(R.string.start_lock_screen);
        }
    }

    /**
     * Reloads data, fixes the selection and sets the button listener, then ends with
     * updateLockState so the layout matches the new data.
     */
    private void refreshUi() {
        refreshData();
        // With no locked scene or no selection yet, the gallery falls back to the first scene.
        if (currentScene == null || adapter.getSelectedPosition() < 0) {
            sceneList.scrollToPosition(0);
            adapter.selectPosition(0);
        }

        // While a lock runs, scrolls to and selects each scene whose id matches the locked one;
        // when several match, the last one stays selected.
        if (currentScene != null && remainingMillis > 0) {
            for (int i = 0; i < scenes.size(); i++) {
                if (scenes.get(i).getId().equals(currentScene.getId())) {
                    sceneList.smoothScrollToPosition(i);
                    adapter.selectPosition(i);
                }
            }
        }

        // The listener is set again on every refresh, replacing the previous one, and it reads the
        // selection and remaining time at click time.
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same condition as updateLockState: the button cancels when the selected
                // scene is the locked one and time remains.
                if(remainingMillis > 0 &&
                        scenes.get(adapter.getSelectedPosition()).getId().equals(currentScene.getId())) {
                    stopLock();
                } else {
                    // The online check runs only before starting a lock; the cancel path sends its
                    // request without it.
                    if (!AppController.getInstance().getDeviceController().isDeviceOnline()) {
                        DialogUtils.showMessage(LifeSceneLockScreenActivity.this,
                                AppController.getInstance().getContext().getString(R.string.device_offline_please_set_later));
                        return;
                    }
                    AppInfo appInfo = AppController.getInstance().getDeviceController().getAppInfo();
                    // When AppInfo asks for a disturb hint, the user must confirm first, and
                    // AppInfo's description fills the message.
                    if (appInfo.isNeedDisturbHint()) {
                        String message = String.format(getString(R.string.device_lock_screen_disturb_hint),
                                appInfo.getDescribe());
                        new ConfirmDialog2.ConfirmDialogBuilder(v.getContext())
                                .setMessage(message)
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The wheel's minutes are multiplied by 60 to get seconds:
                                        // index 2 gives 60 × 60 = 3600.
                                        startLock(durations[timeWheel.getCurrentItem()] * 60,
                                                scenes.get(adapter.getSelectedPosition()));
                                    }
                                })
                                .show();
                    } else {
                        startLock(durations[timeWheel.getCurrentItem()] * 60,
                                scenes.get(adapter.getSelectedPosition()));
                    }
                }
            }
        });
        updateLockState();
    }

    /**
     * Asks the controller to cancel the lock; on success it stops the local countdown and requests
     * fresh lock state.
     */
    private void stopLock() {
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // The task runs as the request changes state: Getting shows loading, and finishing
                // hides it. errorCode == 0 counts as success, and any other value is passed to the
                // hint dialog.
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode == 0) {
                        // Success with the device offline still shows the Wi-Fi hint, and the
                        // timer is cancelled either way.
                        if (!AppController.getInstance().getDeviceController().isDeviceOnline()) {
                            DialogUtils.showDialogWithMessage(LifeSceneLockScreenActivity.this,
                                    productRequest.errorCode, getString(R.string.device_wifi_unconnected_hint));
                        }
                        if (lockTimer != null) {
                            lockTimer.cancel();
                            lockTimer = null;
                        }
                        // Requests lock state again so the cached values can match the device;
                        // this method does not reset the layout itself.
                        syncLockState();
                    } else {
                        DialogUtils.showHintDialog(LifeSceneLockScreenActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().cancelLockScreen(productRequest);
    }

    /**
     * Requests the current lock state; success only hides loading, and a non-zero errorCode shows
     * a hint. Called from onCreate and after a successful cancel.
     */
    private void syncLockState() {
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode != 0) {
                        DialogUtils.showHintDialog(LifeSceneLockScreenActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().requestLockScreenState(productRequest);
    }

    /**
     * Requests a list of device state keys, here a single one, and handles the result the same way
     * syncLockState does.
     */
    private void queryDeviceState() {
        OurRequest productRequest = new OurRequest();
        ArrayList<String> states = new ArrayList<>();
        // Device state key requested from the device
        states.add("3401");
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode != 0) {
                        DialogUtils.showHintDialog(LifeSceneLockScreenActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().requestDeviceStates(productRequest, states);
    }

    /**
     * duration is the lock length computed from the wheel. On success this only warns when the
     * device is offline; the countdown appears only when updateLockState runs again.
     */
    private void startLock(int duration, AlarmItem alarmItem) {
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode == 0) {
                        if (!AppController.getInstance().getDeviceController().isDeviceOnline()) {
                            DialogUtils.showDialogWithMessage(LifeSceneLockScreenActivity.this,
                                    productRequest.errorCode, getString(R.string.device_wifi_unconnected_hint));
                        }
                    } else {
                        DialogUtils.showHintDialog(LifeSceneLockScreenActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().startLockScreen(productRequest, duration, alarmItem);
    }

    /**
     * refreshUi already ends with updateLockState, so the second call starts the timer again, and
     * updateLockState cancels the earlier timer first.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshUi();
            updateLockState();
        }
    };

    private void registerStateReceiver() {
        // Only broadcasts with this action, sent through LocalBroadcastManager inside the app
        // process, reach the receiver.
        IntentFilter filter = new IntentFilter("BROADCAST_ACTION_DEVICE_STATE");
        LocalBroadcastManager.getInstance(this).registerReceiver(stateReceiver, filter);
    }

    private void unregisterStateReceiver() {
        // Pairs with registerStateReceiver and is called from onDestroy.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stateReceiver);
    }

    /**
     * Styles the views from the skin and rebuilds the wheel adapter with the duration list and
     * label style; it depends on the views found by initViews.
     */
    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");

        ViewStyles.setTextSizeAndColor(lockTipView, "text_size_label_3", "text_color_label_2");
        ViewStyles.setSolidBackground(timeRow, "color_bg_4");
        ViewStyles.setTextStyleAndBackground(this, lockButton,
                "text_size_button_1", "text_color_button_1", "ic_btn_bg_corner2_2");

        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_minute), "text_size_label_3", "text_color_label_3");
        int bgColor = AppController.getInstance().getSkinController().getColor("color_bg_4");
        // These locals shadow the fields of the same name. Both read the same skin keys: the
        // fields feed the wheel adapter and the locals feed setStyle.
        int textColor = AppController.getInstance().getSkinController().getTextColor("text_color_label_1");
        int textSize = AppController.getInstance().getSkinController().getTextSize("text_size_label_1");
        this.textColor = AppController.getInstance().getSkinController().getTextColor("text_color_label_1");
        this.textSize = AppController.getInstance().getSkinController().getTextSize("text_size_label_1");
        WheelTextAdapter2<Integer> wheelTextAdapter2 = new WheelTextAdapter2<>(this, durations,
                this.textColor, this.textSize);
        timeWheel.setViewAdapter(wheelTextAdapter2);
        timeWheel.setStyle(bgColor, textColor, textSize);
        timeWheel.invalidate();
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_during_lock_hint),
                "text_size_label_6", "text_color_label_3");
        ViewStyles.setTextSizeAndColor(timerText, "text_size_label_1", "text_color_label_1");

    }

    /**
     * Order matters: the layout is set, views and adapter are created, the skin is applied, the
     * receiver is registered, and then the two requests are sent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_scene_lock_screen);

        initViews();
        refreshSkin();
        registerStateReceiver();
        queryDeviceState();
        syncLockState();
    }

    /**
     * Cancels the countdown so its onTick and onFinish no longer update this activity's views
     * after it is destroyed, and unregisters the receiver added in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lockTimer != null) {
            lockTimer.cancel();
            lockTimer = null;
        }
        unregisterStateReceiver();
    }

    /**
     * Intentionally empty; the selected duration is read when the lock button is pressed.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

    }
}
