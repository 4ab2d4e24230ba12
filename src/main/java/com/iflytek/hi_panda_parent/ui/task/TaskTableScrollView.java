/*
 * Lets this vertical scroll view, as a nested-scrolling parent, take downward scrolls and flings
 * from a scrolling child until its own offset reaches scrollableHeight; after that the child
 * scrolls. Upward scrolls are left to the base class.
 */
package com.iflytek.hi_panda_parent.ui.task;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.iflytek.hi_panda_parent.ui.view.VerticalScrollView;

public class TaskTableScrollView extends VerticalScrollView {
	/**
	 * Highest scrollY this view scrolls to before passing scrolls to the child. It stays 0 until
	 * setScrollableHeight is called, so nothing is taken before then.
	 */
	private int scrollableHeight;
	public TaskTableScrollView(Context context) {
		this(context, null);
	}

	public TaskTableScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TaskTableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
		int scrollY = getScrollY();
		// A fling that starts below the limit is run wholly by this view and reported as consumed,
		// so the child gets none of it.
		if(scrollY < scrollableHeight) {
			fling((int) velocityY);
			return true;
		}
		return false;
	}

	@Override
	public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed) {
		if(dy > 0) {
			// Its own nested-scrolling parent gets first share, and only the remainder is weighed
			// against the limit.
			if(dispatchNestedPreScroll(dx, dy, consumed, null)){
				dx = dx - consumed[0];
				dy = dy - consumed[1];
			}
			int scrollY = getScrollY();
			if(dy > 0 && scrollY < scrollableHeight){
				// Takes only what reaches the limit; e.g. scrollY 100, limit 300, dy 250 gives
				// step 200, leaving 50 for the child.
				int step = Math.min(dy, scrollableHeight - scrollY);
				scrollBy(0, step);
				consumed[1] += step;
			}
		} else {
			super.onNestedPreScroll(target, dx, dy, consumed);
		}
	}

	@Override
	public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes) {
		super.onNestedScrollAccepted(child, target, axes);
	}

	@Override
	public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
		return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
	}

	public void setScrollableHeight(int height) {
		scrollableHeight = height;
	}

}
