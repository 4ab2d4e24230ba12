/*
 * Reports the child as able to scroll up while the linked CalendarLayout is in week view or its
 * content can still scroll up. A downward pull is then left to CalendarLayout's expand or to the
 * content scroll. Without setCalendarLayout, the base class's answer is used unchanged.
 */
package com.iflytek.hi_panda_parent.ui.view.CalendarView;

import android.content.Context;
import android.util.AttributeSet;

import com.iflytek.hi_panda_parent.ui.view.VerticalSwipeRefreshLayout;

/**
 * 配合CalendarLayout的下拉刷新：日历为周视图时下拉先展开月视图，内容还能上滚时先滚动内容，
 * 其余情况才触发刷新。
 */
public class CalendarSwipeRefreshLayout extends VerticalSwipeRefreshLayout {
    private CalendarLayout calendarLayout;

    public CalendarSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CalendarSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCalendarLayout(CalendarLayout calendarLayout) {
        this.calendarLayout = calendarLayout;
    }

    @Override
    public boolean canChildScrollUp() {
        // Week view counts as scrollable even when the content is at its top, so the first
        // downward pull expands the month view; later pulls fall through to the base check.
        if (calendarLayout != null && (calendarLayout.isWeekMode() || calendarLayout.canContentScrollUp())) {
            return true;
        }
        return super.canChildScrollUp();
    }
}
