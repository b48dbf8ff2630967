/*
 * Calls KeyboardUtils.showKeyboard with a captured context and EditText when run, so showing the
 * keyboard can be queued instead of done at once.
 */
package com.drabero.app.utils;

import android.content.Context;
import android.widget.EditText;

final class DialogEditTextRunnable implements Runnable {
    private final Object context;
    private final Object editText;

    private final void invoke() {
        // Each run repeats the call with the same two captured objects, cast from Object here.
        KeyboardUtils.showKeyboard(
                (Context) this.context,
                (EditText) this.editText);
    }

    public DialogEditTextRunnable(
            Object context, Object editText) {
        this.context = context;
        this.editText = editText;
    }

    @Override
    public final void run() {
        invoke();
    }
}
