/*
 * Wraps a deferred call that hands a GridLayoutManager to a HotShowFragment method, run whenever
 * the Runnable is posted or invoked.
 */
package com.drabero.app.exhibition;

final  class HotShowFragmentLambda0Runnable implements java.lang.Runnable {
  private final  java.lang.Object layoutManager;
  private final  java.lang.Object fragment;
  private final  void runLambda() {
    ((com.drabero.app.exhibition.HotShowFragment) fragment)._lambda$_com_drabero_app_exhibition_HotShowFragment_lambda$0(((android.support.v7.widget.GridLayoutManager) layoutManager));
  }
  /**
   * Takes the fragment first and the layout manager second; both are cast only inside run(), so a
   * wrong type surfaces there.
   */
  public HotShowFragmentLambda0Runnable(java.lang.Object fragment, java.lang.Object layoutManager) {
    this.fragment = fragment;
    this.layoutManager = layoutManager;
  }

  @java.lang.Override()
  public final  void run() {
    runLambda();
  }
}
