/*
 * Connects CommentFragment's bound fields and its comment click handler to views in the inflated
 * layout, and undoes that connection on unbind.
 */
package com.drabero.app.details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drabero.app.R;
import com.drabero.app.common.jsbridge.BridgeWebView;
import com.drabero.app.common.widgets.Actionbar;

public class CommentFragment_ViewBinding implements Unbinder {
  private CommentFragment target;

  /**
   * Comment view kept so unbind can remove its click listener.
   */
  private View view2131755755;

  @UiThread
  public CommentFragment_ViewBinding(final CommentFragment target, View source) {
    this.target = target;

    View view;
    // Fails with the given description if the layout has no comment view.
    view = Utils.findRequiredView(source, R.id.comment, "field 'detailsComment' and method 'onClick'");
    target.detailsComment = Utils.castView(view, R.id.comment, "field 'detailsComment'", TextView.class);
    view2131755755 = view;
    // Debounced listener that forwards clicks to CommentFragment.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mTmp = Utils.findRequiredViewAsType(source, R.id.tmp, "field 'mTmp'", TextView.class);
    target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", Actionbar.class);
    target.mDetailsWebview = Utils.findRequiredViewAsType(source, R.id.details_webview, "field 'mDetailsWebview'", BridgeWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentFragment target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.detailsComment = null;
    target.mTmp = null;
    target.mActionbar = null;
    target.mDetailsWebview = null;

    // Removing the listener stops clicks reaching the released fragment.
    view2131755755.setOnClickListener(null);
    view2131755755 = null;
  }
}
