/*
 * Custom view drawn over a QR camera preview. Once a CameraManager is set and reports both framing
 * rects, onDraw darkens everything outside the frame, then shows either a frozen result bitmap
 * inside it or an animated state: a border bitmap, a moving laser bitmap and dots for candidate
 * points, with its own redraw scheduled 10 ms later. Points come in through addPossibleResultPoint
 * and pass between two lists with the list object as lock. setResultBitmap freezes the view and
 * drawViewfinder clears it, which brings back the animation.
 */
package com.iflytek.hi_panda_parent.ui.device.bind.qrcode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.device.bind.qrcode.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

// 二维码视图
public final class ViewfinderView extends View {

    // 激光透明度
    private static final int[] laserAlphas = new int[] { 0, 64, 128, 192, 255,
            192, 128, 64 };
    // 笔刷
    private final Paint paint;
    // 相机
    private CameraManager cameraManager;
    // 激光位图
    private Bitmap laserBitmap;
    // 框架位图
    private Bitmap frameBitmap;
    // 阴影颜色
    private final int maskColor;
    // 结果颜色
    private final int resultColor;
    // 激光颜色
    private final int laserColor;
    // 热点颜色
    private final int pointColor;
    // 边框颜色
    private final int frameColor;
    private int scanStep;
    // 扫描线位置
    private int scanLineY;
    // 目标矩形区域
    private Rect laserRect, frameRect;
    // 结果位图
    private Bitmap resultBitmap;
    // 可能监测到的结果点
    private List<ResultPoint> possibleResultPoints;
    /**
     * Points drawn in the previous frame, drawn again smaller and fainter for one more frame; null
     * when that frame had none.
     */
    private List<ResultPoint> lastPossibleResultPoints;

    // 构造器
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources resources = getResources();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Initialize these once for performance rather than calling them every
        // time in onDraw().
        maskColor = AppController.getInstance().getSkinController().getColor("color_pop_view_2");
        resultColor = Color.parseColor("#b0000000");
        frameColor = Color.parseColor("#ff000000");
        laserColor = Color.parseColor("#ffff0000");
        pointColor = Color.parseColor("#c0ffff00");

        // The bitmaps are decoded once from the skin's drawable ids; reloadBitmaps repeats this so
        // that new ids take effect.
        laserBitmap = BitmapFactory.decodeResource(resources, AppController.getInstance().getSkinController().getDrawableId("qrcode_laser"));
        frameBitmap = BitmapFactory.decodeResource(resources, AppController.getInstance().getSkinController().getDrawableId("qrcode_frame_rect_border"));

        // laser animation
        laserRect = new Rect();
        // frame
        frameRect = new Rect();
        scanStep = 0;

