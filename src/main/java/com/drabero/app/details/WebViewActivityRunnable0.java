/*
 * Calls postRunOnUiThread on the held WebViewActivity, on whichever thread executes this Runnable.
 */
package com.drabero.app.details;

final class WebViewActivityRunnable0 implements Runnable {
    /**
     * Cast to WebViewActivity on each run.
     */
    private final Object mActivity;

    public WebViewActivityRunnable0(Object webViewActivity) {
        this.mActivity = webViewActivity;
    }

    @Override
    public void run() {
        ((WebViewActivity) this.mActivity).postRunOnUiThread();
    }
}
