/*
 * Holds a section header title, styled with section text keys on a plain cell background.
 */
package com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

public class SectionHolder extends BaseThemeHolder {

    public final TextView title;

    public SectionHolder(View view) {
        super(view);
        title = (TextView) view.findViewById(R.id.section_title);
    }
    @Override
    protected void applyTheme(Context context) {
        ViewStyler.styleText(title, "text_size_section_2", "text_color_section_3");

        // A plain color with no pressed state, unlike the tappable cells.
        ViewStyler.applyBackgroundColor(itemView, "color_cell_1");
    }
}
