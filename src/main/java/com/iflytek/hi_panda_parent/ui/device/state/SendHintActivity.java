/*
 * Lets the user type a text and send it to the device. The send button validates the input,
 * refuses while the device is offline, asks for confirmation when the app info calls for a disturb
 * hint, and then hands the text to sendHint. sendHint issues the request, clears the field on
 * success and reports the outcome in a dialog.
 */
package com.iflytek.hi_panda_parent.ui.device.state;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.AppInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.InputValidator;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ConfirmDialog2;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

/**
 * 发送提示
 */
public class SendHintActivity extends BaseActivity {


    private EditText hintInput;
    private Button sendButton;

    private void initViews() {
        setToolbarTitleRes(R.string.send_hint);
        hintInput = (EditText) findViewById(R.id.et_hint);


        sendButton = (Button) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Captured once at click time, so the text sent after confirmation is the text
                // present when the button was pressed, even if the field changes later.
                final String content = String.valueOf(hintInput.getText());
                // A nonzero result is an error code, shown through the same hint dialog that
                // request errors use.
                int result = InputValidator.checkMinNameLength(content);
                if (result != 0) {
                    DialogUtils.showHintDialog(SendHintActivity.this, result);
                } else {
                    // An offline device gets a send-later message, and no request is made.
                    if(AppController.getInstance().getDeviceController().isDeviceOnline()){
                        AppInfo appInfo = AppController.getInstance().getDeviceController().getAppInfo();
                        // When this flag is set the user must confirm first; the message puts the
                        // app info description into the format string.
                        if(appInfo.isNeedDisturbHint()){

                          String messaage = String.format(SendHintActivity.this.getString(R.string.device_send_hint_disturb_hint), appInfo.getDescribe());

                            ConfirmDialog2.ConfirmDialogBuilder confirmDialogBuilder = new ConfirmDialog2.ConfirmDialogBuilder(view.getContext());
                            confirmDialogBuilder.setMessage(messaage)
                                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    })
                                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                         dialogInterface.dismiss();
                                         sendHint(content);

                                        }
                                    })
                                    .show();
                        }else {
                            // No confirmation is needed, so the text is sent right away.
                            sendHint(content);
                        }
                    }else {
                        DialogUtils.showMessage(SendHintActivity.this, AppController.getInstance().getAppContext().getString(R.string.device_offline_please_send_later));
                    }

                }
            }
        });
    }

    /**
     * Sends the text through sendDeviceSetting. The task shows the loading view while the request
     * is Getting; on a successful finish it empties the input and shows the success message,
     * otherwise it shows the error code.
     */
    private void sendHint(String content){
        OurRequest request = new OurRequest();
        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (request.state == OurRequest.ResRequestState.Getting) {
                    showLoading();
                } else if (request.isFinished()) {
                    hideLoading();
                    if (request.errorCode == 0) {
                        hintInput.setText("");
                        DialogUtils.showMessage(SendHintActivity.this, getString(R.string.send_hint_success));
                    } else {
                        DialogUtils.showHintDialog(SendHintActivity.this, request.errorCode);
                    }
                }
            }
        });

        AppController.getInstance().getDeviceController().sendDeviceSetting(request, content);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setBackgroundImage(this, findViewById(R.id.window_bg), "bg_main");
        ViewStyles.setTextStyle(hintInput, "text_size_input_1", "text_color_input_2", "text_color_input_1", "color_input_1", "radius_input_1", "");

        ViewStyles.setTextStyleAndBackground(this, sendButton, "text_size_button_1", "text_color_button_1", "ic_btn_bg_corner2_2");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_hint);
        // initViews must come before refreshSkin, which styles the hintInput and sendButton views
        // looked up there.
        initViews();
        refreshSkin();
    }


}
