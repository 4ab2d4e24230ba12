/*
 * Before TextView's own drawing, onDraw paints the same text layout with the view's own paint set
 * to stroke style, stroke width and stroke color. The normal text then covers the inner part of
 * the stroke, leaving an outline around the glyphs. drawStroke puts the paint back to fill style
 * and zero width afterwards, because the same paint is used for the normal drawing.
 * StrokeChronometer shares drawStroke.
 */
package com.iflytek.hi_panda_parent.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 描边文字：先用描边色画一遍加粗的文字轮廓，再正常绘制文字。
 */
public class StrokeTextView extends TextView {
    private int strokeColor;
    private float strokeWidth = 0;

    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param color 描边颜色
     * @param width 描边宽度(dp)
     */
    public void setStroke(int color, int width) {
        this.strokeColor = color;
        // Converts the width from dp to pixels; a width of 0 leaves the outline off.
        this.strokeWidth = width * getResources().getDisplayMetrics().density;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawStroke(this, canvas, strokeColor, strokeWidth);
        super.onDraw(canvas);
    }

    /**
     * 在文字下面画描边轮廓（StrokeChronometer 也用它）。
     */
    static void drawStroke(TextView view, Canvas canvas, int strokeColor, float strokeWidth) {
        Layout layout = view.getLayout();
        // Skipped when no stroke is set or the text layout has not been created yet.
        if (strokeWidth > 0 && layout != null) {
            TextPaint paint = view.getPaint();
            paint.setStyle(Paint.Style.STROKE);
            // Doubled because the stroke is centered on the glyph edge; the inner half is hidden
            // by the fill, leaving strokeWidth visible outside.
            paint.setStrokeWidth(strokeWidth * 2);
            paint.setColor(strokeColor);
            // Same vertical placement as the text the TextView draws itself.
            int boxHeight = view.getHeight() - view.getExtendedPaddingTop() - view.getExtendedPaddingBottom();
            int offset = 0;
            int gravity = view.getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            // Example: a box of 100 and a layout of 40 give offset 30 for CENTER_VERTICAL and 60
            // for BOTTOM. TOP, or a layout at least as tall as the box, gives 0.
            if (layout.getHeight() < boxHeight) {
                if (gravity == Gravity.CENTER_VERTICAL) {
                    offset = (boxHeight - layout.getHeight()) / 2;
                } else if (gravity == Gravity.BOTTOM) {
                    offset = boxHeight - layout.getHeight();
                }
            }
            canvas.save();
            // Moves the origin to the top-left of the text area, past the left compound padding
            // and the top padding plus the gravity offset.
            canvas.translate(view.getCompoundPaddingLeft(), view.getExtendedPaddingTop() + offset);
            layout.draw(canvas);
            canvas.restore();
            // Restores the shared paint so the normal text draws filled.
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
        }
    }
}
