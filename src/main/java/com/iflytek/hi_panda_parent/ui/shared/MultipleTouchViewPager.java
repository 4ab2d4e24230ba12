/*
 * A ViewPager that remembers whether a child has disallowed touch interception. For events with
 * more than one pointer, it lifts that block for the duration of the dispatch.
 */
package com.iflytek.hi_panda_parent.ui.shared;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MultipleTouchViewPager extends ViewPager {

    private boolean disallowIntercept = false;

    public MultipleTouchViewPager(Context context) {
        super(context);
    }

    public MultipleTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // ViewGroup clears its own disallow flag on ACTION_DOWN, so the copy is reset to
            // match.
            disallowIntercept = false;
        }
        if (ev.getPointerCount() > 1 && disallowIntercept) {
            requestDisallowInterceptTouchEvent(false);
            boolean handled = super.dispatchTouchEvent(ev);
            // Passing true again also sets the field back through the override, keeping it in
            // step.
            requestDisallowInterceptTouchEvent(true);
            return handled;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }
}
