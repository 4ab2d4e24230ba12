// Stand-in for the ZXing Android capture library (com.google.zxing.client.android): the scan
// overlay. It dims everything outside the scan frame with maskColor and lets subclasses draw the
// laser inside it, redrawing every getUpdateFrameAreaAnimationDelay() ms.
package com.google.zxing.client.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class ViewfinderView extends View {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int maskColor = 0x60000000;
    protected int laserColor = Color.GREEN;
    private final Rect frame = new Rect();
    private int frameWidth;
    private int frameHeight;
    private int frameTopOffset;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the scan frame: centred horizontally, topOffset from the top (centred when 0). */
    void setFrame(int width, int height, int topOffset) {
        frameWidth = width;
        frameHeight = height;
        frameTopOffset = topOffset;
        invalidate();
    }

    protected long getUpdateFrameAreaAnimationDelay() {
        return 100L;
    }

    protected void onDrawLaser(Canvas canvas, Rect frame) {
        paint.setColor(laserColor);
        canvas.drawRect(frame.left, frame.centerY() - 1, frame.right, frame.centerY() + 1, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int w = frameWidth > 0 ? Math.min(frameWidth, width) : width * 2 / 3;
        int h = frameHeight > 0 ? Math.min(frameHeight, height) : w;
        int left = (width - w) / 2;
        int top = frameTopOffset > 0 ? frameTopOffset : (height - h) / 2;
        frame.set(left, top, left + w, top + h);

        paint.setColor(maskColor);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        onDrawLaser(canvas, frame);
        postInvalidateDelayed(getUpdateFrameAreaAnimationDelay(), frame.left, frame.top, frame.right, frame.bottom);
    }
}
