/*
 * Shows a web page with a 50 dp spinner overlaid at the top, centred horizontally, that appears
 * when a page starts loading and hides when it finishes or fails. shouldOverrideUrlLoading returns
 * true, so navigations from links are not loaded in this view, and onTouchEvent returns false, so
 * the user cannot scroll or touch the page.
 */
package com.drabero.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.drabero.utils.DensityUtils;
import com.drabero.utils.ToolUtils;

public class ProgressWebView extends WebView  {

	private ProgressBar progressbar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleInverse);
		int size = DensityUtils.dp2px(context, 50f);
		// WebView lays out children by absolute x and y, so the spinner is centred with x =
		// (screenWidth - size) / 2. For example, a 1080 px screen and a 150 px spinner give x =
		// 465.
		LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(size, size,
				(DensityUtils.getScreenWidth(context) - size) / 2, 0);
		progressbar.setLayoutParams(layoutParams);
		addView(progressbar);
		setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				ToolUtils.log_e("Finished loading URL: " + url);
				progressbar.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				ToolUtils.log_e("start loading URL: " + url);
				progressbar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				progressbar.setVisibility(View.INVISIBLE);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
 
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true marks the URL as handled, so clicked links do not load anything.
				return true;
			}
		});
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false; // 不可以滑动
	}
}
