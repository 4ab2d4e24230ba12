/*
 * Scans barcodes through a ZXing CaptureHelper and turns each decoded text into a device id or a
 * device type, then opens the matching bind, Wi-Fi setup or info screen. onBarcodeFound sorts the
 * text and hands the result to routeDevice. routeDevice picks the next step from the device's
 * network type, and for bindable devices with an id, bindDevice first asks the family controller
 * about the device. When a scan leads nowhere, a dialog is shown and its dismiss or click handler
 * restarts the camera preview. Camera permission is checked in onResume, and a denial leads to a
 * rationale or settings dialog.
 */
package com.iflytek.hi_panda_parent.ui.device.bind;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.CaptureHelper;
import com.google.zxing.client.android.OnBarcodeFoundListener;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.call.CallController;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo;
import com.iflytek.hi_panda_parent.controller.family.FamilyInfo;
import com.iflytek.hi_panda_parent.framework.ActivityStack;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.device.connect.DeviceConnectBleModeActivity;
import com.iflytek.hi_panda_parent.ui.device.connect.DeviceConnectWifiSelectActivity;
import com.iflytek.hi_panda_parent.ui.device.wifi.DeviceWifiSelectActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.PermissionNoticeDialog;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ToastDialog;
import com.iflytek.hi_panda_parent.utility.AppUtils;
import com.iflytek.hi_panda_parent.utility.CryptoUtil;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.LocationUtil;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.Arrays;

public class DeviceBindScanQrCodeActivity extends BaseActivity implements OnBarcodeFoundListener {
    /**
     * Set in initViews and restyled by refreshSkin, so initViews must run before refreshSkin.
     */
    private MyViewfinderView viewfinderView;
    /**
     * Built in onCreate and used by every lifecycle, key and dialog callback below, so those
     * callbacks rely on onCreate having run first.
     */
    private CaptureHelper captureHelper;
    /**
     * Created lazily by requestCameraPermission and reused after that. It is dismissed once
     * permission is granted or the user leaves, and cleared in onDestroy.
     */
    private PermissionNoticeDialog cameraNoticeDialog;

