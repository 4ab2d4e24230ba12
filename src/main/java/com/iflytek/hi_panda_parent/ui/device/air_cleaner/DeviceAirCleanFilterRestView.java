/*
 * Draws a 270-degree filter-life gauge with the percentage centered inside it. onMeasure forces a
 * square view and fixes the arc rectangle, setPercent clamps the value and turns it into the angle
 * where the two arcs meet, and onDraw paints both arcs, the number and a trailing percent sign.
 * applyTheme takes colors and text sizes from the skin manager and only changes paints, so a
 * redraw must come from elsewhere.
 */
package com.iflytek.hi_panda_parent.ui.device.air_cleaner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;

public class DeviceAirCleanFilterRestView extends View {

    private static final int MAX_PERCENT = 100;

    /**
     * Canvas angles grow clockwise from three o'clock, so the gauge runs from -225 (lower left)
     * over the top to GAP_ANGLE 45 (lower right), leaving the bottom quarter open.
     */
    private static final int START_ANGLE = -225;

    private static final int GAP_ANGLE = 45;

    private RectF arcBounds;

    private Rect textBounds;

    private int strokeWidth;
    private String percentText = "0";
    private int percent;
    private int sweepAngle;

    private Paint arcPaint;
    private Paint progressPaint;
    private Paint percentPaint;
    private Paint unitPaint;

    public DeviceAirCleanFilterRestView(Context context) {
        super(context);
        init();
    }

    public DeviceAirCleanFilterRestView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DeviceAirCleanFilterRestView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        strokeWidth = getContext().getResources().getDimensionPixelSize(R.dimen.size_4);
        arcBounds = new RectF();
        textBounds = new Rect();
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        // The text paints are copied before the stroke width and round cap are set, so they keep
        // only antialiasing and stroke style; progressPaint, copied later, shares width and cap
        // with arcPaint.
        percentPaint = new Paint(arcPaint);
        unitPaint = new Paint(arcPaint);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint = new Paint(arcPaint);
        applyTheme();
    }

    public void applyTheme(){
        arcPaint.setColor(AppController.getInstance().getSkinManager().getColor("color_line_8"));
        progressPaint.setColor(AppController.getInstance().getSkinManager().getColor("color_line_8"));
        progressPaint.setAlpha(76);
        percentPaint.setTextSize(AppController.getInstance().getSkinManager().getTextSize("text_size_label_1"));
        percentPaint.setColor(AppController.getInstance().getSkinManager().getTextColor("text_color_label_7"));

        unitPaint.setTextSize(AppController.getInstance().getSkinManager().getTextSize("text_size_label_3"));
        unitPaint.setColor(AppController.getInstance().getSkinManager().getTextColor("text_color_label_7"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawArc(arcBounds, START_ANGLE, -START_ANGLE + sweepAngle, false, arcPaint);
        // The filled part, drawn just above, ends at sweepAngle; this faint arc covers the rest up
        // to 45 degrees, e.g. at 50% it starts at -90 and sweeps 135.
        canvas.drawArc(arcBounds, sweepAngle, GAP_ANGLE - sweepAngle, false, progressPaint);
        // The baseline comes from the height of "0", not the real text, so it stays put when the
        // text switches between digits and "- -".
        percentPaint.getTextBounds("0",0,1,textBounds);
        int textNormalOffset = (getHeight() + textBounds.height()) / 2;
        percentPaint.getTextBounds(percentText, 0, percentText.length(), textBounds);

        // 画百分比
        float percentX = (getWidth() - textBounds.width()) / 2;
        canvas.drawText(percentText, percentX, textNormalOffset, percentPaint);

        // 画百分号
        float unitX = (getWidth() + textBounds.width()) / 2;
        canvas.drawText(" %", unitX, textNormalOffset, unitPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.min(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        // Insetting by a full stroke width keeps the centered stroke inside the view: 200 px with
        // an 8 px stroke gives bounds 8..192.
        arcBounds.set(strokeWidth, strokeWidth, size - strokeWidth, size - strokeWidth);
        setMeasuredDimension(size, size);
    }

    public void setPercent(int newPercent) {
        if (newPercent < 0) {
            percent = 0;
            percentText = "- -";
        } else {
            percent = newPercent > MAX_PERCENT ? MAX_PERCENT : newPercent;
            percentText = String.valueOf(percent);
        }
        // 0% => -225度
        // 100% => 45度
        sweepAngle = percent * (-START_ANGLE + GAP_ANGLE) / MAX_PERCENT + START_ANGLE;
        // The multiply runs before the integer division, so 33% gives 8910 / 100 = 89 and an end
        // angle of -136; postInvalidate allows calls from any thread.
        postInvalidate();
    }
}
