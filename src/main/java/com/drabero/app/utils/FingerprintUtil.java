package com.drabero.app.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * A stable id of this device, used as the guest account's third-party uid.
 */
public class FingerprintUtil {

    public static String getUniqueId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