    /**
     * When deviceId is non-empty, the deviceType argument is replaced by the type looked up from
     * the id, so id callers pass null. When deviceId is null, the caller's type is used as given.
     */
    private void routeDevice(String deviceId, String deviceType) {
        if (!TextUtils.isEmpty(deviceId)) {
            deviceType = AppController.getInstance().getDeviceController().getDeviceTypeById(deviceId);
        }

        if (AppController.getInstance().getDeviceController().isDeviceTypeSupported(deviceType)) {
            // Only "bind" and "wifi" lead anywhere; any other network type shows the update-app
            // toast.
            String purpose = AppController.getInstance().getDeviceController().getNetworkType(deviceType);
            if (purpose.equals("bind")) {
                if (!TextUtils.isEmpty(deviceId)) {
                    bindDevice(deviceId);
                } else {
                    Intent intent = new Intent(this, DeviceBindInfoActivity.class);
                    startActivity(intent);
                }
            } else if (AppUtils.objectsEqual(purpose, "wifi")) {
                // Methods are tried in list order and the first one whose type is "ap", "ble" or
                // "qr_code" wins because of the break. Null entries and other types are skipped.
                for (DeviceInfo.ConnectWifiMethod method : AppController.getInstance().getDeviceController().getConnectWifiMethods(deviceType)) {
                    if (method == null) {
                        continue;
                    }
                    if ("ap".equals(method.getType())) {
                        Intent intent = new Intent(this, DeviceConnectWifiSelectActivity.class);
                        intent.putExtra("device_type", deviceType);
                        // The family id is passed through from the intent that launched this
                        // activity.
                        intent.putExtra("INTENT_KEY_FAMILY_ID", getIntent().getStringExtra("INTENT_KEY_FAMILY_ID"));
                        startActivity(intent);
                        break;
                    } else if ("ble".equals(method.getType())) {
                        Intent intent = new Intent(this, DeviceConnectBleModeActivity.class);
                        intent.putExtra("INTENT_KEY_FAMILY_ID", getIntent().getStringExtra("INTENT_KEY_FAMILY_ID"));
                        startActivity(intent);
                        break;
                    } else if ("qr_code".equals(method.getType())) {
                        Intent intent = new Intent(this, DeviceWifiSelectActivity.class);
                        intent.putExtra("set_device_wifi_method", "qr_code");
                        // On this path deviceId may be null when the scan gave only a device type.
                        intent.putExtra("INTENT_KEY_DEVICE_ID", deviceId);
                        intent.putExtra("device_type", deviceType);
                        startActivity(intent);
                        break;
                    }
                }
            } else {
                new ToastDialog.ToastBuilder(this)
                        .setMessage(getString(R.string.please_update_you_app_version))
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Zero delay restarts scanning as soon as the toast goes away.
                                captureHelper.restartPreviewAfterDelay(0L);
                            }
                        })
                        .show();
            }
        } else {
            new ToastDialog.ToastBuilder(this)
                    .setMessage(getString(R.string.no_device_information))
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            captureHelper.restartPreviewAfterDelay(0L);
                        }
                    })
                    .show();
        }
    }

    /**
     * Shows the notice dialog alongside the system permission prompt. It is built once, shown
     * again if hidden, and the request is made on every call.
     */
    private void requestCameraPermission() {
        if (cameraNoticeDialog == null) {
            cameraNoticeDialog  = new PermissionNoticeDialog.PermissionNoticeBuilder(this).setTitle(String.format(getString(R.string.permission_notice) , getString(R.string.permission_camera)))
                    .setMessage(R.string.permission_camera_notice).show();
        } else if (!cameraNoticeDialog.isShowing()) {
            cameraNoticeDialog.show();
        }

        // The request code 10024 must match the case in onRequestPermissionsResult, or the result
        // is ignored.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10024);
    }

    /**
     * The task runs on every state change of the request. It shows loading while Getting. Once
     * finished, errorCode == 0 counts as success and any other value goes to the hint dialog.
     */
    private void bindDevice(String deviceId) {
        final OurRequest productRequest = new OurRequest();
        // The task is added before the request is issued, so it sees the first state change.
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    // 正在获取
                    showLoading();
                } else if (productRequest.isFinished()) {
                    // 获取完成
                    hideLoading();
                    if (productRequest.errorCode == 0) {
                        // Both extras are read from the request after it finishes successfully.
                        boolean cannotBind = (boolean) productRequest.extras.get("cannot_replace_bind");
                        FamilyInfo familyInfo = (FamilyInfo) productRequest.extras.get("INTENT_KEY_FAMILY_BASE_INFO");

                        // The family info screen is used only when the device cannot be rebound
                        // and family info came back. Every other success goes on to the normal
                        // bind info screen with the family id and device id.
                        if (cannotBind && familyInfo != null) {
                            // 不可换绑
                            Intent intent = new Intent(DeviceBindScanQrCodeActivity.this, DeviceBindFamilyInfoActivity.class);
                            intent.putExtra("INTENT_KEY_FAMILY_BASE_INFO", familyInfo);
                            intent.putExtra("INTENT_KEY_DEVICE_NICKNAME", (String) productRequest.extras.get("INTENT_KEY_DEVICE_NICKNAME"));
                            startActivity(intent);
                            ActivityStack.finishDeviceBindActivities();
                        } else {
                            Intent intent = new Intent(DeviceBindScanQrCodeActivity.this, DeviceBindInfoActivity.class);
                            intent.putExtra("INTENT_KEY_FAMILY_ID", getIntent().getStringExtra("INTENT_KEY_FAMILY_ID"));
                            intent.putExtra("INTENT_KEY_DEVICE_ID", deviceId);
                            startActivity(intent);
                        }
                    } else {
                        // Error codes are handed to DialogUtils with a hint title. Dismissing that
                        // dialog resumes scanning.
                        DialogUtils.showDialog(DeviceBindScanQrCodeActivity.this, productRequest.errorCode,
                                getString(R.string.hint), "", null, new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        captureHelper.restartPreviewAfterDelay(0L);
                                    }
                                });
                    }
                }
            }
        });
        // 获取家庭信息
        AppController.getInstance().getFamilyController().requestFamilyInfoByDeviceId(productRequest, deviceId);
    }

    /**
     * Both dialogs are kept so that onResume can see whether one is showing and skip a second
     * permission request.
     */
    private ConfirmDialog2 rationaleDialog;
    private ConfirmDialog2 settingsDialog;
    /**
     * Reached when permission is denied and the system gives no rationale. The positive button
     * opens this app's details page in system settings, and the negative button closes the
     * scanner.
     */
    private void showCameraSettingsDialog() {
        if (settingsDialog == null) {
            settingsDialog = new ConfirmDialog2.ConfirmDialogBuilder(this)
                    .setTitle(R.string.request_permission)
                    .setMessage(String.format(getString(R.string.guide_setting_permission), getString(R.string.camera)))
                    .setPositiveButton(R.string.go_setting, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (cameraNoticeDialog != null && cameraNoticeDialog.isShowing()) {
                                cameraNoticeDialog.dismiss();
                            }
                            // If the settings screen cannot be started, the exception is swallowed
                            // and the user stays on this screen.
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // A "package" URI with this app's package name selects its own
                                // settings page.
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            } catch (Exception e) {
                                // ignore
                            }
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (cameraNoticeDialog != null && cameraNoticeDialog.isShowing()) {
                                cameraNoticeDialog.dismiss();
                            }
                            finish();
                        }
                    }).create();

        }
        settingsDialog.show();
    }

    /**
     * Confirm asks for the camera permission again, while cancel dismisses the notice and closes
     * the scanner.
     */
    private void showPermissionRationaleDialog() {
        if (rationaleDialog == null) {
            rationaleDialog = new ConfirmDialog2.ConfirmDialogBuilder(this)
                    .setTitle(R.string.request_permission)
                    .setMessageRes(R.string.scan_qr_code_permission_hint)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            requestCameraPermission();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (cameraNoticeDialog != null && cameraNoticeDialog.isShowing()) {
                                cameraNoticeDialog.dismiss();
                            }
                            finish();
                        }
                    })
                    .create();
        }
        rationaleDialog.show();
    }

    private void initViews() {
        setToolbarTitleRes(R.string.title_scan_qrcode);
        viewfinderView = findViewById(R.id.viewfinder_view);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        ViewStyles.setBackgroundColor(findViewById(R.id.window_bg), "color_bg_1");

        viewfinderView.applySkin();
        ViewStyles.setTextStyle((TextView) findViewById(R.id.tv_scan_hint), "text_size_label_4",  "text_color_label_9");
        ViewStyles.setTextStyle((TextView) findViewById(R.id.tv_hint_qr_code_position), "text_size_label_4",  "text_color_label_9");
        ViewStyles.setBackgroundColor(findViewById(R.id.tv_hint_qr_code_position), "color_pop_view_3");
    }

    /**
     * Reads the "obj" query parameter, decodes it with CryptoUtil and accepts it only if the
     * decoded text is exactly eight digits. For example, "12345678" passes but "1234567" or
     * "1234567a" fail.
     */
    private boolean isAlphaEggUri(Uri uri) {
        String obj;
        try {
            // On an opaque URI such as "mailto:x", Android's getQueryParameter throws, and that is
            // treated as not matching.
            obj = uri.getQueryParameter("obj");
        } catch (Exception e) {
            return false;
        }
        if (!TextUtils.isEmpty(obj)) {
            byte[] decode = CryptoUtil.decode(obj);
            if (decode != null) {
                obj = new String(decode);
                if (!TextUtils.isEmpty(obj) && obj.matches("^\\d{8}$")) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isAppDownloadUrl(String url) {
        // An exact string match, so any extra query, fragment or trailing slash makes it false.
        return "https://www.vendor.example/appshare/app/appdownload.html".equals(url);
    }

    @Override
    public void onBarcodeFound(Result rawResult, Bitmap barcode, float scaleFactor) {
        // Checks run in a fixed order: raw id, colon id, number lookup, then URI forms. The first
        // match routes and returns, and everything else falls to the closing toast.
        String text = rawResult.getText();
        if (!TextUtils.isEmpty(text)) {
            // Four digits plus twelve hex digits, for example "0001a1b2c3d4e5f6", which is routed
            // as "0001A1B2C3D4E5F6".
            if (text.matches("[0-9]{4}[0-9a-fA-F]{12}")) {
                routeDevice(text.toUpperCase(), null);
                return;
            } else if (text.matches("[0-9]{4}([0-9a-fA-F]{2}:){5}[0-9a-fA-F]{2}")) {
                // For example, "0001A1:b2:C3:d4:E5:F6" becomes "0001A1B2C3D4E5F6", the same
                // 16-character form as above.
                text = text.replace(":", "").toUpperCase();
                routeDevice(text, null);
                return;
            }

            // "999" 表示无法识别的设备类型
            String deviceType = AppController.getInstance().getDeviceController().findDeviceIdByNumber(text);
            if (!AppUtils.objectsEqual(deviceType, "999")) {
                routeDevice(null, deviceType);
                return;
            } else {
                // uri stays null if parsing throws, and the null check below then sends the text
                // to the fallback toast.
                Uri uri = null;
                try {
                    uri = Uri.parse(text);
                } catch (Exception e) {
//                ignore
                }
                if (uri != null) {
                    // This check comes before the download-address check and the generic query
                    // checks, so such a code always gets its own dialog.
                    if (isAlphaEggUri(uri)) {
                        new ConfirmDialog2.ConfirmDialogBuilder(this)
                                .setTitle(R.string.hint)
                                .setMessage(getString(R.string.alpha_egg_update_hint))
                                .setPositiveButton(R.string.got_it, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        captureHelper.restartPreviewAfterDelay(0L);
                                    }
                                }).show();
                        return;
                    } else if (isAppDownloadUrl(text)) {
                        new ToastDialog.ToastBuilder(this).setMessageRes(R.string.this_is_obsalin_app_download_qr_code)
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        dialog.dismiss();
                                        captureHelper.restartPreviewAfterDelay(0L);
                                    }
                                }).show();
                        return;
                    } else if (uri.isHierarchical()) {
                        String id = uri.getQueryParameter("device_id");
                        if (id != null) {
                            // The decoded device_id must match the same 16-character pattern. If
                            // it does not, the code still goes on to try device_type.
                            byte[] decode = CryptoUtil.decode(id);
                            if (decode != null) {
                                id = new String(decode);
                                if (id.matches("[0-9]{4}[0-9a-fA-F]{12}")) {
                                    routeDevice(id.toUpperCase(), null);
                                    return;
                                }
                            }
                        }

                        deviceType = uri.getQueryParameter("device_type");
                        // device_type must be exactly four digits, so "0102" is routed while "102"
                        // or "01a2" are not.
                        if (deviceType != null && deviceType.matches("[0-9]{4}")) {
                            routeDevice(null, deviceType);
                            return;
                        }
                    }
                }
            }
        }
        // Reached for empty text and for every case that did not return above.
        new ToastDialog.ToastBuilder(this)
                .setMessage(getString(R.string.no_device_information))
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        captureHelper.restartPreviewAfterDelay(0L);
                    }
                })
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        initViews();

        // Scanning is limited to QR, EAN-13 and Code 128. The three sizes come from dimension
        // resources, and the null argument is passed through as given.
        captureHelper = new CaptureHelper(this, R.id.viewfinder_view, R.id.preview_view,
                Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.EAN_13, BarcodeFormat.CODE_128),
                null,
                getResources().getDimensionPixelSize(R.dimen.size_260),
                getResources().getDimensionPixelSize(R.dimen.size_260),
                getResources().getDimensionPixelSize(R.dimen.size_98));
        captureHelper.onCreate();
        captureHelper.setBeep(R.raw.qrcode_beep, 0.7f);

        // Runs after initViews, because refreshSkin uses viewfinderView.
        refreshSkin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureHelper.onDestroy();
        if (cameraNoticeDialog != null && cameraNoticeDialog.isShowing()) {
            cameraNoticeDialog.dismiss();
            cameraNoticeDialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The capture helper gets the key first, and when it handles the key the event goes no
        // further.
        if (captureHelper.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        captureHelper.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10024: {
                // A cancelled request can come back with empty arrays, and that case is skipped
                // entirely.
                if (permissions.length == grantResults.length && permissions.length > 0) {
                    // Only index 0 is checked because only the camera permission is requested.
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        // 这个方法只有在 let's don't ask again 复选框没有勾选的情况下才会返回true
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                            showPermissionRationaleDialog();
                        } else {
                            showCameraSettingsDialog();
                        }
                    } else {
                        // On grant, only the notice dialog is closed here.
                        if (cameraNoticeDialog != null && cameraNoticeDialog.isShowing()) {
                            cameraNoticeDialog.dismiss();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The value passed to captureHelper.onResume is false during a call, while either
        // permission dialog is showing, or while permission is still missing.
        boolean ringtoneController = true;
        if (AppController.getInstance().getCallController().getCallState() == CallController.CallType.Call) {
            DialogUtils.showMessage(this, getString(R.string.current_in_call_hint));
            ringtoneController = false;
        } else if (rationaleDialog == null || !rationaleDialog.isShowing()) {
            if (settingsDialog == null || !settingsDialog.isShowing()) {
                if (!LocationUtil.hasPermission(this, Manifest.permission.CAMERA)) {
                    requestCameraPermission();
                    ringtoneController = false;
                }
            } else {
                ringtoneController = false;
            }
        } else {
            ringtoneController = false;
        }
        captureHelper.onResume(ringtoneController);
    }
}
