/*
 * Connects ArtistSearchFragment's annotated fields to views found under a given root view, and
 * routes clicks on search_clean and search_submit to the fragment's onClick. Each required lookup
 * throws if its id is missing from source. The two clickable views are kept so that unbind can
 * detach their listeners and null every bound field. unbind works once; a second call throws
 * IllegalStateException.
 */
package com.drabero.app.search.artistsearch;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drabero.app.R;
import com.drabero.app.common.widgets.Actionbar;

public class ArtistSearchFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    private ArtistSearchFragment target;

    private View searchCleanView;
    private View searchSubmitView;

    @UiThread
    public ArtistSearchFragment_ViewBinding(ArtistSearchFragment target, View source) {
        this.target = target;

        target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", Actionbar.class);
        target.mSearch = Utils.findRequiredViewAsType(source, R.id.search, "field 'mSearch'", EditText.class);
        // One lookup serves both the mSearchClean field and the click binding; the view is cast
        // for the field, then given the listener.
        View view = Utils.findRequiredView(source, R.id.search_clean, "field 'mSearchClean' and method 'onClick'");
        target.mSearchClean = Utils.castView(view, R.id.search_clean, "field 'mSearchClean'", ImageView.class);
        searchCleanView = view;
        // The debouncing listener ignores a click arriving before the previous one has been
        // handled, so a quick double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.search_submit, "field 'mSearchSubmit' and method 'onClick'");
        target.mSearchSubmit = Utils.castView(view, R.id.search_submit, "field 'mSearchSubmit'", TextView.class);
        searchSubmitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mSearchFrame = Utils.findRequiredViewAsType(source, R.id.search_frame, "field 'mSearchFrame'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ArtistSearchFragment target = this.target;
        // Fails fast on a repeated unbind instead of touching fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mActionbar = null;
        target.mSearch = null;
        target.mSearchClean = null;
        target.mSearchSubmit = null;
        target.mSearchFrame = null;

        // Removing the listeners stops these views from holding a reference that leads back to the
        // fragment.
        searchCleanView.setOnClickListener(null);
        searchCleanView = null;
        searchSubmitView.setOnClickListener(null);
        searchSubmitView = null;
    }
}
