/*
 * Routes one JS bridge handler's message string and result callback to the held CommentFragment's
 * _lambda$..._lambda$4 method.
 */
package com.drabero.app.details;

import com.drabero.app.common.jsbridge.JsBridgeHandler;
import com.drabero.app.common.jsbridge.JsBridgeResultCallback;

final class CommentFragmentHandler4 implements JsBridgeHandler {
    /**
     * The field is cast on each call; a non-CommentFragment value throws ClassCastException then,
     * and a null value throws NullPointerException.
     */
    private final Object mFragment;

    public CommentFragmentHandler4(Object commentFragment) {
        this.mFragment = commentFragment;
    }

    @Override
    public void callback(String str, JsBridgeResultCallback jsBridgeResultCallback) {
        ((CommentFragment) this.mFragment)._lambda$_com_drabero_app_details_CommentFragment_lambda$4(str, jsBridgeResultCallback);
    }
}
