/*
 * Reserves and paints the space below rows of the bind list. The device row always gets a wider
 * gap, and every other row gets a thin divider unless it is at the last adapter position.
 * getItemOffsets reserves the space, picking its height by view type, and onDraw fills a strip
 * under each visible child using the paint set up in the constructor.
 */
package com.iflytek.hi_panda_parent.ui.device.bind;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;

public class DeviceBindInfoDecoration extends RecyclerView.ItemDecoration {
    private Paint paint;
    private int deviceSpacing;
    private int dividerHeight;

    public DeviceBindInfoDecoration(Context context) {
        // The paint starts with the transparent colour resource, so the strips take up space
        // without visibly covering it.
        setPaintColor(context.getResources().getColor(R.color.transparent));
        deviceSpacing = context.getResources().getDimensionPixelSize(R.dimen.size_10);
        dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.divider);
    }

    /**
     * Returns true only when the layout manager is a LinearLayoutManager and the position is at or
     * past the last index. For example, with 5 items, position 4 counts as last; with any other
     * manager it never does.
     */
    private boolean isLastInLinearLayout(RecyclerView parent, int position, int childCount) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            if (position >= childCount - 1) {
                return true;
            }
        }

        return false;
    }

    private void setPaintColor(int color) {
        // Each call replaces the paint with a new anti-aliased fill paint.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    public void drawVertical(Canvas canvas, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Each strip starts just below the child's bottom margin. Its height follows the same
            // view-type rule as getItemOffsets: spacing for the device row and the divider height
            // for all others.
            int top = child.getBottom() + params.bottomMargin;
            int viewType = parent.getLayoutManager().getItemViewType(child);
            int bottom = top + (viewType == DeviceBindInfoAdapter.TYPE_DEVICE ? deviceSpacing : dividerHeight);
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // This is the adapter's total item count, not the number of attached child views, so the
        // last-row test compares against real adapter positions.
        int childCount = parent.getAdapter().getItemCount();
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int viewType = manager.getItemViewType(view);

        // The device row gets its spacing whatever its position.
        if (viewType == DeviceBindInfoAdapter.TYPE_DEVICE) {
            outRect.set(0, 0, 0, deviceSpacing);
        } else {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            int position = layoutParams.getViewLayoutPosition();
            if (!isLastInLinearLayout(parent, position, childCount)) {
                outRect.set(0, 0, 0, dividerHeight);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        drawVertical(canvas, parent);
    }
}
