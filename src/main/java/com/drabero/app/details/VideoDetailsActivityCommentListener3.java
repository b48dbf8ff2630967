/*
 * Forwards each comment-dialog callback, unchanged, to the held VideoDetailsActivity's
 * _lambda$_com_drabero_app_details_VideoDetailsActivity_lambda$3 method.
 */
package com.drabero.app.details;

import android.app.Dialog;

import com.drabero.app.utils.DialogUtils;

final class VideoDetailsActivityCommentListener3 implements DialogUtils.OnCommentListener {
    /**
     * Cast to VideoDetailsActivity on every call, so a value of another type fails only when
     * comment runs.
     */
    private final Object mActivity;

    public VideoDetailsActivityCommentListener3(Object videoDetailsActivity) {
        this.mActivity = videoDetailsActivity;
    }

    @Override
    public void comment(String str, Dialog dialog) {
        ((VideoDetailsActivity) this.mActivity)._lambda$_com_drabero_app_details_VideoDetailsActivity_lambda$3(str, dialog);
    }
}
