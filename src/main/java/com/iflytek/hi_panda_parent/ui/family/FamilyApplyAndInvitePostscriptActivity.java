/*
 * Lets the user write a postscript and then either ask to join a family or invite another parent
 * into one, depending on the boolean extra "INTENT_KEY_IS_APPLY". onCreate inflates the layout,
 * then calls setupViews, which picks the toolbar title, wires the toolbar end button to
 * submitApply or submitInvite and prefills the text box. refreshSkin runs after that, because it
 * styles postscriptInput, which setupViews assigns. Both submit methods trim and validate the
 * text, then pass an OurRequest to the family controller. A task attached to that request shows a
 * loading indicator while the request is Getting; once it finishes, the screen closes with
 * RESULT_OK or shows the error.
 */
package com.iflytek.hi_panda_parent.ui.family;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceController;
import com.iflytek.hi_panda_parent.controller.family.ParentInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.InputValidator;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

public class FamilyApplyAndInvitePostscriptActivity extends BaseActivity {
    private EditText postscriptInput;

    private void setupViews() {
        // The extra defaults to false, so an intent that leaves it out opens the screen in invite
        // mode.
        if (getIntent().getBooleanExtra("INTENT_KEY_IS_APPLY", false)) {
            initToolbar(String.format(getString(R.string.apply_join_family),
                    AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)));
            setToolbarEndButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitApply();
                }
            });
        } else {
            initToolbar(String.format(getString(R.string.invite_join_family),
                    AppController.getInstance().getDeviceController().getFlexibleName(DeviceController.FlexibleName.HomeTabGroup)));
            setToolbarEndButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitInvite();
                }
            });
        }

        postscriptInput = (EditText) findViewById(R.id.et_postscript);
        // The box starts with the im_someone text filled in with the current user's name. The next
        // line moves the cursor after that text, so anything the user types is appended to it.
        postscriptInput.setText(String.format(getString(R.string.im_someone), AppController.getInstance().getUserController().getUserInfo().getName()));
        postscriptInput.setSelection(postscriptInput.length());
    }

    private void submitInvite() {
        String postscript = postscriptInput.getText().toString().trim();
        // checkNullableLength returns a string resource id for the hint to show, or 0 when the
        // text passes. A nonzero id stops here, before any request is built.
        int errorResId = InputValidator.checkNullableLength(postscript);
        if (errorResId != 0) {
            DialogUtils.showHintDialog(this, errorResId);
            return;
        }

        // Final so the anonymous task can read its state. The task is attached before the request
        // is handed to the controller, so it is in place before the controller starts working with
        // it.
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // Each time the task executes, it checks the state. Getting shows the loading
                // indicator, a finished request hides it, and any other state does nothing.
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    // errorCode of 0 counts as success: RESULT_OK tells the caller to refresh. Any
                    // other value goes to the hint dialog and the screen stays open for a retry.
                    if (productRequest.errorCode == 0) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        DialogUtils.showHintDialog(FamilyApplyAndInvitePostscriptActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        // Invite mode requires INTENT_KEY_FAMILY_ID and a ParentInfo under INTENT_KEY_PARENT_INFO
        // from the caller. Only that parent's phone number is sent along with the postscript.
        AppController.getInstance().getFamilyController().inviteJoinFamily(productRequest, getIntent().getStringExtra("INTENT_KEY_FAMILY_ID"),
                ((ParentInfo) getIntent().getSerializableExtra("INTENT_KEY_PARENT_INFO")).getPhone(), postscript);
    }

    /**
     * Same validation and completion handling as submitInvite. The only difference is
     * applyJoinFamily, which takes just the family id and postscript, with no target parent.
     */
    private void submitApply() {
        String postscript = postscriptInput.getText().toString().trim();
        int errorResId = InputValidator.checkNullableLength(postscript);
        if (errorResId != 0) {
            DialogUtils.showHintDialog(this, errorResId);
            return;
        }

        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    if (productRequest.errorCode == 0) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        DialogUtils.showHintDialog(FamilyApplyAndInvitePostscriptActivity.this, productRequest.errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getFamilyController().applyJoinFamily(productRequest, getIntent().getStringExtra("INTENT_KEY_FAMILY_ID"),
                postscript);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();

        ViewStyles.setWindowBackground(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.setBackgroundColor(findViewById(R.id.ll_content), "color_cell_1");
        ViewStyles.setBackgroundColor(findViewById(R.id.iv_divider), "color_line_1");
        // Uses the same input style that the apply detail screen uses for the postscript row, so
        // the text looks alike in both places.
        ViewStyles.setInputStyle(postscriptInput, "text_size_input_1", "text_color_input_2", "text_color_input_1", "color_input_1", "radius_input_1", "color_line_4");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_apply_and_invite_postscript);

        // Must come before refreshSkin, which dereferences postscriptInput.
        setupViews();
        refreshSkin();
    }
}
