/*
 * SwipeRefreshLayout that gives up intercepting once the pointer has moved sideways more than the
 * touch slop, letting horizontally scrolling children keep the gesture instead of a
 * pull-to-refresh. Only horizontal distance is checked, so vertical movement does not affect the
 * decision.
 */
package com.iflytek.hi_panda_parent.ui.view;

import android.content.Context;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * X of the last ACTION_DOWN; the Y position is not tracked.
     */
    private float downX;
    private final int touchSlop;
    /**
     * Set once the gesture passes the slop sideways; cleared on down, up and cancel.
     */
    private boolean isDragging;

    public VerticalSwipeRefreshLayout(Context context) {
        super(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                isDragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    return false;
                }
                // Example with slop 8: dx 10 hands the gesture to children even if dy is 100,
                // while dx 5 lets super decide.
                if (Math.abs(event.getX() - downX) > touchSlop) {
                    isDragging = true;
                    return false;
                }
                break;
        }

        return super.onInterceptTouchEvent(event);
    }
}
