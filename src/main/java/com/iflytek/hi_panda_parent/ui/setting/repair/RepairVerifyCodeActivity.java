/*
 * Handles the verification-code step of the after-sales query: it shows which phone the code went
 * to, counts down 60 seconds before a resend is allowed, and checks the code once VerifyCodeView
 * reports a finished input. The phone number comes from the launching Intent and is reused for
 * resending and verifying. Resending restarts the timer and calls requestRepairQuery, while
 * verifying calls checkVerifyCode and, on success, stores the phone and opens the repair record
 * list. Both requests report through a task that toggles the loading indicator.
 */
package com.iflytek.hi_panda_parent.ui.setting.repair;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.ActivityStack;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.app_const.ErrorMessageHelper;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.view.VerifyCodeView;
import com.iflytek.hi_panda_parent.utility.DebugLog;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

public class RepairVerifyCodeActivity extends BaseActivity {

    private String phone;
    private TextView tvInputTitle;
    private TextView tvSendTo;
    private TextView tvGetAgain;
    private VerifyCodeView verifyCodeView;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_verify_code);
        phone = getIntent().getStringExtra("phone");
        // finish() does not end onCreate, so initViews, refreshSkin and the countdown still run
        // with the null or empty phone before the activity closes.
        if (TextUtils.isEmpty(phone)){
            finish();
        }
        initViews();
        refreshSkin();
        // The countdown starts at once without a request here, so the resend link stays disabled
        // for the first 60 seconds after the screen opens.
        countDownTimer.start();
    }

    private void onVerifyCodeInput(String verifyCode) {
        DebugLog.debug("verifyCode", "input finished");
        verifyCode(phone, verifyCode);
    }

    private void verifyCode(String phone, String verifyCode) {
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    // errorCode of 0 means the code was accepted. The phone is saved and passed to
                    // the list screen before ActivityStack.clear() runs.
                    if (productRequest.errorCode == 0) {
                        AppController.getInstance().getUserController().setRepairQueryPhone(phone);
                        Intent intent = new Intent(RepairVerifyCodeActivity.this, RepairRecordListActivity.class);
                        intent.putExtra("phone", phone);
                        startActivity(intent);
                        ActivityStack.clear();
                    } else {
                        // Clears the entered code so the user can type it again; the next finished
                        // input triggers a new verification.
                        verifyCodeView.clear();
                        DialogUtils.showHintDialog(RepairVerifyCodeActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getUserController().checkVerifyCode(productRequest, phone, verifyCode);
    }

    private void requestVerifyCode(String phone) {
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();

                    // errorCode holds the error code. A value of 0 means success and shows nothing,
                    // since the countdown is already running.
                    int errCode = productRequest.errorCode;
                    if (errCode != 0) {
                        // A rate-limit error gets its own message instead of the generic hint
                        // dialog used for every other code.
                        if (errCode == ErrorMessageHelper.METHOD_CALL_FREQUENCY_EXCEED_CODE) {
                            DialogUtils.showMessage(RepairVerifyCodeActivity.this, getString(R.string.get_foms_verify_code_frequency_exceed_hint));
                        } else {
                            DialogUtils.showHintDialog(RepairVerifyCodeActivity.this, errCode);
                        }
                    }
                }
            }
        });
        AppController.getInstance().getUserController().requestRepairQuery(productRequest, phone);
    }

    private void initViews() {
        setToolbarTitleRes(R.string.after_sales_query);
        tvInputTitle = (TextView) findViewById(R.id.tv_input_verify_code_title);
        tvSendTo = (TextView) findViewById(R.id.tv_verify_code_send_to);
        tvSendTo.setText(String.format(getString(R.string.verify_code_send_to), phone));
        tvGetAgain = (TextView) findViewById(R.id.tv_get_verify_code_again);
        // 60000 ms in total with a tick every 1000 ms; only onFinish makes the resend link
        // clickable again.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onFinish() {
                ViewStyles.setTextSizeAndColor(tvGetAgain, "text_size_button_4", "text_color_label_1");
                tvGetAgain.setText(R.string.get_verify_code_again);
                tvGetAgain.setClickable(true);
            }

            @Override
            public void onTick(long l) {
                // Remaining milliseconds are floored to whole seconds, so l = 59600 shows 59.
                tvGetAgain.setText(String.format(getString(R.string.get_verify_code_again_after_seconds), l / 1000));
            }
        };
        tvGetAgain.setOnClickListener(v -> onResendClick(v));
        // setOnClickListener makes a View clickable, so this call must come after it to keep the
        // link disabled until the first countdown ends.
        tvGetAgain.setClickable(false);
        verifyCodeView = (VerifyCodeView) findViewById(R.id.verify_code);
        verifyCodeView.setOnInputFinishListener(verifyCode -> onVerifyCodeInput(verifyCode));
    }

    private void onResendClick(View v) {
        // The link is shown as disabled and made unclickable before requestVerifyCode runs, so
        // further taps do nothing until the restarted countdown finishes.
        ViewStyles.setTextSizeAndColor(tvGetAgain, "text_size_button_4", "text_color_label_3");
        countDownTimer.start();
        tvGetAgain.setClickable(false);
        requestVerifyCode(phone);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        ViewStyles.setTextSizeAndColor(tvInputTitle, "text_size_label_2", "text_color_label_2");
        ViewStyles.setTextSizeAndColor(tvSendTo, "text_size_label_4", "text_color_label_3");
        ViewStyles.setTextSizeAndColor(tvGetAgain, "text_size_label_4", "text_color_label_3");
        verifyCodeView.refreshSkin();
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer so onTick and onFinish no longer update views after the activity is
        // destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
