/*
 * Records in a private SharedPreferences file whether HTML content is local or remote and, for
 * remote, a path string. initConfig only marks the file as initialised, and setLocal and setRemote
 * switch the type. path reads the type and path back; while the type is remote, it first deletes
 * the files directly inside the internal and external cache directories. Unset values read as type
 * "local" and an empty path.
 */
package com.drabero.app.common.apimap.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.drabero.app.utils.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class HtmlMap {

    public static final String HTML_MAP_PREF_PREFIX = "HtmlMap-";

    private static final String HTML_MAP_PREFS = "HtmlMapPrefsFile";
    private static final String TYPE_TAG = HTML_MAP_PREF_PREFIX + "type";
    private static final String PATH_TAG = HTML_MAP_PREF_PREFIX + "path";
    private static final String INITED_TAG = HTML_MAP_PREF_PREFIX + "isInited";

    public static final String TAG = "HtmlMap";

    /**
     * The flag is written with commit, so it reaches disk before the method returns. Type and path
     * are not set here, so they keep falling back to their defaults.
     */
    public static void initConfig(Context context) {
        Log.i(TAG, "initConfig");
        //load local config
        SharedPreferences sharedPref = context.getSharedPreferences(HTML_MAP_PREFS, Context.MODE_PRIVATE);
        boolean isInited = sharedPref.getBoolean(INITED_TAG, false);

        if (!isInited) {
            Log.i(TAG, "initConfig:has not inited, load local config file");
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean(INITED_TAG, true);
            editor.commit();
        } else {
            Log.i(TAG, "initConfig:has been inited");
        }
    }

    /**
     * Returns a new map with the keys "type" and "path". Cache clearing runs on every call while
     * the type is remote, not just once after setRemote.
     */
    public static Map<String, String> path(Context context) {
        final SharedPreferences sharedPref = context.getSharedPreferences(HTML_MAP_PREFS, Context.MODE_PRIVATE);
        String type = sharedPref.getString(TYPE_TAG, "local");
        String CurPath = sharedPref.getString(PATH_TAG, "");

        if (type.equals("remote")) {
            //delete all files from cache
            deleteFilesByDirectory(context.getCacheDir());
            deleteFilesByDirectory(context.getExternalCacheDir());
        }

        Map<String, String> resultMap = new HashMap<>();
        resultMap.put("type", type);
        resultMap.put("path", CurPath);
        return resultMap;
    }


    /**
     * Only the type is changed, so a path saved by setRemote stays stored and is still returned by
     * path.
     */
    public static void setLocal(Context context) {
        Log.i(TAG, "setLocal");
        final SharedPreferences sharedPref = context.getSharedPreferences(HTML_MAP_PREFS, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(TYPE_TAG, "local");
        editor.commit();
    }

    /**
     * Unlike the other methods this one is not static, so it needs an HtmlMap instance.
     */
    public void setRemote(Context context, String version) {
        Log.i(TAG, "setRemote, path " + version);
        final SharedPreferences sharedPref = context.getSharedPreferences(HTML_MAP_PREFS, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(TYPE_TAG, "remote");
        editor.putString(PATH_TAG, version);
        editor.commit();
    }

    /**
     * Deletes only the entries listed directly in the directory, and File.delete does not remove a
     * non-empty subdirectory. A null directory, which getExternalCacheDir can return, is skipped.
     */
    private static void deleteFilesByDirectory(final File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (final File item : directory.listFiles()) {
                item.delete();
            }
        }
    }
}
