/*
 * Backs the device home screen's function grid, where each DeviceFeature name in the list picks a
 * row kind, a title, an icon and a tap action. getItemViewType maps names to three view types,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder fills it from
 * DeviceController and other AppController state. Plain rows open an activity or a dialog. Switch
 * rows flip their icon at once and send an OurRequest through one of the request methods, whose
 * task drives the loading view and the result dialogs. The power-off row runs a live countdown
 * tied to whether its view is attached, and failed requests rebind every row from controller
 * state.
 */
package com.iflytek.hi_panda_parent.ui.home;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.call.CallController;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.device.DeviceFeature;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.controller.device.ScheduleInfo;
import com.iflytek.hi_panda_parent.controller.device.SwitchItem;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.call.VideoRecordActivity;
import com.iflytek.hi_panda_parent.ui.coding.CodingPlaygroundActivity;
import com.iflytek.hi_panda_parent.ui.device.DeviceBluetoothLeControlActivity;
import com.iflytek.hi_panda_parent.ui.device.DeviceInterestActivity;
import com.iflytek.hi_panda_parent.ui.device.DeviceTrafficControlActivity;
import com.iflytek.hi_panda_parent.ui.device.chat.DeviceChatActivity;
import com.iflytek.hi_panda_parent.ui.device.cloudy_collection.DeviceCloudyCollectionActivity;
import com.iflytek.hi_panda_parent.ui.device.connect.DeviceConnectActivity;
import com.iflytek.hi_panda_parent.ui.device.contacts.DeviceContactsActivity;
import com.iflytek.hi_panda_parent.ui.device.contacts.DevicePhoneNumberActivity;
import com.iflytek.hi_panda_parent.ui.device.electronics_control.DeviceElectronicsListActivity;
import com.iflytek.hi_panda_parent.ui.device.favorite.DeviceFavoriteActivity;
import com.iflytek.hi_panda_parent.ui.device.recite.DeviceReciteReportActivity;
import com.iflytek.hi_panda_parent.ui.device.schedule.DeviceScheduleActivity;
import com.iflytek.hi_panda_parent.ui.device.schedule.DeviceWishScheduleActivity;
import com.iflytek.hi_panda_parent.ui.device.setting.DeviceSettingPasswordActivity;
import com.iflytek.hi_panda_parent.ui.device.short_agent.DeviceBalanceQueryActivity;
import com.iflytek.hi_panda_parent.ui.device.short_agent.DeviceSmsListActivity;
import com.iflytek.hi_panda_parent.ui.device.state.DeviceStateActivity;
import com.iflytek.hi_panda_parent.ui.device.warning.WarningHistoryActivity;
import com.iflytek.hi_panda_parent.ui.device.warning.WarningTimeActivity;
import com.iflytek.hi_panda_parent.ui.device.wifi.DeviceRemoteWifiSelectActivity;
import com.iflytek.hi_panda_parent.ui.device.wifi_manager.DeviceWifiManagerActivity;
import com.iflytek.hi_panda_parent.ui.group.GroupChatActivity;
import com.iflytek.hi_panda_parent.ui.photo.PhotoActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.SwitchViewHolder;
import com.iflytek.hi_panda_parent.ui.task.TaskTableActivity;
import com.iflytek.hi_panda_parent.ui.user.UserMusicCollectionActivity;
import com.iflytek.hi_panda_parent.utility.AppUtils;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.NetworkUtil;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Every row inflates the same item_device_function layout; the rows differ only in the holder
 * class and in what onBindViewHolder writes into it.
 */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.FunctionViewHolder> {

	/**
	 * The caller's list is stored as given, not copied, so later changes to it appear after a
	 * notify call. A null list reads as zero rows in getItemCount, so RecyclerView never asks
	 * getItemViewType or onBindViewHolder for a position in it.
	 */
	private ArrayList<DeviceFeature> items;

	/**
	 * View type ids returned by getItemViewType and read back in onCreateViewHolder; only their
	 * being distinct matters.
	 */
	private static final int TYPE_NORMAL = 1;
	private static final int TYPE_POWEROFF = 2;
	private static final int TYPE_SWITCH = 3;
	/**
	 * Held weakly so the adapter does not keep the fragment reachable. get() can return null once
	 * the fragment is gone, and each use checks for that before showing a dialog.
	 */
	private WeakReference<DeviceFragment> fragmentRef;

	/**
	 * The fragment is needed only by the tts_speed, volume and lamp_adjust rows, which show
	 * dialogs tied to it.
	 */
	DeviceAdapter(ArrayList<DeviceFeature> deviceFeatures, DeviceFragment fragment) {
		this.items = deviceFeatures;
		this.fragmentRef = new WeakReference<>(fragment);
	}


	/**
	 * This flow is shared by all the request methods. The task runs on each state change of the
	 * request: Getting shows the loading view. Once the request is finished, loading is hidden.
	 * Zero errorCode takes the result branch, with a device Wi-Fi hint or an on/off message. Any
	 * other value shows the hint dialog and rebinds the list, so the optimistic icon flip is
	 * reverted. A null or dead activity skips all UI, but the request is still sent.
	 */
	private void requestTouchSwitch(final BaseActivity baseActivity, final boolean isSelected){
		// The task is added before setTouchSwitch is called at the end of the method, so it is
		// already registered when the controller starts changing the request's state.
		final OurRequest productRequest=new OurRequest();
		productRequest.tasks.add(new CancellableTask() {
			@Override
			public void execute() {
				if (baseActivity != null && !baseActivity.isActivityDead()) {
					if(productRequest.state== OurRequest.ResRequestState.Getting){
						baseActivity.showLoading();
					}else if(productRequest.isFinished()){
						baseActivity.hideLoading();
						if(productRequest.errorCode==0){
							// Device Wi-Fi is checked only after a successful request, so the
							// on/off message and the hint are mutually exclusive for one tap.
							if(AppController.getInstance().getDeviceController().isDeviceWifiConnected()){
								if(isSelected){
									DialogUtils.showDialogWithMessage(baseActivity,productRequest.errorCode,baseActivity.getString(R.string.touch_switch_on));
								}else{
									DialogUtils.showDialogWithMessage(baseActivity,productRequest.errorCode,baseActivity.getString(R.string.touch_switch_off));
								}
							}else{
								DialogUtils.showDialogWithMessage(baseActivity,productRequest.errorCode,baseActivity.getString(R.string.device_wifi_unconnected_hint));
							}
						}else{
							DialogUtils.showHintDialog(baseActivity,productRequest.errorCode);
							notifyDataSetChanged();
						}
					}
				}
			}
		});
		// isSelected is the value the row's icon was already flipped to in its click handler, so
		// the request carries the state the user now sees.
		AppController.getInstance().getDeviceController().setTouchSwitch(productRequest,isSelected);
	}

	/**
	 * Same flow as requestTouchSwitch. On a zero-errorCode result, only the device Wi-Fi hint can
	 * appear, and a successful change shows no message.
	 */
	private void requestWakeSensitivity(final BaseActivity baseActivity, final boolean isSelected) {
		final OurRequest productRequest=new OurRequest();
		productRequest.tasks.add(new CancellableTask() {
			@Override
			public void execute() {
				if (baseActivity != null && !baseActivity.isActivityDead()) {
					if(productRequest.state== OurRequest.ResRequestState.Getting){
						baseActivity.showLoading();
					}else if(productRequest.isFinished()){
						baseActivity.hideLoading();
						if(productRequest.errorCode==0){
							if(!AppController.getInstance().getDeviceController().isDeviceWifiConnected()){
								DialogUtils.showDialogWithMessage(baseActivity,productRequest.errorCode,baseActivity.getString(R.string.device_wifi_unconnected_hint));
							}
						}else{
							DialogUtils.showHintDialog(baseActivity,productRequest.errorCode);
							notifyDataSetChanged();
						}
					}
				}
			}
		});
		// Sends through setSwitchOn. After a failure the rebind redraws the wake_sensitivity row
		// from isAutoMode(), not from the value sent here.
		AppController.getInstance().getDeviceController().setSwitchOn(productRequest,isSelected);
	}

	@Override public int getItemCount() {
		// Null-safe count; the other list accesses rely on this returning 0 for a null list.
		if (items == null) {
			return 0;
		} else {
			return items.size();
		}
	}


	/**
	 * Only the feature name selects the type. Each name listed under TYPE_SWITCH needs its own
	 * case in the switch branch of onBindViewHolder, and every other name, known or not, becomes
	 * TYPE_NORMAL. A switch on a String throws NullPointerException when getName() returns null,
	 * so each feature must carry a name.
	 */
	@Override public int getItemViewType(int position) {
		DeviceFeature deviceFeature = items.get(position);
		switch (deviceFeature.getName()) {
			case "poweroff":
				return TYPE_POWEROFF;
			case "arithmetic":
			case "touch_switch":
			case "continue_play":
			case "lamp_indicator":
			case "arithmetic_server":
			case "free_hint":
			case "auto_play_chat_msg":
			case "lamp_indicator_list":
			case"slience_shutdown":
			case"child_lock":
			case"wake_sensitivity":
				return TYPE_SWITCH;
			default:
				return TYPE_NORMAL;
		}
	}

	// The short agent red dot depends on which unread flag applies to the current device
	private boolean isShortAgentOn() {
		boolean isShortAgentOn;
		// useNewShortAgent chooses which of the two unread flags applies; only one of them is read
		// per call.
		if (AppController.getInstance().getDeviceController().useNewShortAgent()) {
			isShortAgentOn = AppController.getInstance().getDeviceController().hasNewShortAgentUnread();
		} else {
			isShortAgentOn = AppController.getInstance().getDeviceController().hasShortAgentUnread();
		}
		return isShortAgentOn;
	}

	/**
	 * Confirmation step before a video call. Continue starts the call with the same context and
	 * then dismisses; Stop only dismisses. Reached from the video_call_justalk row when
	 * NetworkUtil.isNetworkAvailable returns true.
	 */
	private void showMobileNetworkDialog(final Context context) {
		new ConfirmDialog2.ConfirmDialogBuilder(context).setTitle(R.string.hint)
				.setMessage(R.string.dialog_network_mobile_content)
				.setPositiveButton(R.string.action_continue,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startVideoCall(context);
								dialog.dismiss();
							}
						}
				).setNegativeButton(R.string.action_stop,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}
		).show();
	}


	@NonNull @Override public FunctionViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
																	 int viewType) {

		// Java matches case labels before default, so TYPE_NORMAL still gets a plain
		// FunctionViewHolder even though its case comes after default. TYPE_SWITCH and any unknown
		// type get SwitchViewHolder2. Each inflate passes false for attaching, since RecyclerView
		// adds the view to the parent itself.
		switch (viewType) {
			case TYPE_POWEROFF:
				return new PowerOffViewHolder(LayoutInflater.from(parent.getContext())
						.inflate(R.layout.item_device_function, parent,
								false));
			case TYPE_SWITCH:
			default:
				return new SwitchViewHolder2(LayoutInflater.from(parent.getContext())
						.inflate(R.layout.item_device_function, parent,
								false));
			case TYPE_NORMAL:
				return new FunctionViewHolder(LayoutInflater.from(parent.getContext())
						.inflate(R.layout.item_device_function, parent,
								false));
		}
	}

	/**
	 * Holders are reused across positions, so each branch must set everything its row uses: title,
	 * icon, click listener, selected state and notification dot.
	 */
	@Override public void onBindViewHolder(@NonNull final FunctionViewHolder holder, final int position) {

		// Cleared for every row first, because a recycled holder may still show the dot of another
		// feature; only the collection, recite_report, group and short_agent rows can turn it back
		// on.
		holder.notificationView.setVisibility(View.GONE);

		// PowerOffViewHolder extends SwitchViewHolder2, so it must be tested first. With the two
		// tests swapped, the power-off row would fall into the switch branch, match none of its
		// cases and never get a timer.
		if (holder instanceof PowerOffViewHolder) {
			final PowerOffViewHolder powerOffViewHolder = (PowerOffViewHolder) holder;
			DeviceFeature deviceFeature = items.get(position);
			switch (deviceFeature.getName()) {
				case "poweroff":
					// Any rebind, including the one made from onViewAttachedToWindow, stops the
					// earlier timer first; otherwise two timers would write to the same titleView.
					if (powerOffViewHolder.countDownTimer != null) {
						powerOffViewHolder.countDownTimer.cancel();
						powerOffViewHolder.countDownTimer = null;
					}
					// Icon names are set before any setSelected call, since setSelected redraws
					// the icon from whatever names the holder holds at that moment.
					powerOffViewHolder.setIconNames("ic_close_timer_on", "ic_close_timer_off");
					// Passed straight to CountDownTimer, so the value is taken as milliseconds;
					// zero or less means no shutdown is pending and the idle branch below runs.
					long totalCount = AppController.getInstance().getDeviceController().getPowerOffRemainingTime();

					if (totalCount > 0) {
						powerOffViewHolder.setSelected(true);
						// Ticks every 1000 ms until totalCount has elapsed, rewriting the title on
						// each tick.
						powerOffViewHolder.countDownTimer = new CountDownTimer(totalCount, 1000) {
							@Override
							public void onTick(long millisUntilFinished) {
								// Despite its name this holds whole seconds. For 125,500 ms it is
								// 125, which gives minutes 2 and seconds 5, formatted with an
								// empty suffix.
								long millisLeft = millisUntilFinished / 1000;
								int minutes = (int) (millisLeft / 60);
								int seconds = (int) (millisLeft % 60);
								String timeString;
								// Anything from two hours up is shown as "120:00+"
								if (minutes >= 120) {
									// For 7,385,000 ms the seconds are 7385 and minutes 123, so
									// the fixed values 120, 0 and "+" are formatted instead of the
									// real count.
									timeString = String.format(
											powerOffViewHolder.itemView.getContext()
													.getString(R.string.format_mm_ss), 120, 0, "+");
								} else {
									timeString = String.format(
											powerOffViewHolder.itemView.getContext()
													.getString(R.string.format_mm_ss), minutes,
											seconds, "");
								}
								powerOffViewHolder.titleView.setText(timeString);
							}

							@Override public void onFinish() {
								// At zero the row returns to its idle look, with the off icon and
								// the plain power_off_timer title, matching the no-timer branch
								// below.
								powerOffViewHolder.setSelected(false);
								powerOffViewHolder.titleView.setText(R.string.power_off_timer);
							}
						};
						powerOffViewHolder.countDownTimer.start();
					} else {
						powerOffViewHolder.setSelected(false);
						powerOffViewHolder.titleView.setText(R.string.power_off_timer);
					}

					powerOffViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							reportClick("poweroff");
							// The remaining time is read again at tap time rather than taken from
							// bind time, so the dialog adapter learns whether a countdown is
							// pending right now. Its last argument is passed as 0.
							long timeLeft = AppController.getInstance().getDeviceController().getPowerOffRemainingTime();
							new ListDialog.Builder(v.getContext()).setCancelable(true)
									.setLayoutManager(
											new LinearLayoutManager(v.getContext()))
									.setItemDecoration(
											new RecyclerViewListDecoration(v.getContext(),
													DividerItemDecoration.VERTICAL, false,
													false))
									.setAdapter(new DeviceTimerDialogAdapter(findBaseActivity(v.getContext()),
											timeLeft > 0, 0))
									.show();
						}
					});
					break;
			}

		} else if (holder instanceof SwitchViewHolder2) {
			// Each switch case sets the title and icon names, installs a tap listener that flips
			// the holder's own state, and then sets the state shown from a DeviceController
			// getter.
			final SwitchViewHolder2 switchHolder = (SwitchViewHolder2) holder;
			DeviceFeature deviceFeature = items.get(position);
			switch (deviceFeature.getName()) {
				case "touch_switch":
					holder.titleView.setText(R.string.touch_switch);
					switchHolder.setIconNames("ic_touch_switch_on","ic_touch_switch_off");

					switchHolder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							reportClick("touch_switch");
							// The icon is flipped before the request is sent, so the tap shows at
							// once. If the request ends with non-zero errorCode,
							// notifyDataSetChanged rebinds the row from the controller and the
							// flip is undone. The other switch rows follow the same pattern.
							boolean isSelected = !switchHolder.isSelected();
							switchHolder.setSelected(isSelected);
							requestTouchSwitch(findBaseActivity(v.getContext()),isSelected);
						}
					});
					// Each bind takes the state from isRequesting(), so this is the value the row
					// returns to after a failed request calls notifyDataSetChanged.
					switchHolder.setSelected(AppController.getInstance().getDeviceController().isRequesting());
					break;
				case "lamp_indicator_list":
					holder.titleView.setText(R.string.device_lamp_control);
					switchHolder.setIconNames("ic_lamp_on", "ic_lamp_off");
					// Unlike the other switch rows, a tap here flips nothing; it opens a list
					// dialog with one switch per cached item, handled by LampIndicatorAdapter.
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							reportClick("lamp_indicator_list");
							new ListDialog.Builder(v.getContext())
									.setTitleResource(R.string.device_lamp_control)
									.setLayoutManager(
											new LinearLayoutManager(v.getContext()))
									.setItemDecoration(
											new RecyclerViewListDecoration(v.getContext(),
													DividerItemDecoration.VERTICAL, false, false))
									.setAdapter(new LampIndicatorAdapter()).show();
						}
					});
					// Shown as on when at least one lamp is switched on
					boolean anySwitchOn = false;
					// A null cache leaves the row off. For items that are off, on, off, the loop
					// stops at the second item and the row shows on.
					ArrayList<SwitchItem> cachedItems = AppController.getInstance().getDeviceController().getCachedItems();
					if (cachedItems != null) {
						for (SwitchItem switchItem : cachedItems) {
							if (switchItem.isOn()) {
								anySwitchOn = true;
								break;
							}
						}
					}
					switchHolder.setSelected(anySwitchOn);
					break;
				case "continue_play":
					// autoMode holds the isFirstLoad() value that this row shows;
					// requestContinuePlay sends the toggled value through setFirstLoad.
					boolean autoMode=AppController.getInstance().getDeviceController().isFirstLoad();
					holder.titleView.setText(R.string.continue_play);
					switchHolder.setIconNames("ic_continue_play_on", "ic_continue_play_off");
					switchHolder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							reportClick("continue_play");
							boolean isSelected = !switchHolder.isSelected();
							switchHolder.setSelected(isSelected);
							requestContinuePlay(findBaseActivity(v.getContext()),isSelected);
						}
					});
					switchHolder.setSelected(autoMode);
					break;
				case "free_hint":
					holder.titleView.setText(R.string.free_hint);
					switchHolder.setIconNames("ic_free_hint_select", "ic_free_hint_unselect");
					switchHolder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							reportClick("free_hint");
							boolean isSelected=!switchHolder.isSelected();
							switchHolder.setSelected(isSelected);
							requestFreeHint(findBaseActivity(v.getContext()),isSelected);
						}
					});
					// Shows isInitialized(); a tap goes out through requestFreeHint, which sends
					// sendAutoUpgradeSwitch.
					switchHolder.setSelected(AppController.getInstance().getDeviceController().isInitialized());
					break;
				case "auto_play_chat_msg":
					// The title comes from the controller's flexible name, not from a fixed string
					// resource.
					holder.titleView.setText(AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.AutoPlayChatMsg));
					switchHolder.setIconNames("ic_group_auto_play_on", "ic_group_auto_play_off");
					switchHolder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							reportClick("auto_play_chat_msg");
							boolean isSelected=!switchHolder.isSelected();
							switchHolder.setSelected(isSelected);
							requestAutoPlayChatMsg(findBaseActivity(v.getContext()),isSelected);
						}
					});
					// Shows isMuted(); a tap goes out through requestAutoPlayChatMsg, which sends
					// setArithmeticHelper.
					switchHolder.setSelected(AppController.getInstance().getDeviceController().isMuted());
					break;
				case "lamp_indicator":
					holder.titleView.setText(R.string.device_lamp_control);
					switchHolder.setIconNames("ic_lamp_on", "ic_lamp_off");
					switchHolder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							reportClick("lamp_indicator");
							boolean isSelected=!switchHolder.isSelected();
							switchHolder.setSelected(isSelected);
							requestLampIndicator(findBaseActivity(v.getContext()),isSelected);
						}
					});
					// Shows isWarningEnabled(); a tap goes out through requestLampIndicator, which
					// sends sendPowerState.
					switchHolder.setSelected(AppController.getInstance().getDeviceController().isWarningEnabled());
					break;
				case "arithmetic_server":
					holder.titleView.setText(R.string.arithmetic_helper);
					switchHolder.setIconNames( "ic_arithmetic_helper_on","ic_arithmetic_helper_off");
					switchHolder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							reportClick("arithmetic_server");
							boolean isSelected=!switchHolder.isSelected();
							switchHolder.setSelected(isSelected);
							requestArithmeticHelper(findBaseActivity(v.getContext()),isSelected);
						}
					});
					// Shows isPaused(); a tap goes out through requestArithmeticHelper, which
					// sends setSyncing.
					switchHolder.setSelected(AppController.getInstance().getDeviceController().isPaused());
					break;
				case "arithmetic":
					holder.titleView.setText(R.string.arithmetic);
					switchHolder.setIconNames("ic_arithmetic_on", "ic_arithmetic_off");
					switchHolder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							reportClick("arithmetic");
							boolean isSelected=!switchHolder.isSelected();
							switchHolder.setSelected(isSelected);
							requestArithmetic(findBaseActivity(v.getContext()),isSelected);
						}
					});
					// Shows isLoaded(); a tap goes out through requestArithmetic, which sends
					// setEnabled.
					switchHolder.setSelected(AppController.getInstance().getDeviceController().isLoaded());
					break;
				case "slience_shutdown":
					holder.titleView.setText(R.string.shutdown_mute);
					switchHolder.setIconNames("ic_shutdown_mute_on", "ic_shutdown_mute_off");
					switchHolder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							reportClick("slience_shutdown");
							boolean isSelected=!switchHolder.isSelected();
							switchHolder.setSelected(isSelected);
							requestSlienceShutdown(findBaseActivity(v.getContext()),isSelected);
						}
					});
					// Shows isSilentShutdown(); a tap goes out through requestSlienceShutdown,
					// which sends setSilentShutdown.
					switchHolder.setSelected(AppController.getInstance().getDeviceController().isSilentShutdown());
					break;
				case "child_lock":
					holder.titleView.setText(R.string.child_lock);
					switchHolder.setIconNames("ic_lock_on", "ic_lock_off");
					switchHolder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							reportClick("child_lock");
							boolean isSelected=!switchHolder.isSelected();
							switchHolder.setSelected(isSelected);
							requestChildLock(findBaseActivity(v.getContext()),isSelected);
						}
					});
					// Shows isAutoUpdateEnabled(); a tap goes out through requestChildLock, which
					// sends sendAlarmState.
					switchHolder.setSelected(AppController.getInstance().getDeviceController().isAutoUpdateEnabled());
					break;
				case "wake_sensitivity":
					holder.titleView.setText(R.string.wake_sensitivity);
					switchHolder.setIconNames("ic_wake_sensitivity_on", "ic_wake_sensitivity_off");
					switchHolder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							reportClick("wake_sensitivity");
							boolean isSelected=!switchHolder.isSelected();
							switchHolder.setSelected(isSelected);
							requestWakeSensitivity(findBaseActivity(v.getContext()),isSelected);
						}
					});
					// Shows isAutoMode(); a tap goes out through requestWakeSensitivity, which
					// sends setSwitchOn.
					switchHolder.setSelected(AppController.getInstance().getDeviceController().isAutoMode());
					break;
			}
		} else {
			// Plain rows get a fixed icon name and a title, and a tap that usually logs the
			// feature name with reportClick before acting. A name with no case here sets none of
			// these and keeps whatever the recycled holder last showed.
			DeviceFeature deviceFeature = items.get(position);
			switch (deviceFeature.getName()) {
				case "wifi_remote":
					holder.titleView.setText(R.string.wifi_setting);
					// This row uses the same icon name, ic_volume, as the volume row.
					ViewStyles.setBackgroundImageByName(holder.itemView.getContext(),
							holder.iconView, "ic_volume");
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							reportClick("wifi_remote");
							Intent intent = new Intent(v.getContext(),
									DeviceRemoteWifiSelectActivity.class);
							v.getContext().startActivity(intent);
						}
					});
					break;
				case "warning_time":
					holder.titleView.setText(R.string.warning_time);
					ViewStyles.setBackgroundImageByName(holder.itemView.getContext(),
							holder.iconView, "ic_warning_time");
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							reportClick("warning_time");
							Intent intent = new Intent(v.getContext(),
									WarningTimeActivity.class);
							v.getContext().startActivity(intent);
						}
					});
					break;
				case "device_favorite":
					holder.titleView.setText(R.string.device_favorite);
					ViewStyles.setBackgroundImageByName(holder.itemView.getContext(),
							holder.iconView, "ic_device_favorite");
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							reportClick("device_favorite");
							Intent intent = new Intent(v.getContext(),
									DeviceFavoriteActivity.class);
							v.getContext().startActivity(intent);
						}
					});
					break;
				case "wifi_manager":
					holder.titleView.setText(R.string.wifi_manager);
					ViewStyles.setBackgroundImageByName(holder.itemView.getContext(),
							holder.iconView, "ic_wifi_manager");
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							reportClick("wifi_manager");
							Intent intent = new Intent(v.getContext(),
									DeviceWifiManagerActivity.class);
							v.getContext().startActivity(intent);
						}
					});
					break;
				case "device_password":
					holder.titleView.setText(R.string.device_passowrd);
					ViewStyles.setBackgroundImageByName(holder.itemView.getContext(),
							holder.iconView, "ic_device_password");
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							reportClick("device_password");
							Intent intent = new Intent(v.getContext(),
									DeviceSettingPasswordActivity.class);
							v.getContext().startActivity(intent);
						}
					});
					break;
				case "collection":
					ViewStyles.setBackgroundImageByName(holder.itemView.getContext(),
							holder.iconView, "ic_collection");
					// The title comes from the controller's flexible name for the user collection,
					// so it follows whatever name the controller supplies.
					holder.titleView.setText(AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.UserCollection));
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							reportClick("collection");
							Intent intent = new Intent(v.getContext(),
									UserMusicCollectionActivity.class);
							v.getContext().startActivity(intent);
						}
					});
					// The dot follows the user controller's new-collection flag as read during
					// this bind, so it changes only when this row is bound again.
					if (AppController.getInstance().getUserController().hasNewCollection()) {
						holder.notificationView.setVisibility(View.VISIBLE);
					} else {
						holder.notificationView.setVisibility(View.GONE);
					}
					break;
				case "recite_report":
					holder.titleView.setText(R.string.report_center);
					ViewStyles.setBackgroundImageByName(holder.itemView.getContext(),
							holder.iconView, "icon_recite_report");
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							reportClick("recite_report");
							Intent intent = new Intent(v.getContext(),
									DeviceReciteReportActivity.class);
							v.getContext().startActivity(intent);
						}
					});
					// Any positive recite report count shows the dot; the count itself is never
					// displayed.
					if (AppController.getInstance().getDeviceController().getReciteReportCount() > 0) {
						holder.notificationView.setVisibility(View.VISIBLE);
					} else {
						holder.notificationView.setVisibility(View.GONE);
					}
					break;
				case "device_chat":
					ViewStyles.setBackgroundImageByName(holder.itemView.getContext(),
							holder.iconView, "ic_saying");
					holder.titleView.setText(AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.DeviceChat));
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							reportClick("device_chat");
							Intent intent = new Intent(v.getContext(),
									DeviceChatActivity.class);
							v.getContext().startActivity(intent);
						}
					});
					break;
				case "tts_speed":
					holder.titleView.setText(R.string.voice_speed);
					ViewStyles.setBackgroundImageByName(holder.itemView.getContext(),
							holder.iconView, "ic_tts_speed");
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							reportClick("tts_speed");
							// If the fragment is gone by tap time, nothing is shown. The dialog
							// goes on the fragment's child FragmentManager, and its tag is this
							// listener's toString(), because the unqualified call resolves to the
							// anonymous listener, not the adapter.
							DeviceFragment deviceFragment = fragmentRef.get();
							if (deviceFragment != null) {
								DeviceSpeedDialog.newInstance()
										.show(deviceFragment.getChildFragmentManager(), toString());
							}

						}
					});
					break;
				case "device_connect":
					ViewStyles.setBackgroundImageByName(holder.itemView.getContext(),
							holder.iconView, "ic_device_connect");
					holder.titleView.setText(R.string.device_connect);
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							reportClick("device_connect");
							Intent intent = new Intent(v.getContext(),
									DeviceConnectActivity.class);
							v.getContext().startActivity(intent);
						}
					});
					break;
				case "coding":
					ViewStyles.setBackgroundImageByName(holder.itemView.getContext(),
							holder.iconView, "ic_coding");
					holder.titleView.setText(R.string.coding);
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							reportClick("coding");
							Intent intent = new Intent(v.getContext(),
									CodingPlaygroundActivity.class);
							v.getContext().startActivity(intent);
						}
					});
					break;
				case "move_control":
					ViewStyles.setBackgroundImageByName(holder.itemView.getContext(),
							holder.iconView, "ic_move_control");
					holder.titleView.setText(R.string.move_control);
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							reportClick("move_control");
							Intent intent = new Intent(v.getContext(),
									DeviceBluetoothLeControlActivity.class);
							v.getContext().startActivity(intent);
						}
					});
					break;
				case "volume":
					holder.titleView.setText(R.string.volume_change);
					ViewStyles.setBackgroundImageByName(holder.itemView.getContext(),
							holder.iconView, "ic_volume");
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							reportClick("volume");
							DeviceFragment deviceFragment = fragmentRef.get();
							// Both the fragment and its function dialog are checked, so a tap
							// before the dialog exists does nothing.
							if (deviceFragment != null && deviceFragment.getFunctionDialog()!=null) {
								deviceFragment.getFunctionDialog().show();
							}
						}
					});
					break;
				case "call_device":
					ViewStyles.setBackgroundImageByName(holder.itemView.getContext(),
							holder.iconView, "ic_contact");
					holder.titleView.setText(R.string.call_device);
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							reportClick("call_device");
							// The number is read at tap time. When it is null or empty, a dialog
							// that can only be closed by its buttons offers to open
							// DevicePhoneNumberActivity; otherwise AppUtils.dialPhone is called
							// with the number.
							final String phoneNumber = AppController.getInstance().getDeviceController().getDevicePhoneNumber();
							if (TextUtils.isEmpty(phoneNumber)) {
								new ConfirmDialog2.ConfirmDialogBuilder(v.getContext())
										.setMessage(
												v.getContext()
														.getString(R.string.confirm_set_device_phone))
										.setPositiveButton(R.string.confirm,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														Intent intent = new Intent(v.getContext(),
																DevicePhoneNumberActivity.class);
														v.getContext().startActivity(intent);
														dialog.dismiss();
													}
												}).setNegativeButton(R.string.cancel,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}).setCancelable(false).show();
							} else {
								AppUtils.dialPhone(v.getContext(), phoneNumber);
							}
						}
					});
					break;
				case "device_album":
					holder.titleView.setText(R.string.title_photo);
					ViewStyles.setBackgroundImageByName(holder.itemView.getContext(),
							holder.iconView, "icon_album");
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							reportClick("device_album");
							Intent intent = new Intent(v.getContext(), PhotoActivity.class);
							v.getContext().startActivity(intent);
						}
					});
					break;
				case "study_plan": {
					holder.titleView.setText(R.string.growth_plan);
					ViewStyles.setBackgroundImageByName(holder.itemView.getContext(),
							holder.iconView, "ic_study_plan");
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							Context context = v.getContext();
							reportClick("study_plan");
							context.startActivity(new Intent(context, TaskTableActivity.class));
						}
					});
					break;
				}
				case "video_monitor_justalk": {
					holder.titleView.setText(R.string.video_monitor);
					ViewStyles.setBackgroundImageByName(holder.itemView.getContext(),
							holder.iconView, "ic_video_monitor");
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							reportClick("video_monitor_justalk");
							Intent intent = new Intent(v.getContext(),
									VideoRecordActivity.class);
							v.getContext().startActivity(intent);
						}
					});
					break;
				}
				case "cloud_collection": {
					holder.titleView.setText(R.string.cloudy_collection);
					ViewStyles.setBackgroundImageByName(holder.itemView.getContext(),
							holder.iconView, "ic_cloudy_collection");
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							Intent intent = new Intent(v.getContext(),
									DeviceCloudyCollectionActivity.class);
							v.getContext().startActivity(intent);
						}
					});
					break;
				}
				case "video_call_justalk": {
					holder.titleView.setText(R.string.video_call);
					ViewStyles.setBackgroundImageByName(holder.itemView.getContext(),
							holder.iconView, "ic_video_call");
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							reportClick("video_call_justalk");
							// Three outcomes: with no network at all, error_network is shown; when
							// NetworkUtil.isNetworkAvailable returns true, the confirmation dialog
							// of showMobileNetworkDialog comes first; otherwise startVideoCall
							// runs at once.
							if (NetworkUtil.isAnyNetworkConnected(v.getContext())) {
								if (NetworkUtil.isNetworkAvailable(
										v.getContext())) {
									showMobileNetworkDialog(v.getContext());
								} else {
									startVideoCall(v.getContext());
								}
							} else {
								DialogUtils.showMessage(v.getContext(),
										v.getContext().getString(R.string.error_network));
							}
						}
					});
					break;
				}
				case "balance_query": {
					ViewStyles.setBackgroundImageByName(holder.itemView.getContext(),
							holder.iconView, "ic_balance_query");
					holder.titleView.setText(R.string.balance_query);
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							reportClick("balance_query");
							Intent intent = new Intent(v.getContext(),
									DeviceBalanceQueryActivity.class);
							v.getContext().startActivity(intent);
						}
					});
					break;
				}
				case "wish_schedule": {
					ViewStyles.setBackgroundImageByName(holder.itemView.getContext(),
							holder.iconView, "ic_wish_schedule");
					holder.titleView.setText(R.string.wish_schedule);
					// The title counts schedules active at bind time unless the settings hide
					// counts. With 3 active it becomes several_schedules formatted with 3; with
					// none, a null list or hidden counts, it stays wish_schedule.
					ArrayList<ScheduleInfo> scheduleInfos = AppController.getInstance().getDeviceController()
							.getAllSchedules();
					int activeCount = 0;
					if (scheduleInfos != null && !AppController.getInstance()
							.getSettingController().isCountHidden()) {
						for (ScheduleInfo scheduleInfo : scheduleInfos) {
							if (scheduleInfo.isActiveNow()) {
								++activeCount;
							}
						}
					}
					if (activeCount > 0) {
						String format = String
								.format(holder.itemView.getContext().getString(R.string.several_schedules),
										activeCount);
						holder.titleView.setText(format);
					} else {
						holder.titleView.setText(R.string.wish_schedule);
					}
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							reportClick("wish_schedule");
							Intent intent = new Intent(v.getContext(),
									DeviceWishScheduleActivity.class);
							v.getContext().startActivity(intent);
						}
					});
					break;
				}
				case "clock": {
					ViewStyles.setBackgroundImageByName(holder.itemView.getContext(),
							holder.iconView, "ic_clock");
					holder.titleView.setText(R.string.schedule);
					// Same counting as the wish_schedule row over the same getAllSchedules list;
					// only the fallback title and the activity opened differ.
					ArrayList<ScheduleInfo> scheduleInfos = AppController.getInstance().getDeviceController()
							.getAllSchedules();
					int activeCount = 0;
					if (scheduleInfos != null && !AppController.getInstance().getSettingController().isCountHidden()) {
						for (ScheduleInfo scheduleInfo : scheduleInfos) {
							if (scheduleInfo.isActiveNow()) {
								++activeCount;
							}
						}
					}
					if (activeCount > 0) {
						String format = String
								.format(holder.itemView.getContext().getString(R.string.several_schedules),
										activeCount);
						holder.titleView.setText(format);
					} else {
						holder.titleView.setText(R.string.schedule);
					}
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							reportClick("clock");
							Intent intent = new Intent(v.getContext(),
									DeviceScheduleActivity.class);
							v.getContext().startActivity(intent);
						}
					});
					break;
				}
				case "group": {
					ViewStyles.setBackgroundImageByName(holder.itemView.getContext(),
							holder.iconView, "ic_chat");
					holder.titleView.setText(AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.FamilyChat));
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							reportClick("group");
							// With no current device a tap does nothing, since the family id
							// passed to the chat is read from that device.
							if (AppController.getInstance().getDeviceController()
									.findCurrentDevice() == null) {
								return;
							}
							Intent intent = new Intent(v.getContext(),
									GroupChatActivity.class);
							intent.putExtra("INTENT_KEY_FAMILY_ID",
									AppController.getInstance().getDeviceController()
											.findCurrentDevice()
											.getBindFamilyId());
							v.getContext().startActivity(intent);
						}
					});
					// The unread dot needs a current device with a non-empty id. The group id is
					// looked up from its bound family id, and any unread count above zero shows
					// the dot.
					DeviceInfo2 deviceInfo2 = AppController.getInstance()
							.getDeviceController().findCurrentDevice();
					if (deviceInfo2 != null && !TextUtils.isEmpty(deviceInfo2.getDeviceId())) {
						String wid = AppController.getInstance().getGroupController()
								.getGroupId(deviceInfo2.getBindFamilyId());
						if (AppController.getInstance().getGroupController()
								.getUnreadCount(wid) > 0) {
							holder.notificationView.setVisibility(View.VISIBLE);
						} else {
							holder.notificationView.setVisibility(View.GONE);
						}
					} else {
						holder.notificationView.setVisibility(View.GONE);
					}
					break;
				}
				case "device_state_entrance":
					holder.titleView.setText(R.string.device_state);
					ViewStyles.setBackgroundImageByName(holder.itemView.getContext(),
							holder.iconView, "icon_device_state");
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							reportClick("device_state_entrance");
							Intent intent = new Intent(v.getContext(),
									DeviceStateActivity.class);
							v.getContext().startActivity(intent);
						}
					});
					break;
				case "intelligent_control":
					holder.titleView.setText(R.string.electronics_control);
					ViewStyles.setBackgroundImageByName(holder.itemView.getContext(),
							holder.iconView, "ic_electronics_control");
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							reportClick("intelligent_control");
							Intent intent = new Intent(v.getContext(),
									DeviceElectronicsListActivity.class);
							v.getContext().startActivity(intent);
						}
					});
					break;
				case "contact":
					ViewStyles.setBackgroundImageByName(holder.itemView.getContext(),
							holder.iconView, "ic_contact_address");
					holder.titleView.setText(R.string.read_contacts);
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							reportClick("contact");
							Intent intent = new Intent(v.getContext(),
									DeviceContactsActivity.class);
							v.getContext().startActivity(intent);
						}
					});
					break;
				case "interest_tag" : {
					holder.titleView.setText(R.string.interest);
					ViewStyles.setBackgroundImageByName(holder.itemView.getContext(),
							holder.iconView, "ic_interest");
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							Context context = v.getContext();
							reportClick("interest_tag");
							context.startActivity(new Intent(context, DeviceInterestActivity.class));
						}
					});
					break;
				}
				case "lamp_adjust":
					holder.titleView.setText(R.string.lamp_adjust);
					ViewStyles.setBackgroundImageByName(holder.itemView.getContext(),
							holder.iconView, "ic_lamp_adjust");
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							reportClick("lamp_adjust");
							DeviceFragment deviceFragment = fragmentRef.get();
							if (deviceFragment != null && deviceFragment.getTimerDialog()!=null) {
								deviceFragment.getTimerDialog().show();
							}
						}
					});
					break;
				case "warning":
					holder.titleView.setText(R.string.warning_info);
					ViewStyles.setBackgroundImageByName(holder.itemView.getContext(),
							holder.iconView, "ic_warning");
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							Context context = v.getContext();
							reportClick("warning");
							context.startActivity(new Intent(context, WarningHistoryActivity.class));
						}
					});
					break;
				case "short_agent":
					holder.titleView.setText(R.string.take_sms);
					ViewStyles.setBackgroundImageByName(holder.itemView.getContext(),
							holder.iconView, "ic_take_sms");
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							reportClick("short_agent");
							Intent intent = new Intent(v.getContext(),
									DeviceSmsListActivity.class);
							v.getContext().startActivity(intent);
						}
					});
					// The dot uses whichever unread flag isShortAgentOn selects for the current
					// device.
					if (isShortAgentOn()) {
						holder.notificationView.setVisibility(View.VISIBLE);
					} else {
						holder.notificationView.setVisibility(View.GONE);
					}
					break;
				case "traffic_control":
					holder.titleView.setText(R.string.traffic_control);
					// The icon reflects isTrafficControlOn at bind time; this row has no dot and
					// keeps no switch state.
					if (AppController.getInstance().getDeviceController()
							.isTrafficControlOn()) {
						ViewStyles.setBackgroundImageByName(holder.itemView.getContext(),
								holder.iconView, "ic_traffic_control_on");
					} else {
						ViewStyles.setBackgroundImageByName(holder.itemView.getContext(),
								holder.iconView, "ic_traffic_control_off");
					}
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							reportClick("traffic_control");
							Intent intent = new Intent(v.getContext(),
									DeviceTrafficControlActivity.class);
							v.getContext().startActivity(intent);
						}
					});
			}
		}
		// updateSkin comes from RecyclerViewSkinViewHolder and runs once per bind for every holder
		// kind, after the branch has set the title, icon names and state.
		holder.updateSkin();
	}

	/**
	 * Activities are themselves ContextWrappers, so the BaseActivity test must come first;
	 * otherwise the walk would unwrap past the activity. The walk follows getBaseContext() until
	 * it finds a BaseActivity, or reaches a context that is not a wrapper and returns null, as for
	 * an Application. A null result makes the request tasks skip all UI while the request is still
	 * sent.
	 */
	private BaseActivity findBaseActivity(Context context){
		if (context instanceof BaseActivity) {
			return (BaseActivity) context;
		}
		if (context instanceof ContextWrapper) {
			return findBaseActivity(((ContextWrapper) context).getBaseContext());
		}
		return null;
	}


	/**
	 * Same flow as requestTouchSwitch. On a zero-errorCode result, only the device Wi-Fi hint can
	 * appear.
	 */
	private void requestChildLock(final BaseActivity baseActivity,final boolean isSelected){
		final OurRequest productRequest=new OurRequest();
		productRequest.tasks.add(new CancellableTask() {
			@Override
			public void execute() {
				if (baseActivity != null && !baseActivity.isActivityDead()) {
					if(productRequest.state== OurRequest.ResRequestState.Getting){
						baseActivity.showLoading();
					}else if(productRequest.isFinished()){
						baseActivity.hideLoading();
						if(productRequest.errorCode==0){
							if(!AppController.getInstance().getDeviceController().isDeviceWifiConnected()){
								DialogUtils.showDialogWithMessage(baseActivity,productRequest.errorCode,baseActivity.getString(R.string.device_wifi_unconnected_hint));
							}
						}else{
							DialogUtils.showHintDialog(baseActivity,productRequest.errorCode);
							notifyDataSetChanged();
						}
					}
				}
			}
		});
		// isSelected is the value the child_lock icon was flipped to before this call.
		AppController.getInstance().getDeviceController().sendAlarmState(productRequest,isSelected);
	}

	/**
	 * With the device on Wi-Fi, a success shows shutdown_mute_on or shutdown_mute_off according to
	 * the value sent; without Wi-Fi it shows the hint. A non-zero errorCode shows the hint dialog
	 * and rebinds all rows so the icon returns to isSilentShutdown().
	 */
	private void requestSlienceShutdown(final BaseActivity baseActivity,final boolean isSelected){
		final OurRequest productRequest=new OurRequest();
		productRequest.tasks.add(new CancellableTask() {
			@Override
			public void execute() {
				if (baseActivity != null && !baseActivity.isActivityDead()) {
					if(productRequest.state== OurRequest.ResRequestState.Getting){
						baseActivity.showLoading();
					}else if(productRequest.isFinished()){
						baseActivity.hideLoading();
						if(productRequest.errorCode==0){
							if(AppController.getInstance().getDeviceController().isDeviceWifiConnected()){
								if(isSelected){
									DialogUtils.showDialogWithMessage(baseActivity,productRequest.errorCode,baseActivity.getString(R.string.shutdown_mute_on));
								}else{
									DialogUtils.showDialogWithMessage(baseActivity,productRequest.errorCode,baseActivity.getString(R.string.shutdown_mute_off));
								}
							}else{
								DialogUtils.showDialogWithMessage(baseActivity,productRequest.errorCode,baseActivity.getString(R.string.device_wifi_unconnected_hint));
							}
						}else{
							DialogUtils.showHintDialog(baseActivity,productRequest.errorCode);
							notifyDataSetChanged();
						}
					}
				}
			}
		});
		AppController.getInstance().getDeviceController().setSilentShutdown(productRequest,isSelected);
	}


	/**
	 * Same flow as requestTouchSwitch. On a zero-errorCode result, only the device Wi-Fi hint can
	 * appear.
	 */
	private void requestArithmetic(final BaseActivity baseActivity,final boolean isSelected){
		final OurRequest productRequest=new OurRequest();
		productRequest.tasks.add(new CancellableTask() {
			@Override
			public void execute() {
				if (baseActivity != null && !baseActivity.isActivityDead()) {
					if (productRequest.state == OurRequest.ResRequestState.Getting) {
						baseActivity.showLoading();
					} else if (productRequest.isFinished()) {
						baseActivity.hideLoading();
						if (productRequest.errorCode == 0) {
							if (!AppController.getInstance().getDeviceController().isDeviceWifiConnected()) {
								DialogUtils.showDialogWithMessage(baseActivity, productRequest.errorCode, baseActivity.getString(R.string.device_wifi_unconnected_hint));
							}
						} else {
							DialogUtils.showHintDialog(baseActivity, productRequest.errorCode);
							notifyDataSetChanged();
						}
					}
				}
			}
		});
		// The arithmetic row's value goes out through setEnabled, and a failed request redraws
		// that row from isLoaded().
		AppController.getInstance().getDeviceController().setEnabled(productRequest,isSelected);
	}

	/**
	 * This is the one row request whose success branch never checks device Wi-Fi; it always shows
	 * arithmetic_helper_on or arithmetic_helper_off according to the value sent.
	 */
	private void requestArithmeticHelper(final BaseActivity baseActivity,final boolean isSelected){
		final OurRequest productRequest=new OurRequest();
		productRequest.tasks.add(new CancellableTask() {
			@Override
			public void execute() {
				if (baseActivity != null && !baseActivity.isActivityDead()) {
					if (productRequest.state == OurRequest.ResRequestState.Getting) {
						baseActivity.showLoading();
					} else if (productRequest.isFinished()) {
						baseActivity.hideLoading();
						if (productRequest.errorCode == 0) {
							if(isSelected){
								DialogUtils.showDialogWithMessage(baseActivity,productRequest.errorCode,baseActivity.getString(R.string.arithmetic_helper_on));
							}else{
								DialogUtils.showDialogWithMessage(baseActivity,productRequest.errorCode,baseActivity.getString(R.string.arithmetic_helper_off));
							}
						} else {
							DialogUtils.showHintDialog(baseActivity, productRequest.errorCode);
							notifyDataSetChanged();
						}
					}
				}
			}
		});
		AppController.getInstance().getDeviceController().setSyncing(productRequest,isSelected);
	}


	/**
	 * On success with device Wi-Fi up, the message is auto_play_msg_on or auto_play_msg_off
	 * formatted with the HomeTabGroup flexible name, so the text follows the name the controller
	 * gives that tab. Without Wi-Fi only the hint shows, and a failure shows the hint dialog and
	 * rebinds the rows.
	 */
	private void requestAutoPlayChatMsg(final BaseActivity baseActivity,final boolean isSelected){
		final OurRequest productRequest=new OurRequest();
		productRequest.tasks.add(new CancellableTask() {
			@Override
			public void execute() {
				if (baseActivity != null && !baseActivity.isActivityDead()) {
					if (productRequest.state == OurRequest.ResRequestState.Getting) {
						baseActivity.showLoading();
					} else if (productRequest.isFinished()) {
						baseActivity.hideLoading();
						if (productRequest.errorCode == 0) {
							if(!AppController.getInstance().getDeviceController().isDeviceWifiConnected()){
								DialogUtils.showDialogWithMessage(baseActivity, productRequest.errorCode, baseActivity.getString(R.string.device_wifi_unconnected_hint));
							}else{
								if(isSelected) {
									String text = String.format(baseActivity.getString(R.string.auto_play_msg_on), AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup));
									DialogUtils.showDialogWithMessage(baseActivity, productRequest.errorCode, text);
								}else {
									String text1 = String.format(baseActivity.getString(R.string.auto_play_msg_off), AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup));
									DialogUtils.showDialogWithMessage(baseActivity, productRequest.errorCode, text1);
								}
							}
						} else {
							DialogUtils.showHintDialog(baseActivity, productRequest.errorCode);
							notifyDataSetChanged();
						}
					}
				}
			}
		});
		AppController.getInstance().getDeviceController().setArithmeticHelper(productRequest,isSelected);
	}

	/**
	 * On success with device Wi-Fi up, the message says whether playback resumes from the break
	 * point, picked by the value sent; without Wi-Fi the hint shows instead. A failure rebinds the
	 * row from isFirstLoad().
	 */
	private void requestContinuePlay(final BaseActivity baseActivity,final boolean isSelected){
		final OurRequest productRequest=new OurRequest();
		productRequest.tasks.add(new CancellableTask() {
			@Override
			public void execute() {
				if (baseActivity != null && !baseActivity.isActivityDead()) {
					if (productRequest.state == OurRequest.ResRequestState.Getting) {
						baseActivity.showLoading();
					} else if (productRequest.isFinished()) {
						baseActivity.hideLoading();
						if (productRequest.errorCode == 0) {
							if(AppController.getInstance().getDeviceController().isDeviceWifiConnected()){
								if(isSelected){
									DialogUtils.showDialogWithMessage(baseActivity,productRequest.errorCode,baseActivity.getString(R.string.play_resume_from_break_point));
								}else{
									DialogUtils.showDialogWithMessage(baseActivity,productRequest.errorCode,baseActivity.getString(R.string.play_not_resume_from_break_point));
								}
							}else{
								DialogUtils.showDialogWithMessage(baseActivity,productRequest.errorCode,baseActivity.getString(R.string.device_wifi_unconnected_hint));
							}
						} else {
							DialogUtils.showHintDialog(baseActivity, productRequest.errorCode);
							notifyDataSetChanged();
						}
					}
				}
			}
		});
		AppController.getInstance().getDeviceController().setFirstLoad(productRequest,isSelected);
	}

	/**
	 * On success with device Wi-Fi up, the message is free_hint_on or free_hint_off according to
	 * the value sent; without Wi-Fi the hint shows. A failure shows the hint dialog and rebinds,
	 * so the row returns to isInitialized().
	 */
	private void requestFreeHint(final BaseActivity baseActivity,final boolean isSelected){
		final OurRequest productRequest=new OurRequest();
		productRequest.tasks.add(new CancellableTask() {
			@Override
			public void execute() {
				if (baseActivity != null && !baseActivity.isActivityDead()) {
					if (productRequest.state == OurRequest.ResRequestState.Getting) {
						baseActivity.showLoading();
					} else if (productRequest.isFinished()) {
						baseActivity.hideLoading();
						if (productRequest.errorCode == 0) {
							if (!AppController.getInstance().getDeviceController().isDeviceWifiConnected()) {
								DialogUtils.showDialogWithMessage(baseActivity,productRequest.errorCode,baseActivity.getString(R.string.device_wifi_unconnected_hint));
							} else {
								if (isSelected) {
									DialogUtils.showDialogWithMessage(baseActivity,productRequest.errorCode,baseActivity.getString(R.string.free_hint_on));
								} else {
									DialogUtils.showDialogWithMessage(baseActivity,productRequest.errorCode,baseActivity.getString(R.string.free_hint_off));
								}
							}
						}else {
							DialogUtils.showHintDialog(baseActivity, productRequest.errorCode);
							notifyDataSetChanged();
						}
					}
				}
			}
		});
		AppController.getInstance().getDeviceController().sendAutoUpgradeSwitch(productRequest,isSelected);
	}


	/**
	 * Same flow as requestTouchSwitch. On a zero-errorCode result, only the device Wi-Fi hint can
	 * appear.
	 */
	private void requestLampIndicator(final BaseActivity baseActivity,final boolean isSelected){
		final OurRequest productRequest=new OurRequest();
		productRequest.tasks.add(new CancellableTask() {
			@Override
			public void execute() {
				if (baseActivity != null && !baseActivity.isActivityDead()) {
					if (productRequest.state == OurRequest.ResRequestState.Getting) {
						baseActivity.showLoading();
					} else if (productRequest.isFinished()) {
						baseActivity.hideLoading();
						if (productRequest.errorCode == 0) {
							if (!AppController.getInstance().getDeviceController().isDeviceWifiConnected()) {
								DialogUtils.showDialogWithMessage(baseActivity, productRequest.errorCode, baseActivity.getString(R.string.device_wifi_unconnected_hint));
							}
						}else {
							DialogUtils.showHintDialog(baseActivity, productRequest.errorCode);
							notifyDataSetChanged();
						}
					}
				}
			}
		});
		// The lamp_indicator value goes out through sendPowerState; after a failure the row is
		// redrawn from isWarningEnabled().
		AppController.getInstance().getDeviceController().sendPowerState(productRequest,isSelected);
	}

	/**
	 * Each call logs one analytics event, device_fragment_click_event, whose single attribute
	 * device_home_function_click carries the feature name, for example "volume". The context used
	 * comes from AppController, not from the tapped view.
	 */
	public void reportClick(String name) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("device_home_function_click", name);
		MobclickAgent.onEvent(AppController.getInstance().getContext(), "device_fragment_click_event", map);
	}

	/**
	 * The guards run in order. An ongoing phone call stops here first. Then, if refreshLoginState
	 * reports false, tryLogin is started and toast_initialization_device is shown, and this call
	 * ends there, so the user has to tap again. Only after both checks is the call id built.
	 */
	private void startVideoCall(Context context) {
		AppController.getInstance().getCallController();
		if (CallController.isPhoneCalling()) {
			DialogUtils.showMessage(context, context.getString(R.string.during_phone_call_hint));
			return;
		}
		if (!AppController.getInstance().getCallController().refreshLoginState()) {
			AppController.getInstance().getCallController().tryLogin();
			DialogUtils.showMessage(context, context.getString(R.string.toast_initialization_device));
			return;
		}

        // The call id is the current device id with the call controller's prefix added; when the
        // result is empty, unbind_call is shown and no call starts.
        String wid = AppController.getInstance().getCallController()
                .addWidPrefix(AppController.getInstance().getDeviceController().getCurrentDeviceId());
		String deviceName = AppController.getInstance().getDeviceController().findCurrentDevice()
				.getBindNickname();
		String deviceId = AppController.getInstance().getDeviceController().findCurrentDevice()
				.getDeviceIdForDisplay();

		if (TextUtils.isEmpty(wid)) {
			DialogUtils.showMessage(context, context.getString(R.string.unbind_call));
		} else {
			AppController.getInstance().getCallController();

			// Starts the call with the device nickname and display id as the shown names, with
			// both flags true.
			CallController.startCallActivity(wid, deviceName, deviceId, true, true);
		}
	}

	/**
	 * Base holder for every row. It finds the icon, dot and title views once at creation, so
	 * binding only changes their content.
	 */
	protected class FunctionViewHolder extends RecyclerViewSkinViewHolder {

		protected final TextView titleView;
		final ImageView iconView;
		final ImageView notificationView;

		private FunctionViewHolder(View itemView) {
			super(itemView);
			iconView = itemView.findViewById(R.id.iv_item_icon);
			notificationView = itemView.findViewById(R.id.iv_item_notification);
			titleView = itemView.findViewById(R.id.tv_item_title);
		}

		/**
		 * Applies the label text size and color and the cell background by style name;
		 * SwitchViewHolder2 calls this first and then adds its icon.
		 */
		@Override protected void applySkin(Context context) {
			ViewStyles.setTextSizeAndColor(titleView, "text_size_label_5","text_color_label_2");
			ViewStyles.setSolidBackground(itemView, "color_cell_1");
		}
	}

	/**
	 * Keeps the on/off state in the holder itself, starting false; isSelected() reads this field,
	 * and the click handlers invert it to get the value they send.
	 */
	private class SwitchViewHolder2 extends FunctionViewHolder {
		private String onIconName;
		private String offIconName;
		private boolean selected = false;

		private boolean isSelected() {
			return selected;
		}

		/**
		 * Picks between the two names last given to setIconNames according to selected.
		 */
		private void updateIcon(Context context) {
			if(selected){
				ViewStyles.setBackgroundImageByName(context, iconView, onIconName);

			}else{
				ViewStyles.setBackgroundImageByName(context, iconView, offIconName);
			}
		}

		/**
		 * Reapplying the skin also redraws the icon, so a skin change keeps the on or off image in
		 * step with selected.
		 */
		@Override protected void applySkin(Context context) {
			super.applySkin(context);
			updateIcon(context);
		}

		private SwitchViewHolder2(View itemView) {
			super(itemView);
		}

		protected void setIconNames(String onIconName, String offIconName) {
			this.onIconName = onIconName;
			this.offIconName = offIconName;
		}

		/**
		 * Stores the state and redraws the icon at once with the item view's own context, so a tap
		 * shows before any request finishes.
		 */
		protected void setSelected(boolean selected) {
			this.selected = selected;
			updateIcon(itemView.getContext());
		}
	}

	/**
	 * Ties the countdown to whether the row is on screen: leaving the window cancels the timer,
	 * and coming back restarts it through a rebind.
	 */
	private class PowerOffViewHolder extends SwitchViewHolder2 {
		private CountDownTimer countDownTimer;

		private PowerOffViewHolder(View itemView) {
			super(itemView);
			itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override public void onViewAttachedToWindow(View v) {
					// The timer is null when the view comes back after a detach, or when the row
					// was bound with no pending shutdown. A non-null timer means a bind already
					// started one, so nothing is done. NO_POSITION guards a holder no longer tied
					// to the data. The restart calls the outer onBindViewHolder directly with this
					// holder.
					int position = getAdapterPosition();
					if (countDownTimer == null && position != RecyclerView.NO_POSITION
							&& AppController.getInstance().getDeviceController().getPowerOffRemainingTime() > 0) {
						onBindViewHolder(PowerOffViewHolder.this, position);
					}
				}

				@Override public void onViewDetachedFromWindow(View v) {
					// Cancelling stops ticks from updating a view that is off screen, and clearing
					// the field lets onViewAttachedToWindow tell that a restart is needed.
					if (countDownTimer != null) {
						countDownTimer.cancel();
						countDownTimer = null;
					}
				}
			});
		}
	}

	/**
	 * Backs the list dialog of the lamp_indicator_list row. switchItems holds the list reference
	 * returned by getCachedItems when the adapter is built, and each new dialog builds a new
	 * adapter that reads it again.
	 */
	private class LampIndicatorAdapter extends ListDialog.Adapter<SwitchViewHolder> {
		private ArrayList<SwitchItem> switchItems = AppController.getInstance().getDeviceController().getCachedItems();

		@NonNull @Override public SwitchViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
																	  int viewType) {
			return new SwitchViewHolder(LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_switch, parent, false));
		}

		@Override public void onBindViewHolder(@NonNull SwitchViewHolder holder, final int position) {
			holder.updateSkin();
			// Only the switch icon reacts to taps, not the whole row. The checked mark comes from
			// isOn() on every bind, so it changes only after a rebind.
			final SwitchItem switchItem = switchItems.get(position);
			holder.title.setText(switchItem.getName());
			holder.switchIcon.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					requestSwitchToggle(findBaseActivity(v.getContext()),switchItem);
				}
			});
			holder.setChecked(switchItem.isOn());
		}

		/**
		 * Unlike the row switches, nothing is flipped before this request. notifyDataSetChanged
		 * runs on the zero-errorCode branch here, and the other branch only shows the hint. So the
		 * checked state shown comes from switchItem.isOn() once the row is bound again.
		 */
		private void requestSwitchToggle(BaseActivity baseActivity, final SwitchItem switchItem) {
			final BaseActivity activity = baseActivity;
			final OurRequest productRequest = new OurRequest();
			productRequest.tasks.add(new CancellableTask() {
						@SuppressWarnings("ConstantConditions")
						@Override public void execute() {
							if (activity == null || activity.isActivityDead()) {
								return;
							}
							if (productRequest.state == OurRequest.ResRequestState.Getting) {
								activity.showLoading();
							} else if (productRequest.isFinished()) {
								activity.hideLoading();
								if (productRequest.errorCode == 0) {
									if (!AppController.getInstance().getDeviceController().isDeviceWifiConnected()) {
										DialogUtils.showDialogWithMessage(activity,
												productRequest.errorCode,
												activity.getString(R.string.device_wifi_unconnected_hint));
									}
									notifyDataSetChanged();
								} else {
									DialogUtils.showHintDialog(activity, productRequest.errorCode);
								}
							}
						}
					});
			// No new value is passed, only the request and the SwitchItem itself.
			AppController.getInstance().getDeviceController()
					.toggleSwitch(productRequest, switchItem);
		}

		@Override public int getItemCount() {
			// A null cache gives an empty dialog list instead of a NullPointerException.
			if (switchItems == null) {
				return 0;
			} else {
				return switchItems.size();
			}
		}
	}
}
