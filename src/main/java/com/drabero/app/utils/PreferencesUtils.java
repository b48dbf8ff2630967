/*
 * Reads and writes string, int and boolean settings in one private SharedPreferences file, opening
 * it through the given context on every call. Writes use apply, which updates the in-memory copy
 * at once and writes to disk in the background without reporting failure. The getters without a
 * default fall back to null or false.
 */
package com.drabero.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置（token、是否游客、夜间模式、字体大小等）存取，都在同一个 SharedPreferences 文件里
 */
public class PreferencesUtils {

    /**
     * Every method reads and writes the file under this name, so changing it points them at a
     * different, empty file, and values saved before read back as defaults.
     */
    public static final String PREFERENCE_NAME = "drabero_preferences";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply returns before the disk write, but a get in the same process right after already
        // sees the new value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * 没有该值时返回 null
     */
    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * 没有该值时返回 false
     */
    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }
}
