/*
 * Adapts DialogUtils.OnPlayListener: play() casts the stored activity to CoursePurchasedActivity
 * and passes the stored value, as a String, to its method.
 */
package com.drabero.app.course;

import com.drabero.app.utils.DialogUtils;

final class CoursePurchasedPlayListener implements DialogUtils.OnPlayListener {
    private final Object activity;
    private final Object value;

    public CoursePurchasedPlayListener(Object activity, Object value) {
        this.activity = activity;
        this.value = value;
    }

    @Override
    public final void play() {
        ((CoursePurchasedActivity) this.activity)._lambda$_com_drabero_app_course_CoursePurchasedActivity_lambda$0((String) this.value);
    }
}
