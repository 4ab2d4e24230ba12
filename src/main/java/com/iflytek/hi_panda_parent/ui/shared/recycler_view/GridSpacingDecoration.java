/*
 * Adds spacing around grid items in a RecyclerView so that equal gaps appear between columns and
 * at both side edges, with a fixed gap under every item. The constructor precomputes how much
 * horizontal space each item gives up in total, and getItemOffsets splits that share into left and
 * right insets by column. An item's column and first-row status both come from its adapter
 * position, so each position is treated as filling exactly one column. The top inset is added only
 * on the first row, and only when includeEdge is set.
 */
package com.iflytek.hi_panda_parent.ui.shared.recycler_view;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;// 列数
    private int horizontalSpacing;// 水平方向item间距
    private int verticalSpacing;// 垂直方向item间距
    private boolean includeEdge;// 是否包含边缘间距
    private int itemWidth;// 每个item左右偏移之和

    public GridSpacingDecoration(int spanCount, int spacing) {
        this(spanCount, spacing, true);
    }

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this(spanCount, spacing, spacing, includeEdge);
    }

    /**
     * With spanCount 3 and horizontalSpacing 30, the per-item share is 30 * 4 / 3 = 40 pixels.
     * Integer division can drop a remainder, so with odd values the gaps may differ by a pixel.
     */
    public GridSpacingDecoration(int spanCount, int horizontalSpacing, int verticalSpacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.includeEdge = includeEdge;
        // 将 (spanCount + 1) 个水平间距平均分给每一列
        itemWidth = horizontalSpacing * (1 + spanCount) / spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view with no adapter position yields RecyclerView.NO_POSITION (-1), and -1 % spanCount
        // is -1 in Java, so such a view gets no offsets.
        int column = getColumn(parent, view);// 第几列，从0开始计算
        if (column < 0) {
            return;
        }
        int topOffset = 0;
        if (includeEdge) {
            if (isInFirstRow(parent, view)) {
                topOffset = verticalSpacing;
            }
        }
        // Left insets shrink and right insets grow across the row. With 3 columns and spacing 30:
        // column 0 gets 30/10, column 1 gets 20/20 and column 2 gets 10/30, giving 30-pixel gaps
        // between items and at both edges.
        int leftOffset = horizontalSpacing - horizontalSpacing * column / spanCount;
        int rightOffset = itemWidth - leftOffset;
        outRect.set(leftOffset, topOffset, rightOffset, verticalSpacing);
    }

    /**
     * 是否位于首行
     *
     * @param view   当前view
     * @return true是，false否
     */
    private boolean isInFirstRow(RecyclerView parent, View view) {
        int position = parent.getChildAdapterPosition(view);// 当前位置
        boolean result = position < spanCount;// 第一行判定
        return result;
    }

    /**
     * 获取当前列
     */
    private int getColumn(RecyclerView parent, View view) {
        int position = parent.getChildAdapterPosition(view);
        return position % spanCount;
    }
}
