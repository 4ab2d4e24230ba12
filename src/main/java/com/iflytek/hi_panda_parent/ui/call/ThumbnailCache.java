/*
 * Loads a rounded, center-cropped thumbnail of a video's first frame into an ImageView, keeping
 * the frames as PNG bytes in an in-memory LRU cache keyed by file path. On a cache hit,
 * loadThumbnail hands the bytes straight to Glide. On a miss, it starts a FrameLoadTask that
 * extracts and compresses the frame off the main thread, caches it, then shows it only if the
 * view's tag still equals the path. A miss is shown only when the caller has set the view's tag to
 * the path. pendingTasks tracks running tasks so cancelAll can stop them; tasks remove themselves
 * when they finish. The context is cast to Activity, so it must be one.
 */
package com.iflytek.hi_panda_parent.ui.call;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import androidx.collection.LruCache;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.iflytek.hi_panda_parent.framework.AppController;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ThumbnailCache {
    private Context context;
    private LruCache<String, byte[]> cache;
    private List<FrameLoadTask> pendingTasks;
    public ThumbnailCache(Context context) {
        this.context = context;
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // The budget is a quarter of the maximum heap, counted in bytes because sizeOf returns the
        // array length; a 256 MB heap gives 64 MB of thumbnails.
        int cacheSize = maxMemory / 4;
        cache = new LruCache<String, byte[]>(cacheSize) {
            @Override
            protected int sizeOf(String key, byte[] bytes) {
                return measure(key, bytes);
            }

            protected int measure(String key, byte[] bytes) {
                // The cache size will be measured in bytes rather than number of items.
                return bytes.length;
            }
        };

        pendingTasks = new ArrayList<>();
    }

    /**
     * 添加截视频图片的缓存
     * @param key 图片key
     * @param data   byte[] 字节数组
     */
    private void putCache(String key, byte[] data) {
        // The first value stored for a key is kept, and later puts for the same key are ignored.
        if (getCache(key) == null) {
            cache.put(key, data);
        }
    }

    /**
     * 从缓存中取图片
     * @param key 图片key
     */
    private byte[] getCache(String key) {
        return cache.get(key);
    }

    /**
     * glide 加载中心圆角图片
     */
    public void loadThumbnail(String key, ImageView imageView) {
        if (getCache(key) == null) {
            FrameLoadTask task = new FrameLoadTask(imageView, key);
            pendingTasks.add(task);
            // The path is passed both as the task argument and as its field; the background step
            // reads one and stores under the other, and both hold the same string.
            task.execute(key);
        } else {
            // Clearing the tag means any task still running for this view finds no matching tag
            // and does not overwrite the cached image.
            imageView.setTag(null);
            // Glide is not started for a finishing activity; the view is then left as it was.
            if (!((Activity) context).isFinishing()) {
                Glide.with(context)
                        .load(getCache(key))
                        .transform(new CenterCrop(), new RoundedCorners(AppController.getInstance().getSkinController().getDimension("radius_pop_view_2")))
                        .into(imageView);
            }
        }
    }

    public void cancelAll() {
        // A task cancelled here gets onCancelled instead of onPostExecute, so it never removes
        // itself, and clearing the list covers that.
        for (FrameLoadTask task : pendingTasks) {
            if (!task.isCancelled())
                task.cancel(true);
        }
        pendingTasks.clear();
    }

    private class FrameLoadTask extends AsyncTask<String, Void, byte[]> {
        private ImageView imageView;
        private String path;

        public FrameLoadTask(ImageView imageView, String path) {
            this.imageView = imageView;
            this.path = path;
        }

        @Override
        protected byte[] doInBackground(String... paths) {
            byte[] data = null;
            Bitmap bitmap = null;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(paths[0]);
                // If the source cannot be opened or no frame is found, bitmap stays null and the
                // task returns null, which shows nothing.
                bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC); // 取得第一帧图像
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            } finally {
                try {
                    // Release runs in finally so the retriever is freed on failure too; it is
                    // caught broadly because release can throw checked or runtime exceptions
                    // depending on API level.
                    retriever.release();
                } catch (RuntimeException | java.io.IOException ex) {
                    ex.printStackTrace();
                }
            }

            if (bitmap != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                data = out.toByteArray();

                /** 防止图片已经在缓存中时重复放入*/
                if (getCache(paths[0]) == null) {
                    putCache(path, data);
                }
            }
            return data;
        }

        @Override
        protected void onPostExecute(byte[] bytes) {
            showFrame(bytes);
        }

        protected void showFrame(byte[] data) {
            // A recycled view that has since been tagged with another path fails this check, so a
            // late result never lands on the wrong item.
            if (imageView.getTag() != null && imageView.getTag().equals(path)) {
                if (data != null) {
                    imageView.setTag(null);
                    if (!((Activity) context).isFinishing()) {
                        Glide.with(context)
                                .load(data)
                                .transform(new CenterCrop(), new RoundedCorners(AppController.getInstance().getSkinController().getDimension("radius_pop_view_2")))
                                .into(this.imageView);
                    }
                }
            }

            // The task leaves the list whether or not it displayed anything, so the list holds
            // only tasks still running or cancelled.
            if (pendingTasks != null && !pendingTasks.isEmpty()) {
                pendingTasks.remove(this);
            }
        }
    }
}
