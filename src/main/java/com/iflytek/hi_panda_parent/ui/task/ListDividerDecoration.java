/*
 * Draws list dividers in a RecyclerView and reserves the space they take. For a vertical list,
 * getItemOffsets adds a gap above the first item and below the others, and onDraw paints a
 * dividerSize-thick rectangle into exactly those gaps. Rows whose holder is a section header from
 * the task history or reminder lists get no divider below them. For a horizontal list each item
 * gets a divider on its right. The colour comes from the app's skin controller at construction and
 * again whenever updateColor is called.
 */
package com.iflytek.hi_panda_parent.ui.task;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    private Paint dividerPaint;
    private int dividerSize;
    private int orientation;

    /**
     * Both flags start true; while drawLastDivider is true, the last item also gets a divider
     * below it.
     */
    private boolean drawFirstDivider = true;
    private boolean drawLastDivider = true;

    public ListDividerDecoration(Context context, int orientation) {
        setOrientation(orientation);
        // Divider thickness in pixels, shared by the drawing and offset code so the painted
        // rectangles fill the reserved gaps.
        this.dividerSize = context.getResources().getDimensionPixelSize(R.dimen.divider_size_list);
        updateColor();
    }

    /**
     * Replaces the paint with a new one in the current skin's line colour; dividers already on
     * screen change only when the list is next redrawn.
     */
    public void updateColor() {
        setPaintColor(AppController.getInstance().getSkinController().getColor("color_line_1"));
    }

    private void setOrientation(int orientation) {
        // Only the two DividerItemDecoration orientation constants are accepted; any other value
        // fails at construction.
        if (orientation != DividerItemDecoration.HORIZONTAL && orientation != DividerItemDecoration.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    private void setPaintColor(int color) {
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(color);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == DividerItemDecoration.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    public void drawVertical(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The first item's divider sits in the gap above its top margin: with top 40,
            // topMargin 0 and dividerSize 2, the rectangle spans 38 to 40.
            if (drawFirstDivider && isFirstItem(child, parent)) {
                final int top = child.getTop() - params.topMargin;
                canvas.drawRect(left, top - dividerSize, right, top, dividerPaint);
            }

            // Skips the lower divider for section headers, and for the last item when
            // drawLastDivider is false, matching the zero bottom offset in getItemOffsets.
            if ((!drawLastDivider && isLastItem(child, parent)) || isSectionHeader(child, parent)) {
                continue;
            }

            final int top = child.getBottom() + params.bottomMargin;
            canvas.drawRect(left, top, right, top + dividerSize, dividerPaint);
        }
    }

    public void drawHorizontal(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Drawn just past the child's right margin, inside the right offset that
            // getItemOffsets reserves.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            canvas.drawRect(left, top, right, bottom, dividerPaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == DividerItemDecoration.VERTICAL) {
            // The top and bottom offsets follow the same conditions as drawVertical; if they
            // diverged, dividers would overlap item content or leave blank gaps.
            outRect.set(0, (drawFirstDivider && isFirstItem(view, parent)) ? dividerSize : 0, 0,
                    ((!drawLastDivider && isLastItem(view, parent)) || isSectionHeader(view, parent))
                            ? 0 : dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    private boolean isFirstItem(View view, RecyclerView parent) {
        return parent.getChildLayoutPosition(view) == 0;
    }

    private boolean isLastItem(View view, RecyclerView parent) {
        // Compares against the adapter's full item count, not the visible children, so only the
        // true last position qualifies; an adapter must be set.
        int itemCount = parent.getAdapter().getItemCount();
        return parent.getChildLayoutPosition(view) >= itemCount - 1;
    }

    private boolean isSectionHeader(View view, RecyclerView parent) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        // The header holder classes are declared protected static in their fragments so that this
        // check can name them.
        return holder instanceof TaskHistoryFragment.HistoryAdapter.HeaderViewHolder ||
                holder instanceof ReminderTaskFragment.ReminderAdapter.ReminderHeaderViewHolder;
    }
}
