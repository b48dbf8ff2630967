/*
 * Packs a cache-clean listener and a progress dialog into a Runnable that hands both to
 * DialogUtils._lambda$_com_drabero_app_utils_DialogUtils_lambda$6 when run.
 */
package com.drabero.app.utils;

import android.app.ProgressDialog;

final class DialogCacheCleanRunnable implements Runnable {
    private final Object listener;
    private final Object progressDialog;

    private final void invoke() {
        // Both fields are cast only here, so a wrong type given to the constructor surfaces as a
        // ClassCastException on run.
        DialogUtils._lambda$_com_drabero_app_utils_DialogUtils_lambda$6(
                (DialogUtils.OnCacheCleanListener) this.listener,
                (ProgressDialog) this.progressDialog);
    }

    public DialogCacheCleanRunnable(Object listener,
                                    Object progressDialog) {
        this.listener = listener;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void run() {
        invoke();
    }
}
