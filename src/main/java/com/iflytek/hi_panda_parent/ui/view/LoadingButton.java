/*
 * Draws a round button that shows an idle label at progress 0, a clockwise arc with a percentage
 * for 1..99, and a full ring with a two-line done message at 100. setTargetProgress animates
 * progress upward one step every 10 ms through ProgressRunnable on the view's Handler, while
 * setProgress jumps at once. Colors and text sizes come from the app's skin controller in
 * applyTheme, and clicks are detected in onTouchEvent instead of the View click handling.
 */
package com.iflytek.hi_panda_parent.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;

public class LoadingButton extends View {
    /**
     * Read from the layout attribute; if unset it is 0, so the circles have no size and no touch
     * falls inside the hit box.
     */
    private int radius;
    private float strokeWidth;
    private Paint progressPaint;
    private Paint ringPaint;
    private Paint backgroundPaint;
    private RectF arcBounds = new RectF();
    private int center;
    private Handler handler = new Handler();
    private ProgressRunnable progressRunnable = new ProgressRunnable();
    /**
     * progress is what is drawn and targetProgress is where the animation is heading; the setters
     * keep both within 0..PROGRESS_MAX.
     */
    private int progress = 0;
    private int targetProgress = 0;
    private OnClickListener clickListener;
    private Paint idleTextPaint;
    private Paint progressTextPaint;
    private Paint doneSubtitlePaint;
    private float textGap = 0;

    private String idleLabel = "";
    private String doneTitle = "";
    private String doneSubtitle = "";

