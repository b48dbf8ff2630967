/*
 * Passes each JS bridge message and its result callback to a static DetailsActivity method.
 */
package com.drabero.app.details;

import com.drabero.app.common.jsbridge.JsBridgeHandler;
import com.drabero.app.common.jsbridge.JsBridgeResultCallback;

final class DetailsActivityHandler1 implements JsBridgeHandler {
    public DetailsActivityHandler1() {
    }

    @Override
    public void callback(String str, JsBridgeResultCallback callback) {
        // No activity instance is involved, so this handler keeps no state and holds no reference
        // to any activity.
        DetailsActivity._lambda$_com_drabero_app_details_DetailsActivity_lambda$1(str, callback);
    }
}
