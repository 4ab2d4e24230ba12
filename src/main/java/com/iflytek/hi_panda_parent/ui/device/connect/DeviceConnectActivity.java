/*
 * Lists the device types that can be put on Wi-Fi and sends a tapped type to its setup screen. The
 * list comes from the device controller's connect device types. It is copied into the adapter when
 * the adapter is built and copied again on pull-to-refresh. Each row's click asks the controller
 * for that type's Wi-Fi connect methods, keyed by device prefix, and starts the activity for the
 * first method it recognises. The next button opens the add-device menu, and refreshSkin restyles
 * the screen and rebinds rows so they pick up the current skin.
 */
package com.iflytek.hi_panda_parent.ui.device.connect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.device.wifi.DeviceWifiSelectActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;
import java.util.List;

public class DeviceConnectActivity extends BaseActivity {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RecyclerViewListDecoration listDecoration;
    private DeviceListAdapter adapter;
    private TextView nextButton;

    /**
     * Assigns every field that refreshSkin reads, so it has to run before refreshSkin; onCreate
     * keeps that order.
     */
    private void initViews(){
        setToolbarTitleRes(R.string.device_connect);
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once because the reload below reads the controller's
                // list directly, so there is nothing to wait for.
                refreshLayout.setRefreshing(false);
                adapter.replaceDevices(AppController.getInstance().getDeviceController().getConnectDeviceTypes());
                // Every row is redrawn because replaceDevices swaps the whole list without
                // reporting which positions changed.
                adapter.notifyDataSetChanged();
            }
        });
        recyclerView = findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        listDecoration = new RecyclerViewListDecoration(this, 1, false, true);
        recyclerView.addItemDecoration(listDecoration);
        adapter = new DeviceListAdapter();
        recyclerView.setAdapter(adapter);

        nextButton = findViewById(R.id.tv_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeviceConnectActivity.this, DeviceConnectAddDeviceActivity.class);
                // This value is not "INTENT_FROM_ADD_DEVICE", so DeviceConnectAddDeviceActivity
                // shows its two-entry connect menu rather than the three-entry add menu.
                intent.putExtra("INTENT_KEY_TYPE", "INTENT_VALUE_FROM_DEVICE_CONNECT");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void refreshSkin(){
        super.refreshSkin();
        ViewStyles.setSolidBackground(findViewById(R.id.window_bg),"color_bg_1");
        TextView hintView = findViewById(R.id.tv_hint);
        ViewStyles.setSolidBackground(hintView,"color_cell_1");
        ViewStyles.setTextSizeAndColor(hintView, "text_size_section_2","text_color_section_1");
        ViewStyles.setSwipeRefreshColor(refreshLayout);
        listDecoration.refreshDivider();
        // Rebinding every row makes each holder run updateSkin again under the new skin; the
        // divider is refreshed just before for the same purpose.
        adapter.notifyDataSetChanged();
        ViewStyles.setTextStyleAndBackground(this,nextButton,"text_size_button_1","text_color_button_1","ic_btn_bg_corner1_2");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_connect);
        // refreshSkin dereferences refreshLayout, listDecoration, adapter and nextButton, which
        // are still null until initViews has run.
        initViews();
        refreshSkin();
    }

    /**
     * Keeps its own ArrayList, built as a copy of the controller's connect device types, so later
     * changes to the controller's list appear only after replaceDevices.
     */
    private class DeviceListAdapter
            extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder>{
        private ArrayList<DeviceInfo2> devices = new ArrayList<>(AppController.getInstance().getDeviceController().getConnectDeviceTypes());

        public DeviceListAdapter() {

        }

        class DeviceViewHolder extends RecyclerViewSkinViewHolder {
            private ImageView icon;
            private TextView nameView;
            private ImageView arrowView;

            public DeviceViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.iv_icon);
                nameView = itemView.findViewById(R.id.tv_name);
                arrowView = itemView.findViewById(R.id.iv_arrow);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setSimplePressableBackground(itemView,"color_cell_1");
                ViewStyles.setTextSizeAndColor(nameView, "text_size_label_3","text_color_label_2");
                ViewStyles.loadImageInto(context, arrowView, "ic_right_arrow");
            }
        }

        @NonNull
        @Override
        public DeviceViewHolder onCreateViewHolder(
                @NonNull ViewGroup viewGroup, int i) {
            return new DeviceViewHolder(LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.item_device_connect, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull DeviceViewHolder viewHolder, int position) {
            // Skin is applied on every bind, so a recycled holder is restyled before its text and
            // image are set.
            viewHolder.updateSkin();
            final DeviceInfo2 deviceInfo = devices.get(position);
            viewHolder.nameView.setText(deviceInfo.getBindNickname());
            // Loads the device image as a bitmap cropped to a circle, with the placeholder
            // drawable shown until the load completes.
            Glide.with(viewHolder.itemView.getContext()).asBitmap()
                    .load(deviceInfo.getImageUrl())
                    .placeholder(com.iflytek.hi_panda_parent.R.drawable.common_ic_device_placeholder)
                    .transform(new CircleCrop())
                    .into(viewHolder.icon);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Open the setup screen of the first known connect method, else the BLE mode guide.
                    List<DeviceInfo.ConnectWifiMethod> connectWifiMethod = AppController.getInstance().getDeviceController().getConnectWifiMethods(deviceInfo.getDevicePrefix());
                    // List order decides the screen: null entries and unrecognised types are
                    // skipped, and the first "ap", "ble" or "qr_code" entry wins. For methods
                    // [null, "x", "ble", "ap"], the null and "x" are passed over, and "ble" opens
                    // DeviceConnectBleModeActivity before "ap" is reached.
                    for(DeviceInfo.ConnectWifiMethod m:connectWifiMethod){
                        if(m==null){
                            continue;
                        }
                        if("ap".equals(m.getType())){
                            Intent intent = new Intent(DeviceConnectActivity.this,DeviceConnectWifiSelectActivity.class);
                            intent.putExtra("device_type", deviceInfo.getDevicePrefix());
                            startActivity(intent);
                            // Returning here ends the loop, so each tap starts only one screen.
                            return;
                        }
                        if("ble".equals(m.getType())){
                            Intent intent = new Intent(DeviceConnectActivity.this,DeviceConnectBleModeActivity.class);
                            startActivity(intent);
                            return;
                        }
                        if("qr_code".equals(m.getType())){
                            Intent intent = new Intent(DeviceConnectActivity.this,DeviceWifiSelectActivity.class);
                            intent.putExtra("set_device_wifi_method", "qr_code");
                            intent.putExtra("INTENT_KEY_DEVICE_ID",deviceInfo.getDeviceId());
                            intent.putExtra("device_type", deviceInfo.getDevicePrefix());
                            startActivity(intent);
                            return;
                        }

                    }
                    // Reached when the method list is empty or holds no recognised type; this
                    // launch passes the device id and prefix.
                    Intent intent = new Intent(DeviceConnectActivity.this,DeviceConnectBleModeActivity.class);
                    intent.putExtra("INTENT_KEY_DEVICE_ID",deviceInfo.getDeviceId());
                    intent.putExtra("device_type", deviceInfo.getDevicePrefix());
                    startActivity(intent);
                }
            });
        }

        /**
         * Clears and refills the same list object in place; callers must notify the adapter
         * afterwards.
         */
        public void replaceDevices(ArrayList<DeviceInfo2> d){
            devices.clear();
            devices.addAll(d);
        }

        @Override
        public int getItemCount() {
            return devices == null ? 0 : devices.size();
        }
    }
}
