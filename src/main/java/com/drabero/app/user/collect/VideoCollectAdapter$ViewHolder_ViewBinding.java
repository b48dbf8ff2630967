/*
 * Connects a VideoCollectAdapter.ViewHolder to the video row's image, title and time views, each
 * found by id in the given source view; a lookup fails if its view is missing or has the wrong
 * type. unbind drops those references and the link to the holder.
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

public class VideoCollectAdapter$ViewHolder_ViewBinding implements Unbinder {
    private VideoCollectAdapter.ViewHolder target;

    @UiThread
    public VideoCollectAdapter$ViewHolder_ViewBinding(VideoCollectAdapter.ViewHolder target, View source) {
        this.target = target;
        target.mVideoVideo = Utils.findRequiredViewAsType(source, R.id.video_video, "field 'mVideoVideo'", ImageView.class);
        target.mVideoTitle = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'mVideoTitle'", TextView.class);
        target.mVideoTime = Utils.findRequiredViewAsType(source, R.id.video_time, "field 'mVideoTime'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoCollectAdapter.ViewHolder target = this.target;
        // A second unbind finds target already null and throws instead of clearing the fields
        // again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mVideoVideo = null;
        target.mVideoTitle = null;
        target.mVideoTime = null;
    }
}
