/*
 * Relays each value from an RxJava Action1 subscription to CommonActivity.onNightModeChanged,
 * casting the value to Boolean.
 */
package com.drabero.app.common.commonactivity;

import rx.functions.Action1;

/* Forwards night-mode events to CommonActivity */
final class CommonActivityNightModeAction implements Action1 {
    private final Object activity;

    private void invoke(Object obj) {
        ((CommonActivity) this.activity).onNightModeChanged((Boolean) obj);
    }

    /**
     * The type is not checked here; a wrong object only fails when call casts it.
     */
    public CommonActivityNightModeAction(Object obj) {
        this.activity = obj;
    }

    @Override
    public final void call(Object obj) {
        invoke(obj);
    }
}
