/*
 * Runs the held CommentFragment's no-argument _lambda$..._lambda$10 method on whichever thread
 * executes this Runnable.
 */
package com.drabero.app.details;

final class CommentFragmentRunnable10 implements Runnable {
    /**
     * Cast to CommentFragment each time run is called.
     */
    private final Object mFragment;

    public CommentFragmentRunnable10(Object commentFragment) {
        this.mFragment = commentFragment;
    }

    @Override
    public void run() {
        ((CommentFragment) this.mFragment)._lambda$_com_drabero_app_details_CommentFragment_lambda$10();
    }
}
