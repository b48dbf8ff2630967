/*
 * Runs the held VideoDetailsActivity's no-argument _lambda$..._lambda$5 method on whichever thread
 * executes this Runnable.
 */
package com.drabero.app.details;

final class VideoDetailsActivityRunnable5 implements Runnable {
    /**
     * Cast to VideoDetailsActivity each time run is called.
     */
    private final Object mActivity;

    public VideoDetailsActivityRunnable5(Object videoDetailsActivity) {
        this.mActivity = videoDetailsActivity;
    }

    @Override
    public void run() {
        ((VideoDetailsActivity) this.mActivity)._lambda$_com_drabero_app_details_VideoDetailsActivity_lambda$5();
    }
}
