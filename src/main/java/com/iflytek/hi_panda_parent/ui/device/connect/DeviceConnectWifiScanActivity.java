/*
 * Lists nearby device hotspots found by Wi-Fi scans so the user can pick one. The chosen SSID goes
 * to DeviceConnectWifiResultActivity, along with the family, device type, target Wi-Fi and AP
 * configuration extras this screen was started with. On resume it first gets location permission,
 * then checks that location or cached scan results are available, then starts a scan loop that
 * repeats every 20 seconds until pause. Scans only ask the system to scan; results come back
 * through a broadcast receiver that is registered for the whole activity lifetime. That receiver
 * filters and de-duplicates the results into the adapter, and error toasts are limited to one live
 * dialog per message text.
 */
package com.iflytek.hi_panda_parent.ui.device.connect;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.iflytek.hi_panda_parent.ui.shared.FrameAnimator;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.PermissionNoticeDialog;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ToastDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.AppUtils;
import com.iflytek.hi_panda_parent.utility.DebugLog;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.LocationUtil;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceConnectWifiScanActivity extends BaseActivity {

    private static final String TAG = "DeviceConnectWifiScan";

    /**
     * Matched in onRequestPermissionsResult to tell the location request apart from any other
     * permission result.
     */
    private static final int REQUEST_CODE_LOCATION_PERMISSION = 100;
    /**
     * Delay in milliseconds between ScanRunnable attempts; 20000 ms allows at most three scan
     * attempts a minute while the activity is resumed and the screen is on.
     */
    private static final long SCAN_INTERVAL_MS = 20000;

    private LinearLayout scanningLayout;
    private ImageView scanningIcon;
    private RecyclerView wifiListView;
    private RecyclerViewListDecoration listDecoration;
    /**
     * Drives the scanning animation and is recreated in refreshSkin, so it stays null until
     * refreshSkin first runs; showScanningIndicator and showScanResults depend on that.
     */
    private FrameAnimator loadingAnimator;
    /**
     * Explains the location request next to the system prompt. It is created lazily in
     * requestLocationPermission and dismissed once all permissions are granted, when the user goes
     * to settings or cancels, or in onDestroy.
     */
    private PermissionNoticeDialog permissionNoticeDialog;

    /**
     * Prompt to turn on location, built once and reused; checkLocationAndScan shows it when
     * readiness fails and dismisses it once readiness passes.
     */
    private ConfirmDialog2 locationDialog;

    /**
     * Shown when the system suggests a rationale for a denied permission; while it is showing,
     * onResume returns early so the request flow is not restarted underneath it.
     */
    private ConfirmDialog2 permissionRationaleDialog;

    /**
     * Shown when a permission is denied and no rationale is suggested, offering the app settings
     * page; it also makes onResume return early while showing.
     */
    private ConfirmDialog2 permissionDeniedDialog;

    /**
     * Maps an error message to its last toast dialog, held through a soft reference so the cache
     * does not keep old dialogs alive; showError uses it to avoid stacking identical toasts.
     */
    private HashMap<String, SoftReference<ToastDialog>> dialogCache = new HashMap<>();

    /**
     * Bound to the looper of the thread that builds the activity, the main thread, so ScanRunnable
     * and the UI work it triggers run there.
     */
    private Handler handler = new Handler();
    /**
     * A single reused instance; removeCallbacks in stopPeriodicScan only cancels posts of this
     * same object.
     */
    private ScanRunnable scanTask = new ScanRunnable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_connect_wifi_scan);

        // Must run before refreshSkin, which reads the adapter and list decoration created here.
        initViews();

        // Also creates loadingAnimator, which showScanningIndicator below needs.
        refreshSkin();

        // Registered here and unregistered in onDestroy, so broadcasts that arrive while paused
        // still update the list.
        registerScanResultReceiver();

        showScanningIndicator();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // While either permission dialog is up the user is still deciding, so returning early
        // avoids a second request or a scan on top of it.
        if (permissionRationaleDialog != null && permissionRationaleDialog.isShowing()) {
            return;
        }

        if (permissionDeniedDialog != null && permissionDeniedDialog.isShowing()) {
            return;
        }

        // Without permission, the request flow takes over and a one-off scan follows later. With
        // permission, the location check and the periodic scans start again on every resume.
        if (!LocationUtil.hasLocationPermission(this)) {
            requestLocationPermission();
        } else {
            checkLocationAndScan();
            // Restarted on each resume because onPause stops it.
            startPeriodicScan();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterScanResultReceiver();

        if (permissionNoticeDialog != null && permissionNoticeDialog.isShowing()) {
            permissionNoticeDialog.dismiss();
            permissionNoticeDialog = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops scan attempts while the activity is in the background; the receiver stays
        // registered.
        stopPeriodicScan();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The first requested permission that is still not granted decides the outcome. For
        // example, if fine location is denied and coarse is granted, only the fine entry is
        // checked against the rationale rule.
        if (requestCode == REQUEST_CODE_LOCATION_PERMISSION) {
            for (String permission : permissions) {
                if (!LocationUtil.hasPermission(this, permission)) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this, permission)) {

                        showPermissionRationaleDialog();

                    } else {

                        showPermissionDeniedDialog();

                    }

                    // Returning here skips both the notice dismissal and the scan below.
                    return;
                }
            }
            // Every requested permission is granted at this point, so the explanatory notice is no
            // longer needed.
            if (permissionNoticeDialog != null && permissionNoticeDialog.isShowing()) {
                permissionNoticeDialog.dismiss();
            }
        }
        // Runs for any other request code as well, and after a fully granted location request.
        checkLocationAndScan();
    }

    private void initViews() {

        initToolbar("3/4");

        scanningLayout = (LinearLayout) findViewById(R.id.ll_scanning);
        scanningIcon = (ImageView) findViewById(R.id.iv_loading);
        wifiListView = (RecyclerView) findViewById(R.id.rv_device);
        wifiListView.setLayoutManager(new LinearLayoutManager(this));
        listDecoration = new RecyclerViewListDecoration(this,
                RecyclerView.VERTICAL, false, true);
        wifiListView.addItemDecoration(listDecoration);
        // The adapter starts with only the intro row; updateScanResults fills in the rest.
        wifiListView.setAdapter(new Adapter());

    }

    /**
     * Either prompts the user to turn on location or starts one scan; the prompt is reused and
     * never shown twice at once.
     */
    private void checkLocationAndScan() {
        if (!isLocationAndWifiReady()) {

            if (locationDialog == null) {
                locationDialog = new ConfirmDialog2.ConfirmDialogBuilder(this)
                        .setTitle(getString(R.string.hint))
                        .setMessage(getString(R.string.open_location_hint))
                        .setPositiveButton(R.string.open_now, this::onOpenLocationSettings)
                        .setCancelable(true)
                        .create();
            }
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
     * True when GPS or network location is enabled, or when the system already holds a non-empty
     * list of scan results. An exception from getScanResults counts as no results. For example,
     * with location off but earlier results cached, this still returns true and a scan starts.
     */
    private boolean isLocationAndWifiReady() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean wifiScanResult = false;

        WifiManager wifiManager = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

        try {
            List<ScanResult> scanResults = wifiManager.getScanResults();
            wifiScanResult = scanResults != null && !scanResults.isEmpty();
        } catch (Exception e) {
            wifiScanResult = false;
        }

        return gps || network || wifiScanResult;
    }

    /**
     * Stops at the first unmet condition and shows an error: hotspot still on, no WifiManager, or
     * Wi-Fi off and not switchable on. A successful startScan only requests a scan; the results
     * arrive through scanResultReceiver.
     */
    private void startWifiScan() {

        if (!ensureWifiApDisabled()) {
            showError(getString(R.string.close_phone_ap_first));
            return;
        }

        WifiManager wifiManager = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            showError(getString(R.string.open_phone_wifi_first));
            return;
        }

        if (!wifiManager.isWifiEnabled()) {
            // Asks the system to switch Wi-Fi on; a false result or an exception aborts with the
            // open-Wi-Fi error.
            boolean opening = false;
            try {
                opening = wifiManager.setWifiEnabled(true);
            } catch (Exception e) {
                opening = false;
            }
            if (!opening) {
                showError(getString(R.string.open_phone_wifi_first));
                return;
            }
        }

        if (!wifiManager.startScan()) {
            // From API 28 the system limits how often apps may scan, so a refused request is only
            // logged and the next periodic attempt tries again; on older versions the user sees an
            // error.
            if (Build.VERSION.SDK_INT > 27) {
                DebugLog.debug(TAG, "startScan fail!");
            } else {
                showError(getString(R.string.cannot_scan_wifi));
            }
        }
    }

    /**
     * Built once, with handlers that open the app's settings page or close this screen.
     */
    private void showPermissionDeniedDialog() {
        if (permissionDeniedDialog == null) {
            permissionDeniedDialog = new ConfirmDialog2.ConfirmDialogBuilder(this)
                    .setTitle(R.string.request_permission)
                    .setMessage(R.string.rational_access_location)
                    .setPositiveButton(R.string.go_setting, this::onGoToAppSettings)
                    .setNegativeButton(R.string.cancel, this::onCancelPermissionNotice)
                    .create();
        }
        permissionDeniedDialog.show();
    }

    /**
     * Built once; confirming asks for permission again, and cancelling closes this screen.
     */
    private void showPermissionRationaleDialog() {
        if (permissionRationaleDialog == null) {
            permissionRationaleDialog = new ConfirmDialog2.ConfirmDialogBuilder(this)
                    .setTitle(R.string.request_permission)
                    .setMessage(R.string.permit_rational_access_location)
                    .setPositiveButton(R.string.confirm, this::onConfirmPermissionRationale)
                    .setNegativeButton(R.string.cancel, this::onCancelPermissionRationale)
                    .create();
        }
        permissionRationaleDialog.show();
    }

    /**
     * Used when the filtered list is non-empty; stopping the animator requires refreshSkin to have
     * created it.
     */
    private void showScanResults() {
        scanningLayout.setVisibility(View.GONE);
        wifiListView.setVisibility(View.VISIBLE);

        loadingAnimator.stop();
    }

    private void showScanningIndicator() {
        scanningLayout.setVisibility(View.VISIBLE);
        wifiListView.setVisibility(View.GONE);

        // Checked first so that repeated calls after each empty scan result do not restart the
        // animation.
        if (!loadingAnimator.isDisplaying()) {
            loadingAnimator.start();
        }
    }

    /**
     * Skips the toast while one with the same text is still showing; otherwise the new dialog
     * replaces the cached entry for that message.
     */
    private void showError(String message) {
        if (!isDialogShowing(message)) {
            ToastDialog errorDialog = new ToastDialog.ToastBuilder(this)
                    .setMessage(message)
                    .create();
            errorDialog.show();
            cacheDialog(message, errorDialog);
        }
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        ViewStyles.setSolidBackground(findViewById(R.id.window_bg),
                "color_bg_1");

        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_select),
                "text_size_label_2", "text_color_label_2");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_scanning),
                "text_size_label_3", "text_color_label_2");

        // Rebinding every row makes onBindViewHolder call updateSkin on each holder with the new
        // skin.
        wifiListView.getAdapter().notifyDataSetChanged();

        // Replaced on every skin refresh; the previous animator is passed into the new one's
        // constructor.
        loadingAnimator = new FrameAnimator(scanningIcon, "wifi_connect_loading",
                null, loadingAnimator);

        listDecoration.refreshDivider();
    }

    /**
     * Row 0 is always an intro row with its own animation. Rows from 1 onward map to items at
     * position minus one, so there is always one more row than scan results.
     */
    private class Adapter extends RecyclerView.Adapter<RecyclerViewSkinViewHolder> {

        private static final int TYPE_INTRO = 0;
        private static final int TYPE_ITEM = 1;

        /**
         * Replaced as a whole by setItems with the list built in updateScanResults.
         */
        private ArrayList<ScanResult> items = new ArrayList<>();

        public Adapter() {
        }

        public void clearItems() {
            items.clear();
        }

        @NonNull
        @Override
        public RecyclerViewSkinViewHolder onCreateViewHolder(
                @NonNull ViewGroup parent, int viewType) {
            RecyclerViewSkinViewHolder holder;
            switch (viewType) {
                case TYPE_INTRO:
                    View introView = LayoutInflater.from(parent
                            .getContext())
                            .inflate(R.layout.item_device_wifi_scan_intro, parent, false);
                    holder = new IntroViewHolder(introView);
                    break;
                default:
                    View itemView = LayoutInflater.from(parent
                            .getContext())
                            .inflate(R.layout.item_device_wifi_scan, parent, false);
                    holder = new ItemViewHolder(itemView);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerViewSkinViewHolder holder, int position) {
            // Runs before the intro branch reads loadingAnimator, which IntroViewHolder assigns
            // only in applySkin.
            holder.updateSkin();
            if (holder instanceof IntroViewHolder) {
                IntroViewHolder introViewHolder = (IntroViewHolder) holder;
                if (!introViewHolder.loadingAnimator.isDisplaying()) {
                    introViewHolder.loadingAnimator.start();
                }
            } else if (holder instanceof ItemViewHolder) {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                // Row 0 is the intro row, so scan results start at position 1
                String ssid = DeviceWifiController.stripSsidQuotes(items.get(position - 1).SSID);
                Context context = itemViewHolder.itemView.getContext();
                // New-protocol SSIDs must be at least 9 characters long for the substrings below;
                // the other branch needs at least 4.
                if (DeviceWifiController.isNewProtocol(ssid)) {
                    // The last four characters of the SSID identify the device type
                    String uniquePectIdCode = ssid.substring(ssid.length() - 4, ssid.length());
                    // Loads the icon as a circle-cropped bitmap, with the placeholder shown until
                    // it arrives.
                    Glide
                            .with(context)
                            .asBitmap()
                            .load(AppController.getInstance().getDeviceController()
                                    .getDeviceIcon(uniquePectIdCode))
                            .transform(new CircleCrop())
                            .placeholder(R.drawable.common_ic_device_placeholder)
                            .into(itemViewHolder.iconView);

                    // Takes the four characters that sit before the one preceding the last four.
                    // For a 20-character SSID, the key is characters 16 to 19 and the project code
                    // is characters 11 to 14; character 15 is skipped.
                    String projectCode = ssid.substring(ssid.length() - 9, ssid.length() - 5);
                    String deviceName = AppController.getInstance().getDeviceController()
                            .getDeviceName(uniquePectIdCode) + " - "
                            + projectCode;
                    itemViewHolder.nameView.setText(deviceName);
                } else {
                    // Clearing the Glide target first stops a recycled holder from later getting
                    // an icon from an earlier new-protocol row.
                    Glide.with(context).clear(itemViewHolder.iconView);
                    itemViewHolder.iconView.setImageResource(R.drawable.common_ic_device_placeholder);
                    // Here the last four characters only label a generic name, the smart-device
                    // string followed by " - " and those characters.
                    String uniquePectIdCode = ssid.substring(ssid.length() - 4, ssid.length());
                    String deviceName = getString(R.string.smart_device) + " - "
                            + uniquePectIdCode;
                    itemViewHolder.nameView.setText(deviceName);
                }
                // Set again on each bind with this row's SSID, so recycled rows open the network
                // they now show.
                itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openWifiConfig(ssid);
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            // Always at least 1 because of the intro row; three results give four rows.
            return items != null ? items.size() + 1 : 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 is the intro; every other position is a scan result.
            switch (position) {
                case 0:
                    return TYPE_INTRO;
                default:
                    return TYPE_ITEM;
            }
        }

        /**
         * Keeps the given list itself rather than copying it, and redraws every row.
         */
        protected void setItems(ArrayList<ScanResult> results) {
            items = results;
            notifyDataSetChanged();
        }

        protected class IntroViewHolder extends RecyclerViewSkinViewHolder {

            private final TextView titleView;

            private final ImageView scanningIcon;

            private FrameAnimator loadingAnimator;

            IntroViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv_item_title);
                scanningIcon = (ImageView) itemView.findViewById(R.id.iv_item_scanning);
                scanningIcon.setVisibility(View.VISIBLE);
            }

            @Override
            protected void applySkin(Context context) {
                ViewStyles.setTextSizeAndColor(titleView, "text_size_label_5", "text_color_label_3");

                // A new animator with the current skin's frames is created each time the skin is
                // applied.
                loadingAnimator = new FrameAnimator(scanningIcon, "voice_download_loading", null);
            }
        }

        class ItemViewHolder extends RecyclerViewSkinViewHolder {

            private final ImageView decorationIcon;
            private final ImageView iconView;
            private final TextView nameView;
            private final ImageView arrowIcon;
            private final ImageView rssiIcon;

            public ItemViewHolder(View view) {
                super(view);

                decorationIcon = (ImageView) view.findViewById(R.id.iv_item_icon_decoration);
                iconView = (ImageView) view.findViewById(R.id.iv_item_icon);
                nameView = (TextView) view.findViewById(R.id.tv_item_name);
                arrowIcon = (ImageView) view.findViewById(R.id.iv_item_arrow);

                rssiIcon = (ImageView) view.findViewById(R.id.iv_item_rssi);
            }

            /**
             * Only the decoration, the name's style and the arrow depend on the skin; the icon and
             * name text are set on each bind.
             */
            @Override
            protected void applySkin(Context context) {

                ViewStyles.loadImageInto(context, decorationIcon, "ic_icon_decoration");

                ViewStyles
                        .setTextSizeAndColor(nameView, "text_size_label_3", "text_color_label_2");

                ViewStyles.loadImageInto(context, arrowIcon, "ic_right_arrow");
            }
        }
    }

    /**
     * Copies the extras this activity received unchanged and adds the chosen device SSID, so the
     * next screen gets the target Wi-Fi and AP configuration plus the device to connect to.
     */
    private void openWifiConfig(String ssid) {
        Intent intent = new Intent(this, DeviceConnectWifiResultActivity.class);
        intent.putExtra("INTENT_KEY_FAMILY_ID", getIntent().getStringExtra("INTENT_KEY_FAMILY_ID"));
        intent.putExtra("device_type", getIntent().getStringExtra("device_type"));
        intent.putExtra("INTENT_KEY_TARGET_WIFI",
                getIntent().getSerializableExtra("INTENT_KEY_TARGET_WIFI"));
        intent.putExtra("INTENT_KEY_WIFI_CONFIGURATION_AP",
                (WifiConfiguration) getIntent().getParcelableExtra("INTENT_KEY_WIFI_CONFIGURATION_AP"));
        intent.putExtra("INTENT_KEY_DEVICE_SSID", ssid);
        startActivity(intent);
    }

    private void registerScanResultReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        registerReceiver(scanResultReceiver, intentFilter);
    }

    private void unregisterScanResultReceiver() {
        unregisterReceiver(scanResultReceiver);
    }

    private void startPeriodicScan() {
        // Removing first keeps a single chain of ScanRunnable posts even if this is called twice;
        // the first attempt runs as soon as the main thread is free.
        stopPeriodicScan();
        handler.post(scanTask);
    }

    private void stopPeriodicScan() {
        handler.removeCallbacks(scanTask);
    }

    /**
     * An exception from getScanResults leaves the current list as it is. A null list shows the
     * scanning indicator without touching the adapter.
     */
    private void updateScanResults() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> results;
        try {
            results = wifiManager.getScanResults();
        } catch (Exception e) {
            return;
        }
        if (results == null) {
            showScanningIndicator();
            return;
        }

        // Keep only device hotspots, dropping duplicate SSID/BSSID pairs
        ArrayList<ScanResult> list = new ArrayList<>();
        for (ScanResult r : results) {
            String ssid = DeviceWifiController.stripSsidQuotes(r.SSID);
            if (DeviceWifiController.isDeviceSsid(ssid)) {
                boolean exist = false;
                // Duplicates are compared on the raw SSID and BSSID, while device detection uses
                // the unquoted SSID; each result is checked against every result kept so far.
                for (ScanResult temp : list) {
                    if (AppUtils.objectsEqual(temp.SSID, r.SSID)
                            && AppUtils.objectsEqual(temp.BSSID, r.BSSID)) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    list.add(r);
                }
            }
        }

        ((Adapter) wifiListView.getAdapter()).setItems(list);

        // An empty filtered list keeps the scanning animation up rather than showing only the
        // intro row.
        if (list.isEmpty()) {
            showScanningIndicator();
        } else {
            showScanResults();
        }
    }

    /**
     * Each run scans only while the screen is on, then always reschedules itself 20 seconds later,
     * so the loop continues until stopPeriodicScan removes it.
     */
    private class ScanRunnable implements Runnable {

        @Override
        public void run() {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (pm != null && pm.isScreenOn()) {
                startWifiScan();
            }
            handler.postDelayed(scanTask, SCAN_INTERVAL_MS);
        }
    }

    /**
     * Handles the system broadcast sent when a scan round ends and rebuilds the list from whatever
     * getScanResults then returns.
     */
    private BroadcastReceiver scanResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                updateScanResults();
            }
        }
    };

    public void cacheDialog(String message, ToastDialog dialog) {
        // Overwrites any earlier entry for the same message.
        dialogCache.put(message, new SoftReference<>(dialog));
    }

    /**
     * False when the message was never cached, when its dialog has been reclaimed, or when the
     * dialog is no longer showing.
     */
    public boolean isDialogShowing(String message) {
        boolean isShowing = false;
        if (dialogCache.containsKey(message)) {
            ToastDialog dialog = dialogCache.get(message).get();
            if (dialog != null && dialog.isShowing()) {
                isShowing = true;
            }
        }
        return isShowing;
    }

    /**
     * Reads the hotspot state through a method looked up by reflection; any failure, such as the
     * method not existing, yields false, which callers treat as the hotspot being off.
     */
    public boolean isWifiApEnabled() {
        try {
            WifiManager wifiManager = (WifiManager) getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            Method method = wifiManager.getClass().getMethod("isWifiApEnabled");
            method.setAccessible(true);
            return (boolean) method.invoke(wifiManager);
        } catch (Exception ignore) {
        }
        return false;
    }

    // Turns the phone's hotspot off through hidden WifiManager methods
    public boolean ensureWifiApDisabled() {
        // Returns true at once when no hotspot is on. Otherwise it returns the result of switching
        // the hotspot off with its current configuration, or false on any reflection failure,
        // which makes startWifiScan ask the user to close the hotspot.
        WifiManager wifiManager = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (isWifiApEnabled()) {
            try {
                Method method = wifiManager.getClass().getMethod("getWifiApConfiguration");
                method.setAccessible(true);
                WifiConfiguration config = (WifiConfiguration) method.invoke(wifiManager);
                Method setApEnabledMethod = wifiManager.getClass().getMethod("setWifiApEnabled",
                        WifiConfiguration.class, boolean.class);
                return (boolean) setApEnabledMethod.invoke(wifiManager, config, false);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for fine and coarse location together, and goes straight to the location check when
     * both are already granted. The notice dialog cannot be cancelled, so it stays next to the
     * system prompt until a later handler dismisses it.
     */
    public void requestLocationPermission() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            checkLocationAndScan();
        } else {
            if (permissionNoticeDialog == null) {
                // The builder's show returns the dialog, so creating it here also displays it.
                permissionNoticeDialog = new PermissionNoticeDialog.PermissionNoticeBuilder(this)
                        .setTitle(String.format(getString(R.string.permission_notice),
                                getString(R.string.permission_location)))
                        .setMessage(R.string.permission_location_notice)
                        .setCancelable(false)
                        .show();
            } else {
                if (!permissionNoticeDialog.isShowing()) {
                    permissionNoticeDialog.show();
                }
            }

            ActivityCompat.requestPermissions(this,
                    new String[] {
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                    },
                    REQUEST_CODE_LOCATION_PERMISSION);
        }
    }

    /**
     * Opens location settings in a new task and shows a message if that fails; when the user comes
     * back, onResume runs the location check again.
     */
    private void onOpenLocationSettings(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (Exception e) {
            DialogUtils.showMessage(this, getString(R.string.open_location_error));
        }
    }

    /**
     * Dismisses both dialogs before opening this app's details page; if that fails, a hint asks
     * the user to open settings by hand.
     */
    private void onGoToAppSettings(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (permissionNoticeDialog != null && permissionNoticeDialog.isShowing()) {
            permissionNoticeDialog.dismiss();
        }
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", this.getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            DialogUtils.showHintDialog(this, R.string.manual_open_settings);
        }
    }

    /**
     * Refusing to go to settings removes the notice and ends this screen.
     */
    private void onCancelPermissionNotice(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (permissionNoticeDialog != null && permissionNoticeDialog.isShowing()) {
            permissionNoticeDialog.dismiss();
        }
        finish();
    }

    /**
     * Runs the full request again, including the notice dialog.
     */
    private void onConfirmPermissionRationale(DialogInterface dialog, int which) {
        dialog.dismiss();
        requestLocationPermission();
    }

    /**
     * Cancelling the rationale removes the notice and ends this screen.
     */
    private void onCancelPermissionRationale(DialogInterface dialog, int which) {
        if (permissionNoticeDialog != null && permissionNoticeDialog.isShowing()) {
            permissionNoticeDialog.dismiss();
        }
        finish();
    }

}
