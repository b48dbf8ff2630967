/*
 * Dismisses one captured AlertDialog when run, so the dismissal can be queued and happen later.
 */
package com.drabero.app.utils;

import android.app.AlertDialog;

final class DialogDismissRunnable implements Runnable {
    /**
     * Must be an AlertDialog, because the cast in invoke throws ClassCastException otherwise.
     */
    private final Object dialog;

    private final void invoke() {
        ((AlertDialog) this.dialog).dismiss();
    }

    public DialogDismissRunnable(
            Object dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        invoke();
    }
}
