/*
 * Feeds the list dialog that picks a Wi-Fi configuration for a device: row 0 is a bar of action
 * buttons, row 1 is a title, and each later row shows one saved WifiConfig2 from the list given to
 * the constructor. Adapter positions map to list indexes by subtracting 2, and getItemViewType,
 * onCreateViewHolder and onBindViewHolder must agree on that layout. A tapped saved row, or a
 * network picked in a WifiSelectDialog opened from the button bar, goes back to the host activity
 * when it is a DeviceWifiSelectActivity or a DeviceWifiConnectActivity. Deleting a row removes it
 * through the device controller and from the shared list, then asks the owning list dialog to
 * resize.
 */
package com.iflytek.hi_panda_parent.ui.device.wifi;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceWifiController;
import com.iflytek.hi_panda_parent.controller.device.WifiConfig2;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder.BaseThemeHolder;
import com.iflytek.hi_panda_parent.utility.DialogHelper;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.util.ArrayList;
import java.util.Objects;

/**
 * 保存的Wi-Fi配置列表的Adapter
 */
public class WifiListAdapter extends ListDialog.ListDialogAdapter<BaseThemeHolder> {

    /**
     * Host activity; its intent supplies the setup method and the device SSID read when binding
     * the button bar, and its runtime type decides which setter receives a selection.
     */
    private BaseActivity activity;
    /**
     * Saved configurations shown from position 2 onward; deletions remove entries from this same
     * list object, so the caller's list shrinks too.
     */
    private ArrayList<WifiConfig2> devices;

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; any code
     * other than buttons or title falls back to the device row.
     */
    private final int viewTypeButtons = 0;
    private final int viewTypeDevice = 1;
    private final int viewTypeTitle = 2;

    public WifiListAdapter(
            BaseActivity activity,
            ArrayList<WifiConfig2> devices) {
        this.activity = activity;
        this.devices = devices;
    }

    /**
     * Holds the top row: the add-network button, the AP button inside container, whose visibility
     * is decided at bind time, and left and right buttons that only receive styling here.
     */
    protected class ButtonBarViewHolder extends BaseThemeHolder {
        private LinearLayout buttonPanel;

        private Button addNetworkButton;
        private Button manageButton;
        private Button leftButton;
        private Button rightButton;
        private Button apButton;
        private RelativeLayout container;

        public ButtonBarViewHolder(View itemView) {
            super(itemView);

            addNetworkButton = (Button) itemView.findViewById(R.id.button_add_network);
            apButton = (Button) itemView.findViewById(R.id.button_ap);
            buttonPanel = (LinearLayout) itemView.findViewById(R.id.buttons_panel);
            leftButton = (Button) itemView.findViewById(R.id.button_left);
            rightButton = (Button) itemView.findViewById(R.id.button_right);
            container = (RelativeLayout) itemView.findViewById(R.id.container);
        }

        @Override
        protected void applyTheme(Context context) {
            buttonPanel.setBackgroundResource(AppController.getInstance().getSkinController().getDrawableId("bg_dialog"));

            ViewStyler.styleTextWithBackground(context, addNetworkButton, "text_size_button_1", "text_color_button_2", "ic_btn_bg_corner1_6");
            ViewStyler.styleTextWithBackground(context, apButton, "text_size_button_1", "text_color_button_2", "ic_btn_bg_corner1_6");
            ViewStyler.styleTextBoxCorners(context, leftButton, "text_size_button_4", "text_color_button_2", "color_cell_6", null, "radius_button_1", true, true, true, true);
            ViewStyler.styleTextBoxCorners(context, rightButton, "text_size_button_4", "text_color_button_2", "color_cell_6", null, "radius_button_1", true, true, true, true);
        }
    }

    protected class TitleViewHolder extends BaseThemeHolder {
        private final TextView titleText;

