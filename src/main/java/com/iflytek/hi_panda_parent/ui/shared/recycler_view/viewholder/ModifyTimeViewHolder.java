/*
 * Holds an hour wheel and a minute wheel inside a list row. The constructor makes both wheels show
 * five items and wrap around. applySkin then gives them number adapters built with the skin's
 * label color and size, and styles their center band. Adapters are created only in applySkin, so
 * the wheels have none until updateSkin has run once.
 */
package com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.view.WheelView.Adapters.NumericWheelAdapter;
import com.iflytek.hi_panda_parent.ui.view.WheelView.WheelView;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

public class ModifyTimeViewHolder extends RecyclerViewSkinViewHolder
{
    public static final int layoutRes = R.layout.item_modify_time;

    public WheelView hourWheel;

    public WheelView minuteWheel;

    /**
     * Skin label color and size, cached by applySkin and handed to both wheel adapters.
     */
    protected int textColor;

    protected int textSize;

    public ModifyTimeViewHolder(View itemView)
    {
        super(itemView);

        hourWheel = (WheelView) itemView.findViewById(R.id.wv_hour);
        minuteWheel = (WheelView) itemView.findViewById(R.id.wv_minute);

        hourWheel.setVisibleItems(5);
        hourWheel.setCyclic(true);

        minuteWheel.setVisibleItems(5);
        minuteWheel.setCyclic(true);
    }

    @Override
    protected void applySkin(Context context)
    {
        ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
        ViewStyles.setTextSizeAndColor((TextView) itemView.findViewById(R.id.tv_hour),
            "text_size_label_3", "text_color_label_1");
        ViewStyles.setTextSizeAndColor((TextView) itemView.findViewById(R.id.tv_minute),
            "text_size_label_3", "text_color_label_1");

        textColor = AppController.getInstance().getSkinManager().getTextColor("text_color_label_3");
        textSize = AppController.getInstance().getSkinManager().getTextSize("text_size_label_3");

        // A fresh adapter on each skin change rebuilds the numbers in the new color and size; the
        // hour wheel lists 0 through 23 (24 values) and the minute wheel 0 through 59 (60 values).
        hourWheel.setViewAdapter(new NumericWheelAdapter(context, 0, 23, textColor, textSize));
        minuteWheel.setViewAdapter(new NumericWheelAdapter(context, 0, 59, textColor, textSize));

        int borderBg = AppController.getInstance().getSkinManager().getColor("color_bg_1");
        int borderLine = AppController.getInstance().getSkinManager().getTextColor("text_color_label_1");
        // The label text size is reused as the thickness of the center border.
        int borderThick = AppController.getInstance().getSkinManager().getTextSize("text_size_label_3");

        hourWheel.setCenterStyle(borderBg, borderLine, borderThick);
        minuteWheel.setCenterStyle(borderBg, borderLine, borderThick);

        // Redraws both wheels so the new adapters and center style show at once.
        hourWheel.invalidate();
        minuteWheel.invalidate();
    }
}
