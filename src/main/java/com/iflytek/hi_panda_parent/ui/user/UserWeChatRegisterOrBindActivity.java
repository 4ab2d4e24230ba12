/*
 * Handles account binding. The user enters an account and a code. The submit button asks the
 * controller to send a code to the account and, on success, starts a countdown on that button. The
 * toolbar action sends the account, the code and the launching intent's "udid" extra to
 * bindWeChatAccount, and on success opens MainActivity. Both requests drive the loading indicator
 * through their callback task and show a dialog for any nonzero error code.
 */
package com.iflytek.hi_panda_parent.ui.user;

import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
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
    /**
     * Wraps the submit button. It is created in onPhoneCallBegan, which onStop relies on having
     * run.
     */
    private ButtonCountDownTimer countdownButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131361945);
        // Binds the views and listeners. It must come before refreshSkin, which styles those
        // fields.
        onPhoneCallBegan();
        refreshSkin();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The countdown is cancelled only when the activity is finishing, so it keeps running
        // across an ordinary stop and is still going when the user returns.
        if (isFinishing()) {
            countdownButton.cancel();
        }
    }
    private void onPhoneCallBegan() {

        setToolbarTitleRes(2131624036);
        // The toolbar's end text, not the submit button, triggers binding.
        setToolbarEndText(new View.OnClickListener() {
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
    protected void refreshSkin() {
        super.refreshSkin();

        ViewStyler.loadBackgroundImage(this, findViewById(R.id.root_layout), "bg_main");
        ViewStyler.applyBackground(findViewById(R.id.titleLayout), "color_bg_1");

        ViewStyler.styleText(titleView, "text_size_section_2", "text_color_section_3");
        ViewStyler.styleText(tipView, "text_size_cell_3", "text_color_cell_1");
        ViewStyler.styleText(linkView, "text_size_cell_3", "text_color_cell_1");
        ViewStyler.styleEditText(accountInput, "text_size_input_1", "text_color_input_2", "text_color_input_1", "color_input_1", "radius_input_1", "color_line_4");
        ViewStyler.styleEditText(passwordInput, "text_size_input_1", "text_color_input_2", "text_color_input_1", "color_input_1", "radius_input_1", "color_line_4");
        // Enabled and disabled states use different text-color and background keys, so the style
        // matches whatever state the button is in when the skin refreshes.
        if (submitButton.isEnabled()) {
            ViewStyler.styleTextWithBackground(this, submitButton, "text_size_button_2", "text_color_button_2", "ic_btn_bg_corner1_4");
        } else {
            ViewStyler.styleTextWithBackground(this, submitButton, "text_size_button_2", "text_color_button_3", "ic_btn_bg_corner2_5");
        }
    }

    private void onPhoneCallEnded() {

        String account = accountInput.getText().toString();

        // Only the account is checked before sending. A nonzero code is shown in a dialog and no
        // request is made.
        int errorCode = InputValidator.checkTextMaxLength(account);
        if (errorCode != 0) {
            DialogHelper.showDialog(this, errorCode);
            return;
        }

        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
                                  @Override
                                  public void execute() {
                                      // The task is run as the request changes state: Getting
                                      // shows the loading view, and finished hides it before
                                      // handling the result.
                                      if (request.state == OurRequest.ResRequestState.Getting) {
                                          showLoading();
                                      } else if (request.isFinished()) {
                                          hideLoading();
                                          if (request.errorCode == 0) {
                                              countdownButton.startCountDown();
                                          } else {
                                              DialogHelper.showDialog(UserWeChatRegisterOrBindActivity.this, request.errorCode);
                                          }
                                      }
                                  }
                              }
        );
        AppController.getInstance().getUserController().sendVerifyCode(request, account);
    }

    private void onImSendOk() {

        String account = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        // getStringExtra returns null when the launching intent has no "udid", and the value is
        // passed on unchecked.
        String udid = getIntent().getStringExtra("udid");

        int errorCode = InputValidator.checkTextMaxLength(account);
        // The code length is checked only once the account passes, so the dialog reports the first
        // failing input.
        if (errorCode == 0) {
            errorCode = InputValidator.checkCodeLength(password);
        }
        if (errorCode != 0) {
            DialogHelper.showDialog(this, errorCode);
            return;
        }

        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
                                  @Override
                                  public void execute() {
                                      if (request.state == OurRequest.ResRequestState.Getting) {
                                          showLoading();
                                      } else if (request.isFinished()) {
                                          hideLoading();
                                          if (request.errorCode == 0) {
                                              // This activity stays on the back stack after
                                              // MainActivity starts, because finish is not called
                                              // here.
                                              Intent intent = new Intent(UserWeChatRegisterOrBindActivity.this, MainActivity.class);
                                              startActivity(intent);
                                          } else {
                                              DialogHelper.showDialog(UserWeChatRegisterOrBindActivity.this, request.errorCode);
                                          }
                                      }
                                  }
                              }
        );
        AppController.getInstance().getUserController().bindWeChatAccount(request, udid, account, password);
    }

}
