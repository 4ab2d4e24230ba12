/*
 * Supplies a wheel with the consecutive integers from minValue to maxValue, computing each label
 * from its index instead of storing a list.
 */
package com.iflytek.hi_panda_parent.ui.view.WheelView.Adapters;

import android.content.Context;

/**
 * 数字滚轮数据，从minValue到maxValue(含)
 */
public class NumericWheelAdapter extends BaseWheelAdapter {
    private int minValue;
    private int maxValue;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, int textColor, int textSize) {
        super(context, textColor, textSize);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        // The range is inclusive, so 1 to 12 gives 12 items; a reversed range gives 0 instead of a
        // negative count.
        return Math.max(0, maxValue - minValue + 1);
    }

    @Override
    public CharSequence getItemText(int index) {
        // Out-of-range indexes return null, and WheelView skips such rows when drawing.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // Index 0 maps to minValue, so with a minimum of 1, index 11 shows "12".
        return Integer.toString(minValue + index);
    }
}
