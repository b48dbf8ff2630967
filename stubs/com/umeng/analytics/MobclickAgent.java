// Stand-in for Umeng Analytics (not served by any registry): no analytics service is here; page sessions are not recorded.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
