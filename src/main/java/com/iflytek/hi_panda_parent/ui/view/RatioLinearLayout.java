/*
 * A LinearLayout whose measured height is set to its width times a ratio, taken from its
 * attributes or from setRatio. A ratio of 0 means no change.
 */
package com.iflytek.hi_panda_parent.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.iflytek.hi_panda_parent.R;

/**
 * 根据宽度控制高度的布局
 */
public class RatioLinearLayout extends LinearLayout {

    private float ratio = 0;

    public RatioLinearLayout(Context context) {
        super(context);
    }

    public RatioLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.RatioLinearLayout, defStyleAttr, 0);
        ratio = ta.getFloat(R.styleable.RatioLinearLayout_ratio, 0);
        ta.recycle();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured by super against the original height spec. Only this layout's own
        // height is replaced afterwards, so the children are not re-measured for it. Width 400
        // with ratio 0.5 gives height 200.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio != 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, (int) (width * ratio));
        }
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
