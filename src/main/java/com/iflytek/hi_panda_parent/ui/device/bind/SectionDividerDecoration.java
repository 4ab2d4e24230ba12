/*
 * Draws filled bars under list rows and reserves room for them: getItemOffsets pads the bottom of
 * each row and drawDividers paints a rectangle of the same height in that gap in the divider
 * colour. Rows of view type 0 get the taller section gap and the rest get the thinner item gap. A
 * row at the final adapter position that is not type 0 gets no gap under a LinearLayoutManager.
 */
package com.iflytek.hi_panda_parent.ui.device.bind;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.iflytek.hi_panda_parent.R;

// 列表分割线
public class SectionDividerDecoration extends RecyclerView.ItemDecoration {
  // 间距
  private int sectionSpacing, itemSpacing;
  // 画笔
  private Paint dividerPaint;

  // 构造器
  public SectionDividerDecoration(Context context) {
    // Colour and both heights are read once here, so resource changes need a new decoration.
    setPaintColor(context.getResources().getColor(R.color.app_divider));
    sectionSpacing = context.getResources().getDimensionPixelSize(R.dimen.cell_divider_height);
    itemSpacing = context.getResources().getDimensionPixelSize(R.dimen.cell_divider_adjacent_height);
  }

  // 设置画笔
  private void setPaintColor(int color) {
    dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    dividerPaint.setColor(color);
    dividerPaint.setStyle(Paint.Style.FILL);
  }

  // 绘制
  @Override
  public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
    drawDividers(canvas, parent);
  }

  // 分割线
  public void drawDividers(Canvas canvas, RecyclerView parent) {
    // Bars span the list's inner width, between its left and right padding.
    final int left = parent.getPaddingLeft();
    final int right = parent.getWidth() - parent.getPaddingRight();

    // 所有子视图
    final int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      final View child = parent.getChildAt(i);
      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
          .getLayoutParams();
      // Matches getItemOffsets: the last row reserves no gap, so nothing is painted below it
      if (parent.getLayoutManager().getItemViewType(child) != 0
          && isLastVisibleItem(parent, params.getViewLayoutPosition(),
              parent.getAdapter().getItemCount())) {
        continue;
      }
      // The bar starts below the child's bottom margin and fills the space that getItemOffsets
      // reserved.
      final int top = child.getBottom() + params.bottomMargin;
      // type 0 is the name cell, followed by a section gap
      final int bottom = top
          + (parent.getLayoutManager().getItemViewType(child) != 0 ? itemSpacing
              : sectionSpacing);

      canvas.drawRect(left, top, right, bottom, dividerPaint);
    }
  }

  // 偏移量
  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
      RecyclerView.State state) {
    int totalItemCount = parent.getAdapter().getItemCount();

    if (parent.getLayoutManager().getItemViewType(view) != 0) {
      if (isLastVisibleItem(parent,
        ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition(),
        totalItemCount)) {
        return;
      }

      // Non-first rows reserve only the thin gap, e.g. between two family rows.
      outRect.set(0, 0, 0, itemSpacing);

    } else {
      outRect.set(0, 0, 0, sectionSpacing);
    }
  }

  // 是否为最后一个条目
  private boolean isLastVisibleItem(RecyclerView parent, int position, int count) {
    // With any other layout manager this is false, so the last row still gets a gap; position >=
    // count-1 catches the final adapter position.
    return parent.getLayoutManager() instanceof LinearLayoutManager && (position >= count - 1);
  }
}
