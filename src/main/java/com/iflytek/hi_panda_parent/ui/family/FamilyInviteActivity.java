/*
 * Lets the user invite a parent into a family by phone number, typed in or picked from contacts. A
 * search fetches the parent's profile and shows it in a row; tapping that row opens
 * FamilyInviteParentInfoActivity with the family and the parent. Contacts access is gated on
 * READ_CONTACTS: a notice dialog stays up while the system asks, and after a refusal a rationale
 * dialog or a go-to-settings dialog follows. Request code 11 finishes this screen on success, and
 * request code 12 fills in the chosen phone number and searches again. The three dialogs are built
 * lazily, reused and released in onDestroy.
 */
package com.iflytek.hi_panda_parent.ui.family;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.family.FamilyDetail;
import com.iflytek.hi_panda_parent.controller.family.ParentInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.InputValidator;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.PermissionNoticeDialog;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

public class FamilyInviteActivity extends BaseActivity {

	private FamilyDetail        familyInfo;
	/**
	 * Null until a search succeeds; the result row is the only thing that passes it on.
	 */
	private ParentInfo          parentInfo;
	private EditText            searchInput;
	private TextView            familyNameView;
	private FrameLayout         parentLayout;
	private ImageView           iconView;
	private TextView            parentNameView;
	private LinearLayout        contactsLayout;

	/**
	 * Created on the first permission request and re-shown afterwards; it is closed once the
	 * permission flow ends in any way.
	 */
	private PermissionNoticeDialog  permissionDialog;
	private ConfirmDialog2          confirmDialog;
	private ConfirmDialog2          settingDialog;

