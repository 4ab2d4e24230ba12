/*
 * Shows the bound devices in a list so one can be picked for a repair request, with devices that
 * pass the repairability check listed first and the rest placed after an intro row. refreshDevices
 * rebuilds the shared devices list from the device controller and notifies DeviceAdapter, which
 * picks an enabled, disabled or intro row for each entry from its runtime type. The list is built
 * once in onCreate after initViews has created the adapter, and again on every local device-list
 * broadcast until onDestroy unregisters the receiver. Tapping an enabled device that has an active
 * time opens SelectCustomServiceOrRepairActivity for it and records its id in deviceId, which is
 * kept across state saving.
 */
package com.iflytek.hi_panda_parent.ui.setting.repair;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.IntroViewHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;

public class SelectRepairDeviceActivity extends BaseActivity {
    /**
     * Mixed list read by DeviceAdapter: Pair<DeviceInfo2, Boolean> entries for devices, where the
     * Boolean marks a repairable device, plus at most one String marker for the intro row.
     */
    private ArrayList<Object> devices = new ArrayList<>();

    private RecyclerViewListDecoration itemDecoration;
    private DeviceAdapter adapter;

    /**
     * Holds the current device id at first launch, or the id of the last device sent to repair; it
     * is saved and restored under INTENT_KEY_DEVICE_ID.
     */
    private String deviceId;

