/*
 * Fills the two @BindView fields of ArticleCollectFragment from the inflated layout when
 * ButterKnife.bind is called in onCreateView, and sets them back to null on unbind.
 */
package com.drabero.app.user.collect;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.drabero.app.R;

public class ArticleCollectFragment_ViewBinding implements Unbinder {
  private ArticleCollectFragment target;

  @UiThread
  public ArticleCollectFragment_ViewBinding(ArticleCollectFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type, and its message names the field.
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.articlelist_fragment__recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.articlelist_fragment_freshview, "field 'refresh'", XRefreshView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleCollectFragment target = this.target;
    // A second unbind throws. Clearing target lets the fragment go while this binding object is
    // still referenced.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
    target.refresh = null;
  }
}
