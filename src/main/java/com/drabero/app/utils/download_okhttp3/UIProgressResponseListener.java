/*
 * Moves progress callbacks onto the main thread by posting each one to a Handler bound to the main
 * looper, so subclasses can touch views in onUIResponseProgress.
 */
package com.drabero.app.utils.download_okhttp3;

import android.os.Handler;
import android.os.Looper;

/**
 * 下载进度在主线程回调 onUIResponseProgress
 */
public abstract class UIProgressResponseListener implements ProgressResponseListener {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onResponseProgress(final long bytesRead, final long contentLength, final boolean done) {
        // One message is queued per read, and messages arrive in order. The captured finals give
        // each message its own snapshot of the values.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onUIResponseProgress(bytesRead, contentLength, done);
            }
        });
    }

    public abstract void onUIResponseProgress(long bytesRead, long contentLength, boolean done);
}
