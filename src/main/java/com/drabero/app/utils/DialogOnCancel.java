/*
 * Hides the keyboard through KeyboardUtils.hideKeyboard when a dialog is cancelled, using a
 * context and view captured at construction rather than anything taken from the cancelled dialog.
 */
package com.drabero.app.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

final class DialogOnCancel implements DialogInterface.OnCancelListener {
    private final Object context;
    private final Object view;

    /**
     * The dialogInterface argument is ignored; only the captured context and view reach
     * hideKeyboard, each cast from Object.
     */
    private final void invoke(DialogInterface dialogInterface) {
        KeyboardUtils.hideKeyboard(
                (Context) this.context,
                (View) this.view);
    }

    public DialogOnCancel(Object context,
                          Object view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        invoke(dialogInterface);
    }
}
