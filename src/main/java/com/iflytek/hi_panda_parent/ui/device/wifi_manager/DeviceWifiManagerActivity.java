/*
 * Lets the user review, reorder and edit the Wi-Fi networks saved on the device, then send the new
 * list back to it. onCreate starts fetching the list and device info, builds a RecyclerView whose
 * Adapter holds its own working copy, and listens for local device-state broadcasts. Drags and
 * edits change only the Adapter's copy, while wifiList keeps the last loaded or saved snapshot.
 * Comparing the two drives the changed hint and the exit prompt. The toolbar confirm button sends
 * the working copy, first asking when to reconnect if the first set network is not the one in use.
 * On success the snapshot is replaced by the copy.
 */
package com.iflytek.hi_panda_parent.ui.device.wifi_manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.WifiConfig;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.OurRequest;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 设备Wi-Fi管理
 */
public class DeviceWifiManagerActivity extends BaseActivity {

    ///////////////////////////////////////////////////////////////////////////
    // constant defines
    ///////////////////////////////////////////////////////////////////////////

    private static final int REQUEST_CODE_EDIT_WIFI = 1;

    /**
     * Mode values passed to the controller's sendWifiReconnect; they pick when the device applies the
     * new list.
     */
    private final static int RECONNECT_AFTER_REBOOT = 0;
    private final static int RECONNECT_NOW = 1;

    ///////////////////////////////////////////////////////////////////////////
    // private parameter defines
    ///////////////////////////////////////////////////////////////////////////

    private ArrayList<WifiConfig> wifiList = new ArrayList<>();

    /**
     * SSID the device reported as connected. It is read at start and refreshed by stateReceiver,
     * marks the current row when binding, and decides isReconnectRequired.
     */
    private String currentSsid;

    ///////////////////////////////////////////////////////////////////////////
    // private view defines
    ///////////////////////////////////////////////////////////////////////////

    private TextView introView;

    /**
     * Shown while the working copy differs from the snapshot, and hidden again after a successful
     * save.
     */
    private TextView changedHintView;

    /**
     * Owns the working copy of the list and the drag numbering; assigned in initViews.
     */
    private Adapter adapter;

    /**
     * Listens for local device-state broadcasts; registered at the end of onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an action are ignored.
            if (intent == null || intent.getAction() == null) return;
            switch (intent.getAction()) {
                case "BROADCAST_ACTION_DEVICE_STATE":
                    // 当前设备连接的Wi-Fi改变了，刷新列表项
                    String newSsid = AppController.getInstance().getDeviceController().getCurrentWifiSsid();
                    // Updates whenever the new SSID differs from the known one, including when no
                    // current SSID was known before.
                    if(!TextUtils.equals(currentSsid, newSsid)){
                        currentSsid = newSsid;
                        // Clearing orderChanged makes every row number fall back to its position
                        // plus one when the rows rebind, even if rows were dragged.
                        adapter.setOrderChanged(false);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    ///////////////////////////////////////////////////////////////////////////
    // private method defines
    ///////////////////////////////////////////////////////////////////////////

    private void initData() {
        // Read before the list arrives so the first bind can already mark the connected network.
        currentSsid = AppController.getInstance().getDeviceController().getCurrentWifiSsid();
        requestWifiList();
        // The device-info request carries no task, so its reply is not handled in this class.
        requestDeviceInfo();
    }

    private void initViews() {
        setToolbarTitleRes(R.string.wifi_manager);
        // Confirm asks for a reconnect mode only when isReconnectRequired says so; otherwise the
        // list is sent with RECONNECT_AFTER_REBOOT.
        setToolbarEndText(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isReconnectRequired()) {
                    showReconnectModeDialog();
                } else {
                    saveWifiList(RECONNECT_AFTER_REBOOT);
                }
            }
        }, R.string.confirm);

        introView = (TextView) findViewById(R.id.tv_intro);
        introView.setText(R.string.wifi_manager_intro);
        changedHintView = (TextView) findViewById(R.id.tv_list_changed);

        RecyclerView contentView = (RecyclerView) findViewById(R.id.rv_content);
        contentView.setLayoutManager(new LinearLayoutManager(this));
        contentView.addItemDecoration(new RecyclerViewListDecoration(this, LinearLayoutManager.VERTICAL, false, true));
        // The Adapter copies wifiList into its own list, so drags and edits on the copy leave the
        // snapshot untouched until a save succeeds.
        contentView.setAdapter(adapter = new Adapter(wifiList));

        // Only vertical drags are enabled; swipes are turned off by passing 0 as the swipe
        // directions.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Each drag step sets orderChanged so rows keep showing the number they had before
                // dragging, taken from indexOrder.
                adapter.setOrderChanged(true);
                adapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                // Dragging a row back to where it started hides the hint again, since
                // hasListChanged compares contents rather than whether a move happened.
                changedHintView.setVisibility(hasListChanged() ? View.VISIBLE : View.GONE);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        });
        itemTouchHelper.attachToRecyclerView(contentView);
    }

    /**
     * 判断列表项是否有修改
     */
    private boolean hasListChanged() {
        // Walks the working copy index by index against the snapshot using WifiConfig.equals, so a
        // reorder counts as a change: with snapshot [A, B] and copy [B, A], index 0 already
        // differs.
        ArrayList<WifiConfig> newWifiList = adapter.getWifiList();
        for (int i = 0; i < newWifiList.size(); i++) {
            if (!newWifiList.get(i).equals(wifiList.get(i))) {
                // 存在不同
                return true;
            }
        }

        return false;
    }

