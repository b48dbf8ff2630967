package com.drabero.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabero.app.ArtCircleApp;
import com.drabero.app.R;
import com.drabero.http.BaseHttpHandler;
import com.drabero.utils.AppConfig;
import com.drabero.utils.ToolUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoLinkInputActivity extends BaseActivity implements
		View.OnClickListener {

	// 拉取数据进度条
	private ProgressBar loading;

	private EditText videoLinkEdit;

	private TextView noticeText;
	// 以新闻网页链接
	private boolean isXinWenLink;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isXinWenLink = getIntent().getBooleanExtra("xinwen", false);
		setContentView(R.layout.activity_video_link_input);
		loading = (ProgressBar) findViewById(R.id.loading);
		initNavigationBar(getIntent().getStringExtra("title"));
		videoLinkEdit = (EditText) findViewById(R.id.videoLinkEdit);
		noticeText = (TextView) findViewById(R.id.noticeTextView);

		if (isXinWenLink) {
			noticeText.setText("复制新闻网页链接");
		} else {
			noticeText.setText("复制优酷或土豆网页链接");
		}

		String videoLink = getIntent().getStringExtra("link");
		// Pre-fills the field with the link the caller passed, if any.
		videoLinkEdit.setText(videoLink);

		findViewById(R.id.youkuTestBtn).setVisibility(View.INVISIBLE);
		findViewById(R.id.tudouTestBtn).setVisibility(View.INVISIBLE);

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

		TextView rightText = (TextView) findViewById(R.id.rightText);
		rightText.setText("确定");
		rightText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.youkuTestBtn:
			getVideoInfo("http://v.youku.com/v_show/id_XMTM5MDU4MzY2MA==.html");
			break;
		case R.id.tudouTestBtn:
			getVideoInfo("http://www.tudou.com/listplay/L9KP1jOUPpw/fWVtVi8nHf8.html");
			break;
		case R.id.leftText:
			hideKeyBoard();
			finish();
			break;
		case R.id.rightText:
			hideKeyBoard();
			if (isXinWenLink) {
				String link = videoLinkEdit.getText().toString();
				if (TextUtils.isEmpty(link)) {
					AppConfig.showToast("请输入以新闻网页链接");
				} else {
					if (!link.startsWith("http://") && !link.startsWith("https://")) {
						link = "http://" + link;
					}
					// News links have no image URL, so null is passed.
					rightTextAction(null, link);
				}

			} else {
				getVideoInfo(videoLinkEdit.getText().toString());
			}

			break;
		}
	}

	/**
	 * 隐藏输入框键盘
	 */
	public void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(videoLinkEdit.getWindowToken(), 0);
	}

	/** 获取视频详情 */
	private void getVideoInfo(String url) {
		if (TextUtils.isEmpty(url)) {
			AppConfig.showToast("请输入视频链接");
			return;
		}

		if (!url.startsWith("http://")) {
			url = "http://" + url;
		}

		loading.setVisibility(View.VISIBLE);
		final String fVideoUrl = url;
		// onSuccess casts the result to a String image URL; failure only hides the spinner and
		// leaves the screen open.
		ToolUtils.getVideoInfo(VideoLinkInputActivity.this, url,
				new BaseHttpHandler() {

					@Override
					public void onSuccess(Object object) {
						loading.setVisibility(View.INVISIBLE);
						String videoImgUrl = (String) object;
						rightTextAction(videoImgUrl, fVideoUrl);
					}

					@Override
					public void onFailure() {
						loading.setVisibility(View.INVISIBLE);
					}

				});
	}

	private void rightTextAction(String imgUrl, String videoUrl) {
		try {
			// Reuses the starting intent, so the caller gets its own extras back together with the
			// new one.
			Intent intent = getIntent();

			if (isXinWenLink) {
				intent.putExtra("link", videoUrl);
			} else {
				JSONObject object = new JSONObject();
				object.put("url", videoUrl);
				object.put("imgUrl", imgUrl);
				intent.putExtra("video", object.toString());
			}

			setResult(Activity.RESULT_OK, intent);
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private Timer keyboardTimer;

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels a pending keyboard timer and drops a queued message so the keyboard is not
		// raised for a screen no longer in front.
		if (keyboardTimer != null) {
			keyboardTimer.cancel();
			keyboardTimer = null;
		}
		handler.removeMessages(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (keyboardTimer != null) {
			keyboardTimer.cancel();
		}
		// The timer runs on its own thread, so it sends message 1 to the handler, which shows the
		// keyboard on the main thread about 700 ms after each resume.
		keyboardTimer = new Timer();
		keyboardTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		}, 700);
	}

	/**
	 * Created during construction on the main thread, where handleMessage runs; only what == 1 is
	 * acted on.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				ArtCircleApp.getInstance().showKeyBorad(videoLinkEdit);
			}
			super.handleMessage(msg);
		}
	};
}
