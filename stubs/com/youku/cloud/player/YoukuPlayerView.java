// Stand-in for the Youku cloud player (not served by any registry): an empty FrameLayout; neither the Youku service nor a video renderer is here, so every play is answered with an error on the main thread.
package com.youku.cloud.player;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.youku.cloud.module.PlayerErrorInfo;

public class YoukuPlayerView extends FrameLayout {

    /** The video could not be played. */
    public static final int ERROR_NOT_AVAILABLE = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private PlayerListener listener;
    private VideoDefinition preferDefinition;
    private boolean fullScreen;

    public YoukuPlayerView(Context context) {
        super(context);
    }

    public YoukuPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YoukuPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    public void setPreferVideoDefinition(VideoDefinition definition) {
        this.preferDefinition = definition;
    }

    public void setPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void playYoukuVideo(String vid) {
        notAvailable("Youku video service is not available here: " + vid);
    }

    public void playLocalVideo(String vid, String path, String title, int totalSec, VideoDefinition definition, int point) {
        notAvailable("video renderer is not available here: " + path);
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void goFullScreen() {
        fullScreen = true;
    }

    public void goSmallScreen() {
        fullScreen = false;
    }

    /** Nothing plays, so there is nothing to pause or resume. */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        activity = null;
    }

    private void notAvailable(String desc) {
        final PlayerListener l = listener;
        if (l == null) {
            return;
        }
        final PlayerErrorInfo info = new PlayerErrorInfo(desc);
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onError(ERROR_NOT_AVAILABLE, info);
            }
        });
    }
}
