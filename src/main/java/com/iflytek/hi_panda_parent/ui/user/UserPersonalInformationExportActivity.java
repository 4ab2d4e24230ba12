/*
 * Runs a two-step export of the user's personal information to an email address. In the email
 * step, an input filter and a text watcher keep submit enabled only for 1 to 50 allowed
 * characters. Submit calls requestExport, whose success leads to showEmailConfirm, which validates
 * the address and asks for confirmation. Confirming requests an SMS code for userAccount, and that
 * success switches to the SMS layout and starts a 60-second countdown that gates resending.
 * Finishing the code entry sends the code with newEmail, and success shows the result screen. Each
 * request carries a CancellableTask that reads the request state to show or hide loading and to
 * branch on errorCode.
 */
package com.iflytek.hi_panda_parent.ui.user;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.databinding.ActivityUserPersonalInformationExportBinding;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.InputValidator;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
* 导出个人信息的界面
* */
public class UserPersonalInformationExportActivity extends BaseActivity {
    /**
     * Inflated in onCreate; every view in this screen is reached through it.
     */
    private ActivityUserPersonalInformationExportBinding binding;
    /**
     * Set only in showEmailConfirm. requestShareImmediately and the success screen use this
     * captured value rather than the field's current text.
     */
    private String newEmail;//本次要导出到的邮箱地址
    /**
     * Read in onCreate before initViews, which formats it into the "code sent to" hint.
     */
    private String userAccount;//验证码要发送到的手机号
    /**
     * Created in initViews and started by showExportResult(false) and onGetCodeClick. It is
     * cancelled on success and in onDestroy.
     */
    private CountDownTimer countDownTimer;

