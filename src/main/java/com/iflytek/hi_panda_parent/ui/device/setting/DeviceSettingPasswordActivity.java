/*
 * Lets the user view and change a device's numeric password. On creation it builds the views,
 * applies skin styles, then requests the saved password from the device controller. When that
 * request finishes, the stored value is written into the field, with a prompt first if none is
 * set. Save checks the entry as a four-digit code before sending it, and a successful save closes
 * the screen. An eye icon switches the field between masked and visible digits.
 */
package com.iflytek.hi_panda_parent.ui.device.setting;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.InputValidator;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

public class DeviceSettingPasswordActivity extends BaseActivity {
    private ImageView visibilityToggle;
    private EditText passwordInput;

    /**
     * Each request carries a task that runs as the request's state changes. While the state is
     * Getting it shows the loading indicator; once finished it hides the indicator and checks
     * errorCode, where 0 means success and any other value goes to the hint dialog.
     */
    private void loadDevicePassword() {
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    int res = productRequest.errorCode;
                    if (res == 0) {
                        // An empty stored password still reaches fillSavedPassword, so the field
                        // is left empty after the prompt.
                        if (TextUtils.isEmpty(AppController.getInstance().getDeviceController().getDevicePassword())) {
                            DialogUtils.showMessage(DeviceSettingPasswordActivity.this, getString(R.string.please_set_device_password));
                        }
                        fillSavedPassword();
                    } else {
                        DialogUtils.showHintDialog(DeviceSettingPasswordActivity.this, res);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().requestDevicePassword(productRequest);
    }

    private void savePassword(String password) {
        // A nonzero code from the validator means the entry is rejected: it is shown as a hint and
        // no request is sent.
        int res = InputValidator.checkFourDigitCode(password);
        if (res != 0) {
            DialogUtils.showHintDialog(this, res);
            return;
        }

        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    int res = productRequest.errorCode;
                    // Only a zero errorCode closes the screen; on failure the user stays here with
                    // the typed value still in the field.
                    if (res == 0) {
                        // 成功
                        // 返回
                        finish();
                    } else {
                        DialogUtils.showHintDialog(DeviceSettingPasswordActivity.this, res);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().requestSetDevicePassword(productRequest, password);
    }

    private void initViews() {
        setToolbarTitleRes(R.string.device_passowrd);
        setToolbarEndText(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time and String.valueOf turns its Editable into text,
                // so the value sent is whatever is typed when Save is pressed.
                savePassword(String.valueOf(passwordInput.getText()));
            }
        }, R.string.save);

        passwordInput = findViewById(R.id.et_password);

        visibilityToggle = findViewById(R.id.iv_password_visibility_change);
        visibilityToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle's selected state records whether the digits are visible: selected
                // means shown, unselected means masked.
                if (v.isSelected()) {
                    // 隐藏密码
                    passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    // Changing the input type can move the cursor, so it is put back at the end of
                    // the text.
                    passwordInput.setSelection(passwordInput.length());
                    visibilityToggle.setSelected(false);
                } else {
                    // 显示密码
                    passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordInput.setSelection(passwordInput.length());
                    visibilityToggle.setSelected(true);
                }
            }
        });
    }

    /**
     * Called only from the successful branch of loadDevicePassword, so it shows the value the
     * controller holds once that request has finished.
     */
    private void fillSavedPassword() {
        passwordInput.setText(AppController.getInstance().getDeviceController().getDevicePassword());
        passwordInput.setSelection(passwordInput.length());
    }

    @Override
    protected void refreshSkin() {
        // Styles passwordInput and visibilityToggle, so it must run after initViews has looked
        // them up.
        super.refreshSkin();

        ViewStyles.setWindowBackground(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.applyBackgroundColor(findViewById(R.id.ll_content), "color_bg_1");
        ViewStyles.applyEditTextStyle(passwordInput, "text_size_input_1", "text_color_input_2", "text_color_input_1", "color_input_1", "radius_input_1", "color_line_4");
        // The two image names are for the unselected and selected states, matching the masked and
        // visible modes of the toggle.
        ViewStyles.applySelectorImage(this, visibilityToggle, "ic_pwd_off", "ic_pwd_on");
        ViewStyles.applyTextStyle(findViewById(R.id.tv_hint), "text_size_label_8", "text_color_label_8");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_setting_password);

        // initViews comes first because refreshSkin and the load callback both use the views it
        // finds.
        initViews();
        refreshSkin();

        loadDevicePassword();
    }
}
