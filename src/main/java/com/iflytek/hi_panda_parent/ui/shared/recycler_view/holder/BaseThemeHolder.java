/*
 * Base for list holders that restyle themselves from the app's current skin, doing so only when
 * the skin's theme key has changed since they were last styled.
 */
package com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.iflytek.hi_panda_parent.framework.AppController;

public abstract class BaseThemeHolder extends RecyclerView.ViewHolder {

    private String themeKey = "";

    public BaseThemeHolder(View view) {
        super(view);
    }

    protected abstract void applyTheme(Context context);

    /**
     * Records the new key only after applyTheme has run, so binding again under the same theme
     * skips restyling.
     */
    public final void refreshTheme() {
        String key = AppController.getInstance().getSkinController().getThemeKey();
        if (!themeKey.equals(key)) {
            applyTheme(itemView.getContext());
            themeKey = key;
        }
    }

}
