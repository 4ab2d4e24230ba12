/*
 * Shows the device's schedules in a swipe-to-refresh list, lets the user switch each one on or
 * off, and opens DeviceScheduleSetActivity to add or edit a schedule. Loading first makes sure
 * device time is synced: syncDeviceTime calls loadSchedules again on success, and the synced path
 * shows the content, checks local clock drift and requests the device configs. The field
 * scheduleList is shared by the adapter, the add button and toggleSchedule, and is replaced from
 * the device controller whenever a local device-state broadcast arrives. Each network action
 * builds an OurRequest whose task shows or hides loading and reports a nonzero errorCode.
 */
package com.iflytek.hi_panda_parent.ui.device.schedule;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.ScheduleInfo;
import com.iflytek.hi_panda_parent.controller.shared.ShareController;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.LoadMoreRecyclerView;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;

/**
 * 设备闹钟列表页面
 *
 */

public class DeviceScheduleActivity extends BaseActivity {
    /**
     * 300000 ms is five minutes; checkLocalTime warns when the phone clock differs from server
     * time by more than this in either direction.
     */
    private static final long MAX_TIME_DIFF_MILLIS = 300000L;

    private ShareController sessionController = AppController.getInstance().getShareController();

    private SwipeRefreshLayout swipeRefreshLayout;

    private LoadMoreRecyclerView recyclerView;
    private ImageView emptyImage;
    private TextView emptyText;
    private RecyclerViewListDecoration listDecoration;
    private Button addButton;

    /**
     * The list the adapter renders. It starts empty, so the empty view shows until refreshList
     * replaces this reference with the controller's list.
     */
    private ArrayList<ScheduleInfo> scheduleList = new ArrayList<>();

    /**
     * The unsynced branch does not show content; the sync request's success task calls this method
     * again, which then takes the synced branch.
     */
    private void loadSchedules() { // 初始化界面数据
        if (AppController.getInstance().getShareController().isTimeUnsynced()) { // 如果设备时间未同步则需要同步
            syncDeviceTime(); // 获取设备时间
        } else { // 已同步
            showContent();
            checkLocalTime();
            requestScheduleList(); // 请求服务器获取定时列表
        }
    }

