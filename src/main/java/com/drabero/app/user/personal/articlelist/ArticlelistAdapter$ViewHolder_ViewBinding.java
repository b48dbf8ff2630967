/*
 * Wires the article list adapter's row holder to its layout. The constructor finds each child view
 * by id in the inflated row and stores it in a field of the holder. unbind later clears those same
 * fields, and since it works on the one holder kept in target, it can run only once per binding.
 */
package com.drabero.app.user.personal.articlelist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabero.app.R;

public class ArticlelistAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * This is the holder being filled in. unbind sets it to null to mark the binding as cleared.
   */
  private ArticlelistAdapter.ViewHolder target;

  @UiThread
  public ArticlelistAdapter$ViewHolder_ViewBinding(ArticlelistAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id fails while the binding is built. The quoted text
    // names the field in that error, and the class argument casts the view that was found.
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.articlelist_item_date, "field 'dateTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.articlelist_item_title, "field 'titleTv'", TextView.class);
    // Share, comment and praise are kept as plain View, so no cast is applied and any view type in
    // the layout fits.
    target.share = Utils.findRequiredView(source, R.id.articlelist_item_share, "field 'share'");
    target.comment = Utils.findRequiredView(source, R.id.articlelist_item_comment, "field 'comment'");
    target.comment_sizeTv = Utils.findRequiredViewAsType(source, R.id.articlelist_item_comment_size, "field 'comment_sizeTv'", TextView.class);
    target.praise = Utils.findRequiredView(source, R.id.articlelist_item_praise, "field 'praise'");
    target.praise_sizeTv = Utils.findRequiredViewAsType(source, R.id.articlelist_item_praise_size, "field 'praise_sizeTv'", TextView.class);
    target.praise_img = Utils.findRequiredViewAsType(source, R.id.articlelist_item_praise_img_size, "field 'praise_img'", ImageView.class);
    target.articleIv = Utils.findRequiredViewAsType(source, R.id.articlelist_item_iv, "field 'articleIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticlelistAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateTv = null;
    target.titleTv = null;
    target.share = null;
    target.comment = null;
    target.comment_sizeTv = null;
    target.praise = null;
    target.praise_sizeTv = null;
    target.praise_img = null;
    target.articleIv = null;
  }
}
