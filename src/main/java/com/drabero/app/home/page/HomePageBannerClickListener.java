/*
 * Passes each banner click index on to the held HomePageFragment's lambda$1 handler method.
 */
package com.drabero.app.home.page;

import com.drabero.app.common.widgets.BannerView;

final class HomePageBannerClickListener implements BannerView.OnBannerClickListener {
    /**
     * This must be a HomePageFragment, or the cast in click throws.
     */
    private final Object fragment;

    public HomePageBannerClickListener(Object obj) {
        this.fragment = obj;
    }

    @Override
    public final void click(int i) {
        ((HomePageFragment) this.fragment)._lambda$_com_drabero_app_home_page_HomePageFragment_lambda$1(i);
    }
}
