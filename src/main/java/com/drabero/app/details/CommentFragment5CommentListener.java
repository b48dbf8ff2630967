/*
 * Binds a comment-dialog callback to one CommentFragment$5 instance, together with two strings and
 * a JsBridgeResultCallback captured when the listener is built.
 */
package com.drabero.app.details;

import android.app.Dialog;

import com.drabero.app.common.jsbridge.JsBridgeResultCallback;
import com.drabero.app.utils.DialogUtils;

final class CommentFragment5CommentListener implements DialogUtils.OnCommentListener {
    /**
     * All four fields are typed Object and are cast only inside comment, so a wrong type passed to
     * the constructor fails with ClassCastException when the dialog reports, not here; null values
     * pass the casts.
     */
    private final Object mOuter;
    private final Object mFirstString;
    private final Object mSecondString;
    private final Object mResultCallback;

    public CommentFragment5CommentListener(Object outer, Object firstString, Object secondString, Object resultCallback) {
        this.mOuter = outer;
        this.mFirstString = firstString;
        this.mSecondString = secondString;
        this.mResultCallback = resultCallback;
    }

    /**
     * Arguments reach the target in a fixed order: first string, second string, result callback,
     * then the entered text and the dialog.
     */
    @Override
    public void comment(String str, Dialog dialog) {
        ((CommentFragment$5) this.mOuter)._lambda$_com_drabero_app_details_CommentFragment$5_lambda$0((String) this.mFirstString, (String) this.mSecondString, (JsBridgeResultCallback) this.mResultCallback, str, dialog);
    }
}
