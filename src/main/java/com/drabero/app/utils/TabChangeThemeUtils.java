/*
 * Keeps a TextView's color in step with a day or night mode: it applies the mode saved in the
 * config_mode preferences, then listens for ACTION broadcasts carrying a new mode. The view's
 * attach and detach events register and unregister the receiver, so it only listens while shown
 * and re-reads the saved mode on each attach.
 */
package com.drabero.app.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.drabero.app.R;

/**
 * Tab 切换主题的工具类
 */
public class TabChangeThemeUtils {
   /**
    * Only this value means day; any other saved or broadcast value selects the night color.
    */
   public static final int MODE_DAY = 1;

    // 模式
    private static String Mode = "mode";

    /**
     * Colors the text from the saved mode now, then follows later mode broadcasts. Each call
     * registers a new receiver on the view's context, held only while the view is attached to a window.
     */
    public static void TabChangeTheme(final TextView textView) {
        // 当前Context
        final Context context = textView.getContext();
        // 获取用户选择的模式配置文件
        SharedPreferences sp = context.getSharedPreferences("config_mode",
                Context.MODE_PRIVATE);
        // An unset preference counts as day mode.
        int status = sp.getInt(Mode, MODE_DAY);
        if (status == MODE_DAY) {
            setTextColor(textView, R.color.black);
        } else {
            setTextColor(textView, R.color.night_title);
        }

        final IntentFilter filter = new IntentFilter(ACTION);
        final BroadcastReceiver receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the mode extra also falls back to day.
                int status = intent.getIntExtra(Mode, MODE_DAY);
                if (status == MODE_DAY) {
                    setTextColor(textView, R.color.black);
                } else {
                    setTextColor(textView, R.color.night_title);
                }

            }
        };
        textView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Broadcasts sent while detached were missed, so the saved mode is reapplied
                // before listening again.
                int saved = context.getSharedPreferences("config_mode",
                        Context.MODE_PRIVATE).getInt(Mode, MODE_DAY);
                setTextColor(textView, saved == MODE_DAY ? R.color.black : R.color.night_title);
                context.registerReceiver(receiver, filter);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                context.unregisterReceiver(receiver);
            }
        });
        // A view that is already attached gets no attach callback for this attachment, so the
        // receiver is registered directly; otherwise the listener above registers it on attach.
        if (textView.getWindowToken() != null) {
            context.registerReceiver(receiver, filter);
        }
    }

    private static void setTextColor(TextView textView, int resid) {
        int color = textView.getContext().getResources().getColor(resid);
        textView.setTextColor(color);
    }

    public static final String ACTION = "mirilix.changemodelibrary.ChangeModeHelper.changetheme";
}
