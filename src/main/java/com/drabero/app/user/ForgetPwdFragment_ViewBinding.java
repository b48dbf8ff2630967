/*
 * Binds the password reset fragment's seven views to its fields and sends clicks on the send-code
 * and finish views to the fragment's onClick. The two clickable views are also kept in fields, so
 * that unbind can remove their listeners after nulling the fragment's fields. A second unbind
 * throws because the target is already cleared.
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

public class ForgetPwdFragment_ViewBinding implements Unbinder {
  private ForgetPwdFragment target;

  private View fpSendcodeView;

  private View finishView;

  @UiThread
  public ForgetPwdFragment_ViewBinding(final ForgetPwdFragment target, View source) {
    this.target = target;

    target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", Actionbar.class);
    target.mFpPhone = Utils.findRequiredViewAsType(source, R.id.fp_phone, "field 'mFpPhone'", EditText.class);
    // The lookup and the cast are split so that the same uncast view both fills the field and
    // receives the click listener.
    View view = Utils.findRequiredView(source, R.id.fp_sendcode, "field 'mFpSendcode' and method 'onClick'");
    target.mFpSendcode = Utils.castView(view, R.id.fp_sendcode, "field 'mFpSendcode'", TextView.class);
    fpSendcodeView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so a fast double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mFpCode = Utils.findRequiredViewAsType(source, R.id.fp_code, "field 'mFpCode'", EditText.class);
    target.mFpNewPwd = Utils.findRequiredViewAsType(source, R.id.fp_new_pwd, "field 'mFpNewPwd'", EditText.class);
    target.mFpNewPwd2 = Utils.findRequiredViewAsType(source, R.id.fp_new_pwd2, "field 'mFpNewPwd2'", EditText.class);
    // The view variable is reused for the second clickable view; the same onClick serves both and
    // switches on the view id.
    view = Utils.findRequiredView(source, R.id.finish, "field 'mFinish' and method 'onClick'");
    target.mFinish = Utils.castView(view, R.id.finish, "field 'mFinish'", TextView.class);
    finishView = view;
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
    ForgetPwdFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionbar = null;
    target.mFpPhone = null;
    target.mFpSendcode = null;
    target.mFpCode = null;
    target.mFpNewPwd = null;
    target.mFpNewPwd2 = null;
    target.mFinish = null;

    // Listeners are removed before the stored views are nulled, so those views no longer call into
    // the fragment after unbind.
    fpSendcodeView.setOnClickListener(null);
    fpSendcodeView = null;
    finishView.setOnClickListener(null);
    finishView = null;
  }
}
