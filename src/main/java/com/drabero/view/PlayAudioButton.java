/*
 * Plays an audio clip from a local file or an http/https URL when the row is clicked, and animates
 * a speaker icon while it plays. The MediaPlayer, animation Timer, last played path and last
 * animated icon are static, so every instance shares one player. onClick chooses between
 * startPlaying and stopPlaying. startPlaying prepares asynchronously and starts playback and the
 * animation in onPrepared, while completion or error resets the icon. Callers set the path with
 * setAudioSrcPath before a click, and call the static onDestroy to release the shared player.
 */
package com.drabero.view;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.ToolUtils;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class PlayAudioButton extends RelativeLayout implements View.OnClickListener{
	/**
	 * The fixed ids let the RIGHT_OF rule in createContentView point at the icon, and every
	 * instance uses the same values.
	 */
	@IdRes
	private int viewId1 =88801;
	@IdRes
	private int viewId2 =88802;
	private ImageView labaImageView;
	private String audioSrcPath = null;
	/**
	 * Created lazily in startPlaying and set back to null by stopPlaying and onDestroy, so a null
	 * value means no player exists yet.
	 */
	private static MediaPlayer myPlayer;
	private static Timer animatTimer;
	/**
	 * Holds the path most recently given to the shared player, which onClick compares with this
	 * button's path to decide whether to restart with its own clip.
	 */
	private static String curPlayAudioSrcPath;
	/**
	 * Holds the icon of the button whose animation started last, so stopping from another button
	 * also restores that button's icon.
	 */
	private static ImageView curPlayLabaView;
	private int labaIndex;
	private Activity activity;
	private TextView yuyinTitleView,yuyinTimeLongView;
	public PlayAudioButton(Context context,
			ViewGroup.LayoutParams layoutParams) {
		super(context);
		// The context must be an Activity, or this cast throws ClassCastException; the Activity is
		// needed for runOnUiThread.
		activity=(Activity) context;
		setOnClickListener(this);
		setLayoutParams(layoutParams);
		setBackgroundResource(R.drawable.play_audio_button_bg);
		createContentView(context);
	}

	public PlayAudioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity=(Activity) context;
		setOnClickListener(this);
		setBackgroundResource(R.drawable.play_audio_button_bg);
		createContentView(context);
	}

	/**
	 * The field is set to null after cancelling because a cancelled Timer cannot be scheduled
	 * again, so startPlayAnimat must create a new one.
	 */
	private static void cancelTimer() {
		if (animatTimer != null) {
			animatTimer.cancel();
			animatTimer = null;
		}
	}

	private void createContentView(Context context) {
		labaImageView = new ImageView(context);
		labaImageView.setId(viewId1);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		lp.leftMargin = DensityUtils.dp2px(context, 8f);
		lp.addRule(CENTER_VERTICAL);
		labaImageView.setLayoutParams(lp);
		labaImageView.setImageResource(R.drawable.laba3);
		addView(labaImageView);
		//文字
		yuyinTitleView=new TextFontView(context);
		yuyinTitleView.setId(viewId2);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp2.leftMargin = DensityUtils.dp2px(context, 10f);
		lp2.addRule(RIGHT_OF, labaImageView.getId());
		lp2.addRule(CENTER_VERTICAL);
		yuyinTitleView.setLayoutParams(lp2);
		addView(yuyinTitleView);
		yuyinTimeLongView=new TextFontView(context);
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
				DensityUtils.dp2px(context,40f), LayoutParams.WRAP_CONTENT);
		lp3.rightMargin = DensityUtils.dp2px(context, 10f);
		lp3.addRule(ALIGN_PARENT_RIGHT);
		lp3.addRule(CENTER_VERTICAL);
		yuyinTimeLongView.setLayoutParams(lp3);
		yuyinTimeLongView.setGravity(Gravity.RIGHT);
		addView(yuyinTimeLongView);
		
		
	}

	/**
	 * After this runs, the next click creates a new player.
	 */
	public static void onDestroy() {
		if (myPlayer != null) {
			if (myPlayer.isPlaying())
				myPlayer.stop();
			myPlayer.release();
			myPlayer = null;
		}
		cancelTimer();
		curPlayLabaView = null;
	}

	/**
	 * The Timer fires on a background thread, first after 100 ms and then every 500 ms, and it
	 * posts each frame change to the UI thread. Frames cycle by index % 3: tick 0 gives laba1, 1
	 * gives laba2, 2 gives laba3 and 3 gives laba1 again.
	 */
	private void startPlayAnimat() {
		labaIndex = 0;
		curPlayLabaView = labaImageView;
		animatTimer = new Timer();
		animatTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// The value is copied into a final local so the posted Runnable uses the count for
				// this tick, even if labaIndex moves on before the Runnable runs.
				final int index = labaIndex++;
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						switch (index % 3) {
						case 0:
							labaImageView.setImageResource(R.drawable.laba1);
							break;
						case 1:
							labaImageView.setImageResource(R.drawable.laba2);
							break;
						case 2:
							labaImageView.setImageResource(R.drawable.laba3);
							break;
						default:
							break;
						}
					}
				});
			}
		}, 100, 500);

	}
	
	private void startPlaying() {
		if (audioSrcPath != null) {
			if (myPlayer == null) {
				myPlayer = new MediaPlayer();
			}
			ToolUtils.log_e("this is play file path ="+audioSrcPath);
			boolean isUrl=audioSrcPath.startsWith("http://") || audioSrcPath.startsWith("https://");
			// URLs are not checked for existence. A local path whose file is missing is skipped
			// with no feedback.
			boolean isExist=isUrl?isUrl:new File(audioSrcPath).exists();
			if (isExist) {
				try {
					// reset returns a reused player to the idle state, which setDataSource
					// requires.
					myPlayer.reset();
					myPlayer.setDataSource(audioSrcPath);
					curPlayAudioSrcPath = audioSrcPath;
					myPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							mp.start();
							startPlayAnimat();
						}
					});
					// Handled here so a failed prepare does not reach onCompletion, whose stop() throws
					// IllegalStateException in the error state.
					myPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							mp.reset();
							cancelTimer();
							labaImageView.setImageResource(R.drawable.laba3);
							return true;
						}
					});
					// prepareAsync returns at once; playback and the animation begin only in
					// onPrepared.
					myPlayer.prepareAsync();
					myPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// stopPlaying releases the player, so the next click builds a new one.
							stopPlaying();
							cancelTimer();
						}
					});
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * This requires a non-null player; it is reached only from onClick while the player is
	 * playing, or from onCompletion.
	 */
	private void stopPlaying() {
		myPlayer.stop();
		myPlayer.release();
		myPlayer = null;
		cancelTimer();
		if (curPlayLabaView != null)
			curPlayLabaView.setImageResource(R.drawable.laba3);
		labaImageView.setImageResource(R.drawable.laba3);
	}

	public String getAudioSrcPath() {
		return audioSrcPath;
	}

	@Override
	public void onClick(View v) {
		if (myPlayer != null) {
			if (myPlayer.isPlaying()) {
				stopPlaying();
				// If a different clip was playing, this click stops it and starts its own clip. If
				// the same path was playing, the click only stops it, so two buttons with equal
				// paths act as one toggle.
				if(!curPlayAudioSrcPath.equals(audioSrcPath))
					startPlaying();
			} else {
				startPlaying();
			}
		} else {
			startPlaying();
		}
	}

	public void setAudioSrcPath(String audioSrcPath) {
		this.audioSrcPath = audioSrcPath;
	}
	public void setYuYinTimeLenght(String str)
	{
		yuyinTimeLongView.setText(str);
	}
	public void setYuYinTitle(String str)
	{
		yuyinTitleView.setText(str);
	}
}
