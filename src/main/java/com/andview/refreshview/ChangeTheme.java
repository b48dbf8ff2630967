/*
 * Tells a listener whether the app is in day or night mode, first from the mode saved in the
 * config_mode preferences and then from each broadcast sent with ACTION. registe reports the saved
 * mode at once and then registers a receiver whose mode extra picks the next callback. unRegiste
 * must follow registe, because the receiver stays registered with the given Context until then.
 * Any mode other than MODE_DAY, including an unknown value, is treated as night.
 */
package com.andview.refreshview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 通过本Helper 可以实现App 日夜间模式的转换
 *
 * 此 Helper 在 registe和unRegiste 需要同时出现  ,避免广播接收者未销毁  导致内存泄漏
 */
public class ChangeTheme {
    public interface ChangeThemeListener {
        void changeDay();

        void changeNight();
    }

    /**
     * 日间
     */
    public static final int MODE_DAY = 1;
    /**
     * 夜间
     */
    public static final int MODE_NIGHT = 2;
    public static final String ACTION = "mirilix.changemodelibrary.ChangeModeHelper.changetheme";
    /**
     * 模式
     */
    private static String MODE = "mode";
    private BroadcastReceiver receiver;
    private ChangeThemeListener listener;
    private Context context;

    private ChangeTheme() {
    }

    /**
     * Each call builds a new object, so registe and unRegiste must be called on the same instance.
     */
    public static ChangeTheme getinstance(Context context) {
        ChangeTheme bcr = new ChangeTheme();
        bcr.context = context;
        return bcr;
    }

    public void registe(ChangeThemeListener listener) {
        this.listener = listener;
        // A missing preference reads as 1, so the default is day.
        int nowmode = context.getSharedPreferences("config_mode",
                Context.MODE_PRIVATE).getInt(MODE, 1);
        if (listener != null) {
            if (nowmode != MODE_DAY) {
                listener.changeNight();
            } else {
                listener.changeDay();
            }
        }

        // Drops any receiver left from an earlier registe on this object, so repeated calls do not
        // leave two receivers firing.
        unRegiste();
        IntentFilter filter = new IntentFilter(ACTION);
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the extra reads as 1 (day); mode 2 calls changeNight, and so
                // would 0 or 3.
                int mode = intent.getIntExtra(MODE, 1);
                if (listener != null) {
                    if (mode != MODE_DAY) {
                        listener.changeNight();
                    } else {
                        listener.changeDay();
                    }
                }
            }
        };
        context.registerReceiver(receiver, filter);
    }

    public void unRegiste() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
