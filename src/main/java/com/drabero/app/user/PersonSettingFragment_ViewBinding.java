/*
 * Connects a PersonSettingFragment to its inflated layout. The constructor looks up each view by
 * resource id and stores it in the fragment's fields. It also wires eight clickable rows to the
 * fragment's single onClick through debouncing listeners, and keeps those clicked views here.
 * Later, unbind uses them to detach the listeners after nulling every field it filled. The
 * constructor must run first, on the UI thread, once the layout exists. unbind may run only once
 * after it, and a second call throws.
 */
package com.drabero.app.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drabero.app.R;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.common.widgets.MySwitch;

public class PersonSettingFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind and is null afterwards, which is how a repeated unbind
   * is detected.
   */
  private PersonSettingFragment target;

  /**
   * Each of the eight saved views below is one that received a click listener; unbind reaches them
   * here after it has already nulled the fragment's matching fields.
   */
  private View psPassView;

  private View psHeadimgFrameView;

  private View psNameFrameView;

  private View psBirthdayFrameView;

  private View psSexFrameView;

  private View psDeviceFrameView;

  private View psLogoutView;

  private View psSignFrameView;

  /**
   * Fails fast: a missing id or a view of the wrong class makes the lookup throw an
   * IllegalStateException whose message includes the quoted description, such as field
   * 'mActionbar', so a broken layout shows up at bind time rather than on first use.
   */
  @UiThread
  public PersonSettingFragment_ViewBinding(final PersonSettingFragment target, View source) {
    this.target = target;

    // Reused for every clickable row: the plain view is found first, then cast for the fragment's
    // field, then saved for unbind and given its listener.
    View view;
    target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", Actionbar.class);
    target.mPsPassname = Utils.findRequiredViewAsType(source, R.id.ps_passname, "field 'mPsPassname'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ps_pass, "field 'mPsPass' and method 'onClick'");
    target.mPsPass = Utils.castView(view, R.id.ps_pass, "field 'mPsPass'", FrameLayout.class);
    psPassView = view;
    // Every listener forwards to the same target.onClick, so the fragment tells rows apart by the
    // clicked view's id; the debouncing base drops a second tap that arrives before the first has
    // been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Display views such as the head image are bound by type only and get no listener; the frame
    // around each one is what receives clicks.
    target.mPsHeadimg = Utils.findRequiredViewAsType(source, R.id.ps_headimg, "field 'mPsHeadimg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ps_headimg_frame, "field 'mPsHeadimgFrame' and method 'onClick'");
    target.mPsHeadimgFrame = Utils.castView(view, R.id.ps_headimg_frame, "field 'mPsHeadimgFrame'", FrameLayout.class);
    psHeadimgFrameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mPsName = Utils.findRequiredViewAsType(source, R.id.ps_name, "field 'mPsName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ps_name_frame, "field 'mPsNameFrame' and method 'onClick'");
    target.mPsNameFrame = Utils.castView(view, R.id.ps_name_frame, "field 'mPsNameFrame'", FrameLayout.class);
    psNameFrameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mPsBirthday = Utils.findRequiredViewAsType(source, R.id.ps_birthday, "field 'mPsBirthday'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ps_birthday_frame, "field 'mPsBirthdayFrame' and method 'onClick'");
    target.mPsBirthdayFrame = Utils.castView(view, R.id.ps_birthday_frame, "field 'mPsBirthdayFrame'", FrameLayout.class);
    psBirthdayFrameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mPsSex = Utils.findRequiredViewAsType(source, R.id.ps_sex, "field 'mPsSex'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ps_sex_frame, "field 'mPsSexFrame' and method 'onClick'");
    target.mPsSexFrame = Utils.castView(view, R.id.ps_sex_frame, "field 'mPsSexFrame'", FrameLayout.class);
    psSexFrameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mPsDevice = Utils.findRequiredViewAsType(source, R.id.ps_device, "field 'mPsDevice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ps_device_frame, "field 'mPsDeviceFrame' and method 'onClick'");
    target.mPsDeviceFrame = Utils.castView(view, R.id.ps_device_frame, "field 'mPsDeviceFrame'", FrameLayout.class);
    psDeviceFrameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The noname frame and its MySwitch are bound without a click listener here, so any handling
    // for them is up to the fragment.
    target.mPsNonameFrame = Utils.findRequiredViewAsType(source, R.id.ps_noname_frame, "field 'mPsNonameFrame'", FrameLayout.class);
    target.mPsNoname = Utils.findRequiredViewAsType(source, R.id.ps_noname, "field 'mPsNoname'", MySwitch.class);
    // Logout is the one clickable view cast to TextView instead of FrameLayout, so the fragment's
    // field must stay a TextView or the cast throws.
    view = Utils.findRequiredView(source, R.id.ps_logout, "field 'mPsLogout' and method 'onClick'");
    target.mPsLogout = Utils.castView(view, R.id.ps_logout, "field 'mPsLogout'", TextView.class);
    psLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mPsSign = Utils.findRequiredViewAsType(source, R.id.ps_sign, "field 'mPsSign'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ps_sign_frame, "field 'mPsSignFrame' and method 'onClick'");
    target.mPsSignFrame = Utils.castView(view, R.id.ps_sign_frame, "field 'mPsSignFrame'", FrameLayout.class);
    psSignFrameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Throws if already unbound; otherwise it clears the target reference first, nulls each view
   * field on the fragment, then removes every click listener so the views stop holding listeners
   * that capture the fragment.
   */
  @Override
  @CallSuper
  public void unbind() {
    PersonSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionbar = null;
    target.mPsPassname = null;
    target.mPsPass = null;
    target.mPsHeadimg = null;
    target.mPsHeadimgFrame = null;
    target.mPsName = null;
    target.mPsNameFrame = null;
    target.mPsBirthday = null;
    target.mPsBirthdayFrame = null;
    target.mPsSex = null;
    target.mPsSexFrame = null;
    target.mPsDevice = null;
    target.mPsDeviceFrame = null;
    target.mPsNonameFrame = null;
    target.mPsNoname = null;
    target.mPsLogout = null;
    target.mPsSign = null;
    target.mPsSignFrame = null;

    // Listeners are removed through the saved views, not the fragment's fields, because those
    // fields are already null at this point.
    psPassView.setOnClickListener(null);
    psPassView = null;
    psHeadimgFrameView.setOnClickListener(null);
    psHeadimgFrameView = null;
    psNameFrameView.setOnClickListener(null);
    psNameFrameView = null;
    psBirthdayFrameView.setOnClickListener(null);
    psBirthdayFrameView = null;
    psSexFrameView.setOnClickListener(null);
    psSexFrameView = null;
    psDeviceFrameView.setOnClickListener(null);
    psDeviceFrameView = null;
    psLogoutView.setOnClickListener(null);
    psLogoutView = null;
    psSignFrameView.setOnClickListener(null);
    psSignFrameView = null;
  }
}
