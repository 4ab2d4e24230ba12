/*
 * ViewFlipper that chooses a different in/out animation pair for forward and backward moves, draws
 * one indicator dot per child over its content, and handles all touches itself. A single tap
 * clicks the displayed child. A mostly horizontal fling longer than 100 px shows the next or
 * previous child, stops automatic flipping, and schedules autoFlipTask to resume it 4 s later.
 */
package com.iflytek.hi_panda_parent.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.iflytek.hi_panda_parent.R;

public class CustomViewFlipper extends ViewFlipper {
    /**
     * Animation resource ids from XML; each is 0 when its attribute is absent.
     */
    private int prevInAnim;
    private int prevOutAnim;
    private int nextInAnim;
    private int nextOutAnim;
    private int tabItemMargin;
    /**
     * Fixed at 10 px in initPaints and not read from attributes.
     */
    private int dotRadius;
    private int dotBottomMargin;
    private boolean showIndicator;
    /**
     * Kept for setInAnimation and for creating the GestureDetector.
     */
    private Context context;
    private Paint activePaint;
    private Paint inactivePaint;

    private GestureDetector gestureDetector;

    private boolean flipEnabled = true;

    private Handler handler = new Handler();

    public CustomViewFlipper(Context context) {
        this(context, null);
    }

    public CustomViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must be assigned before initPaints runs, because the GestureDetector is created with
        // this context.
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomViewFlipper);
        prevInAnim = ta.getResourceId(R.styleable.CustomViewFlipper_flipperPrevInAnim, 0);
        prevOutAnim = ta.getResourceId(R.styleable.CustomViewFlipper_flipperPrevOutAnim, 0);
        nextInAnim = ta.getResourceId(R.styleable.CustomViewFlipper_flipperNextInAnim, 0);
        nextOutAnim = ta.getResourceId(R.styleable.CustomViewFlipper_flipperNextOutAnim, 0);
        tabItemMargin = ta.getDimensionPixelSize(R.styleable.CustomViewFlipper_flipperTabItemMargin,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
        dotBottomMargin = ta.getDimensionPixelSize(R.styleable.CustomViewFlipper_flipperDotBottomMargin,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
        showIndicator = ta.getBoolean(R.styleable.CustomViewFlipper_flipperShowIndicator, true);
        ta.recycle();
        initPaints();
    }

    private void initPaints() {
        activePaint = new Paint();
        activePaint.setAntiAlias(true);
        inactivePaint = new Paint();
        inactivePaint.setAntiAlias(true);
        dotRadius = 10;
        gestureDetector = new GestureDetector(context, new FlipGestureListener());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Dots are drawn after the children so they appear on top. The centring matches
        // CustomTabLayout, but y here is the dots' centre, dotBottomMargin above the bottom.
        super.dispatchDraw(canvas);
        if (showIndicator) {
            float startX = getWidth() / 2 - (dotRadius + tabItemMargin / 2) * (getChildCount() - 1);
            float y = (float)getHeight() - (float)dotBottomMargin;
            canvas.save();
            for (int i = 0; i < getChildCount(); i++) {
                if (i == getDisplayedChild()) {
                    canvas.drawCircle(startX, y, (float)dotRadius, activePaint);
                } else {
                    canvas.drawCircle(startX, y, (float)dotRadius, inactivePaint);
                }
                startX = startX + (float)(getRadius() * 2 + getTabItemMargin());
            }
            canvas.restore();
        }
    }


    @Override
    public void showPrevious() {
        // Each direction installs its own animations just before moving, so a backward move never
        // reuses the forward pair.
        setInAnimation(context, prevInAnim);
        setOutAnimation(context, prevOutAnim);
        super.showPrevious();
    }

    @Override
    public void showNext() {
        setInAnimation(context, nextInAnim);
        setOutAnimation(context, nextOutAnim);
        super.showNext();
    }

    @Override
    public void startFlipping() {
        // Automatic flipping always moves forward, so it uses the next animations.
        setInAnimation(context, nextInAnim);
        setOutAnimation(context, nextOutAnim);
        super.startFlipping();
    }

    public int getRadius(){
        return this.dotRadius;
    }

    public int getTabItemMargin(){
        return this.tabItemMargin;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the detector. onDown returns true, so the rest of the gesture keeps
        // arriving here.
        return gestureDetector.onTouchEvent(event);
    }

    public void setFlipEnabled(boolean flipEnabled) {
        this.flipEnabled = flipEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always intercepts, so children never receive touches directly; taps reach them only
        // through performClick in onSingleTapUp.
        return true;
    }

    private class FlipGestureListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View current = getChildAt(getDisplayedChild());
            if (current != null) {
                current.performClick();
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null || e2 == null) return false;
            // Accepts only mostly horizontal flings: horizontal travel must exceed twice the
            // vertical. dx 150 with dy 60 passes (150 > 120), but dy 80 fails.
            if (Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY()) * 2) {
                if (flipEnabled == false) {
                    return false;
                }
                // A leftward travel of more than 100 px shows the next child; the branch below
                // handles a rightward one by showing the previous child.
                if (e1.getX() - e2.getX() > 100 && e1.getY() < getBottom()) {
                    stopFlipping();
                    showNext();
                    // Removing the pending resume first keeps only one scheduled, so automatic
                    // flipping restarts 4 s after the last fling.
                    handler.removeCallbacks(autoFlipTask);
                    handler.postDelayed(autoFlipTask, 4000);
                    return true;
                }
                if (e1.getX() - e2.getX() < -100 && e1.getY() < getBottom()) {
                    stopFlipping();
                    showPrevious();
                    handler.removeCallbacks(autoFlipTask);
                    handler.postDelayed(autoFlipTask, 4000);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Advances one child immediately, then resumes the automatic flipping that the fling stopped.
     */
    private Runnable autoFlipTask = new Runnable() {
        @Override
        public void run() {
            showNext();
            startFlipping();
        }
    };
}
