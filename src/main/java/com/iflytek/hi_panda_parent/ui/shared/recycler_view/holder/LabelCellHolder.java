/*
 * Holds a row with an icon, a title, three outlined labels, a subtitle icon and a value text, and
 * themes them from skin keys. setArrowVisibility, like the one on the detail row, shows or hides
 * the subtitle icon and shifts the title's end padding, but only when the subtitle feature is on.
 */
package com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

/**
 * 存在三个标签的cell
 */
public class LabelCellHolder extends BaseThemeHolder {

    /**
     * Fixed when the holder is created; setArrowVisibility returns early while this is false.
     */
    private boolean hasFeature = AppController.getInstance().getDeviceController().isSubtitleInAlbum();

    public final ImageView icon;

    public final TextView title;

    /**
     * 第一个 label
     */
    public final TextView labelOne;
    /**
     * 第二个 label
     */
    public final TextView labelTwo;

    /**
     * 第三个 label
     */
    public final TextView labelThree;
    /**
     * 字幕图标
     */
    private final ImageView expandIcon;

    public final TextView value;

    private int paddingEnd;


    public LabelCellHolder(View view) {
        super(view);

        icon = (ImageView) view.findViewById(R.id.icon);
        title = (TextView) view.findViewById(R.id.title);
        labelOne = (TextView) view.findViewById(R.id.label_one_textview);
        labelTwo = (TextView) view.findViewById(R.id.label_two_textview);
        labelThree = (TextView) view.findViewById(R.id.label_three_textview);
        expandIcon = (ImageView) view.findViewById(R.id.expand_icon);
        // The value field is bound to the layout's extra id.
        value = (TextView) view.findViewById(R.id.extra);

        paddingEnd = view.getContext().getResources().getDimensionPixelSize(R.dimen.space_s);
    }

    @Override
    protected void applyTheme(Context context) {
        ViewStyler.applyPressedBackground(itemView, "color_cell_1");

        ViewStyler.styleText(title, "text_size_cell_3", "text_color_cell_1");

        // A null fill key is passed, so each label gets only the rounded stroke from color_line_5
        // and the radius_button_2 radius.
        ViewStyler.applyBackgroundWithStroke(labelOne, null, "radius_button_2", "color_line_5");
        ViewStyler.applyBackgroundWithStroke(labelTwo, null, "radius_button_2", "color_line_5");
        ViewStyler.applyBackgroundWithStroke(labelThree, null, "radius_button_2", "color_line_5");
        ViewStyler.styleText(labelOne, "text_size_label_10", "text_color_label_3");
        ViewStyler.styleText(labelTwo, "text_size_label_10", "text_color_label_3");
        ViewStyler.styleText(labelThree, "text_size_label_10", "text_color_label_3");


        ViewStyler.loadImageResource(context, expandIcon, "ic_subtitles");

        // Looked up on each theme pass instead of being kept in a field.
        ViewStyler.loadImageResource(context, (ImageView) itemView.findViewById(R.id.play_icon), "ic_headphone");

        ViewStyler.styleText(value, "text_size_cell_7", "text_color_cell_2");

    }

    /**
     * Only GONE clears the title padding; any other visibility keeps space_s at the end.
     */
    public void setArrowVisibility(int visibility) {
        if (!hasFeature) {
            return;
        }
        expandIcon.setVisibility(visibility);
        if (expandIcon.getVisibility() == View.GONE) {
            title.setPadding(0, 0, 0, 0);
        } else {
            title.setPadding(0, 0, paddingEnd, 0);
        }
    }
}
