/*
 * An image view that reports to a single listener each time its pressed state actually flips, by
 * hooking the framework's calls to setPressed.
 */
package com.iflytek.hi_panda_parent.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 监听按下状态变化的imageview
 */
public class PressedImageView extends AppCompatImageView {

    public interface PressListener {
        void onPressChanged(boolean pressed);
    }

    private PressListener pressListener;

    public void setOnPressListener(PressListener pressListener) {
        this.pressListener = pressListener;
    }

    @Override
    public void setPressed(boolean pressed) {
        // This is compared before super, since afterwards isPressed already equals pressed.
        // Repeated calls with the same value, and calls made while no listener is set, notify
        // nobody.
        boolean changed = pressListener != null && (pressed != isPressed());
        super.setPressed(pressed);
        if (changed) {
            pressListener.onPressChanged(pressed);
        }

    }

    public PressedImageView(Context context) {
        super(context);
    }

    public PressedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
