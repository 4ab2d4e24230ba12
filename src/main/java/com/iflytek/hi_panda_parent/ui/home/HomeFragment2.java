/*
 * Builds the home screen for the current device: a title bar with a device switcher and an add
 * button, then one of three panels. These are an empty panel when no device is bound, a loading or
 * retry panel while the device config is missing, or a RecyclerView of cards. Local broadcasts and
 * a self-reposting 30-second Runnable call refreshDeviceView and refreshPlayState, which rebuild
 * itemTypes and deviceList from the DeviceController and notify HomeAdapter. HomeAdapter binds
 * each card from controller state. Card actions send OurRequest objects whose CancellableTask
 * shows loading and error dialogs on the host activity.
 */
package com.iflytek.hi_panda_parent.ui.home;

import com.obsalin.android.common.request.OurRequest;
import com.obsalin.android.common.request.CancellableTask;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.controller.device.Filter;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.device.DeviceFeature;
import com.iflytek.hi_panda_parent.controller.device.OperationContentInfo;
import com.iflytek.hi_panda_parent.controller.device.OperationInfo;
import com.iflytek.hi_panda_parent.controller.device.Region;
import com.iflytek.hi_panda_parent.controller.device.TransferInfo;
import com.iflytek.hi_panda_parent.controller.device.VendorInfo;
import com.iflytek.hi_panda_parent.controller.family.FamilyRole;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.base.BaseFragment;
import com.iflytek.hi_panda_parent.ui.device.air_cleaner.DeviceAirCleanDetailActivity;
import com.iflytek.hi_panda_parent.ui.device.air_cleaner.DeviceAirCleanRefreshFilterActivity;
import com.iflytek.hi_panda_parent.ui.device.DeviceInfoActivity;
import com.iflytek.hi_panda_parent.ui.device.DeviceWifiBindScanActivity;
import com.iflytek.hi_panda_parent.ui.device.bind.DeviceBindScanQrCodeActivity;
import com.iflytek.hi_panda_parent.ui.device.music.DeviceMusicPushContainerActivity;
import com.iflytek.hi_panda_parent.ui.device.warning.DeviceAddressActivity;
import com.iflytek.hi_panda_parent.ui.glnk.GlnkCallActivity;
import com.iflytek.hi_panda_parent.ui.glnk.GlnkMonitorActivity;
import com.iflytek.hi_panda_parent.ui.glnk.VideoPhotoRecordActivity;
import com.iflytek.hi_panda_parent.ui.shared.FrameAnimator;
import com.iflytek.hi_panda_parent.ui.shared.dialog.ConfirmDialog;
import com.iflytek.hi_panda_parent.ui.shared.dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.dialog.VolumeDialog;
import com.iflytek.hi_panda_parent.ui.shared.glide.CircleCropTransform;
import com.iflytek.hi_panda_parent.ui.shared.glide.PressedDarkImageViewTarget;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.DividerItemDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.ui.view.CustomViewFlipper;
import com.iflytek.hi_panda_parent.ui.view.RatioImageView;
import com.iflytek.hi_panda_parent.utility.AppUtils;
import com.iflytek.hi_panda_parent.utility.DialogHelper;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 设备列表页
 */

public class HomeFragment2 extends BaseFragment {


    /**
     * The three top-level panels. refreshDeviceView keeps exactly one of them VISIBLE and sets the
     * other two to GONE, so any new branch there must set all three.
     */
    private FrameLayout emptyLayout;
    private FrameLayout deviceLayout;
    private FrameLayout sharedLayout;

    /**
     * swipeRefreshLayout wraps this list. The banner image tracks its first item through the
     * scroll listener set up in bindViews.
     */
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Ordered view types for the list. Position i shows a card of type itemTypes.get(i), and the
     * adapter's item count is this list's size. updateItemTypes rebuilds it, and it must be
     * rebuilt before the adapter is notified, otherwise getItemViewType can read positions that no
     * longer match the enabled functions.
     */
    private ArrayList<Integer> itemTypes = new ArrayList<>();

    private FrameLayout noMonitorLayout;
    private FrameLayout monitorLayout;
    private FrameAnimator loadingView;
    private ImageView bannerImage;
    private AddDeviceDialogFragment bindGuideDialog;

    private TextView titleText;
    private FrameLayout deviceSwitchLayout;
    private ImageView dropArrow;
    private ImageView addButton;

    /**
     * Function entries shown in the grid card. The same list object is handed to
     * FunctionListAdapter in DeviceGridHolder, and refreshDeviceView clears and refills it in
     * place instead of assigning a new list.
     */
    private ArrayList<DeviceFeature> deviceList = new ArrayList<>();

    /**
     * Volume dialog, created lazily by getVolumeDialog; read it through that method because the
     * field stays null until the first call.
     */
    private VolumeDialog functionMenu;

    /**
     * Local play flag drawn by the music card. refreshPlayState sets it from
     * DeviceController.isPlaying, and togglePlayState flips it after a successful request.
     */
    private int playState = 0; // 0:未播放 1:播放中

    /**
     * Created with the looper of the thread that constructs the fragment; RefreshTask is posted
     * and removed on it.
     */
    private Handler handler = new Handler();

    /**
     * Handles the eight actions registered in registerStateReceiver, and only while a user is
     * logged in. Every broadcast arriving while logged out is dropped without any UI change.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppController.getInstance().getUserController().isLoggedIn()) {
                String action = intent.getAction();
                if (action != null) {
                    switch (action) {
                        // A device state change only touches playback and volume, so it skips the
                        // full panel and list rebuild done by the other actions.
                        case "BROADCAST_ACTION_DEVICE_STATE":
                            refreshPlayState();
                            break;
                        // All remaining actions rebuild the whole view: title, panel choice,
                        // itemTypes, deviceList and the refresh timer.
                        case "BROADCAST_ACTION_DEVICE_INFO_LIST":
                            refreshDeviceView();
                            break;
                        case "BROADCAST_ACTION_SELECT_DEVICE_CONFIG":
                            refreshDeviceView();
                            break;
                        case "BROADCAST_ACTION_REQUEST_GET_SELECT_DEVICE_CONFIG_STATE_CHANGE":
                            refreshDeviceView();
                            break;
                        case "BROADCAST_ACTION_SELECT_OPERATION_CONFIG":
                            refreshDeviceView();
                            break;
                        case "BROADCAST_ACTION_SELECT_DEVICE_CONFIG_EXIST_STATE":
                            refreshDeviceView();
                            break;
                        case "BROADCAST_ACTION_GROUP_UNREAD_COUNT":
                            refreshDeviceView();
                            break;
                        case "BROADCAST_ACTION_IS_SHOW_USER_COLLECTION_UNREAD_DOT":
                            refreshDeviceView();
                            break;
                    }
                }
            }
        }
    };

    /**
     * Single Runnable instance so that handler.removeCallbacks in stopRefreshTimer can find and
     * cancel every pending post of it.
     */
    private RefreshTask refreshTask = new RefreshTask();

    public HomeFragment2() {
    }

