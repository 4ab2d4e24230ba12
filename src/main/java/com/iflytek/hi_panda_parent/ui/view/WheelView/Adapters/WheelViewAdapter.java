/*
 * Contract that WheelView reads to count its rows, label them and style the unselected ones.
 */
package com.iflytek.hi_panda_parent.ui.view.WheelView.Adapters;

/**
 * 滚轮数据
 */
public interface WheelViewAdapter {
    int getItemsCount();

    CharSequence getItemText(int index);

    /**
     * 非选中项的文字颜色
     */
    int getTextColor();

    /**
     * 非选中项的文字大小(px)
     */
    int getTextSize();
}
