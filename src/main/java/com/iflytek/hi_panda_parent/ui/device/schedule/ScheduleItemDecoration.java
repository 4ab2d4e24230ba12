/*
 * Paints separators for a list of schedule rows, with a taller section band above some rows.
 * getItemOffsets reserves the space: a divider-high gap under every row, plus a band and a divider
 * above a row that is not type 0 when its previous adapter item is type 0. onDraw then paints into
 * those gaps beneath the item views. The band color is read once from a resource, while the
 * divider color comes from the skin controller.
 */
package com.iflytek.hi_panda_parent.ui.device.schedule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;

/**
 * 日程item的分隔线
 */

public class ScheduleItemDecoration extends RecyclerView.ItemDecoration {
    private int sectionHeight;
    private int dividerHeight;

    private Paint dividerPaint;
    private Paint sectionPaint;

    public ScheduleItemDecoration(Context context) {
        sectionHeight = context.getResources().getDimensionPixelSize(R.dimen.space_6);
        dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.space_3);

        createSectionPaint(context.getResources().getColor(R.color.division_line));
        loadThemeColor(context);
    }

    private void createDividerPaint(int color) {
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(color);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    private void createSectionPaint(int color) {
        sectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sectionPaint.setColor(color);
        sectionPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Only the divider paint is rebuilt; the section band keeps its constructor color, and nothing
     * here redraws the list.
     */
    public void loadThemeColor(Context context) {
        createDividerPaint(AppController.getInstance().getSkinController().getColor("color_line_1"));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawDividers(c, parent);
    }

    private void drawDividers(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Only types 0 and 1 are painted; other types still get gaps from getItemOffsets, but
            // those gaps stay unpainted.
            switch (parent.getLayoutManager().getItemViewType(child)) {
                case 0:
                    int top = child.getBottom() + params.bottomMargin;
                    int bottom = top + dividerHeight;
                    canvas.drawRect(left, top, right, bottom, dividerPaint);
                    break;
                case 1:
                    if (isFollowingSection(child, parent)) {
                        // Works back from the child's top through the whole top offset: with a 30
                        // px section, a 3 px divider and a child top of 200, the band covers 167
                        // to 197 and the divider 197 to 200.
                        top = child.getTop() - params.topMargin - sectionHeight - dividerHeight;
                        bottom = top + sectionHeight;

                        // The section band and the divider under it are stacked. With a 24 px
                        // section and a 2 px divider, 26 px are painted above the child.
                        float dividerTop = bottom;
                        Paint sectionPaint = ScheduleItemDecoration.this.sectionPaint;
                        canvas.drawRect(left, top, right, dividerTop, sectionPaint);

                        top = bottom;
                        bottom = top + dividerHeight;
                        canvas.drawRect(left, top, right, bottom, dividerPaint);

                        // Such a row also gets the usual divider below it, matching its
                        // dividerHeight bottom offset.
                        top = child.getBottom() + params.bottomMargin;
                        bottom = top + dividerHeight;
                        canvas.drawRect(left, top, right, bottom, dividerPaint);
                    } else {
                        top = child.getBottom() + params.bottomMargin;
                        bottom = top + dividerHeight;
                        canvas.drawRect(left, top, right, bottom, dividerPaint);
                    }
                    break;
            }

        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int type = parent.getLayoutManager().getItemViewType(view);
        if (type != 0) {
            if (isFollowingSection(view, parent)) {
                // The top offset holds the band plus its divider, while the bottom keeps the same
                // divider gap as every other row.
                outRect.set(0, sectionHeight + dividerHeight, 0, dividerHeight);
            } else {
                outRect.set(0, 0, 0, dividerHeight);
            }
        } else {
            outRect.set(0, 0, 0, dividerHeight);
        }
    }

    /**
     * Uses the adapter position and asks the adapter for the previous item's type, so it still
     * works when that item is off screen. Position 0 and RecyclerView.NO_POSITION (-1) both return
     * false.
     */
    private boolean isFollowingSection(View view, RecyclerView parent) {
        int pos = parent.getChildAdapterPosition(view);
        if (pos <= 0 || parent.getAdapter() == null) {
            return false;
        }
        return parent.getAdapter().getItemViewType(pos - 1) == 0;
    }
}
