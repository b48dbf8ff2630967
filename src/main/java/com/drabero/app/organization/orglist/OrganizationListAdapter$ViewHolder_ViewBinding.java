/*
 * Links a row holder's nested RecyclerView and divider to their views and nulls them in unbind. It
 * runs when the ViewHolder constructor gets binding set to true, as onCreateViewHolder does.
 */
package com.drabero.app.organization.orglist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabero.app.R;

public class OrganizationListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OrganizationListAdapter.ViewHolder target;

  @UiThread
  public OrganizationListAdapter$ViewHolder_ViewBinding(OrganizationListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.organizationlistGridItemRv = Utils.findRequiredViewAsType(source, R.id.organizationlist_grid_item_rv, "field 'organizationlistGridItemRv'", RecyclerView.class);
    // The divider is a plain View, so no type check is made.
    target.divider = Utils.findRequiredView(source, R.id.organizationlist_divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    OrganizationListAdapter.ViewHolder target = this.target;
    // The target reference is cleared first, so a repeated unbind fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.organizationlistGridItemRv = null;
    target.divider = null;
  }
}
