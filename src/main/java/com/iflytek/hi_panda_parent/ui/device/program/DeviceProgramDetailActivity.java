/*
 * Shows one program's name, weekday, time and description, and lets the user toggle its
 * subscription. The program arrives as a serializable intent extra. toggleSubscribe changes this
 * local copy only after the server accepts the change. onBackPressed returns the final state to
 * the caller as the activity result so the schedule list can match it.
 */
package com.iflytek.hi_panda_parent.ui.device.program;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.ProgramInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.utility.DateUtil;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

public class DeviceProgramDetailActivity extends BaseActivity {
    private TextView titleView;
    private TextView timeView;
    private TextView subscribeView;
    private TextView introView;
    private ProgramInfo program;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_program_detail);

        readProgramExtra();
        initViews();
        refreshSkin();
    }

    private void readProgramExtra() {
        // This screen needs the program; when the extra is absent, finish() is called.
        program = (ProgramInfo) getIntent().getSerializableExtra("INTENT_KEY_PROGRAM_INFO");
        if(program == null) {
            finish();
        }
    }

    private void initViews() {
        setToolbarTitleRes(R.string.program_detail);

        titleView = (TextView) findViewById(R.id.tv_program_name);
        timeView = (TextView) findViewById(R.id.tv_time);
        subscribeView = (TextView) findViewById(R.id.tv_subscribe);
        introView = (TextView) findViewById(R.id.tv_program_intro);

        subscribeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSubscribe();
            }
        });

        // 初始化页面内容
        titleView.setText(program.getProgramName());

        // Produces the weekday name followed by the month-day and the time, e.g. "<weekday> |
        // MM-dd | 19:30".
        String timeDesc = String.format("%1$s | %2$s",
                DateUtil.getWeekdayName(program.getProgramTime()),
                DateUtil.format(program.getProgramTime(), "MM-dd | HH:mm"));
        timeView.setText(timeDesc);
        introView.setText(program.getProgramContent());

        // The button starts in the style that matches the program's current flag.
        updateSubscribeButton(program.isSubscribed());
    }

    private void updateSubscribeButton(boolean isSubscribe) {
        // The selected state mirrors the subscribed flag. When subscribed, the button shows the
        // cancel label with button colour 4 and background 4; otherwise it shows the subscribe
        // label with colour 1 and background 2.
        subscribeView.setSelected(isSubscribe);
        if(isSubscribe) {
            subscribeView.setText(R.string.cancel_subscribe);
            ViewStyles.setTextStyleAndBackground(this, subscribeView,
                    "text_size_button_6",
                    "text_color_button_4",
                    "ic_btn_bg_corner2_4");
        } else {
            subscribeView.setText(R.string.subscribe);
            ViewStyles.setTextStyleAndBackground(this, subscribeView,
                    "text_size_button_6",
                    "text_color_button_1",
                    "ic_btn_bg_corner2_2");
        }
    }

    // 取消/订阅节目
    private void toggleSubscribe() {
    	// Asks for the inverse of the current state. The program and the button flip only when
    	// errorCode is 0, so a failure leaves both as they were.
    	OurRequest productRequest = new OurRequest();
		productRequest.tasks.add(new CancellableTask(){
			@Override
			public void execute() {
				if(productRequest.state == OurRequest.ResRequestState.Getting) {
					showLoading();
				} else if(productRequest.isFinished()) {
					hideLoading();

					if(productRequest.errorCode == 0) {//return 0就是成功
						// Computed from the program at callback time, which has not changed since
						// the request was made, so it equals the state that was requested.
						boolean newStatus = !program.isSubscribed();
						program.setSubscribed(newStatus);
                        updateSubscribeButton(newStatus);
					} else {
						DialogUtils.showHintDialog(DeviceProgramDetailActivity.this, productRequest.errorCode);
					}
				}
			}
		});
        // Asks for the inverse of the current state and passes the program time along with the id.
        AppController.getInstance().getDeviceController().requestSubscribeProgram(productRequest, program.getProgramId(),//网络请求,取消/订阅节目
                !program.isSubscribed(), program.getProgramTime());
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        ViewStyles.setSolidBackground(findViewById(R.id.window_bg),
                "color_bg_1");
        ViewStyles.setSolidBackground(findViewById(R.id.ll_header),
                "color_bg_1");

        ViewStyles.setTextSizeAndColor(titleView,
                "text_size_label_9",
                "text_color_label_2");
        ViewStyles.setTextSizeAndColor(timeView,
                "text_size_label_5",
                "text_color_label_3");

        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_0), "color_line_1");

        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_program_intro_header),
                "text_size_section_2",
                "text_color_section_3");
        ViewStyles.setTextSizeAndColor(introView,
                "text_size_label_4",
                "text_color_label_3");

        // Reapplied on each skin change, since the button's colours and background come from the
        // current skin and depend on the subscribed state.
        updateSubscribeButton(program.isSubscribed());
    }

    @Override
    public void onBackPressed() {
        // Always returns RESULT_OK with the id and the current flag, whether or not a toggle
        // happened, and finishes directly instead of calling super.onBackPressed.
        Intent intent = new Intent();
        intent.putExtra("INTENT_KEY_PROGRAM_ID", program.getProgramId());
        intent.putExtra("INTENT_KEY_IS_SUBSCRIBE", program.isSubscribed());

        setResult(RESULT_OK, intent);

        finish();
    }
}
