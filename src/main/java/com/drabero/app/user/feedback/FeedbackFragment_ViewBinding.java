/*
 * Wires FeedbackFragment's annotated fields and click method to its inflated views. The
 * constructor finds each view by id, casts it to the field's type and stores it on the target, and
 * routes clicks on the feedback and net_dia views to target.onClick through debouncing listeners.
 * unbind clears those fields and listeners and works once; a second call throws
 * IllegalStateException.
 */
package com.drabero.app.user.feedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drabero.app.R;
import com.drabero.app.common.widgets.Actionbar;

public class FeedbackFragment_ViewBinding implements Unbinder {
    private FeedbackFragment target;

    /**
     * Kept so unbind can detach the click listener from the feedback view.
     */
    private View view2131624158;
    /**
     * Kept so unbind can detach the click listener from the net_dia view.
     */
    private View view2131624159;

    @UiThread
    public FeedbackFragment_ViewBinding(final FeedbackFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the id is missing from the layout, and the description
        // string names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.feedback, "field 'mFeedback' and method 'onClick'");
        target.mFeedback = Utils.castView(view, R.id.feedback, "field 'mFeedback'", TextView.class);
        view2131624158 = view;
        // DebouncingOnClickListener drops rapid repeated clicks, so a double tap reaches onClick
        // only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.net_dia, "field 'mNetDia' and method 'onClick'");
        target.mNetDia = Utils.castView(view, R.id.net_dia, "field 'mNetDia'", TextView.class);
        view2131624159 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.feedback_question, "field 'mRecyclerview'", RecyclerView.class);
        target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", Actionbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedbackFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any repeated unbind hit the check above.
        this.target = null;

        target.mFeedback = null;
        target.mNetDia = null;
        target.mRecyclerview = null;
        target.mActionbar = null;

        view2131624158.setOnClickListener(null);
        view2131624158 = null;
        view2131624159.setOnClickListener(null);
        view2131624159 = null;
    }
}
