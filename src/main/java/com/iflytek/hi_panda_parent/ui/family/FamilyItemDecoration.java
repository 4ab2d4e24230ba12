/*
 * Adds vertical gaps between the items of a RecyclerView laid out by a StaggeredGridLayoutManager,
 * and paints them. getItemOffsets reserves each gap from the item's span and from the view types
 * of the items before it. onDraw fills the same gaps: the line color for bands around full-span
 * items and the background color elsewhere. Both use hasHeaderAbove and isFirstRow, so the painted
 * areas match the reserved space. Colors come from the skin controller and spacings from dimension
 * resources when the decoration is built.
 */
package com.iflytek.hi_panda_parent.ui.family;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;

public class FamilyItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Height of the line-colored band below every full-span item, and above any full-span item
     * that follows a header type.
     */
    private int fullSpanSpacing;
    /**
     * Top gap above the first row of grid items after a break; for a full-span item after a header
     * it is added on top of the line band.
     */
    private int sectionSpacing;
    /**
     * Top gap above every other grid item that does not span the full width.
     */
    private int itemSpacing;

    private Paint linePaint;
    private Paint bgPaint;

    public FamilyItemDecoration(Context context) {
        initColors(context);
        fullSpanSpacing = context.getResources().getDimensionPixelSize(R.dimen.dimen_15px);
        itemSpacing = context.getResources().getDimensionPixelSize(R.dimen.dimen_5px);
        sectionSpacing = context.getResources().getDimensionPixelSize(R.dimen.dimen_20px);
    }

    /**
     * Public, so the colors can be read again from the skin; each call builds new Paint objects
     * instead of changing the old ones.
     */
    public void initColors(final Context context) {
        setLineColor(AppController.getInstance().getSkinController().getColor("color_line_1"));
        setBgColor(AppController.getInstance().getSkinController().getColor("color_bg_1"));
    }

    private void setLineColor(int color) {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(color);
        linePaint.setStyle(Paint.Style.FILL);
    }

    private void setBgColor(int color) {
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(color);
        bgPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Every child is cast to the staggered grid's LayoutParams, so this decoration only
            // works with a StaggeredGridLayoutManager.
            StaggeredGridLayoutManager.LayoutParams stagParams = (StaggeredGridLayoutManager
                    .LayoutParams) params;
            if (stagParams.isFullSpan()) {
                // Matches getItemOffsets: a full-span item after a header has sectionSpacing plus
                // fullSpanSpacing above it. That space is drawn as a line band directly above the
                // item, with background color over the rest.
                if (hasHeaderAbove(child, parent)) {
                    int top = child.getTop() + params.topMargin;
                    c.drawRect((float) left, (float) top - fullSpanSpacing,
                            (float) right, (float) top, linePaint);
                    View prevChild = parent.getChildAt(i - 1);
                    // The previous item may already be scrolled out of the visible children
                    if (prevChild != null) {
                        StaggeredGridLayoutManager.LayoutParams prevParams = (StaggeredGridLayoutManager.LayoutParams)
                                prevChild
                                .getLayoutParams();
                        int prevBottom = prevChild.getBottom() + prevParams.bottomMargin;
                        c.drawRect((float) left, (float) prevBottom,
                                (float) right, (float) top - fullSpanSpacing, bgPaint);
                    }
                }

                // Every full-span item gets a line band of fullSpanSpacing below it, which matches
                // its bottom offset.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + fullSpanSpacing;
                c.drawRect((float) left, (float) top,
                        (float) right, (float) bottom, linePaint);
            } else {
                // Grid items only have a top gap: sectionSpacing on the first row after a break
                // and itemSpacing otherwise, both filled with the background color.
                int top = child.getTop() + params.topMargin;
                c.drawRect((float) left, isFirstRow(child, parent) ? (float) top -
                        sectionSpacing : (float) top - itemSpacing,
                        (float) right, (float) top, bgPaint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        StaggeredGridLayoutManager.LayoutParams params
                = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();

        // Example: a full-span item after a type 3 item gets a top offset of sectionSpacing plus
        // fullSpanSpacing and a bottom offset of fullSpanSpacing. Without a header above it, it
        // only gets the bottom band.
        if (params.isFullSpan()) {
            if (hasHeaderAbove(view, parent)) {
                outRect.set(0, sectionSpacing + fullSpanSpacing, 0, fullSpanSpacing);
            } else {
                outRect.set(0, 0, 0, fullSpanSpacing);
            }
        } else if (isFirstRow(view, parent)) {
            outRect.set(0, sectionSpacing, 0, 0);
        } else {
            outRect.set(0, itemSpacing, 0, 0);
        }
    }

    private boolean hasHeaderAbove(View view, RecyclerView parent) {
        // NO_POSITION is -1, so the position > 0 test rules out views without an adapter position
        // as well as the first item.
        int position = parent.getChildAdapterPosition(view);
        if (position > 0 && parent.getAdapter() != null) {
            int type = parent.getAdapter().getItemViewType(position - 1);
            // Types 3 and 4 of the attached adapter count as headers.
            switch (type) {
                case 3:
                case 4:
                    return true;
            }
        }
        return false;
    }

    // True for items in the first row or right after an item of type 0 or 5 to 8
    private boolean isFirstRow(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        // The layout manager is cast, so it has to be a StaggeredGridLayoutManager.
        int spanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();

        // Example: with 2 spans, positions 0 and 1 are in the first row; a view with no position
        // (-1) also returns true here.
        if (position - spanCount < 0) {
            return true;
        }

        // Otherwise the method looks back spanCount items. For example, with 2 spans, position 5
        // checks positions 4 and 3.
        for (int i = 1; i <= spanCount; i++) {
            int checkPos = position - i;
            if (checkPos >= 0 && parent.getAdapter() != null) {
                int type = parent.getAdapter().getItemViewType(checkPos);
                switch (type) {
                    case 0:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        return true;
                }
            }
        }

        return false;
    }
}
