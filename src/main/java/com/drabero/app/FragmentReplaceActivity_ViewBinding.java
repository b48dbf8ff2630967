/*
 * Binds FragmentReplaceActivity's view fields in the ButterKnife style. The constructor looks up
 * the actionbar and the fragment frame by id in the source view, which defaults to the window's
 * decor view, and assigns them to the activity's fields. A missing view or one of the wrong type
 * makes the lookup fail. unbind nulls both fields, and a second call throws IllegalStateException.
 */
package com.drabero.app;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabero.app.common.widgets.Actionbar;

public class FragmentReplaceActivity_ViewBinding implements Unbinder {
  private FragmentReplaceActivity target;

  @UiThread
  public FragmentReplaceActivity_ViewBinding(FragmentReplaceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FragmentReplaceActivity_ViewBinding(FragmentReplaceActivity target, View source) {
    this.target = target;

    target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", Actionbar.class);
    target.mFragment = Utils.findRequiredViewAsType(source, R.id.fragment, "field 'mFragment'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentReplaceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionbar = null;
    target.mFragment = null;
  }
}
