/*
 * Assigns the views of one article row to the fields of ArticleCollectAdapter.ViewHolder by id,
 * and clears them again in unbind. Every lookup is required, so a row layout that lacks one of
 * these ids fails when the binding is built. Calling unbind a second time throws.
 */
package com.drabero.app.user.collect;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabero.app.R;

public class ArticleCollectAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ArticleCollectAdapter.ViewHolder target;

  @UiThread
  public ArticleCollectAdapter$ViewHolder_ViewBinding(ArticleCollectAdapter.ViewHolder target, View source) {
    this.target = target;

    target.dateTv = Utils.findRequiredViewAsType(source, R.id.articlelist_item_date, "field 'dateTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.articlelist_item_title, "field 'titleTv'", TextView.class);
    // share, comment and praise stay plain View because the adapter only sets click listeners on
    // them; the count and image views are cast to TextView or ImageView.
    target.share = Utils.findRequiredView(source, R.id.articlelist_item_share, "field 'share'");
    target.comment = Utils.findRequiredView(source, R.id.articlelist_item_comment, "field 'comment'");
    target.comment_sizeTv = Utils.findRequiredViewAsType(source, R.id.articlelist_item_comment_size, "field 'comment_sizeTv'", TextView.class);
    target.praise = Utils.findRequiredView(source, R.id.articlelist_item_praise, "field 'praise'");
    target.praise_sizeTv = Utils.findRequiredViewAsType(source, R.id.articlelist_item_praise_size, "field 'praise_sizeTv'", TextView.class);
    target.articleIv = Utils.findRequiredViewAsType(source, R.id.articlelist_item_iv, "field 'articleIv'", ImageView.class);
    // praise_img is the icon that the adapter switches between the praise and praised drawables.
    target.praise_img = Utils.findRequiredViewAsType(source, R.id.articlelist_item_praise_img_size, "field 'praise_img'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleCollectAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields is what makes a repeated unbind reach the exception above.
    this.target = null;

    target.dateTv = null;
    target.titleTv = null;
    target.share = null;
    target.comment = null;
    target.comment_sizeTv = null;
    target.praise = null;
    target.praise_sizeTv = null;
    target.articleIv = null;
    target.praise_img = null;
  }
}
