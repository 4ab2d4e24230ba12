/*
 * LinearLayout that clips its own drawing to a rounded rectangle with corner radius radius, and
 * wraps any background set through setBackgroundDrawable in a RoundDrawableWrapper with the same
 * radius. The clip path is rebuilt in onSizeChanged from the current size and radius, and onDraw
 * applies it.
 */
package com.iflytek.hi_panda_parent.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CornerLinearLayout extends LinearLayout {
    private Path clipPath;
    private RectF clipRect;
    private int radius;

    public CornerLinearLayout(Context context) {
        this(context, null);
    }

    public CornerLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("ObsoleteSdkInt")
    public CornerLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // On API 11 to 17, canvas.clipPath is not supported with hardware acceleration, so the
        // view draws in a software layer there.
        if (Build.VERSION.SDK_INT < 18 && Build.VERSION.SDK_INT >= 11) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        // A ViewGroup without a background skips onDraw, where the children's clip is set.
        setWillNotDraw(false);
    }

    public void setRadius(int radius) {
        // Only updates the radius used later; the clip path is rebuilt at the next size change.
        this.radius = radius;
        Drawable bg = getBackground();
        // A background set from XML is wrapped during the super constructor while radius is still
        // 0, so the wrapper's radius is pushed here.
        if (bg instanceof RoundDrawableWrapper) {
            ((RoundDrawableWrapper) bg).setRadius(radius);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With a radius of 0 no path is built, and onDraw then draws without clipping.
        if (radius > 0) {
            if (clipRect == null) {
                clipRect = new RectF(0, 0, w, h);
            } else {
                clipRect.set(0, 0, w, h);
            }
            clipPath = new Path();
            clipPath.addRoundRect(clipRect, radius, radius, Path.Direction.CW);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (clipPath != null) {
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Every drawable passed here is wrapped, and the wrapper takes the radius current at the
        // time of the call.
        RoundDrawableWrapper wrapper = new RoundDrawableWrapper(background);
        wrapper.setRadius(radius);
        super.setBackgroundDrawable(wrapper);
    }
}
