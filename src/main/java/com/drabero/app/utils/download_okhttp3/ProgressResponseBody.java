/*
 * Wraps a ResponseBody so that reading its content goes through a ForwardingSource, which adds up
 * the bytes read and calls the listener after each read. Content type and length come from the
 * wrapped body. source builds the counting buffered source once and returns the same one
 * afterwards, so the count keeps a single running total.
 */
package com.drabero.app.utils.download_okhttp3;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 包装响应体，读取时把已读字节数报给 ProgressResponseListener（在读取的线程上）。
 */
public class ProgressResponseBody extends ResponseBody {
    private final ResponseBody responseBody;
    private final ProgressResponseListener progressListener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressResponseListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            // Built once: a new wrapper on each call would start totalBytesRead again at zero.
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // 读完时 read 返回 -1
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                // contentLength is -1 when the response gives no length. The listener is called on
                // every read, and done is true only on the read that returns -1, which carries the
                // final total.
                progressListener.onResponseProgress(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                return bytesRead;
            }
        };
    }
}
