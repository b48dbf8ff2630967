/*
 * Defers a HotShowFragment call with a fixed position until run() executes.
 */
package com.drabero.app.exhibition;

final  class HotShowFragmentLambda2Runnable implements java.lang.Runnable {
  private final  int position;
  private final  java.lang.Object fragment;
  private final  void runLambda() {
    ((com.drabero.app.exhibition.HotShowFragment) fragment)._lambda$_com_drabero_app_exhibition_HotShowFragment_lambda$2(position);
  }
  /**
   * Argument order is position then fragment, the reverse of the GridLayoutManager runnable; the
   * position is fixed at construction.
   */
  public HotShowFragmentLambda2Runnable(int position, java.lang.Object fragment) {
    this.position = position;
    this.fragment = fragment;
  }

  @java.lang.Override()
  public final  void run() {
    runLambda();
  }
}
