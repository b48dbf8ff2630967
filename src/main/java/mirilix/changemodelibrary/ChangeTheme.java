/*
 * Passes day/night mode to a listener: registe first reports the mode saved under "mode" in the
 * "config_mode" preferences, then a receiver for ACTION broadcasts reports each later change until
 * unRegiste runs. Any value but MODE_DAY means night.
 */
package mirilix.changemodelibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ChangeTheme {
    public static final String ACTION = "mirilix.changemodelibrary.ChangeModeHelper.changetheme";
    private Context context;
    private ChangeThemeListener listener;
    private static String MODE = "mode";
    public static final int MODE_DAY = 1;
    public static final int MODE_NIGHT = 2;
    private BroadcastReceiver receiver;

    private ChangeTheme() {}

    /**
     * Each call makes a new instance, so unRegiste must go to the same one that registered.
     */
    public static ChangeTheme getinstance(Context context) {
        ChangeTheme c = new ChangeTheme();
        c.context = context;
        return c;
    }

    public void registe(ChangeThemeListener listener) {
        this.listener = listener;
        if (listener != null) {
            // A missing key reads as MODE_DAY, so day is the default.
            int mode = context.getSharedPreferences("config_mode", Context.MODE_PRIVATE).getInt(MODE, MODE_DAY);
            if (mode != MODE_DAY) {
                listener.changeNight();
            } else {
                listener.changeDay();
            }
        }
        // Removes any earlier receiver so repeated registe calls keep at most one registered.
        unRegiste();
        IntentFilter filter = new IntentFilter(ACTION);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An intent without the extra counts as day; mode 2 calls changeNight.
                int mode = intent.getIntExtra(MODE, MODE_DAY);
                if (listener != null)
                    if (mode != MODE_DAY) {
                        listener.changeNight();
                    } else {
                        listener.changeDay();
                    }
            }
        };
        context.registerReceiver(receiver, filter);
    }

    public void unRegiste() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            // Clearing it makes a second unRegiste do nothing.
            receiver = null;
        }
    }

    public interface ChangeThemeListener {
        void changeNight();

        void changeDay();
    }
}
