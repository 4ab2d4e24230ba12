/*
 * TabLayout whose tabs are built as TabItem: createTabFromPool returns TabItem objects, so newTab
 * and getTabAt can cast to that type, and the nested listener types are bound to it.
 */
package com.iflytek.hi_panda_parent.ui.task;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;

/**
 * 学习任务表的日期标签栏：TabLayout，标签类型为TabItem。
 */
public class TaskTabLayout extends TabLayout {

    /**
     * 标签
     */
    public static class TabItem extends TabLayout.Tab {
    }

    /**
     * 标签选中监听
     */
    public interface TabSelectedListener extends TabLayout.BaseOnTabSelectedListener<TabItem> {
    }

    /**
     * 让ViewPager翻页时同步选中对应标签
     */
    public static class TabLayoutOnPageChangeListener extends TabLayout.TabLayoutOnPageChangeListener {
        /**
         * Hands this layout to the library listener, which selects the matching tab as the pager
         * changes page.
         */
        public TabLayoutOnPageChangeListener(TaskTabLayout tabLayout) {
            super(tabLayout);
        }
    }

    public TaskTabLayout(Context context) {
        super(context);
    }

    public TaskTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaskTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected Tab createTabFromPool() {
        // A new TabItem is returned every time instead of a pooled plain Tab, which is what lets
        // newTab cast its result.
        return new TabItem();
    }

    @NonNull
    @Override
    public TabItem newTab() {
        return (TabItem) super.newTab();
    }

    @Override
    public TabItem getTabAt(int index) {
        // The cast holds for tabs created through newTab; a null result for an out-of-range index
        // passes through the cast unchanged.
        return (TabItem) super.getTabAt(index);
    }
}
