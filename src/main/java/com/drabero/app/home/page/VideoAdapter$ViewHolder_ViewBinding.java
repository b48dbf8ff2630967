/*
 * Finds the four views of a video list item by id and assigns them to a VideoAdapter.ViewHolder.
 * unbind later sets those fields back to null. The constructor is marked for the UI thread, and
 * each instance can be unbound only once.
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

public class VideoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VideoAdapter.ViewHolder target;

  @UiThread
  public VideoAdapter$ViewHolder_ViewBinding(VideoAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is absent from the source view or has a different
    // type, so the layout and field types must match.
    target.mVideoTitle = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'mVideoTitle'", TextView.class);
    target.mVideoPlay = Utils.findRequiredViewAsType(source, R.id.video_play, "field 'mVideoPlay'", ImageView.class);
    target.mVideoTime = Utils.findRequiredViewAsType(source, R.id.video_time, "field 'mVideoTime'", TextView.class);
    target.mVideoVideo = Utils.findRequiredViewAsType(source, R.id.video_video, "field 'mVideoVideo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoAdapter.ViewHolder target = this.target;
    // A second unbind call ends here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoTitle = null;
    target.mVideoPlay = null;
    target.mVideoTime = null;
    target.mVideoVideo = null;
  }
}
