/*
 * Draws a row of page-indicator dots for a ViewPager: one dot per adapter page, centred
 * horizontally near the bottom edge, with the current page drawn in currentPaint's colour.
 * setViewPager registers a listener that redraws on every page selection, and the two colours come
 * from setCurrentColor and setNormalColor. With no pager or adapter the count is 0 and nothing is
 * drawn.
 */
package com.iflytek.hi_panda_parent.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.iflytek.hi_panda_parent.R;

public class CustomTabLayout extends View {
    /**
     * Spacing, bottom margin and radius come from XML attributes; the one-argument constructor
     * leaves all three at 0.
     */
    private int tabSpacing;
    private int bottomMargin;
    private ViewPager viewPager;

    private Paint currentPaint;
    private Paint normalPaint;

    private int tabRadius;

    public CustomTabLayout(Context context) {
        super(context);
        initPaints();
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomTabLayout);
        tabSpacing = ta.getDimensionPixelSize(R.styleable.CustomTabLayout_customTabItemSpacing,
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
        bottomMargin = ta.getDimensionPixelSize(R.styleable.CustomTabLayout_customTabBottomMargin,
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
        tabRadius = ta.getDimensionPixelSize(R.styleable.CustomTabLayout_customTabRadius,
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
        ta.recycle();
        initPaints();
    }

    private void initPaints() {
        currentPaint = new Paint();
        currentPaint.setAntiAlias(true);
        normalPaint = new Paint();
        normalPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getTabCount();
        // The first dot's centre sits half the span between the outer centres to the left of the
        // middle. For example, width 300, radius 10, spacing 20 and count 3 give 150 - 20*2 = 110,
        // so the centres are at 110, 150 and 190.
        float startX = getWidth() / 2 - (tabRadius + tabSpacing / 2) * (count - 1);
        // Puts each dot's centre one radius above the bottom margin, so the bottom of the dot sits
        // exactly bottomMargin above the view's bottom.
        float y = (float)getHeight() - (float)bottomMargin - (float)tabRadius;
        for (int i = 0; i < count; i++) {
            // getDisplayedTabIndex is reached only when count > 0, which guarantees viewPager is
            // non-null here.
            if (i == getDisplayedTabIndex()) {
                canvas.drawCircle(startX, y, tabRadius, currentPaint);
            } else {
                canvas.drawCircle(startX, y, tabRadius, normalPaint);
            }
            startX = startX + (float)(tabRadius * 2 + tabSpacing);
        }
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Each call adds another listener to the given pager; none is removed.
        this.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                postInvalidate();
            }
        });
    }

    public void setCurrentColor(int color) {
        currentPaint.setColor(color);
        invalidate();
    }

    public void setNormalColor(int color) {
        normalPaint.setColor(color);
        invalidate();
    }

    private int getTabCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    private int getDisplayedTabIndex() {
        return viewPager.getCurrentItem();
    }
}
