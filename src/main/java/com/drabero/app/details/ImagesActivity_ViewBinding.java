/*
 * Binds ImagesActivity's annotated fields and click handlers to views found under a source view.
 * The constructor looks up each required view, casts it to the field's type and stores it in the
 * activity. Four views are wired to the activity's onClick, and those views are also kept here.
 * unbind clears the activity's fields and these listeners, and it can run only once per binding.
 */
package com.drabero.app.details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drabero.app.R;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.common.widgets.ImageDetail.viewpager.HackyViewPager;

public class ImagesActivity_ViewBinding implements Unbinder {
  private ImagesActivity target;

  private View detailsCollectView;
  private View commentView;
  private View shareView;
  private View commentNumView;

  @UiThread
  public ImagesActivity_ViewBinding(ImagesActivity target) {
    // With only the activity given, the window's decor view is the root that every id is searched
    // under.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImagesActivity_ViewBinding(final ImagesActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails at bind time if the id is missing from the layout or the view has a
    // different type; the text names the field for the error.
    target.mComment_num = Utils.findRequiredViewAsType(source, R.id.comment_num, "field 'mComment_num'", TextView.class);
    target.belowView = Utils.findRequiredViewAsType(source, R.id.images_activity_belowview, "field 'belowView'", LinearLayout.class);
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", Actionbar.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.images_activity_count, "field 'count'", TextView.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.image_detail_indicator, "field 'indicator'", TextView.class);
    // details_collect is bound twice over: it fills mDetailsCollect and also sends its clicks to
    // onClick.
    view = Utils.findRequiredView(source, R.id.details_collect, "field 'mDetailsCollect' and method 'onClick'");
    target.mDetailsCollect = Utils.castView(view, R.id.details_collect, "field 'mDetailsCollect'", ImageView.class);
    detailsCollectView = view;
    // The debouncing listener drops rapid repeat clicks before they reach onClick, so a double tap
    // does not send two collect requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mPager = Utils.findRequiredViewAsType(source, R.id.image_detail_viewpager, "field 'mPager'", HackyViewPager.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.images_activity_desc, "field 'desc'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.images_activity_title, "field 'title'", TextView.class);
    target.simpleBelowView = Utils.findRequiredView(source, R.id.images_activity_simplebelowview, "field 'simpleBelowView'");
    // details_comment, details_share and details_comment_num have no field in the activity; they
    // are kept here only so unbind can remove their listeners.
    view = Utils.findRequiredView(source, R.id.details_comment, "method 'onClick'");
    commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.details_share, "method 'onClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.details_comment_num, "method 'onClick'");
    commentNumView = view;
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
    ImagesActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mComment_num = null;
    target.belowView = null;
    target.actionbar = null;
    target.count = null;
    target.indicator = null;
    target.mDetailsCollect = null;
    target.mPager = null;
    target.desc = null;
    target.title = null;
    target.simpleBelowView = null;

    // Removing the listeners drops the references back to the activity held by the anonymous click
    // handlers.
    detailsCollectView.setOnClickListener(null);
    detailsCollectView = null;
    commentView.setOnClickListener(null);
    commentView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    commentNumView.setOnClickListener(null);
    commentNumView = null;
  }
}
