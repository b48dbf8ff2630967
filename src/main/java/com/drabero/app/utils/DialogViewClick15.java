/*
 * View click listener that dismisses one captured Dialog, whichever view was clicked.
 */
package com.drabero.app.utils;

import android.app.Dialog;
import android.view.View;

final class DialogViewClick15 implements View.OnClickListener {
    private final Object dialog;

    /**
     * The clicked view is ignored; the cast to Dialog throws ClassCastException if the constructor
     * received another type.
     */
    private final void invoke(View view) {
        ((Dialog) this.dialog).dismiss();
    }

    public DialogViewClick15(
            Object dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        invoke(view);
    }
}
