/*
 * Forwards a grid item click to OrganizationListAdapter.GridAdapter.onItemClick, passing the
 * stored OrgHeadListBean and the clicked view, with both casts done at click time.
 */
package com.drabero.app.organization.orglist;

import android.view.View;

import com.drabero.app.common.bean.OrgHeadListBean;

final class GridAdapterItemClickListener implements View.OnClickListener {
  private final Object adapter;

  private final Object bean;

  GridAdapterItemClickListener(Object adapter, Object bean) {
    this.adapter = adapter;
    this.bean = bean;
  }

  @Override
  public void onClick(View view) {
    ((OrganizationListAdapter.GridAdapter) adapter).onItemClick((OrgHeadListBean) bean, view);
  }
}
