/*
 * Connects a dialog button to DialogUtils._lambda$_com_drabero_app_utils_DialogUtils_lambda$8,
 * supplying a captured EditText and text listener along with the clicked dialog and index.
 */
package com.drabero.app.utils;

import android.content.DialogInterface;
import android.widget.EditText;

final class DialogOnClick86 implements DialogInterface.OnClickListener {
    private final Object editText;
    private final Object listener;

    private final void invoke(DialogInterface dialogInterface, int i) {
        // The EditText passed is the same object captured at construction, so the call sees it as
        // it stands at click time, not as it was when the listener was built.
        DialogUtils._lambda$_com_drabero_app_utils_DialogUtils_lambda$8(
                (EditText) this.editText,
                (DialogUtils.OnTextListener) this.listener,
                dialogInterface, i);
    }

    public DialogOnClick86(
            Object editText, Object listener) {
        this.editText = editText;
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        invoke(dialogInterface, i);
    }
}