    private void initViews() {
        super.setToolbarTitleRes(R.string.personal_information_download);
        //为EmailAddress输入框添加过滤器
        List<InputFilter> filters = new ArrayList<>();
        // The layout's existing filters are kept and the new one is appended, so they still apply.
        Collections.addAll(filters, binding.etEmail.getFilters());
        filters.add((source, start, end, dest, dstart, dend) -> {
            String msgActual = source.toString();
            if (msgActual.length() > 0) {
                //邮箱限制用户输入英文、数字、@、.
                Pattern p = Pattern.compile("^[A-Za-z0-9@.]+$");
                Matcher matcher = p.matcher(msgActual);
                if (!matcher.matches()) {
                    source = "";
                }
            }
            return source;
        });
        InputFilter[] newFilters = new InputFilter[filters.size()];
        newFilters = filters.toArray(newFilters);
        binding.etEmail.setFilters(newFilters);
        //EmailAddress输入框变化
        binding.etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-evaluates the button in normal mode. Once the limit locks the form,
                // the field is disabled and no edits arrive.
                updateSubmitState(false);
            }
        });
        //提交按钮
        binding.tvCommit.setOnClickListener(this::onSubmitClick);
        //删除按钮
        binding.ivDelete.setOnClickListener(this::onClearClick);
        binding.tvVerifyCodeSendTo.setText(String.format(getString(R.string.verify_code_send_to_hint), userAccount));
        // Lasts 60,000 ms and ticks every 1,000 ms. onTick shows millisUntilFinished / 1000 using
        // integer division, so 59,500 ms displays 59.
        countDownTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                binding.tvGetVerifyCodeAgain.setText(String.format(getString(R.string.get_verify_code_again_after_seconds), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                //字号、字色
                ViewStyles.setTextSizeAndColor(binding.tvGetVerifyCodeAgain, "text_size_button_4", "text_color_label_1");
                binding.tvGetVerifyCodeAgain.setText(R.string.get_verify_code_again);
                // Only here does resend become clickable again, after the label is restyled from
                // its dimmed state.
                binding.tvGetVerifyCodeAgain.setClickable(true);
            }
        };
        //重新获取验证码点击事件
        binding.tvGetVerifyCodeAgain.setOnClickListener(this::onGetCodeClick);
        // Resend stays unclickable until onFinish, so no new code can be requested during the
        // countdown. Set after the listener, which makes the view clickable.
        binding.tvGetVerifyCodeAgain.setClickable(false);
        //验证码输入完成事件
        binding.verifyCode.setOnInputFinishListener(this::onCodeInput);
    }

    private void onSubmitClick(View v) {
        requestExport();
    }

    private void onClearClick(View v) {
        binding.etEmail.setText(null);
    }

    /**
     * Dims the label, restarts the countdown and blocks resend before sending, so repeated taps
     * cannot queue extra code requests.
     */
    private void onGetCodeClick(View v) {
        //字号、字色
        ViewStyles.setTextSizeAndColor(binding.tvGetVerifyCodeAgain, "text_size_button_4", "text_color_label_3");
        countDownTimer.start();
        binding.tvGetVerifyCodeAgain.setClickable(false);
        requestVerifyCode();
    }

    private void onCodeInput(String verifyCode) {
        // Uses the address captured at confirmation time, not the one currently in the input
        // field.
        requestShareImmediately(verifyCode, newEmail);
    }

    private void onConfirmDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        // Dismisses first, then sends the SMS code to userAccount. The email address itself
        // receives no code.
        requestVerifyCode();
    }

    private static void onCancelDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    /**
     * With true, the button and field are locked and the delete icon stays visible but disabled;
     * nothing here unlocks them. With false, text of 1 to 50 characters enables the button. At 51
     * characters hasInput is false, so the button greys out and the delete icon is hidden even
     * though text remains.
     */
    private void updateSubmitState(boolean downloadDisabled) {
        //导出次数已达上限，禁用提交按钮和输入框
        if(downloadDisabled){
            binding.tvCommit.setEnabled(false);
            //置灰
            ViewStyles.setTextStyleAndBackground(this, binding.tvCommit, "text_size_button_1", "text_color_button_7", "ic_btn_bg_corner1_3");
            binding.ivDelete.setVisibility(View.VISIBLE);
            binding.etEmail.setEnabled(false);
            binding.ivDelete.setEnabled(false);
        }else{
            boolean hasInput = !TextUtils.isEmpty(binding.etEmail.getText().toString());
            hasInput = hasInput && (binding.etEmail.getText().toString().length() <= 50);
            if(hasInput){
                //正常色
                ViewStyles.setTextStyleAndBackground(this, binding.tvCommit, "text_size_button_1", "text_color_button_1", "ic_btn_bg_corner1_2");
            } else {
                //置灰
                ViewStyles.setTextStyleAndBackground(this, binding.tvCommit, "text_size_button_1", "text_color_button_7", "ic_btn_bg_corner1_3");
            }
            binding.tvCommit.setEnabled(hasInput);
            binding.ivDelete.setVisibility(hasInput ? View.VISIBLE : View.GONE);
        }
    }

    private void showExportResult(boolean exportSuccess){
        //导出成功，显示写入邮箱成功的界面，否则显示短信验证的界面
        if(exportSuccess){
            // The success screen hides the SMS layout, shows the captured address and turns submit
            // into a disabled "success" label.
            binding.layoutSms.setVisibility(View.GONE);
            binding.layoutEmail.setVisibility(View.VISIBLE);
            binding.tvEmailAddressContent.setVisibility(View.VISIBLE);
            binding.tvEmailAddressContent.setText(newEmail);
            binding.tvCommit.setText(R.string.commit_success);
            binding.tvCommit.setEnabled(false);
            ViewStyles.setTextStyleAndBackground(this, binding.tvCommit, "text_size_button_1", "text_color_button_4", "ic_btn_bg_corner1_1");
            binding.etEmail.setVisibility(View.GONE);
            binding.ivDelete.setVisibility(View.GONE);
            // Stops the countdown so onTick no longer rewrites the hidden resend label.
            countDownTimer.cancel();
        }else{
            // The failure branch doubles as the entry into the SMS step. It is reached when a code
            // has just been sent, not when an export has failed.
            binding.layoutEmail.setVisibility(View.GONE);
            binding.layoutSms.setVisibility(View.VISIBLE);
            countDownTimer.start();
        }
    }

    /*
    * 发送验证码
    * */
    private void requestVerifyCode() {
        // On success this switches to the SMS layout through showExportResult(false). Other codes
        // only show a hint, leaving the current screen as it is.
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // Loading shows while the state is Getting. Once finished, errorCode of 0 counts as
                // success; any other value goes to showHintDialog as the hint code.
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode == 0) {
                        showExportResult(false);
                    } else {
                        DialogUtils.showHintDialog(UserPersonalInformationExportActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getUserController().requestVerifyCode(productRequest, userAccount);
    }

    /*
    * 请求导出个人信息
    * */
    private void requestExport() {
        // On success it goes to email validation and confirmation. For 24001 to 24003 it reads two
        // strings from extras for the limit dialog, so 24002 opens that dialog while 24004 gets
        // the generic hint.
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    if (request.errorCode == 0) {
                        showEmailConfirm();
                    } else if (request.errorCode >= 24001
                            && request.errorCode <= 24003) {
                        //请求失败，因导出达到限制次数
                        String time_limit_per_day = (String) request.extras.get("RESP_MAP_KEY_STRING");
                        String next_available_time = (String) request.extras.get("RESP_MAP_KEY_DATE");
                        showDownloadLimit(time_limit_per_day, next_available_time);
                    } else {
                        DialogUtils.showHintDialog(UserPersonalInformationExportActivity.this, request.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getUserController().requestExport(request);
    }

    /*
    * 导出到邮箱
    * */
    private void requestShareImmediately(String verifyCode, String emailTo) {
        // On success it shows the result screen. On failure any hint is shown; only code 2004 also
        // clears the entered code, and any other error leaves it in place.
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode == 0) {
                        showExportResult(true);
                    } else {
                        DialogUtils.showHintDialog(UserPersonalInformationExportActivity.this, productRequest.errorCode);
                        if (productRequest.errorCode == 2004) {
                            //若因验证码错误而提交失败，则清空验证码输入框
                            binding.verifyCode.clear();
                        }
                    }
                }
            }
        });
        AppController.getInstance().getUserController().submitVerifyCode(productRequest, verifyCode, emailTo);
    }

    private void showEmailConfirm() {
        // Captured before validation, so an invalid address stays in newEmail until the next
        // submit overwrites it.
        newEmail = binding.etEmail.getText().toString();
        final int formatError = InputValidator.checkEmailFormat(newEmail);
        // A non-zero result is a hint code. The dialog shows it and no SMS is requested.
        if(formatError != 0){
            DialogUtils.showHintDialog(this, formatError);
            return;
        }
        SpannableString ss = new SpannableString(getString(R.string.email_address_check_desc, newEmail));
        ForegroundColorSpan emailColorSpan = new ForegroundColorSpan(AppController.getInstance().getSkinManager().getColor("text_color_label_1"));
        //  高亮提示文本中的邮箱地址
        ss.setSpan(emailColorSpan, 21, newEmail.length()+21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        new ConfirmDialog2.ConfirmDialogBuilder(this)
                .setTitle(R.string.hint)
                .setMessage(ss)
                .setPositiveButton(R.string.identification, this::onConfirmDialog)
                .setNegativeButton(R.string.cancel, UserPersonalInformationExportActivity::onCancelDialog)
                .show();
    }

    /**
     * The message is built from the per-day limit and the next available time taken from the
     * response extras. Tapping "got it" locks the form through updateSubmitState(true).
     */
    private void showDownloadLimit(String time_limit_per_day, String next_available_time) {
        new ConfirmDialog2.ConfirmDialogBuilder(this)
                .setTitle(R.string.hint)
                .setMessage(getString(R.string.export_download_limit_desc, time_limit_per_day, next_available_time))
                .setPositiveButton(R.string.got_it, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        updateSubmitState(true);
                    }
                })
                .show();
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        //背景
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        //返回的第一个分隔线的颜色
        ViewStyles.setSolidBackground(binding.ivDivider0, "color_line_1");
        //导出数据描述信息
        ViewStyles.setTextSizeAndColor(binding.tvExportDescription, "text_size_cell_2", "text_color_cell_1");
        //导出邮箱地点
        ViewStyles.setTextSizeAndColor(binding.tvEmailAddress, "text_size_cell_3", "text_color_cell_1");
        //邮箱地址内容
        ViewStyles.setTextSizeAndColor(binding.tvEmailAddressContent, "text_size_cell_5", "text_color_cell_2");
        //边框颜色尺寸
        ViewStyles.setTextStyle(binding.etEmail, "text_size_input_1", "text_color_input_2", "text_color_input_1", "color_input_1", "radius_input_1", "color_line_4");
        //txtField右侧的清空输入框按钮
        ViewStyles.loadImageInto(this, binding.ivDelete, "ic_fork");
        //返回界面中间的分隔线
        ViewStyles.setSolidBackground(binding.ivDivider1, "color_line_1");
        //返回描述短信验证的描述信息
        ViewStyles.setTextSizeAndColor(binding.tvSmsDescription, "text_size_section_2", "text_color_section_1");
        //输入验证码标题
        ViewStyles.setTextSizeAndColor(binding.tvInputVerifyCodeTitle, "text_size_label_2", "text_color_label_2");
        //输入提示短信发送的哪里
        ViewStyles.setTextSizeAndColor(binding.tvVerifyCodeSendTo, "text_size_label_4", "text_color_label_3");
        //重新接收验证码
        ViewStyles.setTextSizeAndColor(binding.tvGetVerifyCodeAgain, "text_size_label_4", "text_color_label_3");
        binding.verifyCode.init();
        updateSubmitState(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The binding must exist before setContentView and initViews. userAccount must be read
        // before initViews formats it into the hint.
        super.onCreate(savedInstanceState);
        binding = ActivityUserPersonalInformationExportBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        userAccount = AppController.getInstance().getUserController().getUserInfo().getAccount();
        initViews();
        refreshSkin();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops onTick and onFinish from touching binding views after the activity
        // is destroyed.
        super.onDestroy();
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

}
