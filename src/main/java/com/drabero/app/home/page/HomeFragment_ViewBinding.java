/*
 * Binds HomeFragment's button, tab strip and pager from the inflated layout, routes button clicks
 * to onViewClicked, and clears all of it in unbind.
 */
package com.drabero.app.home.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drabero.app.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View homeChangeTabView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the layout lacks the view, so a renamed id
    // fails at bind time.
    view = Utils.findRequiredView(source, R.id.home_change_tab, "field 'mHomeChangeTab' and method 'onViewClicked'");
    target.mHomeChangeTab = Utils.castView(view, R.id.home_change_tab, "field 'mHomeChangeTab'", ImageView.class);
    homeChangeTabView = view;
    // DebouncingOnClickListener ignores a rapid repeat click before the first one is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mHomeTab = Utils.findRequiredViewAsType(source, R.id.home_tab, "field 'mHomeTab'", TabLayout.class);
    target.mHomePager = Utils.findRequiredViewAsType(source, R.id.home_pager, "field 'mHomePager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHomeChangeTab = null;
    target.mHomeTab = null;
    target.mHomePager = null;

    // Removing the listener drops its reference to the fragment.
    homeChangeTabView.setOnClickListener(null);
    homeChangeTabView = null;
  }
}
