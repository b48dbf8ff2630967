/*
 * Calls hideLoadingAndTitle on the held WebViewActivity, on whichever thread executes this
 * Runnable.
 */
package com.drabero.app.details;

final class WebViewActivityRunnable1 implements Runnable {
    /**
     * Cast to WebViewActivity on each run.
     */
    private final Object mActivity;

    public WebViewActivityRunnable1(Object webViewActivity) {
        this.mActivity = webViewActivity;
    }

    @Override
    public void run() {
        ((WebViewActivity) this.mActivity).hideLoadingAndTitle();
    }
}
