package com.drabero.app.utils;

import android.content.DialogInterface;

/**
 * Captures nothing, so a click dismisses only the dialog it comes from.
 */
final class DialogOnClick2 implements DialogInterface.OnClickListener {
    private final void invoke(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    public DialogOnClick2() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        invoke(dialogInterface, i);
    }
}
