/*
 * Forwards a dialog click to DialogUtils._lambda$_com_drabero_app_utils_DialogUtils_lambda$11
 * along with two captured string arrays.
 */
package com.drabero.app.utils;

import android.content.DialogInterface;

final class DialogOnClick85 implements DialogInterface.OnClickListener {
    private final Object items;
    private final Object values;

    private final void invoke(DialogInterface dialogInterface, int i) {
        // items goes before values, matching the constructor order; both are cast to String[]
        // here, so arguments of another type fail only when a click arrives.
        DialogUtils._lambda$_com_drabero_app_utils_DialogUtils_lambda$11(
                (String[]) this.items,
                (String[]) this.values, dialogInterface, i);
    }

    public DialogOnClick85(
            Object items, Object values) {
        this.items = items;
        this.values = values;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        invoke(dialogInterface, i);
    }
}
