/*
 * Routes a view click to onViewClick on the wrapped OrgPageFragment, which is held as Object and
 * cast back on every click.
 */
package com.drabero.app.organization.orgpage;

final class OrgPageFragmentClickListener implements android.view.View.OnClickListener {
  private final Object fragment;

  private void dispatch(final android.view.View view) {
                              ((OrgPageFragment)fragment).onViewClick(view);
                            
  }

  public OrgPageFragmentClickListener(final Object fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(final android.view.View view) {
    dispatch(view);
  }
}
