/*
 * A square custom View that draws an air-quality gauge: a 270-degree arc whose bright part shows
 * the value and whose faded part shows the rest, with the number, a quality label, a title and
 * 0/500 scale labels underneath. setValue clamps the value, turns it into the arc's end angle and
 * requests a redraw. onMeasure fills arcBounds, which onDraw needs before it can draw. applyTheme
 * takes colors and text sizes from the skin controller and needs every Paint to exist already.
 */
package com.iflytek.hi_panda_parent.ui.home;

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

//环境空气质量view
public class AirQualityView extends View {

    private int strokeWidth;           //圆弧宽度

    private RectF arcBounds;           //圆弧所在矩形
    private Rect textBounds;           //文本所在位置矩形

    //两段弧的paint
    private Paint progressPaint;
    private Paint trackPaint;

    private Paint valuePaint;         //值paint
    private Paint labelPaint;         //状态描述paint
    private Paint descPaint;          //描述paint
    private Paint scalePaint;         //刻度paint

    /**
     * End angle of the bright arc in degrees, from -225 (value 0) to 45 (value 500).
     */
    private int sweepAngle;            //当前弧度
    /**
     * Holds the clamped value 0..500, not a 0..100 percentage.
     */
    private int percent;               //当前空气质量值
    private String title;              //标题
    private String quality = "";       //空气质量描述
    private String valueText = "0";    //空气质量0~500

    public AirQualityView(Context context) {
        super(context);
        init();
    }

    public AirQualityView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public AirQualityView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        strokeWidth = getContext().getResources().getDimensionPixelSize(R.dimen.air_quality_stroke_width);
        arcBounds = new RectF();
        textBounds = new Rect();

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);

        // The text paints are copied before the stroke width and round cap are set, so they do not
        // inherit them; trackPaint is copied afterwards and shares both.
        valuePaint = new Paint(progressPaint);
        labelPaint = new Paint(progressPaint);
        labelPaint.setFakeBoldText(true);

        descPaint = new Paint(progressPaint);

        scalePaint = new Paint(progressPaint);

        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        trackPaint = new Paint(progressPaint);

        title = getContext().getResources().getString(R.string.air_quality);

        applyTheme();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int measuredHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // The view is kept square. The arc is inset by one stroke width so the stroke, which
        // extends half its width outside the path, is not clipped: with size 216 and stroke 8 the
        // arc spans 8..208.
        int size = Math.min(measuredWidth, measuredHeight);
        arcBounds.set(strokeWidth, strokeWidth, size - strokeWidth, size - strokeWidth);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //绘制进度圆弧
        canvas.drawArc(arcBounds, -225, sweepAngle + 225, false, progressPaint);
        // The gauge runs from -225 to 45 degrees. At value 250, sweepAngle is -90, so the bright
        // arc sweeps 135 degrees and the track covers the remaining 135 degrees up to 45.
        canvas.drawArc(arcBounds, sweepAngle, 45 - sweepAngle, false, trackPaint);

        // 绘制空气质量数值
        int valueY = getHeight() * 56 / 216;

        // The baseline comes from the height of "0", so it does not shift with the drawn text,
        // including the "- -" placeholder.
        valuePaint.getTextBounds("0", 0, 1, textBounds);
        int valueHeight = textBounds.height();
        int baseLineY = valueY + valueHeight;

        valuePaint.getTextBounds(valueText, 0, valueText.length(), textBounds);

        canvas.drawText(valueText,
                (getWidth() - textBounds.width()) / 2,
                baseLineY,
                valuePaint);

        //绘制空气质量等级
        labelPaint.getTextBounds("优", 0, 1, textBounds);
        // The label baseline is the value's baseline, plus a gap scaled from an 8/216 design
        // ratio, plus the height of a reference glyph.
        int qualityY = valueY + valueHeight + getHeight() * 8 / 216 + textBounds.height();
        labelPaint.getTextBounds(quality, 0, quality.length(), textBounds);
        canvas.drawText(quality,
                (getWidth() - textBounds.width()) / 2,
                qualityY,
                labelPaint);

        //绘制描述
        int descY = getHeight() - descPaint.getFontMetricsInt().descent;
        descPaint.getTextBounds(title, 0, title.length(), textBounds);
        int descTextStartX = (getWidth() - textBounds.width()) / 2;
        int descTextEndX = (getWidth() + textBounds.width()) / 2;
        canvas.drawText(title, descTextStartX, descY, descPaint);

        //绘制刻度：0 500
        String startScale = " 0 ";
        String endScale = "500";

        scalePaint.getTextBounds(startScale, 0, startScale.length(), textBounds);
        // The start label sits left of the title by twice its own measured width plus a
        // 14/216-of-width margin; the end label sits the same margin right of the title.
        int scaleStartX = descTextStartX - 2 * textBounds.width() - getWidth() * 14 / 216;
        int scaleEndX = descTextEndX + getWidth() * 14 / 216;
        canvas.drawText(startScale, scaleStartX, descY, scalePaint);
        canvas.drawText(endScale, scaleEndX, descY, scalePaint);
    }

    /**
     * 更新空气质量值和百分比
     *
     * @param value   空气质量
     * @param quality 空气质量描述
     */
    public void setValue(int value, String quality) {
        // A negative value shows placeholders and an empty arc.
        if (value < 0) {
            percent = 0;
            valueText = "- -";
            this.quality = "- -";
        } else {
            if (value > 500) {
                value = 500;
            }
            percent = value;
            valueText = String.valueOf(value);
            this.quality = quality;
            if (this.quality == null) {
                this.quality = "";
            }
        }

        // Integer math truncates. For value 137: 270*137/500 = 73, so sweepAngle = -152.
        sweepAngle = -225 + 270 * percent / 500;
        // postInvalidate lets setValue be called from a thread other than the UI thread.
        postInvalidate();
    }

    public int getPercent() {
        return percent;
    }

    public void applyTheme() {
        progressPaint.setColor(AppController.getInstance().getSkinController().getColor("color_line_8"));
        trackPaint.setColor(AppController.getInstance().getSkinController().getColor("color_line_8"));
        // The alpha is set after setColor, because setColor also replaces the alpha. 76 out of 255
        // makes the track faint.
        trackPaint.setAlpha(76);

        valuePaint.setTextSize(AppController.getInstance().getSkinController().getTextSize("text_size_label_1"));
        valuePaint.setColor(AppController.getInstance().getSkinController().getTextColor("text_color_label_5"));

        labelPaint.setTextSize(AppController.getInstance().getSkinController().getTextSize("text_size_label_2"));
        labelPaint.setColor(AppController.getInstance().getSkinController().getTextColor("text_color_label_5"));

        descPaint.setTextSize(AppController.getInstance().getSkinController().getTextSize("text_size_label_6"));
        descPaint.setColor(AppController.getInstance().getSkinController().getTextColor("text_color_label_5"));

        scalePaint.setTextSize(AppController.getInstance().getSkinController().getTextSize("text_size_label_8"));
        scalePaint.setColor(AppController.getInstance().getSkinController().getTextColor("text_color_label_5"));
    }
}
