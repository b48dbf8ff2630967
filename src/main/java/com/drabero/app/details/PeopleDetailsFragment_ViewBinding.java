/*
 * Binds PeopleDetailsFragment's text, image, action-bar and web-view fields from a root view.
 * Clicks on the comment count, comment, collect and share views are all routed to the fragment's
 * single onClick method. The binder also keeps those four clickable views in its own fields, so
 * unbind can detach their listeners after the fragment's fields are cleared. Unbind may run only
 * once; a second call throws.
 */
package com.drabero.app.details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drabero.app.R;
import com.drabero.app.common.jsbridge.LinksBridgeWebView;
import com.drabero.app.common.widgets.Actionbar;

public class PeopleDetailsFragment_ViewBinding implements Unbinder {
  private PeopleDetailsFragment target;

  /**
   * Held apart from the fragment's fields so unbind can still reach these views to remove their
   * click listeners.
   */
  private View detailsCommentNumView;
  private View detailsCommentView;
  private View detailsCollectView;
  private View detailsShareView;

  @UiThread
  public PeopleDetailsFragment_ViewBinding(final PeopleDetailsFragment target, View source) {
    this.target = target;

    target.mTmp = Utils.findRequiredViewAsType(source, R.id.tmp, "field 'mTmp'", TextView.class);
    View view;
    // findRequiredView fails when the id is absent, and castView then checks the type, so
    // detailsCommentNum must be an ImageView while detailsComment below must be a TextView.
    view = Utils.findRequiredView(source, R.id.details_comment_num, "field 'detailsCommentNum' and method 'onClick'");
    target.detailsCommentNum = Utils.castView(view, R.id.details_comment_num, "field 'detailsCommentNum'", ImageView.class);
    detailsCommentNumView = view;
    // DebouncingOnClickListener filters rapid repeat taps before forwarding the clicked view;
    // onClick must tell the four sources apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // mComment_num is bound without a click listener, unlike the icon beside it.
    target.mComment_num = Utils.findRequiredViewAsType(source, R.id.comment_num, "field 'mComment_num'", TextView.class);
    view = Utils.findRequiredView(source, R.id.details_comment, "field 'detailsComment' and method 'onClick'");
    target.detailsComment = Utils.castView(view, R.id.details_comment, "field 'detailsComment'", TextView.class);
    detailsCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.details_collect, "field 'detailsCollect' and method 'onClick'");
    target.detailsCollect = Utils.castView(view, R.id.details_collect, "field 'detailsCollect'", ImageView.class);
    detailsCollectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.details_share, "field 'detailsShare' and method 'onClick'");
    target.detailsShare = Utils.castView(view, R.id.details_share, "field 'detailsShare'", ImageView.class);
    detailsShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", Actionbar.class);
    target.mWebview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebview'", LinksBridgeWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PeopleDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTmp = null;
    target.detailsCommentNum = null;
    target.mComment_num = null;
    target.detailsComment = null;
    target.detailsCollect = null;
    target.detailsShare = null;
    target.mActionbar = null;
    target.mWebview = null;

    // Listeners are removed through this binder's own references after the fragment's fields are
    // nulled, so the views stop calling into the unbound fragment.
    detailsCommentNumView.setOnClickListener(null);
    detailsCommentNumView = null;
    detailsCommentView.setOnClickListener(null);
    detailsCommentView = null;
    detailsCollectView.setOnClickListener(null);
    detailsCollectView = null;
    detailsShareView.setOnClickListener(null);
    detailsShareView = null;
  }
}
