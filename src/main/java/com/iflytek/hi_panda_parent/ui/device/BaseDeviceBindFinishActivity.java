/*
 * Runs the steps that follow device setup and leads either to a bind request or out of the bind
 * screens. Two entry flows refresh family data first; a network error retries once after five
 * seconds and then asks the user to retry or skip. The family flow asks whether to add the device
 * to a group and creates a default family when there is none, while the replace flow looks up the
 * device's family and picks between the family info screen, fast bind or a new family. A bind that
 * succeeds may load interest tags, then sends a local broadcast and calls the subclass's
 * onBindFinished. Each request carries a CancellableTask that shows loading while the request is
 * in the Getting state and handles errorCode once it is finished.
 */
package com.iflytek.hi_panda_parent.ui.device;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.controller.family.FamilyInfo;
import com.iflytek.hi_panda_parent.framework.ActivityStack;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.app_const.ErrorMessageHelper;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.device.bind.DeviceBindFamilyInfoActivity;
import com.iflytek.hi_panda_parent.ui.device.wifi.DeviceWifiFastBindActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

import java.util.ArrayList;

public abstract class BaseDeviceBindFinishActivity extends BaseActivity{
	/**
	 * Set by subclasses before a flow starts; an empty value makes both entry flows close the bind
	 * screens at once.
	 */
	protected String deviceId;
	/**
	 * Created with the activity on the main thread, so the delayed retries run on the UI thread.
	 */
	private Handler handler = new Handler();

