/*
 * Shows a web page in a WebView with a back button and an optional button that opens the store
 * certification screen. The title, the page address and whether the button appears all come from
 * intent extras, and the address goes through OKHttpUtils.toServer before loading. Links clicked
 * in the page load inside the same WebView, with JavaScript and zoom turned on.
 */
package com.drabero.app.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.SwitchActivityUtils;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	private WebView afantiWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		// 初始化导航栏
		initNavigationBar(getIntent().getStringExtra("title"));

		Button btn = (Button) findViewById(R.id.webView_shenqingKaidianBtn);
		// Unless showBtn is true the button keeps its layout visibility and gets no listener.
		if (getIntent().getBooleanExtra("showBtn", false)) {
			btn.setOnClickListener(this);
			btn.setVisibility(View.VISIBLE);
		}

		afantiWebView = (WebView) findViewById(R.id.afanti_webview);
		afantiWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}
		});
		// 启用支持 javascript
		WebSettings webSettings = afantiWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		// 加载需要显示的网页（主机按 OKHttpUtils 的设置改发）
		afantiWebView.loadUrl(OKHttpUtils.toServer(getIntent().getStringExtra("webUrl")));
	}

	/**
	 * 初始化导航栏
	 * 
	 * @param title
	 */
	private void initNavigationBar(String title) {
		TextView barTitle = (TextView) findViewById(R.id.navTitle);
		barTitle.setText(title);

		TextView leftText = (TextView) findViewById(R.id.leftText);
		leftText.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.action_back_left_top, 0, 0, 0);
		leftText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftText:
			finish();
			break;

		case R.id.webView_shenqingKaidianBtn:

			// Opens the certification screen titled for store certification.
			SwitchActivityUtils.startRenzhengActivity(WebViewActivity.this,
					"店铺认证", 4);
			break;
		}
	}
}
