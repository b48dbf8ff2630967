/*
 * Fills the action bar, tab layout and pager fields of CollectFragment from its inflated view when
 * ButterKnife.bind runs in onCreateView. unbind sets them to null again; it can run only once, and
 * a second call throws IllegalStateException.
 */
package com.drabero.app.user.collect;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabero.app.R;
import com.drabero.app.common.widgets.Actionbar;

public class CollectFragment_ViewBinding implements Unbinder {
  private CollectFragment target;

  @UiThread
  public CollectFragment_ViewBinding(CollectFragment target, View source) {
    this.target = target;

    target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", Actionbar.class);
    target.mFocusTab = Utils.findRequiredViewAsType(source, R.id.focus_tab, "field 'mFocusTab'", TabLayout.class);
    target.mFocusViewpager = Utils.findRequiredViewAsType(source, R.id.focus_viewpager, "field 'mFocusViewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionbar = null;
    target.mFocusTab = null;
    target.mFocusViewpager = null;
  }
}
