/*
 * Runs a 60-second countdown on a button, ticking once a second. startCountDown disables and
 * restyles the button, each tick shows the whole seconds left, and finishing restores the
 * verify-code label, style and clickability.
 */
package com.iflytek.hi_panda_parent.ui.shared;

import android.os.CountDownTimer;
import android.widget.Button;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

/**
 * 按钮倒计时
 */

public class ButtonCountDownTimer extends CountDownTimer {
    private Button button;

    public ButtonCountDownTimer(Button button) {
        // Total 60000 ms with a 1000 ms tick interval.
        super(60 * 1000, 1000);
        this.button = button;
    }
    public void startCountDown() {
        button.setClickable(false);
        button.setEnabled(false);
        button.setFocusable(false);
        ViewStyler.styleTextWithBackground(button.getContext(), button, "text_size_button_2", "text_color_button_3", "ic_btn_bg_corner2_5");
        start();
    }
    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59400 ms left shows "59".
        button.setText(String.valueOf(millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        button.setClickable(true);
        button.setEnabled(true);
        button.setFocusable(true);
        button.setText(R.string.get_verify_code);
        ViewStyler.styleTextWithBackground(button.getContext(), button, "text_size_button_2", "text_color_button_2", "ic_btn_bg_corner1_4");
    }
}
