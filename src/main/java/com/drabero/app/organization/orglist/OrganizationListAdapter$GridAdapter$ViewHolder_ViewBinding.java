/*
 * Fills the grid cell holder's text and icon fields from the views with ids
 * organizationlist_item_tv and organizationlist_item_iv, and nulls them in unbind. The
 * ButterKnife.bind call in GridAdapter.ViewHolder's constructor is what runs this binding.
 */
package com.drabero.app.organization.orglist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabero.app.R;

public class OrganizationListAdapter$GridAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OrganizationListAdapter.GridAdapter.ViewHolder target;

  @UiThread
  public OrganizationListAdapter$GridAdapter$ViewHolder_ViewBinding(OrganizationListAdapter.GridAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the view is absent or has the wrong type.
    target.organizationlistItemTv = Utils.findRequiredViewAsType(source, R.id.organizationlist_item_tv, "field 'organizationlistItemTv'", TextView.class);
    target.organizationlistItemIv = Utils.findRequiredViewAsType(source, R.id.organizationlist_item_iv, "field 'organizationlistItemIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrganizationListAdapter.GridAdapter.ViewHolder target = this.target;
    // Unbinding twice throws an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.organizationlistItemTv = null;
    target.organizationlistItemIv = null;
  }
}
