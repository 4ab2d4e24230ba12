/*
 * Lists device messages with multi-select. The mode is chosen by "INTENT_KEY_TYPE": TYPE_TAKE_SMS
 * loads the controller's getDeviceMembers list, and TYPE_BALANCE_QUERY loads only the messages for
 * the receivers passed in "INTENT_KEY_RECEIVER". Tapping a row ticks it, the toolbar button ticks
 * or clears every row, the delete bar removes the ticked messages after confirmation, and the
 * read-all bar marks messages read within the current mode. SmsAdapter keeps two index-matched
 * lists, the messages and their ticks. A local broadcast
 * "BROADCAST_ACTION_DEVICE_SMS_EDIT_OR_DELETE" reloads the adapter; it is registered in onCreate
 * and removed in onDestroy.
 */
package com.iflytek.hi_panda_parent.ui.device.short_agent;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.PhoneMessage;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.LoadMoreRecyclerView;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.DateUtil;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;

public class DeviceSmsEditActivity extends BaseActivity {

	/**
	 * These are values of the "INTENT_KEY_TYPE" extra. Every check tests type !=
	 * TYPE_BALANCE_QUERY, so any value other than 1 behaves like TYPE_TAKE_SMS.
	 */
	public static final int TYPE_TAKE_SMS = 0;
	public static final int TYPE_BALANCE_QUERY = 1;

	private int type;

	private TextView selectAllView;

	private LoadMoreRecyclerView recyclerView;
	private ImageView emptyView;
	private LinearLayout deleteLayout;
	private LinearLayout readAllLayout;

	private SmsAdapter adapter;

	/**
	 * Formats a date only, with no time of day. A date in the current or a later year reads
	 * month/day, and a date in an earlier year has the year in front.
	 */
	private String formatTime(long time) {
		java.util.Date date = new java.util.Date(time);
		java.util.Date curDate = new java.util.Date();
		int dateYear = Integer.parseInt(DateUtil.format(date, "yyyy"));
		int currDateYear = Integer.parseInt(DateUtil.format(curDate, "yyyy"));
		if (dateYear >= currDateYear) {
			return DateUtil.format(date, "M/d");
		} else {
			return DateUtil.format(date, "yyyy/M/d");
		}
	}

	private void readType() {
		// When the extra is missing, the screen falls back to TYPE_TAKE_SMS.
		type = getIntent().getIntExtra("INTENT_KEY_TYPE", TYPE_TAKE_SMS);
	}

	private void initViews() {
		if (type != TYPE_BALANCE_QUERY) {
			setToolbarTitleRes(R.string.take_sms);
		} else {
			setToolbarTitleRes(R.string.balance_query);
		}
		setToolbarEndText(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		}, R.string.close);

