/*
 * Forwards each banner click's position unchanged to a HotShowFragment method, so the fragment
 * handles taps on BannerView items.
 */
package com.drabero.app.exhibition;

final  class HotShowFragmentBannerClickListener implements com.drabero.app.common.widgets.BannerView.OnBannerClickListener {
  /**
   * Stored as Object and cast on every click, so passing anything but a HotShowFragment fails only
   * when a banner is clicked.
   */
  private final  java.lang.Object fragment;
  private final  void runLambda(int position) {
    ((com.drabero.app.exhibition.HotShowFragment) fragment)._lambda$_com_drabero_app_exhibition_HotShowFragment_lambda$1(position);
  }
  public HotShowFragmentBannerClickListener(java.lang.Object fragment) {
    this.fragment = fragment;
  }

  @java.lang.Override()
  public final  void click(int arg0) {
    runLambda(arg0);
  }
}
