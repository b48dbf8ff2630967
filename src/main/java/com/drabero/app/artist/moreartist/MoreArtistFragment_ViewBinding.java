/*
 * Binds the fragment's letter strip, action bar and RecyclerView fields to their views by id, and
 * clears them again on unbind, which the fragment calls from onDestroyView.
 */
package com.drabero.app.artist.moreartist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabero.app.R;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.common.widgets.LetterView;

public class MoreArtistFragment_ViewBinding implements Unbinder {
    private MoreArtistFragment target;

    @UiThread
    public MoreArtistFragment_ViewBinding(MoreArtistFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, if the id is missing or the view has
        // another type.
        target.mGuide = Utils.findRequiredViewAsType(source, R.id.guide, "field 'mGuide'", LetterView.class);
        target.mActionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'mActionBar'", Actionbar.class);
        target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerview'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MoreArtistFragment target = this.target;
        // A second unbind throws, since the first call sets target to null below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mGuide = null;
        target.mActionBar = null;
        target.mRecyclerview = null;
    }
}
