/*
 * Draws the outline of a hexagon, pointed at top and bottom, that fills the view. onSizeChanged
 * stores the measured size and onDraw builds a six-point path from it, so the shape follows every
 * size change.
 */
package com.iflytek.hi_panda_parent.ui.device.air_cleaner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.iflytek.hi_panda_parent.R;

public class HexagonView extends View {

    private int viewWidth;
    private int viewHeight;
    private Paint hexPaint;
    // 线条宽度
    private float strokeWidth = getResources().getDimensionPixelSize(R.dimen.size_5);
    /**
     * Field initializers run after the View super constructor returns, so getResources() works
     * here and both values are set before initPaint reads them.
     */
    private int hexColor = getResources().getColor(R.color.color_hexagon);

    public HexagonView(Context context) {
        this(context, null);
    }

    public HexagonView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HexagonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void drawHexagon(Canvas canvas, Paint p) {

        // Strokes are centered on the path, so points on the edges are inset by half the stroke:
        // at 100×116 px with a 4 px stroke they are (50,2), (2,29), (2,87), (50,114), (98,87),
        // (98,29).
        float startX = strokeWidth * 0.5f + 0;
        float startY = strokeWidth * 0.5f + 0;
        Path path = new Path();
        path.moveTo(viewWidth * 0.5f, startY);
        path.lineTo(startX, viewHeight * 0.25f);
        path.lineTo(startX, viewHeight * 0.75f);
        path.lineTo(viewWidth * 0.5f, viewHeight - strokeWidth * 0.5f);
        path.lineTo(viewWidth - strokeWidth * 0.5f, viewHeight * 0.75f);
        path.lineTo(viewWidth - strokeWidth * 0.5f, viewHeight * 0.25f);
        path.lineTo(viewWidth * 0.5f, startY);
        path.close();
        canvas.drawPath(path, p);

    }

    private void initPaint() {
        hexPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hexPaint.setStyle(Paint.Style.STROKE);
        hexPaint.setStrokeWidth(strokeWidth);
        hexPaint.setColor(hexColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawHexagon(canvas, hexPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }
}
