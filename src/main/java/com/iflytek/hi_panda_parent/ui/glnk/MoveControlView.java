/*
 * Turns touches on a square view into a clockwise angle from straight up and one of four
 * directions, each shown by its own background. onTouchEvent follows one pointer and posts stamped
 * positions to a worker thread. WorkerHandler computes the angle and background there and posts
 * TOUCHING, or RESET_STATE outside the radius, to UiCallback on the UI thread. UiCallback updates
 * angle and touching, swaps the background and calls OnMoveListener, throttled by
 * triggerIntervalMillis. A background list with five entries (idle plus four directions) must be
 * set before the first touch.
 */
package com.iflytek.hi_panda_parent.ui.glnk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.iflytek.hi_panda_parent.framework.AppController;

import java.util.ArrayList;

/**
 * Round four-way control. It reports (angle, touching) to the listener at most once per
 * triggerIntervalMillis while a touch lasts, and (0, 0) when the touch ends.
 */
public class MoveControlView extends BaseControlView {

    /**
     * Bound to the creating thread's looper, the UI thread for a view, so UiCallback and the
     * listener run there.
     */
    private volatile Handler uiHandler;

    /**
     * Worker looper; cleared on detach so the next attach starts a fresh thread.
     */
    private volatile Looper looper;
    private volatile WorkerHandler workerHandler;

    private OnMoveListener listener;

    /**
     * Filled by onSizeChanged. A 300 px view gives center (150,150) and radius 180; touches beyond
     * that end the press.
     */
    private int centerX = 0;
    private int centerY = 0;
    private int radius = 0;
    /**
     * Pointer being followed, or -1 between gestures.
     */
    private int activePointerId = -1;

    /**
     * Drawable ids: 0 idle, 1 left, 2 up, 3 right, 4 down. Null until one of the two setters runs.
     */
    private ArrayList<Integer> backgroundDrawableResourceIdList;
    private int currentIndex = 0;

    /**
     * Angle and press flag (0 or 1) as last accepted on the UI thread; the worker compares against
     * them to avoid redundant results.
     */
    private int angle = 0;
    private int touching = 0;

    /**
     * Minimum gap between listener calls during one press; changed by
     * setMoveTriggerIntervalMillis.
     */
    private long triggerIntervalMillis = 1000;

    /**
     * Time of the last listener call and of the last reset; the reset time filters out late
     * positions.
     */
    private long lastTriggerTimeMillis = 0;
    private long lastResetStateTimeMillis = 0;

    public MoveControlView(Context context) {
        super(context);
        init();
    }