	/**
	 * 初始化界面
	 */
	private void initViews() {
		// The title embeds the device controller's flexible name for the family tab.
		initToolbar(getString(R.string.group_invite, AppController.getInstance().getDeviceController()
				.getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)));
		setToolbarEndText(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchFamilyMember();
			}
		}, R.string.search);

		// The caller must supply this extra, as FamilyInfoAddDialogAdapter does; without it the
		// next setText call throws a NullPointerException.
		familyInfo = (FamilyDetail) getIntent().getSerializableExtra("INTENT_KEY_FAMILY_INFO");

		// 家庭信息
		familyNameView = findViewById(R.id.tv_family_name);
		familyNameView.setText(familyInfo.getFamilyNickname());

		// 搜索信息
		searchInput = findViewById(R.id.et_search);
		parentLayout = findViewById(R.id.fl_parent);
		iconView = findViewById(R.id.iv_icon);
		parentNameView = findViewById(R.id.tv_parent_name);
		// The row opens the parent-info screen with request code 11; a RESULT_OK from that screen
		// closes this one in onActivityResult.
		parentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FamilyInviteActivity.this, FamilyInviteParentInfoActivity.class);
				intent.putExtra("INTENT_KEY_FAMILY_INFO", familyInfo);
				intent.putExtra("INTENT_KEY_PARENT_INFO", parentInfo);
				startActivityForResult(intent, 11);
			}
		});
		contactsLayout = findViewById(R.id.ll_contacts);
		contactsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the permission already granted, the contacts screen opens directly and no
				// notice is shown.
				if(ContextCompat.checkSelfPermission(FamilyInviteActivity.this,
						Manifest.permission.READ_CONTACTS)
						== PackageManager.PERMISSION_GRANTED){
					openContacts();
					return;
				}

				requestContactsPermission();
			}
		});
	}

	/**
	 * Closes the settings prompt and the notice, then opens this app's details page in system
	 * settings; if that Intent fails, the exception is ignored and the user stays here.
	 */
	private void onGoSettingClicked(DialogInterface dialog, int which) {
		dialog.dismiss();

		if(permissionDialog != null && permissionDialog.isShowing()){
			permissionDialog.dismiss();
		}

		try {
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			Uri uri = Uri.fromParts("package", getPackageName(), null);
			intent.setData(uri);
			startActivity(intent);
		}catch (Exception e){
			// settings screen could not be opened; ignored
		}
	}

	private void onCancelSettingClicked(DialogInterface dialog, int which) {
		dialog.dismiss();

		if(permissionDialog != null && permissionDialog.isShowing()){
			permissionDialog.dismiss();
		}
	}

	/**
	 * Asking again shows the notice again before the system prompt.
	 */
	private void onConfirmRationaleClicked(DialogInterface dialog, int which) {
		dialog.dismiss();
		requestContactsPermission();
	}

	private void onCancelRationaleClicked(DialogInterface dialog, int which) {
		dialog.dismiss();
		if(permissionDialog != null && permissionDialog.isShowing()){
			permissionDialog.dismiss();
		}
	}

	/**
	 * 打开联系人
	 */
	private void openContacts() {
		// The picked number comes back under the "phone" extra with request code 12.
		Intent intent = new Intent(FamilyInviteActivity.this, FamilyContactsActivity.class);
		startActivityForResult(intent, 12);
	}

	/**
	 * 请求联系人权限
	 */
	private void requestContactsPermission() {
		// 权限申请提示
		if(permissionDialog == null)
			permissionDialog = new PermissionNoticeDialog.PermissionNoticeBuilder(this)
					.setTitle(String.format(getString(R.string.permission_notice),
							getString(R.string.read_contacts)))
					.setMessage(R.string.permission_contracts_notice)
					.setCancelable(false)
					.show();
		else if(!permissionDialog.isShowing())
			permissionDialog.show();

		// The notice is shown before the system prompt and stays up until
		// onRequestPermissionsResult or one of the follow-up dialogs closes it; code 100 must
		// match the check in onRequestPermissionsResult.
		ActivityCompat.requestPermissions(FamilyInviteActivity.this,
				new String[] {Manifest.permission.READ_CONTACTS},
				100);
	}

	/**
	 * 查找指定的家庭成员
	 */
	private void searchFamilyMember(){
		// A nonzero result from the length check is a message id shown as a hint, and no request
		// is sent.
		String phoneNum = searchInput.getText().toString();
		int res = InputValidator.checkTextMaxLength(phoneNum);
		if(res != 0){
			DialogUtils.showHintDialog(this, res);
			return;
		}

		// The task checks the request state each time it runs: while fetching it shows the loading
		// view, and once finished it hides it and handles errorCode.
		OurRequest productRequest = new OurRequest();
		productRequest.tasks.add(new CancellableTask() {
			@Override
			public void execute() {
				if (productRequest.state == OurRequest.ResRequestState.Getting) { // 正在获取中...
					showLoading();
				} else if (productRequest.isFinished()) {
					hideLoading();

					int res = productRequest.errorCode;
					if (res == 0) {
						// On errorCode 0 the profile is expected under "parent_info" in extras.
						parentInfo = (ParentInfo) productRequest.extras.get("parent_info");
						// The result row becomes visible on the first successful search and stays
						// visible for later searches.
						if(parentLayout.getVisibility() != View.VISIBLE) {
							parentLayout.setVisibility(View.VISIBLE);
						}
						parentNameView.setText(parentInfo.getNickname());
						// The avatar is circle-cropped, with a placeholder shown until it loads.
						Glide.with(FamilyInviteActivity.this)
								.asBitmap()
								.load(parentInfo.getIconUrl())
								.placeholder(R.drawable.common_ic_headimage_placeholder)
								.transform(new CircleCrop())
								.into(iconView);

						return;
					}

					// Any other errorCode is shown as a hint, and the previous result row is left
					// unchanged.
					DialogUtils.showHintDialog(FamilyInviteActivity.this, res);
				}
			}
		});

		// The controller fills productRequest, which drives the task above.
		AppController.getInstance().getUserController().fetchParentInfo(productRequest, phoneNum);
	}

	private void showPermissionSettingDialog(String permission){
		// Permissions other than the two handled below leave the name empty.
		String permissionName = "";

		// WRITE_EXTERNAL_STORAGE and READ_CONTACTS are mapped to display names here.
		switch (permission) {
			case Manifest.permission.WRITE_EXTERNAL_STORAGE:
				permissionName = getString(R.string.external_storage);
				break;
			case Manifest.permission.READ_CONTACTS:
				permissionName = getString(R.string.read_contacts);
				break;
		}

		// The dialog is built once, so its message keeps the permission name passed on the first
		// call.
		if(settingDialog == null){
			settingDialog = new ConfirmDialog2.ConfirmDialogBuilder(this)
					.setTitle(R.string.request_permission)
					.setMessage(String.format(getString(R.string.guide_setting_permission), permissionName))
					.setPositiveButton(R.string.go_setting, (dialog, which) -> onGoSettingClicked(dialog, which))
					.setNegativeButton(R.string.cancel, (dialog, which) -> onCancelSettingClicked(dialog, which))
					.create();
		}
		settingDialog.show();
	}

	private void showPermissionRationaleDialog(){
		// Confirming this dialog goes through requestContactsPermission again, which re-shows the
		// notice.
		if(confirmDialog == null){
			confirmDialog = new ConfirmDialog2.ConfirmDialogBuilder(this)
					.setTitle(R.string.request_permission)
					.setMessage(R.string.common_permission_hint)
					.setPositiveButton(R.string.confirm, (dialog, which) -> onConfirmRationaleClicked(dialog, which))
					.setNegativeButton(R.string.cancel, (dialog, which) -> onCancelRationaleClicked(dialog, which))
					.create();
		}
		confirmDialog.show();
	}


	@Override
	protected void refreshSkin() {
		// This method styles fields assigned in initViews, so it must run after initViews, as
		// onCreate does.
		super.refreshSkin();

		// 背景
		ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
		ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_0), "color_line_1");
		ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_1), "color_line_1");
		ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_2), "color_line_1");

		// 描述
		ViewStyles.setSolidBackground(findViewById(R.id.ll_intro), "color_cell_1");
		ViewStyles.setTextSizeAndColor((TextView)findViewById(R.id.tv_intro), "text_size_section_2", "text_color_section_2");
		ViewStyles.setTextSizeAndColor(familyNameView, "text_size_section_2", "text_color_section_1");

		// 内容
		ViewStyles.setSolidBackground(findViewById(R.id.ll_content), "color_cell_1");
		ViewStyles.setTextStyle(searchInput, "text_size_input_1", "text_color_input_2"
				, "text_color_input_1", "color_input_1", "radius_input_1", "color_line_4");
		ViewStyles.setSimplePressableBackground(parentLayout, "color_cell_1");
		ViewStyles.loadImageInto(this, (ImageView)findViewById(R.id.iv_icon_decoration), "ic_icon_decoration");
		ViewStyles.loadImageInto(this, (ImageView)findViewById(R.id.iv_arrow), "ic_right_arrow");
		ViewStyles.setTextSizeAndColor(parentNameView, "text_size_cell_3", "text_color_cell_1");
		ViewStyles.setBackgroundImage(this, findViewById(R.id.iv_right_arrow), "ic_right_arrow");
		ViewStyles.loadImageInto(this, (ImageView)findViewById(R.id.iv_icon_contacts), "ic_contact_friend");
		ViewStyles.setSolidBackground(findViewById(R.id.iv_divider), "color_line_1");
		ViewStyles.setSimplePressableBackground(contactsLayout, "color_cell_1");
		ViewStyles.loadImageInto(this, (ImageView)findViewById(R.id.iv_icon_decoration_contacts), "ic_icon_decoration");
		ViewStyles.setTextSizeAndColor((TextView)findViewById(R.id.tv_title), "text_size_cell_3", "text_color_cell_1");
		ViewStyles.setTextSizeAndColor((TextView)findViewById(R.id.tv_subtitle), "text_size_cell_5", "text_color_cell_2");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode){
			case 11:
				// Success on the parent-info screen also closes this screen.
				if(resultCode == Activity.RESULT_OK)
					finish();
				break;
			case 12:
				if(resultCode == Activity.RESULT_OK){
					// The cursor is moved to the end of the inserted number, and the search starts
					// without another tap.
					String phone = data.getStringExtra("phone");
					searchInput.setText(phone);
					searchInput.setSelection(searchInput.length());

					// 搜索
					searchFamilyMember();
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_invite);

		initViews();
		refreshSkin();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The notice is released only if it is still showing; the two confirm dialogs are released
		// in any case.
		if(permissionDialog != null && permissionDialog.isShowing()){
			permissionDialog.dismiss();
			permissionDialog = null;
		}

		if(confirmDialog != null){
			if(confirmDialog.isShowing()){
				confirmDialog.dismiss();
			}
			confirmDialog = null;
		}

		if(settingDialog != null){
			if(settingDialog.isShowing()){
				settingDialog.dismiss();
			}
			settingDialog = null;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// The existing rule on an empty grantResults holds only when permissions is also empty; an
		// empty grantResults with a non-empty permissions array still leads to the rationale or
		// settings dialog below.
		if (requestCode == 100) { // 联系人权限申请结果
			// grantResults can be empty when the request is interrupted. That case only closes the
			// notice.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {// 同意
				// On a grant the contacts screen opens and the notice is closed.
				openContacts();
				if(permissionDialog != null && permissionDialog.isShowing()){
					permissionDialog.dismiss();
				}
				return;
			}

			/**
			 * 1. 获取权限，用户点击“拒绝” ---->  "shouldShowRequestPermissionRationale"返回true
			 * 2. 获取权限，用户点击“拒绝且不再提示” ---->  "shouldShowRequestPermissionRationale"返回false
			 */
			if (permissions.length == 0) {
				// With no permissions reported, the notice is just closed and no follow-up dialog
				// is shown.
				if(permissionDialog != null && permissionDialog.isShowing()){
					permissionDialog.dismiss();
				}
				return;
			}
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {// 用户拒绝,但没有勾选不再提示
				showPermissionRationaleDialog();
			}else{ // 用户拒绝,且勾选不再提示
				// The refused permission's name is used to word the settings prompt.
				showPermissionSettingDialog(permissions[0]);
			}

		}
	}
}
