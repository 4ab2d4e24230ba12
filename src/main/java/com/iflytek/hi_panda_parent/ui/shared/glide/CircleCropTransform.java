/*
 * Glide's CircleCrop unchanged, made through a constructor taking a Context like the other
 * transformations here.
 */
package com.iflytek.hi_panda_parent.ui.shared.glide;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * 圆形裁剪：图片居中裁剪成圆形(头像等)。
 */
public class CircleCropTransform extends CircleCrop {
    public CircleCropTransform(Context context) {
        super();
    }
}