	/**
	 * Ends the bind screens right away when there is no device id or the family feature is off;
	 * otherwise it checks bind status and allows one automatic retry.
	 */
	protected void startFamilyBindFlow() {
		if (TextUtils.isEmpty(deviceId) || !AppController.getInstance().getConfigController().isFamilyEnabled()) {
			finishActivity();
			return;
		}
		queryDeviceBindStatus(true);
	}
	/**
	 * Pass true only from the entry flow: the delayed retry passes false, so there is at most one
	 * automatic retry and any later network failure shows the retry/skip dialog.
	 */
	public void queryDeviceBindStatus(final boolean retryIfTimeout) {
		final OurRequest productRequest = new OurRequest();
		productRequest.tasks.add(new CancellableTask() {
			@Override
			public void execute() {
				// The task can run more than once, for the Getting state and again when the
				// request finishes, so each branch checks the state before acting.
				if(productRequest.state == OurRequest.ResRequestState.Getting){
					showLoading();
				}else if(productRequest.isFinished()){
					hideLoading();
					// errorCode carries the result code here, and 0 means success.
					int code = productRequest.errorCode;
					if(code == 0){
						promptBindToGroup();
					}else if(code == ErrorMessageHelper.NETWORK_ERROR_CODE
							|| code == ErrorMessageHelper.NETWORK_TIMEOUT_CODE){
						// network failure: retry once after a delay, then ask the user
						if(retryIfTimeout){
							showLoading();
							// Loading stays visible through the 5000 ms wait, then is hidden just
							// before the second query starts.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									hideLoading();
									queryDeviceBindStatus(false);//再查询一次
								}
							}, 5000);
						}else {
							new ConfirmDialog2.ConfirmDialogBuilder(BaseDeviceBindFinishActivity.this)
									.setTitle(R.string.hint)
									.setMessage(R.string.device_wifi_finish_network_error)
									.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface, int i) {
											dialogInterface.dismiss();
											// A manual retry also passes false, so each further
											// network failure brings this dialog back instead of
											// waiting again.
											queryDeviceBindStatus(false);
										}
									}).setNegativeButton(R.string.skip, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									dialogInterface.dismiss();
									finishActivity();
								}
							}).show();
						}
					}else {
						// Any other error only shows a hint; the bind screens stay open.
						DialogUtils.showHintDialog(BaseDeviceBindFinishActivity.this, code);
					}
				}
			}
		});
		// The family controller runs the refresh and updates this request's state and errorCode,
		// which fires the task above.
		AppController.getInstance().getFamilyController().refreshAllFamilyData(productRequest);
	}

	/**
	 * Same guards as the family flow, but after a successful refresh it goes to the
	 * replace-or-bind check.
	 */
	protected void startReplaceBindFlow() {
		if (TextUtils.isEmpty(deviceId) || !AppController.getInstance().getConfigController().isFamilyEnabled()) {
			finishActivity();
			return;
		}
		queryDeviceReplaceStatus(true);
	}
	/**
	 * Same retry rules as queryDeviceBindStatus: one delayed automatic retry, then a retry/skip
	 * dialog.
	 */
	public void queryDeviceReplaceStatus(final boolean retryIfTimeout) {
		final OurRequest productRequest = new OurRequest();
		productRequest.tasks.add(new CancellableTask() {
			@Override
			public void execute() {
				if(productRequest.state == OurRequest.ResRequestState.Getting){
					showLoading();
				}else if(productRequest.isFinished()){
					hideLoading();
					int code = productRequest.errorCode;
					if(code == 0){
						checkDeviceReplaceOrBind();
					}else if(code == ErrorMessageHelper.NETWORK_ERROR_CODE
							|| code == ErrorMessageHelper.NETWORK_TIMEOUT_CODE){
						// network failure: retry once after a delay, then ask the user
						if(retryIfTimeout){
							showLoading();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									hideLoading();
									queryDeviceReplaceStatus(false);//再查询一次
								}
							}, 5000);
						}else {
							new ConfirmDialog2.ConfirmDialogBuilder(BaseDeviceBindFinishActivity.this)
									.setTitle(R.string.hint)
									.setMessage(R.string.device_wifi_finish_network_error)
									.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface, int i) {
											dialogInterface.dismiss();
											queryDeviceReplaceStatus(false);
										}
									}).setNegativeButton(R.string.skip, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface, int i) {
											dialogInterface.dismiss();
											finishActivity();
										}
									}).show();
						}
					}else {
						DialogUtils.showHintDialog(BaseDeviceBindFinishActivity.this, code);
					}
				}
			}
		});
		AppController.getInstance().getFamilyController().refreshAllFamilyData(productRequest);
	}

	/**
	 * Sends deviceInfo through the device controller; on success it either loads interest tags
	 * before finishing or finishes at once.
	 */
	protected void sendBindRequest(DeviceInfo2 deviceInfo, boolean loadInterestTags) {
		final OurRequest productRequest = new OurRequest();
		productRequest.tasks.add(new CancellableTask() {
			@Override
			public void execute() {
				if(productRequest.state == OurRequest.ResRequestState.Getting){
					showLoading();
					return;
				}

				if(productRequest.isFinished()){
					hideLoading();
					int code = productRequest.errorCode;
					if(code == 0){
						if (loadInterestTags) {
							loadInterestTagsThenFinish();
						} else {
							finishBinding();
						}
					}else if(code == ErrorMessageHelper.ALPHA_EGG_UPDATE_CODE){
						new ConfirmDialog2.ConfirmDialogBuilder(BaseDeviceBindFinishActivity.this)
								.setTitle(R.string.hint)
								.setMessage(getString(R.string.alpha_egg_update_hint))
								.setPositiveButton(R.string.got_it, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int i) {
										dialogInterface.dismiss();
									}
								}).show();
					}else {
						DialogUtils.showHintDialog(BaseDeviceBindFinishActivity.this, code);
					}
				}
			}
		});
		AppController.getInstance().getDeviceController().requestDeviceInfo(productRequest, deviceInfo);
	}

	/**
	 * Builds the bind payload from the current device id, the given family and the controller's
	 * default nickname for this device.
	 */
	private void bindDeviceToFamily(String familyId, final boolean loadInterestTags) {
		DeviceInfo2 deviceInfo = new DeviceInfo2();
		deviceInfo.setDeviceId(deviceId);
		deviceInfo.setBindFamilyId(familyId);
		deviceInfo.setBindNickname(AppController.getInstance().getFamilyController().getDefaultDeviceNickname(BaseDeviceBindFinishActivity.this, null, deviceId));
		sendBindRequest(deviceInfo, loadInterestTags);
	}

	/**
	 * A device already in the user's device list needs no group prompt, so the bind screens close;
	 * otherwise the prompt depends on whether any family exists.
	 */
	private void promptBindToGroup() {
		for (DeviceInfo2 device : AppController.getInstance().getDeviceController().getDeviceList()) {
			if (device.getDeviceId().equals(deviceId)) {
				finishActivity();
				return;
			}
		}
		// With no family, "yes" creates a default family and binds into it with interest tags
		// loaded, and "no" closes the bind screens.
		if (AppController.getInstance().getFamilyController().getFamilyList().isEmpty()) {
			//创建家庭
			new ConfirmDialog2.ConfirmDialogBuilder(BaseDeviceBindFinishActivity.this)
					.setMessage(String.format(getString(R.string.if_user_want_to_bind_device_to_group), AppController.getInstance()
							.getDeviceController()
							.getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)))
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							loadFamilyThenBind(true);
						}
					})
					.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finishActivity();
						}
					})
					.show();
			return;
		}

		// With families present, "yes" opens fast bind for this device without closing this
		// screen; "no" closes the bind screens.
		new ConfirmDialog2.ConfirmDialogBuilder(BaseDeviceBindFinishActivity.this)
				.setMessage(String.format(getString(R.string.if_user_want_to_bind_device_to_group), AppController.getInstance()
						.getDeviceController()
						.getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)))
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(BaseDeviceBindFinishActivity.this, DeviceWifiFastBindActivity.class);
						intent.putExtra("INTENT_KEY_DEVICE_ID", deviceId);
						startActivity(intent);
					}
				})
				.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finishActivity();
					}
				})
				.show();
	}

	/**
	 * Creates a family, reads its id from the "family_id" extra on success and binds the device to
	 * it, passing loadInterestTags through.
	 */
	private void loadFamilyThenBind(final boolean loadInterestTags) {
		final OurRequest productRequest = new OurRequest();
		productRequest.tasks.add(new CancellableTask() {
			@Override
			public void execute() {
				if(productRequest.state == OurRequest.ResRequestState.Getting){
					showLoading();
					return;
				}

				if(productRequest.isFinished()){
					hideLoading();
					int code = productRequest.errorCode;
					if(code == 0){
						String familyId = (String) productRequest.extras.get("family_id");
						bindDeviceToFamily(familyId, loadInterestTags);
					}else {
						DialogUtils.showHintDialog(BaseDeviceBindFinishActivity.this, code);
					}
				}
			}
		});
		String familyName = AppController.getInstance().getFamilyController().getDefaultFamilyName(BaseDeviceBindFinishActivity.this);
		String familyNickname = AppController.getInstance().getFamilyController().getDefaultFamilyName(BaseDeviceBindFinishActivity.this);
		AppController.getInstance().getFamilyController().createFamily(productRequest, familyName, familyNickname);
	}

	/**
	 * Sent through LocalBroadcastManager, so only receivers registered with it inside this app get
	 * the new-bind event.
	 */
	private void sendNewBindBroadcast() {
		Intent intent = new Intent();
		intent.setAction("BROADCAST_ACTION_NEW_BIND_DEVICE");
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppController.getInstance().getContext());
		localBroadcastManager.sendBroadcast(intent);
	}

	/**
	 * The broadcast goes out before the subclass hook runs.
	 */
	private void finishBinding() {
		sendNewBindBroadcast();
		onBindFinished();
	}

	/**
	 * With no current device or no id on it, finishing happens without a request; otherwise device
	 * info is loaded and any interest tags decide whether the interest screen opens.
	 */
	private void loadInterestTagsThenFinish() {
		DeviceInfo2 deviceInfo = AppController.getInstance().getDeviceController().findCurrentDevice();
		if (deviceInfo == null || TextUtils.isEmpty(deviceInfo.getDeviceId())) {
			finishBinding();
			return;
		}
		final OurRequest productRequest = new OurRequest();
		productRequest.tasks.add(new CancellableTask() {
			@Override
			public void execute() {
				if(productRequest.state == OurRequest.ResRequestState.Getting){
					showLoading();
					return;
				}

				if(productRequest.isFinished()){
					hideLoading();
					int code = productRequest.errorCode;
					if (code == 0) {
						ArrayList<String> tagList = (ArrayList<String>) productRequest.extras.get(
								"RESP_MAP_KEY_DEVICE_INTEREST_TAG_LIST");
						// Only a non-empty list opens the interest screen; an empty list goes
						// straight to finishing.
						if (!tagList.isEmpty()) {
							Intent intent = new Intent(BaseDeviceBindFinishActivity.this, DeviceInterestActivity.class);
							startActivity(intent);
						}
					}
					// Runs for every finished result, success or error, so a failed tag load still
					// completes the bind.
					finishBinding();
				}
			}
		});
		AppController.getInstance().getDeviceController().loadDeviceInfo2(productRequest);
	}

	/**
	 * Subclass hook called once binding has succeeded and the new-bind broadcast has been sent.
	 */
	protected abstract void onBindFinished();

	/**
	 * Asks for the family that holds deviceId. No family means create one (without tags) when the
	 * user has none, else fast bind; a known family means close if the device is already listed,
	 * else the family info screen or fast bind, chosen by cannot_replace_bind.
	 */
	private void checkDeviceReplaceOrBind() {
		final OurRequest productRequest = new OurRequest();
		productRequest.tasks.add(new CancellableTask() {
			@Override
			public void execute() {
				if(productRequest.state == OurRequest.ResRequestState.Getting){
					showLoading();
					return;
				}

				if(productRequest.isFinished()){
					hideLoading();
					int code = productRequest.errorCode;
					if(code == 0){
						// Unboxed directly, so a successful result must include this flag.
						boolean cannotReplace = (boolean) productRequest.extras.get("cannot_replace_bind");
						FamilyInfo familyInfo = (FamilyInfo) productRequest.extras.get("INTENT_KEY_FAMILY_BASE_INFO");
						if (familyInfo == null) {
							if (AppController.getInstance().getFamilyController().getFamilyList().isEmpty()) {
								loadFamilyThenBind(false);
							} else {
								Intent intent = new Intent(BaseDeviceBindFinishActivity.this, DeviceWifiFastBindActivity.class);
								// Passes on the family id this activity was started with, which
								// may be absent.
								intent.putExtra("INTENT_KEY_FAMILY_ID",
										getIntent().getStringExtra("INTENT_KEY_FAMILY_ID"));
								intent.putExtra("INTENT_KEY_DEVICE_ID", deviceId);
								startActivity(intent);
							}
						} else {
							for (DeviceInfo2 device : AppController.getInstance().getDeviceController().getDeviceList()) {
								if (device.getDeviceId().equals(deviceId)) {
									finishActivity();
									return;
								}
							}
							// A device that cannot be re-bound goes to its family's info screen with
							// the family info and nickname, and the flow closes. Otherwise fast bind.
							if (cannotReplace) {
								Intent intent = new Intent(BaseDeviceBindFinishActivity.this, DeviceBindFamilyInfoActivity.class);
								intent.putExtra("INTENT_KEY_FAMILY_BASE_INFO", familyInfo);
								intent.putExtra("INTENT_KEY_DEVICE_NICKNAME", (String) productRequest.extras.get("INTENT_KEY_DEVICE_NICKNAME"));
								startActivity(intent);
								finishActivity();
							} else {
								Intent intent = new Intent(BaseDeviceBindFinishActivity.this, DeviceWifiFastBindActivity.class);
								intent.putExtra("INTENT_KEY_FAMILY_ID",
										getIntent().getStringExtra("INTENT_KEY_FAMILY_ID"));
								intent.putExtra("INTENT_KEY_DEVICE_ID", deviceId);
								startActivity(intent);
							}
						}
					}else if(code == ErrorMessageHelper.ALPHA_EGG_UPDATE_CODE){
						new ConfirmDialog2.ConfirmDialogBuilder(BaseDeviceBindFinishActivity.this)
								.setTitle(R.string.hint)
								.setMessage(getString(R.string.alpha_egg_update_hint))
								.setPositiveButton(R.string.got_it, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int i) {
										dialogInterface.dismiss();
									}
								}).show();
					}else {
						DialogUtils.showHintDialog(BaseDeviceBindFinishActivity.this, code);
					}
				}
			}
		});
		AppController.getInstance().getFamilyController().requestFamilyInfoByDeviceId(productRequest, deviceId);
	}

	/**
	 * Like sendBindRequest, but success always loads interest tags, and a missing device id shows
	 * a device-registering message instead of the general hint.
	 */
	protected void sendDeviceBind(DeviceInfo2 deviceInfo) {
		// 绑定设备
		final OurRequest productRequest = new OurRequest();
		productRequest.tasks.add(new CancellableTask() {
			@Override
			public void execute() {
				if(productRequest.state == OurRequest.ResRequestState.Getting){
					showLoading();
					return;
				}

				if(productRequest.isFinished()){
					hideLoading();
					int code = productRequest.errorCode;
					if(code == 0){
						loadInterestTagsThenFinish();
					}else if(code == ErrorMessageHelper.ALPHA_EGG_UPDATE_CODE){
						new ConfirmDialog2.ConfirmDialogBuilder(BaseDeviceBindFinishActivity.this)
								.setTitle(R.string.hint)
								.setMessage(getString(R.string.alpha_egg_update_hint))
								.setPositiveButton(R.string.got_it, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int i) {
										dialogInterface.dismiss();
									}
								}).show();
					}else if(code == ErrorMessageHelper.DEVICE_ID_NOT_EXIST_CODE){
						DialogUtils.showDialogWithResources(BaseDeviceBindFinishActivity.this, code,
								R.string.hint, R.string.device_registering);
					} else {
						DialogUtils.showHintDialog(BaseDeviceBindFinishActivity.this, code);
					}
				}
			}
		});
		AppController.getInstance().getDeviceController().requestDeviceInfo(productRequest, deviceInfo);
	}

	/**
	 * Closes every activity in the device-bind stack, not only this one.
	 */
	protected void finishActivity(){
		ActivityStack.finishDeviceBindActivities();
	}
}
