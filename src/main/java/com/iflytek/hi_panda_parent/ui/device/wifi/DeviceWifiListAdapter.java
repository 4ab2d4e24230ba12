/*
 * Feeds the wifi-choice dialog. Row 0 is a header whose buttons open a scan-result dialog or, for
 * certain device SSIDs, a phone-hotspot setup screen. Row 1 is a history title, and rows from 2 on
 * show the saved configurations in wifiList, offset by two. A choice dismisses the dialog and is
 * passed to the hosting activity when it is a DeviceWifiSelectActivity or
 * DeviceRemoteWifiSelectActivity. Deleting a saved row removes it from the device manager and from
 * the shared list, then rebinds all rows and re-limits the dialog height.
 */
package com.iflytek.hi_panda_parent.ui.device.wifi;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceWifiController;
import com.iflytek.hi_panda_parent.controller.device.WifiConfig2;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.AppUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.iflytek.hi_panda_parent.utility.DialogUtils;

import java.util.ArrayList;

public class DeviceWifiListAdapter extends ListDialog.Adapter<RecyclerViewSkinViewHolder> {

    /**
     * These are view-type ids, not positions: history is 2 and wifi is 1, while onBindViewHolder
     * switches on positions 0, 1 and the rest.
     */
    private final int typeHeader = 0;
    private final int typeHistory = 2;
    private final int typeWifi = 1;

    /**
     * Saved configurations shown from row 2 on; deletions in this adapter remove entries from this
     * same list object that the constructor received.
     */
    private ArrayList<WifiConfig2> wifiList;
    /**
     * Hosting activity: supplies intent extras and the fragment manager, starts activities, and
     * receives choices according to its concrete type.
     */
    private BaseActivity activity;

    public DeviceWifiListAdapter(BaseActivity activity, ArrayList<WifiConfig2> wifiList) {
        this.activity = activity;
        this.wifiList = wifiList;
    }

