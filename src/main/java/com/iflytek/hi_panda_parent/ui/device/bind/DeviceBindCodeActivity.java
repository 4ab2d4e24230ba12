/*
 * Lets the user type a device code to bind a device. The toolbar end button writes the trimmed
 * code into the DeviceInfo2 passed in the intent, validates it, and on success bindDevice asks the
 * family controller which family the device belongs to. Depending on the answer the user is sent
 * to that family's info screen, or the inherited sendBindRequest completes the binding and
 * onBindFinished closes the bind flow. Error code 20008 gets its own update dialog instead of the
 * generic hint.
 */
package com.iflytek.hi_panda_parent.ui.device.bind;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.controller.family.FamilyInfo;
import com.iflytek.hi_panda_parent.framework.ActivityStack;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.device.BaseDeviceBindFinishActivity;
import com.iflytek.hi_panda_parent.ui.shared.InputValidator;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

public class DeviceBindCodeActivity extends BaseDeviceBindFinishActivity {
    private EditText codeInput;

    /**
     * Must run before refreshSkin, which styles codeInput; the listener reads codeInput only on
     * click, so assigning it after the listener is set is fine.
     */
    private void initBindCodeViews() {
        setToolbarTitleRes(R.string.bind_device);
        setToolbarEndButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DeviceInfo2 is read from the intent on every click, and its id is
                // overwritten with the typed code before any check runs.
                DeviceInfo2 deviceInfo2 = (DeviceInfo2) getIntent().getSerializableExtra("INTENT_KEY_DEVICE_INFO");
                // 获取输入值
                String inputCode = codeInput.getText().toString().trim();
                deviceInfo2.setDeviceId(inputCode);
                // Checks stop at the first failure: the code's length first, then the bind
                // nickname only if the code passed; a non-zero result opens a hint dialog and
                // sends no request.
                int errorCode = InputValidator.checkRemarkLength(deviceInfo2.getDeviceId());
                if (errorCode == 0) {
                    errorCode = InputValidator.checkPasswordMaxLength(deviceInfo2.getBindNickname());
                }
                if (errorCode != 0) {
                    // 表单验证失败....
                    DialogUtils.showHintDialog(DeviceBindCodeActivity.this, errorCode);
                } else {
                    bindDevice(deviceInfo2);
                }
            }
        });
        codeInput = findViewById(R.id.et_bind_code);
    }

    /**
     * Checks the code with the bind service before binding. The task runs per state change, and on
     * success (errorCode 0) the request extras decide the next step.
     */
    private void bindDevice(final DeviceInfo2 deviceInfo) {
        final OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    if (request.errorCode == 0) {
                        boolean isCannotReplaceBind = (boolean) request.extras.get("cannot_replace_bind");
                        FamilyInfo familyInfo = (FamilyInfo) request.extras.get("INTENT_KEY_FAMILY_BASE_INFO");
                        // The redirect needs both the flag set to true and a family returned by
                        // the lookup; any other combination falls through to binding this device.
                        if (isCannotReplaceBind == true && familyInfo != null) {
                            // 设备已有不可替换的绑定关系, 跳转到该家庭信息界面
                            Intent intent = new Intent(DeviceBindCodeActivity.this, DeviceBindFamilyInfoActivity.class);
                            intent.putExtra("INTENT_KEY_FAMILY_BASE_INFO", familyInfo);
                            // The nickname shown on the family screen comes from the lookup's
                            // extras, not from the DeviceInfo2 being bound.
                            intent.putExtra("INTENT_KEY_DEVICE_NICKNAME", (String) request.extras.get("INTENT_KEY_DEVICE_NICKNAME"));
                            startActivity(intent);
                            // Runs after startActivity, so the family screen is launched before
                            // the bind-flow activities are closed.
                            ActivityStack.finishDeviceBindActivities();
                        } else {
                            // 否则继续完成绑定
                            sendBindRequest(deviceInfo, true);
                        }
                    } else {
                        // 其他错误, 弹窗
                        if (request.errorCode == 20008) {
                            // 需要升级设备
                            new ConfirmDialog2.ConfirmDialogBuilder(DeviceBindCodeActivity.this)
                                    .setTitle(R.string.hint)
                                    .setMessage(getString(R.string.alpha_egg_update_hint))
                                    .setPositiveButton(R.string.got_it, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The button only dismisses the dialog; the user stays
                                            // on this screen and can enter a code again.
                                            dialog.dismiss();
                                        }
                                    }).show();
                        } else {
                            // Every other non-zero code, including validation failures from the
                            // server, is passed unchanged to the shared hint dialog.
                            DialogUtils.showHintDialog(DeviceBindCodeActivity.this, request.errorCode);
                        }
                    }
                }
            }
        });

        // 执行绑定请求
        AppController.getInstance().getFamilyController().requestFamilyInfoByDeviceId(request, deviceInfo.getDeviceId());
    }

    /**
     * Called once binding completes; closes the screens of the bind flow.
     */
    @Override
    protected void onBindFinished() {
        ActivityStack.finishDeviceBindActivities();
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        TextView introView = findViewById(R.id.tv_intro);
        ViewStyles.setTextSizeAndColor(introView, "text_size_cell_3", "text_color_cell_4");
        ViewStyles.setSolidBackground(introView, "color_cell_1");

        TextView hint = findViewById(R.id.tv_hint);
        ViewStyles.setTextSizeAndColor(hint, "text_size_label_5", "text_color_label_2");
        ViewStyles.setSolidBackground(hint, "color_cell_1");

        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_0), "color_line_1");
        ViewStyles.setSolidBackground(findViewById(R.id.iv_divider_1), "color_line_1");
        ViewStyles.setSolidBackground(findViewById(R.id.fl_content), "color_bg_1");
        ViewStyles.setSolidBackground(findViewById(R.id.ll_content), "color_cell_1");
        ViewStyles.setTextStyle(codeInput, "text_size_input_1", "text_color_input_2", "text_color_input_1", "color_input_1", "radius_input_1", "color_line_4");

        ViewStyles.loadImageInto(this, (ImageView) findViewById(R.id.iv_banner), "ic_bind_help");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_bind_code);
        initBindCodeViews();
        refreshSkin();
    }
}
