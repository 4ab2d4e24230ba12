/*
 * Spaces a horizontal list of fixed-width items like a gallery. The first and last items get an
 * outer offset that centers them on the screen, and every other side gets the fixed spacing.
 * Screen width is read once, in the constructor.
 */
package com.iflytek.hi_panda_parent.ui.shared.recycler_view;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.framework.AppController;

/**
 * recyclerView 画廊模式时，左右两端的spacing
 * 需要根据控件左右两端的尺寸
 */
public class RecyclerViewGalleryItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;//item左右的间距
    private int screenWidth;

    public RecyclerViewGalleryItemDecoration(int spacing) {
        this.spacing = spacing;
        WindowManager wm = (WindowManager) AppController.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        int position = recyclerView.getChildLayoutPosition(view);
        int count = recyclerView.getAdapter().getItemCount();
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        int itemWidth = lp.width;
        // (screenWidth - itemWidth) / 2 centers an end item; a 1080 px screen and a 720 px item
        // give 180. lp.width is a layout parameter, so this needs a fixed pixel width.
        int leftOffset = (position == 0) ? (screenWidth - itemWidth) / 2 : spacing;
        count--;
        // Compared with the last index. With a single item, both sides get the centering offset.
        int rightOffset = (position == count) ? (screenWidth - itemWidth) / 2 : spacing;
        outRect.set(leftOffset, 0, rightOffset, 0);
    }
}
