/*
 * Plays a frame-by-frame animation on an ImageView by posting a Runnable to a Handler that swaps
 * in the next drawable resource every frameDelay milliseconds. start arms the loop, while stop
 * only clears a flag that the next tick notices; that tick then clears displaying and calls the
 * FrameListener. When possible each frame is decoded into one reused bitmap sized from the first
 * frame, and after a failed decode it falls back to setImageResource for good. The resuming
 * constructors let a new animator take over a view from a running one without jumping back to the
 * first frame.
 */
package com.iflytek.hi_panda_parent.ui.shared;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.widget.ImageView;

import com.iflytek.hi_panda_parent.framework.AppController;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class FrameAnimator {
    /**
     * Held softly so the animator does not keep the view alive; a cleared reference ends the loop
     * at the next tick, just as stop does.
     */
    private SoftReference<ImageView> viewRef;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * the animator, which must have one; ticks and view updates run there.
     */
    private Handler handler;
    private ArrayList<Integer> resourceIds;
    private int frameDelay;
    /**
     * Index of the frame last shown; -1 means the next tick shows frame 0.
     */
    private int currentIndex;
    /**
     * running is what the caller asked for; displaying is set by the tick itself and stays true
     * until a tick sees running false or a lost view.
     */
    private boolean running;
    private boolean displaying;
    private FrameListener listener;
    /**
     * Target of decodeOptions; null when reuse is off (SDK below 11, first drawable not a
     * BitmapDrawable, or a reused decode already failed).
     */
    private Bitmap reusableBitmap = null;

    public interface FrameListener {
        void onAnimationStopped();
    }

    private BitmapFactory.Options decodeOptions;

    /**
     * Shows frame 0 at once, so resourceIds must hold at least one id or get(0) throws.
     */
    public FrameAnimator(ImageView imageView, ArrayList<Integer> resourceIds, int frameDelay, FrameListener listener) {
        this.viewRef = new SoftReference<>(imageView);
        this.resourceIds = resourceIds;
        this.frameDelay = frameDelay;
        this.listener = listener;

        this.handler = new Handler();
        this.currentIndex = -1;
        this.running = false;
        this.displaying = false;

        ImageView view = viewRef.get();
        view.setImageResource(resourceIds.get(0));

        // inBitmap makes later decodes write into this one bitmap of the first frame's size and
        // config instead of allocating one per frame; otherwise decodeOptions stays null.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            if (view.getDrawable() != null && view.getDrawable() instanceof BitmapDrawable) {
                // init the reusable bitmap for later use
                Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
                reusableBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                decodeOptions = new BitmapFactory.Options();
                decodeOptions.inBitmap = reusableBitmap;
                decodeOptions.inMutable = true;
                decodeOptions.inSampleSize = 1;
            }
        }
    }

    /**
     * Same as the list constructor, but the frame ids and interval come from the animation manager
     * under the given name.
     */
    public FrameAnimator(ImageView imageView, String name, FrameListener listener) {
        this.viewRef = new SoftReference<>(imageView);
        this.resourceIds = AppController.getInstance().getAnimationManager().getFrameResourceIds(name);
        this.frameDelay = AppController.getInstance().getAnimationManager().getFrameInterval(name);
        this.listener = listener;

        this.handler = new Handler();
        this.currentIndex = -1;
        this.running = false;
        this.displaying = false;

        ImageView view = viewRef.get();
        view.setImageResource(resourceIds.get(0));

        if (android.os.Build.VERSION.SDK_INT >= 11) {
            if (view.getDrawable() != null && view.getDrawable() instanceof BitmapDrawable) {
                // init the reusable bitmap for later use
                Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
                reusableBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                decodeOptions = new BitmapFactory.Options();
                decodeOptions.inBitmap = reusableBitmap;
                decodeOptions.inMutable = true;
                decodeOptions.inSampleSize = 1;
            }
        }
    }

    /**
     * Takes over from oldAnimator: if it was displaying, it is stopped, the view keeps its current
     * frame instead of being reset to frame 0, and this animator starts right away. The old loop
     * ends on its own next tick and calls its own listener.
     */
    public FrameAnimator(ImageView imageView, ArrayList<Integer> resourceIds, int frameDelay, FrameListener listener, FrameAnimator oldAnimator) {
        this.viewRef = new SoftReference<>(imageView);
        this.resourceIds = resourceIds;
        this.frameDelay = frameDelay;
        this.listener = listener;

        this.handler = new Handler();
        this.currentIndex = -1;
        this.running = false;

        boolean resume = false;
        if (oldAnimator != null) {
            resume = oldAnimator.isDisplaying();
            oldAnimator.stop();
        }

        if (!resume) {
            ImageView view = viewRef.get();
            view.setImageResource(resourceIds.get(0));
        }

        if (android.os.Build.VERSION.SDK_INT >= 11) {
            // After a resume the reusable bitmap is sized from whatever the view shows now, which
            // is the old animator's last frame.
            if (imageView.getDrawable() != null && imageView.getDrawable() instanceof BitmapDrawable) {
                // init the reusable bitmap for later use
                Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                reusableBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                decodeOptions = new BitmapFactory.Options();
                decodeOptions.inBitmap = reusableBitmap;
                decodeOptions.inMutable = true;
                decodeOptions.inSampleSize = 1;
            }
        }

        if (resume) {
            start();
        }
    }

    public FrameAnimator(ImageView imageView, String name, FrameListener listener, FrameAnimator oldAnimator) {
        this.viewRef = new SoftReference<>(imageView);
        this.resourceIds = AppController.getInstance().getAnimationManager().getFrameResourceIds(name);
        this.frameDelay = AppController.getInstance().getAnimationManager().getFrameInterval(name);
        this.listener = listener;

        this.handler = new Handler();
        this.currentIndex = -1;
        this.running = false;

        boolean resume = false;
        if (oldAnimator != null) {
            resume = oldAnimator.isDisplaying();
            oldAnimator.stop();
        }

        if (!resume) {
            ImageView view = viewRef.get();
            view.setImageResource(resourceIds.get(0));
        }

        if (android.os.Build.VERSION.SDK_INT >= 11) {
            if (imageView.getDrawable() != null && imageView.getDrawable() instanceof BitmapDrawable) {
                // init the reusable bitmap for later use
                Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                reusableBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                decodeOptions = new BitmapFactory.Options();
                decodeOptions.inBitmap = reusableBitmap;
                decodeOptions.inMutable = true;
                decodeOptions.inSampleSize = 1;
            }
        }

        if (resume) {
            start();
        }
    }

    /**
     * Turns a uri path such as /android_asset/anim/f1.png into the asset path anim/f1.png by
     * cutting after the second separator; any other path gives null.
     */
    private Bitmap decodeAssetUri(Context context, Uri uri, BitmapFactory.Options options) {
        String path = uri.getPath();

        String startPath = File.separator + "android_asset";

        if (path.startsWith(startPath)) {
            int i = path.indexOf(File.separator, 1);
            path = path.substring(i + 1);
            return decodeAssetStream(context, path, options);
        }

        return null;
    }

    /**
     * Returns null when the asset can't be opened; the stream is closed either way, and a close
     * failure is only printed.
     */
    private Bitmap decodeAssetStream(Context context, String path, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(path);
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } catch (IOException e) {
            bitmap = null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        return bitmap;
    }

    public boolean isDisplaying() {
        return displaying;
    }

    /**
     * Rewinds so the next tick shows frame 0. If a loop is still alive it is kept and running is
     * set back to true, which also cancels a stop whose tick has not come yet; otherwise a new
     * loop is started.
     */
    public synchronized void restart() {
        currentIndex = -1;
        if (!displaying) {
            start();
        } else {
            running = true;
        }
    }

    public synchronized void start() {
        // Keeps one loop only; a second posted Runnable would advance two frames per interval.
        if (running == true) return;

        running = true;

        Runnable r = new Runnable() {
            @Override
            public void run() {
                ImageView view = viewRef.get();
                // Don't keep going if we finished
                if (running == false || view == null) {
                    displaying = false;
                    if (FrameAnimator.this.listener != null) {
                        FrameAnimator.this.listener.onAnimationStopped();
                    }
                    return;
                } else {
                    displaying = true;
                }

                // Starting from -1 with three frames, the index runs 0, 1, 2, 0, and so on.
                currentIndex++;
                if (currentIndex >= resourceIds.size()) {
                    currentIndex = 0;
                }

                // Reposted before any drawing, so a hidden view or a failed decode does not break
                // the timing; while hidden, frames keep advancing but are not drawn.
                handler.postDelayed(this, FrameAnimator.this.frameDelay);

                if (view.isShown() == false) {
                    return;
                }

                final int id = resourceIds.get(currentIndex);
                if (reusableBitmap != null) {
                    Bitmap bitmap = null;
                    try {
                        bitmap = BitmapFactory.decodeResource(view.getResources(), id, decodeOptions);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (bitmap != null) {
                        view.setImageBitmap(bitmap);
                    } else {
                        // This frame falls back to the plain resource, and from here on every
                        // frame takes the plain path.
                        view.setImageResource(id);

                        // something went wrong with reusing, so it must not be supported
                        reusableBitmap.recycle();
                        reusableBitmap = null;
                    }

                } else {

                    view.setImageResource(id);
                }

            }
        };

        handler.post(r);
    }

    /**
     * Takes effect at the next tick, up to frameDelay later; until then displaying stays true and
     * the listener has not been called.
     */
    public synchronized void stop() {
        running = false;
    }
}
