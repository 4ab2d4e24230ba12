/*
 * Draws a square ring loader. It shows an outer and an inner circle, a clockwise arc from 12
 * o'clock whose sweep follows a fractional progress value, and a centred percentage while progress
 * is below maxValue. Once progress reaches maxValue it shows a result chosen by state: a
 * sand-clock or fail bitmap over a full arc, or an animated check mark. ProgressRunnable, reposted
 * on the view's Handler every 100 ms after start or startAt, advances progress and fires the
 * matching listener when a result state reaches 1. stop removes it. Paint colours come only from
 * applyTheme, and the bitmaps are decoded on attach and by applyTheme, then recycled on detach.
 */
package com.iflytek.hi_panda_parent.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;

public class CircleLoadingView extends View {
    private Paint outerPaint;
    private Paint innerPaint;
    private Paint progressPaint;
    private Paint tickPaint;
    private Paint textPaint;

    private Bitmap failBitmap;
    private Bitmap sandclockBitmap;

    /**
     * Bounds for the progress arc and the result bitmaps, set in onMeasure so the arc runs along
     * the centre of the inner ring's stroke.
     */
    private RectF progressRect = new RectF();
    private int outerStrokeWidth;
    private int innerStrokeWidth;

    private int halfSize;
    private int outerRadius;
    private int innerRadius;

    /**
     * Current lengths of the two check-mark strokes, grown by stepSize on each Success frame in
     * onDraw and reset to 0 by start and startAt.
     */
    private int tickDx = 0;
    private int tickDy = 0;
    private int crossDx = 0;
    private int crossDy = 0;
    private int stepSize = 0;

    private Handler handler = new Handler();
    private ProgressRunnable progressTask = new ProgressRunnable();
    /**
     * Fraction of a full turn: onDraw compares it with maxValue (1.0f), while ProgressRunnable
     * compares it with the literal 1.
     */
    private float progress;
    private float initialValue = 0.0f;
    private float maxValue = 1.0f;
    private boolean circleVisible = true;
    private boolean progressTextVisible = true;
    private boolean showResult = true;

    public CircleLoadingView(Context context) {
        this(context, null);
    }

