/*
 * Lets inserted text through only when all of it falls in the pattern's character class; otherwise
 * shows an error dialog and drops the whole chunk.
 */
package com.iflytek.hi_panda_parent.ui.shared;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.utility.DialogUtils;

public class PasswordInputFilter implements InputFilter {
    private Activity activity;

    public PasswordInputFilter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String in = source.toString();
        // The * quantifier lets an empty source, such as a deletion, pass without a dialog.
        if (in.matches("^[0-9a-zA-Z`~!@#$%^&*()-_=+\\|[{]};:'\",<.>/?]*$")) {
            return source;
        } else {
            //不支持中文输入
            DialogUtils.showMessage(activity, activity.getString(R.string.error_password_include_chinese));
            return "";
        }
    }
}
