/*
 * NestedScrollView that stops intercepting a gesture once it becomes mostly horizontal, so
 * horizontally scrolling children inside it keep the touch. The down position is recorded, each
 * move is checked against the touch slop, and the decision is held in isDragging until up or
 * cancel; anything else goes to NestedScrollView's own interception.
 */
package com.iflytek.hi_panda_parent.ui.view;

import android.content.Context;
import androidx.core.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class VerticalScrollView extends NestedScrollView {
    /**
     * Density-scaled system touch slop in pixels.
     */
    private final int touchSlop;
    /**
     * Pointer position at the last ACTION_DOWN.
     */
    private float downX;
    private float downY;
    /**
     * Set once the gesture is judged horizontal; cleared on down, up and cancel.
     */
    private boolean isDragging;

    public VerticalScrollView(Context context) {
        super(context);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downX = event.getX();
                isDragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // After the horizontal decision, remaining moves bypass super so the scroll view
                // does not take over mid-gesture.
                if (isDragging) {
                    return false;
                }

                float moveY = event.getY();
                float deltaX = Math.abs(event.getX() - downX);
                float deltaY = Math.abs(moveY - downY);
                // Example with slop 8: dx 15, dy 4 hands the gesture to children; dx 15, dy 20 is
                // not more horizontal than vertical, so super decides.
                if (deltaX > touchSlop && deltaX > deltaY) {
                    isDragging = true;
                    return false;
                }
                break;
        }

        return super.onInterceptTouchEvent(event);
    }
}
