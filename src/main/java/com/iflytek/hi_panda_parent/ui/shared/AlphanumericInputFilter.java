/*
 * Rejects typed or pasted text unless every inserted character is an ASCII letter or digit, and
 * shows a dialog from the given Activity when it rejects.
 */
package com.iflytek.hi_panda_parent.ui.shared;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.utility.DialogHelper;

/**
 * 数字和英文字符输入过滤器
 */

public class AlphanumericInputFilter implements InputFilter {
    private Activity activity;

    public AlphanumericInputFilter(Activity activity) {
        this.activity = activity;
    }

    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String text = source.toString();
        // An empty source, as from a deletion, skips the check and is returned unchanged.
        if (text.length() > 0) {
            if (!text.matches("^[A-Za-z0-9]+$")) {
                DialogHelper.showSimpleDialog(activity, activity.getString(R.string.alphanumeric_only));
                // The whole insertion is dropped, so pasting "ab-1" inserts nothing rather than
                // "ab1".
                return "";
            }
        }

        return source;
    }
}
