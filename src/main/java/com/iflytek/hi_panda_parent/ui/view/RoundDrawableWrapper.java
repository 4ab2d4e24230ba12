/*
 * Wraps another Drawable and draws it clipped to a rounded rectangle the size of the current
 * bounds. Bounds, state, level, alpha, tint, hotspot and visibility calls are passed to the inner
 * drawable, and each query falls back to a neutral value when none is set. The wrapper registers
 * itself as the inner drawable's callback and relays invalidation and scheduling requests to its
 * own callback under its own identity. The clip path is cached and rebuilt inside draw, and
 * setRadius forces that rebuild. setWrappedDrawable can swap the content at any time.
 */
package com.iflytek.hi_panda_parent.ui.view;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;
import android.util.StateSet;

public class RoundDrawableWrapper extends Drawable implements Drawable.Callback {
    /**
     * The drawable being clipped; may be null, in which case draw paints nothing and each query
     * method returns its fallback value.
     */
    private Drawable wrappedDrawable;
    /**
     * Rounded-rectangle clip reused across draws and rebuilt only when clipBounds stops matching
     * the bounds size.
     */
    private Path clipPath = new Path();
    /**
     * Size the clip path was last built for, anchored at the origin; setRadius empties it to force
     * a rebuild.
     */
    private RectF clipBounds = new RectF();

    /**
     * Corner radius in pixels for both x and y; 0 until setRadius is called, which gives square
     * corners.
     */
    private int radius;

