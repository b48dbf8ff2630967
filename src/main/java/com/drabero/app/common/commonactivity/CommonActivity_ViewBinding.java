/*
 * Looks up comment_frame under a root view and assigns it to a CommonActivity's commentFrame
 * field, while unbind clears that field and the held target.
 */
package com.drabero.app.common.commonactivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabero.app.R;

public class CommonActivity_ViewBinding implements Unbinder {
  private CommonActivity target;

  @UiThread
  public CommonActivity_ViewBinding(CommonActivity target) {
    // Uses the window's decor view as the root that is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommonActivity_ViewBinding(CommonActivity target, View source) {
    this.target = target;

    target.commentFrame = Utils.findRequiredViewAsType(source, R.id.comment_frame, "field 'commentFrame'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonActivity target = this.target;
    // A second call finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commentFrame = null;
  }
}
