package com.drabero.view.swipetoload.inter;

/**
 * Header that is told when a refresh starts.
 */
public interface SwipeRefreshTrigger {

    void onRefresh();
}
