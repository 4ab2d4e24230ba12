/*
 * Draws a square gauge made of a 270-degree ring. A solid arc starting at the lower left covers
 * the set percentage, and a translucent arc covers the rest, with the number and a percent sign
 * centred inside. setPercent clamps the value, derives the angle where the two arcs meet and posts
 * a redraw. onMeasure sizes the arc bounds, and applyThemeColors pulls colours and text sizes from
 * the skin manager.
 */
package com.iflytek.hi_panda_parent.ui.device;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;

/**
 * 空气净化器滤芯剩余百分比的自定义View.
 */

public class DeviceAirCleanFilterRestView extends View {

    private Paint ringPaint;
    private Paint progressPaint;
    private Paint percentPaint;
    private Paint unitPaint;
    private RectF arcBounds;

    private int strokeWidth;
    private String percentText = "0";
    private Rect textBounds;
    private int percent;
    private int sweepAngle;

    public DeviceAirCleanFilterRestView(Context context) {
        super(context);
        initView();
    }

    public DeviceAirCleanFilterRestView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DeviceAirCleanFilterRestView(Context context, @Nullable AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        strokeWidth = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_7f0601b1);
        arcBounds = new RectF();
        textBounds = new Rect();

        // 主圆弧
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);

        // The text paints are copied before the stroke width and round cap are set, so only the
        // arc paints get them; every paint keeps anti-aliasing.
        percentPaint = new Paint(ringPaint);
        percentPaint.setStyle(Paint.Style.FILL);
        unitPaint = new Paint(ringPaint);
        unitPaint.setStyle(Paint.Style.FILL);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);

        // 进度圆弧
        progressPaint = new Paint(ringPaint);

        applyThemeColors();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        // Keeps the view square on its smaller side. Insetting the bounds by the stroke width
        // keeps the round-capped stroke inside the view; for example, 200 px with a 10 px stroke
        // gives bounds from 10 to 190.
        width = Math.min(width, height);
        height = width;

        arcBounds.set(strokeWidth, strokeWidth, width - strokeWidth, height - strokeWidth);
        setMeasuredDimension(width, height);
    }

    /**
     * The solid arc spans from -225 to sweepAngle and the translucent one from sweepAngle to 45,
     * 270 degrees together. At 50 percent, sweepAngle is -90, so each arc covers 135 degrees and
     * they meet at the top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 主圆弧
        canvas.drawArc(arcBounds, -225.0F, sweepAngle + 225, false, ringPaint);

        // 进度圆弧
        canvas.drawArc(arcBounds, sweepAngle, 45 - sweepAngle, false, progressPaint);


        // 中心百分数
        percentPaint.getTextBounds("0", 0, 1, textBounds);
        // The baseline comes from the height of "0", not the shown text, so it stays put when the
        // digits or the placeholder change, and a digit sits vertically centred.
        int baselineY = (getHeight() + textBounds.height()) / 2;

        percentPaint.getTextBounds(percentText, 0, percentText.length(), textBounds);
        // The number is centred using its own measured bounds, and the " %" is drawn starting at
        // the number's right edge.
        canvas.drawText(percentText, (getWidth() - textBounds.width()) / 2, baselineY, percentPaint);

        // 百分号
        canvas.drawText(" %", ((getWidth() + textBounds.width()) / 2), baselineY, unitPaint);
    }

    /**
     * Negative input shows the placeholder with an empty solid arc, and input above 100 is
     * clamped. The math is integer: 33 gives -225 + 8910/100 = -136.
     */
    public void setPercent(int percent) {
        if (percent < 0) {
            this.percent = 0;
            this.percentText = "- -";
        } else {
            if (percent > 100) {
                percent = 100;
            }
            this.percent = percent;
            this.percentText = String.valueOf(percent);
        }

        // 圆弧从 -225 度起，共 270 度
        sweepAngle = -225 + 270 * this.percent / 100;

        // postInvalidate makes it possible to call this from a thread other than the UI thread.
        postInvalidate();
    }

    /**
     * Only updates the paints and does not invalidate, so callers need a redraw to see the change.
     */
    public void applyThemeColors() {
        ringPaint.setColor(AppController.getInstance().getSkinManager().getColor("color_line_8"));
        progressPaint.setColor(AppController.getInstance().getSkinManager().getColor("color_line_8"));
        // The alpha is set after setColor because setColor also replaces the alpha; 76 out of 255
        // makes the remainder arc faint.
        progressPaint.setAlpha(76);
        percentPaint.setTextSize(AppController.getInstance().getSkinManager().getTextSize("text_size_label_1"));
        percentPaint.setColor(AppController.getInstance().getSkinManager().getTextColor("text_color_label_7"));
        unitPaint.setTextSize(AppController.getInstance().getSkinManager().getTextSize("text_size_label_3"));
        unitPaint.setColor(AppController.getInstance().getSkinManager().getTextColor("text_color_label_7"));
    }
}
