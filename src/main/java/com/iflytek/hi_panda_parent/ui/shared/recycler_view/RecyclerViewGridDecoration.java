/*
 * Reserves space for thin divider lines between the cells of a grid or staggered grid through item
 * offsets, then paints those gaps with paint. Each item gets a divider on its right and one below
 * it, except on the grid's right or bottom edge. The edges are worked out from the adapter
 * position and the layout manager's span count and orientation. onDraw uses the same edge tests as
 * getItemOffsets, so it paints only into gaps that were reserved.
 */
package com.iflytek.hi_panda_parent.ui.shared.recycler_view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;

public class RecyclerViewGridDecoration extends RecyclerView.ItemDecoration {
    private Paint paint;
    private int dividerWidth;
    private int dividerHeight;

    private String colorName;

    public RecyclerViewGridDecoration() {
        // Divider size comes from the shared divider dimension, and the color comes from the color
        // manager by name, so updateColor can reread it later.
        dividerWidth = AppController.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.divider);
        dividerHeight = dividerWidth;
        colorName = "color_line_1";
        updateColor();
    }

    public RecyclerViewGridDecoration(int dividerWidth, int dividerHeight) {
        this.dividerWidth = dividerWidth;
        this.dividerHeight = dividerHeight;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // This constructor leaves colorName null, so updateColor never replaces this transparent
        // paint: the gaps are reserved but no line shows.
        paint.setColor(AppController.getInstance().getContext().getResources().getColor(android.R.color.transparent));
        paint.setStyle(Paint.Style.FILL);
    }

    private int getOrientation(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getOrientation();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getOrientation();
        }
        return RecyclerView.VERTICAL;
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        // Returns -1 for layout managers without spans. Because x % -1 is 0, isEndOfRow is then
        // true for every item and isInLastRow is false, so a plain vertical list gets only a
        // bottom divider under each item.
        return -1;
    }

    private boolean isRightEdge(RecyclerView parent, View view) {
        int orientation = getOrientation(parent);
        // In a horizontal grid the spans run down each column, so the edges swap: the right edge
        // is the last column and the bottom edge is the end of a span.
        if (orientation == RecyclerView.VERTICAL) {
            return isEndOfRow(parent, view);
        } else {
            return isInLastRow(parent, view);
        }
    }

    private boolean isEndOfRow(RecyclerView parent, View view) {
        int childPosition = parent.getChildAdapterPosition(view);
        return (childPosition + 1) % getSpanCount(parent) == 0;
    }

    private boolean isBottomEdge(RecyclerView parent, View view) {
        int orientation = getOrientation(parent);
        if (orientation == RecyclerView.VERTICAL) {
            return isInLastRow(parent, view);
        } else {
            return isEndOfRow(parent, view);
        }
    }

    private boolean isInLastRow(RecyclerView parent, View view) {
        int childPosition = parent.getChildAdapterPosition(view);
        int spanCount = getSpanCount(parent);
        int itemCount = parent.getLayoutManager().getItemCount();

        // Counts the items in a trailing partial row. 7 items in 3 spans leave 1, so only position
        // 6 is in the last row; with 6 items, positions 3 to 5 are.
        int count = itemCount % spanCount;

        if (count == 0) {
            return childPosition >= (itemCount - spanCount);
        } else {
            return childPosition >= (itemCount - count);
        }
    }

    private void setPaintColor(int color) {
        // Builds a new anti-aliased fill paint each time rather than changing the current one.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    public void updateColor() {
        if (!TextUtils.isEmpty(colorName)) {
            setPaintColor(AppController.getInstance().getColorManager().getColor(colorName));
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        boolean isRightEdge = isRightEdge(parent, view);
        boolean isBottomEdge = isBottomEdge(parent, view);
        // Offsets go only on the right and bottom, so cells on the grid's right or bottom edge get
        // no gap on that side.
        if (isBottomEdge && isRightEdge) {
            outRect.set(0, 0, 0, 0);
        } else if (isBottomEdge) {
            outRect.set(0, 0, dividerWidth, 0);
        } else if (isRightEdge) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, dividerWidth, dividerHeight);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            //左右上下边界
            int left = child.getLeft() + params.leftMargin;
            // Line rectangles start at the child's right and bottom edges, where getItemOffsets
            // left dividerWidth and dividerHeight of room.
            int right = child.getRight() + params.rightMargin;
            int top = child.getTop() + params.topMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            boolean isRightEdge = isRightEdge(parent, child);
            boolean isBottomEdge = isBottomEdge(parent, child);
            // The return ends the whole loop, so children after this one in child order are not
            // drawn either.
            if (isBottomEdge && isRightEdge) {
                //bottom right: stop drawing
                return;
            } else if (isBottomEdge) {
                //bottom edge
                //vertical draw right line padding height
                c.drawRect(right, top, right + dividerWidth, bottom, paint);
            } else {
                //draw both item
                if (isRightEdge) {
                    //right edge
                    //horizontal draw left bottom line
                    c.drawRect(left, bottom, right, bottom + dividerHeight, paint);
                } else {
                    //default
                    //vertical draw right line
                    c.drawRect(right, top, right + dividerWidth, bottom + dividerHeight, paint);
                    //horizontal draw left bottom line
                    c.drawRect(left, bottom, right, bottom + dividerHeight, paint);
                }
            }
        }
    }

}
