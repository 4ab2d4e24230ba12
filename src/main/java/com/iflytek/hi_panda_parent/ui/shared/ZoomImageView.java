/*
 * Zooms, pans and resets an image by feeding every touch event to a scale detector and a gesture
 * detector that share the scale field and zoomMatrix. Each change goes through applyMatrix, which
 * installs the matrix as the view's animation matrix only while scale is above 1.
 */
package com.iflytek.hi_panda_parent.ui.shared;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可缩放图片：双指缩放(1到4倍)，放大后单指拖动，双击还原。
 */
public class ZoomImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;

    private final Matrix zoomMatrix = new Matrix();
    /**
     * Current zoom, kept between 1 and MAX_SCALE; it matches the scale part of zoomMatrix because
     * onScale applies only the clamped factor.
     */
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Clamps the product, then converts back to the factor actually applied: at scale
                // 3 a factor of 2 targets 6, is clamped to 4, and the matrix is scaled by 4/3.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = target / scale;
                scale = target;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Back at 1x the matrix is reset, so any pan offset left from zooming is
                // discarded.
                if (scale <= 1f) {
                    zoomMatrix.reset();
                }
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > 1f) {
                    // Scroll distances are previous minus current position, so negating them moves
                    // the image with the finger.
                    zoomMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                reset();
                return true;
            }
        });
    }

    /**
     * 还原为未缩放状态
     */
    public void reset() {
        scale = 1f;
        zoomMatrix.reset();
        applyMatrix();
    }

    private void applyMatrix() {
        // Passing null at 1x removes the transform entirely instead of applying an identity
        // matrix.
        setAnimationMatrix(scale > 1f ? zoomMatrix : null);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed in the parent pager must not take the drag.
        if (getParent() != null) {
            // Interception is blocked while zoomed or during multi-finger touches, so a pinch
            // starting at 1x is not taken by a parent pager.
            getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        }
        // Returning true keeps the whole gesture in this view, which both detectors need in order
        // to see the later events.
        return true;
    }
}
