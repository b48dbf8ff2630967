/*
 * Forwards each comment-dialog callback, unchanged, to the held CommentFragment's
 * _lambda$_com_drabero_app_details_CommentFragment_lambda$8 method.
 */
package com.drabero.app.details;

import android.app.Dialog;

import com.drabero.app.utils.DialogUtils;

final class CommentFragmentCommentListener8 implements DialogUtils.OnCommentListener {
    /**
     * Cast to CommentFragment on every call, so another type fails only when comment runs.
     */
    private final Object mFragment;

    public CommentFragmentCommentListener8(Object commentFragment) {
        this.mFragment = commentFragment;
    }

    @Override
    public void comment(String str, Dialog dialog) {
        ((CommentFragment) this.mFragment)._lambda$_com_drabero_app_details_CommentFragment_lambda$8(str, dialog);
    }
}
