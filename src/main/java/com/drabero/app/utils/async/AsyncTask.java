/*
 * Unit of work, started with the holder it reports its status and result to.
 */
package com.drabero.app.utils.async;

public interface AsyncTask {
    public void run(AsyncTaskHolder handler);
}
