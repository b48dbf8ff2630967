/*
 * Looks up the fragment's web view, action bar and placeholder text view by id in the given root
 * view and assigns them to its fields, then sets those fields back to null on unbind.
 */
package com.drabero.app.details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabero.app.R;
import com.drabero.app.common.jsbridge.LinksBridgeWebView;
import com.drabero.app.common.widgets.Actionbar;

public class OrgBannerWebFragment_ViewBinding implements Unbinder {
  private OrgBannerWebFragment target;

  @UiThread
  public OrgBannerWebFragment_ViewBinding(OrgBannerWebFragment target, View source) {
    this.target = target;

    // Each lookup is required and typed, so a missing id or a view of another class fails here
    // with the quoted field name.
    target.mWebview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebview'", LinksBridgeWebView.class);
    target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", Actionbar.class);
    target.mTmp = Utils.findRequiredViewAsType(source, R.id.tmp, "field 'mTmp'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrgBannerWebFragment target = this.target;
    // Unbinding works only once: target is cleared before the fields, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebview = null;
    target.mActionbar = null;
    target.mTmp = null;
  }
}