    private void registerStateReceiver() {
        IntentFilter intentFilter = new IntentFilter("BROADCAST_ACTION_DEVICE_STATE");
        LocalBroadcastManager.getInstance(this).registerReceiver(stateReceiver, intentFilter);
    }

    /**
     * 是否需要重连Wi-Fi，表现为即时生效和下次开机后生效的选择
     */
    private boolean isReconnectRequired() {
        ArrayList<WifiConfig> newWifiList = adapter.getWifiList();
        // When the device reports no Wi-Fi connection there is nothing to reconnect, so the mode
        // choice is skipped.
        if(!AppController.getInstance().getDeviceController().isWifiConnected()){
            // 设备未连接Wi-Fi
            return false;
        }
        // Only the first non-empty SSID matters: with rows ["", Home, Office] and currentSsid
        // Office, Home is checked, differs, and the method returns true. If every row is empty it
        // falls through to false.
        for(WifiConfig wifiItem: newWifiList){
            String ssid = wifiItem.getSsid();
            if(TextUtils.isEmpty(ssid)){
                continue;
            }else{
                // 第一个已设置的无线网络不是当前连接的网络时，才给出选择提示
                return !ssid.equals(currentSsid);
            }
        }

        return false;
    }

    private void requestWifiList() {
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // The same task handles both phases: while the request is in Getting it shows
                // loading, and once finished it hides loading and reads the result.
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    int errorCode = request.errorCode;
                    if (errorCode == 0) {
                        // On success the snapshot is replaced with the fetched list and then
                        // copied into the Adapter, which also resets indexOrder to 0..n-1.
                        ArrayList<WifiConfig> newList = (ArrayList<WifiConfig>) request.extras.get("RESP_MAP_KEY_LIST");
                        wifiList.clear();
                        wifiList.addAll(newList);
                        adapter.setWifiList(wifiList);
                        adapter.notifyDataSetChanged();
                    } else {
                        DialogUtils.showErrorHint(DeviceWifiManagerActivity.this, errorCode);
                    }
                }
            }
        });

        AppController.getInstance().getDeviceController().requestWifiList(request);
    }

    private void requestDeviceInfo() {
        // Sent with a bare request and no task, so nothing here reads the reply.
        AppController.getInstance().getDeviceController().requestDeviceInfo(new OurRequest());
    }

    private void saveWifiList(int mode) {
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    if (request.errorCode == 0) {
                        // Even on success, a disconnected device gets the unconnected hint instead
                        // of the mode-specific message.
                        if(!AppController.getInstance().getDeviceController().isWifiConnected()){
                            DialogUtils.showDialogWithResources(DeviceWifiManagerActivity.this, request.errorCode,
                                    R.string.hint, R.string.device_wifi_unconnected_hint);
                        }else if(mode==RECONNECT_NOW){
                            DialogUtils.showDialogWithResources(DeviceWifiManagerActivity.this, request.errorCode,
                                    R.string.hint, R.string.success_and_reconnect_now);
                        }else if(mode==RECONNECT_AFTER_REBOOT){
                            DialogUtils.showDialogWithResources(DeviceWifiManagerActivity.this, request.errorCode,
                                    R.string.hint, R.string.success_and_reconnect_after_reboot);
                        }
                        // The sent copy becomes the new snapshot, so hasListChanged returns false
                        // and leaving no longer asks for confirmation.
                        wifiList.clear();
                        wifiList.addAll(adapter.getWifiList());
                        adapter.notifyDataSetChanged();
                        // The rebind scheduled by notifyDataSetChanged runs after this reset, so
                        // rows get numbered 1..n in their new order.
                        adapter.resetIndexOrder();
                        changedHintView.setVisibility(View.GONE);
                    } else {
                        DialogUtils.showErrorHint(DeviceWifiManagerActivity.this, request.errorCode);
                    }
                }
            }
        });

        // The working copy is sent together with the mode. The snapshot changes only once the
        // request finishes with error code 0.
        AppController.getInstance().getDeviceController().sendWifiReconnect(request, adapter.getWifiList(), mode);
    }

    /**
     * The negative button picks the after-reboot mode and the positive one reconnects now.
     * Cancelling the dialog sends nothing.
     */
    private void showReconnectModeDialog(){
        new ConfirmDialog.ConfirmDialogBuilder(this)
                .setMessage(R.string.confirm_reconnect_mode)
                .setNegativeButton(R.string.reconnect_after_reboot, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        saveWifiList(RECONNECT_AFTER_REBOOT);
                    }
                })
                .setPositiveButton(R.string.reconnect_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        saveWifiList(RECONNECT_NOW);
                    }
                })
                .setCancelable(true)
                .show();
    }

    /**
     * Shown only when there are unsaved changes. Yes finishes the activity and drops them; no
     * keeps the user editing.
     */
    private void showExitConfirmDialog() {
        new ConfirmDialog.ConfirmDialogBuilder(this)
                .setMessage(R.string.confirm_end_edit)
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        DeviceWifiManagerActivity.this.finish();
                    }
                })
                .show();
    }

    private void unregisterStateReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stateReceiver);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Activity method defines
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_wifi_manager);
        // The list and device-info requests start before the views are built.
        initData();
        initViews();
        refreshSkin();
        // Registered last, after adapter exists, because the receiver calls into it.
        registerStateReceiver();
    }

    @Override
    public void onBackPressed() {
        // Back leaves directly only when the working copy matches the snapshot element by element.
        if (hasListChanged()) {
            showExitConfirmDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_EDIT_WIFI:
                if (resultCode == RESULT_OK) {
                    // The edit screen returns the row index it was opened with, defaulting to 0,
                    // along with the edited config.
                    int index = data.getIntExtra("INTENT_KEY_INDEX", 0);
                    WifiConfig editWifi = (WifiConfig) data.getSerializableExtra("INTENT_KEY_WIFI_EDIT");
                    ArrayList<WifiConfig> newWifiList = adapter.getWifiList();
                    WifiConfig oldWifi = newWifiList.get(index);
                    // An unchanged config leaves the list alone; the hint is still recomputed
                    // below.
                    if (!editWifi.equals(oldWifi)) {
                        // Changing the SSID resets status to 0, while editing only other fields
                        // keeps the old status.
                        if (!editWifi.getSsid().equals(oldWifi.getSsid())) {
                            // Wi-Fi名称改变，状态重置为0
                            editWifi.setStatus(0);
                        }
                        newWifiList.set(index, editWifi);
                        // Setting orderChanged makes labels come from indexOrder, so an edit made
                        // after a drag keeps the pre-drag numbers.
                        adapter.setOrderChanged(true);
                        adapter.notifyDataSetChanged();
                    }
                    changedHintView.setVisibility(hasListChanged() ? View.VISIBLE : View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterStateReceiver();
    }

    ///////////////////////////////////////////////////////////////////////////
    // override method defines
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        // Only screen-level views are styled here; row styling happens in WifiViewHolder and
        // onBindViewHolder.
        ViewStyles.setWindowBackground(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.setTextStyle(introView, "text_size_label_5", "text_color_label_6");
        ViewStyles.setTextStyle(changedHintView, "text_size_label_8", "text_color_label_8");
        ViewStyles.setBackgroundColor(introView, "color_cell_1");
        ViewStyles.setBackgroundColor(findViewById(R.id.iv_divider), "color_line_1");
    }

    ///////////////////////////////////////////////////////////////////////////
    // inner class defines
    ///////////////////////////////////////////////////////////////////////////

    private class Adapter extends RecyclerView.Adapter<Adapter.WifiViewHolder> {

        /**
         * Working copy changed by drags and by onActivityResult. getWifiList hands out this same
         * list object, so callers that modify it modify the adapter's data.
         */
        private ArrayList<WifiConfig> wifiList;

        /**
         * 排序是否已改变
         */
        private boolean orderChanged;
        /**
         * Entry i holds the position that the row now at i had when the order was last reset.
         * moveItem swaps it along with wifiList, and resetIndexOrder sets it back to 0..n-1.
         */
        private ArrayList<Integer> indexOrder;

        public Adapter(ArrayList<WifiConfig> wifiList) {
            // Copies the given list so that drags do not reorder the activity's snapshot.
            this.wifiList = new ArrayList<>(wifiList);
            resetIndexOrder();
        }

        /**
         * 获取除了自己外其它条目的无线网络名
         */
        private ArrayList<String> getSsidListExcluding(int position) {
            // Example: rows [A, B, C] and position 1 give [A, C]. The edit screen receives these
            // SSIDs, including empty ones from unset rows.
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < wifiList.size(); i++) {
                if (i != position) {
                    list.add(wifiList.get(i).getSsid());
                }
            }

            return list;
        }

        ///////////////////////////////////////////////////////////////////////////
        // public method defines
        ///////////////////////////////////////////////////////////////////////////

        public ArrayList<WifiConfig> getWifiList() {
            return wifiList;
        }

        /**
         * 调换两个条目的顺序
         */
        public void moveItem(int position, int targetPosition) {
            // Both lists are swapped at the same indices so indexOrder keeps following its row.
            // Example: rows [A, B, C], moving 2 onto 1 gives [A, C, B] and indexOrder [0, 2, 1],
            // labelled 1, 3, 2 while orderChanged is set.
            Collections.swap(wifiList, position, targetPosition);
            Collections.swap(indexOrder, position, targetPosition);
            notifyItemMoved(position, targetPosition);
        }

        /**
         * Reuses the existing list object when there is one and refills it to match the current
         * row count.
         */
        public void resetIndexOrder() {
            if (indexOrder == null) {
                indexOrder = new ArrayList<>();
            } else {
                indexOrder.clear();
            }
            for (int i = 0; i < wifiList.size(); i++) {
                indexOrder.add(i);
            }
        }

        public void setOrderChanged(boolean orderChanged) {
            this.orderChanged = orderChanged;
        }

        /**
         * Copies into the adapter's own list rather than keeping the argument, which here is the
         * activity's snapshot.
         */
        public void setWifiList(ArrayList<WifiConfig> wifiList) {
            this.wifiList.clear();
            this.wifiList.addAll(wifiList);
            resetIndexOrder();
        }

        ///////////////////////////////////////////////////////////////////////////
        // override method defines
        ///////////////////////////////////////////////////////////////////////////

        @Override
        public int getItemCount() {
            return wifiList == null ? 0 : wifiList.size();
        }

        @NonNull
        @Override
        public Adapter.WifiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_wifi_manager_info, parent, false);
            return new WifiViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final WifiViewHolder holder, int position) {
            holder.updateSkin();
            final WifiConfig wifi = wifiList.get(position);
            // 设置顺序
            String index;
            // orderChanged picks between the pre-reset number from indexOrder and the plain
            // position.
            if (orderChanged) {
                index = String.valueOf(indexOrder.get(position) + 1);
            } else {
                index = String.valueOf(position + 1);
            }
            holder.indexView.setText(index);
            // An empty SSID marks an unset slot. It shows the not-set text and a prompt, both in
            // the secondary colour.
            if (TextUtils.isEmpty(wifi.getSsid())) {
                holder.titleView.setText(R.string.not_set);
                holder.subTitleView.setText(R.string.plz_set);
                holder.subTitleView.setVisibility(View.VISIBLE);
                ViewStyles.setTextStyle(holder.titleView, "text_size_cell_5", "text_color_cell_2");
                ViewStyles.setTextStyle(holder.subTitleView, "text_size_cell_5", "text_color_cell_2");
            } else {
                ViewStyles.setTextStyle(holder.titleView, "text_size_cell_5", "text_color_cell_1");
                ViewStyles.setTextStyle(holder.subTitleView, "text_size_cell_5", "text_color_cell_1");
                holder.subTitleView.setVisibility(View.GONE);
                // The current-network label needs both a connected device and an SSID equal to
                // currentSsid.
                if(AppController.getInstance().getDeviceController().isWifiConnected() && wifi.getSsid().equals(currentSsid)){
                    holder.titleView.setText(getString(R.string.is_current_wifi, wifi.getSsid()));
                }else {
                    holder.titleView.setText(wifi.getSsid());
                }
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 启动编辑Wi-Fi界面
                    Intent intent = new Intent(v.getContext(), DeviceWifiEditActivity.class);
                    // getAdapterPosition is read at click time, so the index and the excluded SSID
                    // follow the row after drags rather than the position it was bound at.
                    intent.putExtra("INTENT_KEY_INDEX", holder.getAdapterPosition());
                    intent.putExtra("INTENT_KEY_WIFI_EDIT", wifi);
                    intent.putStringArrayListExtra("INTENT_KEY_WIFI_SSID_LIST", getSsidListExcluding(holder.getAdapterPosition()));
                    startActivityForResult(intent, REQUEST_CODE_EDIT_WIFI);
                }
            });
        }

        ///////////////////////////////////////////////////////////////////////////
        // inner class defines
        ///////////////////////////////////////////////////////////////////////////

        public class WifiViewHolder extends RecyclerViewSkinViewHolder {

            private TextView indexView;

            private TextView titleView;

            private TextView subTitleView;

            private ImageView arrowView;

            WifiViewHolder(View itemView) {
                super(itemView);
                indexView = (TextView) itemView.findViewById(R.id.tv_item_index);
                titleView = (TextView) itemView.findViewById(R.id.tv_item_title);
                subTitleView = (TextView) itemView.findViewById(R.id.tv_item_sub_title);

                arrowView = (ImageView) itemView.findViewById(R.id.iv_item_arrow);
            }

            @Override
            protected void applySkin(Context context) {
                // Index, arrow and cell background are restyled here. Title and subtitle colours
                // are set in onBindViewHolder because they depend on whether the SSID is set.
                ViewStyles.setTextStyle(indexView, "text_size_cell_5", "text_color_cell_1");
                ViewStyles.setImageDrawable(context, arrowView, "ic_right_arrow");
                ViewStyles.setCellBackground(itemView, "color_cell_1");
            }
        }
    }
}
