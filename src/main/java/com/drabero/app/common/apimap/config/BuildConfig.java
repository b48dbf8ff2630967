package com.drabero.app.common.apimap.config;

public class BuildConfig {
   public static final boolean DEBUG = true;

    public static final boolean DISABLE_WEBVIEW_LOADING = true;
}