    public MoveControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        uiHandler = new Handler(new UiCallback());
        startWorkerThread();
    }

    private void startWorkerThread() {
        // getLooper waits for the new thread's looper, so the handler can be created immediately.
        HandlerThread handlerThread = new HandlerThread("MoveControlViewThread");
        handlerThread.start();
        looper = handlerThread.getLooper();
        workerHandler = new WorkerHandler(looper);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only true after onDetachedFromWindow quit the earlier thread.
        if (looper == null) {
            startWorkerThread();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Quitting discards queued positions.
        if (looper != null) {
            looper.quit();
            looper = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the view square at its smaller side.
        final int parentSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(parentSize, parentSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;
        radius = (int) (centerX * 1.2f);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The first pointer of a gesture is latched; extra fingers are ignored while it stays
        // down.
        if (activePointerId < 0) {
            activePointerId = event.getPointerId(event.getActionIndex());
        }
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_POINTER_UP : {
                // When the tracked pointer goes up, continue with another pointer still down
                if (activePointerId >= 0) {
                    final int pointerIndex = event.getActionIndex();
                    final int pointerId = event.getPointerId(pointerIndex);
                    if (pointerId == activePointerId) {
                        final int count = event.getPointerCount();
                        for (int index = 0; index < count; index++) {
                            final int id = event.getPointerId(index);
                            if (id != activePointerId) {
                                postPosition((int)event.getX(index), (int)event.getY(index));
                                activePointerId = id;
                                break;
                            }
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Posting the reset lets UiCallback purge pending messages and stamp the reset
                // time in one place.
                activePointerId = -1;
                uiHandler.obtainMessage(UiCallback.RESET_STATE).sendToTarget();
                break;
            }
            // Down, move and extra-pointer-down events; index -1 means the followed pointer is
            // absent from this event.
            default: {
                final int index = event.findPointerIndex(activePointerId);
                if (index != -1) {
                    postPosition((int)event.getX(index), (int)event.getY(index));
                }
            }
        }
        // Consuming every event keeps the gesture coming to this view.
        return true;
    }

    private void postPosition(int x, int y) {
        Message message = workerHandler.obtainMessage(WorkerHandler.CALCULATE_POSITION);
        message.arg1 = x;
        message.arg2 = y;
        // The stamp comes back with the result and is compared against lastResetStateTimeMillis.
        message.obj = System.currentTimeMillis();
        workerHandler.sendMessage(message);
    }

    private void resetState() {
        // A touch that leaves the radius and then lifts resets twice; the listener gets (0, 0)
        // only once.
        if (touching == 0) {
            return;
        }
        setCurrentBackGroundIndex(0);
        angle = 0;
        touching = 0;
        // The next press is reported at once, not held back by this touch's interval.
        lastTriggerTimeMillis = 0;
        notifyListener(angle, touching);
    }

    private void setCurrentBackGroundIndex(int index) {
        currentIndex = index;
        setBackgroundResource(backgroundDrawableResourceIdList.get(index));
        invalidate();
    }

    private void notifyListener(int angle, int touching) {
        if (listener != null) {
            listener.onMove(angle, touching);
        }
    }

    private final class WorkerHandler extends Handler {

        public static final int CALCULATE_POSITION = 0;

        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Obtained before the checks; it is never sent when the point is the exact center.
            Message message = uiHandler.obtainMessage();
            final int x = msg.arg1;
            final int y = msg.arg2;
            float cx = centerX;
            float dy = centerY - y;
            float dx = x - cx;
            // Compares squared lengths: with radius 180, dx 130 and dy 130 give 33800 > 32400, so
            // the press ends.
            float distance = dy * dy + dx * dx;
            float dr2 = radius * radius;
            int angle = 0;
            int index = 0;
            if (distance > dr2) {
                message.what = UiCallback.RESET_STATE;
                message.sendToTarget();
                return;
            } else {
                // Angle in degrees, measured clockwise from straight up
                if (dy > 0) {
                    // Upper half: dx 50, dy 50 gives 45; dx -50, dy 50 gives -45, which becomes
                    // 315.
                    angle = (int)(Math.atan(dx / dy) * 180 / Math.PI);
                    if (angle < 0) {
                        angle += 360;
                    }
                } else if (dy < 0) {
                    // Lower half: dx 50, dy -50 gives 135; dx -50, dy -50 gives 225.
                    angle = (int)(180 - Math.atan(-dx / dy) * 180 / Math.PI);
                } else {
                    if (dx > 0) {
                        angle = 90;
                    } else if (dx < 0) {
                        angle = 270;
                    } else {
                        // A touch on the exact center has no direction and is dropped.
                        return;
                    }
                }
            }
            // One background per quarter: up 2, right 3, down 4, left 1
            if ((angle <= 45 && angle >= 0) || angle > 315) {
                index = 2;
            } else if (angle > 45 && angle <= 135){
                index = 3;
            } else if (angle > 135 && angle <= 225) {
                index = 4;
            } else if (angle > 225) {
                index = 1;
            }
            // An unchanged angle during a press is not sent again; any point while not pressed is
            // sent.
            if (angle != MoveControlView.this.angle || MoveControlView.this.touching == 0) {
                message.what = UiCallback.TOUCHING;
                message.arg1 = angle;
                message.arg2 = index;
                message.obj = msg.obj;
                message.sendToTarget();
            }
        }
    }

    private class UiCallback implements Handler.Callback {

        public static final int RESET_STATE = 0;
        public static final int TOUCHING = 1;

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case TOUCHING: {
                    // Positions taken before the last reset come from a finished touch and are
                    // skipped.
                    if (((long)msg.obj) > lastResetStateTimeMillis) {
                        angle = msg.arg1;
                        touching = 1;
                        if (msg.arg2 != currentIndex) {
                            setCurrentBackGroundIndex(msg.arg2);
                        }
                        // With the 1000 ms default, a press at t=2000 notifies at once, a move at
                        // t=2500 only updates state, and one at t=3100 notifies with the new angle
                        // and touching 1.
                        if (System.currentTimeMillis() > lastTriggerTimeMillis + triggerIntervalMillis) {
                            lastTriggerTimeMillis = System.currentTimeMillis();
                            notifyListener(angle, touching);
                        }
                    }
                    break;
                }
                case RESET_STATE: {
                    // Clearing both queues keeps stale positions from restarting the press.
                    uiHandler.removeMessages(TOUCHING);
                    workerHandler.removeMessages(WorkerHandler.CALCULATE_POSITION);
                    lastResetStateTimeMillis = System.currentTimeMillis();
                    resetState();
                    break;
                }
            }
            return true;
        }
    }

    public void setOnMoveListener(OnMoveListener listener) {
        this.listener = listener;
    }

    public interface OnMoveListener {
        void onMove(int angle, int touching);
    }

    public void setBackgroundDrawableSkinKeyList(String ...skinKeys) {
        if (backgroundDrawableResourceIdList == null) {
            backgroundDrawableResourceIdList = new ArrayList<>();
        } else {
            backgroundDrawableResourceIdList.clear();
        }
        for (String skinKey : skinKeys) {
            backgroundDrawableResourceIdList.add(AppController.getInstance().getSkinController().getDrawableId(skinKey));
        }
        // Reapplies the current index from the new list, so it must be long enough for that index.
        setCurrentBackGroundIndex(currentIndex);
    }

    /**
     * Same as setBackgroundDrawableSkinKeyList, but takes drawable ids directly without going
     * through the skin controller.
     */
    public void setBackgroundDrawableResourceIdList(int ...backgroundDrawableResourceIds) {
        if (backgroundDrawableResourceIdList == null) {
            backgroundDrawableResourceIdList = new ArrayList<>();
        } else {
            backgroundDrawableResourceIdList.clear();
        }
        for (int id : backgroundDrawableResourceIds) {
            backgroundDrawableResourceIdList.add(id);
        }
        setCurrentBackGroundIndex(currentIndex);
    }

    @Override
    public int getAngle() {
        return angle;
    }

    @Override
    public boolean isPressed() {
        return touching != 0;
    }

    /**
     * Takes effect on the next TOUCHING message, since the check reads the field each time.
     */
    public void setMoveTriggerIntervalMillis(long triggerIntervalMillis) {
        this.triggerIntervalMillis = triggerIntervalMillis;
    }
}
