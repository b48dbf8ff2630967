/*
 * Generated ButterKnife binding that fills the four view fields of a
 * PersonalVideoAdapter.ViewHolder from an item view, and later clears them along with its own
 * reference to the holder.
 */
package com.drabero.app.user.personal.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabero.app.R;

public class PersonalVideoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PersonalVideoAdapter.ViewHolder target;

  @UiThread
  public PersonalVideoAdapter$ViewHolder_ViewBinding(PersonalVideoAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view has another type, so the item
    // layout must contain all four ids.
    target.mVideoVideo = Utils.findRequiredViewAsType(source, R.id.video_video, "field 'mVideoVideo'", ImageView.class);
    target.mVideoTitle = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'mVideoTitle'", TextView.class);
    target.mVideoTime = Utils.findRequiredViewAsType(source, R.id.video_time, "field 'mVideoTime'", TextView.class);
    target.mVideoPlay = Utils.findRequiredViewAsType(source, R.id.video_play, "field 'mVideoPlay'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalVideoAdapter.ViewHolder target = this.target;
    // A second unbind call fails here, because the first one already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoVideo = null;
    target.mVideoTitle = null;
    target.mVideoTime = null;
    target.mVideoPlay = null;
  }
}
