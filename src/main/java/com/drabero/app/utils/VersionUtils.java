/*
 * Gives the installed package's version name through one shared instance that holds no state. The
 * lookup is delegated to PlatformUtils with whatever context is passed in.
 */
package com.drabero.app.utils;

import android.content.Context;

import com.drabero.utils.PlatformUtils;

/**
 * 当前安装包的版本信息，读取交给 PlatformUtils.getVersionName
 */
public class VersionUtils {

    private static final VersionUtils INSTANCE = new VersionUtils();

    public static VersionUtils getIntanse() {
        return INSTANCE;
    }

    /**
     * 清单里的 versionName，查不到时为 ""
     */
    public String getVersionName(Context context) {
        return PlatformUtils.getVersionName(context);
    }
}
