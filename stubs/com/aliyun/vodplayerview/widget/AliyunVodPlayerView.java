// Stand-in for the Aliyun player view (not served by any registry): an empty FrameLayout; no video renderer is here, so a set source is answered with an error on the main thread.
package com.aliyun.vodplayerview.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;

import java.util.HashMap;
import java.util.Map;

public class AliyunVodPlayerView extends FrameLayout {

    /** The player could not play the source. */
    public static final int ERROR_NOT_AVAILABLE = -1;

    public enum Theme {
        Orange
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IAliyunVodPlayer.OnPreparedListener onPreparedListener;
    private IAliyunVodPlayer.OnErrorListener onErrorListener;
    private IAliyunVodPlayer.OnCompletionListener onCompletionListener;
    private IAliyunVodPlayer.OnFirstFrameStartListener onFirstFrameStartListener;
    private IAliyunVodPlayer.OnChangeQualityListener onChangeQualityListener;
    private IAliyunVodPlayer.OnStoppedListener onStoppedListener;
    private Theme theme;
    private boolean circlePlay;
    private boolean titleBarCanShow;
    private boolean controlBarCanShow;

    public AliyunVodPlayerView(Context context) {
        super(context);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** No cache is kept: nothing is ever played. */
    public void setPlayingCache(boolean enable, String dir, int maxDurationSec, long maxSizeMB) {
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    public void setCirclePlay(boolean circlePlay) {
        this.circlePlay = circlePlay;
    }

    public void setTitleBarCanShow(boolean show) {
        this.titleBarCanShow = show;
    }

    public void setControlBarCanShow(boolean show) {
        this.controlBarCanShow = show;
    }

    public void setOnPreparedListener(IAliyunVodPlayer.OnPreparedListener l) {
        this.onPreparedListener = l;
    }

    public void setOnErrorListener(IAliyunVodPlayer.OnErrorListener l) {
        this.onErrorListener = l;
    }

    public void setOnCompletionListener(IAliyunVodPlayer.OnCompletionListener l) {
        this.onCompletionListener = l;
    }

    public void setOnFirstFrameStartListener(IAliyunVodPlayer.OnFirstFrameStartListener l) {
        this.onFirstFrameStartListener = l;
    }

    public void setOnChangeQualityListener(IAliyunVodPlayer.OnChangeQualityListener l) {
        this.onChangeQualityListener = l;
    }

    public void setOnStoppedListner(IAliyunVodPlayer.OnStoppedListener l) {
        this.onStoppedListener = l;
    }

    /** The native log is not here. */
    public void disableNativeLog() {
    }

    /**
     * In this stub nothing is played: the call only posts onError with ERROR_NOT_AVAILABLE to the
     * main thread, and does nothing when no error listener is set. So the prepared, first-frame
     * and completion listeners are never called, whereas the Aliyun player view plays the local
     * source.
     */
    public void setLocalSource(final AliyunLocalSource source) {
        final IAliyunVodPlayer.OnErrorListener l = onErrorListener;
        if (l == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onError(ERROR_NOT_AVAILABLE, 0, "video renderer is not available here: " + source.getSource());
            }
        });
    }

    /**
     * Always false in this stub, since nothing ever plays.
     */
    public boolean isPlaying() {
        return false;
    }

    /** The timings of the player's start: none, as nothing was played. */
    public Map<String, String> getAllDebugInfo() {
        return new HashMap<>();
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        onPreparedListener = null;
        onErrorListener = null;
        onCompletionListener = null;
        onFirstFrameStartListener = null;
        onChangeQualityListener = null;
        onStoppedListener = null;
    }
}
