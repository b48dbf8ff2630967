/*
 * Routes a dialog click to the instance method _lambda$_com_drabero_app_utils_DialogUtils_lambda$4
 * on a captured DialogUtils object, passing a context and cache-clean listener plus the clicked
 * dialog and index.
 */
package com.drabero.app.utils;

import android.content.Context;
import android.content.DialogInterface;

final class DialogOnClick98 implements DialogInterface.OnClickListener {
    /**
     * The target is an instance method, so this object is the receiver; a null here throws
     * NullPointerException on click and another type throws ClassCastException.
     */
    private final Object dialogUtils;
    private final Object context;
    private final Object listener;

    private final void invoke(DialogInterface dialogInterface, int i) {
        ((DialogUtils) this.dialogUtils)._lambda$_com_drabero_app_utils_DialogUtils_lambda$4(
                (Context) this.context,
                (DialogUtils.OnCacheCleanListener) this.listener,
                dialogInterface, i);
    }

    public DialogOnClick98(
            Object dialogUtilsObject, Object context, Object listener) {
        this.dialogUtils = dialogUtilsObject;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        invoke(dialogInterface, i);
    }
}
