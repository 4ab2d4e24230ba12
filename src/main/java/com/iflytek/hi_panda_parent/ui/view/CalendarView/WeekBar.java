/*
 * Builds seven centered labels, each with zero width and weight 1 so they split the width evenly,
 * in the same column order as the day grid. CalendarView.refreshSkin calls refreshSkin, which
 * applies the skin text size and color to each label.
 */
package com.iflytek.hi_panda_parent.ui.view.CalendarView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.utility.ViewStyles;

/**
 * 日历顶部的星期栏，从周日到周六。
 */
public class WeekBar extends LinearLayout {
    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    public WeekBar(Context context) {
        this(context, null);
    }

    public WeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Vertical padding of 8dp, converted to pixels.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (String name : WEEK_NAMES) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, padding, 0, padding);
            textView.setText(name);
            addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void refreshSkin() {
        for (int i = 0; i < getChildCount(); i++) {
            // The cast holds because the constructor adds only TextViews.
            ViewStyles.setTextSizeAndColor((TextView) getChildAt(i), "text_size_label_3", "text_color_label_2");
        }
    }
}
