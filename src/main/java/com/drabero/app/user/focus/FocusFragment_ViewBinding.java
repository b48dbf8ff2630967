/*
 * Fills the action bar, tab layout and view pager fields of a FocusFragment from its root view,
 * and clears them on unbind. Each lookup fails if the id is missing or the view has another type.
 */
package com.drabero.app.user.focus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabero.app.R;
import com.drabero.app.common.widgets.Actionbar;

public class FocusFragment_ViewBinding implements Unbinder {
  private FocusFragment target;

  @UiThread
  public FocusFragment_ViewBinding(FocusFragment target, View source) {
    this.target = target;

    target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", Actionbar.class);
    target.mFocusTab = Utils.findRequiredViewAsType(source, R.id.focus_tab, "field 'mFocusTab'", TabLayout.class);
    target.mFocusViewpager = Utils.findRequiredViewAsType(source, R.id.focus_viewpager, "field 'mFocusViewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FocusFragment target = this.target;
    // Unbinding twice throws, because the first call already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionbar = null;
    target.mFocusTab = null;
    target.mFocusViewpager = null;
  }
}
