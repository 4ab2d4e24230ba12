/*
 * Caps an input's UTF-8 byte length rather than its character count, trimming any insertion that
 * would pass maxBytes and showing a dialog when it does.
 */
package com.iflytek.hi_panda_parent.ui.shared;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.utility.DialogHelper;

/**
 * 输入框最大长度限制
 */

public class ByteLengthFilter implements InputFilter {
    private Activity activity;
    private int maxBytes;

    public ByteLengthFilter(Activity activity, int maxBytes) {
        this.activity = activity;
        this.maxBytes = maxBytes;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int currentBytes = utf8Length(dest.toString());
        int sourceBytes = utf8Length(dest.toString().substring(dstart, dend));
        // Bytes of the replaced range are added back. For example, with maxBytes 10 and existing
        // "abcdefgh" (8 bytes), inserting "中a" leaves 2 bytes; "中" alone needs 3, so nothing is
        // inserted.
        int remainingBytes = maxBytes - currentBytes + sourceBytes;

        String inputString = source.toString();
        for (int index = 0; index < inputString.length(); ++index) {
            String inputChar = inputString.substring(0, index + 1);
            int len = utf8Length(inputChar);
            if (len > remainingBytes) {
                DialogHelper.showSimpleDialog(activity, activity.getString(R.string.out_of_limit));
                // Cutting one char earlier when the previous char is a high surrogate keeps a
                // surrogate pair from being split.
                int cut = index > 0 && Character.isHighSurrogate(inputString.charAt(index - 1)) ? index - 1 : index;
                if (cut > 0) {
                    return inputString.substring(0, cut);
                } else {
                    return "";
                }
            }
        }

        return inputString;
    }

    private int utf8Length(String text) {
        int byteLength = 0;
        try {
            byteLength = text.getBytes("UTF-8").length;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return byteLength;
    }
}
