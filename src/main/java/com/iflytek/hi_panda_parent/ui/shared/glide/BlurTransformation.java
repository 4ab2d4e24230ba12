/*
 * Glide transformation that blurs by scaling the bitmap down to an eighth of each side with
 * filtering and back up to its source size, the filtered upscale smoothing away the detail lost in
 * the small copy.
 */
package com.iflytek.hi_panda_parent.ui.shared.glide;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * 模糊：缩小到1/8再放大(滤波)，用作呼叫界面的背景图。
 */
public class BlurTransformation extends BitmapTransformation {

    private static final String ID = "com.iflytek.hi_panda_parent.ui.shared.glide.BlurTransformation";
    private static final int SAMPLING = 8;

    public BlurTransformation(Context context) {
        super();
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Integer division gives 0 for sides under 8 pixels, so each side is held at least 1; e.g.
        // 800x600 becomes 100x75, then back to 800x600.
        int width = Math.max(1, toTransform.getWidth() / SAMPLING);
        int height = Math.max(1, toTransform.getHeight() / SAMPLING);
        Bitmap small = Bitmap.createScaledBitmap(toTransform, width, height, true);
        // The output keeps the source size; outWidth and outHeight are not used.
        return Bitmap.createScaledBitmap(small, toTransform.getWidth(), toTransform.getHeight(), true);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Every instance writes the same key, matching equals and hashCode, so Glide treats all
        // instances as one transformation in its caches.
        messageDigest.update(ID.getBytes());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}
