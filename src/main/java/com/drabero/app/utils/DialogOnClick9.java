package com.drabero.app.utils;

import android.content.DialogInterface;

/**
 * Only the dialog that the click comes from is dismissed, because nothing else is captured.
 */
final class DialogOnClick9 implements DialogInterface.OnClickListener {
    private final void invoke(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    public DialogOnClick9() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        invoke(dialogInterface, i);
    }
}
