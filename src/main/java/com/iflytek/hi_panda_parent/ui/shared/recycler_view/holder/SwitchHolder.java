/*
 * Holds a row with a title and an on/off icon whose image is picked by skin key from the checked
 * state. The theme pass and each change of state redraw the icon.
 */
package com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

public class SwitchHolder extends BaseThemeHolder {
    /**
     * Starts false, so a new holder shows the off image until setChecked(true) is called.
     */
    private boolean checked = false;
    private String onText;
    private String offText;

    public TextView title;
    public ImageView icon;

    public SwitchHolder(View view) {
        super(view);

        title = (TextView) view.findViewById(R.id.title);
        icon = (ImageView) view.findViewById(R.id.switch_icon);
        // The defaults are set here so that updateIcon has keys before any theme pass runs.
        setIconKeys("ic_switch_on", "ic_switch_off");
    }

    /**
     * The new keys are not drawn right away; they show on the next setChecked that changes state
     * or on the next theme pass.
     */
    public void setIconKeys(String onTextKey, String offTextKey) {
        onText = onTextKey;
        offText = offTextKey;
    }

    /**
     * Setting the current state again returns early, so nothing is redrawn.
     */
    public void setChecked(boolean value) {
        if (checked == value) {
            return;
        }
        checked = value;
        updateIcon(itemView.getContext());
    }

    @Override
    protected void applyTheme(Context context) {
        updateIcon(context);
        ViewStyler.applyBackgroundColor(itemView, "color_cell_1");

        ViewStyler.styleText(title, "text_size_cell_3", "text_color_cell_1");

    }

    private void updateIcon(Context context) {
        if (checked) {
            ViewStyler.applyBackgroundImageByName(context, icon, onText);
        } else {
            ViewStyler.applyBackgroundImageByName(context, icon, offText);
        }
    }
}
