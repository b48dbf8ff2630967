/*
 * Binds five text and image views from an inflated row into a HomeHotAdapter.ViewHolder, and on
 * unbind nulls both the holder's fields and its own target, so a second unbind is rejected.
 */
package com.drabero.app.home.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabero.app.R;

public class HomeHotAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HomeHotAdapter.ViewHolder target;

  @UiThread
  public HomeHotAdapter$ViewHolder_ViewBinding(HomeHotAdapter.ViewHolder target, View source) {
    this.target = target;

    // These lookups are required: a missing ID or a view of another type throws, so mHotFocus
    // through mHotImg are never left null once construction finishes.
    target.mHotFocus = Utils.findRequiredViewAsType(source, R.id.hot_focus, "field 'mHotFocus'", TextView.class);
    target.mHotContent = Utils.findRequiredViewAsType(source, R.id.hot_content, "field 'mHotContent'", TextView.class);
    target.mHotTitle = Utils.findRequiredViewAsType(source, R.id.hot_title, "field 'mHotTitle'", TextView.class);
    target.mHotStatus = Utils.findRequiredViewAsType(source, R.id.hot_status, "field 'mHotStatus'", TextView.class);
    target.mHotImg = Utils.findRequiredViewAsType(source, R.id.hot_img, "field 'mHotImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeHotAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields so that any later unbind call fails the null check
    // above.
    this.target = null;

    target.mHotFocus = null;
    target.mHotContent = null;
    target.mHotTitle = null;
    target.mHotStatus = null;
    target.mHotImg = null;
  }
}
