// Stand-in for Umeng Share (not served by any registry): the application context the share library keeps once it is first used.
package com.umeng.socialize.utils;

import android.content.Context;

public class DeviceConfig {

    public static Context context;
}
