/*
 * Adapts a view click into a call to onHeadClick on the wrapped HeadRvAdapter, which is stored as
 * Object and cast back when each click arrives.
 */
package com.drabero.app.organization.orgpage;

final class HeadRvAdapterClickListener implements android.view.View.OnClickListener {
  private final Object adapter;

  private void dispatch(final android.view.View view) {
                              ((OrgPageFragment.HeadRvAdapter)adapter).onHeadClick(view);
                            
  }

  public HeadRvAdapterClickListener(final Object adapter) {
    this.adapter = adapter;
  }

  @Override
  public final void onClick(final android.view.View view) {
    dispatch(view);
  }
}
