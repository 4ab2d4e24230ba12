/*
 * Drives the phone-number edit screen of ModifyStringActivity. onReady sets the title, the phone
 * input type, the current phone and the hint. onSave runs its checks in order: length, then number
 * format, then unchanged value, and only then sends an update through the device controller. A
 * RequestListener maps the request's state onto the loading dialog, error display or closing the
 * screen.
 */
package com.iflytek.hi_panda_parent.ui.shared.modify;

import ZallaTix.OurRequestManager.OurRequest;
import ZallaTix.OurRequestManager.RequestListener;

import android.telephony.PhoneNumberUtils;
import android.text.InputType;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.ApiRequest;
import com.iflytek.hi_panda_parent.framework.AppComponents;
import com.iflytek.hi_panda_parent.utility.DialogHelper;

public class ModifyStringPresenter implements ModifyStringActivity.StringEditCallback {
    private ModifyStringActivity activity;

    public ModifyStringPresenter(ModifyStringActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReady() {
        activity.setTitleRes2(R.string.bing_phone);
        activity.applyInputType(InputType.TYPE_CLASS_PHONE);

        // Prefilled with the same stored phone that onSave compares against to detect an unchanged
        // value.
        activity.setText(AppComponents.getInstance().getDeviceController().getCurrentPhone());
        activity.setHintRes(R.string.hint_bing_phone);
    }

    @Override
    public void onSave(final String content) {
        // Allowed length is 2 to 20 characters inclusive: "1" is rejected as too short and a
        // 21-character string as too long. Each message is built from the phone field label and
        // the limit.
        if (content.length() < 2) {
            DialogHelper.showSimpleDialog(this.activity, activity.getString(R.string.can_not_be_too_short,
                    activity.getString(R.string.tv_phone), 2));
            return;
        }

        if (content.length() > 20) {
            DialogHelper.showSimpleDialog(this.activity, activity.getString(R.string.can_not_be_too_long,
                    activity.getString(R.string.tv_phone), 20));
            return;
        }

        // The format check runs only after the length checks pass; a failure is reported through
        // showError with the fixed code 2009.
        if (!PhoneNumberUtils.isGlobalPhoneNumber(content)) {
            this.activity.showError(2009);
            return;
        }

        // An unchanged number closes the screen without sending any request.
        if (content.equals(AppComponents.getInstance().getDeviceController().getCurrentPhone())) {
            this.activity.finish();
            return;
        }

        final ApiRequest request = new ApiRequest();
        // The listener is added before updatePhone starts the request.
        request.callbacks.add(new RequestListener() {
            @Override
            public void onComplete() {
                // The callback may fire after the screen is gone, so all UI work is skipped then.
                if (activity.isActivityDestroyed()) {
                    return;
                }

                // While the request is Getting, the loading dialog shows. Once done, errorCode 0
                // closes the screen and any other code is displayed. Other states are ignored.
                if (request.state == OurRequest.ResRequestState.Getting) {
                    activity.showLoadingDialog();
                } else if (request.isDone()) {
                    activity.hideLoading();
                    if (request.errorCode == 0) {
                        activity.finish();
                    } else {
                        activity.showError(request.errorCode);
                    }
                }
            }
        });

        AppComponents.getInstance().getDeviceController().updatePhone(request, content);
    }
}
