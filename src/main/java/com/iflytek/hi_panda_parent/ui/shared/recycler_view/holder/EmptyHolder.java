/*
 * Holder with no themed content, for rows that need nothing restyled.
 */
package com.iflytek.hi_panda_parent.ui.shared.recycler_view.holder;

import android.content.Context;
import android.view.View;

public class EmptyHolder extends BaseThemeHolder {
    public EmptyHolder(View view) {
        super(view);
    }

    @Override
    protected void applyTheme(Context context) {
    }
}
