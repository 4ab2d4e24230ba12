/*
 * Holds a row with a title, an icon and a right arrow; the theme styles the background, title and
 * arrow.
 */
package com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

public class TextIconArrowHolder extends BaseThemeHolder {

    public final TextView title;
    public final ImageView icon;
    public final ImageView arrow;

    public TextIconArrowHolder(View view) {
        super(view);

        title = (TextView) view.findViewById(R.id.title);
        icon = (ImageView) view.findViewById(R.id.icon);
        arrow = (ImageView) view.findViewById(R.id.arrow);
    }

    /**
     * The icon is not themed here; its image is left to whoever binds the row.
     */
    @Override
    protected void applyTheme(Context context) {
        ViewStyler.applyPressedBackground(itemView, "color_cell_1");

        ViewStyler.styleText(title, "text_size_cell_3", "text_color_cell_1");

        ViewStyler.loadImageResource(context, arrow, "ic_right_arrow");
    }

}
