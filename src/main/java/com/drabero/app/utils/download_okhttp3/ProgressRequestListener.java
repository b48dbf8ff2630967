/*
 * Receives request write progress: bytes written, total content length, and whether it is done.
 */
package com.drabero.app.utils.download_okhttp3;

public interface ProgressRequestListener {
    //监听进度回调方法
    void onRequestProgress(long bytesWritten, long contentLength, boolean done);
}
