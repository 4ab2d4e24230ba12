/*
 * Static shorthand that passes string reads and writes straight to PrefsHelper, so both entry
 * points see the same stored values.
 */
package ZallaTix.Helper;

import ZallaTix.prefs.PrefsHelper;

/**
 * 配置存储的简写入口, 数据与{@link PrefsHelper}相同.
 */
public class Preferences {

    public static void putString(String key, String value) {
        PrefsHelper.setString(key, value);
    }

    public static String getString(String key, String defValue) {
        return PrefsHelper.getString(key, defValue);
    }
}
