package com.iflytek.hi_panda_parent.utility;

import android.text.TextUtils;

/**
 * 区分当前是 AlphaEgg 包还是 HiPanda 包
 */
public class BuildFlavorUtil {

    /**
     * Compares two fixed literals, so this returns false on every call.
     */
    public static boolean isAlphaEggBuild() {
        return TextUtils.equals("HiPanda", "AlphaEgg");
    }
}
