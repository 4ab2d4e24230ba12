/*
 * Draws an integer progress ring in a square view: a filled disc, a track arc for the remaining
 * part and a progress arc running clockwise from the top, in proportion to progress/max. Colours
 * are looked up through the theme manager from three keys, which setColorKeys can replace.
 * onMeasure and setStrokeWidth keep arcRect inset by half the stroke width so the stroke stays
 * inside the view.
 */
package com.iflytek.hi_panda_parent.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.iflytek.hi_panda_parent.framework.AppController;

public class CircleProgressView extends View {
    private Paint trackPaint;
    private Paint progressPaint;
    private Paint fillPaint;

    private int max = 100;
    private int progress = 0;

    private RectF arcRect = new RectF();

    private String trackColorKey = "color_line_2";
    private String progressColorKey = "color_line_3";
    private String fillColorKey = "color_cell_5";

    public CircleProgressView(Context context) {
        super(context);
        initPaints();
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        // Default ring thickness comes from a dimension resource; setStrokeWidth can override it.
        trackPaint.setStrokeWidth(getResources().getDimensionPixelOffset(2131099823));

        progressPaint = new Paint(trackPaint);

        // Copies the track paint's anti-aliasing, then switches to a solid fill for the background
        // disc.
        fillPaint = new Paint(trackPaint);
        fillPaint.setStrokeWidth(0.0F);
        fillPaint.setStyle(Paint.Style.FILL);

        // In the layout editor no theme colors are read.
        if (isInEditMode()) {
            return;
        }
        applyColors();
    }

    public void setMax(int max) {
        // Rejects zero and negative values, which keeps the division by max in onDraw defined. A
        // progress value that is already set is not re-clamped to the new max.
        if (max <= 0) {
            throw new IllegalStateException();
        }
        this.max = max;
    }

    public void setProgress(int progress) {
        // Clamps into 0..max. With max 100, 130 becomes 100 and -5 becomes 0.
        if (progress < 0) {
            progress = 0;
        } else if (progress > max) {
            progress = max;
        }
        this.progress = progress;
        postInvalidate();
    }

    public void setColorKeys(String trackColorKey, String progressColorKey, String fillColorKey) {
        this.trackColorKey = trackColorKey;
        this.progressColorKey = progressColorKey;
        this.fillColorKey = fillColorKey;
        applyColors();
    }

    public void setStrokeWidth(float width) {
        if (trackPaint == null || progressPaint == null) {
            initPaints();
        }
        trackPaint.setStrokeWidth(width);
        progressPaint.setStrokeWidth(width);
        // Uses the measured width for both axes because the view is square. Before the first
        // measure this width is 0, and onMeasure recomputes the rect on the next layout.
        arcRect.set(width / 2, width / 2, getMeasuredWidth() - width / 2, getMeasuredWidth() - width / 2);
        postInvalidate();
    }

    public void applyColors() {
        trackPaint.setColor(AppController.getInstance().getThemeManager().getColor(trackColorKey));
        progressPaint.setColor(AppController.getInstance().getThemeManager().getColor(progressColorKey));
        fillPaint.setColor(AppController.getInstance().getThemeManager().getColor(fillColorKey));
        postInvalidate();
    }

    /**
     * 强制正方形
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int minSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(minSize, minSize);
        // Insets the rect by half the stroke so the stroke, which is centred on the arc path, is
        // not clipped at the edges.
        arcRect.set(trackPaint.getStrokeWidth() / 2, trackPaint.getStrokeWidth() / 2, minSize - trackPaint.getStrokeWidth() / 2, minSize - trackPaint.getStrokeWidth() / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The disc radius subtracts the full stroke width, keeping the fill inside the ring.
        canvas.drawCircle(getWidth() / 2, getWidth() / 2, getWidth() / 2 - trackPaint.getStrokeWidth(), fillPaint);
        // Angles use integer division. For progress 33 and max 100, the progress sweep is
        // 11880/100 = 118 degrees from -90, and the track starts at 28 degrees and sweeps the
        // remaining 242.
        canvas.drawArc(arcRect, progress * 360 / max - 90, 360 - progress * 360 / max, false, trackPaint);
        canvas.drawArc(arcRect, -90, progress * 360 / max, false, progressPaint);
    }
}
