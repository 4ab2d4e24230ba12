/*
 * Shows a fixed four-row list of manufacturer details for one device. The device comes from the
 * launching intent or, failing that, the controller's current device, and the adapter fetches that
 * device's contact record once when it is built. onCreate must run loadDevice before initViews,
 * because the adapter constructor reads deviceInfo. It must run refreshSkin after initViews,
 * because refreshSkin uses the list and its divider decoration. Each skin refresh rebinds every
 * row, which reapplies the row styles.
 */
package com.iflytek.hi_panda_parent.ui.device;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.ContactInfo;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

public class DeviceCompanyActivity extends BaseActivity {
    private DeviceInfo2 deviceInfo;
    private RecyclerView companyList;
    private RecyclerViewListDecoration decoration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_company);
        loadDevice();
        initViews();
        this.refreshSkin();
    }

    private void loadDevice() {
        // The device info screen puts its device object under this key when it opens this screen;
        // launched without it, the screen falls back to the selected device.
        deviceInfo = (DeviceInfo2) getIntent().getSerializableExtra("INTENT_KEY_DEVICE_INFO");
        if (deviceInfo == null) {
            // 使用当前选择的设备
            deviceInfo = AppController.getInstance().getDeviceController().findCurrentDevice();
        }
    }

    private void initViews() {
        this.setToolbarTitleRes(R.string.manufacturer_info);
        companyList = (RecyclerView) findViewById(R.id.rv_company);
        companyList.setLayoutManager(new LinearLayoutManager(this));
        companyList.setHasFixedSize(true);
        decoration = new RecyclerViewListDecoration(this, LinearLayoutManager.VERTICAL, false, true);
        companyList.addItemDecoration(decoration);
        companyList.setAdapter(new Adapter());
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        Context context = this;
        ViewStyles.setBackgroundImage(context, findViewById(R.id.window_bg), "bg_main");
        // Rebinding all rows makes onBindViewHolder call updateSkin on each holder, so a new skin
        // also reaches rows already on screen.
        companyList.getAdapter().notifyDataSetChanged();
        decoration.refreshDivider();
    }

    protected class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
        private ContactInfo companyInfo;

        public Adapter() {
            // The record is fetched once, here in the constructor, and reused for every later bind
            // of the four rows.
            companyInfo = AppController.getInstance().getDeviceController().getCompanyInfo(deviceInfo.getDeviceId());
        }

        @Override
        public DeviceCompanyActivity.Adapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_device_company, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DeviceCompanyActivity.Adapter.ViewHolder viewHolder, int i) {
            // Styling runs on every bind and before the text is set, so recycled holders also pick
            // up the current skin.
            viewHolder.updateSkin();
            // Position maps straight to one field: 0 name, 1 phone, 2 email, 3 address. With
            // getItemCount fixed at 4, no other position is ever bound.
            switch (i) {
                case 0: {
                    viewHolder.titleView.setText(R.string.manufacturer);
                    viewHolder.subtitleView.setText(companyInfo.getName());
                }
                break;
                case 1: {
                    viewHolder.titleView.setText(R.string.service_phone_number);
                    viewHolder.subtitleView.setText(companyInfo.getPhone());
                }
                break;
                case 2: {
                    viewHolder.titleView.setText(R.string.email);
                    viewHolder.subtitleView.setText(companyInfo.getEmail());
                }
                break;
                case 3: {
                    viewHolder.titleView.setText(R.string.manufacturer_address);
                    viewHolder.subtitleView.setText(companyInfo.getAddress());
                }
                break;
            }
            // do nothing for invalid position
        }

        @Override
        public int getItemCount() {
            return 4;
        }

        protected class ViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView titleView;
            private final TextView subtitleView;

            public ViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv_item_title);
                subtitleView = (TextView) itemView.findViewById(R.id.tv_item_subtitle);
            }

            @Override
            protected void applySkin(Context context) {
                // Title and subtitle use separate size and colour keys, so the two lines of a row
                // are styled independently.
                ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
                ViewStyles.setTextSizeAndColor(titleView, "text_size_cell_3", "text_color_cell_1");
                ViewStyles.setTextSizeAndColor(subtitleView, "text_size_cell_5", "text_color_cell_2");
            }
        }
    }
}
