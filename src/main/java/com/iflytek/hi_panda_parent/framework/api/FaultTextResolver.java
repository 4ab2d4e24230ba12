/*
 * Thin facade over ErrorMessageHelper: each static method forwards to it, so the error-code text
 * and the play and push hint strings come from one place, and the class holds no state.
 */
package com.iflytek.hi_panda_parent.framework.api;

import android.app.Activity;
import android.text.SpannableString;

import com.iflytek.hi_panda_parent.framework.app_const.ErrorMessageHelper;

/**
 * 错误码及操作结果提示文字的解析(文字内容见 {@link ErrorMessageHelper})
 */
public class FaultTextResolver {

    /**
     * 错误码对应的提示文字
     */
    public static CharSequence resolveText(Activity activity, int errorCode) {
        return ErrorMessageHelper.getErrorMessage(activity, errorCode);
    }

    /**
     * 添加到设备播放列表后的提示(含设备名称)
     */
    public static SpannableString getDeviceNameHint() {
        return ErrorMessageHelper.buildPlayHint();
    }

    /**
     * 推送到设备播放后的提示(含设备名称)
     */
    public static SpannableString getDeviceModelHint() {
        return ErrorMessageHelper.buildPushHint();
    }

    /**
     * 第三方内容SDK的错误码没有对应的应用错误码, 一律按网络错误提示,
     * 以免与应用错误码(如需重新登录的12、13、2010)混淆
     */
    public static int toFaultCode(int sdkCode) {
        // The sdkCode argument is not read, so every SDK code, including 0, yields the same value.
        return ErrorMessageHelper.NETWORK_ERROR_CODE;
    }
}
