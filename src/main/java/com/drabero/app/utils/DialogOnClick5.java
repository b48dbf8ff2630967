package com.drabero.app.utils;

import android.content.DialogInterface;

/**
 * Holds no fields; each click dismisses only the dialog it comes from.
 */
final class DialogOnClick5 implements DialogInterface.OnClickListener {
    private final void invoke(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    public DialogOnClick5() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        invoke(dialogInterface, i);
    }
}
