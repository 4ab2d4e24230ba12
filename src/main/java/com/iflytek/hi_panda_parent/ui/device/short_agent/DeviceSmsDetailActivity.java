/*
 * Shows one PhoneMessage passed in under "INTENT_KEY_DEVICE_SMS": its phone, a formatted time and
 * its content. The toolbar delete icon asks for confirmation, then asks the device controller to
 * delete the message by id and closes the screen. A long press on the content opens a one-item
 * list whose "copy" entry puts the text on the clipboard. onDestroy marks the message read through
 * the device controller, so closing this screen counts as reading it. onCreate runs readIntent,
 * then initViews, then refreshSkin.
 */
package com.iflytek.hi_panda_parent.ui.device.short_agent;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.PhoneMessage;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.RecyclerViewListDecoration;
import com.iflytek.hi_panda_parent.utility.DateUtil;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.util.ArrayList;

public class DeviceSmsDetailActivity extends BaseActivity {

	private ConstraintLayout contentLayout;

	private TextView phoneView;

	private TextView timeView;

	private TextView contentView;

	/**
	 * Set by readIntent and used later by the delete action and by onDestroy.
	 */
	private PhoneMessage sms;

	/**
	 * Compares the message year with the current year, each read as four digits and parsed to an
	 * int. A time in the current year gets the short form of month/day with 24-hour time. A time
	 * in an earlier year also gets the year in front.
	 */
	private String formatTime(long time) {
		java.util.Date date = new java.util.Date(time);
		java.util.Date curDate = new java.util.Date();
		int dateYear = Integer.parseInt(DateUtil.format(date, "yyyy"));
		int currDateYear = Integer.parseInt(DateUtil.format(curDate, "yyyy"));
		// Because the test is >=, a time stamped in a later year than now also takes the short
		// form without a year.
		if (dateYear >= currDateYear) {
			return DateUtil.format(date, "M/d HH:mm");
		} else {
			return DateUtil.format(date, "yyyy/M/d HH:mm");
		}
	}

	private void readIntent() {
		// The message arrives as a Parcelable extra. When it is absent, the screen is asked to
		// close.
		sms = getIntent().getParcelableExtra("INTENT_KEY_DEVICE_SMS");
		if (sms == null) {
			finish();
		}
	}

	private void initViews() {
		setToolbarTitleRes(R.string.take_sms);

		setToolbarRightIcon(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				new ConfirmDialog2.ConfirmDialogBuilder(DeviceSmsDetailActivity.this)
					.setMessage(R.string.confirm_delete_this_sms)
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The screen closes right after the delete request. onDestroy then still
						// calls markSmsRead with the same id.
						AppController.getInstance().getDeviceController().deleteSms(sms.getId());
						finish();
					}
				}).show();

			}
		}, "ic_toolbar_delete");

		// The extra is read again into a final local so that the copy listener below can capture
		// it.
		final PhoneMessage message = getIntent().getParcelableExtra("INTENT_KEY_DEVICE_SMS");
		phoneView = findViewById(R.id.tv_phone);
		phoneView.setText(message.getPhone());
		timeView = findViewById(R.id.tv_time);
		timeView.setText(formatTime(message.getTime()));
		contentView = findViewById(R.id.tv_content);
		contentView.setText(message.getContent());

		contentLayout = findViewById(R.id.cl_content);
		contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(final View view) {
				ArrayList<ListDialog.NewSimpleAdapter.ItemData> itemDataList = new ArrayList<>();
				itemDataList.add(new ListDialog.NewSimpleAdapter.ItemData(
					view.getContext().getString(R.string.copy), new ListDialog.NewSimpleAdapter.ItemClickListener() {
					@Override
					public void onItemClick(Dialog dialog, View v, ListDialog.NewSimpleAdapter.ItemData data) {
						dialog.dismiss();
						// getSystemService may return null. In that case a generic error message
						// is shown instead of copying.
						ClipboardManager mClipboard = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
						if (mClipboard != null) {
							mClipboard.setText(message.getContent());
							DialogUtils.showMessage(v.getContext(), v.getContext().getString(R.string.already_copy));
						} else {
							DialogUtils.showMessage(v.getContext(), v.getContext().getString(R.string.error_unknown));
						}
					}
				}));
				new ListDialog.Builder(view.getContext())
					.setLayoutManager(new LinearLayoutManager(view.getContext()))
					.setItemDecoration(new RecyclerViewListDecoration(view.getContext(), RecyclerView.VERTICAL, false, false))
					.setAdapter(new ListDialog.NewSimpleAdapter(itemDataList))
					.setCancelable(true).show();
				// Returning true consumes the long press, so no normal click is also delivered to
				// the layout.
				return true;
			}
		});

	}

	@Override
	protected void refreshSkin() {
		super.refreshSkin();
		ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
		ViewStyles.setSolidBackground(contentLayout, "color_cell_1");
		ViewStyles.setTextSizeAndColor(phoneView, "text_size_cell_3", "text_color_cell_1");
		ViewStyles.setTextSizeAndColor(timeView, "text_size_cell_3", "text_color_cell_1");
		ViewStyles.setTextSizeAndColor(contentView, "text_size_cell_5", "text_color_cell_1");
		ViewStyles.setSolidBackground(findViewById(R.id.iv_divider), "color_line_1");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_sms_detail);

		readIntent();
		initViews();
		refreshSkin();
	}

	@Override
	protected void onDestroy() {
		// This runs however the screen closes, whether by back, by delete or by the user leaving
		// it.
		AppController.getInstance().getDeviceController().markSmsRead(sms.getId());
		super.onDestroy();
	}
}
