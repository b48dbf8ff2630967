/*
 * Builds a copy of an OkHttpClient whose network interceptor replaces each response body with a
 * ProgressResponseBody. Reading the body of any response from that client then reports progress to
 * the one listener.
 */
package com.drabero.app.utils.download_okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * 给 OkHttpClient 加上下载进度监听
 */
public class ProgressHelper {

    /**
     * 返回一个新的 client（与 client 共用连接池和线程），它的每个响应体在读取时把进度报给 progressListener。
     */
    public static OkHttpClient addProgressResponseListener(OkHttpClient client, final ProgressResponseListener progressListener) {
        return client.newBuilder().addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Network interceptors run once per network exchange, so redirect responses are
                // wrapped too. Progress is reported only as the body is read, not when the
                // response arrives.
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                        .build();
            }
        }).build();
    }
}
