/*
 * Forwards each comment-dialog callback, unchanged, to the held PeopleDetailsFragment's
 * _lambda$_com_drabero_app_details_PeopleDetailsFragment_lambda$8 method.
 */
package com.drabero.app.details;

import android.app.Dialog;

import com.drabero.app.utils.DialogUtils;

final class PeopleDetailsFragmentCommentListener8 implements DialogUtils.OnCommentListener {
    /**
     * Cast to PeopleDetailsFragment on every call, so a value of another type fails only when
     * comment runs.
     */
    private final Object mFragment;

    public PeopleDetailsFragmentCommentListener8(Object peopleDetailsFragment) {
        this.mFragment = peopleDetailsFragment;
    }

    @Override
    public void comment(String str, Dialog dialog) {
        ((PeopleDetailsFragment) this.mFragment)._lambda$_com_drabero_app_details_PeopleDetailsFragment_lambda$8(str, dialog);
    }
}
