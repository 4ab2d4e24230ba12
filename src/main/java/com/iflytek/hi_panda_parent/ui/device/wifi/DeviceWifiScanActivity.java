/*
 * Lists nearby Wi-Fi access points whose SSIDs DeviceWifiController accepts as devices, and opens
 * DeviceWifiSelectActivity for the one the user taps. The scan button, or a resume while the list
 * is empty, runs a chain: requestLocationPermission, then ensureLocationEnabled, then
 * startWifiScan, which turns the phone hotspot off and Wi-Fi on before asking for a scan and
 * showing the scanning view. Results come back through ScanResultReceiver into refreshScanResults,
 * which filters and de-duplicates them, hands them to the Adapter and switches between the
 * no-device, scanning and list views. onCreate also calls refreshScanResults once before
 * registering the receiver, so results already cached by the system appear at once.
 */
package com.iflytek.hi_panda_parent.ui.device.wifi;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceWifiController;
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
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DeviceWifiScanActivity extends BaseActivity {

    /**
     * Passed to ActivityCompat.requestPermissions and matched in onRequestPermissionsResult;
     * results carrying any other request code are ignored there.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;

    /**
     * Row 0 is always the intro row and rows 1..n map to scanResults[position - 1], so every
     * position lookup must subtract one.
     */
    protected class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_INTRO = 0;
        private static final int TYPE_ITEM = 1;

        /**
         * Only restyles the title; its text comes from the item_device_wifi_intro layout.
         */
        protected class IntroViewHolder extends RecyclerViewSkinViewHolder {

            private final TextView titleView;

            public IntroViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_item_title);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setTextSizeAndColor(titleView, "text_size_section_2", "text_color_section_3");
            }

        }

        /**
         * Decoration, arrow and name style are reapplied through updateSkin on every bind, while
         * icon, name text and signal image are set per row in onBindViewHolder.
         */
        protected class ViewHolder extends RecyclerViewSkinViewHolder {

            private final ImageView decorationView;
            private final ImageView iconView;
            private final TextView nameView;
            private final ImageView arrowView;
            private final ImageView rssiView;


            public ViewHolder(View itemView) {
                super(itemView);
                decorationView = itemView.findViewById(R.id.iv_item_icon_decoration);
                iconView = itemView.findViewById(R.id.iv_item_icon);
                nameView = itemView.findViewById(R.id.tv_item_name);
                arrowView = itemView.findViewById(R.id.iv_item_arrow);
                rssiView = itemView.findViewById(R.id.iv_item_rssi);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.loadImageInto(context, decorationView, "ic_icon_decoration");
                ViewStyles.setTextSizeAndColor(nameView, "text_size_cell_3", "text_color_cell_1");
                ViewStyles.loadImageInto(context, arrowView, "ic_right_arrow");
            }
        }

        // data
        private List<ScanResult> scanResults;

        // operations
        protected void setScanResults(List<ScanResult> results) {
            // Keeps the given list reference; refreshScanResults builds a new list each time, so
            // no other code changes it afterwards. notifyDataSetChanged rebinds every row,
            // including the intro.
            scanResults = results;
            notifyDataSetChanged();
        }

        // interfaces
        @Override
        public int getItemCount() {
            // With no results yet the count is 1, the intro only; three device results give 4.
            // onResume relies on a count of 1 meaning no device rows.
            return scanResults == null ? 1 : scanResults.size() + 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Context context = holder.itemView.getContext();
            if (holder instanceof IntroViewHolder) {
                ((IntroViewHolder) holder).updateSkin();

            } else if (holder instanceof ViewHolder) {
                ViewHolder viewHolder = (ViewHolder) holder;
                viewHolder.updateSkin();
                // Offset by one because row 0 is the intro; e.g. position 3 shows scanResults[2].
                ScanResult result = scanResults.get(position - 1);

                // New-protocol SSIDs carry the device type in their last four characters and an id
                // in the four characters before the one preceding the type. For a 20-character
                // SSID the type is characters 16–19 and the id is characters 11–14; character 15
                // is skipped. The SSID must be at least nine characters long here, or substring
                // throws.
                String ssid = DeviceWifiController.stripSsidQuotes(result.SSID);
                if (DeviceWifiController.isNewProtocol(ssid)) {
                    // The type string is looked up for both the icon, loaded through Glide with a
                    // circular crop and a placeholder shown while loading, and the display name.
                    String deviceType = ssid.substring(ssid.length() - 4, ssid.length());
                    Glide.with(context).asBitmap().load(AppController.getInstance().getDeviceController().getDeviceIcon(deviceType))
                            .transform(new CircleCrop())
                            .placeholder(R.drawable.common_ic_device_placeholder)
                            .into(viewHolder.iconView);

                    String deviceId = ssid.substring(ssid.length() - 9, ssid.length() - 5);
                    String deviceName = AppController.getInstance().getDeviceController().getDeviceName(deviceType);
                    String text = deviceName + " - " + deviceId;
                    viewHolder.nameView.setText(text);
                } else {
                    // Other device SSIDs get the placeholder icon, a generic label and the last
                    // four characters as the id, so they must be at least four characters long.
                    viewHolder.iconView.setImageResource(R.drawable.common_ic_device_placeholder);
                    String deviceId = ssid.substring(ssid.length() - 4, ssid.length());
                    String text = getString(R.string.smart_device) + " - " + deviceId;
                    viewHolder.nameView.setText(text);
                }

                // The listener is replaced on every bind so a recycled holder never opens the SSID
                // of the row it showed before.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDeviceSelect(ssid);
                    }
                });


                // Four levels give values 0 to 3, so the image name is one of ic_rssi_0 through
                // ic_rssi_3; the strongest signals map to ic_rssi_3.
                int rssiLevel = WifiManager.calculateSignalLevel(result.level, 4);
                ViewStyles.loadImageInto(context, viewHolder.rssiView, "ic_rssi_" + rssiLevel);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Any type other than TYPE_INTRO gets a device row.
            if (viewType != TYPE_INTRO) {
                return new ViewHolder(inflater.inflate(R.layout.item_device_wifi_scan, parent, false));
            } else {
                return new IntroViewHolder(inflater.inflate(R.layout.item_device_wifi_intro, parent, false));
            }
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_INTRO : TYPE_ITEM;
        }
    }

    /**
     * Fires whenever the system publishes new scan results, not only after startWifiScan, so the
     * list can refresh without a button press. Other actions are ignored.
     */
    public class ScanResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                refreshScanResults();
            }
        }
    }

    /**
     * A single instance made at construction; the same object registered in onCreate must be the
     * one passed to unregisterReceiver in onDestroy.
     */
    private ScanResultReceiver scanResultReceiver = new ScanResultReceiver();

    private LinearLayout noDeviceLayout;
    private LinearLayout scanningLayout;
    private ImageView loadingImage;
    private RecyclerView deviceList;
    private RecyclerViewListDecoration listDecoration;
    private Button scanButton;
    private FrameAnimator loadingAnimator;

    /**
     * Built lazily on the first missing-permission check and reused; onDestroy clears it only when
     * it was showing.
     */
    private PermissionNoticeDialog permissionDialog;
    /**
     * Built once on the first failed location check and reused for later checks.
     */
    private ConfirmDialog2 locationDialog;


    /**
     * Passes the stripped SSID and the method tag "wifi" under these string keys, which the
     * receiving activity must read by the same names.
     */
    private void openDeviceSelect(String ssid) {
        Intent intent = new Intent(this, DeviceWifiSelectActivity.class);
        intent.putExtra("INTENT_KEY_DEVICE_SSID", ssid);
        intent.putExtra("set_device_wifi_method", "wifi");
        startActivity(intent);
    }

    /**
     * When location is not usable, shows the dialog pointing to the location settings screen and
     * does not scan. Returning from settings resumes the activity, and onResume re-runs the chain
     * while the list is empty. Once location is usable, any dialog still showing is dismissed and
     * the scan starts.
     */
    private void ensureLocationEnabled() {
        if (!isLocationUsable()) {
            if (locationDialog == null) {
                locationDialog = new ConfirmDialog2.ConfirmDialogBuilder(this)
                        .setTitle(getString(R.string.hint))
                        .setMessage(getString(R.string.open_location_hint))
                        .setPositiveButton(R.string.open_now, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // The catch covers a device with no activity for this settings
                                // action; the user gets a message instead of a crash.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                try {
                                    startActivity(intent);
                                } catch (Exception ex) {
                                    DialogUtils.showMessage(DeviceWifiScanActivity.this, getString(R.string.open_location_error));
                                }
                            }
                        })
                        .setCancelable(true)
                        .create();
            }
            // Guards against calling show on a dialog that is already visible when the check runs
            // again.
            if (!locationDialog.isShowing()) {
                locationDialog.show();
            }
        } else {
            if (locationDialog != null && locationDialog.isShowing()) {
                locationDialog.dismiss();
            }

            startWifiScan();
        }
    }

    /**
     * Each failed step shows a message and stops, so the scanning view appears only after
     * startScan reports success. The hotspot is handled first, then Wi-Fi state, then the scan
     * itself.
     */
    private void startWifiScan() {
        if (!ensureWifiApOff()) {
            DialogUtils.showMessage(this, getString(R.string.close_phone_ap_first));
            return;
        }

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            DialogUtils.showMessage(this, getString(R.string.open_phone_wifi_first));
            return;
        }

        // Any exception from setWifiEnabled is swallowed and treated like a false return, so both
        // end with the "open Wi-Fi first" message.
        if (!wifiManager.isWifiEnabled()) {
            boolean enabled = false;
            try {
                enabled = wifiManager.setWifiEnabled(true);
            } catch (Exception ex) {
            }
            if (!enabled) {
                DialogUtils.showMessage(this, getString(R.string.open_phone_wifi_first));
                return;
            }
        }

        // A true result only means the request was accepted; rows arrive later through
        // ScanResultReceiver.
        if (!wifiManager.startScan()) {
            DialogUtils.showMessage(this, getString(R.string.cannot_scan_wifi));
        } else {
            showScanning();
        }
    }

    /**
     * showNoDevice, showDeviceList and showScanning each leave exactly one of the three views
     * visible, and only showScanning runs the loading animation. All three need loadingAnimator,
     * which refreshSkin first creates.
     */
    private void showNoDevice() {
        noDeviceLayout.setVisibility(View.VISIBLE);
        scanningLayout.setVisibility(View.GONE);
        deviceList.setVisibility(View.GONE);
        loadingAnimator.stop();
    }

    private void showDeviceList() {
        noDeviceLayout.setVisibility(View.GONE);
        scanningLayout.setVisibility(View.GONE);
        deviceList.setVisibility(View.VISIBLE);
        loadingAnimator.stop();
    }

    private void showScanning() {
        noDeviceLayout.setVisibility(View.GONE);
        scanningLayout.setVisibility(View.VISIBLE);
        deviceList.setVisibility(View.GONE);
        loadingAnimator.start();
    }

    /**
     * Paired with unregisterScanResultReceiver; they are called from onCreate and onDestroy
     * respectively.
     */
    private void registerScanResultReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        registerReceiver(scanResultReceiver, filter);
    }

    private void unregisterScanResultReceiver() {
        unregisterReceiver(scanResultReceiver);
    }

    /**
     * If the results are null or the call throws, the method returns without touching the UI, so a
     * scanning view stays as it was. A null WifiManager ends in the same catch, because the
     * getScanResults call is inside the try.
     */
    private void refreshScanResults() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        List<ScanResult> results;
        try {
            results = wifiManager.getScanResults();
            if (results == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        // Keeps only SSIDs accepted by isDeviceSsid and drops repeats of the same raw SSID and
        // BSSID pair, keeping the first one seen. Two entries with equal SSID and BSSID give one
        // row; the same SSID on two BSSIDs gives two rows.
        List<ScanResult> deviceResults = new ArrayList<>();
        for (ScanResult result : results) {
            String ssid = DeviceWifiController.stripSsidQuotes(result.SSID);
            if (DeviceWifiController.isDeviceSsid(ssid)) {
                boolean found = false;
                for (ScanResult deviceResult : deviceResults) {
                    if (AppUtils.objectsEqual(deviceResult.SSID, result.SSID)
                            && AppUtils.objectsEqual(deviceResult.BSSID, result.BSSID)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    deviceResults.add(result);
                }
            }
        }
        ((Adapter) deviceList.getAdapter()).setScanResults(deviceResults);
        // An empty filtered list shows the no-device view even right after a successful scan.
        if (!deviceResults.isEmpty()) {
            showDeviceList();
        } else {
            showNoDevice();
        }
    }

    /**
     * The toolbar end button opens a menu dialog. The help-page entry is always present; the video
     * tutorial entry is added only when BuildFlavorUtil.isAlphaEggBuild() is false.
     */
    private void initViews() {
        setToolbarTitleRes(R.string.select_device);
        setToolbarEndText(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ToolbarEndMoreDialog.IconAdapter.IconItem> items = new ArrayList<>();
                items.add(new ToolbarEndMoreDialog.IconAdapter.IconItem("ic_wifi_guide", getString(R.string.device_wifi_guide), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 跳转到帮助页面
                        Intent intent = new Intent(v.getContext(), SettingHelpActivity.class);
                        intent.putExtra("title", v.getContext().getString(R.string.device_wifi_guide));
                        // SettingHelpActivity gets its title and a local asset page through the
                        // "title" and "url" extras.
                        intent.putExtra("url", "file:///android_asset/device_wifi_help/device_wifi_help_android.html");
                        v.getContext().startActivity(intent);
                    }
                }));
                if (!BuildFlavorUtil.isAlphaEggBuild()) {
                    items.add(new ToolbarEndMoreDialog.IconAdapter.IconItem("ic_video_tutorial", getString(R.string.video_tutorial), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext(), DeviceWifiVideoTutorialActivity.class);
                            v.getContext().startActivity(intent);
                        }
                    }));
                }
                new ToolbarEndMoreDialog.ToolbarEndMoreDialogBuilder(v.getContext())
                        .setLayoutManager(new LinearLayoutManager(v.getContext()))
                        .setItemDecoration(new RecyclerViewListDecoration(v.getContext(), 1, false, false))
                        .setAdapter(new ToolbarEndMoreDialog.IconAdapter(items))
                        .show();
            }
        }, R.string.device_wifi_help);

        noDeviceLayout = findViewById(R.id.ll_no_device);
        scanningLayout = findViewById(R.id.ll_scanning);
        loadingImage = findViewById(R.id.iv_loading);

        deviceList = findViewById(R.id.rv_device);
        scanButton = findViewById(R.id.btn_scan);

        deviceList.setLayoutManager(new LinearLayoutManager(this));
        // The decoration is kept in a field so refreshSkin can call refreshDivider on it.
        deviceList.addItemDecoration(listDecoration = new RecyclerViewListDecoration(this, 1, false, true));
        deviceList.setAdapter(new Adapter());

        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan button always starts at the permission check, so permission and
                // location are verified again before each scan.
                requestLocationPermission();
            }
        });
    }


    /**
     * Returns true if the GPS or network provider is enabled, or if cached scan results are
     * non-empty. With both providers off but five cached results it still returns true and
     * scanning goes ahead. An exception while reading the results counts as no results.
     */
    private boolean isLocationUsable() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean fineEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean coarseEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        boolean wifiUsable = false;
        try {
            List<ScanResult> results = wifiManager.getScanResults();
            wifiUsable = results != null && !results.isEmpty();
        } catch (Exception ex) {
        }


        return fineEnabled || coarseEnabled || wifiUsable;
    }

    /**
     * Looks up isWifiApEnabled on the WifiManager by name through reflection. Any failure, such as
     * the method not being found or a null manager, returns false, which callers treat as hotspot
     * off.
     */
    public boolean isWifiApEnabled() {
        try {
            WifiManager wifimanager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            Method method = wifimanager.getClass().getMethod("isWifiApEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(wifimanager);
        } catch (Exception ex) {
        }
        return false;
    }


    /**
     * Both fine and coarse location must already be granted to skip straight to
     * ensureLocationEnabled. Otherwise a non-cancelable notice is shown alongside the system
     * request. A grant dismisses the notice, and a denial finishes the activity.
     */
    public void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            ensureLocationEnabled();
        } else {
            if (permissionDialog == null) {
                // The builder's show() both displays the notice and returns it, so later checks
                // can reuse it.
                permissionDialog = new PermissionNoticeDialog.PermissionNoticeBuilder(this)
                        .setTitle(String.format(getString(R.string.permission_notice), getString(R.string.permission_location)))
                        .setMessage(R.string.permission_location_notice)
                        .setCancelable(false)
                        .show();
            } else
            if (!permissionDialog.isShowing()) {
                permissionDialog.show();
            }
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    },
                    PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Restyles static views and rebinds all rows so each holder reruns updateSkin. It must run
     * before anything calls the show methods, because loadingAnimator is first assigned here.
     */
    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        ViewStyles.setSolidBackground(findViewById(R.id.window_bg), "color_bg_1");

        ViewStyles.loadImageInto(this, (ImageView) findViewById(R.id.iv_device_wifi), "ic_device_unknown");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_intro_1), "text_size_label_3", "text_color_label_2");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_intro_2), "text_size_label_5", "text_color_label_3");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_intro_3), "text_size_label_3", "text_color_label_1");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_intro_4), "text_size_label_3", "text_color_label_2");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_intro_5), "text_size_label_5", "text_color_label_3");

        ViewStyles.setTextStyleAndBackground(this, scanButton, "text_size_button_1", "text_color_button_1", "ic_btn_bg_corner1_2");

        deviceList.getAdapter().notifyDataSetChanged();
        // The previous animator, null on the first call, is handed to the new FrameAnimator.
        loadingAnimator = new FrameAnimator(loadingImage, "wifi_connect_loading", null, loadingAnimator);
        listDecoration.refreshDivider();
    }

    /**
     * Order matters: initViews sets the fields that refreshSkin styles, refreshSkin creates
     * loadingAnimator for the show methods, and refreshScanResults then shows any cached devices
     * before the receiver starts delivering new ones.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_wifi_scan);

        initViews();
        refreshSkin();
        refreshScanResults();
        registerScanResultReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate; unregistering a receiver that was never
        // registered would throw.
        unregisterScanResultReceiver();

        // Dialogs still showing are dismissed so they are not left attached to the destroyed
        // activity.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }

        if (locationDialog != null && locationDialog.isShowing()) {
            locationDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Results follow the order of the request array: index 0 is fine location and index 1
            // is coarse. An empty or one-element array, as when the request is interrupted, falls
            // to the else branch and finishes the activity.
            if (grantResults.length > 1 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                ensureLocationEnabled();

                if (permissionDialog != null && permissionDialog.isShowing()) {
                    permissionDialog.dismiss();
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Runs on every resume, including the return from the location settings screen. Once any
     * device row exists, resuming leaves the list as it is.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Only the intro row is present, so no devices have been found yet
        if (deviceList.getAdapter().getItemCount() == 1) {
            requestLocationPermission();
        }
    }

    /**
     * Returns true at once when no hotspot is reported. Otherwise it reads the current hotspot
     * configuration through reflection and passes it back with false to setWifiApEnabled,
     * returning that call's result. Any reflection failure returns false, which makes
     * startWifiScan ask the user to close the hotspot.
     */
    public boolean ensureWifiApOff() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (isWifiApEnabled()) {
            try {
                Method getWifiApConfigurationEntity = wifiManager.getClass().getMethod("getWifiApConfiguration");
                getWifiApConfigurationEntity.setAccessible(true);
                WifiConfiguration apConfigurationEntity = (WifiConfiguration) getWifiApConfigurationEntity.invoke(wifiManager);

                Method setWifiEnabledEntity  = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);

                return (boolean) setWifiEnabledEntity.invoke(wifiManager, apConfigurationEntity ,false);
            } catch (Exception ex) {
                return false;
            }
        }
        return true;
    }
}
