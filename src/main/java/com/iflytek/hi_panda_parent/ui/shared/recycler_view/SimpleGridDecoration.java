/*
 * Spaces the items of a grid with a fixed span count. Each column gets left and right insets that
 * add up to cellWidth, so every cell shrinks by the same amount. Each row gets edgeSpacing below
 * it and, when includeEdge is set, the first row also gets edgeSpacing above it.
 */
package com.iflytek.hi_panda_parent.ui.shared.recycler_view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleGridDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private int edgeSpacing;

    private boolean includeEdge;
    private int cellWidth;

    public SimpleGridDecoration(int spanCount, int spacing) {
        this(spanCount, spacing, true);
    }

    public SimpleGridDecoration(int spanCount, int spacing, boolean includeEdge) {
        this(spanCount, spacing, spacing, includeEdge);
    }


    public SimpleGridDecoration(int spanCount, int spacing, int edgeSpacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.edgeSpacing = edgeSpacing;
        this.includeEdge = includeEdge;
        // Total horizontal inset per cell: spanCount 3 and spacing 12 give 4 * 12 / 3 = 16.
        cellWidth = (spanCount + 1) * spacing / spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        int column = getColumn(parent, view);

        // getChildAdapterPosition can return -1, and -1 % spanCount is -1 in Java, so such a view
        // gets no offsets.
        if (column >= 0) {

            int top = 0;
            if (includeEdge && isFirstRow(parent, view)) {
                top = edgeSpacing;
            }
            // With 3 columns and spacing 12, columns 0, 1 and 2 get left 12, 8, 4 and right 4, 8,
            // 12, so each inner gap and each outer edge is 12.
            int left = spacing - column * spacing / spanCount;

            outRect.set(left, top, cellWidth - left, edgeSpacing);
        }
    }

    private boolean isFirstRow(RecyclerView parent, View view) {
        int pos = parent.getChildAdapterPosition(view);
        return pos < spanCount;
    }

    private int getColumn(RecyclerView parent, View view) {
        int position = parent.getChildAdapterPosition(view);
        return position % spanCount;
    }

}
