package com.drabero.view.swipetoload.inter;

/**
 * States a swipe header or footer goes through: prepare, move (with the scrolled distance),
 * release, complete and reset.
 */
public interface SwipeTrigger {

    void onPrepare();

    void onMove(int yScrolled, boolean isComplete, boolean automatic);

    void onRelease();

    void onComplete();

    void onReset();
}
