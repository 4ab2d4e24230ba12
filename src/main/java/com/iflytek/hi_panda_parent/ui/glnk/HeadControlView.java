/*
 * Turns touches on a square view into a clockwise angle from straight up, and reports to a
 * listener which half, left or right, is pressed. onTouchEvent follows one pointer and posts each
 * position, stamped with the time, to a worker thread. There WorkerHandler computes the angle and
 * the background index. It posts TOUCHING back to UiCallback on the UI thread, or RESET_STATE when
 * the point lies outside the radius. The angle, the press flag and the throttle times change only
 * inside UiCallback's handling. Background drawables must be set through
 * setBackgroundDrawableSkinKeyList before the first touch.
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
 * Round control split into a left and a right half. Touches are turned into angles on a worker
 * thread. The listener gets -999 for the left half and 999 for the right, at most once per
 * touchEventTriggerIntervalMillis while a touch lasts, and 0 when the touch ends.
 */
public class HeadControlView extends BaseControlView {

    /**
     * Built in init with the current thread's looper, the UI thread for a view, so UiCallback and
     * the listener run there.
     */
    private volatile Handler uiHandler;

    /**
     * Looper of the current worker thread; onDetachedFromWindow sets it to null so a later attach
     * knows to start a new thread.
     */
    private volatile Looper looper;
    private volatile WorkerHandler workerHandler;

    private OnStateChangeListener listener;

    /**
     * Set in onSizeChanged. For a 200 px view the center is (100,100) and radius is 120, so a
     * touch more than 120 px from the center ends the press.
     */
    private int centerX = 0;
    private int centerY = 0;
    private int radius = 0;
    /**
     * Id of the pointer being followed, or -1 between touches; the first event after a reset
     * latches it.
     */
    private int activePointerId = -1;

    /**
     * Drawable ids by state: 0 idle, 1 left half, 2 right half. Null until
     * setBackgroundDrawableSkinKeyList runs.
     */
    private ArrayList<Integer> backgroundDrawableResourceIdList;
    private int currentIndex = 0;

    /**
     * Last angle and press flag (0 or 1) accepted on the UI thread; the worker reads both to skip
     * results that would change nothing.
     */
    private int angle = 0;
    private int touching = 0;

    private long touchEventTriggerIntervalMillis = 500;

    /**
     * The last listener call during a press, and the time of the last reset, used to drop
     * positions from an ended touch.
     */
    private long lastTriggerTimeMillis = 0;
    private long lastResetStateTimeMillis = 0;

    public HeadControlView(Context context) {
        super(context);
        init();
    }

