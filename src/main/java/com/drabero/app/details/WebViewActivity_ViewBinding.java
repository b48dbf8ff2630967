/*
 * Looks up the action bar, the placeholder text view and the link-aware web view of
 * WebViewActivity's layout by id and type, stores them in the activity's fields, and nulls them
 * again on unbind. The one-argument constructor searches the window's decor view, so the content
 * view must be set first.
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

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    this.target = target;

    target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", Actionbar.class);
    target.mTmp = Utils.findRequiredViewAsType(source, R.id.tmp, "field 'mTmp'", TextView.class);
    target.mWebview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebview'", LinksBridgeWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind call throws.
    this.target = null;

    target.mActionbar = null;
    target.mTmp = null;
    target.mWebview = null;
  }
}
