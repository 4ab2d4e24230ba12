/*
 * Lets a user enter a phone number to look up after-sales repair records. The query button stays
 * disabled and styled as inactive until the input has text. A click trims the input and, if it is
 * not empty, sends a repair query request whose attached task shows and hides loading and routes
 * on the result code.
 */
package com.iflytek.hi_panda_parent.ui.setting.repair;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.framework.app_const.ErrorMessageHelper;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

public class RepairQueryActivity extends BaseActivity {

    private EditText phoneInput;
    private TextView queryView;

    /**
     * Chooses enabled or disabled colors and background from the passed view's enabled flag but
     * always styles queryView; both callers pass queryView, so the two agree.
     */
    private void updateQueryButtonStyle(TextView textView) {
        if (textView.isEnabled()) {
            ViewStyles.setTextStyleAndBackground(this, this.queryView, "text_size_button_1", "text_color_button_2",
                    "ic_btn_bg_corner1_4");
        } else {
            ViewStyles.setTextStyleAndBackground(this, this.queryView, "text_size_button_1", "text_color_button_7",
                    "ic_btn_bg_corner1_3");
        }
    }

    private void queryRecords(String phone) {
        // The task checks the request's state each time it runs: Getting shows the loading
        // indicator, and a finished state hides it before the result code is handled.
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    RepairQueryActivity.this.showLoading();
                } else if (productRequest.isFinished()) {
                    RepairQueryActivity.this.hideLoading();
                    int errorCode = productRequest.errorCode;
                    // errorCode 0 is success. If the phone equals the logged-in user's phone, it is
                    // saved as the repair query phone and the record list opens directly. This
                    // screen finishes so Back skips it. Any other phone goes to code verification,
                    // and this screen stays open.
                    if (errorCode == 0) {
                        if (TextUtils.equals(phone,
                                AppController.getInstance().getUserController().getUserInfo().getPhone())) {
                            AppController.getInstance().getUserController().setRepairQueryPhone(phone);
                            Intent intent = new Intent(RepairQueryActivity.this, RepairRecordListActivity.class);
                            intent.putExtra("phone", phone);
                            startActivity(intent);
                            finish();
                            return;
                        }
                        Intent intent = new Intent(RepairQueryActivity.this, RepairVerifyCodeActivity.class);
                        intent.putExtra("phone", phone);
                        startActivity(intent);
                    } else if (errorCode == ErrorMessageHelper.METHOD_CALL_FREQUENCY_EXCEED_CODE) {
                        DialogUtils.showMessage(RepairQueryActivity.this,
                                getString(R.string.get_foms_verify_code_frequency_exceed_hint));
                    } else {
                        DialogUtils.showHintDialog(RepairQueryActivity.this, errorCode);
                    }
                }
            }
        });
        // The task is added before the request is sent, so it is in place for the first state
        // change.
        AppController.getInstance().getUserController().requestRepairQuery(productRequest, phone);
    }

    private void initViews() {
        setToolbarTitleRes(R.string.after_sales_query);
        this.phoneInput = (EditText) findViewById(R.id.et_phone);
        this.phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i2, int i3, int i4) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i2, int i3, int i4) {
                // Checks the untrimmed text, so spaces alone enable the button; onQueryClick then
                // trims them and shows the empty-phone message instead of querying.
                if (RepairQueryActivity.this.phoneInput.getText().toString().isEmpty()) {
                    RepairQueryActivity.this.queryView.setEnabled(false);
                } else {
                    RepairQueryActivity.this.queryView.setEnabled(true);
                }
                RepairQueryActivity.this.updateQueryButtonStyle(RepairQueryActivity.this.queryView);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Looked up after the watcher is attached; the watcher reads queryView only when the text
        // later changes, by which time this field is set.
        this.queryView = (TextView) findViewById(R.id.tv_query);
        // Starts disabled because the input begins empty and the watcher reacts only to changes.
        this.queryView.setEnabled(false);
        this.queryView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                RepairQueryActivity.this.onQueryClick();
            }
        });
    }

    private void onQueryClick() {
        String phone = this.phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            DialogUtils.showMessage(this, getString(R.string.error_empty_phone));
        } else {
            queryRecords(phone);
        }
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.setSolidBackground(findViewById(R.id.view_content), "color_bg_1");
        ViewStyles.setTextStyle(this.phoneInput, "text_size_input_1", "text_color_input_2", "text_color_input_1",
                "color_input_1", "radius_input_1", "color_line_4");
        updateQueryButtonStyle(this.queryView);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_repair_query);
        // initViews must run before refreshSkin, which styles phoneInput and calls
        // updateQueryButtonStyle on queryView; in the other order both fields would still be null.
        initViews();
        refreshSkin();
    }
}
