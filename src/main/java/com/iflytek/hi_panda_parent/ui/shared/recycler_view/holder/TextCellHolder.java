/*
 * Holds a single text cell, styled with text_color_cell_5 on a pressable background.
 */
package com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

public class TextCellHolder extends BaseThemeHolder {

    public final TextView title;

    public TextCellHolder(View view) {
        super(view);
        title = (TextView) view.findViewById(R.id.text);
    }

    @Override
    protected void applyTheme(Context context) {
        ViewStyler.styleText(title, "text_size_cell_3", "text_color_cell_5");

        ViewStyler.applyPressedBackground(itemView, "color_cell_1");
    }
}
