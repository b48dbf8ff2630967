/*
 * Binds UserImageListFragment's recyclerView and mRefresh fields to the views with matching ids in
 * the given layout, and unbind sets them back to null.
 */
package com.drabero.app.user.personal.imagelist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.drabero.app.R;

public class UserImageListFragment_ViewBinding implements Unbinder {
  private UserImageListFragment target;

  @UiThread
  public UserImageListFragment_ViewBinding(UserImageListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and names
    // the quoted field in its message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.userimagelist_fragment__recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.userimagelist_fragment_freshview, "field 'mRefresh'", XRefreshView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserImageListFragment target = this.target;
    // Clearing target makes any second unbind throw, so each binding is released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mRefresh = null;
  }
}
