package com.iflytek.hi_panda_parent.ui.user;

import ZallaTix.OurRequestManager.OurRequest;
import ZallaTix.OurRequestManager.RequestListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.ApiRequest;
import com.iflytek.hi_panda_parent.framework.AppComponents;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.home.MainActivity;
import com.iflytek.hi_panda_parent.ui.shared.ButtonCountDownTimer;
import com.iflytek.hi_panda_parent.ui.shared.InputValidator;
import com.iflytek.hi_panda_parent.utility.DialogHelper;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

public class UserWeChatRegisterOrBindActivity extends BaseActivity {

    private TextView titleView;
    private TextView tipView;
    private TextView linkView;
    private EditText accountInput;
    private EditText passwordInput;
    private Button submitButton;
    private ButtonCountDownTimer countdownButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before onSkinChanged runs, because it styles the fields that
        // onPhoneCallBegan assigns; swapping these calls dereferences null views.
        super.onCreate(savedInstanceState);
        setContentView(2131361945);
        onPhoneCallBegan();
        onSkinChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isFinishing()) {
            countdownButton.cancel();
        }
    }
    private void onPhoneCallBegan() {

        setTitleRes(2131624036);
        setRightButtonText(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImSendOk();
            }
        }, 2131624130);

        titleView = (TextView) findViewById(R.id.user_wei_chat_account);
        tipView = (TextView) findViewById(R.id.user_wei_chart_tip);
        linkView = (TextView) findViewById(R.id.user_wei_chart_link);

        accountInput = (EditText) findViewById(R.id.user_wei_chart_accout);
        passwordInput = (EditText) findViewById(R.id.user_wei_chart_pwd);
        submitButton = (Button) findViewById(R.id.user_wei_chart_submit);
        countdownButton = new ButtonCountDownTimer(submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPhoneCallEnded();
            }
        });

    }

    @Override
    protected void onSkinChanged() {
        super.onSkinChanged();

        ViewStyler.loadBackgroundImage(this, findViewById(R.id.root_layout), "bg_main");
        ViewStyler.applyBackground(findViewById(R.id.titleLayout), "color_bg_1");

        ViewStyler.styleText(titleView, "text_size_section_2", "text_color_section_3");
        ViewStyler.styleText(tipView, "text_size_cell_3", "text_color_cell_1");
        ViewStyler.styleText(linkView, "text_size_cell_3", "text_color_cell_1");
        ViewStyler.styleEditText(accountInput, "text_size_input_1", "text_color_input_2", "text_color_input_1", "color_input_1", "radius_input_1", "color_line_4");
        ViewStyler.styleEditText(passwordInput, "text_size_input_1", "text_color_input_2", "text_color_input_1", "color_input_1", "radius_input_1", "color_line_4");
        // The button style follows whether it is enabled at the moment of the skin change, so a
        // disabled button keeps its disabled look after a reskin.
        if (submitButton.isEnabled()) {
            ViewStyler.applySelectorBackground(this, submitButton, "text_size_button_2", "text_color_button_2", "ic_btn_bg_corner1_4");
        } else {
            ViewStyler.applySelectorBackground(this, submitButton, "text_size_button_2", "text_color_button_3", "ic_btn_bg_corner2_5");
        }
    }

    /**
     * Sends a verification code to the entered account. Nothing is sent if the account fails the
     * length check.
     */
    private void onPhoneCallEnded() {

        String account = accountInput.getText().toString();

        int errorCode = InputValidator.checkMaxLength50(account);
        if (errorCode != 0) {
            DialogHelper.showDialog(this, errorCode);
            return;
        }

        final ApiRequest request = new ApiRequest();
        request.callbacks.add(new RequestListener() {
                                  // This callback runs more than once per request: first while the
                                  // state is Getting, to show the loading dialog, then once done.
                                  // Any other state is ignored.
                                  @Override
                                  public void onComplete() {
                                      if (request.state == OurRequest.ResRequestState.Getting) {
                                          showLoadingDialog();
                                      } else if (request.isDone()) {
                                          hideLoading();
                                          if (request.errorCode == 0) {
                                              // On success the submit button is handed to the
                                              // countdown timer; on failure the server's error
                                              // code is shown.
                                              countdownButton.startCountDown();
                                          } else {
                                              DialogHelper.showDialog(UserWeChatRegisterOrBindActivity.this, request.errorCode);
                                          }
                                      }
                                  }
                              }
        );
        AppComponents.getInstance().getGatewayController().sendVerifyCode(request, account);
    }

    /**
     * Binds the account to the device id passed in through the intent. A missing "udid" extra
     * arrives as null.
     */
    private void onImSendOk() {

        String account = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        String udid = getIntent().getStringExtra("udid");

        int errorCode = InputValidator.checkMaxLength50(account);
        if (errorCode == 0) {
            // The password is checked only when the account passed, so at most one error dialog is
            // shown, the account's first.
            errorCode = InputValidator.checkMaxLength10(password);
        }
        if (errorCode != 0) {
            DialogHelper.showDialog(this, errorCode);
            return;
        }

        final ApiRequest request = new ApiRequest();
        request.callbacks.add(new RequestListener() {
                                  @Override
                                  public void onComplete() {
                                      if (request.state == OurRequest.ResRequestState.Getting) {
                                          showLoadingDialog();
                                      } else if (request.isDone()) {
                                          hideLoading();
                                          if (request.errorCode == 0) {
                                              // This activity is not finished here, so it stays in
                                              // the back stack behind MainActivity.
                                              Intent intent = new Intent(UserWeChatRegisterOrBindActivity.this, MainActivity.class);
                                              startActivity(intent);
                                          } else {
                                              DialogHelper.showDialog(UserWeChatRegisterOrBindActivity.this, request.errorCode);
                                          }
                                      }
                                  }
                              }
        );
        AppComponents.getInstance().getGatewayController().bindWeChatAccount(request, udid, account, password);
    }

}
