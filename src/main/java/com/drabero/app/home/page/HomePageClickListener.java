package com.drabero.app.home.page;

import android.view.View;

final class HomePageClickListener implements View.OnClickListener {
    private final Object fragment;

    /**
     * Any object is accepted here, but a click throws unless it is a HomePageFragment.
     */
    public HomePageClickListener(Object obj) {
        this.fragment = obj;
    }

    @Override
    public final void onClick(View view) {
        ((HomePageFragment) this.fragment)._lambda$_com_drabero_app_home_page_HomePageFragment_lambda$0(view);
    }
}
