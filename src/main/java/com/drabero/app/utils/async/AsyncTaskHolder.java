/*
 * Receiver that tasks notify with their name, status code and result.
 */
package com.drabero.app.utils.async;

public interface AsyncTaskHolder {
    public void checkStatus(String taskName, int taskStatus, Object taskResult);
}
