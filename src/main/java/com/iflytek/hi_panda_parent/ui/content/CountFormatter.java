/*
 * Turns a play count into short text: plain digits below 10000, otherwise a one-decimal value
 * followed by the ten-thousand or hundred-million unit string.
 */
package com.iflytek.hi_panda_parent.ui.content;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;

/**
 * 格式化播放量
 */

public class CountFormatter {

    /**
     * 格式化数字为播放量文本
     * @param count
     * 6543210
     * @return
     * 654.3万
     */
    public static String formatCount(long count) {
        if ( count < 10000) {
            return String.valueOf(count);
        } else if (count < 100000000) {
            // Rounds half up to one decimal: 6543210 / 100 = 65432, plus 5 gives 65437, / 10 gives
            // 6543, and / 10f gives 654.3.
            return String.valueOf(((count / 100 + 5) / 10) / 10f) + AppController.getInstance().getContext().getString(R.string.ten_thousand);
        } else {
            return String.valueOf(((count / 1000000 + 5) / 10) / 10f) + AppController.getInstance().getContext().getString(R.string.hundred_million);
        }
    }

}
