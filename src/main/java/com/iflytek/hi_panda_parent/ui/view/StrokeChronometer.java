package com.iflytek.hi_panda_parent.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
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
        this.strokeWidth = width * getResources().getDisplayMetrics().density;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (strokeWidth > 0 && layout != null) {
            TextPaint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth * 2);
            paint.setColor(strokeColor);
            // Same vertical placement as the text the TextView draws itself.
            int boxHeight = getHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom();
            int offset = 0;
            int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            if (layout.getHeight() < boxHeight) {
                if (gravity == Gravity.CENTER_VERTICAL) {
                    offset = (boxHeight - layout.getHeight()) / 2;
                } else if (gravity == Gravity.BOTTOM) {
                    offset = boxHeight - layout.getHeight();
                }
            }
            canvas.save();
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop() + offset);
            layout.draw(canvas);
            canvas.restore();
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
        }
        super.onDraw(canvas);
    }
}
