/*
 * Draws a circular gauge for an air-quality index: a ring in two colors joined by a gradient band,
 * with a title, the value and a quality label. setAirQualityIndex clamps the input, picks colors
 * and a label from the bands at 75 and 150, and computes fillTop, the y where the ring changes
 * from the primary to the secondary color. onDraw then paints the ring in three clipped horizontal
 * slices around fillTop. The device's online state and filter status, read from AppController,
 * decide whether a reading or an off state is shown. applyTextStyle sets the text paints and is
 * called from setAirQualityIndex.
 */
package com.iflytek.hi_panda_parent.ui.device.air_cleaner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.Filter;
import com.iflytek.hi_panda_parent.framework.AppController;

public class AirQualityView extends View {

    private static final int COLOR_BEST = Color.parseColor("#7ad5ff");
    private static final int COLOR_BEST_LIGHT = Color.parseColor("#acf6ff");

    private static final int COLOR_GOOD = Color.parseColor("#ffb04a");
    private static final int COLOR_GOOD_LIGHT = Color.parseColor("#ffdd8b");

    private static final int COLOR_BAD = Color.parseColor("#ff7575");
    private static final int COLOR_BAD_LIGHT = Color.parseColor("#ff8bc2");

    /**
     * Upper band limits: up to 75 is best, up to 150 is good, and anything above is bad, with
     * values clamped to 500 except the 9999 sentinel.
     */
    private static final int BEST_MAX = 75;
    private static final int GOOD_MAX = 150;
    private static final int MAX_INDEX = 500;

    private int size;
    private int ringRadius;
    /**
     * fillTop equals this when range is 0, and moves up by as much as fillRange when range reaches
     * 1.
     */
    private int fillTopMax;
    private int fillRange;

    /**
     * Clip boundary: above it the ring uses primaryColor, a band of waveHeight below it uses the
     * gradient, and the rest uses secondaryColor.
     */
    private int fillTop;

    private int primaryColor;
    private int secondaryColor;
    private String title;
    private String qualityText;
    private String valueText = "0";

    private RectF arcBounds = new RectF();

    private Paint ringPaint;
    private Paint titlePaint;
    private Paint qualityPaint;
    private Paint valuePaint;
    private Paint fillPaint;

    private int waveHeight;
    private Shader gradient;

    private int airQualityIndex = 0;

    /**
     * Shared by all three measurements in onDraw, so each getTextBounds call overwrites the
     * previous result.
     */
    private Rect textBounds;

    public AirQualityView(Context context) {
        super(context);
        initDrawing();
    }

