/*
 * Shows a phone-and-password login screen and sends the login through the app's user controller.
 * initViews finds the views and wires the toolbar end button, the password visibility toggle, the
 * forgotten-password link, the agreement checkbox and the two document links. It also pre-fills
 * the phone field from the stored user info. refreshSkin then styles the fields that initViews
 * assigned, so onCreate must run initViews first. submitLogin validates the input and requires the
 * checkbox to be selected before it builds a request whose attached task follows the request's
 * state.
 */
package com.iflytek.hi_panda_parent.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.home.MainActivity;
import com.iflytek.hi_panda_parent.ui.setting.SettingHelpActivity;
import com.iflytek.hi_panda_parent.ui.shared.InputValidator;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.TimeRangeFullDialog;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.obsalin.android.common.request.OurRequest;
import com.obsalin.android.common.request.CancellableTask;

/**
 * 登录
 */

public class UserLoginActivity extends BaseActivity {

    // 账号
    private EditText etPhone;
    // 密码
    private EditText etPassword;

    // 密码可视切换按钮
    private ImageView ivPasswordVisibilityChange;

    /**
     * The selected state of this view is the only record that the user agreed to the documents,
     * and submitLogin reads it before sending anything.
     */
    private ImageView ivAgree;

    private TextView tvPrivatePolicy;
    private TextView tvUserProtocol;

    /**
     * Returns true for the BaseActivity hook; what that switches on is decided in the base class.
     */
    @Override
    protected boolean useCustomViewFactory() {
        return true;
    }

