/*
 * Shows short toasts, either at the default position or at a given gravity.
 */
package com.drabero.app.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示
 */
public class ToastUtils {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * gravity 如 Gravity.CENTER，提示显示在屏幕的该位置
     */
    public static void showWithGravity(Context context, String text, int gravity) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // Zero x and y offsets place the toast exactly at the gravity's edge or center.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
