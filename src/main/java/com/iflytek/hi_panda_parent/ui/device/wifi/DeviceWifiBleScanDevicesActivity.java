/*
 * Lets the user pick a nearby device over Bluetooth Low Energy so its Wi-Fi can be set up. On
 * creation the activity checks BLE support. After that, startScan works through a chain of gates
 * (location permission, location service, Bluetooth on) before setScanning starts a legacy LE scan
 * that stops itself after SCAN_DURATION_MS. Each advertisement whose name fits namePattern is
 * passed by the scan callback to the adapter, which shows one intro row followed by deduplicated
 * devices. Tapping a device stops the scan and opens DeviceWifiSelectActivity with its address. A
 * broadcast receiver and onResume call startScan again when Bluetooth comes on or the list is
 * still empty, and the shared isScanning flag keeps starts and stops balanced.
 */
package com.iflytek.hi_panda_parent.ui.device.wifi;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.setting.SettingHelpActivity;
import com.iflytek.hi_panda_parent.ui.shared.FrameAnimator;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ToolbarEndMoreDialog;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.PermissionNoticeDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.AppUtils;
import com.iflytek.hi_panda_parent.utility.BuildFlavorUtil;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.LocationUtil;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * The nested adapter, scan callback and receiver are inner classes that read and change this
 * activity's fields directly, so isScanning, bluetoothAdapter and the adapter's device list are
 * state shared between them.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class DeviceWifiBleScanDevicesActivity extends BaseActivity {
    /**
     * Length of one scan window: 20000 ms = 20 s. After that, stopScanRunnable ends the scan
     * unless setScanning(false) has already removed it.
     */
    private static final long SCAN_DURATION_MS = 20000;
    
    private LinearLayout emptyLayout;
    private RecyclerView deviceList;
    private Button scanButton;
    private Adapter adapter;
    private RecyclerViewListDecoration listDecoration;
    
    /**
     * Created only when checkBluetoothSupport finds BLE usable. The same instance is passed to
     * startLeScan and stopLeScan so that the stop call matches the running scan.
     */
    private BleScanCallback scanCallback;
    /**
     * Stays null when no BluetoothManager or adapter is found. In that case bleUnsupported is
     * true, and startScan returns before any code reaches this field.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Built on the main thread during construction, so stopScanRunnable also runs on the main
     * thread.
     */
    private Handler handler = new Handler();
    private PermissionNoticeDialog permissionDialog;
    /**
     * True between a start and a stop in setScanning. It prevents a second scan from starting,
     * prevents stopping a scan that never began, and tells the intro row whether to animate.
     */
    private boolean isScanning;
    /**
     * Set once in checkBluetoothSupport. While true, startScan ignores every request, including
     * those from the button, onResume and the receiver.
     */
    private boolean bleUnsupported;
    
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for the whole life of
     * the screen.
     */
    private ScanStateReceiver stateReceiver = new ScanStateReceiver();
    
    private Runnable stopScanRunnable = new Runnable() {
        @Override
        public void run() {
            setScanning(false);
        }
    };
    
    /**
     * Accepted names start with TY_, have any middle, and end in exactly four decimal digits
     * followed by four hex digits. For example TY_ABC0012beef matches, and its last eight
     * characters 0012beef are later split into 0012 and beef. A match guarantees at least eleven
     * characters, which the substring calls in onBindViewHolder rely on.
     */
    private Pattern namePattern = Pattern.compile("^TY_.*[0-9]{4}[0-9a-fA-F]{4}$");
    
    /**
     * Decides once whether scanning is possible. BLE needs API 18 and the FEATURE_BLUETOOTH_LE
     * system feature, and then a BluetoothManager and its adapter must both be present. Each
     * failure stores a message in tip, so an empty tip means success.
     */
    private void checkBluetoothSupport() {
        String tip = null;
        // 不支持Ble
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || !getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            tip = getString(R.string.ble_not_supported);
        } else {
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            // 没有读取到BluetoothManager？
            if (bluetoothManager == null) {
                tip = getString(R.string.bluetooth_not_supported);
            } else {
                // 拿不到BluetoothAdapter？
                bluetoothAdapter = bluetoothManager.getAdapter();
                if (bluetoothAdapter == null) {
                    tip = getString(R.string.bluetooth_not_supported);
                }
            }
        }
        
        // On success the scan callback is created. On failure a dialog is shown whose button
        // dismisses it and finishes the activity.
        if (TextUtils.isEmpty(tip)) {
            bleUnsupported = false;
            scanCallback = new BleScanCallback();
        } else {
            bleUnsupported = true;
            new ConfirmDialog2.ConfirmDialogBuilder(this).setMessage(tip).setPositiveButton(R.string.got_it, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int i) {
                    di.dismiss();
                    finish();
                }
            }).show();
        }
    }
    
    /**
     * Wires up the toolbar help menu, the device list and the scan button. This must run before
     * refreshSkin, which styles scanButton and uses adapter and listDecoration.
     */
    private void initViews() {
        setToolbarTitleRes(R.string.select_device);
        setToolbarEndText(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ToolbarEndMoreDialog.IconAdapter.IconItem> dataList = new ArrayList<>();
                // The guide opens a bundled HTML page from the app assets in SettingHelpActivity,
                // passed as the title and url extras.
                dataList.add(new ToolbarEndMoreDialog.IconAdapter.IconItem("ic_wifi_guide", getString(R.string.device_wifi_guide), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), SettingHelpActivity.class);
                        intent.putExtra("title", v.getContext().getString(R.string.device_wifi_guide));
                        intent.putExtra("url", "file:///android_asset/device_wifi_help/device_ble_help_android.html");
                        v.getContext().startActivity(intent);
                    }
                }));
    
                // The video tutorial entry is left out of the menu when
                // BuildFlavorUtil.isAlphaEggBuild() returns true.
                if (!BuildFlavorUtil.isAlphaEggBuild()) {
                    dataList.add(new ToolbarEndMoreDialog.IconAdapter.IconItem("ic_video_tutorial", getString(R.string.video_tutorial), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext(), DeviceWifiVideoTutorialActivity.class);
                            v.getContext().startActivity(intent);
                        }
                    }));
                }
        
                new ToolbarEndMoreDialog.ToolbarEndMoreDialogBuilder(v.getContext())
                        .setLayoutManager(new LinearLayoutManager(v.getContext()))
                        .setItemDecoration(new RecyclerViewListDecoration(v.getContext(), LinearLayoutManager.VERTICAL, false, false))
                        .setAdapter(new ToolbarEndMoreDialog.IconAdapter(dataList))
                        .show();
            }
        }, R.string.device_wifi_help);
        emptyLayout = findViewById(R.id.ll_no_device);
        deviceList = findViewById(R.id.rv_device);
        scanButton = findViewById(R.id.btn_scan);
        adapter = new Adapter();
        // Kept in a field so refreshSkin can redraw its divider with the current skin.
        listDecoration = new RecyclerViewListDecoration(this, LinearLayoutManager.VERTICAL, false, true);
        deviceList.setLayoutManager(new LinearLayoutManager(this));
        deviceList.addItemDecoration(listDecoration);
        deviceList.setAdapter(adapter);
        // A manual tap goes through the same permission, location and Bluetooth checks as
        // automatic scans do.
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startScan();
            }
        });
    }
    
    /**
     * getName() can return null, so that case is rejected before the pattern is applied. Only
     * names fully matching namePattern are accepted.
     */
    private boolean isTargetDevice(BluetoothDevice device) {
        if (device.getName() == null) {
            return false;
        }
        if (namePattern.matcher(device.getName()).matches()) {
            return true;
        }
        return false;
    }
    
    /**
     * Stops the scan and its timer before leaving. It then hands DeviceWifiSelectActivity the
     * chosen device's address, with set_device_wifi_method set to ble.
     */
    protected void connectDevice(BluetoothDevice device) {
        setScanning(false);
        Intent intent = new Intent(this, DeviceWifiSelectActivity.class);
        intent.putExtra("set_device_wifi_method", "ble");
        intent.putExtra("device_address", device.getAddress());
        startActivity(intent);
    }
    
    /**
     * A full refresh, so the intro row also rebinds and its animation follows isScanning.
     */
    private void refreshList() {
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Each failed check shows a prompt and returns; the scan starts only after all four checks
     * pass. Callers include the button, onResume, the permission result, the rationale dialog and
     * the STATE_ON broadcast. Repeat calls are therefore expected, and setScanning ignores them
     * while a scan is already running.
     */
    private void startScan() {
        if (bleUnsupported) {
            return;
        }
        // Step1 检测是否有位置权限
        if (!LocationUtil.hasLocationPermission(this)) {
            // The notice dialog is built once and then reused, so repeated requests do not stack
            // copies. It stays up beside the system permission prompt until a permission result or
            // a dialog choice dismisses it.
            if (permissionDialog == null) {
                permissionDialog = new PermissionNoticeDialog.PermissionNoticeBuilder(this)
                        .setTitle(String.format(getString(R.string.permission_notice),
                                getString(R.string.permission_location)))
                        .setMessage(R.string.permission_location_notice)
                        .setCancelable(false)
                        .show();
            } else if (!permissionDialog.isShowing()) {
                permissionDialog.show();
            }
            // 10014 is the request code tested in onRequestPermissionsResult. Both fine and coarse
            // location are requested, since BLE scan results need location permission on Android
            // 6.0 and later.
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
            }, 10014);
            return;
        }
        // Step2 检测是否有开启位置服务
        if (!LocationUtil.isLocationAvailable(this)) {
            // On many Android versions, scans find nothing while system location is off, so the
            // user is sent to location settings. No scan is retried here; on return, onResume
            // calls startScan again if the list is still empty.
            new ConfirmDialog2.ConfirmDialogBuilder(this).setTitle(R.string.hint).setMessageRes(R.string.open_location_hint).setPositiveButton(R.string.open_now, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int i) {
                    di.dismiss();
                    // 打开位置服务设置
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // NEW_TASK starts the settings screen in its own task. If no activity handles
                    // the intent, startActivity throws, and the user is told to turn location on
                    // manually.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                    } catch (Exception e1) {
                        // 出现异常，告知用户手动开启
                        DialogUtils.showMessage(DeviceWifiBleScanDevicesActivity.this, getString(R.string.open_location_error));
                    }
                }
            }).setCancelable(true).show();
            return;
        }
        // Step3 检测蓝牙是否已经打开
        if (!bluetoothAdapter.isEnabled()) {
            // This opens the system enable prompt. If the user agrees, the ACTION_STATE_CHANGED
            // broadcast with STATE_ON reaches stateReceiver, which calls startScan again.
            new ConfirmDialog2.ConfirmDialogBuilder(this).setTitle(R.string.hint).setMessageRes(R.string.open_bluetooth_to_scan_devices).setPositiveButton(R.string.got_it, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int i) {
                    di.dismiss();
                    // 请求开启蓝牙
                    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    try {
                        startActivity(enableIntent);
                    } catch (Exception e1) {
                        // 出现异常，告知用户手动开启
                        DialogUtils.showMessage(DeviceWifiBleScanDevicesActivity.this, getString(R.string.open_bluetooth_error));
                    }
                }
            }).setCancelable(true).show();
            return;
        }
        // Step4 开启扫描
        setScanning(true);
    }
    
    /**
     * Acts only when the requested state differs from isScanning, so duplicate calls do nothing
     * except refresh the list. Starting posts the 20 s timer, starts the LE scan and shows the
     * list. Stopping removes the timer, stops the same callback and, if only the intro row is
     * left, shows the empty view. Devices found earlier are kept across scans.
     */
    protected void setScanning(boolean scanning) {
        if (scanning) {
            if (!isScanning) {
                isScanning = true;
                handler.postDelayed(stopScanRunnable, SCAN_DURATION_MS);
                bluetoothAdapter.startLeScan(scanCallback);
                showDeviceList();
            }
        } else {
            if (isScanning) {
                isScanning = false;
                handler.removeCallbacks(stopScanRunnable);
                bluetoothAdapter.stopLeScan(scanCallback);
                // getItemCount includes the intro row, so a count of 1 or less means no device was
                // found.
                if (adapter.getItemCount() <= 1) {
                    showEmptyView();
                }
            }
        }
        // Runs on every call, even when the state did not change, so the intro row's animation
        // matches isScanning.
        refreshList();
    }
    
    // 位置权限被永久拒绝
    private void showPermissionDeniedDialog() {
        // Reached when a refusal comes with no rationale to show, so the app details settings page
        // is the remaining route. Both buttons close the notice dialog, and Cancel also finishes
        // the activity.
        new ConfirmDialog2.ConfirmDialogBuilder(this).setTitle(R.string.request_permission).setMessageRes(R.string.rational_access_location).setPositiveButton(R.string.go_setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                di.dismiss();
                if (permissionDialog != null) {
                    if (permissionDialog.isShowing()) {
                        permissionDialog.dismiss();
                    }
                }
                // If the settings page cannot be opened, a hint asks the user to do it manually.
                // The activity stays open, and onResume retries the checks on return while no
                // device is listed.
                try {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                } catch (Exception e) {
                    DialogUtils.showHintDialog(DeviceWifiBleScanDevicesActivity.this, R.string.manual_open_settings);
                }
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                di.dismiss();
                if (permissionDialog != null) {
                    if (permissionDialog.isShowing()) {
                        permissionDialog.dismiss();
                    }
                }
                finish();
            }
        }).show();
    }
    
    // 位置权限被拒绝
    private void showPermissionRationaleDialog() {
        // Confirm calls startScan, which asks for the permission again and reuses the
        // still-visible notice dialog. Cancel dismisses the notice dialog and finishes the
        // activity.
        new ConfirmDialog2.ConfirmDialogBuilder(this).setTitle(R.string.request_permission).setMessageRes(R.string.permit_rational_access_location).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startScan();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (permissionDialog != null) {
                    if (permissionDialog.isShowing()) {
                        permissionDialog.dismiss();
                    }
                }
                finish();
            }
        }).show();
    }
    
    private void showEmptyView() {
        emptyLayout.setVisibility(View.VISIBLE);
        deviceList.setVisibility(View.GONE);
    }
    
    private void showDeviceList() {
        emptyLayout.setVisibility(View.GONE);
        deviceList.setVisibility(View.VISIBLE);
    }
    
    /**
     * Listens for adapter state changes and for the end of classic discovery. It is registered in
     * onCreate before the support check, so broadcasts can arrive even when BLE is unsupported.
     */
    private void registerStateReceiver() {
        // 注册Receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(stateReceiver, filter);
    }
    
    private void unregisterStateReceiver() {
        // 注销监听器
        unregisterReceiver(stateReceiver);
    }
    
    /**
     * Reapplies skin resources to the static views. notifyDataSetChanged rebinds every row, and
     * onBindViewHolder calls updateSkin on each holder, so the rows follow the new skin too.
     */
    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackground(findViewById(R.id.window_bg), "color_bg_1");
        ViewStyles.setImageDrawable(this, ((ImageView) findViewById(R.id.iv_device_wifi)), "ic_device_unknown");
        ViewStyles.setTextStyle((TextView) findViewById(R.id.tv_intro_1), "text_size_label_3", "text_color_label_2");
        ViewStyles.setTextStyle((TextView) findViewById(R.id.tv_intro_2), "text_size_label_5", "text_color_label_3");
        ViewStyles.setButtonStyle(this, scanButton, "text_size_button_1", "text_color_button_1", "ic_btn_bg_corner1_2");
        adapter.notifyDataSetChanged();
        listDecoration.refreshDivider();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_wifi_ble_scan_devices);
        // initViews must come before refreshSkin, which needs scanButton, adapter and
        // listDecoration. checkBluetoothSupport sets bluetoothAdapter before onResume can reach
        // startScan.
        initViews();
        refreshSkin();
        registerStateReceiver();
        checkBluetoothSupport();
    }
    
    @Override
    protected void onDestroy() {
        // The receiver is removed first so no broadcast reaches the closing screen. Any running
        // scan and its pending timer are then stopped.
        unregisterStateReceiver();
        setScanning(false);
        if (permissionDialog != null) {
            if (permissionDialog.isShowing()) {
                permissionDialog.dismiss();
                permissionDialog = null;
            }
        }
        super.onDestroy();
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 10014 is examined. Each requested permission is checked again with
        // LocationUtil, and the first one not held chooses between the rationale dialog and the
        // settings dialog, after which the method returns. When all permissions are held, the
        // notice dialog is dismissed. In every case other than a refusal, startScan runs at the
        // end and re-evaluates all the checks.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 收到了位置权限的回调
        if (requestCode == 10014) {
            // If the request is interrupted, both arrays arrive empty and the loop does nothing.
            // startScan then checks the permission again and asks once more if it is still
            // missing.
            if (permissions.length == grantResults.length) {
                for (String permission : permissions) {
                    if (!LocationUtil.hasPermission(this, permission)) {
                        // 应向用户解释权限用途
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                            showPermissionRationaleDialog();
                        } else {
                            showPermissionDeniedDialog();
                        }
                        return;
                    }
                }
                if (permissionDialog != null) {
                    if (permissionDialog.isShowing()) {
                        permissionDialog.dismiss();
                    }
                }
            }
        }
        startScan();
    }
    
    @Override
    public void onResume() {
        // Returning from location settings, the Bluetooth prompt, app settings or the next screen
        // passes through here. If no device has been found yet, the check chain runs again.
        super.onResume();
        // 列表中仅有介绍项目，即尚未发现设备
        if (adapter.getItemCount() == 1) {
            // 尚未发现设备时自动开启扫描
            startScan();
        }
    }
    
    /**
     * Row 0 is always the intro row, and row n shows devices.get(n - 1). The device list only
     * grows, in the order in which devices are first seen.
     */
    private class Adapter extends RecyclerView.Adapter<RecyclerViewSkinViewHolder> {
        private static final int VIEW_TYPE_INTRO = 0;
        private static final int VIEW_TYPE_ITEM = 1;
        
        private ArrayList<ScannedDevice> devices;
        
        public Adapter() {
            devices = new ArrayList<>();
        }
        
        /**
         * The scan reports the same device for each advertisement it hears. ScannedDevice equality
         * compares only the BluetoothDevice, so repeats are dropped and the name from the first
         * sighting is kept.
         */
        public void addDevice(BluetoothDevice device) {
            ScannedDevice newDevice = new ScannedDevice(device, device.getName());
            if (!devices.contains(newDevice)) {
                devices.add(newDevice);
                notifyDataSetChanged();
            }
        }
        
        public void clearDevices() {
            devices.clear();
        }
        
        @Override
        public void onBindViewHolder(@NonNull RecyclerViewSkinViewHolder holder, int position) {
            // holder.updateSkin() is called before the intro branch. In IntroViewHolder, the
            // scanAnimation used below is assigned only in applySkin.
            holder.updateSkin();
            if (holder instanceof IntroViewHolder) {
                IntroViewHolder viewHolder = (IntroViewHolder) holder;
                if (isScanning) {
                    viewHolder.scanningIcon.setVisibility(View.VISIBLE);
                    viewHolder.scanAnimation.start();
                } else {
                    viewHolder.scanningIcon.setVisibility(View.GONE);
                    viewHolder.scanAnimation.stop();
                }
            } else if (holder instanceof DeviceViewHolder) {
                DeviceViewHolder viewHolder = (DeviceViewHolder) holder;
                // position - 1 skips the intro row, so position 1 shows devices.get(0).
                final ScannedDevice item = devices.get(position - 1);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        connectDevice(item.device);
                    }
                });
                String name = item.name;
                // Worked example: for TY_ABC0012beef the last eight characters are 0012beef, so
                // serialNum is 0012 and randomNumHex is beef. namePattern guarantees these eight
                // characters exist and have this shape.
                String serialNum = name.substring(name.length() - 8, name.length() - 4);
                String randomNumHex = name.substring(name.length() - 4, name.length());
                DeviceInfo2 deviceInfo2 = AppController.getInstance().getDeviceController().findDeviceInfo(serialNum, randomNumHex);
                String deviceName;
                // A device found by findDeviceInfo shows its bound nickname. Otherwise the label
                // is the name looked up for the serial part, then " - " and the hex part, for
                // example a model name followed by - beef.
                if (deviceInfo2 == null) {
                    deviceName = AppController.getInstance().getDeviceController().getDeviceName(serialNum) + " - " + randomNumHex;
                } else {
                    deviceName = deviceInfo2.getBindNickname();
                }
                // The icon is looked up by serialNum, cropped to a circle, and shows a placeholder
                // until it loads.
                Glide.with(viewHolder.itemView.getContext())
                        .asBitmap()
                        .load(AppController.getInstance().getDeviceController().getDeviceIcon(serialNum))
                        .transform(new CircleCrop())
                        .placeholder(R.drawable.common_ic_device_placeholder)
                        .into(viewHolder.deviceIcon);
                viewHolder.nameText.setText(deviceName);
            }
        }
        
        @NonNull
        @Override
        public RecyclerViewSkinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Any view type other than the intro type falls through to a device row.
            switch (viewType) {
                case VIEW_TYPE_INTRO:
                    return new IntroViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_device_wifi_scan_intro, parent, false));
                case VIEW_TYPE_ITEM:
                default:
                    return new Adapter.DeviceViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_device_wifi_scan, parent, false));
            }
        }
        
        @Override
        public int getItemCount() {
            // The +1 is the intro row, so the count is 1 when no device has been found. onResume
            // and setScanning test for exactly that value.
            return devices != null ? devices.size() + 1 : 1;
        }
        
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return VIEW_TYPE_INTRO;
            } else {
                return VIEW_TYPE_ITEM;
            }
        }
        
        protected class IntroViewHolder extends RecyclerViewSkinViewHolder {
            private final TextView titleText;
            private final ImageView scanningIcon;
            private FrameAnimator scanAnimation;
            
            IntroViewHolder(View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.tv_item_title);
                scanningIcon = itemView.findViewById(R.id.iv_item_scanning);
            }
            
            @Override
            protected void applySkin(Context context) {
                ViewStyles.setTextStyle(titleText, "text_size_section_2", "text_color_section_3");
                // The animator is rebuilt each time the skin is applied, so its frames come from
                // the current skin.
                scanAnimation = new FrameAnimator(scanningIcon, "voice_download_loading", null);
            }
        }
        
        class DeviceViewHolder extends RecyclerViewSkinViewHolder {
            private final ImageView decorationIcon;
            private final ImageView deviceIcon;
            private final TextView nameText;
            private final ImageView arrowIcon;
            private final ImageView rssiIcon;
            
            public DeviceViewHolder(View itemView) {
                super(itemView);
                decorationIcon = itemView.findViewById(R.id.iv_item_icon_decoration);
                deviceIcon = itemView.findViewById(R.id.iv_item_icon);
                nameText = itemView.findViewById(R.id.tv_item_name);
                arrowIcon = itemView.findViewById(R.id.iv_item_arrow);
                rssiIcon = itemView.findViewById(R.id.iv_item_rssi);
            }
            
            @Override
            protected void applySkin(Context context) {
                ViewStyles.setImageDrawable(context, decorationIcon, "ic_icon_decoration");
                ViewStyles.setTextStyle(nameText, "text_size_cell_3", "text_color_cell_1");
                ViewStyles.setImageDrawable(context, arrowIcon, "ic_right_arrow");
            }
        }
    }
    
    /**
     * Pairs a scanned device with the name read when it was first seen. equals and hashCode use
     * only the device, so two sightings of one device are equal even if their names differ, and
     * addDevice relies on this for deduplication.
     */
    private static class ScannedDevice {
        private BluetoothDevice device;
        private String name;
        
        public ScannedDevice(BluetoothDevice device, String name) {
            super();
            this.device = device;
            this.name = name;
        }
        
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            ScannedDevice that = (ScannedDevice) o;
            return AppUtils.objectsEqual(device, that.device);
        }
        
        @Override
        public int hashCode() {
            return AppUtils.hashObjects(device);
        }
    }
    
    /**
     * Results are posted to the main thread, where the name check, the device list and the
     * RecyclerView update run together with the rest of the screen's state. rssi and scanRecord
     * are not used.
     */
    private class BleScanCallback implements BluetoothAdapter.LeScanCallback {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isTargetDevice(device)) {
                        adapter.addDevice(device);
                    }
                }
            });
        }
    }
    
    /**
     * Registered at runtime without a handler, so onReceive runs on the main thread and can touch
     * views and scan state directly.
     */
    public class ScanStateReceiver extends BroadcastReceiver {
        public ScanStateReceiver() {
        }
        
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                    // A finished classic discovery switches to the empty view only when the list
                    // holds no devices.
                    if (adapter.getItemCount() <= 1) {
                        showEmptyView();
                    }
                } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    // STATE_OFF is the fallback when the extra is missing, which stops any scan.
                    // STATE_ON calls startScan, which re-checks all the gates. Intermediate states
                    // such as turning on or turning off are ignored.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                    if (state == BluetoothAdapter.STATE_ON) {
                        startScan();
                    } else if (state == BluetoothAdapter.STATE_OFF) {
                        setScanning(false);
                    }
                }
            }
        }
    }
}
