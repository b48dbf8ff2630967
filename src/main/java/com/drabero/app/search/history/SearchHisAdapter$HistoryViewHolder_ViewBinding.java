/*
 * Connects the single text view of a search history row to its holder field and clears it on
 * unbind. The lookup fails at once if simple_tv is missing or is not a TextView. A second unbind
 * throws IllegalStateException because the stored target is already null.
 */
package com.drabero.app.search.history;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabero.app.R;

public class SearchHisAdapter$HistoryViewHolder_ViewBinding implements Unbinder {
  private SearchHisAdapter.HistoryViewHolder target;

  @UiThread
  public SearchHisAdapter$HistoryViewHolder_ViewBinding(SearchHisAdapter.HistoryViewHolder target,
      View source) {
    this.target = target;

    target.mTv = Utils.findRequiredViewAsType(source, R.id.simple_tv, "field 'mTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchHisAdapter.HistoryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTv = null;
  }
}
