// This project's replacement for LitePal's LitePalApplication (org.litepal), written from the app's calls.
package org.litepal;

import android.app.Application;
import android.content.Context;

/**
 * Application base class that hands LitePal the context its database lives in.
 */
public class LitePalApplication extends Application {

    static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }
}
