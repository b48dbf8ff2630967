/*
 * Turns each DialogUtils play callback into a call to the held VideoDetailsActivity's no-argument
 * _lambda$..._lambda$0 method.
 */
package com.drabero.app.details;

import com.drabero.app.utils.DialogUtils;

final class VideoDetailsActivityPlayListener implements DialogUtils.OnPlayListener {
    /**
     * Cast to VideoDetailsActivity each time play is called.
     */
    private final Object mActivity;

    public VideoDetailsActivityPlayListener(Object videoDetailsActivity) {
        this.mActivity = videoDetailsActivity;
    }

    @Override
    public void play() {
        ((VideoDetailsActivity) this.mActivity)._lambda$_com_drabero_app_details_VideoDetailsActivity_lambda$0();
    }
}
