/*
 * Reserves and paints one-colour divider strips between task list rows in a RecyclerView. The
 * constructors check the orientation, read the divider thickness from resources and build the fill
 * paint from the skin colour. getItemOffsets sets aside the space, and onDraw paints rectangles
 * into that same space for each attached child. In vertical mode, the first-divider and
 * last-divider flags, plus a check for section-title rows, decide which edges get a strip. In
 * horizontal mode, every child gets a strip on its right.
 */
package com.iflytek.hi_panda_parent.ui.task;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;

public class TaskListDecoration extends RecyclerView.ItemDecoration {
    /**
     * These flags only affect vertical mode: the first one adds a strip above position 0, and
     * clearing the second removes the strip below the last adapter position.
     */
    private boolean drawFirstDivider = true;
    private boolean drawLastDivider = true;
    /**
     * Strip thickness in pixels, used both for the reserved offsets and for the drawn rectangles,
     * so the two always match.
     */
    private int dividerSize;
    private Paint paint;
    private int orientation;

    public TaskListDecoration(Context context, int orientation) {
        setOrientation(orientation);
        this.dividerSize = context.getResources().getDimensionPixelSize(R.dimen.divider);
        updatePaintColor();
    }

    public TaskListDecoration(Context context, int orientation, boolean drawFirstDivider, boolean drawLastDivider) {
        setOrientation(orientation);
        this.dividerSize = context.getResources().getDimensionPixelSize(R.dimen.divider);
        this.drawFirstDivider = drawFirstDivider;
        this.drawLastDivider = drawLastDivider;
        updatePaintColor();
    }

    private boolean isFirstItem(View view, RecyclerView parent) {
        return parent.getChildLayoutPosition(view) == 0;
    }

    /**
     * Uses >= against the adapter's count, so with 5 items positions 4 and above count as last.
     */
    private boolean isLastItem(View view, RecyclerView parent) {
        int total = parent.getAdapter().getItemCount();
        return parent.getChildLayoutPosition(view) >= total - 1;
    }

    /**
     * Rows whose holder is either fragment adapter's section-title type get no divider below them.
     */
    private boolean isSectionTitle(View view, RecyclerView parent) {
        RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);
        return viewHolder instanceof CustomTaskFragment.Adapter.SectionTitleViewHolder ||
                viewHolder instanceof ServerTaskFragment.Adapter.SectionTitleViewHolder;
    }

    private void initPaint(int color) {
        // A new Paint replaces the old one each time, so a skin change only needs updatePaintColor
        // before the next draw.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Runs first in both constructors, so an orientation other than HORIZONTAL or VERTICAL throws
     * before any resource is read.
     */
    private void setOrientation(int orientation) {
        if (orientation != RecyclerView.HORIZONTAL && orientation != RecyclerView.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    /**
     * Public so callers can re-read "color_line_1" from the skin after the theme changes.
     */
    public void updatePaintColor() {
        int dividerColor = AppController.getInstance().getSkinManager().getColor("color_line_1");
        initPaint(dividerColor);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //为每个child item自动分配空间
        if (orientation == RecyclerView.VERTICAL) {
            // Only the row at position 0 gets top space, and only when drawFirstDivider is set.
            int top = drawFirstDivider && isFirstItem(view, parent) ? dividerSize : 0;
            // Bottom space is given to every row that is not a section title, except the last row
            // when drawLastDivider is false.
            int bottom = (drawLastDivider || !isLastItem(view, parent)) && !isSectionTitle(view, parent) ? dividerSize : 0;
            outRect.set(0, top, 0, bottom);
        } else {
            // Horizontal lists ignore both flags and reserve a strip after every item.
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == RecyclerView.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    public void drawHorizontal(Canvas canvas, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int itemCount = parent.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts past the right margin, inside the offset reserved by
            // getItemOffsets, and spans the parent height minus padding.
            int left = child.getRight() + params.rightMargin;
            int right = left + dividerSize;
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }

    /**
     * Iterates only the attached children, so strips are painted just for rows currently laid out.
     */
    public void drawVertical(Canvas canvas, RecyclerView parent) {
        //左侧取paddingLeft,右侧取宽度减去paddingRight
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int itemCount = parent.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Mirrors the top offset: for a first child whose top is 40 with margin 0 and size 1,
            // the rect spans 39 to 40.
            if (drawFirstDivider && isFirstItem(child, parent)) {
                int bottom = child.getTop() - params.topMargin;
                int top = bottom - dividerSize;
                canvas.drawRect(left, top, right, bottom, paint);
            }
            // Same condition as the bottom offset, so a strip is drawn exactly where space was
            // reserved, starting at child bottom plus its bottom margin.
            if ((drawLastDivider || !isLastItem(child, parent)) && !isSectionTitle(child, parent)) {
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + dividerSize;
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
    }
}
