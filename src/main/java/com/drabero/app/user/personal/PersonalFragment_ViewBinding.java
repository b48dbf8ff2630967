/*
 * Binds PersonalFragment's annotated view fields to views looked up by id under a source view,
 * casting each one to the field's type. It also attaches a debouncing click listener that forwards
 * follow-button taps to onClick. unbind undoes all of this by nulling the fields and detaching the
 * listener, and it can run only once.
 */
package com.drabero.app.user.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drabero.app.R;
import com.drabero.app.common.widgets.Actionbar;

public class PersonalFragment_ViewBinding implements Unbinder {
  private PersonalFragment target;

  /**
   * Keeps the follow button so unbind can remove the click listener attached to it.
   */
  private View view2131624404;

  @UiThread
  public PersonalFragment_ViewBinding(final PersonalFragment target, View source) {
    this.target = target;

    // A missing view or a wrong type makes binding fail with an exception whose message uses the
    // given field description.
    target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", Actionbar.class);
    target.mPersonalHeadimg = Utils.findRequiredViewAsType(source, R.id.personal_headimg, "field 'mPersonalHeadimg'", ImageView.class);
    target.mPersonalName = Utils.findRequiredViewAsType(source, R.id.personal_name, "field 'mPersonalName'", TextView.class);
    target.mPersonalFocus = Utils.findRequiredViewAsType(source, R.id.personal_focus, "field 'mPersonalFocus'", TextView.class);
    target.mPersonalFans = Utils.findRequiredViewAsType(source, R.id.personal_fans, "field 'mPersonalFans'", TextView.class);
    View view;
    // Looked up once and then used both as the field value and as the click target, which is why
    // the description names both the field and the method.
    view = Utils.findRequiredView(source, R.id.personal_followfans, "field 'mPersonalFollowfans' and method 'onClick'");
    target.mPersonalFollowfans = Utils.castView(view, R.id.personal_followfans, "field 'mPersonalFollowfans'", TextView.class);
    view2131624404 = view;
    // The debouncing listener filters quick repeat taps, so one tap leads to one onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.mPersonalMsg = Utils.findRequiredViewAsType(source, R.id.personal_msg, "field 'mPersonalMsg'", TextView.class);
    target.mPersonalTab = Utils.findRequiredViewAsType(source, R.id.personal_tab, "field 'mPersonalTab'", TabLayout.class);
    target.mPersonalViewpager = Utils.findRequiredViewAsType(source, R.id.personal_viewpager, "field 'mPersonalViewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalFragment target = this.target;
    // A second unbind call throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a later call hits the check above.
    this.target = null;

    target.mActionbar = null;
    target.mPersonalHeadimg = null;
    target.mPersonalName = null;
    target.mPersonalFocus = null;
    target.mPersonalFans = null;
    target.mPersonalFollowfans = null;
    target.mPersonalMsg = null;
    target.mPersonalTab = null;
    target.mPersonalViewpager = null;

    // Removing the listener stops the retained view from keeping a reference to the fragment.
    view2131624404.setOnClickListener(null);
    view2131624404 = null;
  }
}