		selectAllView = findViewById(R.id.tv_toolbar_select_all);
		selectAllView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle decides from the button's current label. If it reads the cancel
				// string, every row counts as ticked, so all are cleared; otherwise all are
				// ticked. This works only while updateSelectAllText keeps the label in step with
				// the ticks.
				if (selectAllView.getText().toString().equals(getString(R.string.cancel))) {
					adapter.selectAll(false);
					selectAllView.setText(R.string.select_all);
				} else {
					adapter.selectAll(true);
					selectAllView.setText(R.string.cancel);
				}
				recyclerView.getAdapter().notifyDataSetChanged();
			}
		});

		emptyView = findViewById(R.id.iv_empty);

		recyclerView = findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.addItemDecoration(new RecyclerViewListDecoration(this, RecyclerView.VERTICAL, false, false));
		adapter = new SmsAdapter();
		recyclerView.setAdapter(adapter);
		recyclerView.setEmptyView(emptyView);

		deleteLayout = findViewById(R.id.ll_delete);
		readAllLayout = findViewById(R.id.ll_all_readed);

		deleteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ticked messages are captured when delete is tapped, and the confirm button
				// deletes exactly this captured list.
				final ArrayList<PhoneMessage> selectedSms = adapter.getSelectedSms();
				if (selectedSms.isEmpty()) {
					DialogUtils.showMessage(DeviceSmsEditActivity.this,
						getString(R.string.plz_select_delete_sms));
				} else {
					new ConfirmDialog2.ConfirmDialogBuilder(DeviceSmsEditActivity.this)
						.setMessage(R.string.confirm_delete_select_smses)
						.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							deleteSms(selectedSms);
						}
					}).show();
				}
			}
		});

		readAllLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				readAllSms();
			}
		});
	}

	/**
	 * Turns each id into a string through "" + id, so an id of 42 becomes "42", and sends all of
	 * them in one controller call. The adapter is not changed here; the list reloads when the
	 * broadcast is received.
	 */
	private void deleteSms(ArrayList<PhoneMessage> selectedSms) {
		String[] ids = new String[selectedSms.size()];
		for (int i = 0; i < selectedSms.size(); i ++) {
			ids[i] = "" + selectedSms.get(i).getId();
		}
		AppController.getInstance().getDeviceController().deleteSmsList(ids);
		DialogUtils.showMessage(this, getString(R.string.success));
	}

	/**
	 * In take-sms mode every message is marked read. In balance-query mode only the passed
	 * receivers are marked, and nothing happens when that list is null or empty.
	 */
	private void readAllSms() {
		if (type != TYPE_BALANCE_QUERY) {
			AppController.getInstance().getDeviceController().markAllSmsRead();
		} else {
			ArrayList<String> receivers = getIntent().getStringArrayListExtra("INTENT_KEY_RECEIVER");
			if (receivers != null && receivers.size() != 0) {
				AppController.getInstance().getDeviceController().markReceiverSmsRead(receivers);
			}
		}
	}

	/**
	 * smsList and selectedList must stay the same length and be matched by index. reload and
	 * selectAll keep that true, and a row tap only flips one entry.
	 */
	private class SmsAdapter extends RecyclerView.Adapter<SmsViewHolder> {

		private ArrayList<PhoneMessage> smsList = new ArrayList<>();
		private ArrayList<Boolean> selectedList = new ArrayList<>();

		private SmsAdapter() {
			reload();
		}

		/**
		 * Returns false for an empty list, so the button offers "select all" when there is nothing
		 * to tick. Otherwise it returns true only if every flag is true.
		 */
		private boolean isAllSelected() {
			if (smsList.isEmpty()) {
				return false;
			}
			for (int i = 0; i < selectedList.size(); i ++) {
				if (!selectedList.get(i)) {
					return false;
				}
			}
			return true;
		}

		private void updateSelectAllText() {
			if (isAllSelected()) {
				selectAllView.setText(R.string.cancel);
			} else {
				selectAllView.setText(R.string.select_all);
			}
		}

		/**
		 * Rebuilds both lists from the controller and starts every row unticked. For example,
		 * three messages give the ticks [false, false, false]. Any earlier selection is therefore
		 * lost on each reload, including one triggered by the broadcast.
		 */
		private void reload() {
			smsList.clear();
			selectedList.clear();
			if (type != TYPE_BALANCE_QUERY) {
				smsList.addAll(AppController.getInstance().getDeviceController().getDeviceMembers());
			} else {
				ArrayList<String>  receivers = getIntent().getStringArrayListExtra("INTENT_KEY_RECEIVER");
				if (receivers != null && receivers.size() != 0) {
					smsList.addAll(AppController.getInstance().getDeviceController().getReceiverSmsList(receivers));
				}
			}
			for (int i = 0; i < smsList.size(); i ++) {
				selectedList.add(false);
			}
			notifyDataSetChanged();
			updateSelectAllText();
		}

		/**
		 * Walks the two lists together and returns the messages whose tick is true, in list order.
		 */
		public ArrayList<PhoneMessage> getSelectedSms() {
			ArrayList<PhoneMessage> selectedSms = new ArrayList<>();
			for (int i = 0; i < smsList.size(); i ++) {
				if (selectedList.get(i)) {
					selectedSms.add(smsList.get(i));
				}
			}
			return selectedSms;
		}

		@Override
		public void onBindViewHolder(@NonNull final SmsViewHolder holder, int position) {
			holder.updateSkin();
			holder.selectedView.setSelected(selectedList.get(position));
			final PhoneMessage sms = smsList.get(position);
			// 1 marks a message that has already been read
			if (sms.getRead() == 1) {
				holder.notificationView.setVisibility(View.GONE);
			} else {
				holder.notificationView.setVisibility(View.VISIBLE);
			}
			holder.phoneView.setText(sms.getPhone());
			holder.timeView.setText(formatTime(sms.getTime()));
			holder.contentView.setText(sms.getContent());
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is read again at click time because the one captured at bind
					// time can be stale once items shift. NO_POSITION means the row is no longer
					// bound, so the tap is ignored.
					int position = holder.getAdapterPosition();
					if (position == RecyclerView.NO_POSITION) {
						return;
					}
					// Only this row's checkbox and the button label are updated, with no adapter
					// refresh, which keeps the tap cheap.
					boolean selected = !selectedList.get(position);
					selectedList.set(position, selected);
					holder.selectedView.setSelected(selected);
					updateSelectAllText();
				}
			});
		}

		@NonNull
		@Override
		public SmsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			return new SmsViewHolder(inflater.inflate(R.layout.item_device_sms_edit, parent, false));
		}

		@Override
		public int getItemCount() {
			if (smsList == null) {
				return 0;
			}
			return smsList.size();
		}

		/**
		 * Sets every tick to the same value and rebinds all rows so that the checkboxes show it.
		 */
		public void selectAll(boolean select) {
			for (int i = 0; i < selectedList.size(); i ++) {
				selectedList.set(i, select);
			}
			this.notifyDataSetChanged();
		}
	}

	/**
	 * applySkin sets the row background, the text styles and a checkbox image that changes with
	 * the selected state. onBindViewHolder calls updateSkin before setting any state.
	 */
	protected class SmsViewHolder extends RecyclerViewSkinViewHolder {

		private ImageView selectedView;
		private ImageView notificationView;
		private TextView phoneView;
		private TextView timeView;
		private TextView contentView;

		@Override
		protected void applySkin(Context context) {
			ViewStyles.setSolidBackground(itemView, "color_cell_1");
			ViewStyles.setTextSizeAndColor(phoneView, "text_size_cell_3", "text_color_cell_1");
			ViewStyles.setTextSizeAndColor(timeView, "text_size_cell_3", "text_color_cell_1");
			ViewStyles.setTextSizeAndColor(contentView, "text_size_cell_5", "text_color_cell_2");
			ViewStyles.setSelectedStateBackground(context, selectedView, "ic_checkbox_unselect", "ic_multiple_select");
		}

		private SmsViewHolder(View itemView) {
			super(itemView);
			selectedView = itemView.findViewById(R.id.iv_item_selected);
			notificationView = itemView.findViewById(R.id.iv_notification);
			phoneView = itemView.findViewById(R.id.tv_phone);
			timeView = itemView.findViewById(R.id.tv_time);
			contentView = itemView.findViewById(R.id.tv_content);
		}
	}

	@Override
	protected void refreshSkin() {
		super.refreshSkin();

		ViewStyles.setTextStyleAndBackground(this, selectAllView, "text_size_button_2", "text_color_button_11", "ic_btn_bg_corner2_1");
		ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");

		// Rows are rebound so that each holder applies the new skin.
		recyclerView.getAdapter().notifyDataSetChanged();

		ViewStyles.setBackgroundImage(this, emptyView, "ic_no_sms");

		ViewStyles.setBackgroundImageByName(this, findViewById(R.id.iv_delete), "ic_delete");
		ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_delete), "text_size_tab_3", "text_color_tab_1");

		ViewStyles.setBackgroundImageByName(this, findViewById(R.id.iv_all_readed), "ic_all_readed");
		ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_all_readed), "text_size_tab_3", "text_color_tab_1");

		ViewStyles.setSolidBackground(findViewById(R.id.iv_divider), "color_line_1");
	}

	/**
	 * The null check covers a broadcast arriving before the adapter exists.
	 */
	private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (adapter != null) {
				adapter.reload();
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * LocalBroadcastManager delivers only within this app's process.
	 */
	private void registerSmsReceiver() {
		IntentFilter intentFilter = new IntentFilter("BROADCAST_ACTION_DEVICE_SMS_EDIT_OR_DELETE");
		LocalBroadcastManager.getInstance(this).registerReceiver(smsReceiver, intentFilter);
	}

	private void unregisterSmsReceiver() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(smsReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_sms_edit);

		readType();
		// In balance-query mode the caller always receives RESULT_OK, whatever is done on this
		// screen. It is set here because a result set once the screen is finishing is never sent.
		if (type == TYPE_BALANCE_QUERY) {
			setResult(Activity.RESULT_OK);
		}
		initViews();
		refreshSkin();

		// The receiver is registered last, after initViews has created the adapter that it
		// reloads.
		registerSmsReceiver();
	}

	@Override
	protected void onDestroy() {
		// Unregistering here stops the manager from keeping a reference to this finished activity.
		unregisterSmsReceiver();
		super.onDestroy();
	}
}
