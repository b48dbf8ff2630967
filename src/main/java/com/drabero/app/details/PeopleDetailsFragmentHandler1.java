/*
 * Routes one JS bridge handler's message string and result callback to the held
 * PeopleDetailsFragment's _lambda$..._lambda$1 method.
 */
package com.drabero.app.details;

import com.drabero.app.common.jsbridge.JsBridgeHandler;
import com.drabero.app.common.jsbridge.JsBridgeResultCallback;

final class PeopleDetailsFragmentHandler1 implements JsBridgeHandler {
    /**
     * The field is cast on each call; a value that is not a PeopleDetailsFragment throws
     * ClassCastException then, and a null value throws NullPointerException.
     */
    private final Object mFragment;

    public PeopleDetailsFragmentHandler1(Object peopleDetailsFragment) {
        this.mFragment = peopleDetailsFragment;
    }

    @Override
    public void callback(String str, JsBridgeResultCallback jsBridgeResultCallback) {
        ((PeopleDetailsFragment) this.mFragment)._lambda$_com_drabero_app_details_PeopleDetailsFragment_lambda$1(str, jsBridgeResultCallback);
    }
}
