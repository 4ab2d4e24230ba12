/*
 * Watches vertical drags before the children see them and uses them to fold the CalendarView
 * between month and week view. A drag counts once it passes the system touch slop and moves more
 * vertically than horizontally. After a switch, this layout claims the rest of the gesture. The
 * calendar is looked up lazily, first inside this layout and then under its parent, and is cached
 * in calendarView. canContentScrollUp and isWeekMode are also read by CalendarSwipeRefreshLayout,
 * so a downward pull expands the calendar or scrolls the content before any refresh.
 */
package com.iflytek.hi_panda_parent.ui.view.CalendarView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 日历和下方内容的容器：在月视图上向上拖动收起为周视图；周视图且内容已在顶部时向下拖动展开为月视图。
 * hideCalendar/showCalendar隐藏或显示整个日历。
 */
public class CalendarLayout extends LinearLayout {
    private CalendarView calendarView;
    /**
     * Minimum finger travel in pixels, from the system configuration, before a move counts as a
     * drag.
     */
    private final int touchSlop;
    /**
     * Start point of the current gesture, recorded on ACTION_DOWN; the move deltas are measured
     * from it.
     */
    private float downX;
    private float downY;
    /**
     * 本次手势已用于切换视图，后续事件都由本控件消费
     */
    private boolean switched;

    public CalendarLayout(Context context) {
        this(context, null);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void hideCalendar() {
        CalendarView view = getCalendarView();
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void showCalendar() {
        CalendarView view = getCalendarView();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 日历显示且为周视图
     */
    boolean isWeekMode() {
        CalendarView view = getCalendarView();
        return view != null && view.getVisibility() == View.VISIBLE && !view.isMonthView();
    }

    /**
     * 日历以外的内容(如列表)还能向上滚动
     */
    boolean canContentScrollUp() {
        // Called only to fill calendarView, so that canScrollUp can skip the calendar's own
        // subtree by identity.
        getCalendarView();
        return canScrollUp(this);
    }

    /**
     * Depth-first search that returns true as soon as any visible view outside the calendar, or
     * any of its descendants, reports canScrollVertically(-1), meaning content remains above.
     */
    private boolean canScrollUp(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child == calendarView || child.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (child.canScrollVertically(-1)
                    || (child instanceof ViewGroup && canScrollUp((ViewGroup) child))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 日历一般在本控件内；不在时取同一父控件下的日历
     */
    private CalendarView getCalendarView() {
        // A found calendar is cached for good; while none is found, the search is repeated on
        // every call.
        if (calendarView == null) {
            calendarView = findCalendarView(this);
            if (calendarView == null && getParent() instanceof ViewGroup) {
                calendarView = findCalendarView((ViewGroup) getParent());
            }
        }
        return calendarView;
    }

    /**
     * Depth-first in child order; returns the first CalendarView met, or null when the subtree has
     * none.
     */
    private static CalendarView findCalendarView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CalendarView) {
                return (CalendarView) child;
            }
            if (child instanceof ViewGroup) {
                CalendarView found = findCalendarView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Each new gesture may switch the view once again.
                switched = false;
                break;
            case MotionEvent.ACTION_MOVE:
                CalendarView view = getCalendarView();
                // At most one switch per gesture, and no switching while the calendar is hidden.
                if (switched || view == null || view.getVisibility() != View.VISIBLE) {
                    break;
                }
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // With touchSlop 16: dy -20 and dx 5 is a vertical drag and is handled; dy -20 and
                // dx 30 is horizontal and is left to the pagers.
                if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
                    break;
                }
                // An upward drag collapses month view. A downward drag expands week view only when
                // the content is already at its top; otherwise the content scrolls.
                if (dy < 0 && view.isMonthView()) {
                    view.showWeekView();
                    switched = true;
                } else if (dy > 0 && !view.isMonthView() && !canContentScrollUp()) {
                    view.showMonthView();
                    switched = true;
                }
                // True only after a switch, which takes the gesture away from the children; false
                // lets them keep receiving events.
                return switched;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once switched, the remaining moves and the up event are consumed here.
        return switched || super.onTouchEvent(event);
    }
}
