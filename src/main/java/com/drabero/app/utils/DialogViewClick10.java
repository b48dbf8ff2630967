package com.drabero.app.utils;

import android.view.View;
import android.widget.EditText;

/**
 * One EditText is captured at construction, and every click passes that same field on.
 */
final class DialogViewClick10 implements View.OnClickListener {
    private final Object editText;

    private final void invoke(View view) {
        DialogUtils._lambda$_com_drabero_app_utils_DialogUtils_lambda$10(
                (EditText) this.editText,
                view);
    }

    public DialogViewClick10(
            Object editText) {
        this.editText = editText;
    }

    @Override
    public final void onClick(View view) {
        invoke(view);
    }
}
