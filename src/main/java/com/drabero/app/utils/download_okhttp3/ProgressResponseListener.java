/*
 * Receives response read progress: bytes read, total content length, and whether it is done.
 */
package com.drabero.app.utils.download_okhttp3;

public interface ProgressResponseListener {
    //监听进度回调方法
    void onResponseProgress(long bytesRead, long contentLength, boolean done);
}