    public CircleLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both stroke widths default to 0 px when the attributes are absent, and Paint draws a
        // width of 0 as a hairline.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.CircleLoadingView, defStyleAttr, 0);
        outerStrokeWidth = ta.getDimensionPixelSize(R.styleable.CircleLoadingView_circleOuterStrokeWidth,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
        innerStrokeWidth = ta.getDimensionPixelSize(R.styleable.CircleLoadingView_circleInnerStrokeWidth,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
        ta.recycle();
        initPaints();
    }

    private void initPaints() {
        outerPaint = new Paint();
        outerPaint.setAntiAlias(true);
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setStrokeWidth(outerStrokeWidth);

        // innerPaint and progressPaint copy outerPaint's anti-aliasing and stroke style and differ
        // only in width; their colours are set later, in applyTheme.
        innerPaint = new Paint(outerPaint);
        innerPaint.setStrokeWidth(innerStrokeWidth);

        progressPaint = new Paint(outerPaint);
        progressPaint.setStrokeWidth(innerStrokeWidth);

        textPaint = new Paint();
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // The check-mark paint keeps progressPaint's style but takes its own width from a
        // dimension resource; stepSize is how many pixels each check stroke grows per frame.
        tickPaint = new Paint(progressPaint);
        tickPaint.setStrokeWidth(getResources().getDimensionPixelSize(2131100045));
        stepSize = getResources().getDimensionPixelOffset(2131099823);
    }

    /**
     * 强制正方形
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the smaller side for both. For example, 300x200 gives minSize 200 and halfSize 100;
        // with strokes 4 and 6, outerRadius is 98, innerRadius is 100-4-3 = 93, and progressRect
        // spans 7..193.
        int minSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
        halfSize = minSize / 2;
        setMeasuredDimension(minSize, minSize);
        outerRadius = halfSize - outerStrokeWidth / 2;
        innerRadius = halfSize - outerStrokeWidth - innerStrokeWidth / 2;
        progressRect.set(halfSize - innerRadius, halfSize - innerRadius, halfSize + innerRadius, halfSize + innerRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (circleVisible) {
            canvas.drawCircle(halfSize, halfSize, outerRadius, outerPaint);
            canvas.drawCircle(halfSize, halfSize, innerRadius, innerPaint);
        }
        if (progress < maxValue) {
            // Starts at -90 degrees (the top) and sweeps 360*progress degrees, so 0.25 draws a
            // quarter turn.
            canvas.drawArc(progressRect, (float) -90, (float) 360 * progress, false, progressPaint);
            // Subtracting half of the font's top+bottom moves the baseline so the text's box is
            // centred vertically on the view.
            float yPos = getHeight() / 2 - (textPaint.getFontMetrics().top + textPaint.getFontMetrics().bottom) / 2;
            float xPos = getWidth() / 2;
            // The percentage is truncated, so a progress of 0.347 shows "34%".
            String content = String.format("%1$d%%", (int) (progress * 100));
            if (progressTextVisible) {
                canvas.drawText(content, xPos, yPos, textPaint);
            }
        } else if (showResult) {
            // Ready and Loading have no case here, so nothing beyond the rings is drawn for them
            // once progress is full.
            switch (state) {
                case Overtime:
                    canvas.drawArc(progressRect, (float) -90, (float) 360, false, progressPaint);
                    canvas.drawBitmap(sandclockBitmap, null, progressRect, null);
                    break;
                case Success:
                    canvas.drawArc(progressRect, (float) -90, (float) 360, false, progressPaint);
                    // draw the check mark: first the short stroke, then the long one
                    boolean isTick = tickDx < getWidth() / 6;
                    if (isTick) {
                        tickDx += stepSize;
                        tickDy += stepSize;
                    }
                    // startY is based on the width because onMeasure makes the view square.
                    int startX = getWidth() * 7 / 24;
                    int startY = getWidth() / 2;
                    canvas.drawLine(startX, startY, startX + tickDx, startY + tickDy, tickPaint);
                    if (!isTick) {
                        // Half the stroke width projected onto the 45-degree diagonal. Starting
                        // the long stroke that far back along the short one makes their stroke
                        // corners meet; for example, width 8 gives 4/1.414, which is 2 after
                        // truncation.
                        int crossSize = (int) (tickPaint.getStrokeWidth() / 2 / Math.sqrt(2));
                        int crossStartX = startX + tickDx - crossSize;
                        int crossStartY = startY + tickDy - crossSize;
                        boolean isCross = crossDx < getWidth() / 4;
                        if (isCross) {
                            crossDx += stepSize;
                            crossDy -= stepSize;
                        }
                        canvas.drawLine(crossStartX, crossStartY, crossStartX + crossDx, crossStartY + crossDy, tickPaint);
                        if (isCross) {
                            // Redraws about every 16 ms, roughly one frame, until the long stroke
                            // is complete; after that no further frames are requested.
                            postInvalidateDelayed(16);
                        }
                    } else {
                        postInvalidateDelayed(16);
                    }
                    break;
                case Fail:
                    canvas.drawArc(progressRect, (float) -90, (float) 360, false, progressPaint);
                    canvas.drawBitmap(failBitmap, null, progressRect, null);
                    break;
            }
        }
    }

    /**
     * Resets the check-mark animation, enters Loading and queues the first tick; progress then
     * creeps upward until a show* method picks the result.
     */
    public void start() {
        progress = initialValue;
        crossDx = crossDy = tickDx = tickDy = 0;
        state = State.Loading;
        handler.post(progressTask);
    }

    /**
     * Same as start, except that progress begins at the given fraction instead of initialValue.
     */
    public void startAt(float initial) {
        progress = initial;
        crossDx = crossDy = tickDx = tickDy = 0;
        state = State.Loading;
        handler.post(progressTask);
    }

    /**
     * Cancels pending ticks and returns to Ready. progress is left as it is, so onDraw keeps its
     * current picture.
     */
    public void stop() {
        handler.removeCallbacks(progressTask);
        state = State.Ready;
    }

    public void setOnOverTimeListener(OnOverTimeListener l) {
        overTimeListener = l;
    }

    public void setOnSuccessListener(OnSuccessListener l) {
        successListener = l;
    }

    public void setOnFailListener(OnFailListener l) {
        failListener = l;
    }

    private OnOverTimeListener overTimeListener;
    private OnSuccessListener successListener;

    private OnFailListener failListener;

    protected enum State {
        Ready, Loading, Overtime, Success, Fail
    }

    public interface OnOverTimeListener {
        void onOverTime();
    }

    public interface OnSuccessListener {
        void onSuccess();
    }

    public interface OnFailListener {
        void onFail();
    }

    /**
     * Shared by onDraw, which picks the picture, and ProgressRunnable, which picks the progress
     * step; it is written by start, startAt, stop and the show* methods.
     */
    private State state = State.Ready;

    public void showSuccess() {
        // Only changes state. The running ProgressRunnable then pushes progress to 1 and calls the
        // listener, and the check mark appears once progress reaches maxValue. Without a running
        // task nothing advances.
        state = State.Success;
    }

    public void showFail() {
        state = State.Fail;
    }

    public void showOvertime() {
        state = State.Overtime;
    }

    /**
     * 是否已显示结果（成功、失败或超时）
     */
    public boolean isFinished() {
        return state == State.Success || state == State.Fail || state == State.Overtime;
    }

    /**
     * 进度走满后是否绘制结果图形
     */
    public void setShowResult(boolean showResult) {
        this.showResult = showResult;
        invalidate();
    }

    /**
     * 失败时显示的皮肤图片
     */
    public void setFailImageKey(String key) {
        int res = AppController.getInstance().getThemeManager().getDrawableId(key);
        // A drawable id of 0 means the theme has no such key, so the current fail bitmap is kept.
        if (res != 0) {
            failBitmap = BitmapFactory.decodeResource(getResources(), res);
        }
    }

    public void setCircleVisible(boolean visible) {
        circleVisible = visible;
        invalidate();
    }

    public void setProgressTextVisible(boolean visible) {
        progressTextVisible = visible;
        invalidate();
    }

    private class ProgressRunnable implements Runnable {
        @Override
        public void run() {
            // Ready reposts itself without touching progress. Loading keeps reposting
            // indefinitely. Each result state stops reposting once progress reaches 1.
            switch (state) {
                case Ready:
                    handler.postDelayed(progressTask, 100);
                    break;
                case Loading:
                    // Starting from 0, reaching 0.9 takes about 900 ticks (about 90 s); reaching
                    // 0.95 then takes about 500 more. After that progress stays put while the task
                    // keeps polling.
                    if (progress < 0.9f) {
                        progress += 0.001f;
                    } else if (progress < 0.95f) {
                        progress += 0.0001f;
                    }
                    postInvalidate();
                    handler.postDelayed(progressTask, 100);
                    break;
                case Overtime:
                    if (progress < 1) {
                        // At 0.03 per tick, progress goes from 0.95 to 0.98 and then 1.01. It
                        // overshoots 1, which satisfies onDraw's maxValue test, and the listener
                        // runs on the next tick.
                        progress += 0.03f;
                        postInvalidate();
                        handler.postDelayed(progressTask, 100);
                    } else {
                        if (overTimeListener != null) {
                            overTimeListener.onOverTime();
                        }
                    }
                    break;
                case Success:
                    if (progress < 1) {
                        progress += 0.03f;
                        postInvalidate();
                        handler.postDelayed(progressTask, 100);
                    } else {
                        if (successListener != null) {
                            successListener.onSuccess();
                        }
                    }
                    break;
                case Fail:
                    if (progress < 1) {
                        progress += 0.03f;
                        postInvalidate();
                        handler.postDelayed(progressTask, 100);
                    } else {
                        if (failListener != null) {
                            failListener.onFail();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Two-pass decode: the first pass reads only the image size, and inSampleSize is then the
        // integer ratio of the image height to a target dimension (for example 300 / 96 = 3), so
        // the second pass decodes a downscaled bitmap.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        sandclockBitmap = BitmapFactory.decodeResource(getResources(), 2131165791, options);
        options.inSampleSize = options.outHeight / getResources().getDimensionPixelSize(2131100128);
        options.inJustDecodeBounds = false;
        sandclockBitmap = BitmapFactory.decodeResource(getResources(), 2131165791, options);
        options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        failBitmap = BitmapFactory.decodeResource(getResources(), 2131165848, options);
        options.inSampleSize = options.outHeight / getResources().getDimensionPixelSize(2131100128);
        options.inJustDecodeBounds = false;
        failBitmap = BitmapFactory.decodeResource(getResources(), 2131165848, options);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels ticks before recycling, so no queued tick triggers a redraw that uses the
        // recycled bitmaps.
        stop();
        if (sandclockBitmap != null && sandclockBitmap.isRecycled() == false){
            sandclockBitmap.recycle();
        }
        if (failBitmap != null && failBitmap.isRecycled() == false){
            failBitmap.recycle();
        }
    }

    /**
     * Paint colours and text size are assigned only here, so the ring, arc and text take theme
     * colours only after this is called.
     */
    public void applyTheme() {
        outerPaint.setColor(AppController.getInstance().getThemeManager().getColor("color_line_2"));
        innerPaint.setColor(AppController.getInstance().getThemeManager().getColor("color_line_2"));
        progressPaint.setColor(AppController.getInstance().getThemeManager().getColor("color_line_3"));
        tickPaint.setColor(AppController.getInstance().getThemeManager().getColor("color_line_3"));
        textPaint.setTextSize(AppController.getInstance().getThemeManager().getTextSize("text_size_label_1"));
        textPaint.setColor(AppController.getInstance().getThemeManager().getTextColor("text_color_label_1"));

        // Keeps the previous bitmaps so they can be recycled in a posted Runnable, which runs
        // after this call has switched the fields to the newly decoded ones.
        final Bitmap oldFailBitmap = failBitmap;
        final Bitmap oldSandclockBitmap = sandclockBitmap;

        int failRes = AppController.getInstance().getThemeManager().getDrawableId("ic_wifi_fail");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        failBitmap = BitmapFactory.decodeResource(getResources(), failRes, options);
        // Same downscaling as in onAttachedToWindow: the image height divided by the target size
        // gives the sample size.
        options.inSampleSize = options.outHeight / getResources().getDimensionPixelSize(2131100128);
        options.inJustDecodeBounds = false;
        failBitmap = BitmapFactory.decodeResource(getResources(), failRes, options);

        int sandClockRes = AppController.getInstance().getThemeManager().getDrawableId("ic_sandclock");
        options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        sandclockBitmap = BitmapFactory.decodeResource(getResources(), sandClockRes, options);
        options.inSampleSize = options.outHeight / getResources().getDimensionPixelSize(2131100128);
        options.inJustDecodeBounds = false;
        sandclockBitmap = BitmapFactory.decodeResource(getResources(), sandClockRes, options);

        postInvalidate();

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (oldSandclockBitmap != null && oldSandclockBitmap.isRecycled() == false){
                    oldSandclockBitmap.recycle();
                }
                if (oldFailBitmap != null && oldFailBitmap.isRecycled() == false){
                    oldFailBitmap.recycle();
                }
            }
        });
    }


}
