/*
 * Lists seven system permissions, each row labelled with whether it is granted, and opens
 * UserSystemPermissionDetailActivity for the row that is tapped. Each row handler passes its
 * Manifest permission string under "INTENT_KEY_STRING", the key the detail screen reads to choose
 * its title, text and icon. Status labels are recomputed in onResume rather than set once in
 * onCreate, so returning from the detail screen or the system settings shows the current grants.
 */
package com.iflytek.hi_panda_parent.ui.user;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.databinding.ActivitySystemPermissionManagementBinding;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.utility.LocationUtil;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

public class UserSystemPermissionManagementActivity extends BaseActivity {

    private ActivitySystemPermissionManagementBinding binding;

    /**
     * Binds each row to its own static opener; the pairing of row and permission here must match
     * the pairing of state label and permission in refreshPermissionStatus.
     */
    private void initClickListeners() {
        this.setToolbarTitleRes(R.string.system_permission_management);
        binding.layoutTelephone.setOnClickListener(v -> openReadPhoneStateDetail(v));
        binding.layoutStorage.setOnClickListener(v -> openStorageDetail(v));
        binding.layoutCamera.setOnClickListener(v -> openCameraDetail(v));
        binding.layoutMicrophone.setOnClickListener(v -> openMicrophoneDetail(v));
        binding.layoutLocation.setOnClickListener(v -> openLocationDetail(v));
        binding.layoutContacts.setOnClickListener(v -> openContactsDetail(v));
        binding.layoutFloatWindow.setOnClickListener(v -> openFloatWindowDetail(v));
    }

    /**
     * Each opener builds its Intent from the tapped view's context, and the openers differ only in
     * the permission constant they pass.
     */
    private static void openReadPhoneStateDetail(View v) {
        Intent intent = new Intent(v.getContext(), UserSystemPermissionDetailActivity.class);
        intent.putExtra("INTENT_KEY_STRING", Manifest.permission.READ_PHONE_STATE);
        v.getContext().startActivity(intent);
    }

    private static void openStorageDetail(View v) {
        Intent intent = new Intent(v.getContext(), UserSystemPermissionDetailActivity.class);
        intent.putExtra("INTENT_KEY_STRING", Manifest.permission.WRITE_EXTERNAL_STORAGE);
        v.getContext().startActivity(intent);
    }

    private static void openCameraDetail(View v) {
        Intent intent = new Intent(v.getContext(), UserSystemPermissionDetailActivity.class);
        intent.putExtra("INTENT_KEY_STRING", Manifest.permission.CAMERA);
        v.getContext().startActivity(intent);
    }

    private static void openMicrophoneDetail(View v) {
        Intent intent = new Intent(v.getContext(), UserSystemPermissionDetailActivity.class);
        intent.putExtra("INTENT_KEY_STRING", Manifest.permission.RECORD_AUDIO);
        v.getContext().startActivity(intent);
    }

    private static void openLocationDetail(View v) {
        Intent intent = new Intent(v.getContext(), UserSystemPermissionDetailActivity.class);
        intent.putExtra("INTENT_KEY_STRING", Manifest.permission.ACCESS_FINE_LOCATION);
        v.getContext().startActivity(intent);
    }

    private static void openContactsDetail(View v) {
        Intent intent = new Intent(v.getContext(), UserSystemPermissionDetailActivity.class);
        intent.putExtra("INTENT_KEY_STRING", Manifest.permission.READ_CONTACTS);
        v.getContext().startActivity(intent);
    }

    private static void openFloatWindowDetail(View v) {
        Intent intent = new Intent(v.getContext(), UserSystemPermissionDetailActivity.class);
        intent.putExtra("INTENT_KEY_STRING", Manifest.permission.SYSTEM_ALERT_WINDOW);
        v.getContext().startActivity(intent);
    }

