/*
 * Routes one JS bridge handler's message string and result callback to the held DetailsActivity's
 * _lambda$..._lambda$4 method.
 */
package com.drabero.app.details;

import com.drabero.app.common.jsbridge.JsBridgeHandler;
import com.drabero.app.common.jsbridge.JsBridgeResultCallback;

final class DetailsActivityHandler4 implements JsBridgeHandler {
    /**
     * The field is cast on each call; a non-DetailsActivity value throws ClassCastException then,
     * and a null value throws NullPointerException.
     */
    private final Object mActivity;

    public DetailsActivityHandler4(Object detailsActivity) {
        this.mActivity = detailsActivity;
    }

    @Override
    public void callback(String str, JsBridgeResultCallback jsBridgeResultCallback) {
        ((DetailsActivity) this.mActivity)._lambda$_com_drabero_app_details_DetailsActivity_lambda$4(str, jsBridgeResultCallback);
    }
}
