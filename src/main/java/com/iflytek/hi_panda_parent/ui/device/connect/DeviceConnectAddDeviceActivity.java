/*
 * Builds a short menu of ways to add or connect a device and turns each choice into a screen
 * launch. initItems reads the "INTENT_KEY_TYPE" extra and picks either a two-entry connect menu or
 * a three-entry add-and-bind menu. Each entry is an AddDeviceItem that pairs a title, subtitle,
 * icon name and click listener. AddDeviceAdapter binds those fields to rows and sets each entry's
 * listener as the row's click handler. When tapped, a listener reads this activity's intent and
 * forwards the family id to the next screen, plus the device type for Wi-Fi setup.
 */
package com.iflytek.hi_panda_parent.ui.device.connect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.device.bind.DeviceBindInfoActivity;
import com.iflytek.hi_panda_parent.ui.device.bind.DeviceBindScanQrCodeActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;

public class DeviceConnectAddDeviceActivity extends BaseActivity {
    private RecyclerView recyclerView;

    private void initItems(){
        String type = getIntent().getStringExtra("INTENT_KEY_TYPE");
        ArrayList<AddDeviceItem> list = new ArrayList<>();
        // A null or empty extra falls back to the add menu; without this, a null value would make
        // the String switch below throw NullPointerException.
        if (TextUtils.isEmpty(type)){
            type = "INTENT_FROM_ADD_DEVICE";
        }
        // Only "INTENT_FROM_ADD_DEVICE", including the missing-extra default, reaches the
        // three-entry branch. Any other value, known or not, falls into the shared first case and
        // gets the two-entry connect menu. So "INTENT_VALUE_FROM_DEVICE_CONNECT" yields 2 items
        // and a null extra yields 3.
        switch (type) {
            case "INTENT_VALUE_FROM_DEVICE_CONNECT":
            default:
                setToolbarTitleRes(R.string.other_device_connect);
                list.add(new AddDeviceItem(getString(R.string.scan_device),getString(R.string.scan_qr_code_or_bar_code),"ic_device_scan_method", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DeviceConnectAddDeviceActivity.this,DeviceBindScanQrCodeActivity.class);
                        // getStringExtra returns null when the key is absent, and that null is
                        // forwarded unchanged.
                        intent.putExtra("INTENT_KEY_FAMILY_ID",
                                getIntent().getStringExtra("INTENT_KEY_FAMILY_ID"));
                        startActivity(intent);
                    }
                }));
                list.add(new AddDeviceItem(getString(R.string.common_connect_device),getString(R.string.common_device_connect),"ic_device_normal_method", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DeviceConnectAddDeviceActivity.this, DeviceConnectWifiSelectActivity.class);
                        // Extras are read from getIntent() at click time, so the device type and
                        // family id passed on come from the intent that launched this activity.
                        intent.putExtra("device_type",getIntent().getStringExtra("device_type"));
                        intent.putExtra("INTENT_KEY_FAMILY_ID",
                                getIntent().getStringExtra("INTENT_KEY_FAMILY_ID"));
                        startActivity(intent);
                    }
                }));
                // The break keeps the connect menu from also receiving the three add entries
                // below.
                break;
            case "INTENT_FROM_ADD_DEVICE":
                setToolbarTitleRes(R.string.add_device);
                list.add(new AddDeviceItem(getString(R.string.scan_add_device),getString(R.string.scan_qr_code_or_bar_code_and_bind),"ic_device_scan_method", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DeviceConnectAddDeviceActivity.this,DeviceBindScanQrCodeActivity.class);
                        intent.putExtra("INTENT_KEY_FAMILY_ID",
                                getIntent().getStringExtra("INTENT_KEY_FAMILY_ID"));
                        startActivity(intent);
                    }
                }));
                list.add(new AddDeviceItem(getString(R.string.common_add_device),getString(R.string.common_device_connect_and_bind),"ic_device_normal_method", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DeviceConnectAddDeviceActivity.this, DeviceConnectWifiSelectActivity.class);
                        intent.putExtra("device_type",getIntent().getStringExtra("device_type"));
                        intent.putExtra("INTENT_KEY_FAMILY_ID",
                                getIntent().getStringExtra("INTENT_KEY_FAMILY_ID"));
                        startActivity(intent);
                    }
                }));
                // Unlike the Wi-Fi entries, this one goes straight to DeviceBindInfoActivity and
                // passes only the family id, with no device type.
                list.add(new AddDeviceItem(getString(R.string.device_code_add_device),getString(R.string.bind_device_has_connect_wifi),"ic_device_id_method", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DeviceConnectAddDeviceActivity.this,DeviceBindInfoActivity.class);
                        intent.putExtra("INTENT_KEY_FAMILY_ID",
                                getIntent().getStringExtra("INTENT_KEY_FAMILY_ID"));
                        startActivity(intent);
                    }
                }));

        }


        recyclerView = findViewById(R.id.rv_content);
        // The adapter holds a reference to list, not a copy; list is not changed after this point.
        recyclerView.setAdapter(new AddDeviceAdapter(list));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void refreshSkin(){
        super.refreshSkin();
        ViewStyles.setRoundedColorBackground(this,findViewById(R.id.window_bg),"bg_main");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_connect_add_device);
        initItems();
        refreshSkin();
    }

    /**
     * One menu row; its listener is set as-is as the row's click handler.
     */
    private class AddDeviceItem{
        private String title;
        private String subtitle;
        private String iconName;
        private View.OnClickListener listener;

        public AddDeviceItem(String title, String subtitle, String iconName, View.OnClickListener listener) {
            this.title = title;
            this.subtitle = subtitle;
            this.iconName = iconName;
            this.listener = listener;
        }

        public String getIconName() {
            return iconName;
        }

        public View.OnClickListener getListener() {
            return listener;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getTitle() {
            return title;
        }

        public void setIconName(String iconName) {
            this.iconName = iconName;
        }

        public void setListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    private class AddDeviceAdapter
            extends RecyclerView.Adapter<AddDeviceAdapter.AddDeviceViewHolder>{
        /**
         * May be null, in which case getItemCount reports zero rows.
         */
        private ArrayList<AddDeviceItem> items;
        public AddDeviceAdapter(ArrayList<AddDeviceItem> items) {
            this.items = items;
        }

        class AddDeviceViewHolder extends RecyclerViewSkinViewHolder {
            private ImageView icon;
            private TextView titleView;
            private TextView subtitleView;
            private ImageView arrowView;

            public AddDeviceViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.iv_icon);
                titleView = itemView.findViewById(R.id.tv_title);
                subtitleView = itemView.findViewById(R.id.tv_subtitle);
                arrowView = itemView.findViewById(R.id.iv_arrow);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setPressableBackground(itemView,"color_cell_1","radius_view_1");
                ViewStyles.setTextSizeAndColor(titleView, "text_size_cell_3","text_color_cell_1");
                ViewStyles.setTextSizeAndColor(subtitleView, "text_size_cell_6","text_color_cell_2");
                ViewStyles.loadImageInto(context, arrowView, "ic_right_arrow");
            }
        }

        @NonNull
        @Override
        public AddDeviceViewHolder onCreateViewHolder(
                @NonNull ViewGroup viewGroup, int i) {
            return new AddDeviceViewHolder(LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.item_connect_add_device, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull AddDeviceViewHolder viewHolder, int position) {
            // Restyles the row on every bind, so recycled holders use the current skin.
            viewHolder.updateSkin();
            Context context = viewHolder.itemView.getContext();
            AddDeviceItem item = items.get(position);
            // The icon is resolved by name through ViewStyles; for example, both scan entries use
            // "ic_device_scan_method".
            ViewStyles.loadImageInto(context,viewHolder.icon,item.getIconName());
            viewHolder.titleView.setText(item.getTitle());
            viewHolder.subtitleView.setText(item.getSubtitle());
            // The listener is replaced on every bind, so a recycled row does not run the action of
            // the item it showed before.
            viewHolder.itemView.setOnClickListener(item.listener);
        }

        @Override
        public int getItemCount() {
            return items == null?0:items.size();
        }
    }
}
