/*
 * Forwards each comment-dialog callback, unchanged, to the held DetailsActivity's
 * _lambda$_com_drabero_app_details_DetailsActivity_lambda$6 method.
 */
package com.drabero.app.details;

import android.app.Dialog;

import com.drabero.app.utils.DialogUtils;

final class DetailsActivityCommentListener6 implements DialogUtils.OnCommentListener {
    /**
     * Cast to DetailsActivity on every call, so another type fails only when comment runs.
     */
    private final Object mActivity;

    public DetailsActivityCommentListener6(Object detailsActivity) {
        this.mActivity = detailsActivity;
    }

    @Override
    public void comment(String str, Dialog dialog) {
        ((DetailsActivity) this.mActivity)._lambda$_com_drabero_app_details_DetailsActivity_lambda$6(str, dialog);
    }
}
