/*
 * Shows a row of lamp drawables in which one lit lamp sweeps once from left to right after
 * start(). start() arms the sweep and queues a delayed message; the Handler callback moves the lit
 * index on each 50 ms message, queues the next one and redraws. onDraw then paints the lamp at
 * that index with the active drawable. The running and pendingStart flags let a sweep cut short by
 * detaching continue when the view is attached again.
 */
package com.iflytek.hi_panda_parent.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.iflytek.hi_panda_parent.R;

public class FlowLamp extends View {

    /**
     * The what code of the only message this handler posts; detaching removes every pending one by
     * this code.
     */
    private static final int FRAME_MSG = 66;

    private final class FrameCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case FRAME_MSG:
                    activeIndex++;
                    // Once stop is armed, the step past the last lamp ends the sweep: with 7 lamps
                    // the index runs -1, 0..6, then 7 on the eighth message, which clears the
                    // flags and resets to -1 so no lamp is lit, about 400 ms in all.
                    if (stopRequested && activeIndex >= lampCount) {
                        running = false;
                        pendingStart = false;
                        activeIndex = -1;
                    } else {
                        scheduleStep();
                        // Wrapping keeps the index within 0..lampCount-1 for steps taken while no
                        // stop is armed.
                        activeIndex = activeIndex % lampCount;
                    }
                    invalidate();
                    return true;
            }
            return false;
        }
    }

    private Handler handler;
    private int lampCount = 7;
    private int itemWidth;
    private int itemHeight;
    private int activeIndex = -1;
    private Drawable inactiveDrawable;
    private Drawable activeDrawable;
    private boolean running = false;
    private boolean pendingStart = false;
    private boolean stopRequested = false;

    public FlowLamp(Context context) {
        this(context, null);
    }

    public FlowLamp(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLamp(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each lamp is a square half the view's height, and the drawable bounds must follow it.
        itemWidth = itemHeight = h/2;
        updateDrawableBounds();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Centers the row: a 300x40 view with 7 lamps of 20 px starts drawing at x 80, y 10.
        int itemYPos = (getHeight() - itemHeight) / 2;
        int itemXPos = (getWidth() - lampCount * itemWidth) / 2;
        int saveCount;
        for (int i = 0; i < lampCount; i++) {
            saveCount = canvas.getSaveCount();
            canvas.save();
            canvas.translate(itemXPos, itemYPos);
            if (i == activeIndex) {
                activeDrawable.draw(canvas);
            } else {
                inactiveDrawable.draw(canvas);
            }
            canvas.restoreToCount(saveCount);
            itemXPos += itemWidth;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pendingStart && !running) {
            running = true;
            scheduleStep();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Records whether a sweep was under way so onAttachedToWindow can queue it again; removing
        // queued messages stops steps on a detached view.
        pendingStart = running;
        running = false;
        handler.removeMessages(FRAME_MSG);
    }

    private void init() {
        loadDrawables(R.drawable.ic_cylic_item_active, R.drawable.ic_cyclic_item_inactive);
        // No size is known yet, so these bounds are 0 by 0 until onSizeChanged sets real ones.
        updateDrawableBounds();
        handler = new Handler(new FrameCallback());
    }

    private void updateDrawableBounds() {
        if (inactiveDrawable != null && activeDrawable != null) {
            inactiveDrawable.setBounds(0, 0, itemWidth, itemHeight);
            activeDrawable.setBounds(0, 0, itemWidth, itemHeight);
        }
    }

    private void scheduleStep() {
        Message frameMsg;
        frameMsg = handler.obtainMessage(FRAME_MSG);
        handler.sendMessageDelayed(frameMsg, 50);
    }

    public void start() {
        // Only a call made while stop is unarmed resets the index; nothing in this class sets the
        // flag back to false.
        if(!stopRequested){
            stopRequested = true;
            activeIndex = -1;
        }

        // Keeps a second message chain from starting while a sweep runs or waits to resume.
        if(!running && !pendingStart){
            running = true;
            pendingStart = true;
            scheduleStep();
        }
    }

    private void loadDrawables(int activeResId, int inactiveResId) {
        try {
            activeDrawable = getContext().getDrawable(activeResId);
            inactiveDrawable = getContext().getDrawable(inactiveResId);
        } catch (Exception e) {
            activeDrawable = null;
            inactiveDrawable = null;
        }
    }
}
