/*
 * Finds comment_frame under a root view and stores it in a SingleCommonActivity's commentFrame
 * field; unbind later nulls that field and drops the target.
 */
package com.drabero.app.common.commonactivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabero.app.R;

public class SingleCommonActivity_ViewBinding implements Unbinder {
  private SingleCommonActivity target;

  @UiThread
  public SingleCommonActivity_ViewBinding(SingleCommonActivity target) {
    // Searches from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SingleCommonActivity_ViewBinding(SingleCommonActivity target, View source) {
    this.target = target;

    target.commentFrame = Utils.findRequiredViewAsType(source, R.id.comment_frame, "field 'commentFrame'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SingleCommonActivity target = this.target;
    // A repeated unbind sees a null target and throws, so unbind is allowed once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commentFrame = null;
  }
}
