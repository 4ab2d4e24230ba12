/*
 * Draws a looping press animation in a view whose height follows its width at a fixed 412:284
 * proportion. onMeasure fixes the size and the draw positions. onSizeChanged, or a reattach, then
 * decodes three skinned bitmaps scaled down for that size. onDraw runs the loop: 25 frames over
 * the unpressed background with the hand sliding up and left, then one frame over the pressed
 * background held for a second. The loop keeps going by scheduling its own redraws. Detaching
 * frees the bitmaps.
 */
package com.iflytek.hi_panda_parent.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.utility.DebugLog;

public class PressAnimView extends View {

    /**
     * Left and top of both backgrounds, in pixels; set in onMeasure.
     */
    private float bitmapX = 0;

    private float bitmapY = 0;

    /**
     * Position of the hand before its per-frame offset is subtracted; set in onMeasure.
     */
    private float handX = 0;

    private float handY = 0;

    private Bitmap pressedBitmap;     //压下背景

    private Bitmap unpressedBitmap;   //自然状态背景

    private Bitmap handBitmap;         //手

    /**
     * Number of frames in the sliding phase; also divides the hand's size into per-frame steps.
     */
    private static final int FRAME_COUNT = 25;

    private float handOffsetX = 0; //移动手的x偏移

    private float handOffsetY = 0; //移动手的y偏移

    /**
     * Counts frames of the sliding phase from 0 to 25. Reaching 25 selects the pressed frame,
     * which resets it to 0.
     */
    private int frameIndex = 0;

    public PressAnimView(Context context) {
        super(context);
        init();
    }