    /**
     * Rebuilds the whole list on every device-list broadcast.
     */
    private BroadcastReceiver deviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshDevices();
        }
    };

    /**
     * Needs adapter to exist already, which is why onCreate calls initViews before the first
     * refresh.
     */
    private void refreshDevices() {
        devices.clear();

        int total = 0, enabledCount = 0;

        // Repairable devices are inserted at index enabledCount, so they stay grouped at the front
        // in controller order while the others append at the end. Example: controller order A
        // (repairable), B (not), C (repairable) gives A, C, B after the loop.
        for (DeviceInfo2 device : AppController.getInstance().getDeviceController().getDeviceList()) {
            total++;

            if (isDeviceRepairable(device.getDeviceId())) {
                devices.add(enabledCount, new Pair<>(device, true));
                enabledCount++;
            } else {
                devices.add(new Pair<>(device, false));
            }
        }

        // An intro row separates the repairable devices from the others
        if (enabledCount != total) {
            // Inserting at enabledCount puts the marker between the two groups, so A, C, B becomes
            // A, C, "", B. If none are repairable, enabledCount is 0 and the intro row comes
            // first; an empty device list gives 0 == 0 and no marker.
            devices.add(enabledCount, "");
        }

        adapter.notifyDataSetChanged();
    }

    private boolean isDeviceRepairable(String deviceId) {
        // A device counts as repairable only when the controller reports code 2 for its id; any
        // other code puts it in the disabled group.
        return AppController.getInstance().getDeviceController().getDeviceCode(deviceId) == 2;
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        // Both the divider and the rows take their styling from the current skin, so both are
        // redrawn on a skin change.
        itemDecoration.refreshDivider();

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_repair_device);

        restoreDeviceId(savedInstanceState);

        initViews();

        // refreshSkin uses itemDecoration and adapter, so it has to run after initViews.
        refreshSkin();

        registerDeviceReceiver();

        refreshDevices();
    }

    /**
     * On first launch the selection starts at the controller's current device; after recreation
     * the saved id is used instead.
     */
    private void restoreDeviceId(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            deviceId = savedInstanceState.getString("INTENT_KEY_DEVICE_ID");
        } else {
            deviceId = AppController.getInstance().getDeviceController().getCurrentDeviceId();
        }
    }

    private void initViews() {
        setToolbarTitleRes(R.string.select_device);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(itemDecoration = new RecyclerViewListDecoration(
                this,
                1,
                false,
                true
        ));
        recyclerView.setAdapter(adapter = new DeviceAdapter());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterDeviceReceiver();
    }

    /**
     * This registers deviceReceiver for the device list broadcast, and unregisterDeviceReceiver
     * removes the same receiver.
     */
    private void registerDeviceReceiver() {
        IntentFilter statusFilter = new IntentFilter("BROADCAST_ACTION_DEVICE_INFO_LIST");
        LocalBroadcastManager.getInstance(this).registerReceiver(deviceReceiver, statusFilter);
    }

    private void unregisterDeviceReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(deviceReceiver);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("INTENT_KEY_DEVICE_ID", deviceId);
    }

    /**
     * Passes the chosen device to the next screen as INTENT_KEY_DEVICE_INFO, then remembers its id
     * and rebinds the rows.
     */
    private void startRepair(DeviceInfo2 deviceInfo) {
        Intent intent = new Intent(this, SelectCustomServiceOrRepairActivity.class);
        intent.putExtra("INTENT_KEY_DEVICE_INFO", deviceInfo);
        startActivity(intent);

        deviceId = deviceInfo.getDeviceId();

        adapter.notifyDataSetChanged();
    }

    private final class DeviceAdapter extends RecyclerView.Adapter<RecyclerViewSkinViewHolder> {
        /**
         * View types returned by getItemViewType and switched on in onCreateViewHolder.
         */
        private static final int TYPE_DEVICE = 0, TYPE_DISABLED_DEVICE = 1, TYPE_INTRO = 2;

        @NonNull
        @Override
        public RecyclerViewSkinViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
            // Enabled and disabled rows share one layout and differ only in holder class, which
            // sets their skin styling and, in onBindViewHolder, their click behaviour. Any unknown
            // type falls through to a disabled row.
            switch (type) {
                case TYPE_DEVICE:
                    return new EnabledDeviceViewHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_repair_device, viewGroup, false)
                    );
                case TYPE_INTRO:
                    IntroViewHolder introViewHolder = new IntroViewHolder(LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.item_intro, viewGroup, false)
                    );
                    introViewHolder.intro.setText(R.string.devices_below_cannot_request_repair_online);
                    return introViewHolder;
                case TYPE_DISABLED_DEVICE:
                default:
                    return new DisabledDeviceViewHolder(LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.item_repair_device, viewGroup, false)
                    );
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerViewSkinViewHolder holder, int position) {
            // The skin is reapplied on every bind so a recycled holder picks up the current skin.
            holder.updateSkin();

            if (holder instanceof DeviceViewHolder) {
                DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;
                // The cast holds because only Pair entries produce the two device view types.
                final DeviceInfo2 device = (DeviceInfo2) ((Pair) devices.get(position)).first;

                Glide.with(deviceViewHolder.itemView.getContext())
                        .asBitmap()
                        .load(device.getDeviceIdForDisplay())
                        .placeholder(R.drawable.common_ic_device_placeholder)
                        .transform(new CircleCrop())
                        .into(deviceViewHolder.icon);

                deviceViewHolder.nameView.setText(device.getBindNickname());

                deviceViewHolder.contentView.setText(device.getDeviceId());

                // The listener and arrow are set on both branches so each bind fully defines the
                // row's click state.
                if (deviceViewHolder instanceof EnabledDeviceViewHolder) {
                    deviceViewHolder.itemView.setOnClickListener(view -> onDeviceClick(device, view));
                    deviceViewHolder.arrowView.setVisibility(View.VISIBLE);
                } else {
                    deviceViewHolder.itemView.setOnClickListener(null);
                    deviceViewHolder.arrowView.setVisibility(View.GONE);
                }
            } else if (holder instanceof IntroViewHolder) {
                ViewStyles.setTextSizeAndColor(
                        ((IntroViewHolder) holder).intro,
                        "text_size_section_2",
                        "text_color_section_3"
                );
            }
        }

        private void onDeviceClick(DeviceInfo2 device, View view) {
            // A device with no active time shows an error dialog and goes no further.
            if (TextUtils.isEmpty(device.getActiveTime())) {
                DialogUtils.showMessage(SelectRepairDeviceActivity.this, getString(R.string.fail_device_get_active_time));
            } else {
                startRepair(device);
            }
        }

        @Override
        public int getItemCount() {
            return devices == null ? 0 : devices.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Any entry that is not a Pair of DeviceInfo2 and Boolean, such as the String marker,
            // becomes the intro row.
            Object data = devices.get(position);

            if (data instanceof Pair) {
                Pair<Object, Object> entry = ((Pair) data);

                if (entry.first instanceof DeviceInfo2 && entry.second instanceof Boolean) {
                    return (boolean) entry.second ? TYPE_DEVICE : TYPE_DISABLED_DEVICE;
                }
            }

            return TYPE_INTRO;
        }

        /**
         * Base row for both device states: looks up its four views once and applies the pressable
         * background and arrow icon, and the subclasses add text colours and icon alpha.
         */
        private class DeviceViewHolder extends RecyclerViewSkinViewHolder {
            final ImageView icon, arrowView;
            protected final TextView nameView, contentView;

            public DeviceViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.iv_item_icon);
                nameView = (TextView) itemView.findViewById(R.id.tv_item_name);
                contentView = (TextView) itemView.findViewById(R.id.tv_item_content);
                arrowView = (ImageView) itemView.findViewById(R.id.iv_item_right_arrow);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");

                ViewStyles.loadImageInto(context, arrowView, "ic_right_arrow");
            }
        }

        private class EnabledDeviceViewHolder extends DeviceViewHolder {
            private EnabledDeviceViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void applySkin(Context context) {
                super.applySkin(context);

                ViewStyles.setTextSizeAndColor(nameView, "text_size_label_4", "text_color_label_2");

                ViewStyles.setTextSizeAndColor(contentView, "text_size_label_7", "text_color_label_3");

                icon.setAlpha(1f);
            }
        }

        /**
         * Differs from the enabled row only in a lighter name colour and an icon drawn at 30%
         * opacity; its click listener is cleared in onBindViewHolder.
         */
        private class DisabledDeviceViewHolder extends DeviceViewHolder {
            private DisabledDeviceViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void applySkin(Context context) {
                super.applySkin(context);

                ViewStyles.setTextSizeAndColor(nameView, "text_size_label_4", "text_color_label_3");

                ViewStyles.setTextSizeAndColor(contentView, "text_size_label_7", "text_color_label_3");

                icon.setAlpha(0.3f);
            }
        }
    }
}
