package com.drabero.app.utils;

import android.content.DialogInterface;

/**
 * Only the dialog and the clicked button index reach DialogUtils, because nothing else is
 * captured.
 */
final class DialogOnClick9 implements DialogInterface.OnClickListener {
    private final void invoke(DialogInterface dialogInterface, int i) {
        DialogUtils._lambda$_com_drabero_app_utils_DialogUtils_lambda$9(dialogInterface, i);
    }

    public DialogOnClick9() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        invoke(dialogInterface, i);
    }
}
