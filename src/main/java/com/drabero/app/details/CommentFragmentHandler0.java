/*
 * Passes each JS bridge message and its result callback to a static CommentFragment method.
 */
package com.drabero.app.details;

import com.drabero.app.common.jsbridge.JsBridgeHandler;
import com.drabero.app.common.jsbridge.JsBridgeResultCallback;

final class CommentFragmentHandler0 implements JsBridgeHandler {
    public CommentFragmentHandler0() {
    }

    @Override
    public void callback(String str, JsBridgeResultCallback callback) {
        // No fragment instance is involved, so this handler keeps no state and holds no reference
        // to any fragment.
        CommentFragment._lambda$_com_drabero_app_details_CommentFragment_lambda$0(str, callback);
    }
}