    public RoundDrawableWrapper(Drawable wrappedDrawable) {
        setWrappedDrawable(wrappedDrawable);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();

        // The clip path is cached and rebuilt only when the bounds width or height or the radius changes.
        if (width != clipBounds.width() || height != clipBounds.height()) {
            // adjust mask each time the current bounds are changed
            clipBounds.set(0, 0, width, height);
            // Example: bounds 200x100 with radius 12 give a 200x100 rectangle from (0,0) with
            // 12-pixel corners; after setRadius the emptied clipBounds is 0x0, fails to match and
            // lands here.
            clipPath.reset();
            clipPath.addRoundRect(clipBounds, radius, radius, Path.Direction.CW);
        }

        // Empty bounds draw nothing, which also covers a 0x0 size where the emptied clipBounds
        // matched and the path was not rebuilt.
        if (wrappedDrawable != null && width > 0 && height > 0) {
            // save and restore keep the clip from affecting whatever the canvas owner draws
            // afterwards.
            canvas.save();
            canvas.clipPath(clipPath);
            wrappedDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Keeps the inner drawable's bounds identical to the wrapper's so its content lines up
        // with the clip path.
        if (wrappedDrawable != null) {
            wrappedDrawable.setBounds(bounds);
        }
    }

    @Override
    public void setChangingConfigurations(int configs) {
        if (wrappedDrawable != null) {
            wrappedDrawable.setChangingConfigurations(configs);
        }
    }

    @Override
    public int getChangingConfigurations() {
        return wrappedDrawable != null ? wrappedDrawable.getChangingConfigurations() : 0;
    }

    @Override
    public void setDither(boolean dither) {
        if (wrappedDrawable != null) {
            wrappedDrawable.setDither(dither);
        }
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        if (wrappedDrawable != null) {
            wrappedDrawable.setFilterBitmap(filter);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (wrappedDrawable != null) {
            wrappedDrawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (wrappedDrawable != null) {
            wrappedDrawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public boolean isStateful() {
        return (wrappedDrawable != null && wrappedDrawable.isStateful());
    }

    @Override
    public boolean setState(@NonNull final int[] stateSet) {
        // Returns true only when the inner drawable reports a change in appearance; super is not
        // called, so the wrapper keeps no state of its own.
        return (wrappedDrawable != null && wrappedDrawable.setState(stateSet));
    }

    @NonNull
    @Override
    public int[] getState() {
        // WILD_CARD matches any state and is used when there is no inner drawable to ask.
        return wrappedDrawable != null ? wrappedDrawable.getState() : StateSet.WILD_CARD;
    }

    @Override
    public void jumpToCurrentState() {
        if (wrappedDrawable != null) {
            DrawableCompat.jumpToCurrentState(wrappedDrawable);
        }
    }

    @NonNull
    @Override
    public Drawable getCurrent() {
        // Without an inner drawable the wrapper reports itself as the current drawable.
        return wrappedDrawable != null ? wrappedDrawable.getCurrent() : this;
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        // The non-short-circuit | makes sure the inner drawable is always told the new visibility
        // even when super already returned true; the result is true if either one changed.
        return super.setVisible(visible, restart) | (wrappedDrawable != null && wrappedDrawable.setVisible(visible, restart));
    }

    @Override
    public int getOpacity() {
        // TRANSPARENT with no inner drawable agrees with draw, which paints nothing in that case.
        return wrappedDrawable != null ? wrappedDrawable.getOpacity() : PixelFormat.TRANSPARENT;
    }

    @Override
    public Region getTransparentRegion() {
        return wrappedDrawable != null ? wrappedDrawable.getTransparentRegion() : null;
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 is the Drawable convention for having no intrinsic size.
        return wrappedDrawable != null ? wrappedDrawable.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return wrappedDrawable != null ? wrappedDrawable.getIntrinsicHeight() : -1;
    }

    @Override
    public int getMinimumWidth() {
        return wrappedDrawable != null ? wrappedDrawable.getMinimumWidth() : 0;
    }

    @Override
    public int getMinimumHeight() {
        return wrappedDrawable != null ? wrappedDrawable.getMinimumHeight() : 0;
    }

    @Override
    public boolean getPadding(@NonNull Rect padding) {
        return wrappedDrawable != null && wrappedDrawable.getPadding(padding);
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable who) {
        // Relays the request naming this wrapper rather than the inner drawable, since the host
        // only knows the wrapper and the inner drawable's callback is the wrapper itself.
        final Callback callback = getCallback();
        if (callback != null) {
            callback.invalidateDrawable(this);
        }
    }

    @Override
    public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
        final Callback callback = getCallback();
        if (callback != null) {
            // Animation frames are scheduled the same way, with the wrapper named as the source.
            callback.scheduleDrawable(this, what, when);
        }
    }

    @Override
    public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
        final Callback callback = getCallback();
        if (callback != null) {
            callback.unscheduleDrawable(this, what);
        }
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Level changes reach the inner drawable through setLevel, and its result becomes the
        // return value of the wrapper's own setLevel.
        return wrappedDrawable != null && wrappedDrawable.setLevel(level);
    }

    @Override
    public void setAutoMirrored(boolean mirrored) {
        if (wrappedDrawable != null) {
            DrawableCompat.setAutoMirrored(wrappedDrawable, mirrored);
        }
    }

    @Override
    public boolean isAutoMirrored() {
        return wrappedDrawable != null && DrawableCompat.isAutoMirrored(wrappedDrawable);
    }

    @Override
    public void setTint(int tintColor) {
        if (wrappedDrawable != null) {
            DrawableCompat.setTint(wrappedDrawable, tintColor);
        }
    }

    @Override
    public void setTintList(ColorStateList tint) {
        if (wrappedDrawable != null) {
            DrawableCompat.setTintList(wrappedDrawable, tint);
        }
    }

    @Override
    public void setTintMode(@NonNull PorterDuff.Mode tintMode) {
        if (wrappedDrawable != null) {
            DrawableCompat.setTintMode(wrappedDrawable, tintMode);
        }
    }

    @Override
    public void setHotspot(float x, float y) {
        if (wrappedDrawable != null) {
            DrawableCompat.setHotspot(wrappedDrawable, x, y);
        }
    }

    @Override
    public void setHotspotBounds(int left, int top, int right, int bottom) {
        if (wrappedDrawable != null) {
            DrawableCompat.setHotspotBounds(wrappedDrawable, left, top, right, bottom);
        }
    }

    public void setWrappedDrawable(Drawable wrappedDrawable) {
        // Detaches the previous inner drawable so its invalidations no longer reach this wrapper.
        if (this.wrappedDrawable != null) {
            this.wrappedDrawable.setCallback(null);
        }

        this.wrappedDrawable = wrappedDrawable;
        if (wrappedDrawable != null) {
            wrappedDrawable.setCallback(this);
            // Bounds are copied here because onBoundsChange only fires when the wrapper's bounds
            // change, which may have happened before this drawable was set; in the constructor
            // they are still the empty default.
            wrappedDrawable.setBounds(getBounds());
        }
        // Redraws with the new content.
        invalidateSelf();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        // Emptying clipBounds makes its size 0x0, so the next draw with non-empty bounds rebuilds
        // the path with the new radius.
        clipBounds.setEmpty();
        invalidateSelf();
    }
}
