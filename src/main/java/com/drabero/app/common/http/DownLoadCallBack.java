/*
 * Callback through which a download reports its progress as an int.
 */
package com.drabero.app.common.http;

public interface DownLoadCallBack {
    void onProgress(int progress);
}