        possibleResultPoints = new ArrayList<ResultPoint>(5);
        lastPossibleResultPoints = null;
    }

    /**
     * Decodes both bitmaps again through the skin controller and redraws with them.
     */
    public void reloadBitmaps() {
        laserBitmap = BitmapFactory.decodeResource(getResources(), AppController.getInstance().getSkinController().getDrawableId("qrcode_laser"));
        frameBitmap = BitmapFactory.decodeResource(getResources(), AppController.getInstance().getSkinController().getDrawableId("qrcode_frame_rect_border"));
        invalidate();
    }

    // 设置相机
    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        // With no camera set, nothing is drawn, not even the mask.
        if (cameraManager == null) {
            // not ready yet, early draw before done configuring
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        Rect previewFrame = cameraManager.getFramingRectInPreview();
        if (frame == null || previewFrame == null) {
            return;
        }
        // The four rectangles cover the canvas outside frame, and the +1 on bottom and right keeps
        // the frame's last row and column undarkened; e.g. with frame.bottom 400, darkening starts
        // at 401.
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // top frame rect
        canvas.drawRect(0, 0, width, frame.top, paint);
        // middle left rect
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1,
                paint);
        // middle right rect
        canvas.drawRect(frame.right + 1, frame.top, width,
                frame.bottom + 1, paint);
        // bottom rect
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(160);
            // A null source rect stretches the whole result bitmap to fill frame.
            canvas.drawBitmap(resultBitmap, null, frame, paint);

        } else {
            // draw frameRect
            paint.setColor(frameColor);

            // The border bitmap is stretched 3 to 4 px beyond frame on each side, so it surrounds
            // the scan area instead of covering its edge.
            frameRect.left = frame.left - 3;
            frameRect.top = frame.top - 4;
            frameRect.right = frame.right + 4;
            frameRect.bottom = frame.bottom + 3;
            canvas.drawBitmap(frameBitmap, null, frameRect, paint);

            // draw laser rect
            paint.setColor(laserColor);

            // Moves the laser 2 px per draw and wraps when it leaves the open range between top
            // and bottom; e.g. for a frame from 100 to 400 it runs 101, 103 … 399, then 401 resets
            // it to 101.
            scanLineY += 2;
            if (scanLineY <= frame.top || scanLineY >= frame.bottom) {
                scanLineY = frame.top + 1;
            }

            // draw laser
            int middle = scanLineY;
            int offsetX = frame.left;
            int right = frame.right;

            laserRect.left = offsetX;
            laserRect.top = middle - 1;
            laserRect.right = right;
            // The strip is 26 px tall, from 1 px above the line to 25 px below, so near the bottom
            // it reaches past frame.
            laserRect.bottom = middle + 25;

            canvas.drawBitmap(laserBitmap, null, laserRect, paint);

            // draw retraceable point
            float scaleX = frame.width() / (float) previewFrame.width();
            float scaleY = frame.height() / (float) previewFrame.height();

            List<ResultPoint> currentPossible = possibleResultPoints;
            List<ResultPoint> currentLast = lastPossibleResultPoints;
            int frameLeft = frame.left;
            int frameTop = frame.top;

            if (currentPossible.isEmpty()) {
                lastPossibleResultPoints = null;

            } else {
                // A fresh list collects new points while the current batch is drawn now and kept
                // as the faded set for the next frame.
                possibleResultPoints = new ArrayList<ResultPoint>(5);
                lastPossibleResultPoints = currentPossible;

                paint.setAlpha(160);
                paint.setColor(pointColor);

                // Locks the same list object that addPossibleResultPoint locks, so points are not
                // added while this loop reads them.
                synchronized (currentPossible) {
                    for (ResultPoint point : currentPossible) {
                        canvas.drawCircle(frameLeft
                                + (int) (point.getX() * scaleX), frameTop
                                + (int) (point.getY() * scaleY),
                                6.0f, paint);
                    }
                }
            }

            if (currentLast != null) {
                // The previous batch is drawn at half the alpha and half the radius of the current
                // one.
                paint.setAlpha(80);
                paint.setColor(pointColor);

                synchronized (currentLast) {
                    float radius = 3.0f;
                    for (ResultPoint point : currentLast) {
                        canvas.drawCircle(frameLeft
                                + (int) (point.getX() * scaleX), frameTop
                                + (int) (point.getY() * scaleY), radius,
                                paint);
                    }
                }
            }

            // Request another update at the animation interval, but only
            // repaint the laser line,
            // not the entire viewfinder mask.
            postInvalidateDelayed(10L, frame.left - 6, frame.top - 6,
                    frame.right + 6, frame.bottom + 6);
        }
    }

    public void drawViewfinder() {
        // Clears the field first so the next onDraw takes the animation branch and schedules
        // redraws again; the old bitmap is recycled, so callers must not use it afterwards.
        Bitmap resultBitmap = this.resultBitmap;
        this.resultBitmap = null;
        if (resultBitmap != null) {
            resultBitmap.recycle();
        }
        invalidate();
    }

    // 图片展示
    public void setResultBitmap(Bitmap barcode) {
        // Shown until drawViewfinder clears it; while it is set, onDraw schedules no further
        // redraws.
        this.resultBitmap = barcode;
        invalidate();
    }

    /**
     * 添加可能的结果点
     */
    public void addPossibleResultPoint(ResultPoint point) {
        // Locks the list object it read, because onDraw may replace possibleResultPoints with a
        // new list, and the add and the trim must act on the same one.
        List<ResultPoint> points = possibleResultPoints;
        synchronized (points) {
            points.add(point);
            int size = points.size();
            // Past 20 entries, the oldest size-10 are removed so the newest 10 stay; e.g. 21
            // points drop the first 11.
            if (size > 20) {
                // trim it
                points.subList(0, size - 10).clear();
            }
        }
    }
}
