/*
 * Sets spacing around the items of a RecyclerView laid out by a StaggeredGridLayoutManager; the
 * view queries each child through getItemOffsets. Full-span items get only vertical spacing, plus
 * bottom space on the last item. Other cells split the horizontal gutter into a full outer spacing
 * and an inner half, so two neighbouring halves make one full gap. Both the column side and the
 * top spacing come from the adapter's view types, not from the layout manager's span index.
 */
package com.iflytek.hi_panda_parent.ui.home;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;

public class StaggeredSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    StaggeredSpacingDecoration() {
        // Read once, in pixels, from the application context's resources, so every offset uses
        // that single value.
        spacing = AppController.getInstance().getAppContext().getResources().getDimensionPixelSize(
                R.dimen.staggered_grid_spacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast requires a StaggeredGridLayoutManager; any other layout params throw
        // ClassCastException.
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        boolean fullSpan = lp.isFullSpan();

        int topSpacing = 0;
        if (needsTopSpacing(view, parent)) topSpacing = spacing;

        // Example with spacing 16: a full-span last item gets (0, top, 0, 16). A cell for which
        // isSecondColumn is true gets (16, top, 8, 0), and any other cell gets (8, top, 16, 0), so
        // the outer edges get 16 and the two halves meet as a 16 gap.
        if (fullSpan) {
            if (isLastItem(view, parent)) {
                outRect.set(0, topSpacing, 0, spacing);
            }
            else {
                outRect.set(0, topSpacing, 0, 0);
            }
        } else if (isSecondColumn(view, parent)) {
            outRect.set(spacing, topSpacing, spacing / 2, 0);
        } else {
            outRect.set(spacing / 2, topSpacing, spacing, 0);
        }
    }

    // Counts the run of view type 2 items ending at this view; an odd count means the left-hand cell
    private boolean isSecondColumn(View view, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (null == adapter) {
            return false;
        }
        if ((parent.getLayoutManager() instanceof StaggeredGridLayoutManager) == false) {
            return false;
        }

        int childPosition = parent.getChildAdapterPosition(view);
        if (childPosition < 0) {
            return false;
        }

        // Example: view types 1, 2, 2 at positions 3 to 5. Position 4 counts 1 and returns true,
        // and position 5 counts 2 and returns false. A view whose own type is not 2 counts 0 and
        // returns false.
        int normalItemCount = 0;
        while (childPosition >= 0 &&
                adapter.getItemViewType(childPosition) == 2) {
            ++normalItemCount;
            --childPosition;
        }

        return normalItemCount % 2 != 0;
    }

    private boolean isLastItem(View view, RecyclerView parent) {
        int itemCount = parent.getAdapter().getItemCount();
        int position = parent.getChildLayoutPosition(view);
        // Compares the layout position with the adapter's count, so only the final position gets
        // bottom spacing.
        return position >= itemCount - 1;
    }

    // View types 0 and 7 get no top spacing
    private boolean needsTopSpacing(View view, RecyclerView parent) {
        int child = parent.getChildAdapterPosition(view);
        int type = parent.getAdapter().getItemViewType(child);
        return type != 7 &&
                type != 0;
    }
}
