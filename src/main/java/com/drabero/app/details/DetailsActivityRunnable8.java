/*
 * Runs the held DetailsActivity's no-argument _lambda$..._lambda$8 method on whichever thread
 * executes this Runnable.
 */
package com.drabero.app.details;

final class DetailsActivityRunnable8 implements Runnable {
    /**
     * Cast to DetailsActivity each time run is called.
     */
    private final Object mActivity;

    public DetailsActivityRunnable8(Object detailsActivity) {
        this.mActivity = detailsActivity;
    }

    @Override
    public void run() {
        ((DetailsActivity) this.mActivity)._lambda$_com_drabero_app_details_DetailsActivity_lambda$8();
    }
}
