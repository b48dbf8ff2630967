// Stand-in for the Alivc live pusher (not served by any registry): there is no camera and no encoder here, so preview and push never start; the first attempt reports a system error to the error listener.
package com.alivc.live.pusher;

import android.content.Context;
import android.view.SurfaceView;

public class AlivcLivePusher {

    /** The camera could not be opened. */
    public static final int ERROR_CAMERA_NOT_AVAILABLE = -1;

    private AlivcLivePushConfig config;
    private AlivcLivePushInfoListener infoListener;
    private AlivcLivePushErrorListener errorListener;
    private AlivcLivePushNetworkListener networkListener;
    private boolean errorReported;

    public void init(Context context, AlivcLivePushConfig config) {
        this.config = config;
    }

    public void setLivePushInfoListener(AlivcLivePushInfoListener listener) {
        this.infoListener = listener;
    }

    public void setLivePushErrorListener(AlivcLivePushErrorListener listener) {
        this.errorListener = listener;
    }

    public void setLivePushNetworkListener(AlivcLivePushNetworkListener listener) {
        this.networkListener = listener;
    }

    public void startPreview(SurfaceView surfaceView) {
        notAvailable();
    }

    public void startPushAysnc(String url) {
        notAvailable();
    }

    /** Nothing is pushed here. */
    public boolean isPushing() {
        return false;
    }

    /** No camera is open, so there is none to switch. */
    public void switchCamera() {
    }

    public void destroy() {
        infoListener = null;
        errorListener = null;
        networkListener = null;
        config = null;
    }

    private void notAvailable() {
        if (errorReported || errorListener == null) {
            return;
        }
        errorReported = true;
        errorListener.onSystemError(this,
                new AlivcLivePushError(ERROR_CAMERA_NOT_AVAILABLE, "camera and encoder are not available here"));
    }
}