    /**
     * Inflates the layout and wires every view and listener before onViewCreated runs the first
     * refresh.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home2, container, false);
        bindViews(view);
        return view;
    }

    /**
     * The order matters: onSkinChanged creates loadingView, and refreshDeviceView calls
     * loadingView.stop() straight away, so swapping these two calls would dereference a null
     * field. The receiver is registered only after the first refresh, so broadcasts never reach a
     * half-built view.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // getView() is already non-null here, so onSkinChanged does not take its early return.
        onSkinChanged();
        refreshDeviceView();
        registerStateReceiver();
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Stops the periodic polling while the fragment is not in the foreground. It is not restarted
     * in onResume; the next refreshDeviceView, from a broadcast or view creation, starts it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopRefreshTimer();
    }

    /**
     * Unregisters the receiver and cancels polling so that neither touches the views after they
     * are gone, then stops the countdown timers of attached air-cleaner cards.
     */
    @Override
    public void onDestroyView() {
        unregisterStateReceiver();
        stopRefreshTimer();
        // Only children still attached to the RecyclerView are visited; detached air-cleaner
        // holders have already stopped their timers in onViewDetachedFromWindow.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (holder instanceof HomeAdapter.AirCleanHolder) {
                ((HomeAdapter.AirCleanHolder) holder).stopTimer();
            }
        }
        super.onDestroyView();
    }

    /**
     * Looks up every view and attaches the listeners. It must run before onSkinChanged and
     * refreshDeviceView, which dereference these fields without null checks.
     */
    public void bindViews(View view) {
        emptyLayout = (FrameLayout) view.findViewById(R.id.empty_layout);
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DeviceWifiBindScanActivity.class);
                startActivity(intent);
            }
        });

        deviceLayout = (FrameLayout) view.findViewById(R.id.device_layout);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // Pull to refresh hides the spinner at once instead of waiting for results, then asks for
        // fresh config data here and home data from the host. The cast assumes the host activity
        // is MainActivity.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);
                refreshAllData();
                if(getActivity() != null) {
                    ((MainActivity) getActivity()).refreshHomeData(true);
                }
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // The layout manager must be a LinearLayoutManager because computeBannerTopMargin casts it
        // back to one.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // itemTypes is filled before the adapter is attached so the first layout pass already has
        // the item count and types.
        updateItemTypes();
        recyclerView.setAdapter(new HomeAdapter());
        // Returning true from both overloads lets the animator reuse the same ViewHolder for
        // change animations instead of binding a second copy. The many notifyDataSetChanged calls
        // therefore rebind in place, and air-cleaner timers and frame animations are not
        // duplicated.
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

        sharedLayout = (FrameLayout) view.findViewById(R.id.shared_layout);
        noMonitorLayout = (FrameLayout) view.findViewById(R.id.no_monitor_layout);
        monitorLayout = (FrameLayout) view.findViewById(R.id.monitor_layout);
        Button retryButton = (Button) view.findViewById(R.id.retry_button);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshAllData();
            }
        });

        bannerImage = (ImageView) view.findViewById(R.id.banner_image);
        // On every scroll the banner's top margin is recomputed so the banner moves with the first
        // card and slides off once that card leaves the screen.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                setBannerTopMargin(computeBannerTopMargin());
            }
        });
        // Initial placement before any scroll. At this point no holder is laid out yet, so the
        // margin is either the hidden value or 0.
        setBannerTopMargin(computeBannerTopMargin());

        titleText = (TextView) view.findViewById(R.id.title_text);
        deviceSwitchLayout = (FrameLayout) view.findViewById(R.id.device_switch_layout);
        dropArrow = (ImageView) view.findViewById(R.id.drop_arrow);
        addButton = (ImageView) view.findViewById(R.id.add_button);
        // The switch area is enabled only while a device is bound (see updateTitleAndAddButton),
        // so the selector dialog opens only when there is a device to switch from.
        deviceSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceSelectDialog deviceSelectDialog = new DeviceSelectDialog();
                deviceSelectDialog.showAt(getFragmentManager(), "MainActivity", deviceSwitchLayout);
            }
        });
        // Without a bound device, tapping add goes straight to the Wi-Fi bind scan. With one, a
        // reusable AddDeviceDialogFragment is shown, and this fragment is passed as its callback.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceInfo2 boundDevice = AppController.getInstance().getDeviceController().getCurrentDevice();
                if (boundDevice == null || TextUtils.isEmpty(boundDevice.getDeviceId())) {
            /* 添加设备 */
                    Intent intent = new Intent(getActivity(), DeviceWifiBindScanActivity.class);
                    startActivity(intent);
                } else {
                    /* 已绑定设备时弹出对话框 */
                    if (bindGuideDialog == null) {
                        // Created once and kept, so repeated taps reuse the same dialog and
                        // onRequestPermissionsResult can dismiss it.
                        bindGuideDialog = new AddDeviceDialogFragment();
                    }
                    bindGuideDialog.showWithCallback(getFragmentManager(), "MainActivity", HomeFragment2.this);
                }
            }
        });
    }

    /**
     * Re-applies theme resources to every view. It returns early when the view is not created yet,
     * because all lookups below go through the root view.
     */
    @Override
    public void onSkinChanged() {
        super.onSkinChanged();
        View root = getView();
        if (root == null) {
            return;
        }

        ViewStyler.loadImageResource(getActivity(), (ImageView) root.findViewById(R.id.empty_icon), "ic_add_device");
        ViewStyler.styleText((TextView) root.findViewById(R.id.empty_text1), "text_size_label_3", "text_color_label_2");
        ViewStyler.applyRefreshColors(swipeRefreshLayout);
        ViewStyler.styleText((TextView) root.findViewById(R.id.empty_text2), "text_size_label_3", "text_color_label_2");
        ViewStyler.styleTextWithBackground(getActivity(), (Button) root.findViewById(R.id.retry_button), "text_size_button_1", "text_color_button_1", "ic_btn_bg_corner1_1");
        ViewStyler.styleText((TextView) root.findViewById(R.id.no_monitor_text), "text_size_label_3", "text_color_label_2");
        // Builds a new FrameAnimator for the loading image and passes the previous instance to it.
        // This is the only place loadingView is assigned, which is why onSkinChanged must precede
        // refreshDeviceView.
        loadingView = new FrameAnimator((ImageView) root.findViewById(R.id.loading_view), "wifi_connect_loading", null, loadingView);
        // Rebinding all cards makes each holder call refreshTheme, so card themes follow the skin
        // change.
        recyclerView.getAdapter().notifyDataSetChanged();
        ViewStyler.loadBackgroundImage(getActivity(), bannerImage, "bg_home_banner");
        ViewStyler.loadImageResource(getActivity(), dropArrow, "ic_drop");
        updateTitleAndAddButton();
        // This call also creates the volume dialog if it does not exist yet.
        getVolumeDialog().applyTheme();
    }

    /**
     * Returns the banner's top margin in pixels. The banner is hidden above the top by its own
     * height unless list item 0 is visible, in which case it follows that item's Y. Example:
     * banner height 300px, list scrolled by 120px with item 0 still visible, so item Y is -120 and
     * the margin is -120; once item 0 scrolls off, the margin is -300.
     */
    public int computeBannerTopMargin() {
        // Default value: negative banner height, so the banner sits fully above its container.
        int top = -1 * AppController.getInstance().getAppContext().getResources().getDimensionPixelSize(R.dimen.home_banner_height);
        // Only with a current device whose config is present is the list showing cards. The
        // recyclerView non-null check also keeps the cast and lookups below from failing during
        // bindViews.
        if (AppController.getInstance().getDeviceController().getCurrentDevice() != null && !AppController.getInstance().getDeviceController().isDeviceConfigMissing() && ((deviceLayout != null && deviceLayout.getVisibility() == View.VISIBLE) || recyclerView != null)) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            // Any other first position keeps the fully hidden default.
            if (firstPosition == 0) {
                top = 0;
                // If item 0 is not yet laid out, the margin stays 0 and the banner shows fully.
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(firstPosition);
                if (viewHolder != null && viewHolder.itemView != null) {
                    View view = viewHolder.itemView;
                    // getY is 0 at rest and negative as item 0 scrolls up, so the banner scrolls
                    // with it pixel for pixel.
                    top = (int) view.getY();
                }
            }
        }
        return top;
    }


    /**
     * Action strings here must match the case labels in stateReceiver; an action added to only one
     * of the two is either never received or received and ignored.
     */
    private void registerStateReceiver() {
        IntentFilter filter = new IntentFilter("BROADCAST_ACTION_DEVICE_INFO_LIST");
        filter.addAction("BROADCAST_ACTION_DEVICE_STATE");
        filter.addAction("BROADCAST_ACTION_SELECT_DEVICE_CONFIG");
        filter.addAction("BROADCAST_ACTION_REQUEST_GET_SELECT_DEVICE_CONFIG_STATE_CHANGE");
        filter.addAction("BROADCAST_ACTION_SELECT_DEVICE_CONFIG_EXIST_STATE");
        filter.addAction("BROADCAST_ACTION_SELECT_OPERATION_CONFIG");
        filter.addAction("BROADCAST_ACTION_GROUP_UNREAD_COUNT");
        filter.addAction("BROADCAST_ACTION_IS_SHOW_USER_COLLECTION_UNREAD_DOT");
        // Registered with LocalBroadcastManager, so only broadcasts sent inside the app process
        // reach stateReceiver.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(stateReceiver, filter);
    }

    /**
     * Must pair with registerStateReceiver; onDestroyView calls it so the receiver does not
     * outlive the views it refreshes.
     */
    private void unregisterStateReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(stateReceiver);
    }

    /**
     * 更新标题栏的绑定设备信息
     */
    private void updateTitleAndAddButton() {
        // A device counts as bound only if it is non-null and has a non-empty device id; the same
        // test is used by the add button and refreshDeviceView. Without one, the title shows a
        // fixed string, the arrow and banner are hidden and the switcher is disabled.
        DeviceInfo2 boundDevice = AppController.getInstance().getDeviceController().getCurrentDevice();
        if (boundDevice == null || TextUtils.isEmpty(boundDevice.getDeviceId())) {
            /* 未绑定设备 */
            titleText.setText(R.string.title_not_bind_devices);
            dropArrow.setVisibility(View.GONE);
            deviceSwitchLayout.setEnabled(false);
            ViewStyler.styleText(titleText, "text_size_title_1", "text_color_title_2");
            ViewStyler.applyBackgroundImageByName(getActivity(), addButton, "ic_add_selected");
            // INVISIBLE rather than GONE keeps the banner's layout space, so the title bar and
            // list do not shift between the two states.
            bannerImage.setVisibility(View.INVISIBLE);
        } else {
            /* 已绑定设备 */
            titleText.setText(boundDevice.getBindNickname());
            dropArrow.setVisibility(View.VISIBLE);
            deviceSwitchLayout.setEnabled(true);
            ViewStyler.styleText(titleText, "text_size_title_1", "text_color_title_1");
            ViewStyler.applyBackgroundImageByName(getActivity(), addButton, "ic_add");
            bannerImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 全局刷新设备信息
     */
    private void refreshDeviceView() {
        // Title and add button are updated first so they match the panel chosen below, even when
        // the config is missing.
        updateTitleAndAddButton();

        DeviceInfo2 boundDevice = AppController.getInstance().getDeviceController().getCurrentDevice();
        // Any running loading animation is stopped before the branch; only the "config is being
        // fetched" branch restarts it.
        loadingView.stop();
        if (boundDevice != null && !TextUtils.isEmpty(boundDevice.getDeviceId())) {
            //当配置缺失时
            if (AppController.getInstance().getDeviceController().isDeviceConfigMissing()) {
                // Config is missing: the shared panel replaces the list. While the config request
                // is in flight it shows the loading animation; otherwise it shows the panel with
                // the retry button, which calls refreshAllData.
                emptyLayout.setVisibility(View.GONE);
                deviceLayout.setVisibility(View.GONE);
                sharedLayout.setVisibility(View.VISIBLE);
                if (AppController.getInstance().getDeviceController().isGettingDeviceConfig()) {
                    noMonitorLayout.setVisibility(View.GONE);
                    monitorLayout.setVisibility(View.VISIBLE);
                    loadingView.start();
                } else {
                    noMonitorLayout.setVisibility(View.VISIBLE);
                    monitorLayout.setVisibility(View.GONE);
                }
                // No card data can be shown without config, so polling is cancelled until the
                // config arrives and a later broadcast re-runs this method.
                stopRefreshTimer();
            } else {
                // Normal state: list panel visible. itemTypes and deviceList are rebuilt before
                // notifying the adapter so positions, view types and grid entries all match.
                emptyLayout.setVisibility(View.GONE);
                deviceLayout.setVisibility(View.VISIBLE);
                sharedLayout.setVisibility(View.GONE);
                updateItemTypes();
                // Cleared and refilled in place, keeping the same list object that
                // DeviceGridHolder handed to FunctionListAdapter.
                deviceList.clear();

                /* 联系人前插入呼叫设备入口，视频监控只对创建者和管理员显示 */
                for(DeviceFeature nameItem : AppController.getInstance().getDeviceController().getHomeFunctionList()) {
                    // Only available functions are kept, in getHomeFunctionList order. Example:
                    // [music, contact, video_monitor_justalk] for a family member who is neither
                    // Admin nor Creator gives [music, call_device, contact].
                    if(AppController.getInstance().getDeviceController().isFunctionAvailable(nameItem)) {
                        // The video monitor entry depends on the user's role in the device's bound
                        // family; other roles never see it in the grid.
                        if ("video_monitor_justalk".equals(nameItem.getName())) {
                            DeviceInfo2 device = AppController.getInstance().getDeviceController().getCurrentDevice();
                            String familyId = device.getBindFamilyId();
                            FamilyRole familyRole = AppController.getInstance().getFamilyController().getFamilyRole(familyId);
                            if(familyRole == FamilyRole.Admin || familyRole == FamilyRole.Creator) {
                                deviceList.add(nameItem);
                            }
                        } else if ("contact".equals(nameItem.getName())) {
                            // A synthetic call_device entry is inserted directly before each
                            // contact entry; it has only a name set.
                            DeviceFeature item = new DeviceFeature();
                            item.setName("call_device");
                            deviceList.add(item);
                            deviceList.add(nameItem);
                        } else {
                            deviceList.add(nameItem);
                        }
                    }
                }
                // Rebinds all cards, then refreshPlayState reads playback and volume and notifies
                // again before polling is (re)started.
                recyclerView.getAdapter().notifyDataSetChanged();
                refreshPlayState();
                // startRefreshTimer posts the task right away, so every full refresh also triggers
                // an immediate status poll.
                startRefreshTimer();
            }
        } else {
            // No bound device: only the empty panel, which opens the bind scan when tapped, is
            // shown, and polling stops.
            emptyLayout.setVisibility(View.VISIBLE);
            deviceLayout.setVisibility(View.GONE);
            sharedLayout.setVisibility(View.GONE);
            stopRefreshTimer();
        }
    }

    /**
     * Rebuilds the ordered card list: snapshot card first, then optional air quality, video call,
     * music control and translation cards, then the function grid and the operation card last.
     * Example: AirClean and PlayControl enabled, no language list, gives [0, 5, 1, 2, 3].
     */
    private void updateItemTypes() {
        // Cleared and rebuilt rather than patched, so disabling a function removes its card on the
        // next notify.
        itemTypes.clear();
        itemTypes.add(0);//设备快照
        if(AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.AirClean)) {
            itemTypes.add(5);//空气质量
        }
        if(AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.VideoPanel)) {
            itemTypes.add(6);//视频通话
        }
        if(AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.PlayControl)) {
            itemTypes.add(1);//音乐控制
        }
        if (AppController.getInstance().getDeviceController().hasLanguageList()) {
            itemTypes.add(4);//翻译设置
        }
        // Types 2 and 3 are always present; type 3 has no case of its own in createHolder and
        // reaches its default branch, producing the FlipperHolder.
        itemTypes.add(2);//设备功能
        itemTypes.add(3);//设备运营
    }

    /**
     * Removing first keeps at most one poll chain alive; without it, each refreshDeviceView would
     * add another chain reposting every 30 seconds.
     */
    private void startRefreshTimer() {
        stopRefreshTimer();
        handler.post(refreshTask);
    }

    /**
     * Removes any pending post of refreshTask. A run already in progress still reposts itself at
     * its end.
     */
    private void stopRefreshTimer() {
        handler.removeCallbacks(refreshTask);
    }

    /**
     * Sends loadSupportedFeatures. With isShowToast true, the attached task shows loading while
     * the request is Getting and, once finished, hides it and shows an error dialog for a non-zero
     * errorCode. RefreshTask passes false, so polling stays silent.
     */
    private void loadDeviceStatus(final boolean isShowToast) {
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // The task checks the request's state each time it runs: Getting shows the loader,
                // finished hides it and reports errors. Any other state does nothing.
                if (request.state == OurRequest.ResRequestState.Getting && isShowToast) {
                    showLoading();
                } else if (request.isFinished()) {
                    if (isShowToast) {
                        hideLoading();
                    }
                    if (request.errorCode != 0 && isShowToast) {
                        DialogHelper.showDialog((BaseActivity) getActivity(), request.errorCode);
                    }
                }
            }
        });
        // The request is handed to the controller only after the task is attached, so the task is
        // in place for every state change.
        AppController.getInstance().getDeviceController().loadSupportedFeatures(request);
    }

    /**
     * Same silent or toast pattern as loadDeviceStatus, applied to fetchOnlineStatus.
     */
    private void loadDeviceInfo(final boolean isShowToast) {
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting && isShowToast) {
                    showLoading();
                } else if (request.isFinished()) {
                    if (isShowToast) {
                        hideLoading();
                    }
                    if (request.errorCode != 0 && isShowToast) {
                        DialogHelper.showDialog((BaseActivity) getActivity(), request.errorCode);
                    }
                }
            }
        });
        // The online status fetched here feeds the isOnline checks in the card bind and in the
        // offline notices of the command methods.
        AppController.getInstance().getDeviceController().fetchOnlineStatus(request);
    }

    /**
     * Same silent or toast pattern as loadDeviceStatus, applied to requestDeviceFlags.
     */
    private void loadDeviceSettings(final boolean isShowToast) {
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting && isShowToast) {
                    showLoading();
                } else if (request.isFinished()) {
                    if (isShowToast) {
                        hideLoading();
                    }
                    if (request.errorCode != 0 && isShowToast) {
                        DialogHelper.showDialog((BaseActivity) getActivity(), request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().requestDeviceFlags(request);
    }

    /**
     * Same silent or toast pattern as loadDeviceStatus, applied to fetchEnvironmentData;
     * RefreshTask calls it only when the AirClean function is enabled.
     */
    private void loadDeviceConfig(final boolean isShowToast) {
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting && isShowToast) {
                    showLoading();
                } else if (request.isFinished()) {
                    if (isShowToast) {
                        hideLoading();
                    }
                    if (request.errorCode != 0 && isShowToast) {
                        DialogHelper.showDialog((BaseActivity) getActivity(), request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().fetchEnvironmentData(request);
    }

    /**
     * Fire-and-forget queryDeviceState2 with no task attached, so its outcome is never shown from
     * here.
     */
    private void requestDeviceUpdate() {
        OurRequest request = new OurRequest();
        AppController.getInstance().getDeviceController().queryDeviceState2(request);
    }

    /**
     * Copies playback and volume from the controller into playState and the volume dialog, then
     * rebinds the cards. With no current device it returns before touching anything.
     */
    private void refreshPlayState() {
        if(AppController.getInstance().getDeviceController().getCurrentDevice() == null) {
            return;
        }
        // playState ends as 1 when the device reports playing and 0 otherwise, which is what
        // MusicControlHolder draws.
        if (AppController.getInstance().getDeviceController().isPlaying()) {
            playState = 1;
        } else {
            playState = 0;
        }
        // Full rebind so both the snapshot card's now-playing line and the music card's play icon
        // update.
        recyclerView.getAdapter().notifyDataSetChanged();
        // Keeps the dialog's slider in sync with the device; this also creates the dialog on the
        // first call.
        getVolumeDialog().setVolume(AppController.getInstance().getDeviceController().getVolume());
    }

    /**
     * 刷新Config的相关数据
     */
    private void refreshAllData() {
        // Starts three requests for device config, operation config and device settings, with no
        // tasks attached, so nothing in this method shows loading or reports errors for them.
        OurRequest selectDeviceConfigRequest = new OurRequest();
        AppController.getInstance().getDeviceController().loadDeviceConfig(selectDeviceConfigRequest);

        OurRequest selectOperationConfigRequest = new OurRequest();
        AppController.getInstance().getDeviceController().requestOperationConfig(selectOperationConfigRequest);

        OurRequest contentFilterRequest = new OurRequest();
        AppController.getInstance().getDeviceController().fetchDeviceSettings(contentFilterRequest);
    }

    /**
     * 音乐播放按钮切换暂停播放状态
     */
    private void togglePlayState() {
        // Sends the current playState through sendVolumeLevel and flips playState only after
        // success. Example: playState 0 is sent, success arrives, playState becomes 1 and the play
        // button is redrawn with the stop icon.
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                BaseActivity activity = (BaseActivity) getActivity();
                // Skips all UI work once the activity is gone or finishing; the request itself
                // still completes.
                if (activity != null && !activity.isFinishing()) {
                    if(request.state == OurRequest.ResRequestState.Getting) {
                        activity.showLoading();
                    } else if(request.isFinished()) {
                        activity.hideLoading();
                        // errorCode 0 counts as success even when the device is offline; that case
                        // still flips the state but also shows the cached-operation notice.
                        if (request.errorCode == 0) {
                            // The flip uses the value at completion time, so a refreshPlayState in
                            // between can change which way it goes.
                            if (playState == 1) {
                                playState = 0;
                            } else {
                                playState = 1;
                            }
                            recyclerView.getAdapter().notifyDataSetChanged();
                            if (!AppController.getInstance().getDeviceController().isOnline()) {
                                DialogHelper.showDialogWithMessage(activity, request.errorCode, activity.getString(R.string.notice_operation_cache));
                            }
                        } else {
                            DialogHelper.showDialog(activity, request.errorCode);
                        }
                    }
                }
            }
        });
        // playState is read when the request is sent, before any change by the task.
        AppController.getInstance().getDeviceController().sendVolumeLevel(request, playState);
    }

    /**
     * Sends sendLampCommand with the shared feedback pattern: loader while Getting, then an error
     * dialog on failure, or the cached-operation notice when the call succeeded but the device is
     * offline.
     */
    private void playPrevious() {
        final OurRequest request = new OurRequest();

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity != null && !activity.isFinishing()) {
                    if(request.state == OurRequest.ResRequestState.Getting) {
                        activity.showLoading();
                    } else if(request.isFinished()) {
                        activity.hideLoading();
                        if (request.errorCode == 0) {
                            if (!AppController.getInstance().getDeviceController().isOnline()) {
                                DialogHelper.showDialogWithMessage(activity, request.errorCode, activity.getString(R.string.notice_operation_cache));
                            }
                        } else {
                            DialogHelper.showDialog(activity, request.errorCode);
                        }
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().sendLampCommand(request);
    }

    /**
     * Same feedback pattern as playPrevious, sent through sendVolumeCommand.
     */
    private void playNext() {
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity != null && !activity.isFinishing()) {
                    if(request.state == OurRequest.ResRequestState.Getting) {
                        activity.showLoading();
                    } else if(request.isFinished()) {
                        activity.hideLoading();
                        if (request.errorCode == 0) {
                            if (!AppController.getInstance().getDeviceController().isOnline()) {
                                DialogHelper.showDialogWithMessage(activity, request.errorCode, activity.getString(R.string.notice_operation_cache));
                            }
                        } else {
                            DialogHelper.showDialog(activity, request.errorCode);
                        }
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().sendVolumeCommand(request);
    }

    /**
     * Same feedback pattern as playPrevious, sent through requestPlayMode. The mode icon changes
     * only when the card is next bound from getPlayMode.
     */
    private void switchPlayMode() {
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity != null && !activity.isFinishing()) {
                    if(request.state == OurRequest.ResRequestState.Getting) {
                        activity.showLoading();
                    } else if(request.isFinished()) {
                        activity.hideLoading();
                        if (request.errorCode == 0) {
                            if (!AppController.getInstance().getDeviceController().isOnline()) {
                                DialogHelper.showDialogWithMessage(activity, request.errorCode, activity.getString(R.string.notice_operation_cache));
                            }
                        } else {
                            DialogHelper.showDialog(activity, request.errorCode);
                        }
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().requestPlayMode(request);
    }

    /**
     * 设置设备音量
     */
    private void requestOperation(int targetVolume) {
        // Sends targetVolume from the volume dialog through setVolume with the shared feedback
        // pattern; the dialog value is not read back here.
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity != null && !activity.isFinishing()) {
                    if(request.state == OurRequest.ResRequestState.Getting) {
                        activity.showLoading();
                    } else if(request.isFinished()) {
                        activity.hideLoading();
                        if (request.errorCode == 0) {
                            if (!AppController.getInstance().getDeviceController().isOnline()) {
                                DialogHelper.showDialogWithMessage(activity, request.errorCode, activity.getString(R.string.notice_operation_cache));
                            }
                        } else {
                            DialogHelper.showDialog(activity, request.errorCode);
                        }
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().setVolume(request, targetVolume);
    }

    /**
     * Lazily builds the volume dialog and wires its slider to requestOperation. Every caller goes
     * through this method, so the dialog is created at most once per fragment instance.
     */
    public VolumeDialog getVolumeDialog() {
        if (functionMenu == null) {
            functionMenu = new VolumeDialog.VolumeDialogBuilder(getContext())
                    .setListener(new VolumeDialog.VolumeChangeListener() {
                        @Override
                        public void onVolumeChanged(int targetVolume) {
                            requestOperation(targetVolume);
                        }
                    }).create();
        }
        return functionMenu;
    }

    private void setBannerTopMargin(int margin) {
        // The cast requires the banner's parent to be a FrameLayout; the updated params are set
        // back so the new margin takes effect.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bannerImage.getLayoutParams();
        params.topMargin = margin;
        bannerImage.setLayoutParams(params);
    }

    /**
     * Sends the mode value via sendPlayControl. The air-cleaner card uses 1, 2 and 3 for its low,
     * mid and high speed buttons and 0 for auto. Unlike the music commands, the guard here uses
     * isActivityDead.
     */
    private void setAirCleanMode(final int type) {
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity != null && !activity.isActivityDead()) {
                    if(request.state == OurRequest.ResRequestState.Getting) {
                        activity.showLoading();
                    } else if(request.isFinished()) {
                        activity.hideLoading();
                        if (request.errorCode == 0) {
                            if (!AppController.getInstance().getDeviceController().isOnline()) {
                                DialogHelper.showDialogWithMessage(activity, request.errorCode, activity.getString(R.string.notice_operation_cache));
                            }
                        } else {
                            DialogHelper.showDialog(activity, request.errorCode);
                        }
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().sendPlayControl(request, type);
    }

    /**
     * Sends the sleep switch via requestSetSpeakerMode. On success, offline gives the
     * cached-operation notice, while online gives an extra success notice only when switching on.
     */
    private void setAirCleanSleep(final boolean isOpen) {
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity != null && !activity.isActivityDead()) {
                    if(request.state == OurRequest.ResRequestState.Getting) {
                        activity.showLoading();
                    } else if(request.isFinished()) {
                        activity.hideLoading();
                        if (request.errorCode == 0) {
                            if (!AppController.getInstance().getDeviceController().isOnline()) {
                                DialogHelper.showDialogWithMessage(activity, request.errorCode, activity.getString(R.string.notice_operation_cache));
                            } else if(isOpen) {
                                DialogHelper.showDialogWithMessage(activity, request.errorCode, activity.getString(R.string.notice_silent_set_success));
                            }
                        } else {
                            DialogHelper.showDialog(activity, request.errorCode);
                        }
                    }
                }
            }
        });
        // The sleep icon is not updated here; it changes when the card is next bound from the
        // controller's usage value.
        AppController.getInstance().getDeviceController().requestSetSpeakerMode(request, isOpen);
    }

    /**
     * Handles the result for request code 100, which is also the code used when the camera
     * permission is requested again below. Results with an empty or mismatched permission array
     * are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The arrays must be non-empty and of equal length before grantResults[0] and
        // permissions[0] are read.
        if (requestCode == 100 && permissions.length == grantResults.length && permissions.length > 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (bindGuideDialog != null) {
                    bindGuideDialog.dismiss();
                }
                // With the permission granted, the bind dialog is closed and the QR scan opens
                // unless the call controller is in the Call state, in which case a simple message
                // dialog is shown instead.
                switch (AppController.getInstance().getCallController().getCallState()) {
                    case Call:
                        DialogHelper.showSimpleDialog(getActivity(), getString(2131624172));
                        break;
                    case Monitor:
                    case None:
                        startActivity(new Intent(getActivity(), DeviceBindScanQrCodeActivity.class));
                        break;
                    default:
                        break;
                }
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0])) {
                /* 再次申请相机权限 */
                new ConfirmDialog.ConfirmDialogBuilder(getActivity())
                        .setTitle(2131624811)
                        .setMessage(2131624824)
                        .setPositiveButton(2131624130, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Asks again with the same request code 100, so the answer comes
                                // back into this method.
                                ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.CAMERA"}, 100);
                            }
                        })
                        .setNegativeButton(2131624094, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else {
                /* 引导用户到应用设置页开启权限 */
                new ConfirmDialog.ConfirmDialogBuilder(getActivity())
                        .setTitle(2131624811)
                        .setMessage(String.format(getString(2131624423), getString(2131624091)))
                        .setPositiveButton(2131624415, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Opens the system details page for this package, where the
                                // permission can be switched on; any failure to start it is only
                                // logged.
                                try {
                                    Intent intent = new Intent();
                                    // The standard settings action with a package: URI built from
                                    // this app's package name.
                                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                                    startActivity(intent);
                                } catch (Exception e) {
                                    Log.d("start activity", "Go to application settings error");
                                }
                            }
                        })
                        .setNegativeButton(2131624094, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Polling body: while the activity is alive and the screen is on, it refreshes device data
     * silently, with the air-cleaner data only when AirClean is enabled. It then reposts itself 30
     * seconds later, so the chain runs until stopRefreshTimer removes it.
     */
    private class RefreshTask implements Runnable {

        @Override
        public void run() {
            // A gone or finishing activity skips the fetches, but the repost below still runs.
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);

                // isScreenOn avoids network polling while the screen is off; the 30-second
                // reposting continues regardless.
                if (powerManager != null && powerManager.isScreenOn()) {
                    loadDeviceStatus(false);
                    loadDeviceInfo(false);
                    loadDeviceSettings(false);
                    // AirClean is checked on every run, so enabling the function starts
                    // environment polling without restarting the timer.
                    if(AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.AirClean)) {
                        loadDeviceConfig(false);
                        requestDeviceUpdate();
                    }
                }
            }
            // Posts the shared refreshTask field, which lets stopRefreshTimer cancel the next run.
            handler.postDelayed(refreshTask, 30 * 1000);
        }
    }

    /**
     * Adapter for the home cards. Positions and view types come from itemTypes, and each bind
     * reads its data straight from the controllers rather than from stored items, so any notify
     * shows the latest controller state.
     */
    protected class HomeAdapter extends RecyclerView.Adapter {

        /**
         * Maps a view type to a holder and inflated layout. Types 0, 1, 2, 4, 5 and 6 have their
         * own holders; 3 and any unmatched value fall to FlipperHolder.
         */
        @NonNull
        public BaseThemeHolder createHolder(@NonNull ViewGroup parent, int viewType) {

            switch (viewType) {
/**
 * 设备快照
 */
                case 0:
                    return new DeviceCardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.design_device_card_item, parent, false));
/**
 * 音乐控制
 */
                case 1:
                    return new MusicControlHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.design_music_control_item, parent, false));
