/*
 * Accepts an insertion only when every character is in the allowed set of letters, digits and
 * punctuation; otherwise it shows a dialog and inserts nothing.
 */
package com.iflytek.hi_panda_parent.ui.shared;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.utility.DialogHelper;

/**
 * 可见ASCII字符输入过滤器
 */

public class AsciiInputFilter implements InputFilter {
    private Activity activity;

    public AsciiInputFilter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String text = source.toString();
        // The * quantifier lets an empty source, as from a deletion, pass unchanged.
        if (text.matches("^[0-9a-zA-Z`~!@#$%^&*()-_=+\\|[{]};:'\",<.>/?]*$")) {
            return source;
        }
        DialogHelper.showSimpleDialog(activity, activity.getString(R.string.ascii_visible));
        return "";
    }
}
