/*
 * Defers a call to ChangeDialogColorUtils.changeListViewTheme so it can run later, passing the
 * captured list view and color unchanged on each run.
 */
package com.drabero.app.utils;

import android.widget.ListView;

final class ChangeColorRunnable0 implements Runnable {
    private final int color;
    /**
     * Held as Object and cast to ListView only when run, so a wrong type fails then with
     * ClassCastException.
     */
    private final Object view;

    private final void invoke() {
        ChangeDialogColorUtils.changeListViewTheme(
                (ListView) this.view, this.color);
    }

    public ChangeColorRunnable0(
            int color, Object view) {
        this.color = color;
        this.view = view;
    }

    @Override
    public final void run() {
        invoke();
    }
}
