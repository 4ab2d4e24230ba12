/*
 * Lists switches for intercepting unfamiliar numbers and for the Volte switch, each row present
 * only when the device controller reports that function enabled. Tapping a switch sends a request
 * to set the opposite of the row's stored value, with a loading overlay while it runs. The row
 * does not flip locally. Instead, the device-state broadcast makes the adapter rebuild its items
 * from the controller and redraw, so the switch always shows what the controller last reported.
 */
package com.iflytek.hi_panda_parent.ui.device.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;

public class DeviceContactsSettingActivity extends BaseActivity {
    /**
     * Row type ids stored in each SettingItem; the click handler switches on them to pick which
     * request to send.
     */
    private static final int TYPE_INTERCEPT_UNFAMILIAR = 0;
    private static final int TYPE_VOLTE = 1;

    private RecyclerView recyclerView;

    private void registerStateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_ACTION_DEVICE_STATE");
        LocalBroadcastManager.getInstance(this).registerReceiver(stateReceiver, intentFilter);
    }

    /**
     * Ignores broadcasts while logged out or without an action. A device-state broadcast rebuilds
     * the rows from the controller so each switch shows the value now reported, then redraws them.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!AppController.getInstance().getUserController().isLoggedIn()) {
                return;
            }
            if (intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case "BROADCAST_ACTION_DEVICE_STATE":
                    // initViews installs a SettingAdapter and no other adapter is set, so the cast
                    // holds.
                    SettingAdapter adapter = (SettingAdapter) recyclerView.getAdapter();
                    adapter.loadItems();
                    adapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    };

    private void unregisterStateReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stateReceiver);
    }

    private void initViews() {
        setToolbarTitleRes(R.string.contacts_setting);
        recyclerView = findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerViewListDecoration.Builder(this)
                .setDrawFirst()
                .setColorKey("color_line_2")
                .build());
        recyclerView.setAdapter(new SettingAdapter());
    }

    /**
     * Shows a loading overlay while the request is Getting and hides it when finished. A non-zero
     * errorCode value goes to the hint dialog. The row itself is updated later by the device-state
     * broadcast.
     */
    private void setInterceptUnfamiliarNumber(boolean enable) {
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (isActivityDead()) {
                    return;
                }
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode != 0) {
                        DialogUtils.showHintDialog(DeviceContactsSettingActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().requestSetInterceptUnfamiliarNumber(productRequest, enable);
    }

    /**
     * Uses the same overlay and error handling as setInterceptUnfamiliarNumber, for the Volte
     * switch. The row changes only after the device-state broadcast arrives.
     */
    private void setVolteSwitch(boolean enble) {
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (isActivityDead()) {
                    return;
                }
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode != 0) {
                        DialogUtils.showHintDialog(DeviceContactsSettingActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().requestSetVolteSwitch(productRequest, enble);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_contacts_setting);
        // initViews must run before registerStateReceiver, because the receiver dereferences
        // recyclerView.
        initViews();
        refreshSkin();
        registerStateReceiver();
    }

    /**
     * Unregisters the receiver so no broadcast reaches the adapter after the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        unregisterStateReceiver();
        super.onDestroy();
    }

    /**
     * Positions map one-to-one onto items, with no header. The list holds zero, one or two rows
     * depending on which functions are enabled.
     */
    private class SettingAdapter extends RecyclerView.Adapter<RecyclerViewSkinViewHolder> {
        private ArrayList<SettingItem> items;

        public SettingAdapter() {
            // Rows are built at construction, so the first layout pass already has data.
            loadItems();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerViewSkinViewHolder holder, int position) {
            holder.updateSkin();
            // onCreateViewHolder only creates SwitchViewHolder2, so this check passes for every
            // row.
            if (holder instanceof SwitchViewHolder2) {
                final SettingItem item = items.get(position);
                SwitchViewHolder2 viewHolder = (SwitchViewHolder2) holder;
                viewHolder.titleView.setText(item.getTitle());
                viewHolder.subtitleView.setText(item.getSubtitle());
                viewHolder.setChecked(item.isChecked());
                viewHolder.switchIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The request asks for the opposite of the stored value. The item itself
                        // is not changed here; it is replaced when loadItems runs after the
                        // device-state broadcast.
                        switch (item.getType()) {
                            case TYPE_INTERCEPT_UNFAMILIAR:
                                setInterceptUnfamiliarNumber(!item.isChecked());
                                break;
                            case TYPE_VOLTE:
                                setVolteSwitch(!item.isChecked());
                                break;
                            default:
                                break;
                        }

                    }
                });
            }
        }

        @NonNull
        @Override
        public RecyclerViewSkinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    SwitchViewHolder2.LAYOUT_ID, parent, false);
            return new SwitchViewHolder2(itemView);
        }

        /**
         * Replaces the list rather than editing it, so callers must call notifyDataSetChanged
         * afterwards. When both functions are enabled, the intercept row comes first, and its
         * subtitle embeds the current device's name.
         */
        public void loadItems() {
            items = new ArrayList<>();
            if (AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.InterceptUnfamiliarNumber)) {
                SettingItem interceptUnfamiliar = new SettingItem(TYPE_INTERCEPT_UNFAMILIAR,
                        getString(R.string.intercept_unfamiliar_number),
                        getString(R.string.intercept_unfamiliar_number_subtitle, AppController.getInstance().getDeviceController().findCurrentDevice().getName()),
                        AppController.getInstance().getDeviceController().isInterceptUnfamiliarNumberEnabled());
                items.add(interceptUnfamiliar);
            }

            if (AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.VolteSwitch)) {
                SettingItem volte = new SettingItem(TYPE_VOLTE,
                        getString(R.string.volte_switch),
                        getString(R.string.volte_switch_subtitle),
                        AppController.getInstance().getDeviceController().isVolteEnabled());
                items.add(volte);
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Switch row whose icon is a background image chosen by name from the checked flag.
         */
        private class SwitchViewHolder2 extends RecyclerViewSkinViewHolder {
            private static final String ICON_ON_NAME = "ic_switch_on";
            private static final String ICON_OFF_NAME = "ic_switch_off";

            public static final int LAYOUT_ID = R.layout.item_contact_setting_switch;

            private String iconOn;
            private String iconOff;

            /**
             * Starts false, and holders are recycled, so between binds it keeps the state of the
             * last row this holder showed.
             */
            private boolean checked = false;

            private TextView titleView;
            private ImageView switchIcon;
            private TextView subtitleView;

            private void setIcons(String on, String off) {
                iconOn = on;
                iconOff = off;
            }

            private void refreshIcon(Context context) {
                if (checked) {
                    ViewStyles.setBackgroundImageByName(context, switchIcon, iconOn);
                } else {
                    ViewStyles.setBackgroundImageByName(context, switchIcon, iconOff);
                }
            }

            /**
             * Redraws only when the value changes. A new holder bound with false skips the redraw
             * here, so its off icon is drawn only through applySkin's call to refreshIcon.
             */
            private void setChecked(boolean checked) {
                if (this.checked == checked) {
                    return;
                }
                this.checked = checked;
                refreshIcon(itemView.getContext());
            }

            @Override
            protected void applySkin(Context context) {
                refreshIcon(context);
                ViewStyles.setSolidBackground(itemView, "color_cell_1");
                ViewStyles.setTextSizeAndColor(titleView, "text_size_cell_3", "text_color_cell_1");
                ViewStyles.setTextSizeAndColor(subtitleView, "text_size_cell_5", "text_color_cell_2");
            }

            private SwitchViewHolder2(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_item_title);
                switchIcon = itemView.findViewById(R.id.iv_item_switch);
                subtitleView = itemView.findViewById(R.id.tv_item_subtitle);
                setIcons(ICON_ON_NAME, ICON_OFF_NAME);
            }
        }

        /**
         * Snapshot of one row: type id, title, subtitle and the checked value read from the
         * controller when loadItems ran.
         */
        private class SettingItem {
            private int type;
            private String title;
            private String subtitle;
            private boolean checked;

            public int getType() {
                return type;
            }

            public String getSubtitle() {
                return subtitle;
            }

            public String getTitle() {
                return title;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }

            public void setSubtitle(String subtitle) {
                this.subtitle = subtitle;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            private SettingItem(int type, String title, String subtitle, boolean checked) {
                this.type = type;
                this.title = title;
                this.subtitle = subtitle;
                this.checked = checked;
            }
        }
    }
}
