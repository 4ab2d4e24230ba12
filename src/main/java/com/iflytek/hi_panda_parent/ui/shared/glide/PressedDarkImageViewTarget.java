package com.iflytek.hi_panda_parent.ui.shared.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SquaringDrawable;
import com.iflytek.hi_panda_parent.R;

public class PressedDarkImageViewTarget extends GlideDrawableImageViewTarget {

    public PressedDarkImageViewTarget(ImageView view) {
        this(view, -1);
    }

    public PressedDarkImageViewTarget(ImageView view, int maxLoopCount) {
        super(view, maxLoopCount);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        if (placeholder instanceof BitmapDrawable) {
            setPressedBackground((BitmapDrawable) placeholder);
        } else {
            Log.d("PressedDarkImageView", "unsupported drawable " + (null == placeholder ? null : placeholder.getClass().getName()));
            super.onLoadStarted(placeholder);
        }
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        if (errorDrawable instanceof BitmapDrawable) {
            setPressedBackground((BitmapDrawable) errorDrawable);
        } else {
            Log.d("PressedDarkImageView", "unsupported drawable" + (null == errorDrawable ? null : errorDrawable.getClass().getName()));
            super.onLoadFailed(e, errorDrawable);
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

    private void setPressedBackground(BitmapDrawable background) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[] { - android.R.attr.state_pressed }, background);
        Bitmap bitmap = background.getBitmap();

        Resources res = view.getContext().getResources();
        BitmapDrawable darkDrawable = new BitmapDrawable(res, bitmap);
        darkDrawable.setColorFilter(res.
                getColor(R.color.colorBlack10p), PorterDuff.Mode.SRC_ATOP);
        stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, darkDrawable);

        view.setBackgroundDrawable(stateListDrawable);
    }

    @Override protected void setResource(GlideDrawable resource) {
        if (resource instanceof GlideBitmapDrawable) {
            setPressedBackground((GlideBitmapDrawable) resource);
        } else if (resource instanceof SquaringDrawable && resource.getCurrent() instanceof GlideBitmapDrawable) {
            setPressedBackground((GlideBitmapDrawable) resource.getCurrent());
        } else {
            Log.d("PressedDarkImageView", "unsupported resource" + (null == resource ? null : resource.getClass().getName()));
            super.setResource(resource);
        }
    }

    private void setPressedBackground(GlideBitmapDrawable background) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[] { - android.R.attr.state_pressed }, background);
        Bitmap bitmap = background.getBitmap();

        Resources res = view.getContext().getResources();
        BitmapDrawable darkDrawable = new BitmapDrawable(res, bitmap);
        darkDrawable.setColorFilter(res.
                getColor(R.color.colorBlack10p), PorterDuff.Mode.SRC_ATOP);
        stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, darkDrawable);

        view.setBackgroundDrawable(stateListDrawable);
    }

    @Override public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
        super.onResourceReady(resource, null);
    }
}
