/*
 * Draws a filled bar under each RecyclerView item whose adapter view type is neither 0 nor 2.
 * getItemOffsets reserves dividerHeight pixels below those items, and onDraw paints into that
 * space. Bar height and colour are read once, at construction, from app resources and the skin
 * controller.
 */
package com.iflytek.hi_panda_parent.ui.content.search;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;

/**
 * 分隔线修饰
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

	private Paint dividerPaint;
	private int startInset;
	private int endInset;
	private int dividerHeight;

	DividerDecoration() {
		startInset = AppController.getInstance().getAppContext().getResources().getDimensionPixelSize(R.dimen.divider_start_inset);
		endInset = AppController.getInstance().getAppContext().getResources().getDimensionPixelSize(R.dimen.divider_end_inset);

		dividerHeight = AppController.getInstance().getAppContext().getResources().getDimensionPixelSize(R.dimen.divider_height);
		if (dividerPaint == null) {
			dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			dividerPaint.setStyle(Paint.Style.FILL);
		}

		// The colour is fixed at construction, so a skin change afterwards needs a new decoration
		// to take effect.
		dividerPaint.setColor(AppController.getInstance().getSkinController().getColorByName("color_line_1"));
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// view types 0 and 2 get no divider
		if (viewTypeOf(parent, view) != 0
				&& viewTypeOf(parent, view) != 2) {
			// Only the bottom offset is set, so a divider height of 2 px pushes the next item down
			// by 2 px.
			outRect.set(0, 0, 0, dividerHeight);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDraw(c, parent, state);
		drawDividers(c, parent);
	}

	private void drawDividers(Canvas canvas, RecyclerView parent) {
		int left = parent.getPaddingLeft();
		int width = parent.getWidth();
		// The bar spans the parent's width minus its horizontal padding.
		int right = width - parent.getPaddingRight();

		parent.getPaddingLeft();
		parent.getWidth();
		parent.getPaddingRight();

		int childCount = parent.getChildCount();

		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();

			if (viewTypeOf(parent, child) != 2 && viewTypeOf(parent, child) != 0) {
				// Starting below the bottom margin places the bar in the space reserved by
				// getItemOffsets.
				int bottom = child.getBottom() + layoutParams.bottomMargin;
				canvas.drawRect(left, bottom, right, bottom + dividerHeight, dividerPaint);
			}
		}
	}

	private int viewTypeOf(RecyclerView parent, View view) {
		// The view type is looked up through the view's adapter position, so an adapter must be
		// attached.
		return parent.getAdapter().getItemViewType(parent.getChildAdapterPosition(view));
	}
}
