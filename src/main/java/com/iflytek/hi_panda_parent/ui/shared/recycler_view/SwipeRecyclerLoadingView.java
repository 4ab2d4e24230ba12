/*
 * Draws a stroked half-circle arc in a square view and, once a color is set, spins it with a
 * rotate animation. SwipeRecyclerView's loading rows show it. The constructors build the paint,
 * onMeasure sets the arc bounds inset by half the stroke, and onDraw draws the arc. In the layout
 * editor all three skip their paint work.
 */
package com.iflytek.hi_panda_parent.ui.shared.recycler_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.ColorInt;

import com.iflytek.hi_panda_parent.R;

public class SwipeRecyclerLoadingView extends View {
    private Paint paint;
    private RectF arcBounds = new RectF();

    private Handler handler = new Handler();

    public SwipeRecyclerLoadingView(Context context) {
        super(context);
        initPaint(context);
    }

    public SwipeRecyclerLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public SwipeRecyclerLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context) {
        // Edit mode leaves paint null, which is why onDraw and onMeasure return early there.
        if (isInEditMode()) {
            return;
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.size_1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isInEditMode()) {
            return;
        }

        // Starts at -90 degrees, the top of the circle, and sweeps 180 degrees clockwise, giving
        // the right half of the circle.
        canvas.drawArc(arcBounds, -90, 180, false, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Uses the smaller measured side for both sides so the arc stays circular.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);

        if (isInEditMode()) {
            return;
        }

        // For example, size 40 and stroke 2 give bounds from 1,1 to 39,39.
        arcBounds.set(paint.getStrokeWidth() / 2, paint.getStrokeWidth() / 2, size - paint.getStrokeWidth() / 2, size - paint.getStrokeWidth() / 2);
    }

    public void setColor(@ColorInt int color) {
        paint.setColor(color);
        postInvalidate();

        // The animation is started on a later pass of the Handler's loop rather than inside this
        // call, and each setColor loads and starts a new one.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.image_rotate);
                startAnimation(animation);
            }
        });
    }
}
