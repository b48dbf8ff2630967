/*
 * Connects FollowTopicAdapter.ViewHolder to the five views of one follow row and disconnects it
 * again. The constructor finds each view in source by id and assigns it to the matching holder
 * field. A missing view or a view of the wrong type raises an error that names the field. unbind
 * nulls the same five fields, and it may run only once per binding.
 */
package com.drabero.app.user.follow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabero.app.R;

public class FollowTopicAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holds the holder while it is bound. unbind sets it to null, which is how a second unbind
     * call is detected.
     */
    private FollowTopicAdapter.ViewHolder target;

    @UiThread
    public FollowTopicAdapter$ViewHolder_ViewBinding(FollowTopicAdapter.ViewHolder target, View source) {
        this.target = target;

        target.mFollowTime = Utils.findRequiredViewAsType(source, R.id.follow_time, "field 'mFollowTime'", TextView.class);
        target.mFollowPraiseNum = Utils.findRequiredViewAsType(source, R.id.follow_praise_num, "field 'mFollowPraiseNum'", TextView.class);
        target.mFollowPraise = Utils.findRequiredViewAsType(source, R.id.follow_praise, "field 'mFollowPraise'", ImageView.class);
        target.mFollowContent = Utils.findRequiredViewAsType(source, R.id.follow_content, "field 'mFollowContent'", TextView.class);
        target.mFollowArticle = Utils.findRequiredViewAsType(source, R.id.follow_article, "field 'mFollowArticle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FollowTopicAdapter.ViewHolder target = this.target;
        // A second call fails here because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFollowTime = null;
        target.mFollowPraiseNum = null;
        target.mFollowPraise = null;
        target.mFollowContent = null;
        target.mFollowArticle = null;
    }
}
