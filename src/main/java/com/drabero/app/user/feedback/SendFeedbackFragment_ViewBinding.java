/*
 * Binds SendFeedbackFragment's actionbar, input field and submit view from the inflated layout,
 * and sends clicks on the submit view to target.onClick, which takes no view argument. unbind
 * nulls those fields, removes the click listener, and throws IllegalStateException if called a
 * second time.
 */
package com.drabero.app.user.feedback;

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

public class SendFeedbackFragment_ViewBinding implements Unbinder {
  private SendFeedbackFragment target;

  /**
   * Holds the submit view so unbind can remove its listener.
   */
  private View view2131624429;

  @UiThread
  public SendFeedbackFragment_ViewBinding(final SendFeedbackFragment target, View source) {
    this.target = target;

    View view;
    target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", Actionbar.class);
    target.mFeedbackContent = Utils.findRequiredViewAsType(source, R.id.feedback_content, "field 'mFeedbackContent'", EditText.class);
    // The submit view is both a field and a click source, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.submit_feedback, "field 'mSubmitFeedback' and method 'onClick'");
    target.mSubmitFeedback = Utils.castView(view, R.id.submit_feedback, "field 'mSubmitFeedback'", TextView.class);
    view2131624429 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SendFeedbackFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling target before clearing the fields makes a second unbind throw at the check above.
    this.target = null;

    target.mActionbar = null;
    target.mFeedbackContent = null;
    target.mSubmitFeedback = null;

    view2131624429.setOnClickListener(null);
    view2131624429 = null;
  }
}
