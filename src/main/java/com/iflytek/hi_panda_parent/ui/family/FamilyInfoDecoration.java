/*
 * Spaces and paints the cells of a RecyclerView that uses StaggeredGridLayoutManager; both
 * layout-params casts and the span-count cast assume that manager. getItemOffsets reserves the
 * gaps and onDraw fills the same gaps: divider lines use linePaint and the blank space uses
 * bgPaint. Full-span rows get a divider below, plus a section gap above when they follow view type
 * 3 or 4. Grid cells get a top gap that is larger at the top of a section. Both colors are read
 * from the skin controller when the object is built, and initPaints can be called again to reload
 * them.
 */
package com.iflytek.hi_panda_parent.ui.family;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;

public class FamilyInfoDecoration extends RecyclerView.ItemDecoration {

	private Paint   linePaint;
	private Paint   bgPaint;

	private int     dividerHeight;
	private int     itemSpacing;
	private int     sectionSpacing;

	public FamilyInfoDecoration(Context context) {
		// The paints come first, but they do not depend on the dimensions read below.
		initPaints(context);

		dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.divider);
		itemSpacing = context.getResources().getDimensionPixelSize(R.dimen.size_6);
		sectionSpacing = context.getResources().getDimensionPixelSize(R.dimen.size_12);
	}

	/**
	 * A cell starts a section when it lies in the first spanCount positions, or when any of the
	 * spanCount items before it has view type 0, 5, 6, 7 or 8. For example, with spanCount 2 and
	 * position 5, types at positions 4 and 3 are checked, and position 1 returns true at once
	 * because 1 - 2 < 0.
	 */
	private boolean isTopOfSection(View view, RecyclerView parent) {
		int position = parent.getChildAdapterPosition(view);
		int spanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
		if (position - spanCount < 0) {
			return true;
		}

		for (int i = 1; i <= spanCount; i++) {
			final int topPosition = position - i;
			if (topPosition >= 0 && parent.getAdapter() != null) {
				int topSpanItemType = parent.getAdapter().getItemViewType(topPosition);
				if (topSpanItemType == 0
						|| topSpanItemType == 5
						|| topSpanItemType == 6
						|| topSpanItemType == 7
						|| topSpanItemType == 8){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Only the item directly before is checked; position 0 and an unattached view (position -1)
	 * both give false.
	 */
	private boolean isAfterSectionHeader(View view, RecyclerView parent){
		int position = parent.getChildAdapterPosition(view);
		if(position > 0 && parent.getAdapter() != null){
			int topSpanItemType = parent.getAdapter().getItemViewType(position - 1);
			return topSpanItemType == 3
					|| topSpanItemType == 4;
		}
		return false;
	}

	private void initBackgroundPaint(int bgColor) {
		bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bgPaint.setColor(bgColor);
		bgPaint.setStyle(Paint.Style.FILL);
	}

	private void initLinePaint(int colorLine) {
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(colorLine);
		linePaint.setStyle(Paint.Style.FILL);
	}

	public void initPaints(Context context) {
		int colorLine = AppController.getInstance().getSkinController().getColor("color_line_1");
		initLinePaint(colorLine);

		int bgColor = AppController.getInstance().getSkinController().getColor("color_bg_1");
		initBackgroundPaint(bgColor);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view,
							   RecyclerView parent, RecyclerView.State state) {
		StaggeredGridLayoutManager.LayoutParams lp
				= (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();

		// A full-span row after a header gets sectionSpacing plus dividerHeight above: the gap,
		// then the band where onDraw paints the line over this row. Every full-span row also gets
		// dividerHeight below for its own bottom line.
		if(lp.isFullSpan()) {
			if(isAfterSectionHeader(view, parent)) {
				outRect.set(0, sectionSpacing + dividerHeight, 0, dividerHeight);
			} else {
				outRect.set(0, 0, 0, dividerHeight);
			}
		}else{
			// Grid cells get space only above; the height chosen here must match the one onDraw
			// fills, or a strip stays unpainted.
			if (isTopOfSection(view, parent)) {
				outRect.set(0, sectionSpacing, 0, 0);
			}else {
				outRect.set(0, itemSpacing, 0, 0);
			}
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		// Lines and fills span the parent's padded width, not the child's own width.
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();

		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);

			StaggeredGridLayoutManager.LayoutParams lp
					= (StaggeredGridLayoutManager.LayoutParams)child.getLayoutParams();

			if(lp.isFullSpan()){
				if(isAfterSectionHeader(child, parent)){ // 标题下的第一个元素前面,画分割线并加上背景色块
					int top = child.getTop() + lp.topMargin;
					// This fills the dividerHeight band that getItemOffsets reserved directly
					// above this row.
					c.drawRect(left, top - dividerHeight, right, top, linePaint);

					// 去掉分割线
					View view = parent.getChildAt(i - 1);
					// getChildAt(i - 1) is the previously laid-out child, and it returns null for
					// i = 0; that child was handled earlier in this loop, so the fill below paints
					// over the line it drew under itself.
					if (view != null) {
					StaggeredGridLayoutManager.LayoutParams layoutParams
							= (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();

					int bottom = view.getBottom() + layoutParams.bottomMargin;
					c.drawRect(left, bottom, right, top - dividerHeight, bgPaint);
					}
				}

				int bottom = child.getBottom() + lp.bottomMargin;
				// Draws into the dividerHeight band reserved below each full-span row.
				c.drawRect(left, bottom, right, bottom + dividerHeight, linePaint);
			}else{
				int top = child.getTop() + lp.topMargin;
				// Uses the same isTopOfSection test as getItemOffsets to pick the height, so the
				// fill covers exactly the reserved gap.
				c.drawRect(left, top - (isTopOfSection(child, parent) ? sectionSpacing : itemSpacing),
						right, top, bgPaint);
			}
		}

	}
}