/**
 * 功能列表
 */
                case 2:
                    return new DeviceGridHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.design_message_grid_button_recycler_view, parent, false));
/**
 * 翻译语言设置
 */
                case 4:
                    return new LanguageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.design_language_item, parent, false));
/**
 * 智能空气净化器
 */
                case 5:
                    return new AirCleanHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.design_air_clean_item, parent, false));
/**
 * 视频通话
 */
                case 6:
                    return new VideoControlHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.design_video_control_item, parent, false));
/**
 * 设备运营
 */
                default:
                    return new FlipperHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.design_flipper_item, parent, false));
            }
        }

        /**
         * Re-applies the theme first, then fills the holder by its concrete class. The position
         * argument is not used, because each card type appears at most once in itemTypes.
         */
        public void bindHolder(@NonNull BaseThemeHolder holder, int position) {
            holder.refreshTheme();

            if(holder instanceof DeviceCardHolder) {
                DeviceCardHolder deviceCardHolder = (DeviceCardHolder) holder;
                // The device image is loaded only when a current device exists; without one, the
                // image view keeps whatever it showed before.
                final DeviceInfo2 bindInfo = AppController.getInstance().getDeviceController().getCurrentDevice();
                if (bindInfo != null) {
                    Glide.with(deviceCardHolder.itemView.getContext())
                            .load(bindInfo.getDeviceIdForDisplay())
                            .placeholder(R.drawable.ic_anonymous)
                            .transform(new CircleCropTransform(deviceCardHolder.itemView.getContext()))
                            .into(new PressedDarkImageViewTarget(deviceCardHolder.settingsButton));
                }
                // Online state picks between a network label and a connected icon; offline always
                // shows the disconnected icon and hides the label.
                if (AppController.getInstance().getDeviceController().isOnline()) {
                    // getLastMessage must be non-null here. Only "4G", case-insensitive, replaces
                    // the connection icon with text; every other online type shows the connected
                    // icon.
                    if (AppController.getInstance().getDeviceController().getLastMessage().toUpperCase().equals("4G")) {
                        deviceCardHolder.connectionIcon.setVisibility(View.GONE);
                        deviceCardHolder.networkTypeText.setVisibility(View.VISIBLE);
                        deviceCardHolder.networkTypeText.setText(AppController.getInstance().getDeviceController().getLastMessage().toUpperCase());
                    } else {
                        deviceCardHolder.connectionIcon.setVisibility(View.VISIBLE);
                        deviceCardHolder.networkTypeText.setVisibility(View.GONE);
                        ViewStyler.loadImageResource(getActivity(), deviceCardHolder.connectionIcon, "ic_device_connected");
                    }
                } else {
                    deviceCardHolder.connectionIcon.setVisibility(View.VISIBLE);
                    deviceCardHolder.networkTypeText.setVisibility(View.GONE);
                    ViewStyler.loadImageResource(getActivity(), deviceCardHolder.connectionIcon, "ic_device_unconnected");
                }
                // The Bluetooth icon shows only when the air cleaner's usage value equals 1.
                if (AppController.getInstance().getDeviceController().getAirCleaner().getUsage() == 1) {
                    deviceCardHolder.bluetoothIcon.setVisibility(View.VISIBLE);
                } else {
                    deviceCardHolder.bluetoothIcon.setVisibility(View.GONE);
                }
                // The thousands digit flags charging and the lower three digits hold the level.
                // Example: 1085 gives isCharge 1 and realBatteryLevel 85, so the charging
                // animation runs; 45 gives isCharge 0 and picks an icon by level.
                int batteryLevel = AppController.getInstance().getDeviceController().getBatteryLevel();
                int isCharge = (batteryLevel / 1000) % 10;
                int realBatteryLevel = batteryLevel % 1000;
                // Not charging: the animation stops and one of eleven icons is picked in steps of
                // 10. Example: 45 passes the "<= 40" test and stops at "<= 50", giving power6; 0
                // or below gives power1.
                if (isCharge == 0) {
                    deviceCardHolder.batteryIcon.setVisibility(View.VISIBLE);
                    deviceCardHolder.chargingLoader.stop();
                    // These thresholds compare batteryLevel itself, not realBatteryLevel.
                    if (batteryLevel <= 0) {
                        ViewStyler.loadImageResource(getActivity(), deviceCardHolder.batteryIcon, "power1");
                    } else if (batteryLevel <= 10) {
                        ViewStyler.loadImageResource(getActivity(), deviceCardHolder.batteryIcon, "power2");
                    } else if (batteryLevel <= 20) {
                        ViewStyler.loadImageResource(getActivity(), deviceCardHolder.batteryIcon, "power3");
                    } else if (batteryLevel <= 30) {
                        ViewStyler.loadImageResource(getActivity(), deviceCardHolder.batteryIcon, "power4");
                    } else if (batteryLevel <= 40) {
                        ViewStyler.loadImageResource(getActivity(), deviceCardHolder.batteryIcon, "power5");
                    } else if (batteryLevel <= 50) {
                        ViewStyler.loadImageResource(getActivity(), deviceCardHolder.batteryIcon, "power6");
                    } else if (batteryLevel <= 60) {
                        ViewStyler.loadImageResource(getActivity(), deviceCardHolder.batteryIcon, "power7");
                    } else if (batteryLevel <= 70) {
                        ViewStyler.loadImageResource(getActivity(), deviceCardHolder.batteryIcon, "power8");
                    } else if (batteryLevel <= 80) {
                        ViewStyler.loadImageResource(getActivity(), deviceCardHolder.batteryIcon, "power9");
                    } else if (batteryLevel <= 90) {
                        ViewStyler.loadImageResource(getActivity(), deviceCardHolder.batteryIcon, "power10");
                    } else {
                        ViewStyler.loadImageResource(getActivity(), deviceCardHolder.batteryIcon, "power11");
                    }
                } else {
                    // Charging with a lower part of 999 (for example 1999) hides the battery icon
                    // and stops the animation; any other charging value shows the animation.
                    if (realBatteryLevel != 999) {
                        deviceCardHolder.batteryIcon.setVisibility(View.VISIBLE);
                        deviceCardHolder.chargingLoader.start();
                    } else {
                        deviceCardHolder.batteryIcon.setVisibility(View.GONE);
                        deviceCardHolder.chargingLoader.stop();
                    }
                }
                // While playing, the card shows the media name, or a fallback string when the name
                // is empty, with the voice animation; otherwise the animation stops and the text
                // shows online or offline.
                if (AppController.getInstance().getDeviceController().isPlaying()) {
                    String playingMedia = AppController.getInstance().getDeviceController().getPlayingName();
                    if (TextUtils.isEmpty(playingMedia)) {
                        playingMedia = getResources().getString(R.string.device_info);
                    }
                    deviceCardHolder.voiceIcon.setVisibility(View.VISIBLE);
                    deviceCardHolder.voiceLoader.start();
                    deviceCardHolder.nameText.setText(playingMedia);
                } else { //是否联网信息
                    deviceCardHolder.voiceLoader.stop();
                    deviceCardHolder.voiceIcon.setVisibility(View.GONE);
                    if (AppController.getInstance().getDeviceController().isOnline()) {
                        deviceCardHolder.nameText.setText(R.string.ready);
                    } else {
                        deviceCardHolder.nameText.setText(R.string.device_offline);
                    }
                }
                /** 是否支持空气净化器 */
                if (AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.AirClean)) {
                    // The filter notice appears only for a life value from 1 to 5. Example: 3
                    // gives the filter reset notice formatted with 3, while 0 or 6 gives empty
                    // text. The listener is set again on every bind.
                    deviceCardHolder.airCleanText.setVisibility(View.VISIBLE);
                    int repeatCount = AppController.getInstance().getDeviceController().getAirCleaner().getLifePercent();
                    if (repeatCount > 0 && repeatCount <= 5) {
                        deviceCardHolder.airCleanText.setText(getString(R.string.filter_reset_notice, repeatCount));
                    } else {
                        deviceCardHolder.airCleanText.setText("");
                    }

                    deviceCardHolder.airCleanText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), DeviceAirCleanRefreshFilterActivity.class);
                            startActivity(intent);
                        }
                    });
                } else {
                    deviceCardHolder.airCleanText.setVisibility(View.GONE);
                }
            } else if(holder instanceof MusicControlHolder) {
                // Listeners are reattached on every bind; they call the fragment's command
                // methods, which read playState at click time.
                MusicControlHolder musicControlHolder = (MusicControlHolder) holder;
                // Any non-zero playState shows the stop icon, and 0 shows the start icon.
                if (playState != 0) {
                    ViewStyler.applyBackgroundImageByName(musicControlHolder.itemView.getContext(), musicControlHolder.playButton, "ic_stop_play");
                } else {
                    ViewStyler.applyBackgroundImageByName(musicControlHolder.itemView.getContext(), musicControlHolder.playButton, "ic_start_play");
                }
                // SingleLoop and Shuffle have their own icons; every other mode, including values
                // added later, shows the loop-all icon.
                switch(AppController.getInstance().getDeviceController().getPlayMode()) {
                    case SingleLoop:
                        ViewStyler.applyBackgroundImageByName(musicControlHolder.itemView.getContext(), musicControlHolder.modeButton, "ic_loop_play_one");
                        break;
                    case Shuffle:
                        ViewStyler.applyBackgroundImageByName(musicControlHolder.itemView.getContext(), musicControlHolder.modeButton, "ic_random_play");
                        break;
                    default:
                        ViewStyler.applyBackgroundImageByName(musicControlHolder.itemView.getContext(), musicControlHolder.modeButton, "ic_loop_play_all");
                        break;
                }
                musicControlHolder.prevButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playPrevious();
                    }
                });
                musicControlHolder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        togglePlayState();
                    }
                });
                musicControlHolder.nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playNext();
                    }
                });
                musicControlHolder.modeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchPlayMode();
                    }
                });
                // Opens the music push screen; whether taps reach it depends on the clickable flag
                // set just below.
                musicControlHolder.playlistButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent musicPushIntent = new Intent(view.getContext(),DeviceMusicPushContainerActivity.class);
                        view.getContext().startActivity(musicPushIntent);
                    }
                });
                if(AppController.getInstance().getDeviceController().isMusicPushEnabled()) {
                    ViewStyler.applyBackgroundImageByName(musicControlHolder.itemView.getContext(), musicControlHolder.playlistButton, "ic_music_list");
                    // setOnClickListener marks a view clickable, so these setClickable calls must
                    // stay after it or a disabled playlist button would become tappable again.
                    musicControlHolder.playlistButton.setClickable(true);
                } else {
                    ViewStyler.applyBackgroundImageByName(musicControlHolder.itemView.getContext(), musicControlHolder.playlistButton, "ic_music");
                    musicControlHolder.playlistButton.setClickable(false);
                }
            } else if(holder instanceof DeviceGridHolder) {
                // The grid's own adapter already holds deviceList, so a bind only asks it to
                // redraw.
                DeviceGridHolder functionHolder = (DeviceGridHolder) holder;
                FunctionListAdapter functionListAdapter = (FunctionListAdapter) functionHolder.deviceGrid.getAdapter();
                functionListAdapter.notifyDataSetChanged();
            } else if(holder instanceof FlipperHolder) {
                FlipperHolder flipperHolder = (FlipperHolder) holder;
                // Both containers are emptied before rebuilding, so repeated binds do not stack
                // duplicate images.
                flipperHolder.flipper.removeAllViews();
                // Contents of operation 1005 become pages of the flipper, each opening its content
                // through AppUtils.handleOperationClick when tapped. A null record or null
                // contents leave the flipper empty.
                OperationInfo info = AppController.getInstance().getDeviceController().getOperationInfo("1005");
                if (info != null && info.getContents() != null) {
                    for (final OperationContentInfo content : info.getContents()) {
                        RatioImageView imageView = new RatioImageView(holder.itemView.getContext());
                        imageView.setRatio(0.33802816F);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AppUtils.handleOperationClick(content, getActivity());
                            }
                        });
                        Glide.with(getContext())
                                .asBitmap()
                                .load(content.getMediaContent())
                                .centerCrop()
                                .placeholder(AppController.getInstance().getSkinController().getResourceId("ic_operation_placeholder1005"))
                                .into(imageView);
                        flipperHolder.flipper.addView(imageView);
                    }
                    // Flipping is enabled only with two or more pages; with 0 or 1 it is stopped
                    // so a single image stays put.
                    if (info.getContents().size() < 2) {
                        flipperHolder.flipper.stopFlipping();
                        flipperHolder.flipper.setFlipEnabled(false);
                    } else {
                        flipperHolder.flipper.startFlipping();
                        flipperHolder.flipper.setFlipEnabled(true);
                    }
                }
                flipperHolder.operationLayout.removeAllViews();
                // Contents of operation 1006 are stacked vertically as full-width images, each
                // with a top margin and the last one also with a bottom margin.
                OperationInfo operationRecord = AppController.getInstance().getDeviceController().getOperationInfo("1006");
                if (operationRecord != null) {
                    final ArrayList<OperationContentInfo> contentList = operationRecord.getContents();
                    if (contentList != null) {
                        for (final OperationContentInfo content : contentList) {
                            RatioImageView imageView = new RatioImageView(holder.itemView.getContext());
                            int margin = getResources().getDimensionPixelOffset(R.dimen.margin_medium);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // indexOf finds the first equal element, so the last-item test
                            // compares that index with size - 1.
                            if (contentList.indexOf(content) != contentList.size() - 1) {
                                params.setMargins(0, margin, 0, 0);
                            } else {
                                params.setMargins(0, margin, 0, margin);
                            }
                            imageView.setLayoutParams(params);
                            imageView.setRatio(0.22535211F);
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AppUtils.handleOperationClick(content, getActivity());
                                }
                            });
                            Glide.with(getContext())
                                    .asBitmap()
                                    .load(content.getMediaContent())
                                    .centerCrop()
                                    .placeholder(AppController.getInstance().getSkinController().getResourceId("ic_operation_placeholder1006"))
                                    .into(imageView);
                            flipperHolder.operationLayout.addView(imageView);
                        }
                    }
                }
            }
            else if (holder instanceof LanguageHolder) {
                // Shows the selected source and target languages, falling back to the first pair,
                // and enables each side's picker only when the list offers more than one name on
                // that side.
                LanguageHolder languageHolder = (LanguageHolder) holder;
                final TransferInfo selectedTranslation = AppController.getInstance().getDeviceController().getCurrentTranslation();
                final ArrayList<TransferInfo> translationList = AppController.getInstance().getDeviceController().getLanguageList();
                // An empty or null list returns before any view is changed, so the texts and
                // listeners from an earlier bind stay as they were.
                if (translationList == null || translationList.isEmpty()) {
                    return;
                }
                VendorInfo sourceChoiceMember = null;
                VendorInfo targetChoiceMember = null;
                // A pair matches the current translation only if all four of source code, source
                // ent, target code and target ent are equal; the first match wins.
                for (TransferInfo languagePair : translationList) {
                    if (languagePair.getSourceCode().equals(selectedTranslation.getSourceCode())
                            && languagePair.getSourceEnt().equals(selectedTranslation.getSourceEnt())
                            && languagePair.getTargetCode().equals(selectedTranslation.getTargetCode())
                            && languagePair.getTargetEnt().equals(selectedTranslation.getTargetEnt())) {
                        sourceChoiceMember = new VendorInfo(languagePair.getSourceName(), languagePair.getSourceCode(), languagePair.getSourceEnt());
                        targetChoiceMember = new VendorInfo(languagePair.getTargetName(), languagePair.getTargetCode(), languagePair.getTargetEnt());
                        break;
                    }
                }
                // No match: the first pair in the list is shown as the selection.
                if (sourceChoiceMember == null) {
                    TransferInfo translationPair = translationList.get(0);
                    sourceChoiceMember = new VendorInfo(translationPair.getSourceName(), translationPair.getSourceCode(), translationPair.getSourceEnt());
                    targetChoiceMember = new VendorInfo(translationPair.getTargetName(), translationPair.getTargetCode(), translationPair.getTargetEnt());
                }
                languageHolder.titleText.setText(sourceChoiceMember.getName());
                languageHolder.subtitleText.setText(targetChoiceMember.getName());

                // Each side counts as changeable if any pair's name on that side differs from the
                // first pair's. Example: [zh-en, zh-ja] enables only the target side; the loop
                // stops early once both sides are known to change.
                boolean isLeftChanged = false;
                boolean isRightChanged = false;
                if (translationList.size() > 1) {
                    TransferInfo previous = translationList.get(0);
                    for (int i = 1; i < translationList.size(); i++) {
                        if (!previous.getSourceName().equals(translationList.get(i).getSourceName())) {
                            isLeftChanged = true;
                        }
                        if (!previous.getTargetName().equals(translationList.get(i).getTargetName())) {
                            isRightChanged = true;
                        }
                        if (isLeftChanged && isRightChanged) {
                            break;
                        }
                    }
                }

                // Each picker dialog gets both current members, so a change on one side can be
                // made against the other side's current choice. The max height is 5.5 times the
                // item height.
                if (isLeftChanged) {
                    languageHolder.leftArrow.setVisibility(View.VISIBLE);
                    final VendorInfo finalSourceChoiceMember = sourceChoiceMember;
                    final VendorInfo finalTargetChoiceMember = targetChoiceMember;
                    languageHolder.leftLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new ListDialog.Builder(view.getContext())
                                    .setTitleRes(R.string.translation_source_language)
                                    .setLayoutManager(new LinearLayoutManager(view.getContext()))
                                    .addItemDecoration(new DividerItemDecoration(view.getContext(), 1, false, false))
                                    .setAdapter(new MemberSelectAdapter((BaseActivity) view.getContext(), true, finalSourceChoiceMember, finalTargetChoiceMember))
                                    .setMaxHeight((int)(5.5 * view.getContext().getResources().getDimensionPixelSize(R.dimen.dialog_item_max_height)))
                                    .showDialog();
                        }
                    });
                } else {
                    languageHolder.leftArrow.setVisibility(View.GONE);
                    // Clearing the listener keeps a recycled holder from opening a picker on a
                    // side that has no alternatives.
                    languageHolder.leftLayout.setOnClickListener(null);
                }

                if (isRightChanged) {
                    languageHolder.rightArrow.setVisibility(View.VISIBLE);
                    final VendorInfo finalSourceChoiceMember1 = sourceChoiceMember;
                    final VendorInfo finalTargetChoiceMember1 = targetChoiceMember;
                    languageHolder.rightLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new ListDialog.Builder(view.getContext())
                                    .setTitleRes(R.string.translation_target_language)
                                    .setLayoutManager(new LinearLayoutManager(view.getContext()))
                                    .addItemDecoration(new DividerItemDecoration(view.getContext(), 1, false, false))
                                    .setAdapter(new MemberSelectAdapter((BaseActivity) view.getContext(), false, finalSourceChoiceMember1, finalTargetChoiceMember1))
                                    .setMaxHeight((int)(5.5 * view.getContext().getResources().getDimensionPixelSize(R.dimen.dialog_item_max_height)))
                                    .showDialog();
                        }
                    });
                } else {
                    languageHolder.rightArrow.setVisibility(View.GONE);
                    languageHolder.rightLayout.setOnClickListener(null);
                }
            } else if(holder instanceof AirCleanHolder) {
                AirCleanHolder airCleanHolder = (AirCleanHolder) holder;
                // Both names refer to the same getAirCleaner result; the null check on
                // airQualityData comes after countdownInfo has already been dereferenced.
                final Filter countdownInfo = AppController.getInstance().getDeviceController().getAirCleaner();
                final Filter airQualityData = AppController.getInstance().getDeviceController().getAirCleaner();
                // Status 1, 2, 3 and 0 each turn on exactly one of the energy-saving, efficiency,
                // auto and cleaning icons and turn the others off; any other status turns all four
                // off.
                airCleanHolder.setSavingEnergy(countdownInfo.getStatus() == 1);
                airCleanHolder.setEfficiency(countdownInfo.getStatus() == 2);
                airCleanHolder.setAuto(countdownInfo.getStatus() == 3);
                airCleanHolder.setCleaning(countdownInfo.getStatus() == 0);
                // Sleep shows as on only when usage equals 2; updateModeIcon also sets the icon's
                // selected flag, which the sleep button reads to choose its next value.
                airCleanHolder.setSleep(countdownInfo.getUsage() == 2);
                // Restarts the countdown from the controller's remaining time on each bind;
                // startTimer cancels any earlier timer first.
                airCleanHolder.startTimer(countdownInfo.getRemainingTime());
                if (airQualityData == null) {
                    airCleanHolder.airQualityView.setValue(-1, "- -");
                } else {
                    airCleanHolder.airQualityView.setValue(airQualityData.getWarning(), airQualityData.getLabel());
                }
                // The value 9999 is shown as "- -" for both readings instead of a number.
                if (countdownInfo.getWarning() == 9999) {
                    airCleanHolder.pm25UnitText.setText("- -");
                } else {
                    airCleanHolder.pm25UnitText.setText(getString(R.string.pm25_unit, countdownInfo.getWarning()));
                }
                if (countdownInfo.getCap() == 9999) {
                    airCleanHolder.pm10UnitText.setText("- -");
                } else {
                    // Example: a cap of 45 is shown as "45%".
                    airCleanHolder.pm10UnitText.setText(String.format(Locale.CHINA, "%1$d%%", countdownInfo.getCap()));
                }
                // Assumes a current device exists; a null address gives empty text.
                Region address = AppController.getInstance().getDeviceController().getCurrentDevice().getAddress();
                if (address != null) {
                    airCleanHolder.addressText.setText(address.formatAddress("·", 3));
                } else {
                    airCleanHolder.addressText.setText("");
                }
            }
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindHolder((BaseThemeHolder) holder, position);
        }

        /**
         * getItemViewType and getItemCount both read itemTypes, so the list must not change
         * between a change to it and the following notify.
         */
        @Override
        public int getItemViewType(int position) {
            return itemTypes.get(position);
        }

        @Override
        public int getItemCount() {
            return itemTypes == null ? 0 : itemTypes.size();
        }

        /**
         * Restarts the air-cleaner countdown with the current remaining time when its card comes
         * back on screen, matching the stop in onViewDetachedFromWindow.
         */
        @Override
        public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            if (holder instanceof AirCleanHolder) {
                ((AirCleanHolder) holder).startTimer(AppController.getInstance().getDeviceController().getAirCleaner().getRemainingTime());
            }
        }

        /**
         * Stops the countdown when the card leaves the screen so no timer keeps updating a view
         * that is not displayed.
         */
        @Override
        public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            if (holder instanceof AirCleanHolder) {
                ((AirCleanHolder) holder).stopTimer();
            }
        }

        /**
         * Snapshot card: device image (which also opens device info), connection state, battery,
         * Bluetooth, now-playing line and filter notice.
         */
        protected class DeviceCardHolder extends BaseThemeHolder {

            private final ImageView settingsButton;
            private final ImageView deviceIcon;
            private final ImageView connectionIcon;
            private final TextView networkTypeText;
            private final ImageView batteryIcon;
            private final ImageView bluetoothIcon;
            private final TextView airCleanText;
            private final ImageView voiceIcon;
            private final TextView nameText;

            /**
             * Not final because applyTheme replaces these animators on every theme pass, each time
             * passing in the previous one.
             */
            private FrameAnimator chargingLoader;
            private FrameAnimator voiceLoader;

            DeviceCardHolder(View itemView) {
                super(itemView);

                settingsButton = (ImageView) itemView.findViewById(R.id.settings_button);
                deviceIcon = (ImageView) itemView.findViewById(R.id.device_icon);
                connectionIcon = (ImageView) itemView.findViewById(R.id.connection_icon);
                networkTypeText = (TextView) itemView.findViewById(R.id.network_type_text);
                batteryIcon = (ImageView) itemView.findViewById(R.id.battery_icon);
                bluetoothIcon = (ImageView) itemView.findViewById(R.id.bluetooth_icon);
                airCleanText = (TextView) itemView.findViewById(R.id.air_clean_text);
                settingsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent deviceInfo = new Intent(getActivity(), DeviceInfoActivity.class);
                        startActivity(deviceInfo);
                    }
                });
                voiceIcon = (ImageView) itemView.findViewById(R.id.voice_icon);
                nameText = (TextView) itemView.findViewById(R.id.name_text);
            }

            /**
             * Runs on refreshTheme from every bind; besides styling, it creates the two animators
             * that the battery and now-playing bind code then starts and stops.
             */
            @Override
            protected void applyTheme(Context context) {
                ViewStyler.loadImageResource(context, deviceIcon, "ic_icon_decoration");
                chargingLoader = new FrameAnimator(batteryIcon, "power_charge", null, chargingLoader);
                voiceLoader = new FrameAnimator(voiceIcon, "home_voice_play_loading", null, voiceLoader);
                ViewStyler.styleText(nameText, "text_size_label_5", "text_color_label_5");
                ViewStyler.loadImageResource(getActivity(), bluetoothIcon, "ic_bluetooth");
                ViewStyler.styleText(airCleanText, "text_size_label_6", "text_color_label_5");
                ViewStyler.styleText(networkTypeText, "text_size_label_7", "text_color_label_7");
            }
        }
        /**
         * Video card with monitor, call and album buttons, each opening its own activity.
         */
        private class VideoControlHolder extends BaseThemeHolder {

            private final ViewGroup monitorLayout;
            private final ViewGroup callLayout;
            private final ViewGroup albumLayout;

            private VideoControlHolder(View itemView) {
                super(itemView);

                monitorLayout = (ViewGroup)itemView.findViewById(R.id.monitor_button_layout);
                callLayout = (ViewGroup)itemView.findViewById(R.id.call_button_layout);
                albumLayout = (ViewGroup)itemView.findViewById(R.id.album_button_layout);

                // Monitoring is allowed only for a Creator or Admin of the device's bound family;
                // any other role gets a prohibit message and no activity is started.
                monitorLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DeviceInfo2 device = AppController.getInstance().getDeviceController().getCurrentDevice();
                        String familyId = device.getBindFamilyId();
                        FamilyRole familyRole = AppController.getInstance().getFamilyController().getFamilyRole(familyId);
                        if(familyRole != FamilyRole.Creator && familyRole != FamilyRole.Admin) {
                            DialogHelper.showSimpleDialog(view.getContext(), view.getContext().getString(R.string.contact_prohibit));
                            return;
                        }
                        Intent intent = new Intent(view.getContext(), GlnkMonitorActivity.class);
                        view.getContext().startActivity(intent);
                    }
                });

                callLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(view.getContext(), GlnkCallActivity.class);
                        view.getContext().startActivity(intent);
                    }
                });

                albumLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(view.getContext(), VideoPhotoRecordActivity.class);
                        view.getContext().startActivity(intent);
                    }
                });
            }

            @Override
            protected void applyTheme(Context context) {
                ViewStyler.loadBackgroundImage(context, itemView, "bg_video_control");

                ViewStyler.styleText((TextView)itemView.findViewById(R.id.monitor_button_text), "text_size_button_2", "text_color_button_2");
                ViewStyler.styleText((TextView)itemView.findViewById(R.id.call_button_text), "text_size_button_2", "text_color_button_2");
                ViewStyler.styleText((TextView)itemView.findViewById(R.id.album_button_text), "text_size_button_2", "text_color_button_2");

                ViewStyler.loadImageResource(context, (ImageView)itemView.findViewById(R.id.monitor_button_icon), "ic_monitor");
                ViewStyler.loadImageResource(context, (ImageView)itemView.findViewById(R.id.call_button_icon), "ic_call");
                ViewStyler.loadImageResource(context, (ImageView)itemView.findViewById(R.id.album_button_icon), "ic_album");

                ViewStyler.applyPressedImageBackground(context, monitorLayout, "ic_btn_bg_corner1_6");
                ViewStyler.applyPressedImageBackground(context, callLayout, "ic_btn_bg_corner1_6");
                ViewStyler.applyPressedImageBackground(context, albumLayout, "ic_btn_bg_corner1_6");
            }
        }
        /**
         * Translation card showing source and target names with optional arrows; bindHolder
         * decides which sides can be tapped.
         */
        private class LanguageHolder extends BaseThemeHolder {

            private final TextView titleText;
            private final TextView subtitleText;
            private final LinearLayout leftLayout;
            private final LinearLayout rightLayout;
            private final ImageView leftArrow;
            private final ImageView rightArrow;

            private LanguageHolder(View itemView) {
                super(itemView);

                titleText = (TextView) itemView.findViewById(2131231704);
                subtitleText = (TextView) itemView.findViewById(R.id.subtitle_text);
                leftLayout = (LinearLayout) itemView.findViewById(R.id.left_layout);
                rightLayout = (LinearLayout) itemView.findViewById(R.id.right_layout);
                leftArrow = (ImageView) itemView.findViewById(R.id.left_arrow);
                rightArrow = (ImageView) itemView.findViewById(R.id.right_arrow);
            }

            /**
             * Only styling; visibility of the arrows and the click listeners are set in
             * bindHolder.
             */
            @Override
            protected void applyTheme(Context context) {
                ViewStyler.applyBackground(itemView.findViewById(R.id.language_layout), "color_cell_1");
                ViewStyler.styleText(titleText, "text_size_cell_1", "text_color_cell_1");
                ViewStyler.styleText(subtitleText, "text_size_cell_1", "text_color_cell_1");
                ViewStyler.styleText((TextView) itemView.findViewById(R.id.language_description_text), "text_size_cell_5", "text_color_cell_2");
                ViewStyler.loadBackgroundImage(context, itemView.findViewById(R.id.arrow_image), "ic_translation");
                ViewStyler.loadBackgroundImage(context, leftArrow, "ic_down_arrow");
                ViewStyler.loadBackgroundImage(context, rightArrow, "ic_down_arrow");
            }
        }
        /**
         * Air-cleaner card: quality view, readings, mode buttons, address and a countdown timer
         * whose lifetime is tied to attach, detach and view destruction.
         */
        private class AirCleanHolder extends BaseThemeHolder {

            private final AirQualityView airQualityView;
            private final TextView pm25Text;
            private final TextView pm25UnitText;
            private final TextView pm10Text;
            private final TextView pm10UnitText;
            private final TextView addressText;
            private final TextView temperatureText;
            private final TextView co2Text;
            private final TextView hchoText;
            private final TextView tvocText;
            private final TextView timerText;
            private final TextView durationText;
            private final ImageView saveEnergyIcon;
            private final ImageView efficiencyIcon;
            private final ImageView autoIcon;
            private final ImageView cleanIcon;
            private final ImageView timerIcon;
            private final ImageView sleepIcon;
            private final LinearLayout lowSpeedLayout;
            private final LinearLayout midSpeedLayout;
            private final LinearLayout highSpeedLayout;
            private final LinearLayout autoLayout;
            private final LinearLayout timerLayout;
            private final LinearLayout sleepLayout;
            /**
             * Current countdown, or null when none is running; startTimer and stopTimer both
             * cancel it before dropping it.
             */
            private CountDownTimer timer;

            /**
             * The speed buttons send modes 1, 2 and 3 and the auto button sends 0 through
             * setAirCleanMode; the address text opens the device address screen.
             */
            private AirCleanHolder(View itemView) {
                super(itemView);

                airQualityView = (AirQualityView) itemView.findViewById(R.id.view_quality_view);
                pm25Text = (TextView) itemView.findViewById(R.id.pm25_text);
                pm25UnitText = (TextView) itemView.findViewById(R.id.pm25_unit_text);
                pm10Text = (TextView) itemView.findViewById(R.id.pm10_text);
                pm10UnitText = (TextView) itemView.findViewById(R.id.pm10_unit_text);
                addressText = (TextView) itemView.findViewById(R.id.humidity_text);
                temperatureText = (TextView) itemView.findViewById(R.id.temperature_text);
                co2Text = (TextView) itemView.findViewById(R.id.co2_text);
                hchoText = (TextView) itemView.findViewById(R.id.hcho_text);
                tvocText = (TextView) itemView.findViewById(R.id.tvoc_text);
                timerText = (TextView) itemView.findViewById(R.id.timer_text);
                durationText = (TextView) itemView.findViewById(R.id.duration_text);
                saveEnergyIcon = (ImageView) itemView.findViewById(R.id.mode_save_energy_icon);
                efficiencyIcon = (ImageView) itemView.findViewById(R.id.mode_efficiency_icon);
                autoIcon = (ImageView) itemView.findViewById(R.id.mode_auto_icon);
                cleanIcon = (ImageView) itemView.findViewById(R.id.mode_clean_icon);
                timerIcon = (ImageView) itemView.findViewById(R.id.timer_icon);
                sleepIcon = (ImageView) itemView.findViewById(R.id.sleep_icon);
                lowSpeedLayout = (LinearLayout) itemView.findViewById(R.id.low_speed_layout);
                midSpeedLayout = (LinearLayout) itemView.findViewById(R.id.mid_speed_layout);
                highSpeedLayout = (LinearLayout) itemView.findViewById(R.id.high_speed_layout);
                autoLayout = (LinearLayout) itemView.findViewById(R.id.auto_layout);
                timerLayout = (LinearLayout) itemView.findViewById(R.id.timer_layout);
                sleepLayout = (LinearLayout) itemView.findViewById(R.id.sleep_layout);

                airQualityView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), DeviceAirCleanDetailActivity.class);
                        v.getContext().startActivity(intent);
                    }
                });

                lowSpeedLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setAirCleanMode(1);
                    }
                });
                midSpeedLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setAirCleanMode(2);
                    }
                });
                highSpeedLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setAirCleanMode(3);
                    }
                });
                autoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setAirCleanMode(0);
                    }
                });
                sleepLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the opposite of the icon's selected flag; the flag changes only
                        // when the card is next bound from the device's usage value.
                        boolean isSelected = !sleepIcon.isSelected();
                        setAirCleanSleep(isSelected);
                    }
                });
                addressText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), DeviceAddressActivity.class);
                        v.getContext().startActivity(intent);
                    }
                });
            }

            /**
             * Styles text and backgrounds. The second call for addressText restyles it with a
             * location icon and the given margin, icon size and color ids.
             */
            @Override
            protected void applyTheme(Context context) {
                ViewStyler.loadBackgroundImage(context, itemView, "bg_air_clean");
                airQualityView.applyTheme();
                ViewStyler.styleText(pm25Text, "text_size_label_4", "text_color_label_5");
                ViewStyler.styleText(pm25UnitText, "text_size_label_2", "text_color_label_5");
                ViewStyler.styleText(pm10Text, "text_size_label_4", "text_color_label_5");
                ViewStyler.styleText(pm10UnitText, "text_size_label_2", "text_color_label_5");
                ViewStyler.styleText(addressText, "text_size_label_8", "text_color_label_5");
                ViewStyler.styleText(temperatureText, "text_size_label_6", "text_color_label_5");
                ViewStyler.styleText(co2Text, "text_size_label_6", "text_color_label_5");
                ViewStyler.styleText(hchoText, "text_size_label_6", "text_color_label_5");
                ViewStyler.styleText(tvocText, "text_size_label_6", "text_color_label_5");
                ViewStyler.styleText(timerText, "text_size_label_6", "text_color_label_5");
                ViewStyler.styleText(durationText, "text_size_label_6", "text_color_label_5");
                ViewStyler.styleTextWithIcon(addressText, "text_size_label_8", "text_color_label_5", "location", R.dimen.margin_medium, R.dimen.icon_size_small, 2131100081);
            }

            private void setSavingEnergy(boolean isOn) {
                updateModeIcon(saveEnergyIcon, isOn, "mode_saving_energy_on", "mode_saving_energy_off");
            }

            private void setEfficiency(boolean isOn) {
                updateModeIcon(efficiencyIcon, isOn, "mode_efficiency_on", "mode_efficiency_off");
            }

            private void setAuto(boolean isOn) {
                updateModeIcon(autoIcon, isOn, "mode_auto_on", "mode_auto_off");
            }

            private void setCleaning(boolean isOn) {
                updateModeIcon(cleanIcon, isOn, "air_clean_on", "air_clean_off");
            }

            private void setSleep(boolean isOn) {
                updateModeIcon(sleepIcon, isOn, "air_sleep_on", "air_sleep_off");
            }

            /**
             * Sets the selected flag and the matching on or off image together, so isSelected
             * always reflects the shown state.
             */
            private void updateModeIcon(ImageView iconView, boolean isOn, String onImageName, String offImageName) {
                iconView.setSelected(isOn);
                if (isOn) {
                    ViewStyler.applyBackgroundImageByName(iconView.getContext(), iconView, onImageName);
                } else {
                    ViewStyler.applyBackgroundImageByName(iconView.getContext(), iconView, offImageName);
                }
            }

            /**
             * Safe to call repeatedly; after the first call the field is null and later calls do
             * nothing.
             */
            private void stopTimer() {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }

            /**
             * Starts a one-second countdown when elapseMillis is positive; zero or negative shows
             * the off state at once. In both cases the timer button's listener is reset.
             */
            private void startTimer(long elapseMillis) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }

                // A positive remaining time turns the timer icon on before the first tick arrives.
                if (elapseMillis > 0) {
                    updateModeIcon(timerIcon, true, "air_clean_timer_on", "air_clean_timer_off");
                    timer = new CountDownTimer(elapseMillis, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Example: 90500 ms left gives 90 s, so minutes 1 and seconds 30 are
                            // passed to the count_down string.
                            long time = millisUntilFinished / 1000;

                            int minutes = (int) (time / 60);
                            int seconds = (int) (time % 60);

                            // From 120 minutes upward the text is pinned to 120 and 0 with a "+"
                            // suffix. Example: 7500000 ms gives 125 minutes and shows the capped
                            // form.
                            if(minutes >= 120) {
                                String text = String.format(itemView.getContext().getString(R.string.count_down), 120, 0, "+");
                                timerText.setText(text);
                            } else {
                                String text = String.format(itemView.getContext().getString(R.string.count_down), minutes, seconds, "");
                                timerText.setText(text);
                            }
                        }

                        // At zero the timer and cleaning icons turn off and the off text is shown,
                        // without waiting for the next poll.
                        @Override
                        public void onFinish() {
                            updateModeIcon(timerIcon, false, "air_clean_timer_on", "air_clean_timer_off");
                            setCleaning(false);
                            timerText.setText(R.string.time_is_off);
                        }
                    }.start();

                } else {
                    updateModeIcon(timerIcon, false, "air_clean_timer_on", "air_clean_timer_off");
                    timerText.setText(R.string.time_is_off);
                }
                timerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Remaining time is read at click time, so the dialog's flag reflects
                        // whether a timer is running then, not when the card was bound.
                        long remainMillis = AppController.getInstance().getDeviceController().getAirCleaner().getRemainingTime();
                        new ListDialog.Builder(v.getContext())
                                .setCancelable(true)
                                .setLayoutManager(new LinearLayoutManager(v.getContext()))
                                .addItemDecoration(new DividerItemDecoration(v.getContext(), 1, false, false))
                                .setAdapter(new SleepTimerAdapter((BaseActivity) v.getContext(), remainMillis > 0, 1))
                                .showDialog();

                    }
                });
            }
        }
        /**
         * Operation card: an image flipper plus a vertical list of static images, both filled in
         * bindHolder.
         */
        private class FlipperHolder extends BaseThemeHolder {

            private final CustomViewFlipper flipper;
            private final LinearLayout operationLayout;

            private FlipperHolder(View itemView) {
                super(itemView);

                flipper = (CustomViewFlipper) itemView.findViewById(R.id.flipper);
                operationLayout = (LinearLayout) itemView.findViewById(R.id.static_layout);
            }

            @Override
            protected void applyTheme(Context context) {
            }
        }
        /**
         * Function grid with four columns backed by FunctionListAdapter over deviceList.
         */
        private class DeviceGridHolder extends BaseThemeHolder {

            private final RecyclerView deviceGrid;

            private DeviceGridHolder(View itemView) {
                super(itemView);

                deviceGrid = (RecyclerView) itemView.findViewById(R.id.recycler_view);
                deviceGrid.setLayoutManager(new GridLayoutManager(getContext(), 4));
                // deviceList is passed once at construction; refreshDeviceView keeps refilling
                // that same list object.
                deviceGrid.setAdapter(new FunctionListAdapter(deviceList, HomeFragment2.this));
            }

            @Override
            protected void applyTheme(Context context) {
                ViewStyler.applyBackground(deviceGrid, "color_cell_1");
                deviceGrid.getAdapter().notifyDataSetChanged();
            }
        }
        /**
         * Music control card; the play, mode and playlist images depend on state and are set in
         * bindHolder, so applyTheme sets only the fixed previous and next icons.
         */
        private class MusicControlHolder extends BaseThemeHolder {

            private final ImageView prevButton;
            private final ImageView playButton;
            private final ImageView nextButton;
            private final ImageView modeButton;
            private final ImageView playlistButton;

            private MusicControlHolder(View itemView) {
                super(itemView);

                prevButton = (ImageView)itemView.findViewById(R.id.pre_button);
                playButton = (ImageView)itemView.findViewById(R.id.play_button);
                nextButton = (ImageView)itemView.findViewById(R.id.next_button);
                modeButton = (ImageView)itemView.findViewById(R.id.loop_button);
                playlistButton = (ImageView)itemView.findViewById(R.id.play_list_button);
            }

            @Override
            protected void applyTheme(Context context) {
                ViewStyler.applyBackground(itemView, "color_cell_1");
                ViewStyler.applyBackgroundImageByName(context, prevButton, "ic_play_pre");
                ViewStyler.applyBackgroundImageByName(context, nextButton, "ic_play_next");
            }
        }
    }
}
