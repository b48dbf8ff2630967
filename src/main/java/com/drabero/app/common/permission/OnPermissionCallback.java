/*
 * Callback pair reporting whether a permission request succeeded or failed.
 */
package com.drabero.app.common.permission;

public interface OnPermissionCallback {
    void onSuccess();

    void onFailure();
}
