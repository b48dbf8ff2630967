/*
 * Connects SearchFragment's annotated fields and click handler to the inflated layout. The
 * constructor looks up each required view by id, casts it to the field's type and stores it in the
 * fragment. The submit and clear views also get listeners that forward to SearchFragment.onClick.
 * unbind undoes all of this and may run only once.
 */
package com.drabero.app.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drabero.app.R;
import com.drabero.app.common.widgets.Actionbar;

public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  /**
   * The two clickable views are kept here so unbind can detach their listeners.
   */
  private View view2131756656;

  private View view2131756564;

  @UiThread
  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming the field if the id is absent, so a
    // layout lacking any of these ids fails at bind time.
    view = Utils.findRequiredView(source, R.id.search_submit, "field 'mSearchSubmit' and method 'onClick'");
    target.mSearchSubmit = Utils.castView(view, R.id.search_submit, "field 'mSearchSubmit'", TextView.class);
    view2131756564 = view;
    // The debouncing listener drops a click that arrives before the previous one is released, so a
    // quick double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSearchFrame = Utils.findRequiredViewAsType(source, R.id.search_frame, "field 'mSearchFrame'", FrameLayout.class);
    target.mSearch = Utils.findRequiredViewAsType(source, R.id.search, "field 'mSearch'", EditText.class);
    target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", Actionbar.class);
    view = Utils.findRequiredView(source, R.id.search_clean, "field 'mSearchClean' and method 'onClick'");
    target.mSearchClean = Utils.castView(view, R.id.search_clean, "field 'mSearchClean'", ImageView.class);
    view2131756656 = view;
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
    SearchFragment target = this.target;
    // A second unbind throws instead of doing nothing; target is nulled next so that this check
    // holds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchSubmit = null;
    target.mSearchFrame = null;
    target.mSearch = null;
    target.mActionbar = null;
    target.mSearchClean = null;

    view2131756564.setOnClickListener(null);
    view2131756564 = null;
    view2131756656.setOnClickListener(null);
    view2131756656 = null;
  }
}
