/*
 * Fills the four view fields of a FocusAdapter row holder from the inflated row, and clears them
 * again on unbind. The constructor runs on the UI thread and must finish before onBind touches the
 * fields. Each lookup fails if its id is missing or the view has another type.
 */
package com.drabero.app.user.focus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabero.app.R;

public class FocusAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FocusAdapter.ViewHolder target;

  @UiThread
  public FocusAdapter$ViewHolder_ViewBinding(FocusAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mFoucsLogo = Utils.findRequiredViewAsType(source, R.id.foucs_logo, "field 'mFoucsLogo'", ImageView.class);
    target.mFocusOrg = Utils.findRequiredViewAsType(source, R.id.focus_org, "field 'mFocusOrg'", TextView.class);
    target.mFocusDesc = Utils.findRequiredViewAsType(source, R.id.focus_desc, "field 'mFocusDesc'", TextView.class);
    target.mFocusStatus = Utils.findRequiredViewAsType(source, R.id.focus_status, "field 'mFocusStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FocusAdapter.ViewHolder target = this.target;
    // A second unbind call throws here, because the first call already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFoucsLogo = null;
    target.mFocusOrg = null;
    target.mFocusDesc = null;
    target.mFocusStatus = null;
  }
}
