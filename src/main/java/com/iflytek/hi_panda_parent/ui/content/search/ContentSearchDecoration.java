/*
 * Item decoration that puts a horizontal divider under list items. getItemOffsets reserves
 * dividerHeight at the bottom of every item whose view type is neither 0 nor 2. onDraw, through
 * drawHorizontal, paints a bar of that height in the reserved space for the same types. The bar
 * spans the parent's padded width, and its paint color is read from the skin key "color_line_1"
 * when the decoration is constructed.
 */
package com.iflytek.hi_panda_parent.ui.content.search;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;

/**
 * <p>recycler view 搜索词item 间隔</p>
 */

public class ContentSearchDecoration extends RecyclerView.ItemDecoration {

    /**
     * Field initializers run before the constructor body and read pixel sizes through the
     * AppController context's resources.
     */
    private int spacingSmall = AppController.getInstance().getContext().getResources()
            .getDimensionPixelSize(R.dimen.size_10);
    private int spacingLarge = AppController.getInstance().getContext().getResources()
            .getDimensionPixelSize(R.dimen.size_15);

    private int dividerHeight = AppController.getInstance().getContext().getResources()
            .getDimensionPixelSize(R.dimen.divider);

    private Paint dividerPaint;

    /**
     * The divider color is read from the skin only here, so it reflects the skin that was active
     * when the decoration was built.
     */
    ContentSearchDecoration() {
        if (dividerPaint == null) {
            dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dividerPaint.setStyle(Paint.Style.FILL);
        }
        dividerPaint.setColor(AppController.getInstance().getSkinController().getColor("color_line_1"));
    }

    /**
     * 是否需要特殊布局的位置的item
     */
    private boolean isDecoratedItem(View v, RecyclerView parent) {

        int position = parent.getChildAdapterPosition(v);
        int viewType = parent.getAdapter().getItemViewType(position);
        return !((viewType == 7)
                || (viewType == 0));
    }

    private int getSpanIndex(View view, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return -1;
        }
        if (!(parent.getLayoutManager() instanceof StaggeredGridLayoutManager)) {
            return -1;
        }

        int pos = parent.getChildAdapterPosition(view);
        if (pos < 0) {
            return -1;
        }
        int count = 0;
        for (int ii = 0; ii <= pos; ++ii) {
            if (adapter.getItemViewType(ii) == 1) {
                count += 1;
            } else {
                count = 0;
            }
        }
        if (count > 0) {
            return (count - 1) % 3;
        }
        return -1;
    }

    private int getItemType(RecyclerView parent, View view) {
        int itemPos = parent.getChildAdapterPosition(view);
        return parent.getAdapter().getItemViewType(itemPos);
    }

    private boolean isLeftColumnItem(View v, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return false;
        }

        if (!(parent.getLayoutManager() instanceof StaggeredGridLayoutManager)) {
            return false;
        }

        int pos = parent.getChildAdapterPosition(v);
        if (pos < 0) {
            return false;
        }
        int count = 0;
        for (int ii = 0; ii <= pos; ++ii) {
            if (adapter.getItemViewType(ii) == 1) {
                count += 1;
            } else {
                count = 0;
            }
        }

        if (count > 0) {
            return (count - 1) % 3 == 0;
        }
        return false;
    }

    /**
     * Draws across the parent's width inside its left and right padding, one bar per visible child
     * whose type is neither 2 nor 0.
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        parent.getPaddingLeft();
        parent.getWidth();
        parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            android.view.View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            if ((getItemType(parent, child) != 2)
                    && (getItemType(parent, child) != 0)) {
                // Each bar starts just below the child's bottom margin and is dividerHeight tall,
                // which fills the bottom space getItemOffsets reserves for the same child types.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + dividerHeight;

                // 画线
                c.drawRect(left, top, right, bottom, dividerPaint);
            }

        }
    }

    private boolean isOddFooterRow(View view, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return false;
        }

        if (!(parent.getLayoutManager() instanceof StaggeredGridLayoutManager)) {
            return false;
        }

        int pos = parent.getChildAdapterPosition(view);
        if (pos < 0) {
            return false;
        }
        int count = 0;
        for (int ii = pos; ii >= 0; --ii) {
            if (adapter.getItemViewType(ii) != 2) {
                break;
            }
            count += 1;
        }
        return count % 2 != 0;
    }

    private boolean isLastItem(View view, RecyclerView parent) {
        int itemCount = parent.getAdapter().getItemCount();
        int pos = parent.getChildLayoutPosition(view);
        return pos >= (itemCount - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // Types 0 and 2 get no space and no line; every other type gets dividerHeight below it.
        // Keep this test in step with drawHorizontal, or the bars will overlap items or leave
        // empty gaps.
        if (getItemType(parent, view) != 0 && getItemType(parent, view) != 2) {
            outRect.set(0, 0, 0, dividerHeight);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Drawing in onDraw means the bars are painted before the child views themselves.
        drawHorizontal(c, parent);
    }
}
