/*
 * Plays one Youku video, either streamed by its vid or from a local download found through
 * DownLoadManager, using the YoukuPlayerView from the Youku cloud player library. onCreate reads
 * the vid and local extras, sets up the player with HD as the preferred definition and starts
 * playback at once. Lifecycle calls are forwarded to the player, and onResume also switches it to
 * full screen. Back leaves full screen first and closes the screen only when already small. Player
 * errors and a missing vid are shown as text in txt1.
 */
package com.drabero.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.http.DownLoadManager;
import com.drabero.utils.ToolUtils;
import com.youku.cloud.module.PlayerErrorInfo;
import com.youku.cloud.player.PlayerListener;
import com.youku.cloud.player.VideoDefinition;
import com.youku.cloud.player.YoukuPlayerView;
import com.youku.cloud.utils.ValidateUtil;
import com.youku.download.DownInfo;

public class VideoPalyYouKuActivity extends BaseActivity {
	private YoukuPlayerView youkuPlayerView;
	private String vid;
	/**
	 * Chooses local playback from a download instead of streaming; read from the local extra,
	 * default false.
	 */
	private boolean local = false;

	private TextView txt1;

	@Override
	public void onBackPressed() {
		if (youkuPlayerView.isFullScreen()) {
			youkuPlayerView.goSmallScreen();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videoplay_youku);
		readIntent();

		youkuPlayerView = (YoukuPlayerView) findViewById(R.id.baseview);
		txt1 = (TextView) findViewById(R.id.txt1);
		// The player is attached to this activity before the listener is set and playback starts.
		youkuPlayerView.attachActivity(VideoPalyYouKuActivity.this);
		youkuPlayerView.setPreferVideoDefinition(VideoDefinition.VIDEO_HD);
		youkuPlayerView.setPlayerListener(new MyPlayerListener());
		autoplayvideo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		youkuPlayerView.onDestroy();
		ToolUtils.log_e("player onDestroy");
	}

	@Override
	protected void onPause() {
		super.onPause();
		youkuPlayerView.onPause();
		ToolUtils.log_e("player onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		youkuPlayerView.onResume();
		// Full screen is requested on every resume, including on return from the background.
		youkuPlayerView.goFullScreen();
		ToolUtils.log_e("player onResume");
	}

	private void readIntent() {
		Intent intent = getIntent();
		vid = intent.getStringExtra("vid");
		local = intent.getBooleanExtra("local", false);
	}

	private void autoplayvideo() {
		if (!TextUtils.isEmpty(vid)) {
			if (local) {
				DownInfo downInfo = DownLoadManager.getInstance()
						.getDownInfoByVid(vid);
				// Local play needs a valid download record supplying the m3u8 path, name, length
				// and stored quality; an invalid record leaves the player idle with no message.
				if (ValidateUtil.isValid(downInfo)) {
					youkuPlayerView.playLocalVideo(vid, downInfo.getM3u8Path(),
							downInfo.getName(), downInfo.getTotalSec(),
							VideoDefinition.fromInt(downInfo.getVideoQuality()),
							0);
				}
			} else {
				youkuPlayerView.playYoukuVideo(vid);
			}
		} else {
			// A null or empty vid skips the player and shows the reason in txt1.
			txt1.setText("vid为空，播放器未启动");
		}
	}

	/**
	 * Only onError adds behaviour, writing the player's error description to txt1; the other
	 * overrides just call the base class.
	 */
	private class MyPlayerListener extends PlayerListener {

		@Override
		public void OnCurrentPositionChanged(int position) {
			super.OnCurrentPositionChanged(position);
		}

		@Override
		public void onComplete() {
			super.onComplete();
		}

		@Override
		public void onError(int i, PlayerErrorInfo playerErrorInfo) {
			super.onError(i, playerErrorInfo);
			txt1.setText(playerErrorInfo.getDesc());
		}

		@Override
		public void onVideoNeedPassword(int i) {
			super.onVideoNeedPassword(i);
		}
	}
}
