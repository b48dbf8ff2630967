/*
 * Stores the day or night mode as an int in private SharedPreferences and reads it back,
 * defaulting to day.
 */
package mirilix.changemodelibrary;

import android.content.Context;
import android.content.Intent;

/**
 * 保存与读取日夜间模式, 模式改变时发出 ChangeTheme.ACTION 广播(extra "mode")
 */
public class ChangeModeHelper {
    private static final String CONFIG_NAME = "config_mode";
    private static final String MODE = "mode";

    /**
     * 当前模式: ChangeTheme.MODE_DAY(1) 或 ChangeTheme.MODE_NIGHT(2), 未保存过时为日间
     */
    public static int getChangeMode(Context context) {
        return context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE).getInt(MODE, ChangeTheme.MODE_DAY);
    }

    public static void setChangeMode(Context context, int mode) {
        // commit writes synchronously, so a receiver of the broadcast below reads the new mode.
        context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE).edit().putInt(MODE, mode).commit();
        Intent intent = new Intent(ChangeTheme.ACTION);
        intent.putExtra(MODE, mode);
        context.sendBroadcast(intent);
    }
}
