/*
 * Shows one system permission's explanation and its current grant state, chosen by the permission
 * string passed in the "INTENT_KEY_STRING" extra. onCreate reads the extra, bindPermissionInfo
 * sets the toolbar title, message and row click, and refreshSkin picks the matching icon. Both
 * switches depend on permissionName being read first. The state label is recomputed in onResume,
 * so it reflects changes made in the system settings page that tapping the row opens.
 */
package com.iflytek.hi_panda_parent.ui.user;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.databinding.ActivityUserSystemPermissionDetailBinding;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.utility.LocationUtil;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

public class UserSystemPermissionDetailActivity extends BaseActivity {

    private ActivityUserSystemPermissionDetailBinding binding;
    /**
     * One of the seven Manifest permission strings handled in the switches; any other value
     * reaches the default cases, giving an empty title, an empty introduction and no icon.
     */
    private String permissionName;

    private void readPermissionExtra() {
        this.permissionName = getIntent().getStringExtra("INTENT_KEY_STRING");
    }

    private void bindPermissionInfo() {
        String permissionIntroduce = "";
        switch (permissionName) {
            case Manifest.permission.CAMERA:
                this.setToolbarTitleRes(R.string.camera);
                permissionIntroduce = getString(R.string.system_permission_camera_introduce);
                break;

            case Manifest.permission.READ_CONTACTS:
                this.setToolbarTitleRes(R.string.read_contacts);
                permissionIntroduce = getString(R.string.system_permission_contact_introduce);
                break;

            case Manifest.permission.READ_PHONE_STATE:
                this.setToolbarTitleRes(R.string.telephone);
                permissionIntroduce = getString(R.string.system_permission_phone_introduce);
                break;

            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                this.setToolbarTitleRes(R.string.storage);
                permissionIntroduce = getString(R.string.system_permission_storage_introduce);
                break;

            case Manifest.permission.RECORD_AUDIO:
                this.setToolbarTitleRes(R.string.mic);
                permissionIntroduce = getString(R.string.system_permission_record_introduce);
                break;

            case Manifest.permission.ACCESS_FINE_LOCATION:
                this.setToolbarTitleRes(R.string.location);
                permissionIntroduce = getString(R.string.system_permission_location_introduce);
                break;

            case Manifest.permission.SYSTEM_ALERT_WINDOW:
                this.setToolbarTitleRes(R.string.float_window);
                permissionIntroduce = getString(R.string.system_permission_float_window_introduce);
                break;

            default:
                this.initToolbar("");
                break;
        }

        // The chosen introduction is inserted into a format string, and the last 20 characters are
        // coloured with the skin colour text_color_cell_1. For a 60-character message, that span
        // covers positions 40 to 60.
        SpannableString sp = new SpannableString(getString(R.string.system_permission_introduce, permissionIntroduce));
        sp.setSpan(new ForegroundColorSpan(AppController.getInstance().getSkinManager().getColor("text_color_cell_1")), sp.length() - 20, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.tvMessage.setText(sp);
        // Copies the toolbar title set by the switch above, so this line must come after it.
        binding.tvPermissionName.setText(titleView.getText());
        binding.layoutPermission.setOnClickListener(v -> openAppSettings(v));
    }

    /**
     * Opens the system details page for this app's own package; any exception from starting it is
     * caught and dropped, so the tap simply has no effect.
     */
    private static void openAppSettings(View v) {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", v.getContext().getPackageName(), null);
            intent.setData(uri);
            v.getContext().startActivity(intent);

        } catch (Exception e) {
        }
    }

    /**
     * Overlay access is not checked like the other permissions. Settings.canDrawOverlays exists
     * only from API 23 (M), and below that the permission counts as allowed. Every other
     * permission goes through LocationUtil.hasPermission.
     */
    private void refreshPermissionState() {
        boolean allow;
        if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permissionName)) {
            allow = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);

        } else {
            allow = LocationUtil.hasPermission(this, permissionName);
        }

        // Granted shows allow_visit; otherwise go_setting prompts the user to open settings.
        int text = allow ? R.string.allow_visit : R.string.go_setting;
        binding.tvPermissionState.setText(text);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, binding.rootLayout, "bg_main");
        ViewStyles.setSolidBackground(binding.layoutTop, "color_bg_1");
        ViewStyles.setSolidBackground(binding.layoutPermission, "color_bg_1");
        ViewStyles.setTextSizeAndColor(binding.tvMessage, "text_size_cell_2", "text_color_cell_3");
        ViewStyles.setTextSizeAndColor(binding.tvPermissionName, "text_size_cell_3", "text_color_cell_1");
        ViewStyles.setTextSizeAndColor(binding.tvPermissionState, "text_size_cell_5", "text_color_cell_2");
        ViewStyles.loadImageInto(this, binding.ivPermissionArrow, "ic_right_arrow");

        // Picks the icon with the same permission cases as bindPermissionInfo; an unknown
        // permission leaves ivSymbol without a skin image.
        switch (permissionName) {
            case Manifest.permission.CAMERA:
                ViewStyles.loadImageInto(this, binding.ivSymbol, "ic_system_permissions_camera");
                break;

            case Manifest.permission.READ_CONTACTS:
                ViewStyles.loadImageInto(this, binding.ivSymbol, "ic_system_permissions_address_list");
                break;

            case Manifest.permission.READ_PHONE_STATE:
                ViewStyles.loadImageInto(this, binding.ivSymbol, "ic_system_permissions_telephone");
                break;

            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                ViewStyles.loadImageInto(this, binding.ivSymbol, "ic_system_permissions_storage");
                break;

            case Manifest.permission.RECORD_AUDIO:
                ViewStyles.loadImageInto(this, binding.ivSymbol, "ic_system_permissions_microphone");
                break;

            case Manifest.permission.ACCESS_FINE_LOCATION:
                ViewStyles.loadImageInto(this, binding.ivSymbol, "ic_system_permissions_location");
                break;

            case Manifest.permission.SYSTEM_ALERT_WINDOW:
                ViewStyles.loadImageInto(this, binding.ivSymbol, "ic_system_permissions_floating_window");
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = ActivityUserSystemPermissionDetailBinding.inflate(getLayoutInflater());
        this.setContentView(binding.getRoot());
        readPermissionExtra();
        bindPermissionInfo();
        this.refreshSkin();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including coming back from the app settings page.
        refreshPermissionState();
    }
}
