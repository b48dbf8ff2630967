/*
 * Wires the action bar and the history list from the fragment's layout into its fields, failing at
 * once if either id is missing or has the wrong type. unbind nulls both fields and the stored
 * target, so any later unbind throws IllegalStateException.
 */
package com.drabero.app.search.history;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabero.app.R;
import com.drabero.app.common.widgets.Actionbar;

public class SearchHisFragment_ViewBinding implements Unbinder {
  private SearchHisFragment target;

  @UiThread
  public SearchHisFragment_ViewBinding(SearchHisFragment target, View source) {
    this.target = target;

    target.mActionbar = Utils.findRequiredViewAsType(source, R.id.f_actionbar, "field 'mActionbar'", Actionbar.class);
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.f_id_his_rl, "field 'mRecycleView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchHisFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionbar = null;
    target.mRecycleView = null;
  }
}
