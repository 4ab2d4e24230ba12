/*
 * Draws grid lines between the cells of a GridLayoutManager or StaggeredGridLayoutManager list.
 * getItemOffsets reserves dividerWidth to the right of each cell and dividerHeight below it,
 * except on the last column or row, and onDraw paints rectangles into those gaps using the same
 * edge tests. Edge detection works from adapter positions and the span count, treating each item
 * as filling one span. The colour comes from a skin colour key through refreshColor, or stays
 * transparent with the sizes-only constructor.
 */
package com.iflytek.hi_panda_parent.ui.shared.recycler_view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;

public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Replaced by a new Paint on each refreshColor call.
     */
    private Paint paint;
    /**
     * Null with the two-size constructor, which makes refreshColor do nothing there.
     */
    private String colorName;

    private int dividerWidth; // 分割线的宽度
    private int dividerHeight;

    /**
     * The Paint is transparent here, so this variant only reserves spacing and draws nothing
     * visible.
     */
    public GridDividerItemDecoration(int dividerWidth, int dividerHeight) { // 可以扩展每一个item划分分割线的比例
        this.dividerWidth = dividerWidth;
        this.dividerHeight = dividerHeight;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(AppController.getInstance().getAppContext().getResources().getColor(android.R.color.transparent));
        paint.setStyle(Paint.Style.FILL); // 设置为填充
    }

    /**
     * paint is first set by the refreshColor call below, which runs because colorName is
     * non-empty.
     */
    public GridDividerItemDecoration() {
        dividerWidth = AppController.getInstance().getAppContext()
                .getResources().getDimensionPixelSize(R.dimen.d_1);
        dividerHeight = dividerWidth;
        colorName = "color_line_1";
        refreshColor();
    }

    /**
     * Call again after a skin change to reload the colour for colorName.
     */
    public void refreshColor(){
        if(!TextUtils.isEmpty(colorName)){
            setPaintColor(AppController.getInstance().getSkinController().getColor(colorName));
        }
    }

    private void setPaintColor(int color){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; ++i) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() + params.leftMargin; // 对于横竖的item，要加上相应的偏移量
            int right = child.getRight() + params.rightMargin;
            int top = child.getTop() + params.topMargin;
            int bottom = child.getBottom() + params.bottomMargin;

            boolean isBottomEdge = isBottomEdge(parent, child); // 底部边框特例
            boolean isEndEdge = isEndEdge(parent, child); // 右边边框特例

            // In a vertical grid "end" is the last column and "bottom" the last row; the corner
            // cell has no gap to paint.
            if (isBottomEdge && isEndEdge) {
                continue; // 不用添加边框，右下角的item特殊处理
            } else if (isBottomEdge) {  // 底部的item只画右边的分割线
                // Cells in the bottom row draw only the vertical strip on their right, down to the
                // cell's bottom.
                c.drawRect(right,
                        top,
                        right + dividerWidth,
                        bottom,
                        paint);
            } else if (isEndEdge) { // 右边的item只画底部的分割线
                c.drawRect(left,
                        bottom,
                        right,
                        bottom + dividerHeight,
                        paint);
            } else {
                // The vertical strip is extended by dividerHeight so it also fills the square
                // where it crosses the horizontal strip below.
                c.drawRect(right,
                        top,
                        right + dividerWidth,
                        bottom + dividerHeight, // 高度扩大一个分割线
                        paint);

                c.drawRect(left,
                        bottom,
                        right,
                        bottom + dividerHeight,
                        paint);
            }
        }
    }

    //获取列数
    private int getSpanCount(RecyclerView parent) {
        // Stays -1 for layout managers that are neither GridLayoutManager nor
        // StaggeredGridLayoutManager.
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    //获取网格排列矩阵的方向
    private int getOrientation(RecyclerView parent) {
        // VERTICAL is assumed when the layout manager is not a grid type.
        int orientation = OrientationHelper.VERTICAL;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            orientation = ((GridLayoutManager) layoutManager).getOrientation();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
        }
        return orientation;
    }

    //判断是否为右边一列的item
    private boolean isEndEdge(RecyclerView parent, View view) {
        boolean b;
        int orientation = getOrientation(parent);
        // In a HORIZONTAL grid the spans run down each column, so the roles swap: the end edge is
        // the last span group, and the bottom edge is the end of each span line.
        if (orientation == OrientationHelper.VERTICAL) {
            b = isEndOfSpanLine(parent, view);
        } else {
            b = isInLastSpanGroup(parent, view);
        }
        return b;
    }

    //判断是否为底部一行的item
    private boolean isBottomEdge(RecyclerView parent, View view) {
        boolean b;
        int orientation = getOrientation(parent);
        if (orientation == OrientationHelper.VERTICAL) {
            b = isInLastSpanGroup(parent, view);
        } else {
            b = isEndOfSpanLine(parent, view);
        }
        return b;
    }

    private boolean isEndOfSpanLine(RecyclerView parent, View view) {
        // Example with 3 spans: positions 2, 5 and 8 end a span line, because (position + 1) % 3
        // == 0.
        return (parent.getChildAdapterPosition(view) + 1) % getSpanCount(parent) == 0;
    }

    //判断item是否在最后一行
    private boolean isInLastSpanGroup(RecyclerView parent, View view) {
        int spanCount = getSpanCount(parent);
        int adapterPosition = parent.getChildAdapterPosition(view) ;
        // Uses the layout manager's item count rather than the adapter's.
        int adapterCount = parent.getLayoutManager().getItemCount() ;
        // Example with 3 spans: 10 items leave a remainder of 1, so positions 9 and up form the
        // last group; 9 items leave 0, so the last full group starts at 6.
        int lastRow = adapterCount % spanCount;
        if (lastRow != 0) {
            // 最后一行不是整行
            adapterCount -= lastRow;
        } else {
            // 最后一行是整行
            adapterCount -= spanCount;
        }
        return (adapterPosition >= adapterCount);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Uses the same edge tests as onDraw, so the painted strips fall exactly in the space
        // reserved here.
        boolean isBottomEdge = isBottomEdge(parent, view);
        boolean isEndEdge = isEndEdge(parent, view);

        if (isBottomEdge && isEndEdge) { // 不用添加边框
            outRect.set(0, 0, 0, 0);
        } else if (isBottomEdge) {  // 不需要画底部边框
            outRect.set(0, 0, dividerWidth, 0);
        } else if (isEndEdge) { // 不需要画右边边框
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, dividerWidth, dividerHeight); // 均不是边框
        }
    }
}
