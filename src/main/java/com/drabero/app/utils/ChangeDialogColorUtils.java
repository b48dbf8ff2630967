/*
 * Recolors a shown AlertDialog for day or night mode. changeDialogTheme finds the platform's
 * parentPanel view and picks colors from the mode saved in the config_mode preferences.
 * changeViewTheme then walks the view tree, painting group backgrounds and text colors. Text color
 * changes are posted to a Handler, so the dialog must already be shown and the call must be made
 * on a thread with a Looper.
 */
package com.drabero.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drabero.app.R;

public class ChangeDialogColorUtils {
    public static final int MODE_DAY = 1;
    /**
     * Preference key holding the mode int; a missing value counts as MODE_DAY.
     */
    private static String Mode = "mode";

    //改变dialog颜色主题
    public static void changeDialogTheme(AlertDialog dialog) {
        // 主体
        View parentPanel = getView(dialog, "parentPanel");
        // getView returns null when the framework has no parentPanel id or the dialog has no such
        // view, and then nothing is recolored.
        if (parentPanel != null && parentPanel instanceof ViewGroup) {

            if (isDay(dialog.getContext())) {
                changeViewTheme((ViewGroup) parentPanel, getColor(dialog, R.color.white), getColor(dialog, R.color.night_bg));//白天效果
            }else {
                changeViewTheme((ViewGroup) parentPanel, getColor(dialog, R.color.user_setting_bg_black),
                        getColor(dialog, R.color.night_title));//夜间效果
            }
        }
    }


    static void changeListViewTheme(ListView listView, int text_color) {

        // Only direct TextView children of the list are recolored, that is, the rows currently
        // laid out.
        for (int i = 0; i < listView.getChildCount(); i++) {

            View view = listView.getChildAt(i);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(text_color);
            }
        }
    }
    //修改背景色 bg_color 与文字颜色 text_color
    private static  void changeViewTheme(final ViewGroup parentPanel, int bg_color, final int text_color) {
        for (int i = 0; i < parentPanel.getChildCount(); i++) {
            View childAt = parentPanel.getChildAt(i);

            // ListView is tested before ViewGroup because a ListView is itself a ViewGroup; its
            // rows get a text color only, one message later, and the list keeps its background.
            if (childAt instanceof ListView) {
                new Handler().postDelayed(()-> {
                    changeListViewTheme((ListView) childAt, text_color);
                },1);//post
            } else if (childAt instanceof ViewGroup) {


                // Nested groups get the background color and are recursed into with the same
                // colors.
                childAt.setBackgroundColor(bg_color);
                changeViewTheme((ViewGroup) childAt, bg_color, text_color);


            } else if (childAt instanceof TextView) {
                TextView childAt_tv = (TextView) childAt;


                // Buttons are TextViews too. The text is read inside the posted task, and a
                // trimmed label of 确认 or 确定 gets msb_red instead of text_color.
                new Handler().postDelayed(()-> {
                    String string = childAt_tv.getText().toString().trim();

                    if (string.equals("确认") || string.equals("确定")) {

                        childAt_tv.setTextColor(parentPanel.getResources().getColor(R.color.msb_red));
                    } else {
                        childAt_tv.setTextColor(text_color);
                    }

                },1);//post

            }

        }
    }


    private static int getColor(AlertDialog dialog,int colorId) {
        return dialog.getContext().getResources().getColor(colorId);
    }

    private static View getView(AlertDialog dialog, String name) {
        // getIdentifier returns 0 when the android package defines no id with this name.
        int id = dialog.getContext().getResources().getIdentifier(name, "id", "android");
        if (id != 0x0) {
            return dialog.findViewById(id);
        }
        return null;
    }

    // 返回当前模式是否为白天模式
    public static boolean isDay(Context context) {

        SharedPreferences preferences = context.getSharedPreferences("config_mode", Context.MODE_PRIVATE);
        int mode = preferences.getInt(Mode, MODE_DAY);
        // Any stored value other than MODE_DAY (1) counts as night.
        if (mode == MODE_DAY) {
            return true;
        } else {
            return false;
        }
    }


}
