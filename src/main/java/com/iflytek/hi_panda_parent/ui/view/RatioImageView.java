/*
 * An image view whose measured height is its width times a ratio. The ratio comes from the ratio
 * styleable attribute or from setRatio, and a ratio of 0 keeps the normal measurement.
 */
package com.iflytek.hi_panda_parent.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.iflytek.hi_panda_parent.R;

/**
 * description:ImageView的拓展，添加可以设置上下边的比例
 */
public class RatioImageView extends AppCompatImageView {

    /**
     * Height divided by width. The default of 0 turns the adjustment off, and the one-argument
     * constructor reads no attributes, so it starts at 0.
     */
    private float ratio = 0;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.RatioImageView, defStyleAttr, 0);
        ratio = ta.getFloat(R.styleable.RatioImageView_ratio, 0);
        ta.recycle();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width wins when it is known: width 300 with ratio 0.75 gives height 225, truncated.
        // With width 0 and a nonzero height, the width becomes height/ratio. The height measure
        // spec is not consulted again.
        if (ratio != 0) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            if (width != 0) {
                setMeasuredDimension(width, (int) (width * ratio));
            } else if (height != 0) {
                setMeasuredDimension((int) (height / ratio), height);
            } else {
                setMeasuredDimension(width, height);
            }
        }
    }

    /**
     * Takes effect on the next measure pass; this call does not request one itself.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
