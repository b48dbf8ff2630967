// This project's replacement for XRefreshView's LogUtils (com.andview.refreshview.utils), written from the app's calls.
package com.andview.refreshview.utils;

import android.util.Log;

/**
 * Writes messages to logcat under one tag.
 */
public class LogUtils {

    private static final String TAG = "XRefreshView";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
