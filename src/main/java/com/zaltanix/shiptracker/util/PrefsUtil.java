/*
 * Static helpers for reading, writing and removing string and boolean values in the context's
 * default shared preferences. Writes use apply, so they show in reads at once while saving to disk
 * happens in the background.
 */
package com.zaltanix.shiptracker.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class PrefsUtil {

    public static String getString(Context context, String key, String defaultValue) {
        // The default is returned only when the key is absent; a key that holds another type makes
        // the preferences call throw a ClassCastException.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(key, value)
                .apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(key, value)
                .apply();
    }

    /**
     * Removing a key that is not stored leaves the preferences unchanged.
     */
    public static void remove(Context context, String key) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).apply();
    }

}
