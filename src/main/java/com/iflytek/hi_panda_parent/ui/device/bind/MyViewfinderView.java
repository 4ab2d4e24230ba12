/*
 * Draws a border bitmap around the scan frame and a laser bitmap that slides down inside it, using
 * colors and drawables from the skin controller. applySkin loads the mask color and both bitmaps
 * and then redraws; onDrawLaser moves the laser two pixels on every frame update.
 */
package com.iflytek.hi_panda_parent.ui.device.bind;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.google.zxing.client.android.ViewfinderView;
import com.iflytek.hi_panda_parent.framework.AppController;

public class MyViewfinderView extends ViewfinderView {
    protected static final long ANIMATION_DELAY = 10L;
    private Rect laserRect = new Rect();
    private Bitmap laserBitmap, frameBitmap;
    private int laserOffset;
    private Rect frameRect = new Rect();

    public MyViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applySkin();
    }

    void applySkin() {
        maskColor = AppController.getInstance().getSkinController().getColor("color_pop_view_2");
        laserBitmap = BitmapFactory.decodeResource(getResources(), AppController.getInstance().getSkinController().getDrawableId("qrcode_laser"));
        frameBitmap = BitmapFactory.decodeResource(getResources(), AppController.getInstance().getSkinController().getDrawableId("qrcode_frame_rect_border"));
        invalidate();
    }

    @Override
    protected long getUpdateFrameAreaAnimationDelay() {
        return ANIMATION_DELAY;
    }

    @Override
    protected void onDrawLaser(Canvas canvas, Rect frame) {
        paint.setColor(laserColor);
        // The border extends three to four pixels beyond each side of the frame.
        frameRect.left = frame.left - 3;
        frameRect.top = frame.top - 4;
        frameRect.right = frame.right + 4;
        frameRect.bottom = frame.bottom+3;
        canvas.drawBitmap(frameBitmap, null, frameRect, paint);

        // 激光线每帧下移 2px，越界后回到顶部
        laserOffset += 2;
        // laserOffset starts at 0, so the first draw snaps it to frame.top. With top 100 and
        // bottom 360 it runs 100, 102, up to 358, and then 360 resets it to 100.
        if (laserOffset <= frame.top || laserOffset >= frame.bottom)
            laserOffset = frame.top;

        laserRect.left = frame.left;
        laserRect.top = laserOffset;
        laserRect.right = frame.right;
        // The laser is a fixed 26 pixels tall, so near the bottom it reaches past frame.bottom.
        laserRect.bottom = laserRect.top+26;
        canvas.drawBitmap(laserBitmap, null, laserRect, paint);
    }
}
