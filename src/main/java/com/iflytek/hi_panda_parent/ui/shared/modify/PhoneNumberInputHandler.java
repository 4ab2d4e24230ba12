/*
 * Supplies the device-phone-number behaviour for ModifyStringActivity. start() prefills the device
 * controller's current number with a phone keypad. submit() checks the length and format, closes
 * the screen if the number is unchanged, and otherwise sends it through an OurRequest whose task
 * reports progress to the activity.
 */
package com.iflytek.hi_panda_parent.ui.shared.modify;

import android.telephony.PhoneNumberUtils;
import android.text.InputType;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.obsalin.android.common.request.CancellableTask;

public class PhoneNumberInputHandler implements ModifyStringActivity.InputHandler {
    private ModifyStringActivity activity;

    public PhoneNumberInputHandler(ModifyStringActivity activity) {
        this.activity = activity;
    }

    @Override
    public void submit(final String value) {
        // Lengths from 2 to 20 pass. For example, "1" fails the first check and a 21-character
        // string fails the second, each with a message naming the contact-phone field.
        if (value.length() < 2) {
            DialogUtils.showMessage(activity, activity.getString(R.string.error_something_cannot_less_than_some_words, activity.getString(R.string.contact_phone), 2));
            return;
        }
        if (value.length() > 20) {
            DialogUtils.showMessage(activity, activity.getString(R.string.error_something_cannot_more_than_some_words, activity.getString(R.string.contact_phone), 20));
            return;
        }
        // Format is checked only after length, using the platform's global phone number test.
        if (!PhoneNumberUtils.isGlobalPhoneNumber(value)) {
            activity.showError(2009);
            return;
        }
        // Matching the stored number ends the screen without sending a request.
        if (value.equals(AppController.getInstance().getDeviceController().getDevicePhoneNumber())) {
            activity.finish();
            return;
        }
        final OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // Request callbacks may arrive after the activity has gone. In that case the task
                // returns before touching any loading or dialog UI.
                if (activity.isActivityDead()) {
                    return;
                }
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    activity.showLoading();
                } else if (productRequest.isFinished()) {
                    activity.hideLoading();
                    int errorCode = productRequest.errorCode;
                    if (errorCode == 0) {
                        // The screen closes only on error code 0. Any other code goes to showError
                        // and leaves the screen open for another try.
                        activity.finish();
                    } else {
                        activity.showError(errorCode);
                    }
                }
            }
        });
        AppController.getInstance().getDeviceController().setDevicePhoneNumber(productRequest, value);
    }

    @Override
    public void start() {
        activity.setTitleRes(R.string.device_phone_number);
        activity.setInputMode(InputType.TYPE_CLASS_PHONE);
        activity.setInputText(AppController.getInstance().getDeviceController().getDevicePhoneNumber());
        activity.setHintRes(R.string.please_input_device_phone_number);
    }
}
