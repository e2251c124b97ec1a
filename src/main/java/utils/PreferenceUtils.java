/*
 * Thin static wrappers over one private SharedPreferences file, opened by name on every call; each
 * reader takes a default that is returned when the key is missing.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings in the SharedPreferences file "WorldClock".
 */
public final class PreferenceUtils {

    private static final String PREFS_NAME = "WorldClock";

    private PreferenceUtils() {
    }

    private static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE keeps the file to this app, and the same name always returns the same
        // shared instance.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A key stored under another type throws ClassCastException.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        // apply writes to disk in the background and returns at once; the next get already sees
        // the new value in memory.
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }
}