    @NonNull
    @Override
    public RecyclerViewSkinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerViewSkinViewHolder viewHolder;
        // Any type other than header or history, typeWifi included, gets the saved-wifi row
        // layout.
        switch (viewType) {
            case typeHeader:
                viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_device_wifi_list_dialog, parent, false));
                break;
            case typeHistory:
                viewHolder = new HistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_device_wifi_list_dialog_history, parent, false));
                break;
            default:
                viewHolder = new WiFiViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_device_wifi_list_dialog_wifi, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewSkinViewHolder holder, int position) {
        // Skin is applied on every bind, so a recycled holder also picks up the current skin.
        holder.updateSkin();
        // Switches on position rather than view type. This matches getItemViewType, which maps 0
        // to header, 1 to history and every later row to wifi, so the casts below hold.
        switch (position) {
            case 0:
                ViewHolder headerHolder = (ViewHolder) holder;
                headerHolder.otherWifiButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The list dialog is dismissed before the scan dialog is shown, so the two
                        // are never stacked.
                        getDialog().dismiss();
                        if (activity != null) {
                            DeviceWifiScanListDialog dialog = new DeviceWifiScanListDialog();
                            dialog.setScanResultListener(new DeviceWifiScanListDialog.ScanResultListener() {
                                @Override
                                public void onScanResultSelected(ScanResult scanResult) {
                                    if (activity != null) {
                                        // Only these two activity types receive the scan result;
                                        // any other host ignores it.
                                        if (activity instanceof DeviceWifiSelectActivity) {
                                            ((DeviceWifiSelectActivity) activity).selectScanResult(scanResult);
                                        } else if (activity instanceof DeviceRemoteWifiSelectActivity) {
                                            ((DeviceRemoteWifiSelectActivity) activity).selectScanResult(scanResult);
                                        }
                                    }
                                }
                            });
                            dialog.show(activity.getSupportFragmentManager(), toString());
                        }
                    }
                });
                // A missing extra counts as the default method "wifi".
                String setWifiMethod = this.activity.getIntent().getStringExtra("set_device_wifi_method");
                if (setWifiMethod == null) {
                    setWifiMethod = "wifi";
                }
                String deviceSsid = this.activity.getIntent().getStringExtra("INTENT_KEY_DEVICE_SSID");
                // The hotspot section is shown in two cases. One is when the method is "wifi" and
                // the device SSID passes isObsalinApSsid. The other is when the SSID passes
                // isObsalinSsidWithSuffix, whatever the method.
                boolean isObsaLinWifi = AppUtils.objectsEqual(setWifiMethod, "wifi")
                        && DeviceWifiController.isObsalinApSsid(deviceSsid);
                if (isObsaLinWifi || DeviceWifiController.isObsalinSsidWithSuffix(deviceSsid)) {
                    headerHolder.outdoorLayout.setVisibility(View.VISIBLE);
                    headerHolder.phoneApButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getDialog().dismiss();
                            // For a suffixed SSID the button only shows an update-the-app message
                            // and does not open the hotspot screen.
                            if (DeviceWifiController.isObsalinSsidWithSuffix(deviceSsid)) {
                                DialogUtils.showMessage(activity, activity.getString(R.string.please_update_you_app_version));
                            } else {
                                if (activity != null) {
                                    Intent intent = new Intent(activity, DeviceWifiApActivity.class);
                                    intent.putExtra("INTENT_KEY_DEVICE_SSID", deviceSsid);
                                    activity.startActivity(intent);
                                }
                            }
                        }
                    });
                } else {
                    // Visibility is set in both branches, so it never depends on the layout
                    // default or an earlier bind.
                    headerHolder.outdoorLayout.setVisibility(View.GONE);
                }
                break;
            case 1:
                HistoryViewHolder historyHolder = (HistoryViewHolder) holder;
                historyHolder.titleView.setText(historyHolder.itemView.getContext().getString(R.string.device_wifi_history));
                break;
            default:
                // Rows 2 and up map to wifiList index position - 2. With three saved entries, row
                // 4 shows wifiList.get(2). config is captured for both click handlers below.
                final WifiConfig2 config = wifiList.get(position - 2);
                final WiFiViewHolder wifiHolder = (WiFiViewHolder) holder;
                wifiHolder.titleView.setText(wifiList.get(position - 2).getSsid());
                wifiHolder.endImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity != null) {
                            // The position is read again at click time because an earlier deletion
                            // may have shifted this row since it was bound. NO_POSITION means the
                            // holder is no longer laid out, so nothing is removed.
                            int position = holder.getAdapterPosition();
                            if (position != RecyclerView.NO_POSITION) {
                                AppController.getInstance().getDeviceManager().removeSavedWifi(config);
                                wifiList.remove(position - 2);
                                // A full refresh is used because removing one row shifts every
                                // later index. When the last saved entry goes, getItemCount drops
                                // to 1 and the history title row disappears too.
                                notifyDataSetChanged();
                                // The dialog's list height is recomputed because the row count
                                // changed.
                                getDialog().limitListHeight();
                            }
                        }
                    }
                });
                wifiHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDialog().dismiss();
                        if (activity != null) {
                            if (activity instanceof DeviceWifiSelectActivity) {
                                ((DeviceWifiSelectActivity) activity).setWifiConfig(config);
                            } else if (activity instanceof DeviceRemoteWifiSelectActivity) {
                                ((DeviceRemoteWifiSelectActivity) activity).setWifiConfig(config);
                            }
                        }
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives only the header (1 row). Otherwise the count is header plus
        // history title plus one row per entry, so 3 entries give 5 rows.
        return wifiList == null || wifiList.size() == 0 ? 1 : wifiList.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return typeHeader;
        } else if (position == 1) {
            return typeHistory;
        } else {
            return typeWifi;
        }
    }

    /**
     * Holder for the header row. indoorButton and outdoorButton are only styled here and get no
     * listeners in this adapter.
     */
    protected class ViewHolder extends RecyclerViewSkinViewHolder {
        private Button otherWifiButton;
        private Button phoneApButton;
        private LinearLayout contentLayout;
        private Button indoorButton;
        private Button outdoorButton;
        private RelativeLayout outdoorLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            otherWifiButton = (Button) itemView.findViewById(R.id.btn_other_wifi);
            phoneApButton = (Button) itemView.findViewById(R.id.btn_phone_ap);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            indoorButton = (Button) itemView.findViewById(R.id.btn_indoor);
            outdoorButton = (Button) itemView.findViewById(R.id.btn_outdoor);
            outdoorLayout = (RelativeLayout) itemView.findViewById(R.id.rl_outdoor);
        }

        @Override
        protected void applySkin(Context context) {
            contentLayout.setBackgroundResource(AppController.getInstance().getSkinManager().getSkinResourceId("bg_dialog"));
            ViewStyles.setTextStyleAndBackground(context, otherWifiButton, "text_size_button_1", "text_color_button_2", "ic_btn_bg_corner1_6");
            ViewStyles.setTextStyleAndBackground(context, phoneApButton, "text_size_button_1", "text_color_button_2", "ic_btn_bg_corner1_6");
            ViewStyles.setComplexBackground(context, indoorButton, "text_size_button_4",
                    "text_color_button_2", "color_cell_6", null, "radius_button_1",
                    true, true, true, true);
            ViewStyles.setComplexBackground(context, outdoorButton, "text_size_button_4",
                    "text_color_button_2", "color_cell_6", null, "radius_button_1",
                    true, true, true, true);
        }
    }

    /**
     * Holder for the history title row; its text is set in onBindViewHolder.
     */
    protected class HistoryViewHolder extends RecyclerViewSkinViewHolder {
        private final TextView titleView;

        public HistoryViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tv_item_title);
        }

        @Override
        protected void applySkin(Context context) {
            ViewStyles.setTextSizeAndColor(titleView, "text_size_cell_5", "text_color_cell_2");
        }
    }

    /**
     * Holder for one saved network: the SSID title, plus an end image whose click deletes the
     * entry.
     */
    protected class WiFiViewHolder extends RecyclerViewSkinViewHolder {
        private final ImageView endImageView;
        private final TextView titleView;

        public WiFiViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tv_item_title);
            endImageView = (ImageView) itemView.findViewById(R.id.iv_item_end_image);
        }

        @Override
        protected void applySkin(Context context) {
            ViewStyles.setTextSizeAndColor(titleView, "text_size_cell_3", "text_color_cell_1");
            ViewStyles.loadImageInto(context, endImageView, "ic_fork");
        }
    }

}
