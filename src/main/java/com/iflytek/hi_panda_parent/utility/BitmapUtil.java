/*
 * Bitmap helpers: one decodes a drawable resource and writes it to a cache file, and the others
 * compress to JPEG bytes, optionally lowering quality to fit a 32 KB cap, or wrap those bytes as
 * Base64.
 */
package com.iflytek.hi_panda_parent.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 */
public class BitmapUtil {
    private static final String TAG = "BitmapUtil";
    /**
     * 微信分享缩略图的大小上限
     */
    private static final int THUMB_MAX_BYTES = 32 * 1024;

    /**
     * 把图片资源保存到缓存目录下的文件，失败返回null
     */
    public static File saveDrawableToFile(Context context, int resId, String fileName, Bitmap.CompressFormat format) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null) {
            return null;
        }
        // Prefers the external cache directory and falls back to the internal one when that is
        // null; a file with the same name is overwritten.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File file = new File(dir, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Compresses at quality 100; PNG ignores the quality value.
            bitmap.compress(format, 100, out);
            out.flush();
            return file;
        } catch (IOException e) {
            DebugLog.error(TAG, "save drawable error", e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            // Runs on every path after the stream is closed; the decoded bitmap belongs to this
            // method alone.
            bitmap.recycle();
        }
    }

    /**
     * 图片转JPEG字节；thumb为true时逐步降低质量，直到不超过分享缩略图的大小上限
     */
    public static byte[] bitmapToByteArray(Bitmap bitmap, boolean thumb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Lowers quality in steps of 10 and recompresses from scratch each time, stopping at 10
        // even if still over the cap, so 100, 90 … 10 means at most ten compressions.
        while (thumb && out.size() > THUMB_MAX_BYTES && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    /**
     * 图片转JPEG后的Base64文字(不换行)
     */
    public static String toBase64(Bitmap bitmap) {
        // Always full quality, since thumb is false.
        return Base64.encodeToString(bitmapToByteArray(bitmap, false), Base64.NO_WRAP);
    }
}
