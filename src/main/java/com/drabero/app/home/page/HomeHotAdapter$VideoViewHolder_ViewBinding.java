/*
 * Wires the four views of a video row into a HomeHotAdapter.VideoViewHolder and later releases
 * them; the constructor must run before unbind, and unbind may run only once.
 */
package com.drabero.app.home.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabero.app.R;

public class HomeHotAdapter$VideoViewHolder_ViewBinding implements Unbinder {
  private HomeHotAdapter.VideoViewHolder target;

  @UiThread
  public HomeHotAdapter$VideoViewHolder_ViewBinding(HomeHotAdapter.VideoViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the ID is missing from source or its view has another type, so a
    // layout that no longer matches fails here at bind time, not later in onBind.
    target.mVideoVideo = Utils.findRequiredViewAsType(source, R.id.video_video, "field 'mVideoVideo'", ImageView.class);
    target.mVideoTitle = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'mVideoTitle'", TextView.class);
    target.mVideoPlay = Utils.findRequiredViewAsType(source, R.id.video_play, "field 'mVideoPlay'", ImageView.class);
    target.mVideoTime = Utils.findRequiredViewAsType(source, R.id.video_time, "field 'mVideoTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeHotAdapter.VideoViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoVideo = null;
    target.mVideoTitle = null;
    target.mVideoPlay = null;
    target.mVideoTime = null;
  }
}
