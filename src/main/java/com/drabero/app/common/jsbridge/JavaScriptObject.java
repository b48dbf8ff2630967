/*
 * Receives calls from page script under the "__jsbridge" name and logs each one. It then forwards
 * the call to the owning BridgeWebView's dispatch methods or to the registered
 * WebviewBridgeCallback. These methods run on a WebView background thread, not the main thread.
 */
package com.drabero.app.common.jsbridge;

import android.util.Log;
import android.webkit.JavascriptInterface;

public class JavaScriptObject {
    private BridgeWebView mBridgeWebView;
    private static final String TAG = "JS>>>JAVA-----";

    private WebviewBridgeCallback mWebviewBridgeCallback;

    public JavaScriptObject(BridgeWebView webView) {
        mBridgeWebView = webView;
    }

    @JavascriptInterface
    public void callResult(String callbackId, String result) {
        Log.e(TAG, "callResult: " + callbackId + "\n" + result);
        mBridgeWebView.dispatchResult(callbackId, result);
    }

    @JavascriptInterface
    public void callHandler(String moduleName, String handlerName, String data) {
        Log.e(TAG, "callHandler: " + moduleName + "\n" + handlerName + "\n" + data);
        mBridgeWebView.dispatchHandler(moduleName, handlerName, data);
    }

    /**
     * Routes to dispatch, which sends the handler's answer back to the page under the same
     * callbackId.
     */
    @JavascriptInterface
    public void callHandlerForResult(String callbackId, String moduleName, String HandlerName, String data) {
        Log.e(TAG, "callHandlerForResult: " + callbackId + ",,," + moduleName + ",," + HandlerName + ",," + data);
        mBridgeWebView.dispatch(callbackId, moduleName, HandlerName, data);
    }

    /**
     * setWebviewBridgeCallback must have been called before the page fires this or onPageReady,
     * since the callback is used without a null check.
     */
    @JavascriptInterface
    public void onJsBridgeInit() {
        Log.e(TAG, "onJsBridgeInit: ");
        mWebviewBridgeCallback.onJsBridgeInit();
    }

    @JavascriptInterface
    public void onPageReady() {
        Log.e(TAG, "onPageReady: ");
        mWebviewBridgeCallback.onPageReady();
    }


    public void setWebviewBridgeCallback(WebviewBridgeCallback webviewBridgeCallback) {
        mWebviewBridgeCallback = webviewBridgeCallback;
    }
}
