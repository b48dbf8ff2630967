/*
 * Forwards a view click to DialogUtils._lambda$_com_drabero_app_utils_DialogUtils_lambda$16 with a
 * captured context, EditText, comment listener and dialog, appending the clicked view as the last
 * argument.
 */
package com.drabero.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

final class DialogViewClick16 implements View.OnClickListener {
    private final Object context;
    private final Object editText;
    private final Object listener;
    private final Object dialog;

    private final void invoke(View view) {
        // All four fields are cast from Object at click time, so the constructor never checks
        // their types; the EditText is passed by reference, so the call sees it as it is at the
        // moment of the click.
        DialogUtils._lambda$_com_drabero_app_utils_DialogUtils_lambda$16(
                (Context) this.context,
                (EditText) this.editText,
                (DialogUtils.OnCommentListener) this.listener,
                (Dialog) this.dialog,
                view);
    }

    /**
     * The order context, editText, listener, dialog matches the call's argument order, so a change
     * to one needs the same change to the other.
     */
    public DialogViewClick16(
            Object context, Object editText, Object listener, Object dialog) {
        this.context = context;
        this.editText = editText;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        invoke(view);
    }
}
