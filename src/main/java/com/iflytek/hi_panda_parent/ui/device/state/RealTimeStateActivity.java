/*
 * Shows a device's real-time status as one RecyclerView list: a header with the device picture and
 * state text, then clickable rows that appear only when the device's functions are enabled.
 * onCreate builds the rows once from DeviceController's current state and starts a config load
 * whose success rebuilds them. onResume and swipe-to-refresh request app info and device state;
 * rows read the controller when bound, and a local state broadcast forces a rebind. The power-off
 * row owns a CountDownTimer that is replaced on every bind and cancelled in onDestroy.
 */
package com.iflytek.hi_panda_parent.ui.device.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.AppInfo;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.home.DeviceTimerDialogAdapter;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备实时状态
 */
public class RealTimeStateActivity extends BaseActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Kept so refreshSkin can redraw the divider; it is only assigned in initViews, so initViews
     * has to run before refreshSkin.
     */
    private RecyclerViewListDecoration listDecoration;

    /**
     * Row models in display order: a HeaderItem first, then EntryItem or PowerOffEntry objects. It
     * stays null until buildEntries runs, and the adapter reads it without a null check, so it
     * must be built before the first layout pass.
     */
    private ArrayList<Object> entries;

    /**
     * Looks up the views and attaches the adapter; the adapter reads entries, which onCreate fills
     * shortly after this call.
     */
    private void initViews() {
        setToolbarTitleRes(R.string.real_time_atate);
        swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_refresh_layout);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops the pull spinner at once; the requests started below show the activity's
                // own loading view while they run.
                swipeRefreshLayout.setRefreshing(false);
                loadAllState();
            }
        });

        this.dividerView.setVisibility(View.GONE);


        recyclerView = this.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(listDecoration = new RecyclerViewListDecoration(this,
                1, false, true));
        // Returning true from both overloads lets a change animation rebind the existing holder
        // instead of a separate copy, so each power-off row keeps one holder and one
        // CountDownTimer.
        recyclerView.setItemAnimator(new DefaultItemAnimator(){
            @Override
            public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
                return true;
            }

            @Override
            public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {
                return true;
            }
        });
        recyclerView.setAdapter(new StateAdapter());
    }

    /**
     * Called from onResume and from swipe-to-refresh; the two requests run independently, each
     * with its own task.
     */
    private void loadAllState() {
        loadDeviceState();
        loadDeviceProperties();
    }

    /**
     * Requests the app info that the header row reads through getAppInfo when it is bound. The
     * task here only drives the loading view and error dialog; it does not refresh the list.
     */
    private void loadDeviceState() {
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // The task runs on each state change of the request. Getting shows the loading
                // view and any finished state hides it; a nonzero errorCode value is passed to the
                // hint dialog.
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    if (request.errorCode != 0) {
                        DialogUtils.showHintDialog(RealTimeStateActivity.this, request.errorCode);
                    }

                }
            }
        });

        AppController.getInstance().getDeviceController().requestAppInfo(request);
    }

    /**
     * Asks for the device state limited to the key list built below, which holds the single key
     * "202". The result is not read back in this method.
     */
    private void loadDeviceProperties(){
        OurRequest request = new OurRequest();

        ArrayList<String> selectedKeys = new ArrayList<>();
        selectedKeys.add("202");
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    if (request.errorCode != 0) {
                        DialogUtils.showHintDialog(RealTimeStateActivity.this, request.errorCode);
                    }

                }
            }
        });

        AppController.getInstance().getDeviceController().requestSelectDeviceState(request, selectedKeys);
    }
    /**
     * 加载设备支持的功能
     */
    private void loadFunctionSwitches() {
        // Loads the device config that isFunctionEnabled answers from. On success the row list is
        // rebuilt so rows appear or disappear to match the loaded flags, and every row is rebound.
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    if (request.errorCode == 0) {
                        // buildEntries has to come before notifyDataSetChanged, otherwise the
                        // rebind would still use the previous list.
                        buildEntries();
                        recyclerView.getAdapter().notifyDataSetChanged();
                    } else {
                        DialogUtils.showHintDialog(RealTimeStateActivity.this, request.errorCode);
                    }

                }
            }
        });

        AppController.getInstance().getDeviceController().loadDeviceConfig(request);
    }

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent inside this app process reach
     * stateReceiver. It is paired with unregisterStateReceiver in onDestroy.
     */
    private void registerStateReceiver() {
        IntentFilter intentFilter = new IntentFilter("BROADCAST_ACTION_DEVICE_STATE");
        LocalBroadcastManager.getInstance(this).registerReceiver(stateReceiver, intentFilter);
    }

    private void unregisterStateReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stateReceiver);
    }

    /**
     * Does not rebuild entries; it only rebinds the rows, which makes the header and the power-off
     * timer read DeviceController again.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }

    };

    /**
     * Rebuilds the row list from scratch. The header always comes first, then up to four entries
     * in a fixed order, each added only when DeviceController reports its function as enabled.
     */
    private void buildEntries() {
        entries = new ArrayList<>();

        entries.add(new HeaderItem());


        if (AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.OperationRecord)) {
            EntryItem operationRecord = new EntryItem();
            operationRecord.setIconName("ic_device_status_more_report");
            operationRecord.setTitle(getString(R.string.operation_record));
            operationRecord.setSubtitle(getString(R.string.operation_record_description));
            operationRecord.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(RealTimeStateActivity.this, DeviceOperationRecordActivity.class);
                    startActivity(intent);
                }
            });
            entries.add(operationRecord);
        }

        if (AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.LifeSceneLockScreen)) {
            EntryItem operationRecord = new EntryItem();
            operationRecord.setIconName("ic_device_status_lock_live");
            operationRecord.setTitle(getString(R.string.life_scene_lock_screen));
            operationRecord.setSubtitle(getString(R.string.life_scene_lock_screen_description));
            operationRecord.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(RealTimeStateActivity.this, LifeSceneLockScreenActivity.class);
                    startActivity(intent);
                }
            });
            entries.add(operationRecord);
        }

        if (AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.PowerOff)) {
            // Created as PowerOffEntry rather than EntryItem so that getItemViewType gives it the
            // timer row type.
            EntryItem powerOff = new PowerOffEntry();
            powerOff.setIconName("ic_close_timer_on");
            powerOff.setTitle(getString(R.string.power_off));
            powerOff.setSubtitle(getString(R.string.power_off_description));
            powerOff.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read on each click, not when the entry was built, so the dialog uses the
                    // current remaining time; only whether it is above zero reaches the adapter.
                    long leftTime = AppController.getInstance().getDeviceController().getPowerOffRemainingTime();
                    new ListDialog.Builder(view.getContext()).setCancelable(true)
                            .setLayoutManager(new LinearLayoutManager(view.getContext()))
                            .setItemDecoration(new RecyclerViewListDecoration(view.getContext(), 1, false, false))
                            .setAdapter(new DeviceTimerDialogAdapter(RealTimeStateActivity.this, leftTime > 0, true, true, 0))
                            .show();

                }
            });
            entries.add(powerOff);
        }

        if (AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.SendHint)) {
            EntryItem sendTip = new EntryItem();
            sendTip.setIconName("ic_device_status_send_tip");
            sendTip.setTitle(getString(R.string.send_hint));
            sendTip.setSubtitle(getString(R.string.send_hint_description));
            sendTip.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(RealTimeStateActivity.this, SendHintActivity.class);
                    startActivity(intent);
                }
            });
            entries.add(sendTip);
        }


    }

    @Override
    protected void refreshSkin() {
        // Styles swipeRefreshLayout and listDecoration, so it must run after initViews has set
        // them.
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.setSwipeRefreshColor(swipeRefreshLayout);
        ViewStyles.setTextSizeAndColor((TextView) this.findViewById(R.id.tv_hint),
                "text_size_label_6", "text_color_label_3");

        listDecoration.refreshDivider();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_time_state);
        initViews();
        refreshSkin();

        // The config load finishes later; buildEntries is still called right away so the first
        // layout has rows built from the controller's current state.
        loadFunctionSwitches();
        buildEntries();

        // Registered last, once the adapter and entries exist, because the receiver calls
        // notifyDataSetChanged.
        registerStateReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterStateReceiver();
        // Cancels the countdowns of holders still attached to the RecyclerView; without this a
        // running CountDownTimer keeps ticking and writing into its row after the activity is
        // destroyed.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (holder instanceof TimerEntryViewHolder && ((TimerEntryViewHolder) holder).countDownTimer != null) {
                ((TimerEntryViewHolder) holder).countDownTimer.cancel();
                ((TimerEntryViewHolder) holder).countDownTimer = null;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including the first start right after onCreate.
        loadAllState();


    }

    /**
     * Maps entries to three row kinds. Both entry kinds inflate the same layout, but only
     * TimerEntryViewHolder uses its timer text.
     */
    private class StateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        private static final int TYPE_DEVICE = 0;
        private static final int TYPE_ENTRY = 1;
        private static final int TYPE_TIMER = 2;

        public StateAdapter() {

        }


        @Override
        public int getItemCount() {
            return entries.size();
        }

        @Override
        public int getItemViewType(int position) {

            // PowerOffEntry is tested before the fallback because it extends EntryItem; as the
            // default case it would be bound as a plain row without a countdown.
            Object object = entries.get(position);
            if (object instanceof HeaderItem) {
                return TYPE_DEVICE;
            } else if (object instanceof PowerOffEntry) {
                return TYPE_TIMER;
            } else {
                return TYPE_ENTRY;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The skin is applied on every bind, before the content, for all three holder types.
            if (holder instanceof RecyclerViewSkinViewHolder) {
                ((RecyclerViewSkinViewHolder) holder).updateSkin();
            }

            if (holder instanceof DeviceViewHolder) {

                // Falls back to the default state string when there is no app info or its
                // description is empty.
                AppInfo appInfo = AppController.getInstance().getDeviceController().getAppInfo();
                if (appInfo != null && !TextUtils.isEmpty(appInfo.getDescribe())) {
                    ((DeviceViewHolder) holder).stateText.setText(appInfo.getDescribe());
                } else {
                    ((DeviceViewHolder) holder).stateText.setText(holder.itemView.getContext().getString(R.string.device_default_state));
                }

                DeviceInfo2 deviceInfo2 = AppController.getInstance().getDeviceController().findCurrentDevice();
                // When no current device is found, no image load is started for the icon.
                if(deviceInfo2 != null){
                    Glide.with(holder.itemView.getContext())
                            .load(deviceInfo2.getDeviceIdForDisplay())
                            .placeholder(R.drawable.common_ic_device_placeholder)
                            .transform(new CircleCrop()).into(((DeviceViewHolder) holder).icon);
                }


            } else if (holder instanceof EntryViewHolder) {
                EntryItem item = (EntryItem) entries.get(position);
                ViewStyles.loadImageInto(holder.itemView.getContext(), ((EntryViewHolder) holder).icon, item.getIconName());
                ((EntryViewHolder) holder).title.setText(item.getTitle());
                ((EntryViewHolder) holder).subtitle.setText(item.getSubtitle());
                // The listener comes from the model, so a recycled row always gets the action of
                // the entry it now shows.
                holder.itemView.setOnClickListener(item.getClickListener());
            } else if (holder instanceof TimerEntryViewHolder) {
                final TimerEntryViewHolder viewHolder = (TimerEntryViewHolder) holder;
                PowerOffEntry item = (PowerOffEntry) entries.get(position);
                ViewStyles.loadImageInto(holder.itemView.getContext(), ((TimerEntryViewHolder) holder).icon, item.getIconName());
                ((TimerEntryViewHolder) holder).title.setText(item.getTitle());
                ((TimerEntryViewHolder) holder).subtitle.setText(item.getSubtitle());
                ((TimerEntryViewHolder) holder).itemView.setOnClickListener(item.getClickListener());

                // Each bind starts a new timer, so the old one is cancelled first; otherwise
                // repeated binds, such as those from the state broadcast, would leave several
                // timers writing to the same TextView.
                if (viewHolder.countDownTimer != null) {
                    viewHolder.countDownTimer.cancel();
                    viewHolder.countDownTimer = null;
                }

                // Passed to CountDownTimer as milliseconds. A value of zero or below skips the
                // timer and hides the timer text.
                long leftTime = AppController.getInstance().getDeviceController().getPowerOffRemainingTime();
                if(leftTime>0){
                    ((TimerEntryViewHolder) holder).timerText.setVisibility(View.VISIBLE);
                    viewHolder.countDownTimer = new CountDownTimer(leftTime, 1000) {
                        @Override
                        public void onTick(long l) {
                            // Converts milliseconds to whole seconds, then splits them into h =
                            // seconds / 60 and m = seconds % 60, which format_mm_ss receives as
                            // its first two values. For example, l = 185000 gives 185 s, h = 3 and
                            // m = 5.
                            long leftTime = l / 1000;
                            String timeContent;
                            int h = (int) (leftTime / 60);
                            int m = (int) (leftTime % 60);

                            // At h of 120 or more (7200 s or longer) the text is capped at 120 and
                            // 0 with a "+" suffix. For example, l = 7500000 gives 7500 s and h =
                            // 125, so the capped text is shown.
                            if (h >= 120) {
                                timeContent = String.format(viewHolder.itemView.getContext().getString(R.string.format_mm_ss), 120, 0, "+");
                            } else {
                                timeContent = String.format(viewHolder.itemView.getContext().getString(R.string.format_mm_ss), h, m, "");
                            }

                            viewHolder.timerText.setText(timeContent);
                        }

                        // Hides the timer text when the countdown runs out; the row itself stays
                        // in the list.
                        @Override
                        public void onFinish() {
                            ((TimerEntryViewHolder) holder).timerText.setVisibility(View.GONE);
                        }
                    }.start();

                }else {
                    ((TimerEntryViewHolder) holder).timerText.setVisibility(View.GONE);
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Both entry types share the entrance layout; TYPE_TIMER gets the holder that also
            // looks up tv_timer.
            if (viewType == TYPE_DEVICE) {
                return new DeviceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_real_time_state, parent, false));
            } else if (viewType == TYPE_TIMER) {
                return new TimerEntryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_real_time_state_entrance, parent, false));
            } else {
                return new EntryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_real_time_state_entrance, parent, false));
            }
        }
    }

    /**
     * Marker type with no data; getItemViewType maps it to the header row.
     */
    private static class HeaderItem {

    }

    /**
     * Plain model for a clickable row: the icon resource name, the two texts and the click action
     * that the adapter attaches on bind.
     */
    private static class EntryItem {
        private String iconName;
        private String title;
        private String subtitle;
        private View.OnClickListener clickListener;

        public EntryItem(){

        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getIconName() {
            return iconName;
        }

        public View.OnClickListener getClickListener() {
            return clickListener;
        }

        public String getTitle() {
            return title;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setIconName(String iconName) {
            this.iconName = iconName;
        }

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public EntryItem(String iconName, String title, String subtitle, View.OnClickListener clickListener) {
            this.iconName = iconName;
            this.title = title;
            this.subtitle = subtitle;
            this.clickListener = clickListener;
        }
    }

    /**
     * Marker subclass: it holds the same data as EntryItem, but its type selects the timer row.
     */
    private static class PowerOffEntry extends EntryItem {
        public PowerOffEntry(){

        }
        public PowerOffEntry(String iconName, String title, String subtitle, View.OnClickListener clickListener) {
            super();
            setIconName(iconName);
            setTitle(title);
            setSubtitle(subtitle);
            setClickListener(clickListener);
        }
    }

    /**
     * Header row with the device picture, a decoration overlay on it and the state text bubble.
     */
    private class DeviceViewHolder extends RecyclerViewSkinViewHolder {
        private ImageView icon;
        private ImageView decorationIcon;

        private TextView stateText;

        public DeviceViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.iv_device_icon);
            decorationIcon = itemView.findViewById(R.id.iv_device_icon_decoration);
            stateText = itemView.findViewById(R.id.tv_real_time_state);
        }

        @Override
        protected void applySkin(Context context) {
            ViewStyles.setBackgroundImage(context, itemView, "video_call_bg_landscape");
            ViewStyles.loadImageInto(context, decorationIcon, "ic_icon_decoration");
            ViewStyles.setBackgroundImage(context, stateText, "ic_device_status_dialog_box");
            ViewStyles.setTextSizeAndColor(stateText, "text_size_label_6", "text_color_label_1");
        }
    }

    private class EntryViewHolder extends RecyclerViewSkinViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView subtitle;
        private ImageView arrow;

        public EntryViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            title = itemView.findViewById(R.id.tv_title);
            subtitle = itemView.findViewById(R.id.tv_subtitle);
            arrow = itemView.findViewById(R.id.iv_arrow);
        }

        @Override
        protected void applySkin(Context context) {
            ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
            ViewStyles.setTextSizeAndColor(title, "text_size_cell_3", "text_color_cell_1");
            ViewStyles.setTextSizeAndColor(subtitle, "text_size_cell_5", "text_color_cell_2");
            ViewStyles.loadImageInto(context, arrow, "ic_right_arrow");
        }
    }

    /**
     * Same views as EntryViewHolder plus a countdown label and the CountDownTimer that updates it.
     */
    private class TimerEntryViewHolder extends RecyclerViewSkinViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView subtitle;

        private TextView timerText;
        private ImageView arrow;

        /**
         * Owned by this holder. It is replaced on each bind and cancelled and cleared in
         * onDestroy.
         */
        private CountDownTimer countDownTimer;

        public TimerEntryViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            title = itemView.findViewById(R.id.tv_title);
            subtitle = itemView.findViewById(R.id.tv_subtitle);
            timerText = itemView.findViewById(R.id.tv_timer);
            arrow = itemView.findViewById(R.id.iv_arrow);
        }

        @Override
        protected void applySkin(Context context) {
            ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
            ViewStyles.setTextSizeAndColor(title, "text_size_cell_3", "text_color_cell_1");
            ViewStyles.setTextSizeAndColor(subtitle, "text_size_cell_5", "text_color_cell_2");
            ViewStyles.setTextSizeAndColor(timerText, "text_size_cell_5", "text_color_cell_2");
            ViewStyles.loadImageInto(context, arrow, "ic_right_arrow");
        }
    }
}