    public LoadingButton(Context context) {
        this(context, null);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.LoadingButton, defStyleAttr, 0);
        radius = typedArray.getDimensionPixelSize(R.styleable.LoadingButton_loadingButtonRadius,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
                        getResources().getDisplayMetrics()));
        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.LoadingButton_loadingButtonStrokeWidth,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
                        getResources().getDisplayMetrics()));
        typedArray.recycle();

        initPaints();
    }

    private void initPaints() {
        // In the layout editor no paints are created, and onDraw returns early to match.
        if(isInEditMode()){
            return;
        }
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);

        progressPaint = new Paint(backgroundPaint);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth / 2);

        ringPaint = new Paint(progressPaint);
        ringPaint.setStrokeWidth(strokeWidth);

        idleTextPaint = new Paint();
        idleTextPaint.setTypeface(Typeface.DEFAULT);
        idleTextPaint.setAntiAlias(true);
        idleTextPaint.setTextAlign(Paint.Align.CENTER);

        progressTextPaint = new Paint(idleTextPaint);
        doneSubtitlePaint = new Paint(idleTextPaint);
        textGap = getResources().getDimension(R.dimen.message_gap);
         idleLabel = getContext().getString(R.string.label_today_scan);
         doneTitle = getContext().getString(R.string.label_detail);
         doneSubtitle = getContext().getString(R.string.label_scan_done);
        applyTheme();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces a square using the larger measured side.
        int size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
        center = size / 2;
        // Insets the arc rectangle by three quarters of the stroke width on every side: stroke
        // width 8 in a 200 px view gives 6..194 on both axes.
        arcBounds.set(strokeWidth - strokeWidth / 4, strokeWidth - strokeWidth / 4,
                size - (strokeWidth / 4 ) * 3, size - (strokeWidth / 4) * 3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(isInEditMode()){
            return;
        }
        canvas.drawCircle(center, center, radius, ringPaint);
        // The fill is drawn over the ring at the same radius, hiding the inner half of its stroke
        // so only the outer half shows.
        canvas.drawCircle(center, center, radius, backgroundPaint);
        if (progress <= 0) {
            // Subtracting half of the font's top plus bottom puts the text's vertical middle on
            // the view's center.
            canvas.drawText(idleLabel, getWidth()/2,
                    getHeight()/2 - (idleTextPaint.getFontMetrics().top + idleTextPaint.getFontMetrics().bottom) / 2,
                    idleTextPaint);
        } else if (progress > 0 && progress < PROGRESS_MAX) {
            // Sweep maps 0..100 to 0..360 degrees: progress 25 draws a quarter circle clockwise
            // from the top.
            canvas.drawArc(arcBounds, ANGLE_START, (float) progress * 360 / 100, false, progressPaint);
            canvas.drawText(String.format("%1$s%%", progress), getWidth() / 2,
                    getHeight() / 2 - (progressTextPaint.getFontMetrics().top
                            + progressTextPaint.getFontMetrics().bottom)/2,
                    progressTextPaint);
        } else {
            canvas.drawArc(arcBounds, ANGLE_START, 360, false, progressPaint);
            // Height of both lines plus the gap; the title's top and the subtitle's bottom are
            // placed half of it above and below the center.
            float totalHeight = idleTextPaint.getFontMetrics().bottom
                    - idleTextPaint.getFontMetrics().top + textGap
                    + doneSubtitlePaint.getFontMetrics().bottom
                    - doneSubtitlePaint.getFontMetrics().top;
            float titleY = getHeight()/2 - totalHeight/2 - idleTextPaint.getFontMetrics().top;
            float subtitleY = getHeight()/2 + totalHeight/2 - doneSubtitlePaint.getFontMetrics().bottom;

            canvas.drawText(doneTitle, getWidth()/2, titleY, idleTextPaint);
            canvas.drawText(doneSubtitle, getWidth()/2, subtitleY, doneSubtitlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int motion = event.getAction();
        // The hit test uses the square around the circle with strict bounds, not the circle
        // itself.
        if(((int) event.getX()) > center - radius && ((int) event.getX()) < center + radius
                && ((int) event.getY()) > center - radius && ((int) event.getY()) < center + radius){
            switch (motion) {
                case MotionEvent.ACTION_UP:
                    if(clickListener != null) {
                        clickListener.onClick(this);
                    }
                    break;
            }
            // Claiming every event inside keeps the gesture coming, so the click fires on
            // ACTION_UP only when both press and release land inside.
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // The listener is kept here and not handed to the superclass, so onTouchEvent is the only
        // place that calls it.
        if(!isClickable()){
            setClickable(true);
        }
        clickListener = l;
    }

    public void setTargetProgress(int progress){
        // Values outside 0..PROGRESS_MAX are ignored; 0 resets at once without animating.
        if(progress < 0 || progress > PROGRESS_MAX) return;
        if(progress == 0){
            this.progress = 0;
            targetProgress = 0;
            postInvalidate();
            return;
        }
        // Re-posting avoids two chains stepping together. Steps only count up: from 30 to 80 takes
        // 50 steps, about 500 ms, while a lower target leaves progress where it is.
        targetProgress = progress;
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
    }

    public void setProgress(int progress){
        if(progress < 0 || progress > PROGRESS_MAX) return;
        // Cancels any queued step and makes the target equal, so nothing moves progress
        // afterwards.
        handler.removeCallbacks(progressRunnable);
        this.progress = progress;
        this.targetProgress = progress;
        postInvalidate();
    }

    public void applyTheme(){
        // Needs the paints built by initPaints; every value is read again on each call, so calling
        // it after the skin changes updates the drawing.
        progressPaint.setColor(AppController.getInstance().getSkinController().getColor("color_line_3"));
        ringPaint.setColor(AppController.getInstance().getSkinController().getColor("color_line_1"));
        backgroundPaint.setColor(AppController.getInstance().getSkinController().getColor("color_bg_1"));
        idleTextPaint.setTextSize(AppController.getInstance().getSkinController().getDimension("text_size_label_2"));
        idleTextPaint.setColor(AppController.getInstance().getSkinController().getTextColor("text_color_label_1"));
        progressTextPaint.setTextSize(AppController.getInstance().getSkinController().getDimension("text_size_label_1"));
        progressTextPaint.setColor(AppController.getInstance().getSkinController().getTextColor("text_color_label_1"));
        doneSubtitlePaint.setTextSize(AppController.getInstance().getSkinController().getDimension("text_size_label_5"));
        doneSubtitlePaint.setColor(AppController.getInstance().getSkinController().getTextColor("text_color_label_3"));
        postInvalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes an animation stopped by detaching; if progress already meets the target the
        // runnable does nothing.
        handler.postDelayed(progressRunnable, 10);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(progressRunnable);
    }

    private class ProgressRunnable implements Runnable {
        @Override
        public void run() {
            // Each run moves one step and reposts itself until progress reaches targetProgress,
            // then the chain ends.
            if (progress < targetProgress) {
                progress++;
                postInvalidate();
                handler.postDelayed(this, 10);
            }
        }
    }

    private static final int PROGRESS_MAX = 100;
    /**
     * Android angles start at 3 o'clock and grow clockwise, so -90 starts the arc at the top.
     */
    private static final float ANGLE_START = -90;
}
