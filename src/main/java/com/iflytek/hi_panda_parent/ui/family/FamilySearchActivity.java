/*
 * Lets the user search for families by a typed keyword or by a phone number picked from contacts.
 * The toolbar's search action trims the input and calls search, which checks the length and sends
 * a request through the family controller; on success the returned list goes into the result
 * adapter. The contacts entry checks READ_CONTACTS: if granted it opens the contacts picker for a
 * result, otherwise it shows a notice and asks for the permission. The permission result then
 * opens contacts, shows a rationale dialog that asks again, or shows a dialog leading to app
 * settings. A returned phone number fills the input and runs the search.
 */
package com.iflytek.hi_panda_parent.ui.family;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.InputValidator;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.PermissionNoticeDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

import java.util.ArrayList;

/**
 * 搜索家庭的页面
 */
public class FamilySearchActivity extends BaseActivity {

    private RecyclerView resultList;
    private EditText keywordInput;
    private LinearLayout contactsButton;
    private RecyclerViewListDecoration decoration;
    /**
     * Built on first use and reused; onDestroy dismisses it and drops the reference.
     */
    private ConfirmDialog2 settingsDialog;
    private ConfirmDialog2 contactsPermissionDialog;
    /**
     * Notice shown while the system permission prompt is up; the grant, empty-result and cancel
     * paths all close it.
     */
    private PermissionNoticeDialog readContactsDialog;

    private void initViews() {
        initToolbar(
                getString(R.string.family_search, AppController.getInstance().getDeviceController()
                        .getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)));
        // The lambda reads keywordInput only when tapped, after it has been assigned below.
        setToolbarEndText(v -> search(keywordInput.getText().toString().trim()), R.string.search);
        keywordInput = (EditText) findViewById(R.id.et_search);

