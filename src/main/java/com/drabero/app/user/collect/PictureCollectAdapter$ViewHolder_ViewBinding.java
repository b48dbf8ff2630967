/*
 * Fills a PictureCollectAdapter item holder's image field from its view. The holder creates this
 * binding only when isItem is true, and unbind clears the field and then refuses a second call.
 */
package com.drabero.app.user.collect;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabero.app.R;

public class PictureCollectAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PictureCollectAdapter.ViewHolder target;

  @UiThread
  public PictureCollectAdapter$ViewHolder_ViewBinding(PictureCollectAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mPictureImg = Utils.findRequiredViewAsType(source, R.id.picture_img, "field 'mPictureImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PictureCollectAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPictureImg = null;
  }
}
