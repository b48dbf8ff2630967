/*
 * Forwards each comment-dialog callback, unchanged, to the held ImagesActivity's
 * _lambda$_com_drabero_app_details_ImagesActivity_lambda$1 method.
 */
package com.drabero.app.details;

import android.app.Dialog;

import com.drabero.app.utils.DialogUtils;

final class ImagesActivityCommentListener1 implements DialogUtils.OnCommentListener {
    /**
     * Cast to ImagesActivity on every call, so another type fails only when comment runs.
     */
    private final Object mActivity;

    public ImagesActivityCommentListener1(Object imagesActivity) {
        this.mActivity = imagesActivity;
    }

    @Override
    public void comment(String str, Dialog dialog) {
        ((ImagesActivity) this.mActivity)._lambda$_com_drabero_app_details_ImagesActivity_lambda$1(str, dialog);
    }
}
