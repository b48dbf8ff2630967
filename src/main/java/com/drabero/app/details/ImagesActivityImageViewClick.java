/*
 * Relays each image-tap notification from ImagePagerAdapter to the held ImagesActivity's
 * no-argument _lambda$..._lambda$0 method.
 */
package com.drabero.app.details;

import com.drabero.app.common.widgets.ImageDetail.fragment.adapter.ImagePagerAdapter;

final class ImagesActivityImageViewClick implements ImagePagerAdapter.OnImageViewClick {
    /**
     * Cast to ImagesActivity on every click, not at construction.
     */
    private final Object mActivity;

    public ImagesActivityImageViewClick(Object imagesActivity) {
        this.mActivity = imagesActivity;
    }

    @Override
    public void onClick() {
        ((ImagesActivity) this.mActivity)._lambda$_com_drabero_app_details_ImagesActivity_lambda$0();
    }
}
