/*
 * Callback that WheelView invokes with the previous and new current-item index for each step.
 */
package com.iflytek.hi_panda_parent.ui.view.WheelView;

/**
 * 滚轮当前项变化监听，滚动过程中每经过一项回调一次
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
