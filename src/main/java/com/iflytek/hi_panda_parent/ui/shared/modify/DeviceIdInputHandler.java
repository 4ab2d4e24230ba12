/*
 * Supplies the device-ID behaviour that ModifyStringActivity plugs in through its InputHandler
 * interface. start() fills the shared screen with a title, plain-text input, the ID passed in the
 * launching intent and a hint. submit() hands the typed value back to the caller as an activity
 * result only when it is exactly 16 characters long.
 */
package com.iflytek.hi_panda_parent.ui.shared.modify;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.utility.DialogUtils;

public class DeviceIdInputHandler implements ModifyStringActivity.InputHandler {
    private ModifyStringActivity activity;

    public static final int DEFAULT_ERROR_CODE = 9999;

    DeviceIdInputHandler(ModifyStringActivity activity) {
        this.activity = activity;
    }

    @Override
    public void submit(String value) {
        // The value arrives already trimmed by the activity. Any other length, such as 15 or 17,
        // shows the length message and leaves the screen open.
        if (value.length() != 16) {
            DialogUtils.showMessage(activity, activity.getString(R.string.error_device_id_length, 16));
            return;
        }
        Intent intent = new Intent();
        // The result uses the same extra key that start() reads, so the caller finds the new ID
        // where it put the old one.
        intent.putExtra("INTENT_KEY_DEVICE_ID", value);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void start() {
        activity.setTitleRes(R.string.device_id);
        activity.setInputMode(InputType.TYPE_CLASS_TEXT);
        activity.setInputText(activity.getIntent().getStringExtra("INTENT_KEY_DEVICE_ID"));
        activity.setHintRes(R.string.please_input_device_id);
    }
}
