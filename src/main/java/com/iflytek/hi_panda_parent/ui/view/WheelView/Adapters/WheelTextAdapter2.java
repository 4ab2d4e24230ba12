/*
 * Wraps an array as wheel items and shows each element's string form; a null array counts as
 * empty.
 */
package com.iflytek.hi_panda_parent.ui.view.WheelView.Adapters;

import android.content.Context;

/**
 * 数组滚轮数据，每项显示元素的toString()
 */
public class WheelTextAdapter2<T> extends BaseWheelAdapter {
    private T[] items;

    public WheelTextAdapter2(Context context, T[] items, int textColor, int textSize) {
        super(context, textColor, textSize);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        // The index is checked against the array length; null means WheelView draws nothing for
        // that row.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // String.valueOf turns a null element into the text "null" instead of throwing.
        return String.valueOf(items[index]);
    }
}
