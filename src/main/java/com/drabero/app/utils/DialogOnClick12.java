/*
 * Forwards a dialog button click, together with a captured image-selection listener, to
 * DialogUtils._lambda$_com_drabero_app_utils_DialogUtils_lambda$7.
 */
package com.drabero.app.utils;

import android.content.DialogInterface;

final class DialogOnClick12 implements DialogInterface.OnClickListener {
    private final Object listener;

    private final void invoke(DialogInterface dialogInterface, int i) {
        // The clicked dialog and index pass through unchanged; only the listener is cast from
        // Object here.
        DialogUtils._lambda$_com_drabero_app_utils_DialogUtils_lambda$7(
                (DialogUtils.OnSelectImgListener) this.listener,
                dialogInterface, i);
    }

    public DialogOnClick12(
            Object listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        invoke(dialogInterface, i);
    }
}
