/*
 * Sets per-item offsets that space a vertical grid evenly, using the item's adapter position, its
 * column and whether it is in the first or last row. The constructor works out sideSpacing, the
 * total horizontal offset every item gets, so all columns end up the same width. getItemOffsets
 * then splits that total into a left part and a right part by column.
 */
package com.iflytek.hi_panda_parent.ui.shared.recycler_view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int rowSpacing;
    private int spanCount;
    private int orientation;
    private int sideSpacing;

    private boolean includeLeft;
    private boolean includeRight;
    private boolean includeTop;
    private boolean includeBottom;

    public final static int ORIENTATION_HORIZONTAL = 0;
    public final static int ORIENTATION_VERTICAL = 1;


    public GridDecoration(int spanCount, int spacing, int rowSpacing) {
        this(spanCount, ORIENTATION_VERTICAL, spacing, rowSpacing, false, false, false, false);
    }


    /**
     * @param includeLeft   是否包含最左边
     * @param includeRight  是否包含最右边
     * @param includeTop    是否包含第一行
     * @param includeBottom 是否包含最后一行
     */
    public GridDecoration(int spanCount, int orientation, int spacing, int rowSpacing, boolean includeLeft, boolean includeRight, boolean includeTop, boolean includeBottom) {
        this.spanCount = spanCount;
        this.orientation = orientation;
        this.spacing = spacing;
        this.rowSpacing = rowSpacing;
        this.includeLeft = includeLeft;
        this.includeRight = includeRight;
        this.includeTop = includeTop;
        this.includeBottom = includeBottom;

        // Counts the gaps to share out: spanCount - 1 between columns, plus one for each included
        // outer edge. Dividing by spanCount gives each item's share; for example, 3 columns with
        // spacing 30 and both edges give 4 * 30 / 3 = 40.
        int spacingKind = spanCount - 1;
        if (includeLeft) {
            spacingKind++;
        }
        if (includeRight) {
            spacingKind++;
        }
        sideSpacing = spacingKind * spacing / spanCount;
    }

    private boolean isFirstColumn(RecyclerView parent, View view) {
        return parent.getChildAdapterPosition(view) % spanCount == 0;
    }

    private boolean isFirstRow(RecyclerView parent, View view) {
        return parent.getChildAdapterPosition(view) < spanCount;
    }

    private boolean isLastColumn(RecyclerView parent, View view) {
        return (parent.getChildAdapterPosition(view) + 1) % spanCount == 0;
    }

    /**
     * The trailing partial row counts as the last row. With 7 items in 3 columns the remainder is
     * 1, so only position 6 is last; with 6 items, positions 3 to 5 are.
     */
    private boolean isLastRow(RecyclerView parent, View view) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter().getItemCount();
        int leftRemainder = count % spanCount;
        if (leftRemainder == 0) {
            return position >= count - spanCount;
        }
        return position >= count - leftRemainder;
    }

    private int getColumn(RecyclerView parent, View view) {
        return parent.getChildAdapterPosition(view) % spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the vertical orientation sets offsets; for any other orientation outRect is left as
        // passed in.
        if (orientation == ORIENTATION_VERTICAL) {
            int left = 0;
            int top = includeTop && isFirstRow(parent, view) ? rowSpacing : 0;
            int right = 0;
            // Every row except the last gets rowSpacing below it; the last row gets it only when
            // includeBottom is set.
            int bottom = includeBottom || !isLastRow(parent, view) ? rowSpacing : 0;

            int column = getColumn(parent, view);
            if ((includeLeft && includeRight)) {
                // Left shrinks and right grows across the columns so that neighbouring gaps add up
                // to spacing. With 3 columns, spacing 30 and sideSpacing 40, columns 0, 1 and 2
                // get left/right of 30/10, 20/20 and 10/30.
                left = spacing - column * spacing / spanCount;
                right = sideSpacing - left;
            } else {
                if (includeLeft) {
                    left = sideSpacing;
                } else if (includeRight) {
                    right = sideSpacing;
                } else {
                    // With neither edge included, sideSpacing is 2 * 30 / 3 = 20 for 3 columns,
                    // which gives 0/20, 10/10 and 20/0, so the outer edges stay flush.
                    left = column * spacing / spanCount;
                    right = sideSpacing - left;
                }
            }

            outRect.set(left, top, right, bottom);
        }
    }
}
