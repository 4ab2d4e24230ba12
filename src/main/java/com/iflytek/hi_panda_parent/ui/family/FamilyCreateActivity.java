/*
 * Screen for creating a family from a single name field. initViews sets the toolbar and fills the
 * field with the controller's default name, cut to 16 characters. The confirm action trims the
 * input and passes it to createFamily as both the name and the nickname. createFamily checks both
 * values, sends the create request, and closes the screen when the result code is 0.
 */
package com.iflytek.hi_panda_parent.ui.family;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.InputValidator;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.obsalin.android.common.request.OurRequest;
import com.obsalin.android.common.request.CancellableTask;

/**
 * 家庭圈创建界面
 */

public class FamilyCreateActivity extends BaseActivity {
    private EditText nameInput;

    private void initViews() {
        initToolbar(
                getString(R.string.create_family,
                        AppController.getInstance()
                                .getDeviceController()
                                .getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)));
        // The field is read when confirm is tapped, so edits up to that moment are used.
        setToolbarEndText(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameInput.getText().toString().trim();
                createFamily(name, name);
            }
        }, R.string.confirm);

        String nickName = AppController.getInstance().getFamilyController().getDefaultFamilyName(this);
        // A default name of 20 characters keeps its first 16; a shorter one is used as is.
        nickName = nickName.length() > 16 ? nickName.substring(0, 16) : nickName;
        nameInput = findViewById(R.id.et_family_name);
        nameInput.setHint(String.format(getString(R.string.family_pls_input_name),
                AppController.getInstance().getDeviceController()
                        .getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)));
        nameInput.setText(nickName);
        // Puts the cursor after the prefilled text so typing adds to its end.
        nameInput.setSelection(nameInput.length());
    }

    private void createFamily(String familyName, String familyNick) {
        // The nickname is checked only when the name passes, so the first non-zero code is the one
        // shown.
        int resultCode = InputValidator.checkPasswordMaxLength(familyName);
        if (0 == resultCode) {
            resultCode = InputValidator.checkPasswordMaxLength(familyNick);
        }
        // With a failed check the error is shown and no request is sent.
        if (resultCode != 0) {
            DialogUtils.showErrorCode(this, resultCode);
            return;
        }

        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // Getting shows the loading view; a finished request hides it before the result is
                // handled.
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    // errorCode holds the result code. 0 closes the screen; any other value is
                    // shown as an error and the input is kept.
                    int resultCode = productRequest.errorCode;
                    if (0 == resultCode) {
                        FamilyCreateActivity.this.finish();
                    } else {
                        DialogUtils.showErrorCode(FamilyCreateActivity.this, resultCode);
                    }
                }
            }
        });
        AppController.getInstance().getFamilyController().createFamilyAndNotify(productRequest, familyName, familyNick);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundDrawable(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.setBackgroundColor(findViewById(R.id.ll_content), "color_cell_1");
        ViewStyles.setEditTextStyle(nameInput, "text_size_input_1", "text_color_input_2", "text_color_input_1",
                "color_input_1", "radius_input_1", "color_line_4");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_create);
        initViews();
        // refreshSkin styles nameInput, so it must run after initViews has found the field.
        refreshSkin();
    }
}
