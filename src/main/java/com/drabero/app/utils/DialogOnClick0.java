/*
 * Button listener that dismisses whichever dialog delivered the click; it holds no state, so one
 * instance can serve any dialog.
 */
package com.drabero.app.utils;

import android.content.DialogInterface;

final class DialogOnClick0 implements DialogInterface.OnClickListener {
    /**
     * The index i is ignored, so every button behaves the same.
     */
    private final void invoke(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    public DialogOnClick0() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        invoke(dialogInterface, i);
    }
}
