/*
 * Rejects typed or pasted text containing any character in its pattern's ranges, dropping the
 * whole inserted chunk and showing an error dialog on the given activity; other text passes
 * through unchanged.
 */
package com.iflytek.hi_panda_parent.ui.shared;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.utility.DialogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 限制输入emoji表情的输入过滤器
 */
public class EmojiInputFilter2 implements InputFilter {
    private Activity activity;

    public EmojiInputFilter2(Activity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String in = source.toString();
        // The pattern is compiled on every call and tested against all of source, not only start
        // to end; dest is never looked at.
        Pattern pattern = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]");
        Matcher matcher = pattern.matcher(in);
        if (matcher.find()) {
            //不支持emoji表情
            DialogUtils.showMessage(activity, activity.getString(R.string.error_emoji_input));
            return "";
        }

        return source;
    }
}
