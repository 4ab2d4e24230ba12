/*
 * Holds a row with an icon, a title, a right arrow and a badge; the theme styles the background,
 * title and arrow.
 */
package com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

public class IconTextArrowHolder extends BaseThemeHolder {

    public final ImageView icon;
    public final TextView title;
    public final ImageView arrow;
    public final ImageView badge;


    public IconTextArrowHolder(View view) {
        super(view);

        icon = (ImageView) view.findViewById(R.id.icon);
        title = (TextView) view.findViewById(R.id.title);
        arrow = (ImageView) view.findViewById(R.id.arrow);
        badge = (ImageView) view.findViewById(R.id.badge);
    }

    /**
     * The icon and badge are not themed here, so whoever binds the row supplies their images.
     */
    @Override
    protected void applyTheme(Context context) {
        ViewStyler.applyPressedBackground(itemView, "color_cell_1");

        ViewStyler.styleText(title, "text_size_cell_3", "text_color_cell_1");

        ViewStyler.loadImageResource(context, arrow, "ic_right_arrow");
    }
}
