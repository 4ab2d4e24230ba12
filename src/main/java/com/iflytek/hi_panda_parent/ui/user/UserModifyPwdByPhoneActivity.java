/*
 * Resets the account password using the phone number and an SMS code. The SMS button calls
 * verifySmsCode, which requests a reset code and starts the countdown on success. The toolbar end
 * button calls submitNewPassword, which validates phone, code and new password, sends them to
 * resetPasswordByPhone and closes the screen on success. initViews also adds a visibility toggle
 * for the new password and appends a PasswordInputFilter to that field's filters. Both requests
 * follow one pattern: an OurRequest carries a task that shows loading while in progress and
 * handles the error code when finished.
 */
package com.iflytek.hi_panda_parent.ui.user;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.InputValidator;
import com.iflytek.hi_panda_parent.ui.shared.PasswordInputFilter;
import com.iflytek.hi_panda_parent.ui.shared.ButtonCountDownTimer;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserModifyPwdByPhoneActivity extends BaseActivity {

    private EditText phoneInput;

    private EditText smsInput;

    private EditText newPasswordInput;

    private ImageView visibilityToggle;

    private Button sendSmsButton;

    /**
     * Bound to sendSmsButton in initViews. It is started after a successful SMS request and
     * cancelled in onDestroy.
     */
    private ButtonCountDownTimer smsCountdown;

    private void verifySmsCode() {
        String phone = phoneInput.getText().toString();

        // The phone is checked only with checkTextMaxLength. A non-zero result is shown as a hint
        // and no request is made.
        int resultCode = InputValidator.checkTextMaxLength(phone);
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
                    // Success starts the countdown and shows no dialog.
                    if (productRequest.errorCode == 0) {
                        smsCountdown.startCountDown();
                    } else if (productRequest.errorCode == 2009) {
                        DialogUtils.showHintDialog(UserModifyPwdByPhoneActivity.this, -91003);
                    } else {
                        DialogUtils.showHintDialog(UserModifyPwdByPhoneActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getUserManager().requestResetPasswordSms(productRequest, phone);
    }

    private void submitNewPassword() {
        String phone = phoneInput.getText().toString();
        String pwd = newPasswordInput.getText().toString();
        String sms = smsInput.getText().toString();
        // Checks run in the order phone, SMS code, then password format. Each one runs only if the
        // previous check returned 0.
        int resultCode = InputValidator.checkTextMaxLength(phone);
        if (resultCode == 0) {
            resultCode = InputValidator.checkCodeLength(sms);
        }
        // 此处增加密码格式校验
        if (resultCode == 0) {
            resultCode = InputValidator.checkPasswordFormat(pwd);
            // The two weak-format codes -91031 and -91032 get a dedicated message shown for 4000
            // ms and return early, so they never reach the generic hint dialog below.
            if (resultCode == -91031
                    || resultCode == -91032) {
                String msg = getString(R.string.error_weak_password_format);
                DialogUtils.showMessageDuration(this, msg, 4000L);
                return;
            }
        }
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
                    // Success closes the activity without a hint dialog; only a non-zero code
                    // shows one.
                    if (productRequest.errorCode == 0) {
                        finish();
                    } else {
                        DialogUtils.showHintDialog(UserModifyPwdByPhoneActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getUserManager().resetPasswordByPhone(productRequest, phone, pwd, sms);
    }

    private void initViews() {
        setToolbarTitleRes(R.string.reset_password);
        setToolbarEndButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitNewPassword();
            }
        });

        phoneInput = (EditText) findViewById(R.id.et_phone_number);
        smsInput = (EditText) findViewById(R.id.et_sms);
        newPasswordInput = (EditText) findViewById(R.id.et_new_password);
        visibilityToggle = (ImageView) findViewById(R.id.iv_password_visibility_change);
        visibilityToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle's selected state records whether the password is shown: selected
                // means visible. A click on a selected toggle masks the text again, and a click on
                // an unselected one reveals it.
                if (v.isSelected()) {
                    newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    // The cursor is put back at the end of the text after each switch of input
                    // type.
                    newPasswordInput.setSelection(newPasswordInput.length());
                    visibilityToggle.setSelected(false);
                } else {
                    newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    newPasswordInput.setSelection(newPasswordInput.length());
                    visibilityToggle.setSelected(true);
                }
            }
        });

        sendSmsButton = (Button) findViewById(R.id.btn_sms);
        smsCountdown = new ButtonCountDownTimer(sendSmsButton);

        sendSmsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifySmsCode();
            }
        });

        // setFilters replaces the whole array, so the field's current filters are copied first and
        // PasswordInputFilter is appended to them.
        List<InputFilter> orgFilters = new ArrayList<>();
        Collections.addAll(orgFilters, newPasswordInput.getFilters());
        orgFilters.add(new PasswordInputFilter(this));
        newPasswordInput.setFilters(orgFilters.toArray(new InputFilter[orgFilters.size()]));
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.setSolidBackground(findViewById(R.id.ll_content), "color_bg_1");

        ViewStyles.setTextStyle(phoneInput, "text_size_input_1", "text_color_input_2", "text_color_input_1", "color_input_1", "radius_input_1", "color_line_4");
        ViewStyles.setTextStyle(smsInput, "text_size_input_1", "text_color_input_2", "text_color_input_1", "color_input_1", "radius_input_1", "color_line_4");
        ViewStyles.setTextStyle(newPasswordInput, "text_size_input_1", "text_color_input_2", "text_color_input_1", "color_input_1", "radius_input_1", "color_line_4");
        ViewStyles.setSelectedStateBackground(this, visibilityToggle, "ic_pwd_off", "ic_pwd_on");

        // The button style follows its enabled state at the time refreshSkin runs, with one text
        // colour and background for enabled and another pair for disabled.
        if (sendSmsButton.isEnabled()) {
            ViewStyles.setTextStyleAndBackground(this, sendSmsButton, "text_size_button_2", "text_color_button_2", "ic_btn_bg_corner1_4");
        } else {
            ViewStyles.setTextStyleAndBackground(this, sendSmsButton, "text_size_button_2", "text_color_button_3", "ic_btn_bg_corner2_5");
        }

        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_password_desc), "text_size_label_4", "text_color_label_3");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_modify_pwd_by_phone);
        initViews();
        refreshSkin();
    }

    @Override
    protected void onDestroy() {
        // The countdown is cancelled before the base class's onDestroy runs.
        smsCountdown.cancel();
        super.onDestroy();
    }
}
