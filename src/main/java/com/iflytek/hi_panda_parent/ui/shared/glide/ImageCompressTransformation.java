/*
 * Glide transformation that only ever shrinks: when both sides fit the requested size it returns
 * the same bitmap object, otherwise it delegates to fitCenter, which scales down keeping the
 * aspect ratio. A fixed ID drives the cache key, equals and hashCode together.
 */
package com.iflytek.hi_panda_parent.ui.shared.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * 图片压缩：大于目标尺寸的图片按比例缩小到目标尺寸以内，小图保持原样(不放大)。
 */
public class ImageCompressTransformation extends BitmapTransformation {

    private static final String ID = "com.iflytek.hi_panda_parent.ui.shared.glide.ImageCompressTransformation";

    public ImageCompressTransformation(Context context) {
        super();
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Both sides must fit for a pass-through; one oversized side is enough to scale, e.g.
        // 800x2000 into 1000x1000 gives 400x1000.
        if (toTransform.getWidth() <= outWidth && toTransform.getHeight() <= outHeight) {
            return toTransform;
        }
        return TransformationUtils.fitCenter(pool, toTransform, outWidth, outHeight);
    }

    @Override public void updateDiskCacheKey(MessageDigest messageDigest) {
        // A fixed key written with Glide's CHARSET; together with equals and hashCode it makes all
        // instances interchangeable for caching.
        messageDigest.update(ID.getBytes(CHARSET));
    }

    @Override public boolean equals(Object o) {
        return o instanceof ImageCompressTransformation;
    }

    @Override public int hashCode() {
        return ID.hashCode();
    }
}