    public HeadControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        uiHandler = new Handler(new UiCallback());
        startWorkerThread();
    }

    private void startWorkerThread() {
        // getLooper blocks until the thread has prepared its looper, so workerHandler can be built
        // straight after.
        HandlerThread handlerThread = new HandlerThread("MoveControlView");
        handlerThread.start();
        looper = handlerThread.getLooper();
        workerHandler = new WorkerHandler(looper);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // init has already started a thread, so this runs only after a detach has quit it.
        if (looper == null) {
            startWorkerThread();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Quitting drops any positions still queued on the worker.
        looper.quit();
        looper = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Squares the view to its smaller side, so the control circle fits and centerX equals
        // centerY.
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
        // Only the first pointer of a gesture is followed; other pointers are ignored unless the
        // followed one lifts.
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
                // The reset is posted, not run here. When it runs it purges pending work, and the
                // timestamp check drops any result computed from an older position.
                activePointerId = -1;
                uiHandler.obtainMessage(UiCallback.RESET_STATE).sendToTarget();
                break;
            }
            // ACTION_DOWN, ACTION_MOVE and ACTION_POINTER_DOWN land here; findPointerIndex gives
            // -1 when the followed pointer is not in this event.
            default: {
                final int index = event.findPointerIndex(activePointerId);
                if (index != -1) {
                    postPosition((int)event.getX(index), (int)event.getY(index));
                }
            }
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    private void postPosition(int x, int y) {
        Message message = workerHandler.obtainMessage(WorkerHandler.CALCULATE_POSITION);
        message.arg1 = x;
        message.arg2 = y;
        // The UI-thread time travels with the result, so UiCallback can tell whether this position
        // came before the last reset.
        message.obj = System.currentTimeMillis();
        workerHandler.sendMessage(message);
    }

    private void resetState() {
        // A touch that left the radius and then lifts produces two resets; this check makes the
        // listener hear 0 only once.
        if (touching == 0) {
            return;
        }
        setCurrentBackgroundIndex(0);
        angle = 0;
        touching = 0;
        // The next press is reported at once, not held back by this touch's interval.
        lastTriggerTimeMillis = 0;
        notifyListener(0);
    }

    private void setCurrentBackgroundIndex(int index) {
        currentIndex = index;
        setBackgroundResource(backgroundDrawableResourceIdList.get(index));
        invalidate();
    }

    private void notifyListener(int state) {
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    private final class WorkerHandler extends Handler {

        public static final int CALCULATE_POSITION = 0;

        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Message message = uiHandler.obtainMessage();
            final int x = msg.arg1;
            final int y = msg.arg2;
            float cx = centerX;
            float dy = centerY - y;
            float dx = x - cx;
            // Squared lengths avoid a square root: with radius 120, dx 90 and dy 90 give 16200 >
            // 14400, which ends the press.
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
                    // atan gives -90..90 in the upper half: dx 50, dy 50 gives 45, and dx -50, dy
                    // 50 gives -45, which becomes 315.
                    angle = (int)(Math.atan(dx / dy) * 180 / Math.PI);
                    if (angle < 0) {
                        angle += 360;
                    }
                } else if (dy < 0) {
                    // Lower half: dx 50, dy -50 gives 180 - 45 = 135, and dx -50, dy -50 gives 180
                    // + 45 = 225.
                    angle = (int)(180 - Math.atan(-dx / dy) * 180 / Math.PI);
                } else {
                    if (dx > 0) {
                        angle = 90;
                    } else if (dx < 0) {
                        angle = 270;
                    } else {
                        // The exact center has no direction, so nothing is sent and the state
                        // stays as it was.
                        return;
                    }
                }
            }
            // Right half uses background 2, left half background 1
            if (angle >= 0 && angle < 180) {
                index = 2;
            } else if (angle >= 180){
                index = 1;
            }
            // Any point seen while not pressed is sent, so a new press always shows; an unchanged
            // angle during a press is skipped.
            if (angle != HeadControlView.this.angle || touching == 0) {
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
                    // A result whose position was taken before the last reset belongs to an ended
                    // touch and is ignored.
                    if (((long)msg.obj) > lastResetStateTimeMillis) {
                        angle = msg.arg1;
                        touching = 1;
                        if (msg.arg2 != currentIndex) {
                            setCurrentBackgroundIndex(msg.arg2);
                        }
                        // With 500 ms, a press at t=1000 notifies at once because the last time is
                        // 0. A move at t=1300 only updates the angle and background, and a move at
                        // t=1600 notifies again.
                        if (System.currentTimeMillis() > lastTriggerTimeMillis + touchEventTriggerIntervalMillis) {
                            lastTriggerTimeMillis = System.currentTimeMillis();
                            // Index 1 covers angles 180..359, the left half.
                            if (msg.arg2 == 1) {
                                notifyListener(-999);
                            } else {
                                notifyListener(999);
                            }
                        }
                    }
                    break;
                }
                case RESET_STATE: {
                    // Purging both queues stops the ended touch's positions from reviving the
                    // press.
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

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    public interface OnStateChangeListener {
        void onStateChanged(int state);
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
        // Shows the current state's drawable from the new list, so the keys must reach at least
        // that index.
        setCurrentBackgroundIndex(currentIndex);
    }

    @Override
    public int getAngle() {
        return angle;
    }

    @Override
    public boolean isPressed() {
        return touching != 0;
    }
}
