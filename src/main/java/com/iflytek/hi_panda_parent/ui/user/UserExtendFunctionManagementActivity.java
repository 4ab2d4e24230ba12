/*
 * Shows one switch for the extended functions that mirrors the value the server holds. On create
 * the current value is requested; a tap asks the server for the opposite of the view's selected
 * state. Each request carries a task that shows loading while the request is in Getting state,
 * then hides it and either updates the switch or shows an error dialog. The icon always follows
 * the selected flag through updateSwitchIcon.
 */
package com.iflytek.hi_panda_parent.ui.user;

import android.os.Bundle;
import android.view.View;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.databinding.ActivityUserExtendFunctionManagementBinding;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;
import com.obsalin.android.common.request.OurRequest;

public class UserExtendFunctionManagementActivity extends BaseActivity {
    private ActivityUserExtendFunctionManagementBinding binding;

    /**
     * Switches only the drawable; the selected flag, which clicks read, has to be set apart from
     * this.
     */
    private void updateSwitchIcon(boolean bSelected) {
        if (bSelected) {
            ViewStyles.setBackgroundImageByName(this, binding.ivSwitch, "ic_switch_on");
        } else {
            ViewStyles.setBackgroundImageByName(this, binding.ivSwitch, "ic_switch_off");
        }
    }

    private void refreshSwitchState() {
        fetchSwitchState();
    }

    private void initViews() {
        setToolbarTitleRes(R.string.extend_function_management);

        binding.ivSwitch.setOnClickListener(this::onSwitchClick);
    }

    private void onSwitchClick(View v) {
        // The target is derived from the view's selected flag, which changes only after a request
        // finishes; quick repeat taps before then ask for the same state again.
        boolean bNextState = !v.isSelected();
        setSwitchState(bNextState);
    }


    public void fetchSwitchState() {
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    // The value comes from the user controller, not the request, and is applied
                    // even when errorCode is nonzero, so on failure the switch shows whatever
                    // value the controller already holds.
                    boolean enabled = AppController.getInstance().getUserController().isExtendFunctionEnabled();
                    binding.ivSwitch.setSelected(enabled);
                    updateSwitchIcon(enabled);
                    int errorCode = productRequest.errorCode;
                    if (errorCode != 0) {
                        DialogUtils.showHintDialog(UserExtendFunctionManagementActivity.this, errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getUserController().requestExtendFunctionState(productRequest);
    }


    public void setSwitchState(final boolean bSwitchOn) {
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (productRequest.isFinished()) {
                    hideLoading();
                    int errorCode = productRequest.errorCode;
                    // The switch changes only on success; on failure it keeps its old state and
                    // the error is shown.
                    if (errorCode == 0) {
                        binding.ivSwitch.setSelected(bSwitchOn);
                        updateSwitchIcon(bSwitchOn);
                    } else {
                        DialogUtils.showHintDialog(UserExtendFunctionManagementActivity.this, errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getUserController().requestSetExtendFunctionEnabled(productRequest, bSwitchOn);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, binding.layoutRoot, "bg_main");
        ViewStyles.setSolidBackground(binding.tvTitle, "color_bg_1");
        ViewStyles.setSolidBackground(binding.layoutSwitch, "color_bg_1");
        ViewStyles.setTextSizeAndColor(binding.tvTitle, "text_size_cell_2", "text_color_cell_1");
        ViewStyles.setSolidBackground(binding.dividerTop, "color_line_1");
        ViewStyles.setSolidBackground(binding.dividerBottom, "color_line_1");
        ViewStyles.setTextSizeAndColor(binding.tvDescription, "text_size_cell_3", "text_color_cell_1");
        // After a skin change the icon is applied again from the current selected state, so it
        // keeps the same on or off look.
        updateSwitchIcon(binding.ivSwitch.isSelected());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityUserExtendFunctionManagementBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        initViews();
        refreshSkin();
        // The fetch comes after binding is inflated and the views are set up, since its task
        // writes to binding.ivSwitch.
        refreshSwitchState();
    }
}
