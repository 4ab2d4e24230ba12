/*
 * Outlines the running time text: StrokeTextView.drawStroke paints the text as a stroke, and then
 * Chronometer draws it normally on top. No outline is drawn until setStroke gives a positive
 * width.
 */
package com.iflytek.hi_panda_parent.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Chronometer;

/**
 * 描边计时器：先用描边色画一遍加粗的文字轮廓，再正常绘制计时文字。
 */
public class StrokeChronometer extends Chronometer {
    private int strokeColor;
    private float strokeWidth = 0;

    public StrokeChronometer(Context context) {
        super(context);
    }

    public StrokeChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrokeChronometer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param color 描边颜色
     * @param width 描边宽度(dp)
     */
    public void setStroke(int color, int width) {
        this.strokeColor = color;
        // dp to pixels; for example, 2dp at density 3 is 6px, which drawStroke doubles to a 12px
        // stroke.
        this.strokeWidth = width * getResources().getDisplayMetrics().density;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline must come first, so the normal text covers its inner half.
        StrokeTextView.drawStroke(this, canvas, strokeColor, strokeWidth);
        super.onDraw(canvas);
    }
}
