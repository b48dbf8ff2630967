/*
 * Runs the held PeopleDetailsFragment's no-argument _lambda$..._lambda$7 method on whichever
 * thread executes this Runnable.
 */
package com.drabero.app.details;

final class PeopleDetailsFragmentRunnable7 implements Runnable {
    /**
     * Cast to PeopleDetailsFragment each time run is called.
     */
    private final Object mFragment;

    public PeopleDetailsFragmentRunnable7(Object peopleDetailsFragment) {
        this.mFragment = peopleDetailsFragment;
    }

    @Override
    public void run() {
        ((PeopleDetailsFragment) this.mFragment)._lambda$_com_drabero_app_details_PeopleDetailsFragment_lambda$7();
    }
}
