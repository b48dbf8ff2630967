package com.drabero.app.utils;

import android.content.DialogInterface;

/**
 * Captures nothing, so only the dialog and the clicked button index reach DialogUtils.
 */
final class DialogOnClick2 implements DialogInterface.OnClickListener {
    private final void invoke(DialogInterface dialogInterface, int i) {
        DialogUtils._lambda$_com_drabero_app_utils_DialogUtils_lambda$2(dialogInterface, i);
    }

    public DialogOnClick2() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        invoke(dialogInterface, i);
    }
}
