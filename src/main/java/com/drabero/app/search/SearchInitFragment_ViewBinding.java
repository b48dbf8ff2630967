/*
 * Binds SearchInitFragment's three divider views, history list and hot-tag flexbox from the
 * inflated layout. It also routes clicks on the more-history view to the fragment's onClick. Only
 * that clickable view is kept, so that unbind can detach its listener after clearing the fields.
 */
package com.drabero.app.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.drabero.app.R;

public class SearchInitFragment_ViewBinding implements Unbinder {
  private SearchInitFragment target;

  private View view2131756658;

  @UiThread
  public SearchInitFragment_ViewBinding(final SearchInitFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is missing from the layout, so binding fails at once rather
    // than leaving a null field.
    target.mLine3 = Utils.findRequiredView(source, R.id.line3, "field 'mLine3'");
    target.mHistoryList = Utils.findRequiredViewAsType(source, R.id.history_list, "field 'mHistoryList'", LinearLayout.class);
    target.mLine1 = Utils.findRequiredView(source, R.id.line1, "field 'mLine1'");
    target.mLine2 = Utils.findRequiredView(source, R.id.line2, "field 'mLine2'");
    target.mSearchHot = Utils.findRequiredViewAsType(source, R.id.search_hot, "field 'mSearchHot'", FlexboxLayout.class);
    view = Utils.findRequiredView(source, R.id.search_more_history, "method 'onClick'");
    view2131756658 = view;
    // Debounced, so a quick double tap opens the history screen once.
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
    SearchInitFragment target = this.target;
    // Calling unbind twice throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLine3 = null;
    target.mHistoryList = null;
    target.mLine1 = null;
    target.mLine2 = null;
    target.mSearchHot = null;

    view2131756658.setOnClickListener(null);
    view2131756658 = null;
  }
}
