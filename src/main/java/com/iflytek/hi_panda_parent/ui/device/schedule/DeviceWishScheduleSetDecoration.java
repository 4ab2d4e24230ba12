/*
 * Draws dividers and a spacing band between rows of a vertical RecyclerView, chosen by each row's
 * view type. getItemOffsets reserves room around a row and onDraw paints into that room by the
 * same rules, so the two switch statements must stay in step. Type 1 gets a divider below and
 * types 0 and 2 get nothing. Type 3 gets a divider below, plus a band and a divider above when the
 * row before it is not also type 3. The line colour comes from the app skin through initPaints.
 */
package com.iflytek.hi_panda_parent.ui.device.schedule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;

public class DeviceWishScheduleSetDecoration extends RecyclerView.ItemDecoration {

    /**
     * Fills the band above a type 3 row. It is set from a transparent colour resource, so the band
     * shows whatever lies behind the list.
     */
    private Paint backgroundPaint;
    private Paint linePaint;

    private int dividerHeight;
    /**
     * Height of the band above a type 3 row that follows a row of a different type.
     */
    private int spacing;

    public DeviceWishScheduleSetDecoration(Context context) {
        spacing = context.getResources().getDimensionPixelSize(R.dimen.size_10);
        dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.divider);
        initBackgroundPaint(context.getResources().getColor(R.color.transparent));
        initPaints(context);
    }

    /**
     * True only when the row comes after a row whose type is not 3, so a run of consecutive type 3
     * rows gets the band only above its first row. Position 0, a position getChildAdapterPosition
     * cannot resolve (NO_POSITION, -1) and a missing adapter all return false.
     */
    private boolean hasPrecedingItem(View view, RecyclerView parent) {
        int pos = parent.getChildAdapterPosition(view);
        if (pos > 0) {
            return parent.getAdapter() != null && parent.getAdapter().getItemViewType(pos - 1) != 3;
        }
        return false;
    }

    private void initLinePaint(int linePaintColor) {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(linePaintColor);
        linePaint.setStyle(Paint.Style.FILL);
    }

    private void initBackgroundPaint(int lineBackgroundColor) {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(lineBackgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int viewType = parent.getLayoutManager().getItemViewType(child);
            switch (viewType) {
                case 1: {
                    // 绘制分割线
                    final int top = child.getBottom() + params.bottomMargin;
                    final int bottom = top + dividerHeight;
                    c.drawRect(left, top, right, bottom, linePaint);
                    break;
                }
                case 0:
                case 2:
                    break;
                case 3: {
                    // The band and a divider are stacked above the child: the band covers
                    // spacing pixels, and the divider starts where the band ends. A second divider
                    // goes under the child.
                    if (hasPrecedingItem(child, parent)) {
                        // 绘制背景
                        final int top = child.getTop() - params.topMargin - spacing - dividerHeight;
                        final int bottom = top + spacing;
                        c.drawRect(left, top, right, bottom, backgroundPaint);

                        // 绘制分割线
                        final int start = bottom;
                        final int end = start + dividerHeight;
                        c.drawRect(left, start, right, end, linePaint);
                        // 绘制底部分割线
                        final int lineTop = child.getBottom() + params.bottomMargin;
                        c.drawRect(left, lineTop, right, lineTop + dividerHeight, linePaint);
                    } else {
                        // 绘制一条分割线
                        final int top = child.getBottom() + params.bottomMargin;
                        final int bottom = top + dividerHeight;
                        c.drawRect(left, top, right, bottom, linePaint);
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawVertical(c, parent);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int viewType = layoutManager.getItemViewType(view);
        switch (viewType) {
            case 1: {
                outRect.set(0, 0, 0, dividerHeight);
                break;
            }
            case 0:
            case 2:
                outRect.set(0, 0, 0, 0);
                break;
            // Any type other than 0, 1 and 2 lands here, including 3. onDraw paints only for type
            // 3, so other types get this room but nothing drawn in it.
            default: {
                if (hasPrecedingItem(view, parent)) {
                    // The top room equals band plus divider, matching the two rectangles onDraw
                    // stacks above the row.
                    outRect.set(0, spacing + dividerHeight, 0, dividerHeight);
                } else {
                    outRect.set(0, 0, 0, dividerHeight);
                }
            }
            break;
        }
    }

    /**
     * Rebuilds the line paint from the skin's current colour. The constructor calls it once;
     * calling it again after a skin change gives later draws the new divider colour.
     */
    public void initPaints(Context context) {
        initLinePaint(AppController.getInstance().getSkin().getColor("color_line_1"));
    }
}
