/*
 * Callback that WheelView invokes from justify with a gesture's starting and final item indexes.
 */
package com.iflytek.hi_panda_parent.ui.view.WheelView;

/**
 * 滚轮滚动结束监听，停稳后若当前项与滚动开始时不同则回调一次
 */
public interface OnWheelScrollListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
