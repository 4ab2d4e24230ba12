/*
 * Lets a user change the account phone number: an SMS code is requested for the new number, then
 * the number and code are submitted together. initViews wires the toolbar end button to
 * submitPhoneChange and the SMS button to requestSmsCode. Both methods validate input locally,
 * build an OurRequest with a task that shows or hides loading and handles the final error code,
 * and hand it to the user manager. The ButtonCountDownTimer starts only after a successful SMS
 * request and is cancelled in onDestroy. onCreate runs initViews before refreshSkin because
 * refreshSkin styles the fields that initViews looks up.
 */
package com.iflytek.hi_panda_parent.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.InputValidator;
import com.iflytek.hi_panda_parent.ui.shared.ButtonCountDownTimer;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

public class UserModifyPhoneActivity extends BaseActivity {

    private EditText phoneInput;

    private EditText smsInput;

    private Button sendSmsButton;

    /**
     * Bound to sendSmsButton in initViews. It is started when the SMS request succeeds and
     * cancelled in onDestroy.
     */
    private ButtonCountDownTimer smsCountdown;

    private void initViews() {
        setToolbarTitleRes(R.string.modify_phone_number);
        setToolbarEndButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPhoneChange();
            }
        });

        phoneInput = (EditText) findViewById(R.id.et_phone_number);
        smsInput = (EditText) findViewById(R.id.et_sms);
        sendSmsButton = (Button) findViewById(R.id.btn_sms);
        smsCountdown = new ButtonCountDownTimer(sendSmsButton);

        sendSmsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSmsCode();
            }
        });
    }

    private void submitPhoneChange() {
        String phone = phoneInput.getText().toString();
        String sms = smsInput.getText().toString();
        // Validation stops at the first failure. The code length is checked only if the phone
        // length returned 0, and any non-zero code is shown as a hint without sending a request.
        int resultCode = InputValidator.checkPhoneLength(phone);
        if (resultCode == 0) {
            resultCode = InputValidator.checkCodeLength(sms);
        }
        if (resultCode != 0) {
            DialogUtils.showHintDialog(this, resultCode);
            return;
        }

        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // While the request is in the Getting state the loading indicator is shown. Once
                // the request is finished, loading is hidden and the result is handled.
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    // 通讯中
                    showLoading();
                } else if (productRequest.isFinished()) {
                    // 通讯完成
                    hideLoading();
                    // The hint dialog is shown for every finished result, including 0. Only a 0
                    // result then closes the screen.
                    DialogUtils.showHintDialog(UserModifyPhoneActivity.this, productRequest.errorCode);
                    if (productRequest.errorCode == 0) {
                        finish();
                    }
                }
            }
        });
        AppController.getInstance().getUserManager().modifyPhone(productRequest, phone, sms);
    }

    private void requestSmsCode() {
        String phone = phoneInput.getText().toString();
        // Only the phone length is checked here, since requesting a code does not need the SMS
        // field.
        int resultCode = InputValidator.checkPhoneLength(phone);
        if (resultCode != 0) {
            DialogUtils.showHintDialog(this, resultCode);
            return;
        }

        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    // 通讯中
                    showLoading();
                } else if (productRequest.isFinished()) {
                    // 通讯完成
                    hideLoading();
                    if (productRequest.errorCode == 0) {
                        // The countdown starts only on success. A failed request leaves the button
                        // as it was and shows the error code instead.
                        smsCountdown.startCountDown();
                    } else {
                        DialogUtils.showHintDialog(UserModifyPhoneActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getUserManager().requestModifyPhoneSms(productRequest, phone);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.setSolidBackground(findViewById(R.id.ll_content), "color_bg_1");

        ViewStyles.setTextStyle(phoneInput, "text_size_input_1", "text_color_input_2", "text_color_input_1", "color_input_1", "radius_input_1", "color_line_4");
        ViewStyles.setTextStyle(smsInput, "text_size_input_1", "text_color_input_2", "text_color_input_1", "color_input_1", "radius_input_1", "color_line_4");

        // The style depends on whether the button is enabled at the moment refreshSkin runs. An
        // enabled button gets the first text colour and background, and a disabled one gets the
        // second pair.
        if (sendSmsButton.isEnabled()) {
            ViewStyles.setTextStyleAndBackground(this, sendSmsButton, "text_size_button_2", "text_color_button_2", "ic_btn_bg_corner1_4");
        } else {
            ViewStyles.setTextStyleAndBackground(this, sendSmsButton, "text_size_button_2", "text_color_button_3", "ic_btn_bg_corner2_5");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_modify_phone);
        initViews();
        refreshSkin();
    }

    @Override
    protected void onDestroy() {
        // The countdown created in initViews is cancelled before the base class tears down the
        // activity.
        smsCountdown.cancel();
        super.onDestroy();
    }
}