    private void initViews() {
        setToolbarTitleRes(R.string.login);
        // Login is triggered from the toolbar's end button, not from a button in the layout.
        setToolbarEndButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLogin();
            }
        });
        etPhone = findViewById(R.id.et_phone);
        etPassword = findViewById(R.id.et_password);
        ivPasswordVisibilityChange = findViewById(R.id.iv_password_visibility_change);
        ivPasswordVisibilityChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon's selected state doubles as the "password shown" flag. A click while
                // selected masks the text and clears the flag, and a click while unselected shows
                // plain text and sets it.
                if (view.isSelected()) {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    // Puts the cursor after the last character once the input type has changed, so
                    // typing continues at the end.
                    etPassword.setSelection(etPassword.length());
                    ivPasswordVisibilityChange.setSelected(false);
                } else {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    etPassword.setSelection(etPassword.length());
                    ivPasswordVisibilityChange.setSelected(true);
                }
            }
        });
        // The stored phone is used without a null check, so getPhone must return a non-null string
        // here.
        String phone = AppController.getInstance().getUserController().getUserInfo().getPhone();
        // Only stored values of at most 50 characters are pre-filled. A 51-character value leaves
        // the field as the layout defined it.
        if (phone.length() <= 50) {
            etPhone.setText(phone);
            etPhone.setSelection(etPhone.length());
        }
        // When a phone number is already present, focus jumps to the password field so the user
        // can type the password at once.
        if (!etPhone.getText().toString().isEmpty()) {
            etPassword.requestFocus();
        }
        LinearLayout llForgetPassword = findViewById(R.id.ll_forget_password);
        llForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserLoginActivity.this, UserModifyPwdByPhoneActivity.class);
                startActivity(intent);
            }
        });

        ivAgree = findViewById(R.id.iv_selected);
        ivAgree.setOnClickListener(this::onAgreeCheckClick);
        tvUserProtocol = findViewById(R.id.tv_user_protocol);
        tvUserProtocol.setOnClickListener(this::openUserProtocol);
        tvPrivatePolicy = findViewById(R.id.tv_privacy_policy);
        tvPrivatePolicy.setOnClickListener(this::openPrivacyPolicy);

    }

    /**
     * Flips the checkbox. refreshSkin's setSelectedStateBackground supplies the image for each
     * state.
     */
    private void onAgreeCheckClick(View view) {
        ivAgree.setSelected(!ivAgree.isSelected());
    }


    /**
     * Both document links open SettingHelpActivity, passing the page title and address under the
     * "title" and "url" extras.
     */
    private void openUserProtocol(View view) {
        Intent intent = new Intent(this, SettingHelpActivity.class);
        intent.putExtra("title", getString(R.string.service_protocol));
        intent.putExtra("url", "https://www.service.example/help/wifi/service_agreement.html");
        startActivity(intent);
    }

    private void openPrivacyPolicy(View view) {
        Intent intent = new Intent(this, SettingHelpActivity.class);
        intent.putExtra("title", getString(R.string.policy));
        String url = "https://policy.example/vnxt/policy/h5_privacy_policy/index.html" ;
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * 提交登录
     */
    private void submitLogin() {
        final String phone = etPhone.getText().toString();
        String password = etPassword.getText().toString();
        // Checks stop at the first failure. The phone length check runs first and the password
        // length check only runs if it returns 0. Any non-zero result is handed to showHintDialog
        // as the message and the login is abandoned.
        int hintMessageID = InputValidator.checkTextMaxLength(phone);
        if (hintMessageID == 0) {
            hintMessageID = InputValidator.checkPasswordLength(password);
        }
        if (hintMessageID != 0) {
            DialogUtils.showHintDialog(this, hintMessageID);
            return;
        }
        // The agreement check comes after input validation, so invalid input shows its hint even
        // when the box is unticked. The reminder dialog is shown with a duration of 2000.
        if (!ivAgree.isSelected()) {
            new TimeRangeFullDialog.TimeRangeBuilder(this).setMessage(getString(R.string.plz_read_and_agree_flowlling_protocol)).setDuration(2000L).show();
            return;
        }
        // The task follows the request state: loading is shown while Getting. When finished,
        // errorCode of 0 opens MainActivity and any other value is passed to the hint dialog.
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode == 0) {
                        Intent intent = new Intent(UserLoginActivity.this, MainActivity.class);
                        startActivity(intent);
                    } else {
                        DialogUtils.showHintDialog(UserLoginActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        // The task is added before requestLogin receives the request, so it is already registered
        // when the controller starts working on it.
        AppController.getInstance().getUserController().requestLogin(productRequest, phone, password);
    }


    /**
     * Uses the same loading, success and error flow as submitLogin, but calls requestAccountLogin
     * and performs no length validation or agreement check of its own.
     */
    private void loginWithAccount(String phone, String password) {
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode == 0) {
                        Intent intent = new Intent(UserLoginActivity.this, MainActivity.class);
                        startActivity(intent);
                    } else {
                        DialogUtils.showHintDialog(UserLoginActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getUserController().requestAccountLogin(productRequest, phone, password);
    }

    /**
     * Reads ivAgree, etPhone, etPassword and the two link fields, so it depends on initViews
     * having run. Both text fields get the same set of style names.
     */
    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.setSolidBackground(findViewById(R.id.ll_content), "color_bg_1");
        ViewStyles.setSelectedStateBackground(this, ivAgree, "icon_checkbox_unselected", "icon_checkbox_selected");
        ViewStyles.setTextStyle(etPhone, "text_size_input_1", "text_color_input_2", "text_color_input_1", "color_input_1", "radius_input_1", "color_line_4");
        ViewStyles.setTextStyle(etPassword, "text_size_input_1", "text_color_input_2", "text_color_input_1", "color_input_1", "radius_input_1", "color_line_4");
        ViewStyles.setSelectedStateBackground(this, ivPasswordVisibilityChange, "ic_pwd_off", "ic_pwd_on");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_forget_password), "text_size_label_3", "text_color_label_1");
        ViewStyles.loadImageInto(this, (ImageView) findViewById(R.id.iv_right_arrow), "ic_right_arrow");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_agree), "text_size_label_4", "text_color_label_2");
        ViewStyles.setTextSizeAndColor((TextView) findViewById(R.id.tv_and), "text_size_label_4", "text_color_label_2");
        ViewStyles.setTextSizeAndColor(tvPrivatePolicy, "text_size_label_4", "text_color_label_1");
        ViewStyles.setTextSizeAndColor(tvUserProtocol, "text_size_label_4", "text_color_label_1");
    }

    /**
     * The order matters: the layout must be set before initViews can find views, and refreshSkin
     * needs the fields that initViews fills.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        initViews();
        refreshSkin();
    }
}
