/*
 * Turns a BannerView click callback into a call to onBannerClick on the wrapped OrgPageFragment,
 * passing the clicked index unchanged and casting the fragment from Object.
 */
package com.drabero.app.organization.orgpage;

import com.drabero.app.common.widgets.BannerView;

final class OrgPageBannerClickListener implements BannerView.OnBannerClickListener {
  private final Object fragment;

  private void dispatch(final int index) {
                              ((OrgPageFragment)fragment).onBannerClick(index);
                            
  }

  public OrgPageBannerClickListener(final Object fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void click(final int arg0) {
    dispatch(arg0);
  }
}
