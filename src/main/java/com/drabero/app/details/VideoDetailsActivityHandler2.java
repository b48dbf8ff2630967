/*
 * Routes one JS bridge handler's message string and result callback to the held
 * VideoDetailsActivity's _lambda$..._lambda$2 method.
 */
package com.drabero.app.details;

import com.drabero.app.common.jsbridge.JsBridgeHandler;
import com.drabero.app.common.jsbridge.JsBridgeResultCallback;

final class VideoDetailsActivityHandler2 implements JsBridgeHandler {
    /**
     * The field is cast on each call; a value that is not a VideoDetailsActivity throws
     * ClassCastException then, and a null value throws NullPointerException.
     */
    private final Object mActivity;

    public VideoDetailsActivityHandler2(Object videoDetailsActivity) {
        this.mActivity = videoDetailsActivity;
    }

    @Override
    public void callback(String str, JsBridgeResultCallback jsBridgeResultCallback) {
        ((VideoDetailsActivity) this.mActivity)._lambda$_com_drabero_app_details_VideoDetailsActivity_lambda$2(str, jsBridgeResultCallback);
    }
}
