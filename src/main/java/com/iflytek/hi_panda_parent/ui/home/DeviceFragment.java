/*
 * Shows the home screen for the currently selected device: a toolbar title, a banner that slides
 * with the list, and a RecyclerView whose rows are chosen at runtime from the device's enabled
 * functions. Local broadcasts, pull-to-refresh and a self-reposting 30-second runnable lead into
 * refreshView or refreshStatus. These read state from the shared device controller and call
 * notifyDataSetChanged, so each onBindViewHolder pulls fresh values again. The viewTypes and
 * functionItems lists are held by the fragment and read directly by the adapters, so they are
 * rebuilt in place before each rebind. User actions become OurRequest objects whose attached tasks
 * show loading, error hints and offline notices as the request changes state. onCreateView builds
 * the views, onViewCreated applies the skin, renders and registers the receiver, onResume and
 * onPause start and stop polling, and onDestroyView unregisters the receiver.
 */
package com.iflytek.hi_panda_parent.ui.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.AreaInfo;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.device.DeviceFeature;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.controller.device.Filter;
import com.iflytek.hi_panda_parent.controller.device.OperationContentInfo;
import com.iflytek.hi_panda_parent.controller.device.OperationInfo;
import com.iflytek.hi_panda_parent.controller.device.Region;
import com.iflytek.hi_panda_parent.controller.device.TransferInfo;
import com.iflytek.hi_panda_parent.controller.family.FamilyRole;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.base.BaseFragment;
import com.iflytek.hi_panda_parent.ui.device.DeviceInfoActivity;
import com.iflytek.hi_panda_parent.ui.device.air_cleaner.AirQualityView;
import com.iflytek.hi_panda_parent.ui.device.air_cleaner.DeviceAirCleanDetailActivity;
import com.iflytek.hi_panda_parent.ui.device.air_cleaner.DeviceAirCleanRefreshFilterActivity;
import com.iflytek.hi_panda_parent.ui.device.connect.DeviceConnectAddDeviceActivity;
import com.iflytek.hi_panda_parent.ui.device.music.DeviceMusicPushContainerActivity;
import com.iflytek.hi_panda_parent.ui.device.warning.DeviceAddressActivity;
import com.iflytek.hi_panda_parent.ui.shared.FrameAnimator;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.LampDialog;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.VolumeDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.ui.view.CustomViewFlipper;
import com.iflytek.hi_panda_parent.ui.view.RatioImageView;
import com.iflytek.hi_panda_parent.utility.AppUtils;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Most view fields below are assigned in initViews, and loadingAnimator is assigned in
 * onSkinChanged, so code that touches them must run after onCreateView and onSkinChanged;
 * onViewCreated keeps that order before it calls refreshView.
 */
public class DeviceFragment extends BaseFragment  {
    private SwipeRefreshLayout swipeRefreshLayout;
    private FrameLayout noDeviceLayout;
    private FrameLayout deviceLayout;
    private FrameLayout noConfigLayout;
    private FrameLayout retryLayout;
    private FrameLayout gettingConfigLayout;
    private RecyclerView recyclerView;
    /**
     * Ordered row types for the outer adapter, where the list index is the adapter position.
     * buildViewTypes clears and refills it, and Adapter.getItemCount and getItemViewType read it
     * directly, so it must be rebuilt before any notifyDataSetChanged that should reflect new
     * functions.
     */
    private ArrayList<Integer> viewTypes = new ArrayList<>();
    /**
     * The same list instance is handed to each DeviceAdapter built in DeviceListViewHolder, so
     * refreshView clears and refills it in place; assigning a new list here would leave existing
     * grids showing the old one.
     */
    private ArrayList<DeviceFeature> functionItems = new ArrayList<>();
    private ImageView bannerView;
    private FrameLayout titleLayout;
    private TextView titleText;
    private ImageView toolbarArrow;
    private ImageView moreButton;
    private VolumeDialog functionDialog;
    /**
     * Created in onSkinChanged rather than initViews; refreshView calls stop on it
     * unconditionally, so it must exist before the first refreshView.
     */
    private FrameAnimator loadingAnimator;
    /**
     * 1 when the device controller reports isReadyToSync, otherwise 0. refreshStatus sets it,
     * requestPause flips it after a successful request, and the play-control row shows the stop
     * icon for any non-zero value.
     */
    private int playState = 0;
    /**
     * Constructed without a looper argument, so it posts to the looper of the thread that
     * constructs the fragment; RefreshRunnable is queued and removed through it.
     */
    private Handler handler = new Handler();
    /**
     * A single shared instance, so cancelRefresh's removeCallbacks can find and drop every pending
     * post of it; posting fresh instances would leave earlier ones unremovable.
     */
    private DeviceFragment.RefreshRunnable refreshRunnable = new DeviceFragment.RefreshRunnable();
    private LampDialog timerDialog;


    /**
     * Registered through LocalBroadcastManager in registerBroadcastReceiver, so only broadcasts
     * sent inside this process with one of the listed actions reach it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 未登录不刷新
            if (!AppController.getInstance().getUserController().isLoggedIn()) {
                return;
            }
            // Switching on a null String throws NullPointerException, so intents without an action
            // are dropped here before the switch.
            if (intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            // Config, list and unread-count actions rebuild the whole screen, including the
            // filtered function list; a device-state action only recomputes playState and dialog
            // levels through refreshStatus; low battery only shows a message.
            switch (action) {
                case "BROADCAST_ACTION_DEVICE_INFO_LIST":
                    refreshView();
                    break;
                case "BROADCAST_ACTION_IS_SHOW_USER_COLLECTION_UNREAD_DOT":
                case "BROADCAST_ACTION_GROUP_UNREAD_COUNT":
                    refreshView();
                    break;
                case "BROADCAST_ACTION_DEVICE_STATE":
                    refreshStatus();
                    break;
                case "BROADCAST_ACTION_SELECT_DEVICE_CONFIG":
                case "BROADCAST_ACTION_SELECT_DEVICE_CONFIG_EXIST_STATE":
                case "BROADCAST_ACTION_SELECT_OPERATION_CONFIG":
                case "BROADCAST_ACTION_REQUEST_GET_SELECT_DEVICE_CONFIG_STATE_CHANGE":
                    refreshView();
                    break;
                case "BROADCAST_ACTION_LOW_BATTERY_HINT":
                    showLowBatteryToast();
                    break;
                default:
            }
        }
    };

    /**
     * Puts the screen into one of three mutually exclusive states: no device, device whose config
     * still needs downloading, or the device list. The title is refreshed first and the loading
     * animation stopped before branching, so only the pending-download branch restarts it. The
     * first two branches cancel polling, while the device branch rebuilds rows and restarts
     * polling.
     */
    private void refreshView() {
        refreshTitle();
        DeviceInfo2 deviceInfo = AppController.getInstance().getDeviceController().findCurrentDevice();
        loadingAnimator.stop();
        // A device object with an empty device id is treated the same as having no device at all.
        if (deviceInfo == null || TextUtils.isEmpty(deviceInfo.getDeviceId())) {
            noDeviceLayout.setVisibility(View.VISIBLE);
            deviceLayout.setVisibility(View.GONE);
            noConfigLayout.setVisibility(View.GONE);
            cancelRefresh();
        } else if (AppController.getInstance().getDeviceController().needsDownload()) {
            noDeviceLayout.setVisibility(View.GONE);
            deviceLayout.setVisibility(View.GONE);
            noConfigLayout.setVisibility(View.VISIBLE);
            // While the config request is still pending the spinner is shown; once it has ended
            // without a config the retry button is shown instead, which calls requestDeviceStates
            // again.
            if (AppController.getInstance().getDeviceController().isRequestPending()) {
                retryLayout.setVisibility(View.GONE);
                gettingConfigLayout.setVisibility(View.VISIBLE);
                loadingAnimator.start();
            } else {
                retryLayout.setVisibility(View.VISIBLE);
                gettingConfigLayout.setVisibility(View.GONE);
            }
            cancelRefresh();
        } else {
            noDeviceLayout.setVisibility(View.GONE);
            deviceLayout.setVisibility(View.VISIBLE);
            noConfigLayout.setVisibility(View.GONE);

            // Row types are rebuilt before notifyDataSetChanged below, because the adapter's item
            // count and view types come straight from viewTypes.
            buildViewTypes();
            functionItems.clear();
            // Only available features are kept. The four names listed next are added only when the
            // user's role in the device's family is Creator or Admin, and a synthetic call_device
            // entry is inserted just before contact. Example: available [music, contact,
            // device_password] for a role other than Creator or Admin yields [music, call_device,
            // contact].
            for (DeviceFeature item : AppController.getInstance().getDeviceController().getHomeFunctionList()) {
                if (AppController.getInstance().getDeviceController().isFunctionAvailable(item)) {
                    if (!"video_monitor_justalk".equals(item.getName())
                            && !"device_password".equals(item.getName())
                            && !"recite_report".equals(item.getName())
                            && !"device_state_entrance".equals(item.getName())) {
                        // 在联系人之前插入一个 call_device 项
                        if ("contact".equals(item.getName())) {
                            DeviceFeature callDevice = new DeviceFeature();
                            callDevice.setName("call_device");
                            functionItems.add(callDevice);
                            functionItems.add(item);
                        } else {
                            functionItems.add(item);
                        }
                    } else {
                        // findCurrentDevice is not null here because the first branch of
                        // refreshView already handled a null device.
                        String familyId = AppController.getInstance().getDeviceController().findCurrentDevice().getBindFamilyId();
                        FamilyRole role = AppController.getInstance().getFamilyController().getFamilyRole(familyId);
                        if (role == FamilyRole.Creator || role == FamilyRole.Admin) {
                            functionItems.add(item);
                        }
                    }
                }
            }
            // Runs after the list is fully built, because it needs to see whether both lamp
            // entries made it through the filtering.
            removeLampIndicator();
            recyclerView.getAdapter().notifyDataSetChanged();

            // refreshStatus rebinds rows and dialog levels, then postRefresh cancels any queued
            // poll and posts a new one, so the first poll runs on the next looper pass instead of
            // waiting 30 seconds.
            refreshStatus();

            postRefresh();
        }
    }

    /**
     * Lighter than refreshView: it recomputes playState, rebinds all rows and pushes the current
     * volume and lamp level into the two dialogs, creating them if needed. It does not rebuild
     * viewTypes or functionItems, and returns without changes when there is no current device.
     */
    private void refreshStatus() {
        DeviceInfo2 deviceInfo = AppController.getInstance().getDeviceController().findCurrentDevice();
        if (deviceInfo == null) {
            return;
        }
        if (AppController.getInstance().getDeviceController().isReadyToSync()) {
            playState = 1;
        } else {
            playState = 0;
        }
        recyclerView.getAdapter().notifyDataSetChanged();
        // getFunctionDialog and getTimerDialog build their dialogs on first use, so this call can
        // create them even before the user opens either one.
        getFunctionDialog().setVolume(AppController.getInstance().getDeviceController().getVolume());
        getTimerDialog().setLevel(AppController.getInstance().getDeviceController().getLampLevel());
    }

