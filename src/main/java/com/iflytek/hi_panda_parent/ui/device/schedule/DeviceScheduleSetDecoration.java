/*
 * Spaces and draws the divider lines for the schedule editor's rows, keyed on the view types of
 * DeviceScheduleSetActivity.Adapter. getItemOffsets reserves a divider-height strip under every
 * row. An operation row that follows a non-operation row also gets a gap plus a divider above it.
 * onDraw paints into exactly those strips, and applySkin rebuilds the line colour from the skin.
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

public class DeviceScheduleSetDecoration extends RecyclerView.ItemDecoration {
    private Paint linePaint, backgroundPaint;
    private int dividerHeight;
    private int sectionSpacing;

    public DeviceScheduleSetDecoration(Context context) {
        // The gap is size_10 tall and each line is divider pixels tall; the gap is painted
        // transparent, so the window background shows through it.
        sectionSpacing = context.getResources().getDimensionPixelSize(R.dimen.size_10);
        dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.divider);
        setBackgroundPaintColor(context.getResources().getColor(R.color.transparent));

        applySkin(context);
    }

    /**
     * 切换皮肤时，可继续调用该方法
     */
    public void applySkin(Context context) {
        // A new line Paint is built on each call, so later draws use the current skin colour.
        setLinePaintColor(AppController.getInstance().getSkinManager().getColor("color_line_1"));
    }

    /** 判断是否是同组（上一组未结尾） */
    private boolean isGroupedWithPrevious(View view, RecyclerView parent) {
        // NO_POSITION (-1) and the first row both count as not grouped, which also keeps position
        // - 1 a valid index.
        int position = parent.getChildAdapterPosition(view);
        if (position <= 0 || parent.getAdapter() == null) {
            return false;
        }
        int type = parent.getAdapter().getItemViewType(position - 1);
        // In the activity's list, the delete row at position 3 follows the content row, so it is
        // grouped and gets the gap above it.
        return type != DeviceScheduleSetActivity.Adapter.TYPE_OPERATION;
    }

    private void setLinePaintColor(int color) {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(color);
        linePaint.setStyle(Paint.Style.FILL);
    }

    private void setBackgroundPaintColor(int color) {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(color);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 垂直布局，绘制底部的横线
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        // Lines span the list width inside its horizontal padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            int type = parent.getLayoutManager().getItemViewType(child);
            if (type == DeviceScheduleSetActivity.Adapter.TYPE_TIME
                    || type == DeviceScheduleSetActivity.Adapter.TYPE_REPEAT
                    || type == DeviceScheduleSetActivity.Adapter.TYPE_CONTENT) {
                // 上下分割布局
                final int top = child.getBottom() + layoutParams.bottomMargin;
                final int bottom = top + dividerHeight;
                c.drawRect(left, top, right, bottom, linePaint);
            } else if (type == DeviceScheduleSetActivity.Adapter.TYPE_OPERATION) {
                if (isGroupedWithPrevious(child, parent)) {
                    // 同组内

                    // 1. 绘制间隔背景
                    int top = child.getTop() - layoutParams.topMargin - sectionSpacing - dividerHeight;
                    // Grouped rows first draw the gap above the row in the background paint, then
                    // the line directly under the gap, then the line under the row.
                    int bottom = top + sectionSpacing;
                    // Worked example with gap S and divider d: the top offset is S + d, so the gap
                    // covers from S + d above the row's top margin edge down to d above it. The
                    // line then fills the last d pixels, exactly the reserved strip.
                    c.drawRect(left, top, right, bottom, backgroundPaint);
                    // 2. 绘制横线
                    top = bottom;
                    bottom = top + dividerHeight;
                    c.drawRect(left, top, right, bottom, linePaint);
                    // The second line fills the strip reserved under the operation row.
                    top = child.getBottom() + layoutParams.bottomMargin;
                    c.drawRect(left, top, right, top + dividerHeight, linePaint);
                } else {
                    // 组间
                    final int top = child.getBottom() + layoutParams.bottomMargin;
                    final int bottom = top + dividerHeight;
                    c.drawRect(left, top, right, bottom, linePaint);
                }
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // These offsets must match drawVertical's rectangles, or lines will overlap rows or leave
        // unpainted strips.
        int type = parent.getLayoutManager().getItemViewType(view);

        if (type == DeviceScheduleSetActivity.Adapter.TYPE_TIME
                || type == DeviceScheduleSetActivity.Adapter.TYPE_REPEAT
                || type == DeviceScheduleSetActivity.Adapter.TYPE_CONTENT) {
            // 上下分割布局
            outRect.set(0, 0, 0, dividerHeight);
        } else if (isGroupedWithPrevious(view, parent)) {
            // 同组
            outRect.set(0, sectionSpacing + dividerHeight, 0, dividerHeight);
        } else {
            // 组间
            outRect.set(0, 0, 0, dividerHeight);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Drawing in onDraw places the lines beneath the item views.
        drawVertical(c, parent);
    }
}
