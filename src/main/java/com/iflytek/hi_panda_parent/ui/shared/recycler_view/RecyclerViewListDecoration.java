/*
 * Draws dividers before, between and after the items of a RecyclerView laid out in a single row or
 * column, and reserves space for them. getItemOffsets adds room at the leading edge of the first
 * item and the trailing edge of the others, then onDraw paints the Divider strategy into that
 * room, clipping to a rounded rectangle when a corner radius is set. Builder collects settings in
 * a Config, and build() applies them, falling back to a SolidDivider whose size and color come
 * from app resources and the skin manager. The divider's color is read only in prepare, so
 * refreshDivider must run before a new skin color shows.
 */
package com.iflytek.hi_panda_parent.ui.shared.recycler_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;

public class RecyclerViewListDecoration extends RecyclerView.ItemDecoration {
    /**
     * Only these two values are accepted; setOrientation throws IllegalArgumentException for any
     * other value before any other field is set.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * 是否绘制第一个item
     */
    private boolean drawFirstDivider = true;

    /**
     * 是否绘制最后一个item
     */
    private boolean drawLastDivider = true;
    /**
     * 是否绘制item间
     */
    private boolean drawMiddle = true;

    /**
     * Paints each strip and reports its thickness. The constructor installs a SolidDivider and
     * build() may replace it, so this is never null after construction.
     */
    private Divider divider;
    private int orientation;
    /**
     * Zero or less turns clipping off in onDraw; only build() sets it.
     */
    private int cornerRadius;

    /**
     * Cached clip rectangle and path, rebuilt only when the RecyclerView's size differs from the
     * cached bounds, so onDraw does not rebuild the path on every frame.
     */
    private RectF roundBounds = new RectF(0, 0, 0, 0);
    private Path clipPath = new Path();

    /**
     * prepare is called from setDivider and refreshDivider, not on every frame; getSize is the
     * strip thickness in pixels, used both for the offsets and for drawing.
     */
    public interface Divider {
        void drawDivider(Canvas c, int left, int top, int right, int bottom);

        void prepare();

        int getSize();
    }

    /**
     * Defaults differ from the two-argument constructor: first and last dividers stay off unless
     * setDrawFirst or setDrawLast is called, while middle dividers stay on.
     */
    public static class Builder {
        private Config config = new Config();

        public Builder(Context context) {
            config.context = context;
        }

        public RecyclerViewListDecoration build() {
            RecyclerViewListDecoration decoration = new RecyclerViewListDecoration(
                    config.context, config.orientation, config.drawFirst, config.drawLast);

            // A radius of 0 means unset and leaves rounding off.
            if (config.cornerRadius != 0) {
                decoration.setCornerRadius(config.cornerRadius);
            }

            // A new SolidDivider is built only when no custom divider was given, so sizeRes and
            // colorKey have no effect once setDivider was used.
            if (config.divider == null) {
                SolidDivider divider = new SolidDivider();
                // A sizeRes of 0 means unset and keeps the SolidDivider's default divider
                // dimension.
                if (config.sizeRes > 0) {
                    divider.setSize(AppController.getInstance().getContext().getResources()
                            .getDimensionPixelSize(config.sizeRes));
                }
                if (config.colorKey != null) {
                    divider.setColorKey(config.colorKey);
                }

                decoration.setDivider(divider);
            } else {
                decoration.setDivider(config.divider);
            }

            decoration.setDrawMiddle(config.drawMiddle);
            return decoration;

        }

        public Builder disableMiddle() {
            config.drawMiddle = false;
            return this;
        }

        /**
         * 设置圆角
         */
        @SuppressLint("ObsoleteSdkInt")
        public Builder setRoundCorner(RecyclerView recyclerView, int radius) {
            // 这些版本的硬件加速不支持clipPath，改用软件绘制
            if (Build.VERSION.SDK_INT < 18 && Build.VERSION.SDK_INT >= 11) {
                recyclerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            // The radius is stored and applied only when build() runs, while the layer type change
            // above affects the passed view at once.
            config.cornerRadius = radius;
            return this;
        }

        public Builder setDivider(Divider divider) {
            config.divider = divider;
            return this;
        }

        public Builder setSizeRes(@DimenRes int resId) {
            config.sizeRes = resId;
            return this;
        }

        public Builder setColorKey(String colorKey) {
            config.colorKey = colorKey;
            return this;
        }


        public Builder setOrientation(int orientation) {
            config.orientation = orientation;
            return this;
        }

        /**
         * These only switch the flags on; no builder method turns them back off.
         */
        public Builder setDrawLast() {
            config.drawLast = true;
            return this;
        }

        public Builder setDrawFirst() {
            config.drawFirst = true;
            return this;
        }
    }


    /**
     * Holds builder settings until build(). A sizeRes or cornerRadius of 0, or a null colorKey or
     * divider, means unset.
     */
    private static class Config {
        private Context context;
        private int orientation = VERTICAL;
        private boolean drawFirst = false;
        private boolean drawLast = false;
        private boolean drawMiddle = true;
        private int sizeRes;
        private String colorKey;
        private Divider divider;
        private int cornerRadius;
    }

    /**
     * Fills each strip with one color looked up by skin color key. Its default thickness is the
     * divider dimension resource, read when the object is created.
     */
    public static class SolidDivider implements RecyclerViewListDecoration.Divider {
        private int size = AppController.getInstance().getContext().getResources()
                .getDimensionPixelSize(R.dimen.divider);
        private String colorKey = "color_line_1";
        /**
         * Created lazily on the first prepare() and null until then. This decoration always
         * prepares a divider in setDivider, before any draw.
         */
        protected Paint paint;

