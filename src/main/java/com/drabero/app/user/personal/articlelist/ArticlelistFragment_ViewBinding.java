/*
 * Connects the fragment's RecyclerView and XRefreshView fields to views in its inflated layout,
 * and unbind clears them again. A second unbind throws because target is already null.
 */
package com.drabero.app.user.personal.articlelist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.drabero.app.R;

public class ArticlelistFragment_ViewBinding implements Unbinder {
  private ArticlelistFragment target;

  @UiThread
  public ArticlelistFragment_ViewBinding(ArticlelistFragment target, View source) {
    this.target = target;

    // Both lookups are required and cast to their field types, so a missing id or a wrong view
    // type fails while binding.
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.articlelist_fragment__recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.articlelist_fragment_freshview, "field 'mRefresh'", XRefreshView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticlelistFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
    target.mRefresh = null;
  }
}