        resultList = (RecyclerView) findViewById(R.id.rv_result);
        resultList.setHasFixedSize(true);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        decoration = new RecyclerViewListDecoration(this, LinearLayoutManager.VERTICAL, false, true);
        resultList.addItemDecoration(decoration);
        // The adapter is reached later only through resultList.getAdapter(), which search and
        // refreshSkin rely on.
        FamilySearchAdapter familySearchAdapter = new FamilySearchAdapter();
        resultList.setAdapter(familySearchAdapter);
        contactsButton = (LinearLayout) findViewById(R.id.ll_contacts);
        // If the permission is granted, contacts open at once; otherwise the permission flow
        // starts.
        contactsButton.setOnClickListener(v -> {
            if (ContextCompat.checkSelfPermission(FamilySearchActivity.this, Manifest.permission.READ_CONTACTS)
                    == PackageManager.PERMISSION_GRANTED) {
                openContacts();
            } else {
                requestContactsPermission();
            }
        });
    }

    /**
     * Closes the dialog and the notice, then opens this app's details page in system settings; any
     * exception from starting it is caught and ignored, leaving the user on this page.
     */
    private void onGoSettingClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (readContactsDialog != null && readContactsDialog.isShowing()) {
            readContactsDialog.dismiss();
        }
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Declining closes the dialog and the notice without asking again.
     */
    private void onCancelSettingClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (readContactsDialog != null && readContactsDialog.isShowing()) {
            readContactsDialog.dismiss();
        }
    }

    /**
     * Confirming the rationale asks for the permission again, which also shows the notice again.
     */
    private void onConfirmPermissionClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        requestContactsPermission();
    }


    /**
     * Declining the rationale closes it and the notice; no further request is made.
     */
    private void onCancelPermissionClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (readContactsDialog != null && readContactsDialog.isShowing()) {
            readContactsDialog.dismiss();
        }
    }

    /**
     * Request code 12 is matched in onActivityResult to receive the chosen phone number.
     */
    private void openContacts() {
        Intent intent = new Intent(this, FamilyContactsActivity.class);
        startActivityForResult(intent, 12);
    }

    /**
     * The notice is created once and shown again later if hidden; request code 100 is matched in
     * onRequestPermissionsResult.
     */
    private void requestContactsPermission() {
        if (readContactsDialog == null) {
            String readContacts = getString(R.string.read_contacts);
            PermissionNoticeDialog.PermissionNoticeBuilder builder = new PermissionNoticeDialog.PermissionNoticeBuilder(this);
            readContactsDialog = builder.setTitle(String.format(getString(R.string.permission_notice), readContacts))
                    .setMessage(R.string.permission_contracts_notice)
                    .setCancelable(false).show();
        } else if (!readContactsDialog.isShowing()) {
            readContactsDialog.show();
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 100);
    }

    private void search(String keyword) {
        // A non-zero result is an error code shown in the hint dialog, and no request is sent.
        int result = InputValidator.checkTextMaxLength(keyword);
        if (result != 0) {
            DialogUtils.showHintDialog(this, result);
        } else {
            OurRequest request = new OurRequest();
            // Same task pattern as the other pages: loading shows while Getting and hides when
            // finished, then the list fills on errorCode 0 or the code is shown in a dialog.
            request.tasks.add(new CancellableTask() {
                @Override
                public void execute() {
                    if (request.state == OurRequest.ResRequestState.Getting) {
                        showLoading();
                    } else if (request.isFinished()) {
                        hideLoading();
                        if (request.errorCode == 0) {
                            ArrayList families
                                    = (ArrayList) request.extras
                                    .get("family_base_info_list");
                            // The cast holds because initViews sets a FamilySearchAdapter on this
                            // list.
                            FamilySearchAdapter adapter =
                                    (FamilySearchAdapter) resultList.getAdapter();
                            adapter.setFamilies(families);
                            adapter.notifyDataSetChanged();
                        } else {
                            DialogUtils.showHintDialog(FamilySearchActivity.this, request.errorCode);
                        }
                    }
                }
            });
            AppController.getInstance().getFamilyController().searchFamily(request, keyword);
        }
    }

    /**
     * WRITE_EXTERNAL_STORAGE and READ_CONTACTS map to readable names; for any other permission the
     * name stays empty. The dialog is built once, so later calls reuse the message from the first call.
     */
    private void showSettingsDialog(String permission) {
        String permissionName = "";
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                permissionName = getString(R.string.external_storage);
                break;
            case Manifest.permission.READ_CONTACTS:
                permissionName = getString(R.string.read_contacts);
                break;

            default:
                break;
        }
        if (settingsDialog == null) {
            ConfirmDialog2.ConfirmDialogBuilder builder = new ConfirmDialog2.ConfirmDialogBuilder(this);
            settingsDialog = builder.setTitle(R.string.request_permission)
                    .setMessage(String.format(getString(R.string.guide_setting_permission), permissionName))
                    .setPositiveButton(R.string.go_setting, (dialog1, which) -> onGoSettingClick(dialog1, which))
                    .setNegativeButton(R.string.cancel, (dialog12, which) -> onCancelSettingClick(dialog12, which)).create();
        }
        settingsDialog.show();
    }


    /**
     * Built once; confirm asks for the permission again, cancel closes the notice.
     */
    private void showRationaleDialog() {
        if (contactsPermissionDialog == null) {
            ConfirmDialog2.ConfirmDialogBuilder dialogBuilder =
                    new ConfirmDialog2.ConfirmDialogBuilder(this);
            contactsPermissionDialog = dialogBuilder.setTitle(R.string.request_permission)
                    .setMessage(R.string.common_permission_hint).setPositiveButton(R.string.confirm,
                            (dialog1, which) -> onConfirmPermissionClick(dialog1, which))
                    .setNegativeButton(R.string.cancel,
                            (dialog12, which) -> onCancelPermissionClick(dialog12, which)).create();
        }
        contactsPermissionDialog.show();
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.setSolidBackground(findViewById(R.id.ll_content), "color_cell_1");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_0), "color_line_1");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_1), "color_line_1");


        ViewStyles.setTextStyle(keywordInput, "text_size_input_1"
                , "text_color_input_2", "text_color_input_1"
                , "color_input_1", "radius_input_1", "color_line_4");

        ViewStyles.setBackgroundImage(this, findViewById(R.id.iv_right_arrow), "ic_right_arrow");
        ViewStyles.loadImageInto(this, (ImageView) findViewById(R.id.iv_icon), "ic_contact_friend");
        ViewStyles.setSimplePressableBackground(contactsButton, "color_cell_1");
        ViewStyles.loadImageInto(this, (ImageView) findViewById(R.id.iv_icon_decoration), "ic_icon_decoration");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_title), "text_size_cell_3", "text_color_cell_1");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_subtitle), "text_size_cell_5", "text_color_cell_2");

        //sub view
        RecyclerView.Adapter adapter = resultList.getAdapter();
        adapter.notifyDataSetChanged();
        decoration.refreshDivider();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the contacts picker's result is handled: the phone extra goes into the input with
        // the cursor at its end, then runs the same search as the toolbar action, though without
        // trimming.
        if (requestCode == 12 && resultCode == RESULT_OK) {
            String phone = data.getStringExtra("phone");
            keywordInput.setText(phone);
            keywordInput.setSelection(keywordInput.length());
            search(phone);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_search);

        // initViews must run first because refreshSkin styles keywordInput and contactsButton and
        // reads resultList's adapter.
        initViews();
        refreshSkin();
    }

    @Override
    protected void onDestroy() {
        // Dismisses any open dialog so none is left showing as the activity goes away; the
        // settings and rationale dialogs are dropped and will be rebuilt on next use.
        super.onDestroy();
        if (readContactsDialog != null && readContactsDialog.isShowing()) {
            readContactsDialog.dismiss();
            readContactsDialog = null;
        }
        if (contactsPermissionDialog != null) {
            if (contactsPermissionDialog.isShowing()) {
                contactsPermissionDialog.dismiss();
            }
            contactsPermissionDialog = null;
        }
        if (settingsDialog != null) {
            if (settingsDialog.isShowing()) {
                settingsDialog.dismiss();
            }
            settingsDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                // An empty result means the request was interrupted and only closes the notice. On
                // grant, contacts open and the notice closes.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openContacts();
                    if (readContactsDialog != null && readContactsDialog.isShowing()) {
                        readContactsDialog.dismiss();
                    }
                } else if (grantResults.length == 0 || permissions.length == 0) {
                    if (readContactsDialog != null && readContactsDialog.isShowing()) {
                        readContactsDialog.dismiss();
                    }
                } else {
                    // If the system would still show a rationale, the rationale dialog explains
                    // and offers to ask again; otherwise the permission can only be granted in
                    // settings, so the settings dialog is shown for the denied permission.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        showRationaleDialog();
                    } else {
                        showSettingsDialog(permissions[0]);
                    }
                }
                break;
            default:
        }
    }

}