        @Override
        public void drawDivider(Canvas c, int left, int top, int right, int bottom) {
            c.drawRect(left, top, right, bottom, paint);
        }

        @Override
        public void prepare() {
            if (paint == null) {
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);
            }
            // The color is read again on every prepare, so refreshDivider after a skin change
            // updates the existing paint without creating a new one.
            paint.setColor(AppController.getInstance().getSkinManager().getColor(colorKey));
        }

        @Override
        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setColorKey(String colorKey) {
            this.colorKey = colorKey;
        }
    }

    /**
     * Unlike the Builder's defaults, this form draws both the first and the last divider.
     */
    public RecyclerViewListDecoration(@Nullable Context context, int orientation) {
        this(context, orientation, true, true);
    }

    public RecyclerViewListDecoration(@Nullable Context context, int orientation, boolean drawFirst, boolean drawLast) {
        setOrientation(orientation);
        setDivider(new SolidDivider());
        this.drawFirstDivider = drawFirst;
        this.drawLastDivider = drawLast;
        refreshDivider();
    }

    /**
     * Compares the layout position, not the adapter position, with 0.
     */
    private boolean isFirstItem(View view, RecyclerView parent) {
        int itemPosition = parent.getChildLayoutPosition(view);
        return itemPosition == 0;
    }

    /**
     * Strips span the parent's height inside its vertical padding and sit outside each child's
     * horizontal margins.
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        for (int i = 0, childCount = parent.getChildCount(); i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            if (drawFirstDivider && isFirstItem(child, parent)) {
                final int left = child.getLeft() - params.leftMargin;
                // The leading strip extends size pixels left of the child's margin edge, so the
                // smaller x is passed first: left 10, margin 0, size 2 draws from x 8 to 10.
                final int right = left - divider.getSize();
                divider.drawDivider(c, right, top, left, bottom);
            }

            // The middle and last branches exclude each other through isLastItem, so a child never
            // gets two trailing strips.
            if (drawMiddle && !isLastItem(child, parent)) {
                final int left = child.getRight() + params.rightMargin;
                final int right = left + divider.getSize();
                divider.drawDivider(c, left, top, right, bottom);
            }

            if (drawLastDivider && isLastItem(child, parent)) {
                final int left = child.getRight() + params.rightMargin;
                final int right = left + divider.getSize();
                divider.drawDivider(c, left, top, right, bottom);
            }
        }
    }

    /**
     * Strips span the parent's width inside its horizontal padding and sit outside each child's
     * vertical margins.
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        for (int i = 0, childCount = parent.getChildCount(); i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            if (drawFirstDivider && isFirstItem(child, parent)) {
                final int top = child.getTop() - params.topMargin;
                // A first child with top 50, top margin 4 and size 2 gets a strip from y 44 to 46,
                // above its margin.
                final int bottom = top - divider.getSize();
                divider.drawDivider(c, left, bottom, right, top);
            }

            if (drawMiddle && !isLastItem(child, parent)) {
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + divider.getSize();
                divider.drawDivider(c, left, top, right, bottom);
            }

            if (drawLastDivider && isLastItem(child, parent)) {
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + divider.getSize();
                divider.drawDivider(c, left, top, right, bottom);
            }

        }
    }

    /**
     * getAdapter() must be non-null here. The >= test also counts a position past the end as last,
     * and with 0 items any position, even -1, counts as last.
     */
    private boolean isLastItem(View view, RecyclerView parent) {
        final int count = parent.getAdapter().getItemCount();
        int itemPosition = parent.getChildLayoutPosition(view);
        return itemPosition >= count - 1;
    }

    private void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    /**
     * Prepares the divider at once so its paint exists before the first draw.
     */
    private void setDivider(@NonNull Divider divider) {
        this.divider = divider;
        refreshDivider();
    }

    private void setDrawMiddle(boolean drawMiddle) {
        this.drawMiddle = drawMiddle;
    }

    private void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    /**
     * Public hook to run prepare again, for example after the skin changes.
     */
    public void refreshDivider() {
        if (divider != null) {
            divider.prepare();
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        //为每个item留出空间用于绘制
        int top = 0;
        // Only the first item reserves leading room, and only when first dividers are on.
        if (drawFirstDivider && isFirstItem(view, parent)) {
            top = divider.getSize();
        }
        int bottom = 0;
        // Mirrors the draw methods: e.g. Builder defaults with size 2 give every item but the last
        // a trailing inset of 2, and the last item 0.
        if ((drawMiddle && !isLastItem(view, parent)) || (drawLastDivider && isLastItem(view, parent))) {
            bottom = divider.getSize();
        }
        // In horizontal mode the same two values become left and right insets.
        if (orientation == VERTICAL) {
            outRect.set(0, top, 0, bottom);
        } else {
            outRect.set(top, 0, bottom, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The clip is applied before the strips are drawn, so any part outside the rounded
        // rectangle is cut off.
        if (cornerRadius > 0) {
            // roundBounds starts at 0 by 0, so the first frame with a laid-out parent builds the
            // path, and later frames reuse it until the size changes.
            if (roundBounds.width() != parent.getWidth() || roundBounds.height() != parent.getHeight()) {
                roundBounds.right = parent.getWidth();
                roundBounds.bottom = parent.getHeight();
                clipPath.reset();
                clipPath.addRoundRect(roundBounds, cornerRadius, cornerRadius, Path.Direction.CW);
            }

            c.clipPath(clipPath);
        }

        if (orientation == VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }

    }
}
