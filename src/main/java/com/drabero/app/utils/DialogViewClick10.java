package com.drabero.app.utils;

import android.view.View;
import android.widget.EditText;

/**
 * One EditText is captured at construction, and every click clears that same field.
 */
final class DialogViewClick10 implements View.OnClickListener {
    private final Object editText;

    private final void invoke(View view) {
        ((EditText) this.editText).setText("");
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
