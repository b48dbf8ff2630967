/*
 * Finds OrganizationListFragment's action bar, recycler view and refresh view by id in the given
 * view and assigns them to its fields. Each lookup goes through Utils.findRequiredViewAsType,
 * which is given the field name for its error message when a view is missing or of the wrong type.
 * unbind sets those fields to null and drops the held target.
 */
package com.drabero.app.organization.orglist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.drabero.app.R;
import com.drabero.app.common.widgets.Actionbar;

public class OrganizationListFragment_ViewBinding implements Unbinder {
  private OrganizationListFragment target;

  @UiThread
  public OrganizationListFragment_ViewBinding(OrganizationListFragment target, View source) {
    this.target = target;

    target.actionbar = Utils.findRequiredViewAsType(source, R.id.organizationlist_actionbar, "field 'actionbar'", Actionbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.organizationlist_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.organizationlist_refresh, "field 'mRefresh'", XRefreshView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrganizationListFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbar = null;
    target.mRecyclerView = null;
    target.mRefresh = null;
  }
}
