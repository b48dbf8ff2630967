/*
 * Finds each of the seven views that OrgSlidingMenuView needs by id under a source view, checks
 * their types and assigns them to the view's package-visible fields. unbind sets those fields back
 * to null.
 */
package com.drabero.app.common.widgets.slidingmenuview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabero.app.R;

public class OrgSlidingMenuView_ViewBinding implements Unbinder {
  private OrgSlidingMenuView target;

  @UiThread
  public OrgSlidingMenuView_ViewBinding(OrgSlidingMenuView target) {
    // The one-argument form searches within the target itself, as happens when the view binds
    // itself after adding its inflated child.
    this(target, target);
  }

  @UiThread
  public OrgSlidingMenuView_ViewBinding(OrgSlidingMenuView target, View source) {
    this.target = target;

    // If a view is missing or has the wrong type, this throws an exception whose message uses the
    // quoted field description.
    target.updataDateTv = Utils.findRequiredViewAsType(source, R.id.slidingmenu_updata_date_tv, "field 'updataDateTv'", TextView.class);
    target.yearTv = Utils.findRequiredViewAsType(source, R.id.slidingmenu_year_tv, "field 'yearTv'", TextView.class);
    // menuSeach only has to exist. Any View type is accepted.
    target.menuSeach = Utils.findRequiredView(source, R.id.slidingmenu_seach, "field 'menuSeach'");
    target.updataDateLinear = Utils.findRequiredViewAsType(source, R.id.slidingmenu_updata_date_linear, "field 'updataDateLinear'", LinearLayout.class);
    target.yearLinear = Utils.findRequiredViewAsType(source, R.id.slidingmenu_year_linear, "field 'yearLinear'", LinearLayout.class);
    target.typeRc = Utils.findRequiredViewAsType(source, R.id.slidingmenu_type_recyclerview, "field 'typeRc'", RecyclerView.class);
    target.areaRc = Utils.findRequiredViewAsType(source, R.id.slidingmenu_area_recyclerview, "field 'areaRc'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrgSlidingMenuView target = this.target;
    // A second unbind throws. The reference is cleared before the fields so the binding no longer
    // holds the view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.updataDateTv = null;
    target.yearTv = null;
    target.menuSeach = null;
    target.updataDateLinear = null;
    target.yearLinear = null;
    target.typeRc = null;
    target.areaRc = null;
  }
}
