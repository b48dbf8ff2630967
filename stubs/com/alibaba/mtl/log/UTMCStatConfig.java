// Stand-in for Alibaba's mtl analytics log (not served by any registry): the log's config, holding the context its init would set; nothing inits it here.
package com.alibaba.mtl.log;

import android.content.Context;

public class UTMCStatConfig {

    private static final UTMCStatConfig instance = new UTMCStatConfig();

    private Context context;

    public static UTMCStatConfig getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }
}
