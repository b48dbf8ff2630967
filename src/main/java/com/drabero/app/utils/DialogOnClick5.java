package com.drabero.app.utils;

import android.content.DialogInterface;

/**
 * Holds no fields; each click hands only the dialog and the clicked button index to DialogUtils.
 */
final class DialogOnClick5 implements DialogInterface.OnClickListener {
    private final void invoke(DialogInterface dialogInterface, int i) {
        DialogUtils._lambda$_com_drabero_app_utils_DialogUtils_lambda$5(dialogInterface, i);
    }

    public DialogOnClick5() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        invoke(dialogInterface, i);
    }
}
