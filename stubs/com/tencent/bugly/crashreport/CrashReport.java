// Stand-in for Tencent Bugly's crash reporting (a reporting service, not rebuilt here): the real SDK
// uploads to its own servers at start, which this machine must not call. Nothing is reported.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
