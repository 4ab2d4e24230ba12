/*
 * Builds and shows a settings-style list for one device. The list holds name, binding role and
 * nickname, live network state, optional rows gated by controller feature checks, and an unbind
 * button behind a confirm dialog. buildItems fills a mixed list of a plain String, InfoItem rows,
 * an EmptyPlaceholder and a ButtonItem for the adapter. onCreate then wires the list, applies the
 * skin, registers a local receiver for device state broadcasts and asks the controller for status
 * codes. Results from the nickname and address editors update deviceInfo and the matching row in
 * place, and each state broadcast rewrites the network row.
 */
package com.iflytek.hi_panda_parent.ui.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.device.DeviceFeature;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.controller.device.Region;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.device.connect.DeviceConnectBleModeActivity;
import com.iflytek.hi_panda_parent.ui.device.connect.DeviceConnectWifiSelectActivity;
import com.iflytek.hi_panda_parent.ui.device.warning.DeviceAddressActivity;
import com.iflytek.hi_panda_parent.ui.device.wifi.DeviceWifiSelectActivity;
import com.iflytek.hi_panda_parent.ui.shared.modify.ModifyNameActivity;
import com.iflytek.hi_panda_parent.ui.shared.modify.NicknameType;
import com.iflytek.hi_panda_parent.ui.shared.modify.UserType;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.EmptyPlaceholder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoActivity extends BaseActivity {
    /**
     * Order matters here: index 2 must stay the nickname row, because onActivityResult reads it by
     * position.
     */
    private ArrayList<Object> items;
    private DeviceInfo2 deviceInfo;
    private RecyclerView listView;
    private RecyclerViewListDecoration decoration;

    /**
     * Kept as a direct reference so the receiver can update the network row without searching
     * items. It is assigned in buildItems, which runs before the receiver is registered.
     */
    private InfoItem currentNetworkItem;

    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Nothing is updated until the list and its adapter exist.
            if (listView == null || listView.getAdapter() == null) {
                return;
            }
            // When the device is online, the controller's last message becomes the network value;
            // otherwise the row shows the unconnected string.
            if (AppController.getInstance().getDeviceController().isDeviceOnline()) {
                currentNetworkItem.setValue(AppController.getInstance().getDeviceController().getLastMessage());
            } else {
                currentNetworkItem.setValue(context.getString(R.string.device_network_unconnected));
            }
            listView.getAdapter().notifyDataSetChanged();
        }
    };

    private void requestStatusCodes() {
        // No task is attached to this request, so this screen does nothing with its direct
        // outcome; the network row changes only through stateReceiver.
        OurRequest req = new OurRequest();
        ArrayList<String> codes = new ArrayList<>();
        codes.add("604");
        codes.add("609");
        codes.add("503");
        codes.add("502");
        AppController.getInstance().getDeviceController().requestSelectDeviceState(req, codes);
    }

    private void checkDeviceBinding(){
        // Sent only after the user confirms unbinding. The task runs on request state changes:
        // loading shows while Getting. Once finished, error code 0 restores the call float window
        // for this device and closes the screen, and any other code shows the matching hint
        // dialog.
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    int errorCode = productRequest.errorCode;
                    if (errorCode == 0) {
                        AppController.getInstance().getCallController().restoreFloatWindowFor(DeviceInfoActivity.this, deviceInfo.getDeviceId());
                        finish();
                    } else {
                        DialogUtils.showHintDialog(DeviceInfoActivity.this, errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().forwardDeviceRequest(productRequest, deviceInfo.getDeviceId());
    }

    private void registerStateReceiver() {
        // LocalBroadcastManager delivers only within this app process, so the receiver sees
        // broadcasts sent locally under this exact action string.
        IntentFilter filter = new IntentFilter("BROADCAST_ACTION_DEVICE_STATE");
        LocalBroadcastManager.getInstance(this).registerReceiver(stateReceiver, filter);
    }

    private void unregisterStateReceiver() {
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stateReceiver);
    }

    private void buildItems() {
        // Uses the intent's device when given, otherwise the current device; every later row and
        // click handler reads from this object.
        deviceInfo = (DeviceInfo2) getIntent().getSerializableExtra("INTENT_KEY_DEVICE_INFO");
        if (deviceInfo == null) {
            // 使用当前选择的设备
            deviceInfo = AppController.getInstance().getDeviceController().findCurrentDevice();
        }
        items = new ArrayList<>();
        // Index 0 is a bare String rather than an InfoItem, so the title search in
        // onActivityResult skips it through its instanceof check.
        items.add(AppController.getInstance().getDeviceController().getDeviceNameById(deviceInfo.getDeviceId())); // 设备名称
        // The title is built by formatting bind_family with the controller's flexible group name;
        // this row has no click action.
        items.add(new InfoItem(String.format(this.getString(R.string.bind_family), AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)),
                deviceInfo.getBindRole(),
                null)
        ); // 绑定角色
        items.add(new InfoItem(this.getString(R.string.bind_nickname),
                deviceInfo.getBindNickname(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(DeviceInfoActivity.this, ModifyNameActivity.class);
                        intent.putExtra("modify_key_name_type", NicknameType.Nickname);
                        intent.putExtra("modify_key_user_type", UserType.Device);
                        intent.putExtra("modify_key_default_content", deviceInfo.getBindNickname());
                        intent.putExtra("modify_key_device_id", deviceInfo.getDeviceId());
                        // Request code 10001 routes the edited nickname back through
                        // onActivityResult.
                        DeviceInfoActivity.this.startActivityForResult(intent, 10001);
                    }
                }
        ));
        // 当前连接网络
        items.add(currentNetworkItem = new InfoItem(this.getString(R.string.current_network), "", null));
        // 重新配置网络
        final DeviceFeature connectNetWorkFeature = new DeviceFeature();
        // The reconnect row is only added when the controller reports this device_connect feature
        // as available.
        connectNetWorkFeature.setName("device_connect");
        if (AppController.getInstance().getDeviceController().isFunctionAvailable(connectNetWorkFeature)) {
            items.add(new InfoItem(this.getString(R.string.reconnect_wifi), "", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The first non-null method whose type is ap, ble or qr_code decides the
                    // screen, and the others are never checked. Null entries and other types are
                    // skipped. If none match, including an empty list, control falls through to
                    // the BLE mode screen with the device id and type.
                    List<DeviceInfo.ConnectWifiMethod> connectWifiMethods = AppController.getInstance().getDeviceController().getConnectWifiMethods(deviceInfo.getDevicePrefix());
                    for (DeviceInfo.ConnectWifiMethod info : connectWifiMethods) {
                        if (info == null) {
                            continue;
                        }
                        if ("ap".equals(info.getType())) { // SoftAp

                            Intent connectWifiActivity = new Intent(DeviceInfoActivity.this, DeviceConnectWifiSelectActivity.class);
                            connectWifiActivity.putExtra("device_type", deviceInfo.getDevicePrefix());
                            startActivity(connectWifiActivity);
                            return;
                        }

                        if ("ble".equals(info.getType())) { // Ble

                            Intent connectWifiActivity = new Intent(DeviceInfoActivity.this, DeviceConnectBleModeActivity.class);
                            startActivity(connectWifiActivity);
                            return;
                        }

                        if ("qr_code".equals(info.getType())) { // Qr code
                            Intent connectWifiActivity = new Intent(DeviceInfoActivity.this, DeviceWifiSelectActivity.class);
                            connectWifiActivity.putExtra("set_device_wifi_method", "qr_code");
                            connectWifiActivity.putExtra("INTENT_KEY_DEVICE_ID", deviceInfo.getDeviceId());
                            connectWifiActivity.putExtra("device_type", deviceInfo.getDevicePrefix());
                            startActivity(connectWifiActivity);
                            return;
                        }
                    }

                    Intent intent = new Intent(DeviceInfoActivity.this, DeviceConnectBleModeActivity.class);
                    intent.putExtra("INTENT_KEY_DEVICE_ID", deviceInfo.getDeviceId());
                    intent.putExtra("device_type", deviceInfo.getDevicePrefix());
                    DeviceInfoActivity.this.startActivity(intent);
                }
            }));
        }
        items.add(new InfoItem(this.getString(R.string.device_id), deviceInfo.getDeviceId(), null)); // 机器ID
        // The QR row opens a download page address with the device prefix appended as the
        // device_type query parameter.
        if (AppController.getInstance().getDeviceController().isSettingEnabled(deviceInfo.getDeviceId())) { // 机器带带Qr
            items.add(new InfoItem(getString(R.string.device_qr_code, getString(R.string.device)), "", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String productCode = deviceInfo.getDevicePrefix();
                    Intent intent = new Intent(DeviceInfoActivity.this, DeviceQrCodeInfoActivity.class);
                    String DEFAULT_APP_DOWNLOAD_URL = "https://www.vendor.example/appshare/app/appdownload.html";
                    intent.putExtra("url", DEFAULT_APP_DOWNLOAD_URL + "?device_type=" + productCode);
                    DeviceInfoActivity.this.startActivity(intent);
                }
            }));
        }

        if (AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.HardwareVersion)) {
            String extraInfo = AppController.getInstance().getDeviceController().getExtraInfo();
            // An empty value or the literal text NULL counts as missing, so no hardware row is
            // added in either case.
            if (!TextUtils.isEmpty(extraInfo) && !extraInfo.equals("NULL")) {
                items.add(new InfoItem(this.getString(R.string.hardware_version), AppController.getInstance().getDeviceController().getExtraInfo(), null)); // 硬件版本
            }
        }
        if (AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.SoftwareVersion)) {
            String displayName = AppController.getInstance().getDeviceController().getDisplayName();
            if (!TextUtils.isEmpty(displayName) && !displayName.equals("NULL")) {
                items.add(new InfoItem(this.getString(R.string.software_version), AppController.getInstance().getDeviceController().getDisplayName(), null)); // 软件版本
            }
        }

        // The company record for this device id decides through isEnable whether the manufacturer
        // row appears.
        boolean companyInfoEnable = AppController.getInstance().getDeviceController().getCompanyInfo(deviceInfo.getDeviceId()).isEnable();
        if (companyInfoEnable) {
            items.add(new InfoItem(this.getString(R.string.manufacturer_info), "", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent companyIntent = new Intent(DeviceInfoActivity.this, DeviceCompanyActivity.class);
                    // Passing the device object makes the company screen show this device rather
                    // than falling back to the current one.
                    companyIntent.putExtra("INTENT_KEY_DEVICE_INFO", deviceInfo);
                    DeviceInfoActivity.this.startActivity(companyIntent);
                }
            }));
        }

        // The location row appears when either the warning or the air-clean function is enabled
        // for this device; with no address its value starts empty.
        if (AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.Warning, deviceInfo.getDeviceId())
                || AppController.getInstance().getDeviceController().isFunctionEnabled(DeviceController.Function.AirClean, deviceInfo.getDeviceId())) {
            String location = deviceInfo.getAddress() != null ? deviceInfo.getAddress().toString() : "";
            items.add(new InfoItem(this.getString(R.string.location_management), location,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(DeviceInfoActivity.this, DeviceAddressActivity.class);
                            intent.putExtra("INTENT_KEY_DEVICE_ID", deviceInfo.getDeviceId());
                            // Request code 10009 brings the new Region back to onActivityResult.
                            DeviceInfoActivity.this.startActivityForResult(intent, 10009);
                        }
                    }));
        }

        // The placeholder separates the info rows from the unbind button at the end of the list.
        items.add(new EmptyPlaceholder());
        items.add(new ButtonItem(this.getString(R.string.unbind), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ConfirmDialog2.ConfirmDialogBuilder(DeviceInfoActivity.this)
                        .setMessage(R.string.confirm_unbind)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Unbinding starts only from the positive button; the negative
                                // button just closes the dialog.
                                checkDeviceBinding();
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        }));
    }

    private void initList() {
        this.setToolbarTitleRes(R.string.device_info);
        dividerView.setVisibility(View.GONE);
        listView = (RecyclerView) findViewById(R.id.rv_device_info);
        listView.setLayoutManager(new LinearLayoutManager(this));
        decoration = new RecyclerViewListDecoration(this, LinearLayoutManager.VERTICAL, false, true);
        listView.addItemDecoration(decoration);
        // Allowing reuse of the updated holder means change animations rebind the same row view
        // instead of cross-fading a separate copy.
        DefaultItemAnimator animator = new DefaultItemAnimator() {
            @Override
            public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {
                return true;
            }

            @Override
            public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
                return true;
            }
        };
        listView.setItemAnimator(animator);
        // Rows are changed later through setValue on the InfoItem objects plus
        // notifyDataSetChanged, not by rebuilding items.
        listView.setAdapter(new DeviceInfoAdapter(items));
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        listView.getAdapter().notifyDataSetChanged();
        decoration.refreshDivider();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as the user backing out, leave the device and the
        // rows unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10001:
                    String newBindName = data.getStringExtra("modify_key_new_name");
                    deviceInfo.setBindNickname(newBindName);
                    // Relies on the buildItems order: 0 device name, 1 bind role, 2 nickname.
                    InfoItem infoItem = (InfoItem) items.get(2);
                    infoItem.setValue(newBindName);
                    listView.getAdapter().notifyDataSetChanged();
                    break;
                case 10009:
                    Region newLocation = (Region) data.getSerializableExtra("device_address");
                    deviceInfo.setAddress(newLocation);
                    for (Object object : items) {
                        if (object instanceof InfoItem) {
                            InfoItem item = (InfoItem) object;
                            // The location row is found by title, since its index shifts with the
                            // optional rows added before it.
                            if (item.getTitle().equals(getString(R.string.location_management))) {
                                item.setValue(newLocation.toString());
                            }
                        }
                    }
                    listView.getAdapter().notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_device_info);
        // Order matters: items must exist before initList hands them to the adapter, and
        // refreshSkin needs listView and decoration. The receiver is registered before the status
        // request, so a state broadcast that follows finds it in place.
        this.buildItems();
        this.initList();
        this.refreshSkin();
        this.registerStateReceiver();
        this.requestStatusCodes();
    }

    @Override
    protected void onDestroy() {
        this.unregisterStateReceiver();
        super.onDestroy();
    }

    /**
     * A title and value row with an optional click action; rows built with a null listener have
     * nothing to open. Only the value can change, so rows are refreshed in place.
     */
    public static class InfoItem {
        private String title;
        private String value;
        private View.OnClickListener clickListener;

        public InfoItem(@NonNull String title, @NonNull String value, View.OnClickListener listener) {
            this.title = title;
            this.value = value;
            this.clickListener = listener;
        }

        public View.OnClickListener getClickListener() {
            return clickListener;
        }

        public String getValue() {
            return value;
        }

        public String getTitle() {
            return title;
        }

        public void setValue(String newValue) {
            value = newValue;
        }
    }

    public static class ButtonItem {
        private String label = "";
        private View.OnClickListener clickListener = null;

        public ButtonItem(String l, View.OnClickListener listener) {
            label = l;
            clickListener = listener;
        }

        public View.OnClickListener getClickListener() {
            return clickListener;
        }

        public String getLabel() {
            // A null or empty label comes back as an empty string, so callers never receive null.
            if (TextUtils.isEmpty(label)) {
                return "";
            }
            return label;
        }

        public void setClickListener(View.OnClickListener listener) {
            this.clickListener = listener;
        }

        public void setLabel(String l) {
            this.label = l;
        }
    }
}
