// Stand-in for Alibaba's mtl analytics log (not served by any registry): its logger, written to android's log.
package com.alibaba.mtl.log.utils;

import android.util.Log;

public class Logger {

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
