/*
 * Connects the close and orgSlidingmenuView fields of OrgSlidingMenuActivity to views found by id,
 * and clears them again in unbind.
 */
package com.drabero.app.organization.orglist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabero.app.R;
import com.drabero.app.common.widgets.slidingmenuview.OrgSlidingMenuView;

public class OrgSlidingMenuActivity_ViewBinding implements Unbinder {
  private OrgSlidingMenuActivity target;

  @UiThread
  public OrgSlidingMenuActivity_ViewBinding(OrgSlidingMenuActivity target) {
    // Searches the activity's whole decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrgSlidingMenuActivity_ViewBinding(OrgSlidingMenuActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing, or, for the menu view, if the view has another
    // type; the message names the field.
    target.close = Utils.findRequiredView(source, R.id.activity_org_sliding_close, "field 'close'");
    target.orgSlidingmenuView = Utils.findRequiredViewAsType(source, R.id.org_slidingmenu_view, "field 'orgSlidingmenuView'", OrgSlidingMenuView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrgSlidingMenuActivity target = this.target;
    // A second unbind throws, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.close = null;
    target.orgSlidingmenuView = null;
  }
}
