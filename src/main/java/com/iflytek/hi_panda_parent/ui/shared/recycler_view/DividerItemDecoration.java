/*
 * Adds dividers between RecyclerView items laid out in a single row or column, with optional
 * dividers before the first item and after the last, and optional rounded-corner clipping.
 * getItemOffsets reserves a gap of divider.getSize() pixels on the leading or trailing side of
 * each item, and onDraw paints the Divider into those same gaps, so both must apply the same
 * first/middle/last rules. The Divider strategy decides the look: ColorDivider fills a rectangle
 * with a skin colour that prepare() reads again on each call. Builder creates an instance, then
 * replaces the constructor's default divider and flags with its own settings.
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
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Never null after construction: it holds a default ColorDivider until setDivider replaces it.
     */
    private Divider divider; // 分割线

    /**
     * Only OrientationHelper.VERTICAL or HORIZONTAL, since setOrientation rejects anything else.
     */
    private int orientation; // 表示分割线横竖方向

    /**
     * Radius in pixels; 0 leaves the clipping off.
     */
    private int cornerRadius;
    /**
     * Cached parent bounds: left and top stay 0, and only right and bottom follow the parent size.
     */
    private RectF clipBounds = new RectF(0, 0, 0, 0);
    private Path clipPath = new Path();

    private boolean showFirstDivider = true, showLastDivider = true;
    private boolean showMiddleDividers = true;

    /**
     * The default divider is prepared twice, once inside setDivider and again through
     * prepareDivider; ColorDivider.prepare creates its Paint only once, so the second call just
     * sets the colour again.
     */
    public DividerItemDecoration(@Nullable Context context, int orientation, boolean showFirstDivider, boolean showLastDivider) {
        setOrientation(orientation);
        // 默认分割线
        setDivider(new ColorDivider());
        this.showFirstDivider = showFirstDivider;
        this.showLastDivider = showLastDivider;

        prepareDivider();
    }

    /**
     * Shows both the first and the last divider, unlike Builder, whose defaults leave both off.
     */
    public DividerItemDecoration(@Nullable Context context, int orientation) {
        this(context, orientation, true, true);
    }

    /**
     * Public so callers can run prepare again, for example to give an existing ColorDivider a new
     * skin colour.
     */
    public void prepareDivider(){
        if(divider != null){
            divider.prepare();
        }
    }

    private void setOrientation(int orientation) {
        // Any value other than the two OrientationHelper constants throws
        // IllegalArgumentException.
        if (orientation != OrientationHelper.HORIZONTAL && orientation != OrientationHelper.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    private void setCornerRadius(int radius){
        this.cornerRadius = radius;
    }

    private void setDivider(@NonNull Divider divider) {
        this.divider = divider;

        prepareDivider();
    }

    private void setShowMiddleDividers(boolean showMiddleDividers){
        this.showMiddleDividers = showMiddleDividers;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // 切成圆角效果
        if(cornerRadius > 0){
            // The rounded path is rebuilt only when the parent size changes; a 1080x600 list with
            // radius 16 keeps one path until it is resized.
            if((clipBounds.width() != parent.getWidth()) || (clipBounds.height() != parent.getHeight())){
                clipBounds.right = parent.getWidth();
                clipBounds.bottom = parent.getHeight();
                clipPath.reset();
                clipPath.addRoundRect(clipBounds, cornerRadius, cornerRadius, Path.Direction.CW);
            }

            // Clips the canvas to the rounded rectangle before the dividers are drawn.
            c.clipPath(clipPath);
        }

        // A VERTICAL list stacks items top to bottom, so its dividers are horizontal strips.
        if (orientation == OrientationHelper.VERTICAL) {
            drawHorizontalDividers(c, parent);
        } else {
            drawVerticalDividers(c, parent);
        }
    }

    /**
     * 垂直方向的item之间要画横向的分隔线
     *
     * @param canvas
     * @param parent
     */
    private void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        // 拿到了recyclerview的左右边框
        int parentLeft = parent.getPaddingLeft();
        // Lines span the padded content width of the list, not the width of the child.
        int parentRight = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // Only attached children are visited, so only items on screen get dividers painted.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i); // 只是为了拿到执行的view
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams(); // 拿到view的布局参数

            if (showFirstDivider && isFirstItem(child, parent)) {
                // 在子item的上面画第一个divider
                int dividerTop = child.getTop() - layoutParams.topMargin;
                // The first divider lies above the child, inside the top offset from
                // getItemOffsets, so dividerBottom is the smaller y and is passed as the top edge.
                int dividerBottom = dividerTop - divider.getSize();

                divider.draw(canvas, parentLeft, dividerBottom, parentRight, dividerTop);
            }

            // && binds tighter than ||, so the test means a middle divider below any non-last
            // item, or a trailing divider below the last item when showLastDivider is set.
            if (showMiddleDividers && !isLastItem(child, parent) || (showLastDivider && isLastItem(child, parent))) {
                // 在child的下面画divider
                int dividerTop = child.getBottom() + layoutParams.bottomMargin;
                int dividerBottom = dividerTop + divider.getSize();

                divider.draw(canvas, parentLeft, dividerTop, parentRight, dividerBottom);
            }
        }
    }

    private void drawVerticalDividers(Canvas c, RecyclerView parent) {
        // 拿到了recyclerview的上下边框
        int parentTop = parent.getPaddingTop();
        int parentBottom = parent.getHeight() - parent.getPaddingBottom();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i); // 只是为了拿到执行的view
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams(); // 拿到view的布局参数

            if (showFirstDivider && isFirstItem(child, parent)) {
                // 在子item的左边画第一个divider
                int dividerLeft = child.getLeft() - params.leftMargin;
                // Mirrors the horizontal case: the first divider sits left of the first child, so
                // dividerRight is the smaller x and is passed as the left edge.
                int dividerRight = dividerLeft - divider.getSize();

                divider.draw(c, dividerRight, parentTop, dividerLeft, parentBottom);
            }

            if (showMiddleDividers && !isLastItem(child, parent) || (showLastDivider && isLastItem(child, parent))) {
                // 在child的右边画divider
                int dividerLeft = child.getRight() + params.rightMargin;
                int dividerRight = dividerLeft + divider.getSize();

                divider.draw(c, dividerLeft, parentTop, dividerRight, parentBottom);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example: with size 2, showFirstDivider true, showLastDivider false and three items, item
        // 0 gets top 2 and bottom 2, item 1 gets bottom 2, and item 2 gets no offset.
        int firstItemOffset = showFirstDivider && isFirstItem(view, parent) ? divider.getSize() : 0;
        int lastItemOffset = (showMiddleDividers && !isLastItem(view, parent)) ||
                (showLastDivider && isLastItem(view, parent)) ? divider.getSize() : 0;
        // 决定那个item有分隔线显示
        if (orientation == OrientationHelper.VERTICAL) {
            // 在第一个item的上面留够空间来画divider
            outRect.set(0, firstItemOffset, 0, lastItemOffset); // 哪个边准备内置分隔线
        } else {
            outRect.set(firstItemOffset, 0, lastItemOffset, 0);
        }
    }

    private boolean isFirstItem(View view, RecyclerView parent) {
        // Uses the layout position from the latest layout pass, not the adapter position.
        int position = parent.getChildLayoutPosition(view);
        return position == 0;
    }

    private boolean isLastItem(View view, RecyclerView parent) {
        int position = parent.getChildLayoutPosition(view);
        int count = parent.getAdapter().getItemCount(); // 拿到count值
        // Comparing with >= count - 1 means that with an empty adapter any position, even -1,
        // counts as last.
        return position >= count - 1;
    }

    /*********************************** 【个性化分割线】 **************************************************/
    public interface Divider {
        int getSize();

        void prepare();

        void draw(Canvas canvas, int left, int top, int right, int bottom);
    }
    // 可以通过设置这个控制颜色
    public static class ColorDivider implements Divider{
        /**
         * Skin colour key, looked up in prepare; a change takes effect only at the next prepare.
         */
        private String colorName = "color_line_1";

        /**
         * Null until the first prepare, so prepare must run before draw; setDivider on the
         * decoration does this.
         */
        protected Paint paint;
        /**
         * Defaults to the d_1 dimension in pixels, read when the divider is created.
         */
        private int dividerSize = AppController.getInstance().getAppContext()
                .getResources().getDimensionPixelSize(R.dimen.d_1);

        public void setColorName(String colorName) {
            this.colorName = colorName;
        }

        public void setDividerSize(int dividerSize) { // 设置好分割线的宽度
            this.dividerSize = dividerSize;
        }

        @Override
        public int getSize() { // 指定分割线的宽度
            return dividerSize;
        }

        @Override
        public void draw(Canvas canvas, int left, int top, int right, int bottom) {
            // canvas draw值：left, top, right, bottom
            canvas.drawRect(left, top, right, bottom, paint);
        }

        @Override
        public void prepare() {
            if(paint == null){
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);
            }
            // The colour is read again on every call while the Paint is reused, so calling prepare
            // after a skin change recolours the divider.
            paint.setColor(AppController.getInstance().getSkinController().getColor(colorName));
        }
    }

    /*********************************** 【Builder模式】 **************************************************/
    private static class BuilderParams {
        private Context context;
        private int orientation = OrientationHelper.VERTICAL;
        private boolean showFirstDivider = false;
        private boolean showLastDivider = false;
        private boolean showMiddleDividers = true; // 默认中间显示

        private int cornerRadius; // 设置圆角矩形
        private Divider divider;

        @DimenRes
        private int dividerSizeRes; // 手动设置分隔线粗细

        private String colorName;

    }

    public static class Builder {
        private BuilderParams params;

        public Builder(Context context) {
            this.params = new BuilderParams();
            params.context = context;
        }

        public Builder setOrientation(int orientation) {
            params.orientation = orientation;

            return this;
        }

        public Builder showFirstDivider() {
            params.showFirstDivider = true;

            return this;
        }

        public Builder showLastDivider() {
            params.showLastDivider = true;
            return this;
        }

        public Builder setColorName(String colorName){
            params.colorName = colorName;
            return this;
        }

        public Builder setDividerSizeRes(@DimenRes int dividerSizeRes) {
            this.params.dividerSizeRes = dividerSizeRes;
            return this;
        }

        /**
         * API 11 到 17 上关闭 RecyclerView 的硬件加速，使圆角裁剪生效
         */
        @SuppressLint("ObsoleteSdkInt")
        public Builder setCornerRadius(RecyclerView recyclerView, int cornerRadiusDimen) {
            // The layer type is changed on the given RecyclerView right away, not when build runs.
            if (Build.VERSION.SDK_INT < 18 && Build.VERSION.SDK_INT >= 11) {
                recyclerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null); // 关闭硬件加速
            }

            // Stored as given and later used directly as a pixel radius; it is not resolved as a
            // dimension resource.
            params.cornerRadius = cornerRadiusDimen;
            return this;
        }

        public Builder setDivider(Divider divider) {
            this.params.divider = divider;
            return this;
        }

        public DividerItemDecoration build() {
            // The constructor installs a default divider first, and the steps below replace it.
            DividerItemDecoration itemDecoration = new DividerItemDecoration(params.context, params.orientation,
                    params.showFirstDivider, params.showLastDivider);

            // 设置圆角矩形
            if (params.cornerRadius != 0) {
                itemDecoration.setCornerRadius(params.cornerRadius);
            }

            // 设置自定义属性
            if (params.divider == null) {
                // 默认分割线绘制
                ColorDivider colorDivider = new ColorDivider();
                // The size and colour overrides apply only when no custom divider was given; a
                // custom Divider keeps its own size and colour.
                if(params.dividerSizeRes > 0){
                    colorDivider.setDividerSize(AppController.getInstance().getAppContext()
                            .getResources().getDimensionPixelSize(params.dividerSizeRes));
                }

                // A null or empty name keeps the default colour key.
                if(!TextUtils.isEmpty(params.colorName)){
                    colorDivider.setColorName(params.colorName);
                }

                // setDivider prepares the divider, so its Paint takes the chosen colour here.
                itemDecoration.setDivider(colorDivider);
            }else{
                itemDecoration.setDivider(params.divider);
            }

            itemDecoration.setShowMiddleDividers(params.showMiddleDividers);

            return itemDecoration;
        }

    }
    /*********************************** 【Builder模式】 **************************************************/
}
