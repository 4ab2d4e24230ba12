/*
 * Holds a row with a title and a switch image whose picture follows a checked flag. The
 * constructor sets default on and off image names. setChecked stores the flag and redraws the
 * image only when the value changes. applySkin redraws it too, so a new skin's images are picked
 * up. setIconNames does not redraw, so callers changing the names must trigger a redraw
 * themselves.
 */
package com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

public class SwitchViewHolder extends RecyclerViewSkinViewHolder
{
    public static final int layoutRes = R.layout.item_switch;

    public TextView title;
    public ImageView switchIcon;

    private static final String iconOnName = "ic_switch_on";
    private static final String iconOffName = "ic_switch_off";

    public SwitchViewHolder(View itemView)
    {
        super(itemView);

        title = (TextView) itemView.findViewById(R.id.tv_item_title);
        switchIcon = (ImageView) itemView.findViewById(R.id.iv_item_switch);

        // Sets the names before any redraw; until then onIcon and offIcon are null.
        setIconNames(iconOnName, iconOffName);
    }

    private void updateIcon(Context context)
    {
        if (checked)
        {
            ViewStyles.setBackgroundImageByName(context, switchIcon, onIcon);
        }
        else
        {
            ViewStyles.setBackgroundImageByName(context, switchIcon, offIcon);
        }
    }

    @Override
    protected void applySkin(Context context)
    {
        updateIcon(context);

        ViewStyles.setSolidBackground(itemView, "color_cell_1");
        ViewStyles.setTextSizeAndColor(title, "text_size_cell_3", "text_color_cell_1");
    }

    private boolean checked = false;

    public boolean isChecked()
    {
        return checked;
    }

    private String onIcon;
    private String offIcon;

    public void setIconNames(String on, String off)
    {
        onIcon = on;
        offIcon = off;
    }

    public void setChecked(boolean value)
    {
        // Equal values are skipped to avoid reloading the image. A holder starts unchecked, so
        // setChecked(false) on a fresh holder draws nothing until the skin is first applied.
        if (checked == value)
            return;

        checked = value;

        updateIcon(itemView.getContext());
    }
}