    /**
     * Rebuilds the row order: MAIN is first, the air-cleaner, play-control and translation rows
     * are added only when enabled, and DEVICE_LIST and AD close the list. Example: AirClean
     * disabled, PlayControl enabled, no language list gives [0, 1, 2, 3], which are MAIN,
     * PLAY_CONTROL, DEVICE_LIST and AD.
     */
    private void buildViewTypes() {
        viewTypes.clear();
        // Main
        viewTypes.add(Adapter.TYPE_MAIN);
        // Air cleaner
        if (AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.AirClean)) {
            viewTypes.add(Adapter.TYPE_AIR_CLEANER);
        }
        // PlayControl
        if (AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.PlayControl)) {
            viewTypes.add(Adapter.TYPE_PLAY_CONTROL);
        }

        // Translation
        if (AppController.getInstance().getDeviceController().hasLanguageList()) {
            viewTypes.add(Adapter.TYPE_TRANSLATION);
        }

        // Function_grid
        viewTypes.add(Adapter.TYPE_DEVICE_LIST);
        // Operation
        viewTypes.add(Adapter.TYPE_AD);

    }

    /**
     * With no device the title layout is disabled so tapping it cannot open SelectDeviceDialog,
     * the arrow is removed, and the banner is INVISIBLE rather than GONE so it still keeps its
     * layout space.
     */
    private void refreshTitle() {
        DeviceInfo2 deviceInfo = AppController.getInstance().getDeviceController().findCurrentDevice();
        if (deviceInfo == null || TextUtils.isEmpty(deviceInfo.getDeviceId())) {
            titleText.setText(R.string.no_device);
            toolbarArrow.setVisibility(View.GONE);
            titleLayout.setEnabled(false);
            ViewStyles.setTextSizeAndColor(titleText, "text_size_title_1", "text_color_title_2");
            ViewStyles.setBackgroundImageByName(getActivity(), moreButton, "ic_add_selected");
            bannerView.setVisibility(View.INVISIBLE);
        } else {
            titleText.setText(deviceInfo.getBindNickname());
            toolbarArrow.setVisibility(View.VISIBLE);
            titleLayout.setEnabled(true);
            ViewStyles.setTextSizeAndColor(titleText, "text_size_title_1", "text_color_title_1");
            ViewStyles.setBackgroundImageByName(getActivity(), moreButton, "ic_add");
            bannerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds probe features that carry only a name and finds list entries through DeviceFeature's
     * equals. lamp_indicator is removed only when lamp_adjust is also present; List.remove(Object)
     * drops just the first match, and with only one of the two present the list is left unchanged.
     */
    private void removeLampIndicator() {
        DeviceFeature lampIndicator = new DeviceFeature();
        lampIndicator.setName("lamp_indicator");
        DeviceFeature lightSwitch = new DeviceFeature();
        lightSwitch.setName("lamp_adjust");
        if (functionItems.contains(lampIndicator) && functionItems.contains(lightSwitch)) {
            functionItems.remove(lampIndicator);
        }
    }

    /**
     * Sends fetchTotalCount only when the ReciteReport function is enabled and the user is Creator
     * or Admin of the device's family. No task is attached, so this fragment does not react to the
     * request finishing. It runs from onResume and on each poll.
     */
    private void checkReciteReport() {
        String familyId = AppController.getInstance().getDeviceController().findCurrentDevice().getBindFamilyId();
        FamilyRole role = AppController.getInstance().getFamilyController().getFamilyRole(familyId);
        if (AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.ReciteReport)
                && (role == FamilyRole.Creator || role == FamilyRole.Admin)) {
            OurRequest productRequest = new OurRequest();
            AppController.getInstance().getDeviceController().fetchTotalCount(productRequest);
        }
    }

    /**
     * autoRequest chooses between a silent background fetch and one with UI feedback. The task
     * checks the request state each time it runs: Getting shows loading, and a finished request
     * hides it and shows a hint dialog for any non-zero errorCode. RefreshRunnable passes false,
     * so polling never shows loading or errors.
     */
    private void requestAirCleanSwitch(final boolean autoRequest) {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting && autoRequest) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    if (autoRequest) {
                        hideLoading();
                    }
                    // A non-zero errorCode value is treated as a failure and passed on to the hint
                    // dialog.
                    if (productRequest.errorCode != 0 && autoRequest) {
                        DialogUtils.showHintDialog((BaseActivity) getActivity(), productRequest.errorCode);
                    }
                }
            }
        });
        // Sends fetchEnvironmentData with the task attached above.
        AppController.getInstance().getDeviceController().fetchEnvironmentData(productRequest);
    }

    /**
     * The filter must list every action the receiver's switch handles; an action handled in
     * onReceive but missing here would never be delivered. It is paired with
     * unregisterBroadcastReceiver in onDestroyView.
     */
    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter("BROADCAST_ACTION_DEVICE_INFO_LIST");
        filter.addAction("BROADCAST_ACTION_DEVICE_STATE");
        filter.addAction("BROADCAST_ACTION_SELECT_DEVICE_CONFIG");
        filter.addAction("BROADCAST_ACTION_REQUEST_GET_SELECT_DEVICE_CONFIG_STATE_CHANGE");
        filter.addAction("BROADCAST_ACTION_SELECT_DEVICE_CONFIG_EXIST_STATE");
        filter.addAction("BROADCAST_ACTION_SELECT_OPERATION_CONFIG");
        filter.addAction("BROADCAST_ACTION_GROUP_UNREAD_COUNT");
        filter.addAction("BROADCAST_ACTION_IS_SHOW_USER_COLLECTION_UNREAD_DOT");
        filter.addAction("BROADCAST_ACTION_LOW_BATTERY_HINT");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
    }


    /**
     * Sends four independent requests (config, device list, status, settings) without attached
     * tasks, so this method does not wait on or react to their results. Both the retry button and
     * pull-to-refresh call it.
     */
    private void requestDeviceStates() {
        final OurRequest configRequest = new OurRequest();
        AppController.getInstance().getDeviceController().loadDeviceConfig(configRequest);

        final OurRequest deviceListRequest = new OurRequest();
        AppController.getInstance().getDeviceController().loadDeviceList(deviceListRequest);

        final OurRequest statusRequest = new OurRequest();
        AppController.getInstance().getDeviceController().requestDeviceStatus4(statusRequest);

        final OurRequest settingsRequest = new OurRequest();
        AppController.getInstance().getDeviceController().fetchDeviceSettings(settingsRequest);
    }

    /**
     * Same silent-or-feedback pattern as requestAirCleanSwitch, sending requestDeviceFlags;
     * RefreshRunnable calls it with autoRequest false.
     */
    private void requestSoundSwitch(final boolean autoRequest) {

        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting && autoRequest) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    if (autoRequest) {
                        hideLoading();
                    }
                    if (productRequest.errorCode != 0 && autoRequest) {
                        DialogUtils.showHintDialog((BaseActivity) getActivity(), productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().requestDeviceFlags(productRequest);
    }

    /**
     * Unregisters the same receiver instance that registerBroadcastReceiver registered, so both
     * calls must use this one field.
     */
    private void unregisterBroadcastReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    /**
     * Same autoRequest pattern, sending loadSupportedFeatures; polled with autoRequest false.
     */
    private void requestPlayState(final boolean autoRequest) {

        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting && autoRequest) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    if (autoRequest) {
                        hideLoading();
                    }
                    if (productRequest.errorCode != 0 && autoRequest) {
                        DialogUtils.showHintDialog((BaseActivity) getActivity(), productRequest.errorCode);
                    }

                }
            }
        });
        AppController.getInstance().getDeviceController().loadSupportedFeatures(productRequest);
    }

    /**
     * Sends queryDeviceState2 with no task; it is polled only while the AirClean function is
     * enabled.
     */
    private void requestAirCleanTimer() {

        final OurRequest productRequest = new OurRequest();
        AppController.getInstance().getDeviceController().queryDeviceState2(productRequest);
    }

    /**
     * Same autoRequest pattern, sending fetchOnlineStatus; polled with autoRequest false.
     */
    private void requestLightSwitch(final boolean autoRequest) {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting && autoRequest) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    if (autoRequest) {
                        hideLoading();
                    }
                    if (productRequest.errorCode != 0 && autoRequest) {
                        DialogUtils.showHintDialog((BaseActivity) getActivity(), productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().fetchOnlineStatus(productRequest);
    }

    /**
     * Asks for unread totals only once the unread controller reports it is loaded. On a successful
     * finish every row is rebound; the null check covers a task that finishes before the list has
     * been created.
     */
    private void refreshDeviceList() {
        if (AppController.getInstance().getUnreadController().isLoaded()) {
            OurRequest unreadRequest = new OurRequest();
            unreadRequest.tasks.add(new CancellableTask() {
                @Override
                public void execute() {
                    if (unreadRequest.isFinished()) {
                        if (unreadRequest.errorCode == 0 && recyclerView != null) {
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }
                }
            });
            AppController.getInstance().getUnreadController().fetchTotalCount(unreadRequest);
        }

    }

    /**
     * Binds views and listeners. buildViewTypes runs before setAdapter so the first layout already
     * has the right rows, and deviceLayout and recyclerView are assigned before the first
     * setBannerMargin call because getScrollOffset reads both.
     */
    public void initViews(View view) {
        noDeviceLayout = (FrameLayout) view.findViewById(R.id.fl_no_device);
        noDeviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), DeviceConnectAddDeviceActivity.class);
                startActivity(intent);
            }
        });

        deviceLayout = (FrameLayout) view.findViewById(R.id.fl_device);

        // 下拉刷新
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is dismissed right away; the requests below keep running in the
                // background and update the screen through broadcasts and task callbacks.
                swipeRefreshLayout.setRefreshing(false);
                refreshDeviceList();
                requestDeviceStates();
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).refreshHomeData(true);
                }

            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        buildViewTypes();
        recyclerView.setAdapter(new DeviceFragment.Adapter());
        // Returning true from both overloads lets a changed row be rebound in its existing holder
        // instead of a separate copy being made for a change animation, so per-holder state such
        // as the ad flipper, frame animators and countdown timer stays on one holder.
        recyclerView.setItemAnimator(new DefaultItemAnimator() {
            @Override
            public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {
                return true;
            }

            @Override
            public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
                return true;
            }
        });

        noConfigLayout = view.findViewById(R.id.fl_device_no_config);
        retryLayout = view.findViewById(R.id.fl_retry);
        gettingConfigLayout = view.findViewById(R.id.fl_getting_config);
        Button button = view.findViewById(R.id.btn_retry);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDeviceStates();
            }
        });

        bannerView = view.findViewById(R.id.iv_banner);
        // Each scroll recomputes the banner's top margin from the header's position, so the banner
        // moves with the first row and parks off-screen once that row scrolls away.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                setBannerMargin(getScrollOffset());
            }
        });
        // Sets the starting margin before any scroll event has arrived.
        setBannerMargin(getScrollOffset());

        titleText = view.findViewById(R.id.tv_toolbar_title);
        titleLayout = view.findViewById(R.id.fl_toolbar_title_text);
        toolbarArrow = view.findViewById(R.id.iv_toolbar_arrow);
        moreButton = view.findViewById(R.id.iv_toolbar_more);

        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the device picker anchored under the title; refreshTitle disables this
                // layout when there is no device.
                new SelectDeviceDialog().showAnchored(getFragmentManager(), "MainActivity", titleLayout);
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DeviceConnectAddDeviceActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Re-applies skin-driven text sizes, colors and images across the fragment's own views and
     * both dialogs, and returns early when the view does not exist yet. It also creates
     * loadingAnimator, which refreshView needs, so it must run before refreshView.
     */
    @Override
    public void onSkinChanged() {
        super.onSkinChanged();
        View view = getView();
        if (view == null) {
            return;
        }

        final ImageView addDevice = (ImageView) view.findViewById(R.id.iv_add_device);
        ViewStyles.loadImageInto(getActivity(), addDevice, "ic_add_device");

        final TextView addDeviceLabel = (TextView) view.findViewById(R.id.tv_add_device);
        ViewStyles.setTextSizeAndColor(addDeviceLabel, "text_size_label_3", "text_color_label_2");

        final TextView addDeviceHint = (TextView) view.findViewById(R.id.tv_add_device_hint);
        ViewStyles.setTextSizeAndColor(addDeviceHint, "text_size_label_5", "text_color_label_3");

        ViewStyles.setSwipeRefreshColor(swipeRefreshLayout);

        TextView retryText = view.findViewById(R.id.tv_retry);
        ViewStyles.setTextSizeAndColor(retryText, "text_size_label_3", "text_color_label_2");
        Button retryButton = view.findViewById(R.id.btn_retry);
        ViewStyles.setTextStyleAndBackground(getActivity(), retryButton, "text_size_button_1", "text_color_button_1", "ic_btn_bg_corner1_1");
        TextView gettingConfigText = view.findViewById(R.id.tv_loading_hint);
        ViewStyles.setTextSizeAndColor(gettingConfigText, "text_size_label_3", "text_color_label_2");
        // The previous animator, or null on the first call, is passed to the new FrameAnimator
        // when it is rebuilt for the new skin.
        loadingAnimator = new FrameAnimator((ImageView) view.findViewById(R.id.iv_loading), "wifi_connect_loading", null, loadingAnimator);

        // Rebinding every row lets each holder's updateSkin pick up the new skin, since
        // onBindViewHolder calls it first.
        recyclerView.getAdapter().notifyDataSetChanged();
        ViewStyles.setBackgroundImage(getActivity(), bannerView, "bg_home_banner");

        ViewStyles.loadImageInto(getActivity(), toolbarArrow, "ic_drop");
        // The title's colors and the add-button image depend on whether a device exists, so they
        // are set by refreshTitle rather than here.
        refreshTitle();

        getFunctionDialog().applyTheme();
        getTimerDialog().applyTheme();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews runs on the inflated view before it is returned, so every view field is set
        // before onViewCreated starts rendering.
        View view = inflater.inflate(R.layout.fragment_device, container, false);

        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super ends broadcast delivery before the view is torn down, so
        // onReceive cannot touch released views afterwards.
        unregisterBroadcastReceiver();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the 30-second polling while the fragment is not in the foreground; onResume starts
        // it again.
        cancelRefresh();
    }

    @Override
    public void onResume() {
        // Records a view event and checks the report function, then postRefresh schedules an
        // immediate poll; postRefresh cancels any pending one first, so only one poll stays queued
        // after onViewCreated and onResume both post.
        trackClickEvent(getContext(), "device_fragment", "device_fragment");
        checkReciteReport();
        postRefresh();
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Order matters: onSkinChanged creates loadingAnimator, which refreshView uses, and the
        // receiver is registered only after the first render so broadcasts land on a fully built
        // screen.
        onSkinChanged();
        refreshView();
        registerBroadcastReceiver();
        refreshDeviceList();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Sends sendVolumeCommand from the next button. The task returns early once the activity is
     * gone or finishing, shows loading at once while Getting, and on finish hides it. A non-zero
     * errorCode shows a hint dialog; on success with the device disconnected, a Wi-Fi hint message
     * is shown.
     */
    private void requestPlayNext() {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    activity.showLoadingImmediately();
                } else if (productRequest.isFinished()) {
                    activity.hideLoading();
                    if (productRequest.errorCode != 0) {
                        DialogUtils.showHintDialog(activity, productRequest.errorCode);
                        return;
                    }
                    if (!AppController.getInstance().getDeviceController().isConnected()) {
                        String msg = activity.getString(R.string.device_wifi_unconnected_hint);
                        DialogUtils.showDialogWithMessage(activity, productRequest.errorCode, msg);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().sendVolumeCommand(productRequest);
    }

    /**
     * Sends the current playState, and only after a successful response flips it and rebinds the
     * rows. Example: playState 1 is sent, the request succeeds, playState becomes 0, and the
     * button is rebound to ic_start_play. On error, playState is left as it was.
     */
    private void requestPause() {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    activity.showLoadingImmediately();
                } else if (productRequest.isFinished()) {
                    activity.hideLoading();
                    if (productRequest.errorCode == 0) {
                        if (playState == 1) {
                            playState = 0;
                        } else {
                            playState = 1;
                        }
                        recyclerView.getAdapter().notifyDataSetChanged();
                        // Even after a successful toggle, a disconnected device still produces the
                        // Wi-Fi hint; at this point errorCode is 0.
                        if (!AppController.getInstance().getDeviceController().isConnected()) {
                            String msg = activity.getString(R.string.device_wifi_unconnected_hint);
                            DialogUtils.showDialogWithMessage(activity, productRequest.errorCode, msg);
                        }
                    } else {
                        DialogUtils.showHintDialog(activity, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().sendVolumeLevel(productRequest, playState);
    }

    /**
     * Sends sendLampCommand from the previous button, with the same loading, error-hint and
     * offline-hint handling as requestPlayNext.
     */
    private void requestPlayPrev() {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    activity.showLoadingImmediately();
                } else if (productRequest.isFinished()) {
                    activity.hideLoading();
                    if (productRequest.errorCode != 0) {
                        DialogUtils.showHintDialog(activity, productRequest.errorCode);
                        return;
                    }
                    if (!AppController.getInstance().getDeviceController().isConnected()) {
                        String msg = activity.getString(R.string.device_wifi_unconnected_hint);
                        DialogUtils.showDialogWithMessage(activity, productRequest.errorCode, msg);
                    }

                }
            }
        });
        AppController.getInstance().getDeviceController().sendLampCommand(productRequest);
    }

    /**
     * mode is passed straight through to sendPlayControl. The air-cleaner tiles call it with 1, 2,
     * 3 and 0, the same status values those tiles compare against getStatus to show their checked
     * state.
     */
    private void requestModeSwitch(final int mode) {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    activity.showLoadingImmediately();
                } else if (productRequest.isFinished()) {
                    activity.hideLoading();
                    if (productRequest.errorCode != 0) {
                        DialogUtils.showHintDialog(activity, productRequest.errorCode);
                        return;
                    }
                    if (!AppController.getInstance().getDeviceController().isConnected()) {
                        String msg = activity.getString(R.string.device_wifi_unconnected_hint);
                        DialogUtils.showDialogWithMessage(activity, productRequest.errorCode, msg);
                    }

                }
            }
        });
        AppController.getInstance().getDeviceController().sendPlayControl(productRequest, mode);
    }

    /**
     * Called by the mute tile with the inverse of its current checked state; the tile itself
     * changes only when a later bind reads the updated controller state.
     */
    private void requestMute(final boolean enabled) {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    activity.showLoadingImmediately();
                } else if (productRequest.isFinished()) {
                    activity.hideLoading();
                    if (productRequest.errorCode != 0) {
                        DialogUtils.showHintDialog(activity, productRequest.errorCode);
                        return;
                    }
                    if (!AppController.getInstance().getDeviceController().isConnected()) {
                        String msg = activity.getString(R.string.device_wifi_unconnected_hint);
                        DialogUtils.showDialogWithMessage(activity, productRequest.errorCode, msg);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().sendSwitchControl(productRequest, enabled);
    }

    /**
     * Same handling as the other control requests, plus one extra case: when the device is
     * connected and sleep was switched on, a sleep_mode_open message is shown.
     */
    private void requestSleep(final boolean enabled) {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    activity.showLoadingImmediately();
                } else if (productRequest.isFinished()) {
                    activity.hideLoading();
                    if (productRequest.errorCode != 0) {
                        DialogUtils.showHintDialog(activity, productRequest.errorCode);
                        return;
                    }
                    if (!AppController.getInstance().getDeviceController().isConnected()) {
                        String msg = activity.getString(R.string.device_wifi_unconnected_hint);
                        DialogUtils.showDialogWithMessage(activity, productRequest.errorCode, msg);
                    } else if (enabled) {
                        String msg = activity.getString(R.string.sleep_mode_open);
                        DialogUtils.showDialogWithMessage(activity, productRequest.errorCode, msg);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().requestSetSpeakerMode(productRequest, enabled);
    }

    /**
     * Called from the lamp dialog's level listener, and the chosen level is forwarded as-is to
     * sendCurrentLevel.
     */
    private void requestTimer(final int minutes) {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    activity.showLoadingImmediately();
                } else if (productRequest.isFinished()) {
                    activity.hideLoading();
                    if (productRequest.errorCode != 0) {
                        DialogUtils.showHintDialog(activity, productRequest.errorCode);
                        return;
                    }
                    if (!AppController.getInstance().getDeviceController().isConnected()) {
                        String msg = activity.getString(R.string.device_wifi_unconnected_hint);
                        DialogUtils.showDialogWithMessage(activity, productRequest.errorCode, msg);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().sendCurrentLevel(productRequest, minutes);
    }

    /**
     * Called from the volume dialog's listener; the chosen volume is passed unchanged to
     * setVolume.
     */
    private void requestPlayVolume(final int level) {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    activity.showLoadingImmediately();
                } else if (productRequest.isFinished()) {
                    activity.hideLoading();
                    if (productRequest.errorCode != 0) {
                        DialogUtils.showHintDialog(activity, productRequest.errorCode);
                        return;
                    }
                    if (!AppController.getInstance().getDeviceController().isConnected()) {
                        String msg = activity.getString(R.string.device_wifi_unconnected_hint);
                        DialogUtils.showDialogWithMessage(activity, productRequest.errorCode, msg);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().setVolume(productRequest, level);
    }

    /**
     * Sends requestPlayMode from the play-mode button. The new mode icon appears only when a later
     * bind reads getPlayMode again.
     */
    private void loopControl() {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    activity.showLoadingImmediately();
                } else if (productRequest.isFinished()) {
                    activity.hideLoading();
                    if (productRequest.errorCode != 0) {
                        DialogUtils.showHintDialog(activity, productRequest.errorCode);
                        return;
                    }
                    if (!AppController.getInstance().getDeviceController().isConnected()) {
                        String msg = activity.getString(R.string.device_wifi_unconnected_hint);
                        DialogUtils.showDialogWithMessage(activity, productRequest.errorCode, msg);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().requestPlayMode(productRequest);
    }


    /**
     * The params are set back on the view so that a layout pass picks up the new top margin.
     */
    private void setBannerMargin(int topMargin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bannerView.getLayoutParams();
        params.topMargin = topMargin;
        bannerView.setLayoutParams(params);
    }

    private void showLowBatteryToast() {
        DialogUtils.showMessage(getActivity(), getString(R.string.low_battery_hint));
    }

    /**
     * Cancelling first keeps at most one queued copy of refreshRunnable, and post rather than
     * postDelayed runs the first poll right away; the runnable then reposts itself every 30,000
     * ms.
     */
    private void postRefresh() {
        cancelRefresh();
        handler.post(refreshRunnable);
    }

    private void cancelRefresh() {
        handler.removeCallbacks(refreshRunnable);
    }
    /**
     * Outer list adapter. Row count and types come from viewTypes, holders are created by type,
     * and onBindViewHolder branches on the holder's class and reads live controller state on each
     * bind. This is why a bare notifyDataSetChanged refreshes everything.
     */
    protected class Adapter extends RecyclerView.Adapter<RecyclerViewSkinViewHolder> {
        /**
         * These are the values buildViewTypes stores in viewTypes; onCreateViewHolder maps any
         * value it does not list, including TYPE_AD, to an AdViewHolder.
         */
        private final static int TYPE_MAIN = 0;
        private final static int TYPE_PLAY_CONTROL = 1;
        private final static int TYPE_DEVICE_LIST = 2;
        private final static int TYPE_AD = 3;
        private final static int TYPE_TRANSLATION = 4;
        private final static int TYPE_AIR_CLEANER = 5;

        @NonNull
        @Override
        public RecyclerViewSkinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case DeviceFragment.Adapter.TYPE_MAIN:
                    return new DeviceFragment.Adapter.MainViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_fragment_main, parent, false));
                case DeviceFragment.Adapter.TYPE_DEVICE_LIST:
                    return new DeviceFragment.Adapter.DeviceListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_function_container, parent, false));
                case DeviceFragment.Adapter.TYPE_TRANSLATION:
                    return new DeviceFragment.Adapter.TranslationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_translation, parent, false));
                case DeviceFragment.Adapter.TYPE_PLAY_CONTROL:
                    return new DeviceFragment.Adapter.PlayControlViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_control, parent, false));
                case DeviceFragment.Adapter.TYPE_AIR_CLEANER:
                    return new DeviceFragment.Adapter.AirCleanerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_air_cleaner, parent, false));
                default:
                    return new DeviceFragment.Adapter.AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_advertise, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerViewSkinViewHolder holder, int position) {
            // Re-applies the skin on every bind, so a holder recycled across a skin change picks
            // up the new theme.
            holder.updateSkin();
            if (holder instanceof DeviceFragment.Adapter.MainViewHolder) {
                DeviceFragment.Adapter.MainViewHolder mainViewHolder = (DeviceFragment.Adapter.MainViewHolder) holder;
                DeviceInfo2 deviceInfo = AppController.getInstance().getDeviceController().findCurrentDevice();
                // With no current device, the icon load is skipped and the ImageView keeps
                // whatever image it already had.
                if (deviceInfo != null) {
                    Glide.with(mainViewHolder.itemView.getContext())
                            .load(deviceInfo.getDeviceIdForDisplay()).placeholder(R.drawable.common_ic_device_placeholder)
                            .transform(new CircleCrop())
                            .into(mainViewHolder.deviceIcon);
                }

                /*
                 * 设备状态
                 */
                // WiFi状态
                if (AppController.getInstance().getDeviceController().isConnected()) {
                    // When connected, a last message equal to "4G" replaces the Wi-Fi icon with
                    // that text; any other value shows the connected Wi-Fi icon.
                    if (AppController.getInstance().getDeviceController().getLastMessage().equals("4G")) {
                        mainViewHolder.wifiState.setVisibility(View.GONE);
                        mainViewHolder.networkState.setVisibility(View.VISIBLE);
                        mainViewHolder.networkState.setText(AppController.getInstance().getDeviceController().getLastMessage());
                    } else {
                        mainViewHolder.wifiState.setVisibility(View.VISIBLE);
                        mainViewHolder.networkState.setVisibility(View.GONE);
                        ViewStyles.loadImageInto(getActivity(), mainViewHolder.wifiState, "ic_device_connected");
                    }
                } else {
                    mainViewHolder.wifiState.setVisibility(View.VISIBLE);
                    mainViewHolder.networkState.setVisibility(View.GONE);
                    ViewStyles.loadImageInto(getActivity(), mainViewHolder.wifiState, "ic_device_unconnected");
                }

                // 蓝牙状态
                if (AppController.getInstance().getDeviceController().getAirCleaner().getUsage() == 1) {
                    mainViewHolder.bluetoothState.setVisibility(View.VISIBLE);
                } else {
                    mainViewHolder.bluetoothState.setVisibility(View.GONE);
                }

                // 电量状态
                int power = AppController.getInstance().getDeviceController().getBatteryLevel();

                // power packs a flag in its thousands digit and a level in its last three digits.
                // Example: 45 gives flag 0 and the "power6" image; 1050 gives flag 1 and battery
                // 50, so the animator runs; 1999 gives battery 999 and hides the indicator; -1
                // gives flag 0 and "power1".
                int flag = power / 1000 % 10;
                int battery = power % 1000;
                if (flag == 0) {
                    mainViewHolder.batteryState.setVisibility(View.VISIBLE);
                    mainViewHolder.batteryAnimator.stop();
                    // The ten-step ladder compares the raw power value: 0 or below picks power1,
                    // each further 10 moves up one image, and anything above 90 picks power11.
                    if (power <= 0) {
                        ViewStyles.loadImageInto(getActivity(), mainViewHolder.batteryState, "power1");
                    } else if (power <= 10) {
                        ViewStyles.loadImageInto(getActivity(), mainViewHolder.batteryState, "power2");
                    } else if (power <= 20) {
                        ViewStyles.loadImageInto(getActivity(), mainViewHolder.batteryState, "power3");
                    } else if (power <= 30) {
                        ViewStyles.loadImageInto(getActivity(), mainViewHolder.batteryState, "power4");
                    } else if (power <= 40) {
                        ViewStyles.loadImageInto(getActivity(), mainViewHolder.batteryState, "power5");
                    } else if (power <= 50) {
                        ViewStyles.loadImageInto(getActivity(), mainViewHolder.batteryState, "power6");
                    } else if (power <= 60) {
                        ViewStyles.loadImageInto(getActivity(), mainViewHolder.batteryState, "power7");
                    } else if (power <= 70) {
                        ViewStyles.loadImageInto(getActivity(), mainViewHolder.batteryState, "power8");
                    } else if (power <= 80) {
                        ViewStyles.loadImageInto(getActivity(), mainViewHolder.batteryState, "power9");
                    } else if (power <= 90) {
                        ViewStyles.loadImageInto(getActivity(), mainViewHolder.batteryState, "power10");
                    } else {
                        ViewStyles.loadImageInto(getActivity(), mainViewHolder.batteryState, "power11");
                    }

                } else if (battery != 999) {
                    mainViewHolder.batteryState.setVisibility(View.VISIBLE);
                    mainViewHolder.batteryAnimator.start();
                } else {
                    mainViewHolder.batteryState.setVisibility(View.GONE);
                    mainViewHolder.batteryAnimator.stop();
                }

                // When ready to sync, the wave animation plays and the playing name is shown,
                // falling back to the generic is_playing text when the name is empty; otherwise
                // the connection state is shown instead.
                if (AppController.getInstance().getDeviceController().isReadyToSync()) {
                    String musicName = AppController.getInstance().getDeviceController().getPlayingName();
                    if (TextUtils.isEmpty(musicName)) {
                        musicName = getResources().getString(R.string.is_playing);
                    }
                    mainViewHolder.waveView.setVisibility(View.VISIBLE);
                    mainViewHolder.voiceAnimator.start();
                    mainViewHolder.musicNameText.setText(musicName);
                } else {
                    mainViewHolder.voiceAnimator.stop();
                    mainViewHolder.waveView.setVisibility(View.GONE);
                    if (AppController.getInstance().getDeviceController().isConnected()) {
                        mainViewHolder.musicNameText.setText(R.string.device_network_connected);
                    } else {
                        mainViewHolder.musicNameText.setText(R.string.device_network_unconnected);
                    }
                }
            } else if (holder instanceof DeviceFragment.Adapter.PlayControlViewHolder) {
                // 播控
                DeviceFragment.Adapter.PlayControlViewHolder controlHolder = (DeviceFragment.Adapter.PlayControlViewHolder) holder;
                // Any non-zero playState shows the stop image, so the button shows the action a
                // tap will request.
                if (playState != 0) {
                    ViewStyles.setBackgroundImageByName(controlHolder.itemView.getContext(), controlHolder.playPauseButton, "ic_stop_play");
                } else {
                    ViewStyles.setBackgroundImageByName(controlHolder.itemView.getContext(), controlHolder.playPauseButton, "ic_start_play");
                }
                // Modes not listed here, including any new ones, fall back to the loop-all icon.
                switch (AppController.getInstance().getDeviceController().getPlayMode()) {
                    case SingleLoop:
                        ViewStyles.setBackgroundImageByName(controlHolder.itemView.getContext(), controlHolder.playModeButton, "ic_loop_play_one");
                        break;
                    case Shuffle:
                        ViewStyles.setBackgroundImageByName(controlHolder.itemView.getContext(), controlHolder.playModeButton, "ic_random_play");
                        break;
                    case SinglePlay:
                        ViewStyles.setBackgroundImageByName(controlHolder.itemView.getContext(), controlHolder.playModeButton, "ic_single_play");
                        break;
                    case AllPlay:
                        ViewStyles.setBackgroundImageByName(controlHolder.itemView.getContext(), controlHolder.playModeButton, "ic_all_order_play");
                        break;
                    default:
                        ViewStyles.setBackgroundImageByName(controlHolder.itemView.getContext(), controlHolder.playModeButton, "ic_loop_play_all");
                        break;
                }
                // Listeners are reattached on every bind; setOnClickListener replaces the previous
                // listener, so recycled holders do not pile them up.
                controlHolder.preButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestPlayPrev();
                        trackClickEvent(v.getContext(),"play_control_click","pre");
                    }
                });
                controlHolder.playPauseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestPause();
                        trackClickEvent(v.getContext(),"play_control_click","pause");
                    }
                });
                controlHolder.nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestPlayNext();
                        trackClickEvent(v.getContext(),"play_control_click","next");
                    }
                });
                controlHolder.playModeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loopControl();
                        trackClickEvent(v.getContext(),"play_control_click","play_mode");
                    }
                });
                controlHolder.playListButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), DeviceMusicPushContainerActivity.class);
                        v.getContext().startActivity(intent);
                        trackClickEvent(v.getContext(),"play_control_click","play_list");
                    }
                });
                // This must stay after setOnClickListener above, because setting a click listener
                // makes the view clickable again; setClickable(false) here is what disables the
                // list button when music push is off.
                if (AppController.getInstance().getDeviceController().isMusicPushEnabled()) {
                    ViewStyles.setBackgroundImageByName(controlHolder.itemView.getContext(), controlHolder.playListButton, "ic_music_list");
                    controlHolder.playListButton.setClickable(true);
                } else {
                    ViewStyles.setBackgroundImageByName(controlHolder.itemView.getContext(), controlHolder.playListButton, "ic_music");
                    controlHolder.playListButton.setClickable(false);
                }
            } else if (holder instanceof DeviceFragment.Adapter.DeviceListViewHolder) {
                DeviceFragment.Adapter.DeviceListViewHolder listViewHolder = (DeviceFragment.Adapter.DeviceListViewHolder) holder;
                RecyclerView child = listViewHolder.recyclerView;
                // The child grid adapter shares the functionItems list, so notifying it is enough
                // to show the list refreshView just rebuilt.
                DeviceAdapter childAdapter = (DeviceAdapter) child.getAdapter();
                childAdapter.notifyDataSetChanged();

            } else if (holder instanceof DeviceFragment.Adapter.AdViewHolder) {
                // 广告
                DeviceFragment.Adapter.AdViewHolder adHolder = (DeviceFragment.Adapter.AdViewHolder) holder;

                // The flipper is emptied on every bind before images are added, so rebinding does
                // not stack duplicate pages.
                adHolder.flipper.removeAllViews();
                {
                    OperationInfo operationInfo = AppController.getInstance().getDeviceController().getOperationInfo("1005");

                    // When there is no operation info or content list, the flipper stays empty and
                    // its flipping state is left as it was.
                    if (operationInfo != null && operationInfo.getContents() != null) {
                        for (final OperationContentInfo content : operationInfo.getContents()) {
                            RatioImageView imageView = new RatioImageView(holder.itemView.getContext());
                            imageView.setRatio(0.33802816F);
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppUtils.handleOperationClick(content, getActivity());
                                }
                            });
                            Glide.with(getContext()).asBitmap()
                                    .load(content.getMediaContent())
                                    .centerCrop()
                                    .placeholder(AppController.getInstance().getSkinManager().getDrawable("ic_operation_placeholder1005"))
                                    .into(imageView);
                            adHolder.flipper.addView(imageView);
                        }
                        // One image, or none, stops flipping and disables manual flipping; two or
                        // more start automatic flipping.
                        if (operationInfo.getContents().size() < 2) {
                            adHolder.flipper.stopFlipping();
                            adHolder.flipper.setFlipEnabled(false);
                        } else {
                            adHolder.flipper.startFlipping();
                            adHolder.flipper.setFlipEnabled(true);
                        }
                    }
                }

                // The vertical image list under the flipper is also rebuilt from scratch on each
                // bind.
                adHolder.adContainer.removeAllViews();
                {
                    OperationInfo operationInfo = AppController.getInstance().getDeviceController().getOperationInfo("1006");
                    if (operationInfo != null) {
                        final ArrayList<OperationContentInfo> contents = operationInfo.getContents();
                        if (contents != null) {
                            for (final OperationContentInfo content : contents) {
                                RatioImageView imageView = new RatioImageView(holder.itemView.getContext());
                                int margin = getResources().getDimensionPixelOffset(R.dimen.size_10);
                                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                // Each image gets a top margin and the last one also a bottom
                                // margin. Example with three contents: the first two get (0, m, 0,
                                // 0) and the third (0, m, 0, m), where m is size_10.
                                if (contents.indexOf(content) != contents.size() - 1) {
                                    itemParams.setMargins(0, margin, 0, 0);
                                } else {
                                    itemParams.setMargins(0, margin, 0, margin);
                                }
                                imageView.setLayoutParams(itemParams);
                                imageView.setRatio(0.22535211F);
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AppUtils.handleOperationClick(content, getActivity());
                                    }
                                });
                                Glide.with(getContext()).asBitmap()
                                        .load(content.getMediaContent())
                                        .centerCrop()
                                        .placeholder(AppController.getInstance().getSkinManager().getDrawable("ic_operation_placeholder1006"))
                                        .into(imageView);
                                adHolder.adContainer.addView(imageView);
                            }

                        }
                    }

                }

            } else if (holder instanceof DeviceFragment.Adapter.TranslationViewHolder) {
                // 翻译
                DeviceFragment.Adapter.TranslationViewHolder translationViewHolder = (DeviceFragment.Adapter.TranslationViewHolder) holder;
                // Looks for the device's current language pair in the list by matching all four
                // codes and ents, and falls back to the first list entry when nothing matches. An
                // empty or null list returns early, leaving the holder's earlier texts in place.
                TransferInfo transferInfo = AppController.getInstance().getDeviceController().getDeviceInfo();
                ArrayList<TransferInfo> transferList = AppController.getInstance().getDeviceController().getLanguageList();
                if (transferList == null || transferList.isEmpty()) {
                    return;
                }
                AreaInfo sourceInfo = null;
                AreaInfo targetInfo = null;
                boolean isSourceFound = false;
                for (TransferInfo info : transferList) {
                    if (info.getSourceCode().equals(transferInfo.getSourceCode())
                            && info.getSourceEnt().equals(transferInfo.getSourceEnt())
                            && info.getTargetCode().equals(transferInfo.getTargetCode())
                            && info.getTargetEnt().equals(transferInfo.getTargetEnt())) {
                        isSourceFound = true;
                        sourceInfo = new AreaInfo(info.getSourceName(), info.getSourceCode(), info.getSourceEnt());
                        targetInfo = new AreaInfo(info.getTargetName(), info.getTargetCode(), info.getTargetEnt());
                        break;
                    }

                }
                if (!isSourceFound) {
                    TransferInfo info = transferList.get(0);
                    sourceInfo = new AreaInfo(info.getSourceName(), info.getSourceCode(), info.getSourceEnt());
                    targetInfo = new AreaInfo(info.getTargetName(), info.getTargetCode(), info.getTargetEnt());
                }

                translationViewHolder.sourceText.setText(sourceInfo.getName());
                translationViewHolder.targetText.setText(targetInfo.getName());
                // Arrows and pickers are offered only where a choice exists: each later entry is
                // compared with the first entry's source and target names. Example: [(zh to en),
                // (zh to ja)] gives findSource false and findTarget true, so only the target side
                // becomes clickable. The loop stops once both are found.
                boolean findSource = false;
                boolean findTarget = false;
                if (transferList.size() > 1) {
                    TransferInfo firstTransInfo = transferList.get(0);
                    // 遍历
                    for (int i = 1; i < transferList.size(); i++) {
                        if (!firstTransInfo.getSourceName().equals(transferList.get(i).getSourceName())) {
                            findSource = true;
                        }
                        if (!firstTransInfo.getTargetName().equals(transferList.get(i).getTargetName())) {
                            findTarget = true;
                        }
                        if (findSource && findTarget) {
                            break;
                        }
                    }
                }

                if (findSource) {
                    // 添加向下显示的切换箭头
                    translationViewHolder.sourceArrow.setVisibility(View.VISIBLE);
                    // sourceInfo and targetInfo are reassigned above, so effectively final copies
                    // are needed before the anonymous listener can capture them.
                    AreaInfo finalSourceInfo = sourceInfo;
                    AreaInfo finalTargetInfo = targetInfo;
                    translationViewHolder.sourceLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ListDialog.Builder builder = new ListDialog.Builder(v.getContext());
                            // Caps the dialog at five and a half single-line cells; example: a 48
                            // px cell height gives 5.5 × 48 = 264 px.
                            int height = (int) (5.5 * v.getContext().getResources().getDimensionPixelSize(R.dimen.cell_height_single_line));
                            builder.setTitleResource(R.string.translation_source_intro)
                                    .setLayoutManager(new LinearLayoutManager(v.getContext()))
                                    .setItemDecoration(new RecyclerViewListDecoration(v.getContext(), 1, false, false))
                                    .setAdapter(new TranslationDialogAdapter((BaseActivity) v.getContext(), true, finalSourceInfo, finalTargetInfo))
                                    .setMaxHeight(height).show();
                        }
                    });
                } else {
                    // 没有切换
                    translationViewHolder.sourceArrow.setVisibility(View.GONE);
                    // Clearing the listener matters on recycled holders, where an earlier bind may
                    // have attached a picker.
                    translationViewHolder.sourceLayout.setOnClickListener(null);
                }

                if (findTarget) {
                    // 添加向下显示的切换箭头
                    translationViewHolder.targetArrow.setVisibility(View.VISIBLE);
                    AreaInfo finalSourceInfo = sourceInfo;
                    AreaInfo finalTargetInfo = targetInfo;
                    translationViewHolder.targetLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ListDialog.Builder builder = new ListDialog.Builder(v.getContext());
                            int height = (int) (5.5 * v.getContext().getResources().getDimensionPixelSize(R.dimen.cell_height_single_line));
                            builder.setTitleResource(R.string.translation_target_intro)
                                    .setLayoutManager(new LinearLayoutManager(v.getContext()))
                                    .setItemDecoration(new RecyclerViewListDecoration(v.getContext(), 1, false, false))
                                    .setAdapter(new TranslationDialogAdapter((BaseActivity) v.getContext(), false, finalSourceInfo, finalTargetInfo))
                                    .setMaxHeight(height).show();
                        }
                    });
                } else {
                    // 没有切换
                    translationViewHolder.targetArrow.setVisibility(View.GONE);
                    translationViewHolder.targetLayout.setOnClickListener(null);
                }
            } else if (holder instanceof DeviceFragment.Adapter.AirCleanerViewHolder) {
                DeviceFragment.Adapter.AirCleanerViewHolder airCleanerViewHolder = (DeviceFragment.Adapter.AirCleanerViewHolder) holder;
                RecyclerView recyclerView = airCleanerViewHolder.recyclerView;
                // The inner air-cleaner adapter reads controller state itself, so rebinding it is
                // enough to refresh the tiles.
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount() {
            // Row count is simply the number of entries buildViewTypes placed in viewTypes.
            return viewTypes == null ? 0 : viewTypes.size();
        }

        @Override
        public int getItemViewType(int position) {
            return viewTypes.get(position);
        }

        /**
         * The header row's holder. Its two frame animators are assigned only in applySkin, so
         * binding code that starts or stops them depends on the skin having been applied to this
         * holder first.
         */
        protected class MainViewHolder extends RecyclerViewSkinViewHolder {
            private final ImageView deviceIcon;
            private final ImageView deviceIconDecoration;
            private final ImageView wifiState;
            private final TextView networkState;
            private final ImageView batteryState;
            private final ImageView bluetoothState;
            private final ImageView waveView;
            private final TextView musicNameText;
            private FrameAnimator batteryAnimator;
            private FrameAnimator voiceAnimator;


            MainViewHolder(View itemView) {
                super(itemView);
                deviceIcon = (ImageView) itemView.findViewById(R.id.iv_device_icon);
                deviceIconDecoration = (ImageView) itemView.findViewById(R.id.iv_device_icon_decoration);
                wifiState = (ImageView) itemView.findViewById(R.id.iv_wifi_state);
                networkState = (TextView) itemView.findViewById(R.id.tv_network_state);
                batteryState = (ImageView) itemView.findViewById(R.id.iv_battery_state);
                bluetoothState = (ImageView) itemView.findViewById(R.id.iv_bluetooth_state);
                // Tapping the device image opens device details and records a click event against
                // the application context.
                deviceIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), DeviceInfoActivity.class);
                        startActivity(intent);
                        trackClickEvent(AppController.getInstance().getAppContext(),"device_icon_click","device_icon_click");

                    }
                });
                waveView = (ImageView) itemView.findViewById(R.id.iv_play_controller_wave);
                musicNameText = (TextView) itemView.findViewById(R.id.tv_play_music_name);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.loadImageInto(context, deviceIconDecoration, "ic_icon_decoration");
                // Each skin change rebuilds both animators, passing in the previous instance or
                // null the first time.
                batteryAnimator = new FrameAnimator(batteryState, "power_charge", null, batteryAnimator);
                voiceAnimator = new FrameAnimator(waveView, "home_voice_play_loading", null, voiceAnimator);
                ViewStyles.setTextSizeAndColor(musicNameText, "text_size_label_5", "text_color_label_5");

                ViewStyles.loadImageInto(getActivity(), bluetoothState, "ic_bluetooth");

                ViewStyles.setTextSizeAndColor(networkState, "text_size_label_7", "text_color_label_7");

            }
        }

        private class TranslationViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView sourceText;
            private final TextView targetText;
            private final LinearLayout sourceLayout;
            private final LinearLayout targetLayout;
            private final ImageView sourceArrow;
            private final ImageView targetArrow;

            private TranslationViewHolder(View itemView) {
                super(itemView);
                sourceText = (TextView) itemView.findViewById(R.id.tv_item_source);
                targetText = (TextView) itemView.findViewById(R.id.tv_item_target);
                sourceLayout = (LinearLayout) itemView.findViewById(R.id.ll_item_source);
                targetLayout = (LinearLayout) itemView.findViewById(R.id.ll_item_target);
                sourceArrow = (ImageView) itemView.findViewById(R.id.iv_item_source_arrow);
                targetArrow = (ImageView) itemView.findViewById(R.id.iv_item_target_arrow);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setSolidBackground(itemView.findViewById(R.id.ll_item_translation), "color_cell_1");
                ViewStyles.setTextSizeAndColor(sourceText, "text_size_cell_1", "text_color_cell_1");
                ViewStyles.setTextSizeAndColor(targetText, "text_size_cell_1", "text_color_cell_1");
                ViewStyles.setTextSizeAndColor((TextView) itemView.findViewById(R.id.tv_item_translation), "text_size_cell_5", "text_color_cell_2");
                ViewStyles.setBackgroundImage(context, itemView.findViewById(R.id.iv_item_translation), "ic_translation");
                ViewStyles.setBackgroundImage(context, sourceArrow, "ic_down_arrow");
                ViewStyles.setBackgroundImage(context, targetArrow, "ic_down_arrow");

            }
        }

        /**
         * applySkin sets only the static previous and next images; the play/pause, mode and list
         * images depend on live state and are set in onBindViewHolder.
         */
        private class PlayControlViewHolder extends RecyclerViewSkinViewHolder {
            private final ImageView preButton;
            private final ImageView playPauseButton;
            private final ImageView nextButton;
            private final ImageView playModeButton;
            private final ImageView playListButton;


            @Override
            protected void applySkin(Context context) {
                ViewStyles.setSolidBackground(itemView, "color_cell_1");
                ViewStyles.setBackgroundImageByName(context, preButton, "ic_play_pre");
                ViewStyles.setBackgroundImageByName(context, nextButton, "ic_play_next");
            }

            private PlayControlViewHolder(View itemView) {
                super(itemView);
                preButton = (ImageView) itemView.findViewById(R.id.iv_item_pre);
                playPauseButton = (ImageView) itemView.findViewById(R.id.iv_item_play_pause);
                nextButton = (ImageView) itemView.findViewById(R.id.iv_item_next);
                playModeButton = (ImageView) itemView.findViewById(R.id.iv_item_play_mode);
                playListButton = (ImageView) itemView.findViewById(R.id.iv_item_play_list);
            }
        }

        /**
         * Has nothing to restyle; its images and their skin placeholders are created fresh on each
         * bind.
         */
        private class AdViewHolder extends RecyclerViewSkinViewHolder {
            private final CustomViewFlipper flipper;
            private final LinearLayout adContainer;

            private AdViewHolder(View itemView) {
                super(itemView);
                flipper = itemView.findViewById(R.id.custom_view_flipper);
                adContainer = itemView.findViewById(R.id.ll_item_ad);
            }

            @Override
            protected void applySkin(Context context) {

            }
        }

        private class DeviceListViewHolder extends RecyclerViewSkinViewHolder {
            private final RecyclerView recyclerView;

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setSolidBackground(recyclerView, "color_cell_1");
                recyclerView.getAdapter().notifyDataSetChanged();
            }

            private DeviceListViewHolder(View itemView) {
                super(itemView);
                recyclerView = itemView.findViewById(R.id.recycler_view);
                // A four-column grid whose adapter receives the shared functionItems list and this
                // fragment.
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
                DeviceAdapter adapter = new DeviceAdapter(functionItems, DeviceFragment.this);
                recyclerView.setAdapter(adapter);
            }
        }

        private class AirCleanerViewHolder extends RecyclerViewSkinViewHolder {
            private RecyclerView recyclerView;
            /**
             * One timer per air-cleaner row, shared by every bind of the timer tile; the tile
             * cancels the previous timer before starting a new one, so only one countdown runs per
             * row.
             */
            private CountDownTimer countDownTimer;

            private AirCleanerViewHolder(View itemView) {
                super(itemView);
                recyclerView = itemView.findViewById(R.id.rv_content);
                // Four spans, matching spanCount in SpacingItemDecoration; the banner and location
                // cells are made full-span when they are bound.
                recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
                recyclerView.addItemDecoration(new SpacingItemDecoration(4,
                        getResources().getDimensionPixelSize(R.dimen.size_25)));
                recyclerView.setAdapter(new AirCleanerAdapter());
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setSolidBackground(recyclerView, "color_cell_1");

                recyclerView.getAdapter().notifyDataSetChanged();
            }

            /**
             * Spaces and draws dividers in the air-cleaner grid. spanCount must match the layout
             * manager's four spans, and spacing sets the length of each drawn divider.
             */
            private class SpacingItemDecoration extends RecyclerView.ItemDecoration {

                private int spanCount;
                private int spacing;

                private SpacingItemDecoration(int spanCount, int spacing) {
                    this.spanCount = spanCount;
                    this.spacing = spacing;
                }

                /**
                 * Banner and location cells are the full-span rows and get no offsets; a view with
                 * no adapter position (-1) is excluded by the range check.
                 */
                private boolean isFullSpanItem(RecyclerView parent, View view) {
                    int position = parent.getChildAdapterPosition(view);
                    RecyclerView.Adapter adapter = parent.getAdapter();
                    return adapter != null
                            && position >= 0
                            && position < adapter.getItemCount()
                            && (adapter.getItemViewType(position) == AirCleanerAdapter.TYPE_BANNER
                            || adapter.getItemViewType(position) == AirCleanerAdapter.TYPE_LOCATION);
                }

                /**
                 * Finds the column of an info or function cell by counting back to cells whose
                 * type is one less (location before info, info before function). The scan does not
                 * stop, so the lowest matching index wins. Example: info at position 3 matches
                 * location at 1, giving (3 - 1 - 1) % 4 = 1. Any other type returns -1.
                 */
                private int getColumnIndex(RecyclerView parent, View view) {
                    int position = parent.getChildAdapterPosition(view);
                    int type = parent.getAdapter().getItemViewType(position);
                    int index = -1;
                    if (type == AirCleanerAdapter.TYPE_INFO || type == AirCleanerAdapter.TYPE_FUNCTION) {
                        for (int i = position - 1; i >= 0; i--) {
                            if (parent.getAdapter().getItemViewType(i) == type - 1) {
                                index = (position - i - 1) % spanCount;
                            }
                        }
                    }
                    return index;
                }

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    if (isFullSpanItem(parent, view)) {
                        outRect.set(0, 0, 0, 0);
                    } else {
                        int position = parent.getChildAdapterPosition(view);
                        RecyclerView.Adapter adapter = parent.getAdapter();
                        if (adapter.getItemViewType(position) == AirCleanerAdapter.TYPE_INFO) {
                            int index = getColumnIndex(parent, view);
                            if (index >= 0) {
                                int divider = getResources().getDimensionPixelOffset(R.dimen.divider);
                                // Half the divider goes on each inner edge and none on the outer
                                // edges. Example with a 2 px divider: column 0 gets left 0 and
                                // right 1; column 3 gets left 1 and right 0.
                                int left = index == 0 ? 0 : divider / 2;
                                int top = 0;
                                int right = index == spanCount - 1 ? 0 : divider / 2;
                                int bottom = getResources().getDimensionPixelSize(R.dimen.size_15);
                                outRect.set(left, top, right, bottom);
                            }

                        } else if (adapter.getItemViewType(position) == AirCleanerAdapter.TYPE_FUNCTION) {
                            // With POSITION_SLEEP at 9, function cells 6 to 9 get bottom spacing;
                            // stop-clean at 11 and mute at 12 get none, and position 10 is the
                            // timer type, not a function.
                            if (position <= AirCleanerAdapter.POSITION_SLEEP) {
                                outRect.set(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.size_7));
                            }
                        }
                    }
                }

                /**
                 * Draws a vertical divider to the right of info cells that are not in the last
                 * column, inset top and bottom so that its length is about spacing. Example: a 100
                 * px cell with spacing 25 gives padding (100 - 25) / 2 = 37, so the line runs from
                 * top + 37 to bottom - 37.
                 */
                @Override
                public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
                    int childCount = parent.getChildCount();
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setColor(AppController.getInstance().getSkinManager().getColor("color_line_5"));
                    paint.setStyle(Paint.Style.FILL);
                    for (int i = 0; i < childCount; i++) {
                        View child = parent.getChildAt(i);
                        if (parent.getAdapter().getItemViewType(i) == AirCleanerAdapter.TYPE_INFO) {
                            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                            int left = child.getLeft() + layoutParams.leftMargin;
                            int right = child.getRight() + layoutParams.rightMargin;
                            int top = child.getTop() + layoutParams.topMargin;
                            int bottom = child.getBottom() + layoutParams.bottomMargin;
                            int padding = (bottom - top - spacing) / 2;
                            if (getColumnIndex(parent, child) != spanCount - 1) {
                                canvas.drawRect(right, top + padding, right + getResources().getDimensionPixelSize(R.dimen.divider), bottom - padding, paint);
                            }
                        }
                    }
                }
            }

            /**
             * A fixed thirteen-cell grid: 0 banner, 1 location, 2 to 5 info tiles (TVOC,
             * temperature, humidity, filter), 6 to 8 mode switches, 9 sleep, 10 timer, 11 stop
             * clean and 12 mute. Every cell is bound by position against the shared air-cleaner
             * record.
             */
            private class AirCleanerAdapter extends RecyclerView.Adapter<RecyclerViewSkinViewHolder> {
                private static final int POSITION_SLEEP = 9;
                private static final int TYPE_BANNER = 0;
                private static final int TYPE_LOCATION = 1;
                private static final int TYPE_INFO = 2;
                private static final int TYPE_FUNCTION = 3;
                private static final int TYPE_TIMER = 4;
                private final int positionBanner = 0;
                private final int positionLocation = 1;
                private final int positionTvoc = 2;
                private final int positionTemperature = 3;
                private final int positionHumidity = 4;
                private final int positionFilter = 5;
                private final int positionEnergyMode = positionFilter + 1;
                private final int positionEfficiencyMode = positionEnergyMode + 1;
                private final int positionAutoMode = positionEfficiencyMode + 1;
                /**
                 * positionTimer is auto mode + 2, which leaves slot 9 for POSITION_SLEEP; the last
                 * two slots follow at 11 and 12.
                 */
                private final int positionTimer = positionAutoMode + 2;
                private final int positionStopClean = positionAutoMode + 3;
                private final int positionMute = positionAutoMode + 4;

                @NonNull
                @Override
                public RecyclerViewSkinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    switch (viewType) {
                        case TYPE_BANNER:
                            return new AirQualityViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_air_cleaner_banner, parent, false));
                        case TYPE_LOCATION:
                            return new LocationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_air_clean_location, parent, false));
                        case TYPE_INFO:
                            return new InfoViewHolder2(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_air_cleaner_info, parent, false));
                        case TYPE_TIMER:
                            return new TimerFunctionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_air_clean_function, parent, false));
                        default:
                            return new SwitchFunctionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_air_clean_function, parent, false));
                    }
                }

                @Override
                public void onBindViewHolder(@NonNull RecyclerViewSkinViewHolder holder, int position) {
                    holder.updateSkin();
                    Filter info = AppController.getInstance().getDeviceController().getAirCleaner();
                    // True when the device is disconnected, there is no air-cleaner record, or its
                    // status is 0; the reading tiles then show "- -" instead of values.
                    boolean isAirCleanerOfflineOrInit = !AppController.getInstance().getDeviceController().isConnected() || (info == null || info.getStatus() == 0);

                    if (holder instanceof AirQualityViewHolder) {
                        // Full span is set at bind time because StaggeredGridLayoutManager reads
                        // it from each item's layout params.
                        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                        layoutParams.setFullSpan(true);
                        holder.itemView.setLayoutParams(layoutParams);

                        AirQualityViewHolder viewHolder = (AirQualityViewHolder) holder;
                        // 9999 is the value these tiles treat as having no reading. The colors go
                        // blue for offline, 9999 or 75 and below, yellow up to 150, and red above.
                        // Example: a warning of 120 picks yellow. The offline flag short-circuits
                        // first, so info is not null when getWarning is read.
                        int aqi = AppController.getInstance().getDeviceController().isConnected()
                                && info != null ? info.getWarning() : 9999;
                        viewHolder.airQualityView.setAirQualityIndex(aqi);
                        if (isAirCleanerOfflineOrInit || info.getWarning() <= 75 || info.getWarning() == 9999) {
                            ViewStyles.loadImageInto(viewHolder.itemView.getContext(), viewHolder.leftIcon, "ic_air_quality_left_blue");
                            ViewStyles.loadImageInto(viewHolder.itemView.getContext(), viewHolder.rightIcon, "ic_air_quality_right_blue");

                        } else if (info.getWarning() <= 150) {
                            ViewStyles.loadImageInto(viewHolder.itemView.getContext(), viewHolder.leftIcon, "ic_air_quality_left_yellow");
                            ViewStyles.loadImageInto(viewHolder.itemView.getContext(), viewHolder.rightIcon, "ic_air_quality_right_yellow");
                        } else {
                            ViewStyles.loadImageInto(viewHolder.itemView.getContext(), viewHolder.leftIcon, "ic_air_quality_left_red");
                            ViewStyles.loadImageInto(viewHolder.itemView.getContext(), viewHolder.rightIcon, "ic_air_quality_right_red");
                        }

                        viewHolder.airQualityView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(v.getContext(), DeviceAirCleanDetailActivity.class);
                                v.getContext().startActivity(intent);
                            }
                        });

                    } else if (holder instanceof LocationViewHolder) {
                        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                        layoutParams.setFullSpan(true);
                        holder.itemView.setLayoutParams(layoutParams);

                        LocationViewHolder viewHolder = (LocationViewHolder) holder;
                        Region address = AppController.getInstance().getDeviceController().findCurrentDevice().getAddress();
                        if (address != null) {
                            // Empty text is set when there is no address so a recycled holder does
                            // not keep a previous location.
                            viewHolder.locationText.setText(address.formatAddress("·", 3));
                        } else {
                            viewHolder.locationText.setText("");
                        }
                        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(v.getContext(), DeviceAddressActivity.class);
                                v.getContext().startActivity(intent);
                            }
                        });
                    } else if (holder instanceof InfoViewHolder2) {
                        InfoViewHolder2 viewHolder = (InfoViewHolder2) holder;
                        // TVOC is graded best at 1 or below, good up to 4, normal up to 7, and bad
                        // above that; example: 5 gives normal. Filter life below 0 shows "- -", 5
                        // or below shows the used-up text, and anything else shows a percent. The
                        // filter tile checks only for a null record, not the offline flag.
                        switch (position) {
                            case positionTvoc:
                                viewHolder.titleText.setText(getString(R.string.tvoc));
                                viewHolder.introText.setText(isAirCleanerOfflineOrInit || info.getCritical() == 9999
                                        ? "- -" : getString(R.string.tvoc_value, info.getCritical(), info.getCritical() <= 1 ? getString(R.string.best) : (info.getCritical() <= 4 ? getString(R.string.good) : (info.getCritical() <= 7 ? getString(R.string.normal) : getString(R.string.bad)))));
                                // Only the filter tile is clickable, so the other info tiles clear
                                // any listener left from an earlier bind of a recycled holder.
                                viewHolder.itemView.setOnClickListener(null);
                                break;
                            case positionTemperature:
                                viewHolder.titleText.setText(getString(R.string.indoor_temperature));
                                viewHolder.introText.setText(isAirCleanerOfflineOrInit || info.getThreshold() == 9999
                                        ? "- -" : getString(R.string.temperature_value, String.valueOf(info.getThreshold())));
                                viewHolder.itemView.setOnClickListener(null);
                                break;
                            case positionHumidity:
                                viewHolder.titleText.setText(getString(R.string.indoor_humidity));
                                viewHolder.introText.setText(isAirCleanerOfflineOrInit || info.getCap() == 9999
                                        ? "- -" : getString(R.string.percent_value, info.getCap()));
                                viewHolder.itemView.setOnClickListener(null);
                                break;
                            case positionFilter:
                                viewHolder.titleText.setText(getString(R.string.filter_rest));
                                viewHolder.introText.setText(info == null || info.getLifePercent() < 0 ? "- -"
                                        : (info.getLifePercent() <= 5 ? getString(R.string.filter_used_up)
                                        : getString(R.string.percent_value, info.getLifePercent())));
                                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(v.getContext(), DeviceAirCleanRefreshFilterActivity.class);
                                        v.getContext().startActivity(intent);
                                    }
                                });
                                break;
                            default:
                        }


                    } else if (holder instanceof SwitchFunctionViewHolder) {
                        SwitchFunctionViewHolder viewHolder = (SwitchFunctionViewHolder) holder;
                        // Each mode tile is checked when getStatus equals the value its click
                        // sends through requestModeSwitch: 1 energy, 2 efficiency, 3 auto, 0 stop.
                        // Mute reflects isEnabled, and sleep is checked when usage is 2.
                        switch (position) {
                            case positionEnergyMode:
                                viewHolder.titleView.setText(R.string.mode_energy_conservation);
                                viewHolder.setIconNames("mode_saving_energy_on", "mode_saving_energy_off");
                                viewHolder.setChecked(info.getStatus() == 1);
                                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        requestModeSwitch(1);
                                    }
                                });
                                break;
                            case positionEfficiencyMode:
                                viewHolder.titleView.setText(R.string.mode_high_efficiency);
                                viewHolder.setIconNames("mode_efficiency_on", "mode_efficiency_off");
                                viewHolder.setChecked(info.getStatus() == 2);
                                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        requestModeSwitch(2);
                                    }
                                });
                                break;
                            case positionAutoMode:
                                viewHolder.titleView.setText(R.string.mode_auto);
                                viewHolder.setIconNames("mode_auto_on", "mode_auto_off");
                                viewHolder.setChecked(info.getStatus() == 3);
                                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        requestModeSwitch(3);
                                    }
                                });
                                break;
                            case positionStopClean:
                                viewHolder.titleView.setText(R.string.stop_clean);
                                viewHolder.setIconNames("air_clean_on", "air_clean_off");
                                viewHolder.setChecked(info.getStatus() == 0);
                                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        requestModeSwitch(0);
                                    }
                                });
                                break;
                            case positionMute:
                                viewHolder.titleView.setText(R.string.mute);
                                viewHolder.setIconNames("mute_on", "mute_off");
                                viewHolder.setChecked(info.isEnabled());
                                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // isChecked is read when the click happens, so it reflects
                                        // the state from the holder's latest bind, and the request
                                        // sends its inverse.
                                        requestMute(!viewHolder.isChecked());
                                    }
                                });
                                break;
                            case POSITION_SLEEP:
                                viewHolder.titleView.setText(R.string.sleep);
                                viewHolder.setIconNames("air_sleep_on", "air_sleep_off");
                                viewHolder.setChecked(info.getUsage() == 2);
                                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        requestSleep((!viewHolder.isChecked()));
                                    }
                                });
                                break;
                            default:
                        }


                    } else if (holder instanceof TimerFunctionViewHolder) {
                        TimerFunctionViewHolder viewHolder = (TimerFunctionViewHolder) holder;
                        viewHolder.setIconNames("air_clean_timer_on", "air_clean_timer_off");
                        // The remaining time is used as the countdown length in milliseconds,
                        // ticking every 1000 ms. Example: 3,723,000 ms gives 62 min 3 s; 7,500,000
                        // ms gives 125 min, which is shown as 120:00 with a "+" suffix.
                        long endOfTime = info.getRemainingTime();

                        // Any earlier countdown is cancelled first so two timers never write to
                        // the same title.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        viewHolder.setChecked(endOfTime > 0);
                        if (endOfTime > 0) {
                            countDownTimer = new CountDownTimer(endOfTime, 1000) {

                                @Override
                                public void onTick(long millisUntilFinished) {
                                    int seconds = (int) (millisUntilFinished / 1000);
                                    int minute = seconds / 60;
                                    int second = seconds % 60;
                                    String timeText;
                                    if (minute >= 120) {
                                        timeText = String.format(itemView.getContext().getString(R.string.format_mm_ss), 120, 0, "+");
                                    } else {
                                        timeText = String.format(itemView.getContext().getString(R.string.format_mm_ss), minute, second, "");
                                    }
                                    viewHolder.titleView.setText(timeText);
                                }

                                @Override
                                public void onFinish() {
                                    viewHolder.setChecked(false);
                                    AppController.getInstance().getDeviceController().getAirCleaner().setStatus(0);
                                    AirCleanerAdapter.this.notifyDataSetChanged();
                                    viewHolder.titleView.setText(R.string.stop_clean_timer);
                                }
                            };
                            countDownTimer.start();
                        } else {
                            viewHolder.titleView.setText(R.string.stop_clean_timer);
                        }
                        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reads the remaining time again at click time rather than using
                                // the bind-time value, so the dialog knows whether a timer is
                                // currently running.
                                long endOfTime = AppController.getInstance().getDeviceController().getAirCleaner().getRemainingTime();
                                new ListDialog.Builder(v.getContext())
                                        .setCancelable(true)
                                        .setLayoutManager(new LinearLayoutManager(v.getContext()))
                                        .setItemDecoration(new RecyclerViewListDecoration(v.getContext(), 1, false, false))
                                        .setAdapter(new DeviceTimerDialogAdapter((BaseActivity) v.getContext(), endOfTime > 0, 1))
                                        .show();

                            }
                        });
                    }

                }

                @Override
                public int getItemCount() {
                    // Matches the fixed positions 0 to 12 listed for this adapter; any new cell
                    // needs this count and the position constants changed together.
                    return 13;
                }

                @Override
                public int getItemViewType(int position) {
                    if (position == positionBanner) {
                        return TYPE_BANNER;
                    } else if (position == positionLocation) {
                        return TYPE_LOCATION;
                    } else if (position == positionTimer) {
                        return TYPE_TIMER;
                    } else if (position <= positionFilter) {
                        return TYPE_INFO;
                    }
                    return TYPE_FUNCTION;
                }

                private class LocationViewHolder extends RecyclerViewSkinViewHolder {
                    private ImageView locationIcon;
                    private TextView locationText;

                    public LocationViewHolder(View itemView) {
                        super(itemView);
                        locationIcon = (ImageView) itemView.findViewById(R.id.iv_location);
                        locationText = (TextView) itemView.findViewById(R.id.tv_location);
                    }

                    @Override
                    protected void applySkin(Context context) {

                        ViewStyles.loadImageInto(context, locationIcon, "location_grey");
                        ViewStyles.setTextSizeAndColor(locationText, "text_size_label_8", "text_color_label_3");

                    }
                }

                private class AirQualityViewHolder extends RecyclerViewSkinViewHolder {
                    private ImageView leftIcon;
                    private ImageView rightIcon;
                    private AirQualityView airQualityView;

                    public AirQualityViewHolder(View itemView) {
                        super(itemView);
                        leftIcon = (ImageView) itemView.findViewById(R.id.iv_left);
                        rightIcon = (ImageView) itemView.findViewById(R.id.iv_right);
                        airQualityView = (AirQualityView) itemView.findViewById(R.id.aqv_content);
                    }

                    @Override
                    protected void applySkin(Context context) {
                        airQualityView.applyTextStyle();
                    }
                }

                private class InfoViewHolder2 extends RecyclerViewSkinViewHolder {
                    private TextView titleText;
                    private TextView introText;

                    public InfoViewHolder2(View itemView) {
                        super(itemView);
                        titleText = (TextView) itemView.findViewById(R.id.tv_title);
                        introText = (TextView) itemView.findViewById(R.id.tv_intro);
                    }

                    @Override
                    protected void applySkin(Context context) {
                        ViewStyles.setTextSizeAndColor(titleText, "text_size_label_8", "text_color_label_2");
                        ViewStyles.setTextSizeAndColor(introText, "text_size_label_2", "text_color_label_1");

                    }
                }

                /**
                 * setIconNames must be called before setChecked, because updateIcon looks up
                 * images by those names; applySkin redraws the icon for the current checked state.
                 */
                private class TimerFunctionViewHolder extends RecyclerViewSkinViewHolder {
                    private String onIcon;
                    private String offIcon;
                    private boolean checked = false;
                    private ImageView iconView;
                    private TextView titleView;

                    public TimerFunctionViewHolder(View itemView) {
                        super(itemView);
                        iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
                        titleView = (TextView) itemView.findViewById(R.id.tv_title);
                    }

                    private boolean isChecked() {
                        return checked;
                    }

                    private void updateIcon(Context context) {
                        if (checked) {
                            ViewStyles.setBackgroundImageByName(context, iconView, onIcon);
                        } else {
                            ViewStyles.setBackgroundImageByName(context, iconView, offIcon);
                        }
                    }

                    @Override
                    protected void applySkin(Context context) {
                        updateIcon(context);
                        ViewStyles.setTextSizeAndColor(titleView, "text_size_label_6", "text_color_label_2");

                    }

                    protected void setIconNames(String on, String off) {
                        onIcon = on;
                        offIcon = off;
                    }

                    protected void setChecked(boolean enabled) {
                        checked = enabled;
                        updateIcon(itemView.getContext());
                    }
                }

                /**
                 * Same contract as TimerFunctionViewHolder: icon names are set first, then
                 * setChecked redraws the icon immediately, and applySkin redraws it again for a
                 * new skin.
                 */
                private class SwitchFunctionViewHolder extends RecyclerViewSkinViewHolder {
                    private String onIcon;
                    private String offIcon;
                    private boolean checked = false;
                    private ImageView iconView;
                    private TextView titleView;

                    public SwitchFunctionViewHolder(View itemView) {
                        super(itemView);
                        iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
                        titleView = (TextView) itemView.findViewById(R.id.tv_title);
                    }

                    private boolean isChecked() {
                        return checked;
                    }

                    private void updateIcon(Context context) {
                        if (checked) {
                            ViewStyles.setBackgroundImageByName(context, iconView, onIcon);

                        } else {
                            ViewStyles.setBackgroundImageByName(context, iconView, offIcon);

                        }
                    }


                    @Override
                    protected void applySkin(Context context) {
                        updateIcon(context);
                        ViewStyles.setTextSizeAndColor(titleView, "text_size_label_6", "text_color_label_2");

                    }

                    protected void setIconNames(String on, String off) {
                        onIcon = on;
                        offIcon = off;
                    }

                    protected void setChecked(boolean enabled) {
                        checked = enabled;
                        updateIcon(itemView.getContext());

                    }
                }
            }
        }
    }

    /**
     * Returns the banner's top margin. The default of minus size_114 keeps the banner above the
     * visible area; that default applies with no device, a pending config download, or no list.
     * When the first visible row is position 0, the banner follows that header's y instead.
     * Example: a header scrolled up 40 px gives -40.
     */
    public int getScrollOffset() {
        int offset = AppController.getInstance().getAppContext().getResources().getDimensionPixelSize(R.dimen.size_114) * -1;
        if (AppController.getInstance().getDeviceController().findCurrentDevice() == null
                || AppController.getInstance().getDeviceController().needsDownload()) {
            return offset;
        }
        // A hidden device layout falls back to the default only when the list is also missing;
        // otherwise the list position is still checked.
        if (deviceLayout == null || deviceLayout.getVisibility() != View.VISIBLE) {

            if (recyclerView == null) {
                return offset;
            }
        }

        int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        // 停留在首页面的时候推荐图能与容器平移
        if (position == 0) {
            offset = 0;
            RecyclerView.ViewHolder header = recyclerView.findViewHolderForAdapterPosition(0);
            if (header != null) {
                View headerView = header.itemView;
                if (headerView != null) {
                    offset = (int) headerView.getY();
                }
            }
        }
        return offset;
    }

    /**
     * Created once on first use; each level change from the dialog is sent through requestTimer.
     */
    public LampDialog getTimerDialog() {
        if (timerDialog == null) {
            timerDialog = new LampDialog.LampDialogBuilder(getContext()).setOnLevelChangedListener(new LampDialog.OnLevelChangedListener() {
                @Override
                public void onLevelChanged(int level) {
                    requestTimer(level);
                }
            }).create();
        }
        return timerDialog;
    }

    /**
     * Created once on first use; each volume change from the dialog is sent through
     * requestPlayVolume.
     */
    public VolumeDialog getFunctionDialog() {
        if (functionDialog == null) {
            functionDialog = new VolumeDialog.VolumeBuilder(getContext()).setVolumeListener(new VolumeDialog.VolumeListener() {
                @Override
                public void onVolumeChanged(int volume) {
                    requestPlayVolume(volume);
                }
            }).create();
        }
        return functionDialog;
    }

    /**
     * Each run polls play state, light and sound state, the air-cleaner data when that function is
     * enabled, and the report count. All of this is silent, using autoRequest false, and happens
     * only while the activity is alive and the screen is on.
     */
    private class RefreshRunnable implements Runnable {


        @Override
        public void run() {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                PowerManager manager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
                if (manager != null && manager.isScreenOn()) {
                    requestPlayState(false);
                    requestLightSwitch(false);
                    requestSoundSwitch(false);
                    // 空气净化器额外刷新其数据
                    if (AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.AirClean)) {
                        requestAirCleanSwitch(false);
                        requestAirCleanTimer();
                    }
                    checkReciteReport();
                }
            }
            // The repost sits outside the checks, so polling keeps its 30,000 ms rhythm even while
            // the screen is off, until cancelRefresh removes it.
            handler.postDelayed(refreshRunnable, 30000);
        }
    }
    /**
     * Sends one analytics event under a fixed event id, with the given key and value as its single
     * attribute.
     */
    public void trackClickEvent(Context context, String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        MobclickAgent.onEvent(context,"device_fragment_click_event", map);
    }
}
