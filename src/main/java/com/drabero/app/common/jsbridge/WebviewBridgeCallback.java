/*
 * Callbacks that JavaScriptObject forwards when the page reports its bridge initialised and its
 * page ready.
 */
package com.drabero.app.common.jsbridge;

public interface WebviewBridgeCallback {
    void onJsBridgeInit();
    void onPageReady();
}
