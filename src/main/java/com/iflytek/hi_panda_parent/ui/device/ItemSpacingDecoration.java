/*
 * Adds spacing to a RecyclerView grid whose adapter mixes header rows (view type 0) with cells
 * (view type 1). Headers get spacing above and below. Cells split the horizontal spacing so the
 * gaps between columns are equal, and they get spacing below. A cell's column is counted from the
 * nearest header above it.
 */
package com.iflytek.hi_panda_parent.ui.device;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private int columns;
    private int spacing;
    private int totalSpacing;

    public ItemSpacingDecoration(int columns, int spacing) {
        this.columns = columns;
        this.spacing = spacing;
        // Horizontal space per cell, e.g. columns 3 and spacing 12 give 4*12/3 = 16.
        this.totalSpacing = (columns + 1) * spacing / columns;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isHeaderItem(parent, view)) {
            outRect.set(0, spacing, 0, spacing);
        } else {
            int index = getColumnIndex(parent, view);
            // A cell with no header above it, or a row of any other type, gets no offsets.
            if (index >= 0) {
                // With columns 3 and spacing 12, column 0 gets 12/4, column 1 gets 8/8 and column
                // 2 gets 4/12, so every gap between cells adds up to 12.
                int left = spacing - spacing * index / columns;
                int right = totalSpacing - left;
                outRect.set(left, 0, right, spacing);
            }
        }
    }

    private int getColumnIndex(RecyclerView parent, View view) {
        int position = parent.getChildAdapterPosition(view);
        int index = -1;

        if (parent.getAdapter().getItemViewType(position) == 1) {
            for (int i = position - 1; i >= 0; i--) {
                if (parent.getAdapter().getItemViewType(i) == 0) {
                    // The first cell after a header has offset 1, which gives column 0; with 3
                    // columns, offset 3 gives column 2 and offset 4 wraps back to column 0.
                    int offset = position - i;
                    if (offset % columns != 0) {
                        index = offset % columns - 1;
                    } else if (offset % columns == 0) {
                        index = columns - 1;
                    }
                    break;
                }
            }
        }

        return index;
    }

    private boolean isHeaderItem(RecyclerView parent, View view) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || position < 0 || position >= adapter.getItemCount()) {
            return false;
        }
        int viewType = adapter.getItemViewType(position);
        return viewType == 0;
    }
}