        public TitleViewHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.text);
        }

        @Override
        protected void applyTheme(Context context) {
            ViewStyler.styleText(titleText, "text_size_cell_5", "text_color_cell_2");
        }
    }

    /**
     * Row for one saved configuration: its SSID text and a delete icon.
     */
    protected class DeviceViewHolder extends BaseThemeHolder {
        private final ImageView deleteIcon;
        private final TextView nameText;

        public DeviceViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.text);
            deleteIcon = (ImageView) itemView.findViewById(R.id.icon_delete);
        }

        @Override
        protected void applyTheme(Context context) {
            ViewStyler.styleText(nameText, "text_size_cell_3", "text_color_cell_1");

            ViewStyler.loadImageResource(context, deleteIcon, "ic_fork");
        }
    }

    @Override
    @NonNull
    public BaseThemeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case viewTypeButtons:
                return new ButtonBarViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.wifi_select_dialog_item_button_bar, parent, false));
            case viewTypeTitle:
                return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.wifi_select_dialog_item_title, parent, false));
            default:
                return new DeviceViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.wifi_select_dialog_item_device, parent, false));
        }
    }

    /**
     * Binds by raw position rather than by view type, relying on getItemViewType mapping position
     * 0 to the button bar and 1 to the title; the casts below fail if the two mappings diverge.
     */
    @Override
    public void onBindViewHolder(final BaseThemeHolder holder, final int orginPosition) {
        // Theme is refreshed on every bind so recycled holders pick up the current skin.
        holder.refreshTheme();

        switch (orginPosition) {
            case 0: {
                final ButtonBarViewHolder buttonBarHolder = (ButtonBarViewHolder) holder;
                buttonBarHolder.addNetworkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The saved-list dialog closes before the scan dialog opens, so the two
                        // are not shown together.
                        getOwner().dismiss();
                        if (activity != null) {
                            WifiSelectDialog dialog = new WifiSelectDialog();
                            dialog.setListener(new WifiSelectDialog.WifiSelectListener() {
                                @Override
                                public void onWifiSelected(ScanResult wifi) {
                                    if (activity != null) {
                                        // Only these two activity types accept a scan result; any
                                        // other host ignores the selection.
                                        if (activity instanceof DeviceWifiSelectActivity) {
                                            ((DeviceWifiSelectActivity) activity).selectScanResult(wifi);
                                        } else if (activity instanceof DeviceWifiConnectActivity) {
                                            ((DeviceWifiConnectActivity) activity).fillFromScanResult(wifi);
                                        }
                                    }
                                }
                            });
                            dialog.show(activity.getSupportFragmentManager(), toString());
                        }
                    }
                });

                // A missing setup-method extra is treated as "wifi".
                String wifiMethod = activity.getIntent().getStringExtra("set_device_wifi_method");
                if (wifiMethod == null) {
                    wifiMethod = "wifi";
                }
                final String ssid = activity.getIntent().getStringExtra("INTENT_KEY_DEVICE_SSID");

                // The AP area shows when the method is "wifi" and isObsalinApSsid accepts the
                // SSID, or when isObsalinSsidWithSuffix accepts it under any method; for example,
                // method "ap" with an SSID accepted only by isObsalinApSsid leaves it hidden.
                boolean canAccess = false;

                if (Objects.equals(wifiMethod, "wifi") && DeviceWifiController.isObsalinApSsid(ssid)) {
                    canAccess = true;
                }
                if (!canAccess && DeviceWifiController.isObsalinSsidWithSuffix(ssid)) {
                    canAccess = true;
                }
                if (!canAccess) {
                    buttonBarHolder.container.setVisibility(View.GONE);
                } else {
                    buttonBarHolder.container.setVisibility(View.VISIBLE);
                    buttonBarHolder.apButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getOwner().dismiss();

                            // SSIDs accepted by isObsalinSsidWithSuffix make the AP button visible
                            // but only get an error dialog on click; other SSIDs open
                            // DeviceWifiApActivity with the SSID passed on.
                            if (DeviceWifiController.isObsalinSsidWithSuffix(ssid)) {
                                DialogHelper.showSimpleDialog(activity, activity.getString(R.string.error_wifi_mill_not_support_operation));
                            } else {
                                if (activity != null) {
                                    Intent intent = new Intent(activity, DeviceWifiApActivity.class);
                                    intent.putExtra("INTENT_KEY_DEVICE_SSID", ssid);
                                    activity.startActivity(intent);
                                }
                            }
                        }
                    });
                }
                break;
            }
            case 1: {
                TitleViewHolder titleHolder = (TitleViewHolder) holder;
                titleHolder.titleText.setText(titleHolder.itemView.getContext().getString(R.string.label_known_device));
                break;
            }
            default: {
                // Device rows start at position 2, so position 2 shows devices.get(0) and position
                // 5 shows devices.get(3); the config is captured as final for the listeners below.
                final WifiConfig2 config = devices.get(orginPosition - 2);

                DeviceViewHolder deviceHolder = (DeviceViewHolder) holder;
                deviceHolder.nameText.setText(devices.get(orginPosition - 2).getSsid());
                deviceHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity != null) {
                            // The position is read at click time instead of the bound position,
                            // because earlier deletions shift rows; NO_POSITION means the row is
                            // being removed and the click is ignored.
                            int position = holder.getAdapterPosition();
                            if (position != RecyclerView.NO_POSITION) {
                                AppController.getInstance().getDeviceController().removeSavedWifi(config);

                                // Same offset of 2 as in binding: a click at position 4 removes
                                // devices.get(2).
                                devices.remove(position - 2);

                                // A full refresh rebinds every row so that captured configs and
                                // listeners match the shifted list.
                                notifyDataSetChanged();

                                // The dialog height is recalculated to fit the shorter list.
                                getOwner().adjustListHeight();
                            }
                        }
                    }
                });

                deviceHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a saved row closes the dialog and passes its configuration to
                        // setWifiConfig on whichever of the two supported activity types hosts it.
                        getOwner().dismiss();
                        if (activity != null) {
                            if (activity instanceof DeviceWifiSelectActivity) {
                                ((DeviceWifiSelectActivity) activity).setWifiConfig(config);
                            } else if (activity instanceof DeviceWifiConnectActivity) {
                                ((DeviceWifiConnectActivity) activity).setWifiConfig(config);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * With no saved configurations only the button bar is shown (count 1), without an empty title
     * row; otherwise there are 2 fixed rows plus one per configuration, so 3 configurations give
     * 5.
     */
    @Override
    public int getItemCount() {
        if (devices == null || devices.size() == 0) {
            return 1;
        } else {
            return devices.size() + 2;
        }
    }

    /**
     * Position 0 is the button bar, 1 the title, and anything else a device row.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return viewTypeButtons;
        } else if (position == 1) {
            return viewTypeTitle;
        } else {
            return viewTypeDevice;
        }
    }
}
