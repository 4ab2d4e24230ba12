/*
 * Holds a row with a title, a subtitle and a right arrow whose visibility is fixed when the holder
 * is built; the theme styles both texts and the arrow.
 */
package com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

public class TwoTextArrowHolder extends BaseThemeHolder {

    public final TextView title;
    public final TextView subtitle;
    public final ImageView arrow;

    /**
     * Shows the arrow by default.
     */
    public TwoTextArrowHolder(View view) {
        this(view, true);
    }

    public TwoTextArrowHolder(View view, boolean showArrow) {
        super(view);

        title = (TextView) view.findViewById(R.id.title);
        subtitle = (TextView) view.findViewById(R.id.subtitle);
        arrow = (ImageView) view.findViewById(R.id.arrow);
        // GONE also frees the arrow's layout space. The arrow image is still loaded on each theme
        // pass even when hidden.
        if (showArrow) {
            arrow.setVisibility(View.VISIBLE);
        } else {
            arrow.setVisibility(View.GONE);
        }
    }

    @Override
    protected void applyTheme(Context context) {
        ViewStyler.applyPressedBackground(itemView, "color_cell_1");

        ViewStyler.styleText(title, "text_size_cell_3", "text_color_cell_1");

        ViewStyler.styleText(subtitle, "text_size_cell_5", "text_color_cell_2");

        ViewStyler.loadImageResource(context, arrow, "ic_right_arrow");
    }
}