    private void initViews() { // 初始化内部相关view
        setToolbarTitleRes(R.string.schedule); // 设置标题

        recyclerView = findViewById(R.id.rv_schedule);
        recyclerView.setHasFixedSize(true); // recycler view内部宽高不变，提升性能
        recyclerView.setLayoutManager(new LinearLayoutManager(this));// 列表布局声明
        listDecoration = new RecyclerViewListDecoration(this, 1);
        recyclerView.addItemDecoration(listDecoration);

        emptyImage = findViewById(R.id.iv_empty);
        emptyText = findViewById(R.id.tv_empty);
        emptyText.setText(R.string.no_schedule);
        // LoadMoreRecyclerView switches between the list and ll_empty by itself; the listener
        // below only changes the window background to match.
        recyclerView.setEmptyView(findViewById(R.id.ll_empty));
        recyclerView.setOnEmptyStateChangeListener(new LoadMoreRecyclerView.OnEmptyStateChangeListener() {
            @Override
            public void onEmptyStateChanged(boolean isEmpty) {
                if (isEmpty) { // 设置空页背景
                    ViewStyles.setBackgroundImageByName(DeviceScheduleActivity.this, findViewById(R.id.window_bg), "bg_main");
                } else { // 设置内容背景色
                    ViewStyles.setSolidBackground(findViewById(R.id.window_bg), "color_bg_1");
                }
            }
        });

        recyclerView.setAdapter(new ScheduleAdapter());

        addButton = findViewById(R.id.btn_add_schedule); // 添加闹钟按钮
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 添加点击响应
                // The count starts at 1 for the schedule about to be added and adds one for each
                // DeviceReadOnly entry; with ten such entries it reaches 11 and the limit message
                // shows instead of the editor.
                int count = 1; // 计数（初始为1）
                for (ScheduleInfo scheduleInfo : scheduleList) {
                    if (scheduleInfo.getType() == ScheduleInfo.Type.DeviceReadOnly) {
                        count++;
                    }
                }
                if (count > 10) { // 定时列表达到上限
                    DialogUtils.showMessage(DeviceScheduleActivity.this,
                            getString(R.string.schedule_list_length_limit));
                }
                else { // 定时列表未达上限
                    // A copy is made so the blank placeholder never enters scheduleList; the
                    // editor gets the whole list plus the index of the new last item, for example
                    // index 3 when three schedules exist.
                    ArrayList<ScheduleInfo> modifyList = new ArrayList<>(scheduleList);
                    modifyList.add(new ScheduleInfo());

                    Intent intent = new Intent(DeviceScheduleActivity.this, DeviceScheduleSetActivity.class);

                    intent.putExtra("INTENT_KEY_SCHEDULE_INFO_LIST", modifyList);
                    intent.putExtra("INTENT_KEY_INDEX", modifyList.size() - 1);
                    intent.putExtra("INTENT_KEY_IS_NEW_SCHEDULE", true);
                    // Adding and editing share request code 2, so onActivityResult treats both the
                    // same.
                    startActivityForResult(intent, 2); // 创建新的定时
                }
            }
        });

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() { // 添加刷新响应
                // The swipe spinner is stopped at once; the request tasks show their own loading
                // view while work runs.
                swipeRefreshLayout.setRefreshing(false);
                loadSchedules(); // 刷新列表
            }
        });
    }

    private void refreshList() { // 刷新定时列表
        // The reference is replaced, not copied into, so after this the adapter reads the
        // controller's list object directly.
        scheduleList = AppController.getInstance().getDeviceController().getScheduleList();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void requestScheduleList() { // 向服务器请求获取定时列表
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // Each time execute runs it checks the request state: Getting shows the loading
                // view, and a finished request hides it and then looks at errorCode.
                if (productRequest.state == OurRequest.ResRequestState.Getting) { // 如果网络请求在获取状态
                    showLoading(); // 显示正在获取
                } else if (productRequest.isFinished()) { // 获取状态已结束
                    hideLoading();
                    // A nonzero errorCode value is taken as failure and passed to the hint dialog,
                    // which decides the message.
                    if (productRequest.errorCode != 0) { // 如果请求失败
                        DialogUtils.showHintDialog(DeviceScheduleActivity.this,
                                productRequest.errorCode); // 弹出提示框提示请求失败信息
                    }
                }
            }
        });
        // The request names these two codes as the configs to fetch. This method never writes
        // scheduleList; the shown list changes only when refreshList runs from the device-state
        // broadcast.
        ArrayList<String> msgList = new ArrayList<>();
        msgList.add("402");
        msgList.add("401");
        AppController.getInstance().getDeviceController().requestDeviceConfigs(productRequest, msgList); // 用产品请求发起获取指令
    }

    private void syncDeviceTime() { // 同步设备时间
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) { // 正在同步获取
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    // On failure the page stays without content, and the user can swipe to refresh
                    // to try the sync again.
                    if (productRequest.errorCode != 0) { // 获取失败则先弹窗提示
                        DialogUtils.showHintDialog(DeviceScheduleActivity.this,
                                productRequest.errorCode);
                    }
                    else { // 获取成功进行初始化显示
                        // Re-entering loadSchedules after a successful sync moves on to showing
                        // content and requesting the list.
                        loadSchedules();
                    }
                }
            }
        });
        AppController.getInstance().getShareController().requestChinaTime(productRequest);
    }

    private void toggleSchedule(int position) { // 切换指定闹钟的开关
        // getAdapterPosition can return -1 while the list is changing, and a stale position may be
        // past the end, so both bounds are checked before indexing.
        if (position < 0 || position >= scheduleList.size()) {
            return;
        }
        final ScheduleInfo toggledInfo = scheduleList.get(position);
        // The old status and date are kept because setEnabledAndAdjustDate may change both, and
        // the failure branch must restore them.
        final int oldStatus = toggledInfo.getStatus();
        final String oldDate = toggledInfo.getDate();
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) { // 获取中
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    // A success while the device is off Wi-Fi still shows the Wi-Fi hint dialog,
                    // passing the zero errorCode along with the message.
                    if (productRequest.errorCode == 0) {
                        if (!AppController.getInstance().getDeviceController().isDeviceWifiConnected()) {
                            DialogUtils.showDialogWithResources(DeviceScheduleActivity.this,
                                    productRequest.errorCode, R.string.hint, R.string.device_wifi_unconnected_hint);
                        }
                    } else {
                        // The toggled object is the same instance held in scheduleList, because
                        // the list copy below shares its elements, so reverting it here also
                        // corrects the shown row.
                        toggledInfo.setStatus(oldStatus);
                        toggledInfo.setDate(oldDate);
                        recyclerView.getAdapter().notifyDataSetChanged();
                        DialogUtils.showHintDialog(DeviceScheduleActivity.this,
                                productRequest.errorCode);
                    }
                }
            }
        });
        // The ArrayList copy constructor copies element references only, so changing the entry at
        // this position also changes the object in scheduleList before the request finishes.
        ArrayList<ScheduleInfo> scheduleInfoList = new ArrayList<>(scheduleList);
        // The new state is the inverse of isActiveNow rather than of the stored status, so the
        // switch flips whatever the row currently shows.
        boolean isEnabled = scheduleInfoList.get(position).isActiveNow();
        scheduleInfoList.get(position).setEnabledAndAdjustDate(!isEnabled); // 更改选中定时的开关
        AppController.getInstance().getDeviceController().setScheduleList(productRequest, scheduleInfoList, false); // 设置定时
    }

    private void checkLocalTime() { // 检查本地时间是否准确
        // A positive diff means the phone clock is ahead; for example, a phone six minutes ahead
        // gives 360000, which is above 300000 and shows the local time warning.
        long diff = System.currentTimeMillis() - AppController.getInstance().getShareController().getServerTime();
        if (Math.abs(diff) > MAX_TIME_DIFF_MILLIS) {
            DialogUtils.showMessage(this, getString(R.string.local_time_error));
        }
    }

    @Override
    protected void refreshSkin() { // 刷新界面皮肤样式
        super.refreshSkin();
        ViewStyles.setTextStyleAndBackground(this, addButton, "text_size_button_1", "text_color_button_1", "ic_btn_bg_corner1_2");
        // Rebinding makes every visible holder call updateSkin in onBindViewHolder, so rows pick
        // up the new skin.
        recyclerView.getAdapter().notifyDataSetChanged();
        listDecoration.refreshDivider();
        ViewStyles.loadImageInto(this, emptyImage, "ic_without_schedule");
        ViewStyles.setTextSizeAndColor(emptyText, "text_size_label_3", "text_color_label_2");
        ViewStyles.setSwipeRefreshColor(swipeRefreshLayout);
    }

    private void showContent() { // 显示内容区域
        findViewById(R.id.ll_content).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_schedule);
        // This runs before initViews, so any list refresh it triggers must not happen before the
        // views exist.
        loadSchedules();
        initViews();
        // refreshSkin styles addButton, recyclerView, emptyImage and swipeRefreshLayout, so it has
        // to run after initViews has assigned them.
        refreshSkin();
        // The receiver registered here is removed in onDestroy, so it only runs while this page
        // exists.
        registerStateReceiver(); // 设备状态改变后需要更新显示
    }

    /**
     * The receiver is created together with the activity so that registerStateReceiver and
     * unregisterStateReceiver pass the same instance.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored when no device is bound, so the list keeps its current
            // contents.
            if (AppController.getInstance().getDeviceController().isDeviceBound()) { // 如果该用户已绑定设备
                String action = intent.getAction();
                if (action != null) {
                    switch (action) {
                        case "BROADCAST_ACTION_DEVICE_STATE":
                            refreshList();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };

    private void registerStateReceiver() { // 注册设备状态广播接收
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_ACTION_DEVICE_STATE");
        LocalBroadcastManager.getInstance(this).registerReceiver(stateReceiver, filter);
    }

    private void unregisterStateReceiver() { // 取消注册设备状态广播接收
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stateReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterStateReceiver();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from request code 2 (add or edit) leads to the Wi-Fi check; a cancelled
        // editor shows nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                if (!AppController.getInstance().getDeviceController().isDeviceWifiConnected()) {
                    DialogUtils.showMessage(this, getString(R.string.device_wifi_unconnected_hint));
                }
            }
        }
    }

    private class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ScheduleViewHolder> {

        @NonNull
        @Override
        public ScheduleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule, parent, false);
            return new ScheduleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ScheduleViewHolder holder, int position) {
            // The skin is applied before data, so a recycled holder picks up the current skin as
            // well as its new content.
            holder.updateSkin();
            final ScheduleInfo scheduleInfo = scheduleList.get(position);
            holder.timeText.setText(scheduleInfo.getTimeShort()); // 显示闹钟内的时间
            if (TextUtils.isEmpty(scheduleInfo.getText())) { // 填充闹钟内容或隐藏闹钟内容栏
                holder.contentText.setVisibility(View.GONE);
            } else {
                holder.contentText.setVisibility(View.VISIBLE);
            }
            // The text is set even when the view is hidden, so a recycled row does not keep an
            // older schedule's text.
            holder.contentText.setText(scheduleInfo.getText());
            holder.setSwitchOn(scheduleInfo.isActiveNow()); // 设置界面开关显示
            // For repeating schedules the label is "every day", "Monday to Friday", or a list of
            // days built from weekday bits: 1 Sunday, 2 Monday, 4 Tuesday, 8 Wednesday, 16
            // Thursday, 32 Friday, 64 Saturday.
            if (scheduleInfo.isOnceRepeat()) { // 每周重复的闹钟显示时间选择
                StringBuilder repeatBuilder = new StringBuilder(""); // 显示重复时间日期
                if (scheduleInfo.isEveryday()) {
                    repeatBuilder.append(getString(R.string.everyday));
                } else if (scheduleInfo.isWorkdays()) {
                    repeatBuilder.append(getString(R.string.monday_to_friday));
                } else {
                    if (scheduleInfo.hasWeekday(1)) { // 分别添加天数
                        repeatBuilder.append(getString(R.string.sunday));
                    }
                    if (scheduleInfo.hasWeekday(2)) {
                        // The pause_mark separator goes in only when something is already in the
                        // builder; for example, Sunday and Wednesday give Sunday, pause_mark,
                        // Wednesday, with no leading separator.
                        if (!repeatBuilder.toString().equals("")) { //顿号
                            repeatBuilder.append(getString(R.string.pause_mark));
                        }
                        repeatBuilder.append(getString(R.string.monday));
                    }
                    if (scheduleInfo.hasWeekday(4)) {
                        if (!repeatBuilder.toString().equals("")) { //顿号
                            repeatBuilder.append(getString(R.string.pause_mark));
                        }
                        repeatBuilder.append(getString(R.string.tuesday));
                    }
                    if (scheduleInfo.hasWeekday(8)) {
                        if (!repeatBuilder.toString().equals("")) { //顿号
                            repeatBuilder.append(getString(R.string.pause_mark));
                        }
                        repeatBuilder.append(getString(R.string.wednesday));
                    }
                    if (scheduleInfo.hasWeekday(16)) {
                        if (!repeatBuilder.toString().equals("")) { //顿号
                            repeatBuilder.append(getString(R.string.pause_mark));
                        }
                        repeatBuilder.append(getString(R.string.thursday));
                    }
                    if (scheduleInfo.hasWeekday(32)) {
                        if (!repeatBuilder.toString().equals("")) { //顿号
                            repeatBuilder.append(getString(R.string.pause_mark));
                        }
                        repeatBuilder.append(getString(R.string.friday));
                    }
                    if (scheduleInfo.hasWeekday(64)) {
                        if (!repeatBuilder.toString().equals("")) { //顿号
                            repeatBuilder.append(getString(R.string.pause_mark));
                        }
                        repeatBuilder.append(getString(R.string.saturday));
                    }
                }
                holder.dateText.setText(repeatBuilder.toString());
            } else { // 不是每周重复的闹钟
                // A non-repeating schedule shows its date when isActiveWithinDay is true and the
                // not_repeat text otherwise.
                if (scheduleInfo.isActiveWithinDay()) { // 显示日期
                    holder.dateText.setText(scheduleInfo.getDate());
                } else { // 显示不重复
                    holder.dateText.setText(R.string.not_repeat);
                }
            }

            holder.switchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { // 添加开关响应
                    // The position is read when the click happens, not when the row is bound, so a
                    // row that moved after binding still toggles the right schedule.
                    toggleSchedule(holder.getAdapterPosition());
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { // 点击条目进入编辑
                    Intent intent = new Intent(DeviceScheduleActivity.this, DeviceScheduleSetActivity.class);
                    // Unlike the add button, this passes scheduleList itself with the tapped
                    // index, and no placeholder entry is added.
                    intent.putExtra("INTENT_KEY_SCHEDULE_INFO_LIST", scheduleList);
                    intent.putExtra("INTENT_KEY_INDEX", holder.getAdapterPosition());
                    startActivityForResult(intent, 2); // 转到具体页面请求修改定时
                }
            });
        }

        @Override
        public int getItemCount() {
            // The null check keeps the count at 0 if the controller hands back a null list through
            // refreshList.
            return scheduleList == null ? 0 : scheduleList.size();
        }

        class ScheduleViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView timeText;
            private final TextView dateText;
            private final TextView contentText;
            private final ImageView switchView;

            /**
             * Holds the last value passed to setSwitchOn, so applySkin can redraw the matching
             * switch image after a skin change without rereading the schedule.
             */
            private boolean enabled = false;

            public ScheduleViewHolder(View itemView) {
                super(itemView);
                timeText = itemView.findViewById(R.id.tv_item_time);
                dateText = itemView.findViewById(R.id.tv_item_date);
                contentText = itemView.findViewById(R.id.tv_item_content);
                switchView = itemView.findViewById(R.id.iv_item_switch);
            }

            private boolean isSwitchOn() { // 判断开关状态
                return enabled;
            }

            private void setSwitchOn(boolean enabled) { // 改变开关状态及显示
                this.enabled = enabled;
                updateSwitchImage(itemView.getContext());
            }

            /**
             * Both branches load the image by name through ViewStyles, so the pictures follow the
             * current skin.
             */
            private void updateSwitchImage(Context context) { // 更改开关显示（设置样式）
                if (enabled) {
                    ViewStyles.setImageByName(context, switchView, "ic_switch_on");
                } else {
                    ViewStyles.setImageByName(context, switchView, "ic_switch_off");
                }
            }

            /**
             * Reapplies the text sizes and colours of the three labels and redraws the switch from
             * the stored enabled flag.
             */
            @Override
            protected void applySkin(Context context) { // 应用皮肤样式
                ViewStyles.setTextSizeAndColor(timeText, "text_size_cell_1", "text_color_cell_1");
                ViewStyles.setTextSizeAndColor(dateText, "text_size_cell_5", "text_color_cell_2");
                ViewStyles.setTextSizeAndColor(contentText, "text_size_cell_5", "text_color_cell_2");
                updateSwitchImage(context);
            }
        }
    }
}
