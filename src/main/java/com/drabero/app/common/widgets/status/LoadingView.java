/*
 * Shows a transparent loading dialog that closes on an outside touch, with either an animated GIF
 * or a spinning ProgressWheel. Each show call rebuilds the dialog through init, closing any
 * earlier one still showing, then picks which indicator to display. dismissLoading hides both
 * indicators and closes the dialog; it needs a prior show call, because the views are only set in
 * init.
 */
package com.drabero.app.common.widgets.status;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.drabero.app.R;

public class LoadingView
{
  private AlertDialog mDialog;
  private ImageView mGif;
  private Context mContext;
  private View mRootView;
  private ProgressWheel mWheel;

  public LoadingView(Context context)
  {
    this.mContext = context;
  }

  private void init()
  {
    this.mRootView = LayoutInflater.from(this.mContext).inflate(R.layout.loading, 
      null);
    if (this.mDialog != null && this.mDialog.isShowing())
      this.mDialog.dismiss();
    this.mDialog = new AlertDialog.Builder(this.mContext, 
      R.style.TransparentDialog).setView(this.mRootView).show();
    Window window = this.mDialog.getWindow();
    if (window != null)
      window.clearFlags(2);
    this.mDialog.setCanceledOnTouchOutside(true);
    this.mGif = ((ImageView)this.mRootView.findViewById(R.id.loading));
    this.mWheel = ((ProgressWheel)this.mRootView.findViewById(R.id.progress));
  }

  public void dismissLoading()
  {
    // Visibility 8 is View.GONE; both indicators are hidden before the dialog closes.
    this.mGif.setVisibility(8);
    this.mWheel.stopSpinning();
    this.mWheel.setVisibility(8);
    this.mDialog.dismiss();
  }

  public boolean isLoadingShow()
  {
    return this.mDialog != null && this.mDialog.isShowing();
  }

  public void showDetailsLoading()
  {
    init();
    Glide.with(this.mContext).load(Integer.valueOf(R.drawable.loading)).asGif().into(this.mGif);
    this.mGif.setVisibility(0);
    this.mWheel.stopSpinning();
    this.mWheel.setVisibility(8);
  }

  public void showNormalLoading()
  {
    init();
    this.mGif.setVisibility(8);
    this.mWheel.setVisibility(0);
    this.mWheel.spin();
  }
}