    public PressAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

    }

    /**
     * Each image is decoded twice. The first pass reads only its size, and the second decodes it
     * scaled down to fit the measured view. This runs from onSizeChanged, and from
     * onAttachedToWindow on a reattach, so the measured size is already set. It does nothing in the
     * layout editor.
     */
    private void loadBitmaps() {
        if (isInEditMode()) {
            return;
        }
        //回收掉pic
        recycleBitmaps();
        //按下的背景
        BitmapFactory.Options optionsPressed = new BitmapFactory.Options();
        // A bounds-only decode returns no bitmap and only fills outWidth and outHeight, so the
        // assignment below leaves pressedBitmap null until the second decode.
        optionsPressed.inJustDecodeBounds = true;
        int voicePressedId = AppController.getInstance().getSkinManager().getDrawableId("ic_device_voice_pressed");
        pressedBitmap = BitmapFactory.decodeResource(getResources(), voicePressedId,
                optionsPressed);
        //得到计算图片input的比例
        int baseOn = Math.min(optionsPressed.outHeight / getMeasuredHeight(),
                optionsPressed.outWidth / getMeasuredWidth());
        // The sample size is the integer ratio of image to view, taking the smaller of the height
        // and width ratios. A 1600x1200 image in a 400x300 view gives 4 and 4, so it decodes at
        // 400x300. A ratio of 0 or 1 decodes at full size, and the decoder rounds other values
        // down to a power of two.
        optionsPressed.inSampleSize = baseOn;
        // Clearing the flag makes the same options object do a full decode at the chosen sample
        // size.
        optionsPressed.inJustDecodeBounds = false;
        pressedBitmap = BitmapFactory.decodeResource(getResources(), voicePressedId,
                optionsPressed);

        //自然状态背景
        BitmapFactory.Options optionsUnpressed = new BitmapFactory.Options();
        optionsUnpressed.inJustDecodeBounds = true;
        int voiceUnpressedId = AppController.getInstance().getSkinManager().getDrawableId("ic_device_voice_unpressed");
        unpressedBitmap = BitmapFactory.decodeResource(getResources(), voiceUnpressedId,
                optionsUnpressed);
        //得到计算图片input的比例
        int baseUnpressed = Math.min(optionsUnpressed.outHeight / getMeasuredHeight(),
                optionsUnpressed.outWidth / getMeasuredWidth());
        optionsUnpressed.inSampleSize = baseUnpressed;
        optionsUnpressed.inJustDecodeBounds = false;
        unpressedBitmap = BitmapFactory.decodeResource(getResources(), voiceUnpressedId,
                optionsUnpressed);

        //手
        BitmapFactory.Options optionsHand = new BitmapFactory.Options();
        optionsHand.inJustDecodeBounds = true;
        int handId = AppController.getInstance().getSkinManager().getDrawableId("ic_hand");
        handBitmap = BitmapFactory.decodeResource(getResources(), handId,
                optionsHand);
        //得到计算图片input的比例
        int baseHand = Math.min(optionsHand.outHeight / getMeasuredHeight(),
                optionsHand.outWidth / getMeasuredWidth());
        // Same sizing as for the two backgrounds, computed from this image's own bounds.
        optionsHand.inSampleSize = baseHand;
        optionsHand.inJustDecodeBounds = false;
        handBitmap = BitmapFactory.decodeResource(getResources(), handId,
                optionsHand);
    }

    private void recycleBitmaps() {
        // Each bitmap is recycled at most once and its field is nulled, so a second call, or a
        // call before any load, does nothing further.
        if (pressedBitmap != null && !pressedBitmap.isRecycled()) {
            pressedBitmap.recycle();
            pressedBitmap = null;
        }
        if (unpressedBitmap != null && !unpressedBitmap.isRecycled()) {
            unpressedBitmap.recycle();
            unpressedBitmap = null;
        }

        if (handBitmap != null && !handBitmap.isRecycled()) {
            handBitmap.recycle();
            handBitmap = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A reattach at the same size gets no onSizeChanged, so the bitmaps freed at detach are
        // loaded again here. A view not yet laid out waits for onSizeChanged.
        if (pressedBitmap == null && getWidth() > 0) {
            loadBitmaps();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Until the view is attached again the bitmaps are gone. An onDraw meanwhile fails and is
        // absorbed by its catch.
        recycleBitmaps();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // Frames 0 to 24 draw the unpressed background and the moving hand, and ask for the
            // next frame after 16 ms.
            if (frameIndex < FRAME_COUNT) {
                //绘制自然状态背景
                canvas.drawBitmap(unpressedBitmap, bitmapX, bitmapY, null);
                // Frame 0 puts the hand back at its unshifted spot, undoing the previous cycle's
                // offset. Later frames add integer steps: a 200x110 hand moves 200/25 = 8 px left
                // and 110*68/110/25 = 2 px up per frame, so by frame 24 it has moved 192 px left
                // and 48 px up.
                if (frameIndex == 0) {
                    handOffsetX = 0;
                    handOffsetY = 0;
                } else {
                    //第一步晃动要运动
                    handOffsetX += handBitmap.getWidth() / FRAME_COUNT;
                    //同时还需要移动
                    handOffsetY += handBitmap.getHeight() * 68 / 110 / FRAME_COUNT;
                }
                //绘制手
                canvas.drawBitmap(handBitmap, handX - handOffsetX, handY - handOffsetY, null);
                frameIndex++;
                //排队绘制
                postInvalidateDelayed(16);
            } else {
                // After frame 24 comes one frame on the pressed background, with the hand left at
                // its final offset. Resetting the counter here makes the redraw one second later
                // start a new cycle.
                frameIndex = 0;
                //最后一帧维持1s
                //按下背景
                canvas.drawBitmap(pressedBitmap, bitmapX, bitmapY, null);
                //绘制手
                canvas.drawBitmap(handBitmap, handX - handOffsetX, handY - handOffsetY, null);
                postInvalidateDelayed(1000);
            }
        } catch (Exception e) {
            DebugLog.info("PressAnimView", "bitmap recycled.");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the width the parent gave and sets the height to width*284/412. It then scales the
        // fixed design positions by the same factor, in integer math. A width of 824 gives height
        // 568, bitmapX 220, handX 604 and handY 336.
        int designW = 412;
        int designH = 284;
        int currentWidth = getMeasuredWidth();
        int currentHeight = currentWidth * designH / designW;
        setMeasuredDimension(currentWidth, currentHeight);
        bitmapX = currentWidth * 110 / designW;
        bitmapY = 0;
        handX = currentWidth * 302 / designW;
        handY = currentHeight * 168 / designH;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //  初始化背景图片
        loadBitmaps();
    }
}
