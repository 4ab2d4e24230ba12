/*
 * Sets item offsets for a staggered-grid home feed. Full-span items get only vertical spacing,
 * while two-column items of view type 2 get horizontal insets based on their place within a pair.
 * getItemOffsets combines three checks: whether the view type takes top spacing, whether the item
 * is the last one, and whether the item is the odd or even member of its run.
 */
package com.iflytek.hi_panda_parent.ui.home;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;

public class ContentDecoration extends RecyclerView.ItemDecoration {

    /**
     * Pixel size of R.dimen.size_10, read once from the application context and used for every
     * offset.
     */
    private int spacing;

    ContentDecoration() {
        spacing = AppController.getInstance().getContext()
                .getResources()
                .getDimensionPixelSize(R.dimen.size_10);
    }

    // Items of view types 7 and 0 get no top spacing
    private boolean needsSpacing(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        int type = parent.getAdapter().getItemViewType(position);
        return type != 7
                && type != 0;
    }

    // Counts the run of consecutive type-2 items ending at this one; an odd count means the first of a pair
    private boolean isRightColumn(View view, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return false;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (!(layoutManager instanceof StaggeredGridLayoutManager)) {
            return false;
        }

        int pos = parent.getChildAdapterPosition(view);
        if (pos < 0) {
            return false;
        }
        int index = 0;
        // Walks backwards while items are type 2. Example: if positions 3 and 4 are type 2 and
        // position 2 is not, position 3 counts 1 (odd, true) and position 4 counts 2 (even,
        // false).
        while (pos >= 0 && adapter.getItemViewType(pos) == 2) {
            index++;
            pos--;
        }

        return ((index % 2) != 0);
    }

    private boolean isLastItem(View view, RecyclerView parent) {
        int count = parent.getAdapter().getItemCount();
        return parent.getChildLayoutPosition(view) >= count - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast requires the parent to use StaggeredGridLayoutManager. isFullSpan then chooses
        // between the full-row branch and the column branch.
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)
                view.getLayoutParams();
        int top = needsSpacing(view, parent) ? spacing : 0;
        if (layoutParams.isFullSpan()) {
            // Only the last item gets bottom spacing, which closes the list. Earlier items are
            // separated by the next item's top spacing instead.
            if (isLastItem(view, parent)) {
                outRect.set(0, top, 0, spacing);
            } else {
                outRect.set(0, top, 0, 0);
            }
        } else {
            // Odd-counted items get full spacing on the left and half on the right, and even ones
            // the reverse. The outer edges therefore get one spacing each, and the two halves add
            // up to one spacing between the pair.
            if (isRightColumn(view, parent)) {
                outRect.set(spacing, top, spacing / 2, 0);
            } else {
                outRect.set(spacing / 2, top, spacing, 0);
            }
        }
    }

}
