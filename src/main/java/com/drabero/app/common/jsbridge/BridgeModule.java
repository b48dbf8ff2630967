/*
 * Registers two handlers under the "commonModule" module on a BridgeWebView. Each sends the data
 * it receives straight back through its result callback, so the page gets its own input as the
 * answer.
 */
package com.drabero.app.common.jsbridge;

import android.content.Context;

public class BridgeModule {
    public static final String MODULE_NAME = "commonModule";
    private Context mContext;

    public BridgeModule(Context c) {
        mContext = c;
    }


    public void registerHandler(BridgeWebView webView) {
        //注册处理JS发来的请求
        webView.registerHandler(MODULE_NAME, "handlerName1", (data, jsBridgeResultCallback) -> {
            jsBridgeResultCallback.resultCallback(data);
        });
        webView.registerHandler(MODULE_NAME, "handlerName2", (data, jsBridgeResultCallback) -> {
            jsBridgeResultCallback.resultCallback(data);
        });
    }
}
