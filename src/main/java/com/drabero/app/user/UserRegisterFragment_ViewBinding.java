/*
 * Assigns UserRegisterFragment's annotated fields to the views in source and removes them again in
 * unbind. The constructor finds each view by id and stores it in the fragment. The two clickable
 * views get listeners that forward to the fragment's onClick. unbind works once; a second call
 * throws.
 */
package com.drabero.app.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drabero.app.R;
import com.drabero.app.common.widgets.Actionbar;

public class UserRegisterFragment_ViewBinding implements Unbinder {
  private UserRegisterFragment target;

  /**
   * Both clickable views are kept so that unbind can detach the listeners set in the constructor.
   */
  private View view2131624190;

  private View view2131624194;

  @UiThread
  public UserRegisterFragment_ViewBinding(final UserRegisterFragment target, View source) {
    this.target = target;

    View view;
    target.fActionbar = Utils.findRequiredViewAsType(source, R.id.f_actionbar, "field 'fActionbar'", Actionbar.class);
    target.registerPhone = Utils.findRequiredViewAsType(source, R.id.register_phone, "field 'registerPhone'", EditText.class);
    // Fetched as a plain View first because the same view is cast into registerSendcode and also
    // given a click listener.
    view = Utils.findRequiredView(source, R.id.register_sendcode, "field 'registerSendcode' and method 'onClick'");
    target.registerSendcode = Utils.castView(view, R.id.register_sendcode, "field 'registerSendcode'", TextView.class);
    view2131624190 = view;
    // ButterKnife's debouncing listener ignores a click that comes right after another before
    // calling target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.registerCode = Utils.findRequiredViewAsType(source, R.id.register_code, "field 'registerCode'", EditText.class);
    target.registerPwd = Utils.findRequiredViewAsType(source, R.id.register_pwd, "field 'registerPwd'", EditText.class);
    target.registerPwd2 = Utils.findRequiredViewAsType(source, R.id.register_pwd2, "field 'registerPwd2'", EditText.class);
    // The register button has no field; only its click listener is bound.
    view = Utils.findRequiredView(source, R.id.register, "method 'onClick'");
    view2131624194 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserRegisterFragment target = this.target;
    // Clearing target before the fields is what makes a repeated unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fActionbar = null;
    target.registerPhone = null;
    target.registerSendcode = null;
    target.registerCode = null;
    target.registerPwd = null;
    target.registerPwd2 = null;

    view2131624190.setOnClickListener(null);
    view2131624190 = null;
    view2131624194.setOnClickListener(null);
    view2131624194 = null;
  }
}
