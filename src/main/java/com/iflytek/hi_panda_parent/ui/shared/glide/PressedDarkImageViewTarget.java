/*
 * Glide target that puts loaded, placeholder and error bitmaps into the ImageView's background
 * rather than its image, as a two-state drawable: the plain bitmap when not pressed and a darkened
 * copy while pressed. Each load callback sends a BitmapDrawable to one shared helper. Anything
 * else, including null, is logged with its class name and handed to the normal
 * DrawableImageViewTarget behaviour.
 */
package com.iflytek.hi_panda_parent.ui.shared.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.iflytek.hi_panda_parent.R;

public class PressedDarkImageViewTarget extends DrawableImageViewTarget {

    public PressedDarkImageViewTarget(ImageView view) {
        super(view);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        // Only a drawable backed by a bitmap can be copied for the pressed tint, so other
        // placeholder types and null fall back to the parent handling.
        if (placeholder instanceof BitmapDrawable) {
            setPressedBackground((BitmapDrawable) placeholder);
        } else {
            Log.d("PressedDarkImageView", "unsupported drawable " + (null == placeholder ? null : placeholder.getClass().getName()));
            super.onLoadStarted(placeholder);
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // The error drawable follows the same split: a bitmap becomes the pressed background,
        // anything else goes to the parent.
        if (errorDrawable instanceof BitmapDrawable) {
            setPressedBackground((BitmapDrawable) errorDrawable);
        } else {
            Log.d("PressedDarkImageView", "unsupported drawable" + (null == errorDrawable ? null : errorDrawable.getClass().getName()));
            super.onLoadFailed(errorDrawable);
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        if (placeholder instanceof BitmapDrawable) {
            setPressedBackground((BitmapDrawable) placeholder);
        } else {
            Log.d("PressedDarkImageView", "unsupported drawable" + (null == placeholder ? null : placeholder.getClass().getName()));
            super.onLoadCleared(placeholder);
        }
    }

    /**
     * Builds a StateListDrawable whose two entries share one Bitmap. The unpressed entry reuses
     * the given drawable. The pressed entry is a new BitmapDrawable over the same pixels, with the
     * colorBlack10p colour applied in SRC_ATOP mode, so the tint only covers pixels that are not
     * transparent.
     */
    private void setPressedBackground(BitmapDrawable background) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[] { - android.R.attr.state_pressed }, background);
        Bitmap bitmap = background.getBitmap();

        Resources res = view.getContext().getResources();
        BitmapDrawable darkDrawable = new BitmapDrawable(res, bitmap);
        darkDrawable.setColorFilter(res.
                getColor(R.color.colorBlack10p), PorterDuff.Mode.SRC_ATOP);
        stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, darkDrawable);

        // Only the background is replaced; the view's image source is not touched here.
        view.setBackgroundDrawable(stateListDrawable);
    }

    @Override protected void setResource(Drawable resource) {
        if (resource instanceof BitmapDrawable) {
            setPressedBackground((BitmapDrawable) resource);
        } else {
            Log.d("PressedDarkImageView", "unsupported resource" + (null == resource ? null : resource.getClass().getName()));
            super.setResource(resource);
        }
    }

    /**
     * Passing a null transition skips any animation, so the resource goes straight to setResource
     * and then to the pressed-background path.
     */
    @Override public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        super.onResourceReady(resource, null);
    }
}
