/*
 * Binds OfflineDownFragment's fields to views in its inflated layout and forwards clicks on the
 * download text, download icon and close icon to its onClick. The constructor does the lookups and
 * keeps the three clickable views so that unbind can detach their listeners and null every bound
 * field.
 */
package com.drabero.app.user.offline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.drabero.app.R;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.common.widgets.TextProgressBar;

public class OfflineDownFragment_ViewBinding implements Unbinder {
  private OfflineDownFragment target;

  /**
   * These three fields hold the clickable views (down_text, down and close_down, in that order) so
   * that unbind can remove their listeners.
   */
  private View view2131624353;

  private View view2131624355;

  private View view2131624356;

  @UiThread
  public OfflineDownFragment_ViewBinding(final OfflineDownFragment target, View source) {
    this.target = target;

    View view;
    // These are required lookups: a layout without one of these ids fails here instead of leaving
    // the field null.
    target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", Actionbar.class);
    target.mFlexbox = Utils.findRequiredViewAsType(source, R.id.flexbox, "field 'mFlexbox'", FlexboxLayout.class);
    // down_text serves as both a field and a click target, so it is fetched untyped first and then
    // cast.
    view = Utils.findRequiredView(source, R.id.down_text, "field 'mDownText' and method 'onClick'");
    target.mDownText = Utils.castView(view, R.id.down_text, "field 'mDownText'", TextView.class);
    view2131624353 = view;
    // The debouncing listener drops a click that comes right after another, so a fast double tap
    // does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.down, "field 'mDown' and method 'onClick'");
    target.mDown = Utils.castView(view, R.id.down, "field 'mDown'", ImageView.class);
    view2131624355 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_down, "field 'mClose' and method 'onClick'");
    target.mClose = Utils.castView(view, R.id.close_down, "field 'mClose'", ImageView.class);
    view2131624356 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mDownProgressbar = Utils.findRequiredViewAsType(source, R.id.down_progressbar, "field 'mDownProgressbar'", TextProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfflineDownFragment target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionbar = null;
    target.mFlexbox = null;
    target.mDownText = null;
    target.mDown = null;
    target.mClose = null;
    target.mDownProgressbar = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the fragment.
    view2131624353.setOnClickListener(null);
    view2131624353 = null;
    view2131624355.setOnClickListener(null);
    view2131624355 = null;
    view2131624356.setOnClickListener(null);
    view2131624356 = null;
  }
}
