/*
 * Adapts an RxJava Action1 so each emitted value is cast to Boolean and handed to onBooleanResult
 * on the ArtistFragment passed to the constructor.
 */
package com.drabero.app.artist;

import rx.functions.Action1;

// Forwards the emitted Boolean to ArtistFragment
final class ArtistFragmentBooleanAction implements Action1 {

    private final Object target;

    private final void handle(Object obj) {
        ((ArtistFragment) target).onBooleanResult((Boolean) obj);
    }

    @Override
    public final void call(Object argument) {
        handle(argument);
    }

    public ArtistFragmentBooleanAction(Object obj) {
        this.target = obj;
    }
}
