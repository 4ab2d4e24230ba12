/*
 * Collects a receiver and a query command from two text fields and hands them back to the calling
 * activity. When the send view is tapped, the values go back under "INTENT_KEY_RECEIVER" and
 * "INTENT_KEY_COMMAND" with RESULT_OK, and the screen closes. onCreate inflates the layout, then
 * initViews looks up the views and wires the send button, and then refreshSkin styles them.
 */
package com.iflytek.hi_panda_parent.ui.device.short_agent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

public class DeviceBalanceQueryCustomCommandActivity extends BaseActivity {

	private EditText receiverInput;
	private EditText commandInput;
	private TextView sendView;

	/**
	 * Checks the receiver first and then the command. It shows a prompt for the first empty one
	 * and stays on the screen. Only when both are filled does it set the result and finish.
	 */
	private void submitCommand() {
		String receiver = receiverInput.getText().toString();
		String command = commandInput.getText().toString();
		// TextUtils.isEmpty treats null and zero-length text as empty, so input made only of
		// spaces passes this check.
		if (TextUtils.isEmpty(receiver)) {
			DialogUtils.showMessage(this,
				getString(R.string.plz_input_something, getString(R.string.receiver)));
			return;
		}
		if (TextUtils.isEmpty(command)) {
			DialogUtils.showMessage(this,
				getString(R.string.plz_input_something, getString(R.string.query_command)));
			return;
		}
		// The caller has to read the result with these same extra keys.
		Intent intent = new Intent();
		intent.putExtra("INTENT_KEY_RECEIVER", receiver);
		intent.putExtra("INTENT_KEY_COMMAND", command);
		// The result is set before finish so that it is delivered to the caller when this screen
		// closes.
		setResult(RESULT_OK, intent);
		finish();

	}

	private void initViews() {
		setToolbarTitleRes(R.string.custom_query);
		receiverInput = findViewById(R.id.et_receiver);
		commandInput = findViewById(R.id.et_command);
		sendView = findViewById(R.id.tv_send);
		sendView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitCommand();
			}
		});
	}

	@Override
	protected void refreshSkin() {
		super.refreshSkin();
		ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");

		ViewStyles.setSolidBackground(findViewById(R.id.ll_receiver), "color_cell_1");
		ViewStyles.setSolidBackground(findViewById(R.id.ll_command), "color_cell_1");
		ViewStyles.setTextStyle(receiverInput, "text_size_input_1", "text_color_input_2", "text_color_input_1", "color_input_1", "radius_input_1", "color_line_4");
		ViewStyles.setTextStyle(commandInput, "text_size_input_1", "text_color_input_2", "text_color_input_1", "color_input_1", "radius_input_1", "color_line_4");
		ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_intro), "text_size_label_5", "text_color_label_3");

		ViewStyles.setTextStyleAndBackground(this, sendView, "text_size_button_1", "text_color_button_1", "ic_btn_bg_corner1_2");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_check_balance_custom_command);
		// initViews must run before refreshSkin, because refreshSkin styles receiverInput,
		// commandInput and sendView, which stay null until initViews looks them up.
		initViews();
		refreshSkin();
	}
}
