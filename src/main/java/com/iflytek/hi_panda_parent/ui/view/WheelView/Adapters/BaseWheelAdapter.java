/*
 * Holds the context and the unselected-item text color and pixel size shared by wheel adapters,
 * leaving item count and item text to subclasses.
 */
package com.iflytek.hi_panda_parent.ui.view.WheelView.Adapters;

import android.content.Context;
import android.graphics.Color;

/**
 * 带文字样式的滚轮数据基类
 */
public abstract class BaseWheelAdapter implements WheelViewAdapter {
    private static final int DEFAULT_TEXT_COLOR = Color.GRAY;
    private static final int DEFAULT_TEXT_SIZE_SP = 16;

    protected Context context;
    private int textColor;
    private int textSize;

    protected BaseWheelAdapter(Context context) {
        // The default size is 16sp converted to pixels with the font scale, and the cast
        // truncates; a scaledDensity of 3.0 gives 48px.
        this(context, DEFAULT_TEXT_COLOR,
                (int) (DEFAULT_TEXT_SIZE_SP * context.getResources().getDisplayMetrics().scaledDensity));
    }

    protected BaseWheelAdapter(Context context, int textColor, int textSize) {
        this.context = context;
        this.textColor = textColor;
        this.textSize = textSize;
    }

    @Override
    public int getTextColor() {
        return textColor;
    }

    @Override
    public int getTextSize() {
        return textSize;
    }
}