    /**
     * Each runtime permission is checked through LocationUtil.hasPermission; its label becomes
     * allow_visit when granted and go_setting otherwise.
     */
    private void refreshPermissionStatus() {
        if (LocationUtil.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            binding.tvTelephoneState.setText(R.string.allow_visit);

        } else {
            binding.tvTelephoneState.setText(R.string.go_setting);
        }

        if (LocationUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            binding.tvStorageState.setText(R.string.allow_visit);

        } else {
            binding.tvStorageState.setText(R.string.go_setting);
        }

        if (LocationUtil.hasPermission(this, Manifest.permission.CAMERA)) {
            binding.tvCameraState.setText(R.string.allow_visit);

        } else {
            binding.tvCameraState.setText(R.string.go_setting);
        }

        if (LocationUtil.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            binding.tvMicrophoneState.setText(R.string.allow_visit);

        } else {
            binding.tvMicrophoneState.setText(R.string.go_setting);
        }

        if (LocationUtil.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            binding.tvLocationState.setText(R.string.allow_visit);

        } else {
            binding.tvLocationState.setText(R.string.go_setting);
        }

        if (LocationUtil.hasPermission(this, Manifest.permission.READ_CONTACTS)) {
            binding.tvContactsState.setText(R.string.allow_visit);

        } else {
            binding.tvContactsState.setText(R.string.go_setting);
        }

        // Starts as true because overlay access has no runtime check before API 23 (M); from M on,
        // Settings.canDrawOverlays decides.
        boolean canDrawOverlays = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            canDrawOverlays = Settings.canDrawOverlays(this);
        }
        if (!canDrawOverlays) {
            binding.tvFloatWindowState.setText(R.string.go_setting);

        } else {
            binding.tvFloatWindowState.setText(R.string.allow_visit);
        }
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, binding.windowBg, "bg_main");
        ViewStyles.setSolidBackground(binding.tvIntroduce, "color_bg_1");
        ViewStyles.setSolidBackground(binding.layoutTelephone, "color_bg_1");
        ViewStyles.setSolidBackground(binding.layoutStorage, "color_bg_1");
        ViewStyles.setSolidBackground(binding.layoutCamera, "color_bg_1");
        ViewStyles.setSolidBackground(binding.layoutMicrophone, "color_bg_1");
        ViewStyles.setSolidBackground(binding.layoutLocation, "color_bg_1");
        ViewStyles.setSolidBackground(binding.layoutContacts, "color_bg_1");
        ViewStyles.setSolidBackground(binding.layoutFloatWindow, "color_bg_1");
        ViewStyles.setTextSizeAndColor(binding.tvIntroduce, "text_size_cell_2", "text_color_cell_1");
        ViewStyles.setTextSizeAndColor(binding.tvTelephone, "text_size_cell_3", "text_color_cell_1");
        ViewStyles.setTextSizeAndColor(binding.tvStorage, "text_size_cell_3", "text_color_cell_1");
        ViewStyles.setTextSizeAndColor(binding.tvCamera, "text_size_cell_3", "text_color_cell_1");
        ViewStyles.setTextSizeAndColor(binding.tvMicrophone, "text_size_cell_3", "text_color_cell_1");
        ViewStyles.setTextSizeAndColor(binding.tvLocation, "text_size_cell_3", "text_color_cell_1");
        ViewStyles.setTextSizeAndColor(binding.tvContacts, "text_size_cell_3", "text_color_cell_1");
        ViewStyles.setTextSizeAndColor(binding.tvFloatWindow, "text_size_cell_3", "text_color_cell_1");
        ViewStyles.setTextSizeAndColor(binding.tvTelephoneState, "text_size_cell_5", "text_color_cell_2");
        ViewStyles.setTextSizeAndColor(binding.tvStorageState, "text_size_cell_5", "text_color_cell_2");
        ViewStyles.setTextSizeAndColor(binding.tvCameraState, "text_size_cell_5", "text_color_cell_2");
        ViewStyles.setTextSizeAndColor(binding.tvMicrophoneState, "text_size_cell_5", "text_color_cell_2");
        ViewStyles.setTextSizeAndColor(binding.tvLocationState, "text_size_cell_5", "text_color_cell_2");
        ViewStyles.setTextSizeAndColor(binding.tvContactsState, "text_size_cell_5", "text_color_cell_2");
        ViewStyles.setTextSizeAndColor(binding.tvFloatWindowState, "text_size_cell_5", "text_color_cell_2");
        ViewStyles.loadImageInto(this, binding.ivTelephoneArrow, "ic_right_arrow");
        ViewStyles.loadImageInto(this, binding.ivStorageArrow, "ic_right_arrow");
        ViewStyles.loadImageInto(this, binding.ivCameraArrow, "ic_right_arrow");
        ViewStyles.loadImageInto(this, binding.ivMicrophoneArrow, "ic_right_arrow");
        ViewStyles.loadImageInto(this, binding.ivLocationArrow, "ic_right_arrow");
        ViewStyles.loadImageInto(this, binding.ivContactsArrow, "ic_right_arrow");
        ViewStyles.loadImageInto(this, binding.ivFloatWindowArrow, "ic_right_arrow");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = ActivitySystemPermissionManagementBinding.inflate(getLayoutInflater());
        this.setContentView(binding.getRoot());
        // Click listeners and skin are set once here; the state labels are left to onResume, which
        // follows onCreate and runs again each time the screen returns to the front.
        initClickListeners();
        this.refreshSkin();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads all seven grants so labels changed in the system settings are shown without
        // recreating the activity.
        refreshPermissionStatus();
    }
}
