/*
 * Wraps a call to
 * ChangeDialogColorUtils._lambda$_com_drabero_app_utils_ChangeDialogColorUtils_lambda$1 in a
 * Runnable, replaying the captured text view, view group and color each time run is called.
 */
package com.drabero.app.utils;

import android.view.ViewGroup;
import android.widget.TextView;

final class ChangeColorRunnable1 implements Runnable {
    private final int color;
    private final Object textView;
    private final Object viewGroup;

    private final void invoke() {
        // The call takes text view and view group before color, unlike the constructor, and casts
        // each Object field here, so a mismatched type throws ClassCastException at run time
        // rather than at construction.
        ChangeDialogColorUtils._lambda$_com_drabero_app_utils_ChangeDialogColorUtils_lambda$1(
                (TextView) this.textView,
                (ViewGroup) this.viewGroup, this.color);
    }

    public ChangeColorRunnable1(
            int color, Object textView, Object viewGroup) {
        this.color = color;
        this.textView = textView;
        this.viewGroup = viewGroup;
    }

    @Override
    public final void run() {
        invoke();
    }
}
