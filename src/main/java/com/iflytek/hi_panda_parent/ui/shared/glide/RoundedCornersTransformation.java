/*
 * Glide bitmap transformation that redraws each decoded bitmap onto an ARGB_8888 bitmap of the
 * same size, drawn as a rectangle with rounded corners of a fixed radius. The radius also feeds
 * the disk cache key, equals and hashCode, so Glide treats instances with the same radius as the
 * same transformation.
 */
package com.iflytek.hi_panda_parent.ui.shared.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RoundedCornersTransformation extends BitmapTransformation {
    /**
     * Filled from the int constructor argument, so it holds a whole number and Math.round below
     * gives it back unchanged.
     */
    private float radius = 0f;

    public RoundedCornersTransformation(Context context, int radius) {
        super();
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The requested output size is ignored; the result keeps the source's width and height.
        return roundBitmap(pool, toTransform);
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }
        // Reuses a pooled bitmap of matching size and config when the pool returns one, otherwise
        // allocates a new one.
        Bitmap dest = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (dest == null) {
            dest = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        // Mask.
        Canvas canvas = new Canvas(dest);
        Paint paint = new Paint();
        // The CLAMP shader fills the drawn shape with the source pixels at their own positions,
        // and the rounded rect is the only shape drawn.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);

        return dest;
    }

    @Override public void updateDiskCacheKey(MessageDigest messageDigest) {
        // For radius 8 the key bytes are the class name followed by "8", so each radius gets its
        // own cache entries.
        messageDigest.update((getClass().getName() + Math.round(radius)).getBytes(CHARSET));
    }

    @Override public boolean equals(Object o) {
        return o instanceof RoundedCornersTransformation && ((RoundedCornersTransformation) o).radius == radius;
    }

    @Override public int hashCode() {
        return (getClass().getName() + Math.round(radius)).hashCode();
    }

}
