/*
 * Looks up the views of a video details screen under a source view, stores them in the activity's
 * fields and sends clicks on four of them to the activity's single onClick. The constructor finds
 * each view by id and type, and raises an error if a required view is absent. It keeps the four
 * clickable views in their own fields so unbind can later detach their listeners. unbind clears
 * every field and may run only once, because a second call finds target already null and throws.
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
import com.drabero.app.common.jsbridge.BridgeWebView;
import com.drabero.app.common.widgets.Actionbar;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

public class VideoDetailsActivity_ViewBinding implements Unbinder {
  /**
   * The activity being filled in; it is set to null by unbind and doubles as the marker that
   * bindings were already cleared.
   */
  private VideoDetailsActivity target;

  /**
   * Held only so unbind can remove the click listener from the details_collect view; the next
   * three fields do the same for their own clickable views.
   */
  private View view2131690053;

  private View view2131690055;

  private View view2131690058;

  private View view2131690061;

  @UiThread
  public VideoDetailsActivity_ViewBinding(VideoDetailsActivity target) {
    // Searches the whole window's decor view, so the activity's content view must already be set
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoDetailsActivity_ViewBinding(final VideoDetailsActivity target, View source) {
    this.target = target;

    View view;
    target.mComment_num = Utils.findRequiredViewAsType(source, R.id.comment_num, "field 'mComment_num'", TextView.class);
    target.mMediaController = Utils.findRequiredViewAsType(source, R.id.media_controller, "field 'mMediaController'", UniversalMediaController.class);
    target.mVideoWebview = Utils.findRequiredViewAsType(source, R.id.ac_video_webview, "field 'mVideoWebview'", BridgeWebView.class);
    // Found as a plain View first and cast separately, because the same view object also gets a
    // listener below; the description names both the field and the method for the error message.
    view = Utils.findRequiredView(source, R.id.details_collect, "field 'mDetailsCollect' and method 'onClick'");
    target.mDetailsCollect = Utils.castView(view, R.id.details_collect, "field 'mDetailsCollect'", ImageView.class);
    view2131690053 = view;
    // The debouncing listener ignores clicks repeated in quick succession, so a double tap does
    // not reach onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four clickable views share target.onClick, which must tell them apart by the clicked
        // view's id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.details_comment_num, "field 'mDetailsCommentNum' and method 'onClick'");
    target.mDetailsCommentNum = Utils.castView(view, R.id.details_comment_num, "field 'mDetailsCommentNum'", ImageView.class);
    view2131690055 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Kept as a plain View with no cast, like mBottomLayout below.
    target.mVideoLayout = Utils.findRequiredView(source, R.id.video_layout, "field 'mVideoLayout'");
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'mVideoView'", UniversalVideoView.class);
    target.mBottomLayout = Utils.findRequiredView(source, R.id.bottom_layout, "field 'mBottomLayout'");
    target.mTmp = Utils.findRequiredViewAsType(source, R.id.tmp, "field 'mTmp'", TextView.class);
    view = Utils.findRequiredView(source, R.id.details_comment, "field 'mDetailsComment' and method 'onClick'");
    target.mDetailsComment = Utils.castView(view, R.id.details_comment, "field 'mDetailsComment'", TextView.class);
    view2131690061 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", Actionbar.class);
    view = Utils.findRequiredView(source, R.id.details_share, "field 'mDetailsShare' and method 'onClick'");
    target.mDetailsShare = Utils.castView(view, R.id.details_share, "field 'mDetailsShare'", ImageView.class);
    view2131690058 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call throws instead of nulling them again.
    this.target = null;

    target.mComment_num = null;
    target.mMediaController = null;
    target.mVideoWebview = null;
    target.mDetailsCollect = null;
    target.mDetailsCommentNum = null;
    target.mVideoLayout = null;
    target.mVideoView = null;
    target.mBottomLayout = null;
    target.mTmp = null;
    target.mDetailsComment = null;
    target.mActionbar = null;
    target.mDetailsShare = null;

    // Listeners are removed so the views stop holding references back to the activity.
    view2131690053.setOnClickListener(null);
    view2131690053 = null;
    view2131690055.setOnClickListener(null);
    view2131690055 = null;
    view2131690058.setOnClickListener(null);
    view2131690058 = null;
    view2131690061.setOnClickListener(null);
    view2131690061 = null;
  }
}
