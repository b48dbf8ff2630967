// This project's replacement for UniversalVideoView's UniversalMediaController (com.universalvideoview), written from the app's calls.
package com.universalvideoview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Controls laid over a UniversalVideoView: an optional title bar, and a bottom bar with
 * play/pause, the played time, a seek bar, the length and a fullscreen switch; a spinner in the
 * middle while the video loads. A tap shows or hides the bars; they hide by themselves after a
 * few seconds.
 */
public class UniversalMediaController extends FrameLayout {

    private static final int HIDE_DELAY = 3000;

    private UniversalVideoView mPlayer;
    private final TextView mTitleView;
    private final LinearLayout mBottomBar;
    private final ImageButton mPauseButton;
    private final TextView mCurrentTime;
    private final SeekBar mSeekBar;
    private final TextView mEndTime;
    private final TextView mFullscreenButton;
    private final ProgressBar mLoading;
    private boolean mHasTitle = true;
    private boolean mShowing;

    private final Runnable mHideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (mShowing) {
                postDelayed(this, 1000);
            }
        }
    };

    public UniversalMediaController(Context context) {
        this(context, null);
    }

    /**
     * attrs reach only FrameLayout, and every control is built in code. The library's controller
     * inflates its own layout and reads its own attributes, which this stub ignores.
     */
    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);

        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setBackgroundColor(0x80000000);
        mTitleView.setPadding(padding, padding, padding, padding);
        addView(mTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        mLoading = new ProgressBar(context);
        mLoading.setVisibility(GONE);
        addView(mLoading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mBottomBar = new LinearLayout(context);
        mBottomBar.setOrientation(LinearLayout.HORIZONTAL);
        mBottomBar.setGravity(Gravity.CENTER_VERTICAL);
        mBottomBar.setBackgroundColor(0x80000000);
        addView(mBottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mPauseButton = new ImageButton(context);
        mPauseButton.setBackgroundColor(Color.TRANSPARENT);
        mPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doPauseResume();
                show();
            }
        });
        mBottomBar.addView(mPauseButton);

        mCurrentTime = new TextView(context);
        mCurrentTime.setTextColor(Color.WHITE);
        mBottomBar.addView(mCurrentTime);

        mSeekBar = new SeekBar(context);
        mSeekBar.setMax(1000);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mPlayer != null && mPlayer.getDuration() > 0) {
                    int position = (int) ((long) mPlayer.getDuration() * progress / 1000);
                    mPlayer.seekTo(position);
                    mCurrentTime.setText(formatTime(position));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                removeCallbacks(mHideTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                show();
            }
        });
        mBottomBar.addView(mSeekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mEndTime = new TextView(context);
        mEndTime.setTextColor(Color.WHITE);
        mBottomBar.addView(mEndTime);

        // The fullscreen switch is a text label in this stub, where the library's controller uses
        // an image button.
        mFullscreenButton = new TextView(context);
        mFullscreenButton.setTextColor(Color.WHITE);
        mFullscreenButton.setPadding(padding, padding, padding, padding);
        mFullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null) {
                    mPlayer.setFullscreen(!mPlayer.isFullscreen());
                }
                show();
            }
        });
        mBottomBar.addView(mFullscreenButton);

        updatePausePlay();
        updateFullscreen();
        updateProgress();
        show();
    }

    void setMediaPlayer(UniversalVideoView player) {
        mPlayer = player;
        updatePausePlay();
        updateFullscreen();
        updateProgress();
    }

    /**
     * Shows or hides the title bar.
     */
    public void hasTitle(boolean hasTitle) {
        mHasTitle = hasTitle;
        mTitleView.setVisibility(mHasTitle && mShowing ? VISIBLE : GONE);
    }

    /**
     * Pauses a playing video, else plays it.
     */
    public void doPauseResume() {
        if (mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
        updatePausePlay();
    }

    void updatePausePlay() {
        boolean playing = mPlayer != null && mPlayer.isPlaying();
        mPauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    void updateFullscreen() {
        mFullscreenButton.setText(mPlayer != null && mPlayer.isFullscreen() ? "退出全屏" : "全屏");
    }

    void showLoading() {
        mLoading.setVisibility(VISIBLE);
    }

    void hideLoading() {
        mLoading.setVisibility(GONE);
    }

    private void updateProgress() {
        int position = mPlayer != null ? mPlayer.getCurrentPosition() : 0;
        int duration = mPlayer != null ? mPlayer.getDuration() : 0;
        if (duration > 0) {
            mSeekBar.setProgress((int) ((long) position * 1000 / duration));
            mSeekBar.setSecondaryProgress(mPlayer.getBufferPercentage() * 10);
        } else {
            mSeekBar.setProgress(0);
        }
        mCurrentTime.setText(formatTime(position));
        mEndTime.setText(formatTime(Math.max(duration, 0)));
        updatePausePlay();
    }

    private static String formatTime(int millis) {
        int seconds = millis / 1000;
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private void show() {
        mShowing = true;
        mTitleView.setVisibility(mHasTitle ? VISIBLE : GONE);
        mBottomBar.setVisibility(VISIBLE);
        removeCallbacks(mProgressTask);
        post(mProgressTask);
        removeCallbacks(mHideTask);
        postDelayed(mHideTask, HIDE_DELAY);
    }

    private void hide() {
        mShowing = false;
        mTitleView.setVisibility(GONE);
        mBottomBar.setVisibility(GONE);
        removeCallbacks(mProgressTask);
        removeCallbacks(mHideTask);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (mShowing) {
                hide();
            } else {
                show();
            }
        }
        return true;
    }
}
