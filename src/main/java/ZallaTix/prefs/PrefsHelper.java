/*
 * Static wrapper around the default SharedPreferences. init must be called with a Context before
 * any getter or setter, since they all use the static preferences field, and later init calls keep
 * the first instance. Setters use apply, which updates the in-memory values at once and saves to
 * disk in the background.
 */
package ZallaTix.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsHelper {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    private static void applyEditor(SharedPreferences.Editor editor) {
        editor.apply();
    }

    public static void setString(String key, String value) {
        applyEditor(preferences.edit().putString(key, value));
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static void setInt(String key, int value) {
        applyEditor(preferences.edit().putInt(key, value));
    }

    public static int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public static void setLong(String key, long value) {
        applyEditor(preferences.edit().putLong(key, value));
    }

    public static long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        applyEditor(preferences.edit().putBoolean(key, value));
    }

    /**
     * The primitive result is boxed, so this never returns null.
     */
    public static Boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
}
