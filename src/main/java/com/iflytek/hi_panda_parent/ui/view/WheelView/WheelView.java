/*
 * Draws a vertical picker in which the current item sits on the center row between two lines and
 * its neighbours fade with distance. Touch drags feed doScroll, which adds up a pixel offset and
 * shifts currentItem whenever that offset passes half a row. A fast release starts a Scroller
 * fling whose positions reach doScroll frame by frame through scrollRunnable. When the fling ends
 * or the finger lifts slowly, justify zeroes the offset and reports the overall change to scroll
 * listeners, while changing listeners hear every single step.
 */
package com.iflytek.hi_panda_parent.ui.view.WheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.iflytek.hi_panda_parent.ui.view.WheelView.Adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件。上下拖动或快速滑动切换当前项，停下后对齐到最近的一项；
 * 中间一行为选中项，用setWheelStyle设置的颜色和字号绘制。
 */
public class WheelView extends View {
    /**
     * With 5 rows, the center row spans from 2 to 3 row heights below the top, so it lines up with
     * the middle slot.
     */
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    /**
     * 选中项上下两条分隔线的宽度(px)
     */
    private static final int LINE_WIDTH = 2;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean cyclic = false;

    private int backgroundColor = Color.TRANSPARENT;
    private int centerTextColor = Color.BLACK;
    /**
     * 0 means unset; measuring and drawing then fall back to the adapter size or 16sp.
     */
    private int centerTextSize = 0;
    private int lineColor = Color.TRANSPARENT;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    /**
     * 相对当前项的滚动偏移(px)，正值表示内容向下移动
     */
    private int scrollingOffset = 0;
    /**
     * Set by startScrolling on touch down and cleared by justify, so scrollStartItem holds the
     * item from the start of the whole gesture, fling included.
     */
    private boolean isScrolling = false;
    private int scrollStartItem;
    private float lastTouchY;
    /**
     * Holds the Scroller's previous y, so each animation frame passes only the new distance to
     * doScroll.
     */
    private int lastScrollerY;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    /**
     * The platform minimum fling speed in px/s; slower releases snap instead of flinging.
     */
    private final int minFlingVelocity;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    /**
     * Runs one fling frame: it feeds the Scroller's y change to doScroll and reposts itself until
     * the Scroller finishes, including when doScroll force-finishes it at an end, then snaps with
     * justify.
     */
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                doScroll(y - lastScrollerY);
                lastScrollerY = y;
                postOnAnimation(this);
            } else {
                justify();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        // Center alignment lets onDraw pass the content's horizontal center as the x of every
        // text.
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    // ~ 数据

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        int count = getItemsCount();
        // Clamps currentItem when the new adapter is shorter, so item 9 with 5 items becomes 4 and
        // an empty adapter gives 0; listeners are not told about this change.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        // Drops any partial scroll; a new layout is requested because the adapter's text size
        // affects the measured size.
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Out-of-range indexes are ignored unless the wheel is cyclic, where they wrap: with 10
        // items, -1 becomes ((-1 % 10) + 10) % 10 = 9, and 23 becomes 3.
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        // Only a real change notifies the changing listeners; scroll listeners are not told about
        // programmatic moves.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
            invalidate();
        }
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        // The row count changes both the measured height and the row height, so a new layout is
        // requested.
        requestLayout();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    // ~ 样式

    /**
     * @param bgColor   背景色，也用作两端渐隐的颜色
     * @param textColor 选中项文字颜色，也用作分隔线颜色
     * @param textSize  选中项文字大小(px)
     */
    public void setWheelStyle(int bgColor, int textColor, int textSize) {
        this.backgroundColor = bgColor;
        this.centerTextColor = textColor;
        // The separator lines take the selected text color.
        this.lineColor = textColor;
        this.centerTextSize = textSize;
        // The text size feeds onMeasure, so a layout pass is requested along with the redraw.
        requestLayout();
        invalidate();
    }

    public void setItemStyle(int bgColor, int textColor, int textSize) {
        setWheelStyle(bgColor, textColor, textSize);
    }

    public void setStyle(int bgColor, int textColor, int textSize) {
        setWheelStyle(bgColor, textColor, textSize);
    }

    /**
     * @param bgColor   背景色
     * @param lineColor 选中项分隔线颜色
     * @param thickness 选中项文字大小(px)
     */
    public void setCenterStyle(int bgColor, int lineColor, int thickness) {
        // Forwards to setWheelStyle, so lineColor also becomes the selected text color.
        setWheelStyle(bgColor, lineColor, thickness);
    }

    // ~ 监听

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        // Iterates over a copy, so a listener may add or remove listeners during the callback
        // without a ConcurrentModificationException.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private void notifyScrollingListeners(int oldValue, int newValue) {
        for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    // ~ 测量与绘制

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * Takes the larger of the selected and adapter text sizes, or 16sp in pixels when neither is
     * positive; used for measuring and as the size fallback when drawing.
     */
    private int getMaxTextSize() {
        int size = centerTextSize;
        if (viewAdapter != null) {
            size = Math.max(size, viewAdapter.getTextSize());
        }
        if (size <= 0) {
            size = (int) (16 * getResources().getDisplayMetrics().scaledDensity);
        }
        return size;
    }

    private int getItemHeight() {
        // Divides the laid-out height among the visible rows, so 500px and 5 rows give 100px;
        // before layout, when the height is 0, it falls back to twice the text size.
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height > 0 && visibleItems > 0) {
            return height / visibleItems;
        }
        return getMaxTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The desired size assumes rows twice the largest text size and a width of four text
        // sizes, so 48px text and 5 rows ask for 480px plus padding; resolveSize then applies the
        // parent's limits.
        int itemHeight = getMaxTextSize() * 2;
        int desiredHeight = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        int desiredWidth = getMaxTextSize() * 4 + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background fills the whole view, padding included, even when there are no items.
        canvas.drawColor(backgroundColor);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // One extra row is drawn beyond each visible half, so rows sliding in at the edges appear
        // without a gap; with 5 visible rows, i runs from -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            // Cyclic wheels wrap neighbour indexes; otherwise rows past either end stay empty.
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            CharSequence text = viewAdapter.getItemText(index);
            if (text == null) {
                continue;
            }
            // Each row is shifted by its position plus the partial scroll, so row 1 with a row
            // height of 100 and an offset of 30 is centered at centerY + 130.
            float itemCenterY = centerY + i * itemHeight + scrollingOffset;
            float distance = Math.abs(itemCenterY - centerY) / itemHeight;
            // The center row keeps the selected style only while the offset is under half a row.
            boolean selected = i == 0 && Math.abs(scrollingOffset) < itemHeight / 2;
            if (selected) {
                textPaint.setColor(centerTextColor);
                textPaint.setTextSize(centerTextSize > 0 ? centerTextSize : getMaxTextSize());
            } else {
                // Unselected rows use the adapter's color and size, with alpha scaled by 1 -
                // distance/(half + 1) and floored at 0.2; with half 3, a row two items away keeps
                // half of the color's alpha.
                textPaint.setColor(viewAdapter.getTextColor());
                textPaint.setTextSize(viewAdapter.getTextSize() > 0 ? viewAdapter.getTextSize() : getMaxTextSize());
                // Items further from the center fade out.
                int alpha = (int) (Color.alpha(viewAdapter.getTextColor()) * Math.max(0.2f, 1f - distance / (half + 1)));
                textPaint.setAlpha(alpha);
            }
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Subtracting the average of ascent and descent centers the glyphs vertically on
            // itemCenterY instead of putting the baseline there.
            float baseline = itemCenterY - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(text.toString(), centerX, baseline, textPaint);
        }
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(LINE_WIDTH);
        // The lines frame the center slot whatever the scroll offset is.
        float top = centerY - itemHeight / 2f;
        float bottom = centerY + itemHeight / 2f;
        canvas.drawLine(getPaddingLeft(), top, getWidth() - getPaddingRight(), top, linePaint);
        canvas.drawLine(getPaddingLeft(), bottom, getWidth() - getPaddingRight(), bottom, linePaint);
    }

    // ~ 滚动

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when disabled or empty lets the touch go to other views.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running fling, so the finger takes over from the current
                // position.
                removeCallbacks(scrollRunnable);
                scroller.forceFinished(true);
                if (getParent() != null) {
                    // Keeps scrolling parents from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                lastTouchY = event.getY();
                // startScrolling records the start item only when no gesture is already running,
                // so touching during a fling keeps the original start item.
                startScrolling();
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is truncated to int and lastTouchY moves only when the delta is
                // nonzero, so sub-pixel moves add up instead of being lost.
                int delta = (int) (event.getY() - lastTouchY);
                if (delta != 0) {
                    doScroll(delta);
                    lastTouchY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The velocity is in px per second, the same unit as minFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000);
                int velocityY = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // A cancel never flings; it snaps like a slow release.
                if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(velocityY) > minFlingVelocity) {
                    // The fling starts at y 0, so the first frame's delta is the distance already
                    // covered.
                    lastScrollerY = 0;
                    // Half of Integer.MAX_VALUE leaves the fling unbounded in practice; doScroll
                    // stops it at the ends of a non-cyclic wheel.
                    int max = Integer.MAX_VALUE / 2;
                    scroller.fling(0, 0, 0, velocityY, 0, 0, -max, max);
                    postOnAnimation(scrollRunnable);
                } else {
                    justify();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void startScrolling() {
        if (!isScrolling) {
            isScrolling = true;
            scrollStartItem = currentItem;
        }
    }

    /**
     * 按像素滚动，越过半项时切换当前项；非循环时到两端停住
     */
    private void doScroll(int delta) {
        int itemHeight = getItemHeight();
        int count = getItemsCount();
        // Before layout or without items, there is nothing to scroll.
        if (itemHeight <= 0 || count == 0) {
            return;
        }
        scrollingOffset += delta;
        // Rows moved are rounded to the nearest: with a row height of 100 and an offset of 160, 1
        // row plus a remainder of 60, which is over 50, gives 2 rows and leaves an offset of -40.
        int itemsMoved = scrollingOffset / itemHeight;
        int remainder = scrollingOffset % itemHeight;
        if (Math.abs(remainder) > itemHeight / 2) {
            itemsMoved += remainder > 0 ? 1 : -1;
        }
        int pos = currentItem - itemsMoved;
        if (cyclic) {
            pos = ((pos % count) + count) % count;
        } else if (pos < 0) {
            itemsMoved = currentItem;
            pos = 0;
            scrollingOffset = Math.min(scrollingOffset, itemsMoved * itemHeight);
            scroller.forceFinished(true);
        } else if (pos >= count) {
            itemsMoved = currentItem - (count - 1);
            pos = count - 1;
            scrollingOffset = Math.max(scrollingOffset, itemsMoved * itemHeight);
            scroller.forceFinished(true);
        }
        // Keeps only the part of a row not yet turned into an item change.
        scrollingOffset -= itemsMoved * itemHeight;
        if (pos != currentItem) {
            int old = currentItem;
            currentItem = pos;
            // Listeners hear every row crossed, so a long drag or fling produces many calls.
            notifyChangingListeners(old, currentItem);
        }
        invalidate();
    }

    /**
     * 对齐到当前项并结束滚动
     */
    private void justify() {
        // The snap is immediate, with no animation: the offset simply returns to zero.
        scrollingOffset = 0;
        invalidate();
        if (isScrolling) {
            isScrolling = false;
            // Scroll listeners get one call per gesture, and only if the item differs from the one
            // at the gesture's start.
            if (scrollStartItem != currentItem) {
                notifyScrollingListeners(scrollStartItem, currentItem);
            }
        }
    }
}
