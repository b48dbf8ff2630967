/*
 * Forwards one dialog click to DialogUtils._lambda$_com_drabero_app_utils_DialogUtils_lambda$12
 * with two string arrays, a radio-button listener and an int which fixed at construction.
 */
package com.drabero.app.utils;

import android.content.DialogInterface;

final class DialogRadioClick12 implements DialogInterface.OnClickListener {
    private final int which;
    private final Object items;
    private final Object listener;
    private final Object values;

    private final void invoke(DialogInterface dialogInterface, int i) {
        // Two indexes reach the target: the captured which, fixed when the listener was built, and
        // i, the position the dialog reports for this click; which is passed before the dialog and
        // i.
        DialogUtils._lambda$_com_drabero_app_utils_DialogUtils_lambda$12(
                (String[]) this.items,
                (DialogUtils.OnRadioButtonListener) this.listener,
                (String[]) this.values, this.which, dialogInterface, i);
    }

    /**
     * Parameters come as which, items, listener, values, but the call passes items, listener,
     * values, which, so keep both in step when changing either.
     */
    public DialogRadioClick12(
            int which, Object items, Object listener, Object values) {
        this.which = which;
        this.items = items;
        this.listener = listener;
        this.values = values;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        invoke(dialogInterface, i);
    }
}
