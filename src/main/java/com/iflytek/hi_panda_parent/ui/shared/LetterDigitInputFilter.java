/*
 * Rejects any inserted text not made only of ASCII letters and digits, showing an error dialog and
 * dropping the whole chunk.
 */
package com.iflytek.hi_panda_parent.ui.shared;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.utility.DialogUtils;

public class LetterDigitInputFilter implements InputFilter {
    private Activity activity;

    public LetterDigitInputFilter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String in = source.toString();
        // An empty source, as sent on deletion, skips the check; "ab1" passes while "ab_1" is
        // dropped entirely.
        if (in.length() > 0 && !in.matches("^[A-Za-z0-9]+$")) {
            //不是字母纯数字的组合时，不能输入
            DialogUtils.showMessage(activity, activity.getString(R.string.error_input_beyond_letters_and_numbers));
            return "";
        }

        return source;
    }
}
