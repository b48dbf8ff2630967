/*
 * Forwards a dialog button click, together with a captured play listener, to
 * DialogUtils._lambda$_com_drabero_app_utils_DialogUtils_lambda$1.
 */
package com.drabero.app.utils;

import android.content.DialogInterface;

final class DialogOnClick11 implements DialogInterface.OnClickListener {
    private final Object listener;

    private final void invoke(DialogInterface dialogInterface, int i) {
        // The clicked dialog and index pass through unchanged; only the listener is cast from
        // Object here.
        DialogUtils._lambda$_com_drabero_app_utils_DialogUtils_lambda$1(
                (DialogUtils.OnPlayListener) this.listener,
                dialogInterface, i);
    }

    public DialogOnClick11(
            Object listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        invoke(dialogInterface, i);
    }
}
