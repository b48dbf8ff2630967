/*
 * Forwards a view click to onHeadItemClick on the wrapped HeadRvAdapter, along with the position
 * fixed at construction, so each item position needs its own listener instance.
 */
package com.drabero.app.organization.orgpage;

final class HeadRvAdapterPositionClickListener implements android.view.View.OnClickListener {
  private final Object adapter;

  private final int position;

  private void dispatch(final android.view.View view) {
                              ((OrgPageFragment.HeadRvAdapter)adapter).onHeadItemClick(position, view);
                            
  }

  public HeadRvAdapterPositionClickListener(final int position, final Object adapter) {
    this.position = position;
    this.adapter = adapter;
  }

  @Override
  public final void onClick(final android.view.View view) {
    dispatch(view);
  }
}
