/*
 * Static access to one private preferences file named prefs. init must run before any other
 * method, because until then the field is null and every call throws. Writes use apply, so the new
 * value can be read at once and is saved to disk in the background.
 */
package repository;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's one SharedPreferences, set up by the Activity. */
public final class Prefs {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String fallback) {
        return preferences.getString(key, fallback);
    }

    public static void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static long getLong(String key, long fallback) {
        return preferences.getLong(key, fallback);
    }

    public static void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
