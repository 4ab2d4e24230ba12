/*
 * Collects a nickname, phone number, password and SMS code, checks them locally, then runs a chain
 * of server requests. requestSmsCode asks for a code and starts the button countdown.
 * submitRegister registers the account. Dismissing its success dialog calls loginAfterRegister,
 * which logs in with the same phone and password; enterMainAfterLogin then reports app info and
 * opens MainActivity. Both the SMS request and registration are refused while the agreement
 * checkbox is unselected, and initViews must run before refreshSkin because refreshSkin styles the
 * views that initViews assigns.
 */
package com.iflytek.hi_panda_parent.ui.user;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.iflytek.hi_panda_parent.ui.home.MainActivity;
import com.iflytek.hi_panda_parent.ui.setting.SettingHelpActivity;
import com.iflytek.hi_panda_parent.ui.shared.InputValidator;
import com.iflytek.hi_panda_parent.ui.shared.PasswordInputFilter;
import com.iflytek.hi_panda_parent.ui.shared.ButtonCountDownTimer;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.TimeRangeFullDialog;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserRegisterActivity extends BaseActivity {
    private EditText nickNameInput;
    private EditText phoneInput;
    private EditText passwordInput;
    private EditText smsInput;
    private Button smsButton;

    /**
     * Its selected state means the password is currently shown as plain text; refreshSkin gives
     * the two states different icons.
     */
    private ImageView passwordVisibilityToggle;
    /**
     * Bound to smsButton in initViews, started only after a successful SMS request, and cancelled
     * in onDestroy.
     */
    private ButtonCountDownTimer smsCountdown;
    /**
     * An ImageView used as a checkbox, where the selected flag is the agreement state that
     * submitRegister and requestSmsCode read before sending anything.
     */
    private ImageView agreeCheckBox;
    private TextView userProtocolLink;
    private TextView privacyPolicyLink;

    private void initViews() {
        setToolbarTitleRes(R.string.register);
        // The toolbar's end button is the form's submit action.
        setToolbarEndButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRegister();
            }
        });

        nickNameInput = findViewById(R.id.et_nick_name);
        phoneInput = findViewById(R.id.et_phone_number);
        passwordInput = findViewById(R.id.et_password);
        smsInput = findViewById(R.id.et_sms);
        smsButton = findViewById(R.id.btn_sms);
        // The countdown is tied to smsButton before the button gets its click listener, so
        // requestSmsCode can always start it.
        smsCountdown = new ButtonCountDownTimer(smsButton);
        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSmsCode();
            }
        });

        passwordVisibilityToggle = findViewById(R.id.iv_password_visibility_change);
        passwordVisibilityToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected means the password is visible, so this tap returns the field to the
                // masked password type.
                if (v.isSelected()) {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    // Changing the input type resets the cursor, so it is moved back to the end of
                    // the text.
                    passwordInput.setSelection(passwordInput.length());
                    passwordVisibilityToggle.setSelected(false);
                }
                else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordInput.setSelection(passwordInput.length());
                    passwordVisibilityToggle.setSelected(true);
                }
            }
        });

        agreeCheckBox = findViewById(R.id.iv_selected);
        agreeCheckBox.setOnClickListener((v) -> UserRegisterActivity.this.toggleAgree(v));

        userProtocolLink = findViewById(R.id.tv_user_protocol);
        userProtocolLink.setOnClickListener((v) -> UserRegisterActivity.this.openUserProtocol(v));

        privacyPolicyLink = findViewById(R.id.tv_privacy_policy);
        privacyPolicyLink.setOnClickListener((v) -> UserRegisterActivity.this.openPrivacyPolicy(v));

        // setFilters replaces the whole array, so the filters already on the field are copied
        // first and PasswordInputFilter is appended after them rather than replacing them.
        List<InputFilter> filterList = new ArrayList<>();
        Collections.addAll(filterList,passwordInput.getFilters());
        filterList.add(new PasswordInputFilter(this));
        passwordInput.setFilters(filterList.toArray(new InputFilter[filterList.size()]));
    }

    private void toggleAgree(View v) {
        agreeCheckBox.setSelected(!agreeCheckBox.isSelected());
    }

    private void openUserProtocol(View v) {
        Intent intent = new Intent(this, SettingHelpActivity.class);
        intent.putExtra("title", getString(R.string.service_protocol));
        intent.putExtra("url", "https://www.help.example/help/wifi/service_agreement.html");
        this.startActivity(intent);
    }

    private void openPrivacyPolicy(View v) {
        Intent intent = new Intent(this, SettingHelpActivity.class);
        intent.putExtra("title", getString(R.string.policy));
        intent.putExtra("url", "https://www.help.example/vnxt/policy/h5_privacy_policy/index.html");
        this.startActivity(intent);
    }

    /**
     * Reports the app id and key, then opens MainActivity once that request finishes; errorCode is
     * not read here, so MainActivity opens whatever the report's result.
     */
    private void enterMainAfterLogin() {
        String appId = AppController.getInstance().getAppInfoManager().getAppId(this);
        String appKey = AppController.getInstance().getAppInfoManager().getAppKey(this);
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    UserRegisterActivity.this.showLoading();

                } else if (request.isFinished()) {
                    UserRegisterActivity.this.hideLoading();
                    Intent intent = new Intent(UserRegisterActivity.this, MainActivity.class);
                    UserRegisterActivity.this.startActivity(intent);
                }
            }
        });
        AppController.getInstance().getAppInfoManager().reportAppInfo(request, appId, appKey);
    }

    /**
     * Logs in with the phone and password read from the fields when the success dialog is
     * dismissed. Result 0 continues to enterMainAfterLogin, and any other code is shown as a hint.
     */
    private void loginAfterRegister() {
        String phone = phoneInput.getText().toString();
        String password = passwordInput.getText().toString();
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    UserRegisterActivity.this.showLoading();

                } else if (request.isFinished()) {
                    UserRegisterActivity.this.hideLoading();
                    if (request.errorCode == 0) {
                        UserRegisterActivity.this.enterMainAfterLogin();
                    } else {
                        DialogUtils.showHintDialog(UserRegisterActivity.this, request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getUserManager().login(request, phone, password);
    }

    /**
     * Validation runs in a fixed order and stops at the first non-zero hint: trimmed nickname,
     * phone, SMS code, then password. For example, with a valid nickname and phone but a
     * wrong-length code, hint is non-zero after checkCodeLength, so checkPasswordFormat never runs
     * and that code's hint dialog is shown.
     */
    private void submitRegister() {
        String phone = phoneInput.getText().toString();
        String password = passwordInput.getText().toString();
        String sms = smsInput.getText().toString();
        //去两边的空格
        String nickName = nickNameInput.getText().toString().trim();
        int hint = InputValidator.checkPasswordMaxLength(nickName);
        if (hint == 0) {
            hint = InputValidator.checkPhoneLength(phone);
        }

        if (hint == 0) {
            hint = InputValidator.checkCodeLength(sms);
        }

        if (hint == 0) {
            hint = InputValidator.checkPasswordFormat(password);
            // These two password-format results show the weak-password text for 4000 ms instead of
            // the generic hint dialog, and registration stops.
            if (hint == -91031 || hint == -91032) {
                DialogUtils.showMessageDuration(this, getString(R.string.error_weak_password_format), 4000);
                return;
            }
        }

        if (hint != 0){
            DialogUtils.showHintDialog(this, hint);
            return;
        }

        // The agreement is checked only after every field passes, so field errors are reported
        // first; the reminder closes itself after 2000 ms.
        if (!agreeCheckBox.isSelected()) {
            new TimeRangeFullDialog.TimeRangeBuilder(this).setMessage(getString(R.string.plz_read_and_agree_flowlling_protocol)).setDuration(2000).show();
            return;
        }

        // Each request task shows loading while the state is Getting and hides it once finished. A
        // finished result is read from errorCode, where 0 takes the success path and any other
        // value is passed to showHintDialog as the hint.
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    UserRegisterActivity.this.showLoading();

                } else if (request.isFinished()) {
                    UserRegisterActivity.this.hideLoading();
                    int res = request.errorCode;
                    if (res == 0) {
                        // On success, login starts only when this dialog is dismissed, so the
                        // confirmation is shown before the screen moves on.
                        DialogUtils.showDialogOnDismiss(UserRegisterActivity.this, res, R.string.register_success, dialog -> onDialogDismiss(dialog));

                    } else {
                        DialogUtils.showHintDialog(UserRegisterActivity.this, res);
                    }
                }
            }

            private void onDialogDismiss(DialogInterface dialog) {
                UserRegisterActivity.this.loginAfterRegister();
            }
        });
        // Only the nickname is trimmed; phone, password and code are sent as typed.
        AppController.getInstance().getUserManager().register(request, phone, password, sms, nickName);
    }

    /**
     * Unlike submitRegister, the agreement is checked before the phone number, and only the phone
     * length is validated.
     */
    private void requestSmsCode() {
        if (!agreeCheckBox.isSelected()) {
            new TimeRangeFullDialog.TimeRangeBuilder(this).setMessage(getString(R.string.plz_read_and_agree_flowlling_protocol)).setDuration(2000).show();
            return;
        }
        String phone = phoneInput.getText().toString();
        int hint = InputValidator.checkPhoneLength(phone);
        if (hint != 0) {
            DialogUtils.showHintDialog(this, hint);
            return;
        }
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    UserRegisterActivity.this.showLoading();

                } else if (request.isFinished()) {
                    UserRegisterActivity.this.hideLoading();
                    int result = request.errorCode;
                    if (result == 0) {
                        // The countdown starts only after the server accepts the request; on an
                        // error the button is left as it was.
                        UserRegisterActivity.this.smsCountdown.startCountDown();
                    }
                    else {
                        DialogUtils.showHintDialog(UserRegisterActivity.this, result);
                    }
                }
            }
        });
        AppController.getInstance().getUserManager().requestRegisterSmsCode(request, phone);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.setSolidBackground(findViewById(R.id.ll_content), "color_bg_1");
        ViewStyles.setTextStyle(nickNameInput, "text_size_input_1", "text_color_input_2", "text_color_input_1", "color_input_1", "radius_input_1", "color_line_4");
        ViewStyles.setTextStyle(phoneInput, "text_size_input_1", "text_color_input_2", "text_color_input_1", "color_input_1", "radius_input_1", "color_line_4");
        ViewStyles.setTextStyle(passwordInput, "text_size_input_1", "text_color_input_2", "text_color_input_1", "color_input_1", "radius_input_1", "color_line_4");
        ViewStyles.setTextStyle(smsInput, "text_size_input_1", "text_color_input_2", "text_color_input_1", "color_input_1", "radius_input_1", "color_line_4");

        // The SMS button's style follows whether it is enabled at the moment this runs, so a
        // refresh during the countdown uses the other pair of keys.
        if (smsButton.isEnabled()) {
            ViewStyles.setTextStyleAndBackground(this, smsButton, "text_size_button_2", "text_color_button_2", "ic_btn_bg_corner1_4");

        } else {
            ViewStyles.setTextStyleAndBackground(this, smsButton, "text_size_button_2", "text_color_button_3", "ic_btn_bg_corner2_5");
        }

        ViewStyles.setSelectedStateBackground(this, passwordVisibilityToggle, "ic_pwd_off", "ic_pwd_on");
        ViewStyles.setSelectedStateBackground(this, agreeCheckBox, "icon_checkbox_unselected", "icon_checkbox_selected");
        ViewStyles.setTextSizeAndColor(findViewById(R.id.tv_agree), "text_size_label_4", "text_color_label_2");
        ViewStyles.setTextSizeAndColor(findViewById(R.id.tv_and), "text_size_label_4", "text_color_label_2");
        ViewStyles.setTextSizeAndColor(privacyPolicyLink, "text_size_label_4", "text_color_label_1");
        ViewStyles.setTextSizeAndColor(userProtocolLink, "text_size_label_4", "text_color_label_1");
        ViewStyles.setTextSizeAndColor(findViewById(R.id.tv_password_desc), "text_size_label_4", "text_color_label_3");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_register);
        // refreshSkin dereferences the fields assigned in initViews, so this order must be kept.
        initViews();
        refreshSkin();
    }

    @Override
    protected boolean useCustomViewFactory() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it no longer updates smsButton after the activity is gone.
        smsCountdown.cancel();
        super.onDestroy();
    }
}