    public AirQualityView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDrawing();
    }

    public AirQualityView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawing();
    }

    private void initDrawing() {
        size = getResources().getDimensionPixelSize(R.dimen.size_150);

        int ringWidth = getResources().getDimensionPixelOffset(R.dimen.size_7);
        // The stroke is centered on the radius, so subtracting the full ring width keeps the outer
        // edge at size/2 and inside the square.
        ringRadius = (size - ringWidth) / 2;
        waveHeight = getResources().getDimensionPixelSize(R.dimen.size_15);

        fillTopMax = getResources().getDimensionPixelSize(R.dimen.size_125);
        fillRange = getResources().getDimensionPixelSize(R.dimen.size_115);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        // SRC_IN keeps the fill only where the layer already holds ring pixels, so the gradient
        // rectangle takes the ring's shape.
        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        textBounds = new Rect();

        title = getResources().getString(R.string.indoor_air);
        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setStyle(Paint.Style.STROKE);

        // Copies inherit antialiasing and style from titlePaint. Colors and sizes are set later in
        // applyTextStyle.
        valuePaint = new Paint(titlePaint);
        qualityPaint = new Paint(titlePaint);

        // Sets valueText, qualityText, colors, fillTop and gradient before the first draw. onDraw
        // relies on qualityText being non-null.
        setAirQualityIndex(airQualityIndex);
    }

    public void applyTextStyle() {
        titlePaint.setColor(AppController.getInstance().getSkinController().getColor("text_color_label_2"));
        titlePaint.setTextSize(AppController.getInstance().getSkinController().getTextSize("text_size_label_3"));
        Filter filter = AppController.getInstance().getDeviceController().getFilter();
        // The gauge counts as off when the device is offline, there is no filter, or the filter
        // status is 0.
        boolean isOff = !AppController.getInstance().getDeviceController().isCurrentDeviceOnline() || filter == null || filter.getStatus() == 0;
        // The off state and the 9999 sentinel share the best-band text color, whatever the stored
        // index is.
        if (isOff || airQualityIndex == 9999 || airQualityIndex <= BEST_MAX) {
            valuePaint.setColor(AppController.getInstance().getSkinController().getColor("text_color_label_1"));
        } else if (airQualityIndex <= GOOD_MAX) {
            valuePaint.setColor(AppController.getInstance().getSkinController().getColor("text_color_label_10"));
        } else {
            valuePaint.setColor(AppController.getInstance().getSkinController().getColor("text_color_label_8"));
        }
        valuePaint.setTextSize(AppController.getInstance().getSkinController().getTextSize("text_size_label_11"));
        qualityPaint.setColor(AppController.getInstance().getSkinController().getColor("text_color_label_2"));
        qualityPaint.setTextSize(AppController.getInstance().getSkinController().getTextSize("text_size_label_3"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制颜色区域
        canvas.save();
        // Top slice: from 0 to fillTop the ring is drawn solid in primaryColor.
        canvas.clipRect(0, 0, size, fillTop);
        ringPaint.setColor(primaryColor);
        canvas.drawCircle(size / 2, size / 2, ringRadius, ringPaint);
        canvas.restore();

        // 绘制渐变区域
        canvas.save();
        canvas.clipRect(0, fillTop, size, fillTop + waveHeight);
        // The offscreen layer makes SRC_IN blend against only the ring drawn inside it.
        // restoreToCount then composites the layer back.
        int layerId = canvas.saveLayer(0, 0, size, size, null, Canvas.ALL_SAVE_FLAG);
        ringPaint.setColor(primaryColor);
        canvas.drawCircle(size / 2, size / 2, ringRadius, ringPaint);
        fillPaint.setShader(gradient);
        canvas.drawRect(0, fillTop, size, fillTop + waveHeight, fillPaint);
        canvas.restoreToCount(layerId);
        canvas.restore();

        // 绘制浅色区域
        canvas.save();
        // Bottom slice: below the gradient band the ring uses secondaryColor.
        canvas.clipRect(0, fillTop + waveHeight, size, size);
        ringPaint.setColor(secondaryColor);
        canvas.drawCircle(size / 2, size / 2, ringRadius, ringPaint);
        canvas.restore();

        // 绘制现在空气质量
        titlePaint.getTextBounds(title, 0, title.length(), textBounds);
        // The baseline sits at 50/300 of the height plus the title's height: for a 300px view and
        // a 30px title, y is 80.
        int titleY = getHeight() * 50 / 300 + textBounds.height();
        canvas.drawText(title, (getWidth()-textBounds.width()) /2, titleY, titlePaint);
        valuePaint.getTextBounds(valueText, 0, valueText.length(), textBounds);
        Paint.FontMetricsInt fontMetricsInt = valuePaint.getFontMetricsInt();
        // Centers the text vertically. Ascent is negative, so with height 300, ascent -40 and
        // descent 10 the baseline is (300+40-10)/2 = 165.
        int valueY = (getHeight() - fontMetricsInt.ascent - fontMetricsInt.descent) / 2;
        canvas.drawText(valueText, (getWidth()-textBounds.width()) / 2, valueY , valuePaint);
        //绘制空气清新度
        qualityPaint.getTextBounds(qualityText, 0, qualityText.length(), textBounds);
        // The quality label's baseline is fixed at 230/300 of the height.
        int qualityTextY = getHeight() * 230 / 300;
        canvas.drawText(qualityText, (getWidth() - textBounds.width()) / 2, qualityTextY, qualityPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the measure specs: the view is always a size-by-size square taken from
        // resources.
        setMeasuredDimension(size, size);
        // Bounds of the circle the ring stroke is centered on.
        arcBounds.set(size/2 - ringRadius, size/2 - ringRadius, size/2 + ringRadius, size/2 + ringRadius);
    }

    public void setAirQualityIndex(int pm25Value) {
        // 9999 表示没有有效数值，显示 "- -"
        if (pm25Value < 0) {
            pm25Value = 0;
        } else if (pm25Value > MAX_INDEX && pm25Value != 9999) {
            pm25Value = MAX_INDEX;
        }

        airQualityIndex = pm25Value;
        // Called after airQualityIndex is stored, because the value text color depends on it.
        applyTextStyle();
        Filter filter = AppController.getInstance().getDeviceController().getFilter();
        // Shows the number only for a real reading with the device online and the filter on;
        // otherwise it shows "- -".
        valueText = pm25Value != 9999 && AppController.getInstance().getDeviceController().isCurrentDeviceOnline() && filter != null && filter.getStatus() != 0 ? String.valueOf(pm25Value) : "- -";
        float range;

        // The off state is checked before the 9999 sentinel, so an offline device shows the off
        // label even without a reading.
        if (!AppController.getInstance().getDeviceController().isCurrentDeviceOnline() || filter == null || filter.getStatus() == 0) {
            primaryColor = COLOR_BEST;
            secondaryColor = COLOR_BEST_LIGHT;
            qualityText = getResources().getString(R.string.air_cleaner_clean_mode_off);
            range = 0;
        } else if (pm25Value == 9999) {
            primaryColor = COLOR_BEST;
            secondaryColor = COLOR_BEST_LIGHT;
            qualityText = getResources().getString(R.string.pm25_quality, "- -");
            range = 0;
        } else if (pm25Value <= BEST_MAX) {
            primaryColor = COLOR_BEST;
            secondaryColor = COLOR_BEST_LIGHT;
            qualityText = getResources().getString(R.string.pm25_quality, getResources().getString(R.string.best));
            range = pm25Value * 1f / BEST_MAX;
        } else if (pm25Value <= GOOD_MAX) {
            primaryColor = COLOR_GOOD;
            secondaryColor = COLOR_GOOD_LIGHT;
            qualityText = getResources().getString(R.string.pm25_quality, getResources().getString(R.string.good));
            // Position within the band: an index of 100 gives (100-75)/75 ≈ 0.33.
            range = (pm25Value - BEST_MAX) * 1f / (GOOD_MAX -BEST_MAX);
        } else {
            primaryColor = COLOR_BAD;
            secondaryColor = COLOR_BAD_LIGHT;
            qualityText = getResources().getString(R.string.pm25_quality, getResources().getString(R.string.bad));
            // A clamped index of 500 gives range 1, the highest fillTop shift.
            range = (pm25Value - GOOD_MAX) * 1f / (MAX_INDEX - GOOD_MAX);
        }

        // range 0 puts fillTop at fillTopMax, and range 1 moves it fillRange higher, which shrinks
        // the primary slice.
        fillTop = (int) (fillTopMax - range * fillRange);
        // Rebuilt on every update because its vertical span follows fillTop.
        gradient = new LinearGradient(0, fillTop, 0, fillTop + waveHeight, primaryColor, secondaryColor, Shader.TileMode.CLAMP);

        // postInvalidate schedules a redraw and also works when this is called off the UI thread.
        postInvalidate();
    }
}
