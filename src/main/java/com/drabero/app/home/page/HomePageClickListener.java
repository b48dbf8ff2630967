/*
 * Opens the search screen on click by starting a common activity for SearchFragment from the held
 * fragment's mActivity.
 */
package com.drabero.app.home.page;

import android.view.View;

import com.drabero.app.utils.ActivityUtil;

final class HomePageClickListener implements View.OnClickListener {
    /**
     * This must be a HomePageFragment, or the cast in onClick throws ClassCastException.
     */
    private final Object fragment;

    public HomePageClickListener(Object obj) {
        this.fragment = obj;
    }

    @Override
    public final void onClick(View view) {
        ActivityUtil.startCommonActivity(((HomePageFragment) this.fragment).mActivity,
                "com.drabero.app.search.SearchFragment", "");
    }
}
