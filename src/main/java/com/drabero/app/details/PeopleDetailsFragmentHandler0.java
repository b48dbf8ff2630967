/*
 * Routes one JS bridge handler's message string and result callback to the held
 * PeopleDetailsFragment's _lambda$..._lambda$0 method.
 */
package com.drabero.app.details;

import com.drabero.app.common.jsbridge.JsBridgeHandler;
import com.drabero.app.common.jsbridge.JsBridgeResultCallback;

final class PeopleDetailsFragmentHandler0 implements JsBridgeHandler {
    /**
     * The field is cast on each call; a value that is not a PeopleDetailsFragment throws
     * ClassCastException then, and a null value throws NullPointerException.
     */
    private final Object mFragment;

    public PeopleDetailsFragmentHandler0(Object peopleDetailsFragment) {
        this.mFragment = peopleDetailsFragment;
    }

    @Override
    public void callback(String str, JsBridgeResultCallback jsBridgeResultCallback) {
        ((PeopleDetailsFragment) this.mFragment)._lambda$_com_drabero_app_details_PeopleDetailsFragment_lambda$0(str, jsBridgeResultCallback);
    }
}
