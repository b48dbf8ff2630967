package com.drabero.view.swipetoload.inter;

/**
 * Footer that is told when loading more starts.
 */
public interface SwipeLoadMoreTrigger {

    void onLoadMore();
}
