/*
 * Binds the activity's web view field by id from a root view and sets it back to null on unbind.
 */
package com.drabero.app.details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabero.app.R;
import com.drabero.app.common.jsbridge.BridgeWebView;

public class OrganizationActivity_ViewBinding implements Unbinder {
  private OrganizationActivity target;

  @UiThread
  public OrganizationActivity_ViewBinding(OrganizationActivity target) {
    // With no root given, the lookup runs over the window's decor view, so the activity's layout
    // must be set before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrganizationActivity_ViewBinding(OrganizationActivity target, View source) {
    this.target = target;

    target.orgActivityWebview = Utils.findRequiredViewAsType(source, R.id.org_activity_webview, "field 'orgActivityWebview'", BridgeWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrganizationActivity target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orgActivityWebview = null;
  }
}
