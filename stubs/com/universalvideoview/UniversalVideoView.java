// This project's replacement for UniversalVideoView (com.universalvideoview), written from the app's calls.
package com.universalvideoview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.VideoView;

/**
 * android's VideoView with a UniversalMediaController over it, a callback for start, buffering
 * and fullscreen changes, and a fullscreen mode (landscape, no status bar).
 */
public class UniversalVideoView extends VideoView {

    public interface VideoViewCallback {
        void onScaleChange(boolean isFullscreen);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }

    private VideoViewCallback mCallback;
    private UniversalMediaController mController;
    private MediaPlayer mMediaPlayer;
    private boolean mFullscreen;

    public UniversalVideoView(Context context) {
        this(context, null);
    }

    public UniversalVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UniversalVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The AttributeSet goes only to VideoView here: this stub reads none of the library's own
        // attributes, such as uvv_autoRotation and uvv_fitXY, so setting them in a layout has no
        // effect.
        super(context, attrs, defStyleAttr);
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mMediaPlayer = mp;
                if (mController != null) {
                    mController.hideLoading();
                    mController.updatePausePlay();
                }
            }
        });
        setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    if (mController != null) {
                        mController.showLoading();
                    }
                    if (mCallback != null) {
                        mCallback.onBufferingStart(mp);
                    }
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    if (mController != null) {
                        mController.hideLoading();
                    }
                    if (mCallback != null) {
                        mCallback.onBufferingEnd(mp);
                    }
                }
                return false;
            }
        });
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mController != null) {
                    mController.updatePausePlay();
                }
            }
        });
    }

    public void setMediaController(UniversalMediaController controller) {
        mController = controller;
        controller.setMediaPlayer(this);
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        mCallback = callback;
    }

    @Override
    public void setVideoPath(String path) {
        super.setVideoPath(path);
        if (mController != null) {
            mController.showLoading();
        }
    }

    @Override
    public void start() {
        super.start();
        if (mController != null) {
            mController.updatePausePlay();
        }
        if (mCallback != null) {
            mCallback.onStart(mMediaPlayer);
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (mController != null) {
            mController.updatePausePlay();
        }
    }

    public boolean isFullscreen() {
        return mFullscreen;
    }

    /**
     * Turns the screen to landscape without the status bar, or back; the callback resizes the
     * layout around the video.
     */
    public void setFullscreen(boolean fullscreen) {
        Activity activity = findActivity();
        if (activity != null) {
            activity.setRequestedOrientation(fullscreen
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (fullscreen) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        mFullscreen = fullscreen;
        if (mController != null) {
            mController.updateFullscreen();
        }
        if (mCallback != null) {
            mCallback.onScaleChange(fullscreen);
        }
    }

    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
