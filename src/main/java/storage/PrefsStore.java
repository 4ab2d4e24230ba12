package storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 应用配置存储(默认SharedPreferences，与ZallaTix.prefs.PrefsHelper同一份数据).
 * init must run before any getter or setter, because preferences is null until then.
 */
public class PrefsStore {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        // Only the first call takes effect. Later calls with another context are ignored.
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    private static void applyEditor(SharedPreferences.Editor editor) {
        editor.apply();
    }

    public static void putString(String key, String value) {
        applyEditor(preferences.edit().putString(key, value));
    }

    /**
     * 同putString
     */
    public static void put(String key, String value) {
        putString(key, value);
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static void putInt(String key, int value) {
        applyEditor(preferences.edit().putInt(key, value));
    }

    public static int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public static void putLong(String key, long value) {
        applyEditor(preferences.edit().putLong(key, value));
    }

    public static long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        applyEditor(preferences.edit().putBoolean(key, value));
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
}
