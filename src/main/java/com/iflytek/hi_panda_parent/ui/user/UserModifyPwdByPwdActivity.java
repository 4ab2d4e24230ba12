/*
 * Changes the password by entering the current one and a new one. The toolbar end button calls
 * submitPasswordChange, which validates both fields locally. If they pass, it sends them to the
 * user manager's changePassword and closes the screen on success. A forget-password row switches
 * to UserModifyPwdByPhoneActivity and finishes this one. A toggle shows or hides the new password,
 * and that field also gets a PasswordInputFilter appended to its filters. No SMS countdown is used
 * here, so onDestroy is not overridden.
 */
package com.iflytek.hi_panda_parent.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.InputValidator;
import com.iflytek.hi_panda_parent.ui.shared.PasswordInputFilter;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserModifyPwdByPwdActivity extends BaseActivity {

    private EditText oldPasswordInput;

    private EditText newPasswordInput;

    private ImageView visibilityToggle;

    private void initViews() {
        setToolbarTitleRes(R.string.modify_password);
        setToolbarEndButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPasswordChange();
            }
        });

        oldPasswordInput = (EditText) findViewById(R.id.et_old_password);
        newPasswordInput = (EditText) findViewById(R.id.et_new_password);
        visibilityToggle = (ImageView) findViewById(R.id.iv_password_visibility_change);
        visibilityToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected means the new password is currently visible, and each click flips
                // between the masked and visible input types. Only the new password field changes
                // input type; the old password keeps whatever type it already has.
                if (v.isSelected()) {
                    newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    oldPasswordInput.setSelection(oldPasswordInput.length());
                    newPasswordInput.setSelection(newPasswordInput.length());
                    visibilityToggle.setSelected(false);
                } else {
                    newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    newPasswordInput.setSelection(newPasswordInput.length());
                    newPasswordInput.setSelection(newPasswordInput.length());
                    visibilityToggle.setSelected(true);
                }
            }
        });

        LinearLayout llForgetPassword = (LinearLayout) findViewById(R.id.ll_forget_password);
        llForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent modifyPwdPhoneIntent = new Intent(UserModifyPwdByPwdActivity.this, UserModifyPwdByPhoneActivity.class);
                startActivity(modifyPwdPhoneIntent);
                // finish removes this screen, so going back from the phone-based reset does not
                // return here.
                finish();
            }
        });

        // 增加密码输入框输入内容过滤工具类
        List<InputFilter> orgFilters = new ArrayList<>();
        // setFilters replaces the whole array, so the existing filters are copied first and
        // PasswordInputFilter is appended.
        Collections.addAll(orgFilters, newPasswordInput.getFilters());
        orgFilters.add(new PasswordInputFilter(this));
        newPasswordInput.setFilters(orgFilters.toArray(new InputFilter[orgFilters.size()]));

    }

    private void submitPasswordChange() {
        String oldPassword = oldPasswordInput.getText().toString();
        String newPassword = newPasswordInput.getText().toString();
        // The old password goes through the length check only so the chain can continue. Its
        // length error -91006 is reset to 0 and does not block submission; any other non-zero code
        // still does.
        int resultCode = InputValidator.checkPasswordLength(oldPassword);
        // 原密码的长度错误不拦截
        if (resultCode == -91006) {
            resultCode = 0;
        }
        if (resultCode == 0) {
            resultCode = InputValidator.checkPasswordFormat(newPassword);
            // The weak-format codes -91031 and -91032 show a dedicated message for 4000 ms and
            // return before the generic hint dialog.
            if (resultCode == -91031
                    || resultCode == -91032) {
                String msg = getString(R.string.error_weak_password_format);
                DialogUtils.showMessageDuration(this, msg, 4000L);
                return;
            }
        }
        if (resultCode == 0) {
            // The two passwords are compared only after both earlier checks passed. A non-zero
            // result here, like any earlier one, is shown as a hint.
            resultCode = InputValidator.checkPasswordsMatch(oldPassword, newPassword);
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
                    // The hint dialog is shown for every finished result, including 0, and the
                    // screen closes only on 0.
                    DialogUtils.showHintDialog(UserModifyPwdByPwdActivity.this, productRequest.errorCode);
                    if (productRequest.errorCode == 0) {
                        // 成功
                        finish();
                    }
                }
            }
        });
        AppController.getInstance().getUserManager().changePassword(productRequest, oldPassword, newPassword);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.setSolidBackground(findViewById(R.id.ll_content), "color_bg_1");
        ViewStyles.setTextStyle(oldPasswordInput, "text_size_input_1", "text_color_input_2", "text_color_input_1", "color_input_1", "radius_input_1", "color_line_4");
        ViewStyles.setTextStyle(newPasswordInput, "text_size_input_1", "text_color_input_2", "text_color_input_1", "color_input_1", "radius_input_1", "color_line_4");
        ViewStyles.setSelectedStateBackground(this, visibilityToggle, "ic_pwd_off", "ic_pwd_on");

        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_forget_password), "text_size_label_3", "text_color_label_1");
        ViewStyles.loadImageInto(this, (ImageView) findViewById(R.id.iv_right_arrow), "ic_right_arrow");

        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_password_desc), "text_size_label_4", "text_color_label_3");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_modify_pwd_by_pwd);
        initViews();
        refreshSkin();
    }

}
