package com.iflytek.hi_panda_parent.ui.glnk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Base of the round controls (MoveControlView, HeadControlView): a plain View whose subclass
 * reports the current direction angle and whether it is being touched (isPressed).
 */
public abstract class BaseControlView extends View {

    public BaseControlView(Context context) {
        super(context);
    }

    public BaseControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 当前方向角度
     */
    public abstract int getAngle();
}
