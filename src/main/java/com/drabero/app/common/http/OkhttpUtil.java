/*
 * Wraps one shared OkHttpClient in a lazily created singleton that offers GET with query
 * parameters, form POST and file download. Every request is enqueued, so OkHttp runs it and its
 * callback on a background thread. Results go back through success and failure, which post them to
 * the main looper. GET and POST share send, which reads the whole body as text. download instead
 * streams the body to a file and reports progress from the background thread.
 */
package com.drabero.app.common.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 网络请求（地址来自 ApiMap）。响应文本在主线程交给 RequestCallback.onSuccess，
 * 网络错误或 HTTP 状态码不是 2xx 时在主线程调用 onFailure(请求地址, 错误信息)。
 */
public class OkhttpUtil {
    /**
     * Created on first use inside the synchronized getInstance, so two threads cannot build two
     * instances.
     */
    private static OkhttpUtil mInstance;

    private final OkHttpClient mOkHttpClient = new OkHttpClient();

    public static synchronized OkhttpUtil getInstance() {
        if (mInstance == null) {
            mInstance = new OkhttpUtil();
        }
        return mInstance;
    }

    /**
     * GET，参数拼在地址后面（值做 UTF-8 URL 编码）
     */
    public void get(String url, Map<String, Object> params, RequestCallback callback) {
        send(buildGetString(url, params).toString(), null, callback);
    }

    /**
     * 表单 POST（application/x-www-form-urlencoded），值为 null 的参数不发送
     */
    public void postForm(String url, Map<String, String> params, RequestCallback callback) {
        // params must not be null, since its entries are iterated directly. The request is always
        // a POST, even when no fields are added.
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        send(url, builder.build(), callback);
    }

    /**
     * 下载文件到 savePath。进度按百分比（0~100，只在变化时）在下载线程报给 downLoadCallBack，
     * 写完后在主线程 callback.onSuccess(savePath)。
     */
    public void download(final String url, final String savePath, final RequestCallback callback,
                         final DownLoadCallBack downLoadCallBack) {
        // An unparsable url fails at once through failure, and no request is made.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            failure(callback, url, "bad url");
            return;
        }
        mOkHttpClient.newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failure(callback, url, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx response is closed without writing anything to savePath.
                if (!response.isSuccessful()) {
                    response.close();
                    failure(callback, url, "HTTP " + response.code());
                    return;
                }
                ResponseBody body = response.body();
                // contentLength is -1 when the server sends no length, which turns off the
                // per-chunk progress below.
                long total = body.contentLength();
                InputStream in = body.byteStream();
                FileOutputStream out = null;
                try {
                    // FileOutputStream replaces any existing file at savePath.
                    out = new FileOutputStream(new File(savePath));
                    byte[] buf = new byte[8192];
                    long sum = 0;
                    int last = -1;
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            // long arithmetic keeps sum * 100 from overflowing. For example, 4096
                            // of a total of 10000 gives 409600 / 10000 = 40.
                            int progress = (int) (sum * 100 / total);
                            // Several chunks can fall within the same percent, so only a changed
                            // value is reported.
                            if (progress != last) {
                                last = progress;
                                downLoadCallBack.onProgress(progress);
                            }
                        }
                    }
                    out.flush();
                    // Ensures that 100 is reported once the stream ends. This includes the case
                    // where the length was unknown and nothing was reported before.
                    if (last != 100) {
                        downLoadCallBack.onProgress(100);
                    }
                    success(callback, savePath);
                } catch (IOException e) {
                    failure(callback, url, e.getMessage());
                } finally {
                    in.close();
                    if (out != null) {
                        out.close();
                    }
                }
            }
        });
    }

    /**
     * url 后接 ?k=v&k2=v2（url 已有 "?" 时接 "&"），值做 UTF-8 URL 编码
     */
    public static StringBuilder buildGetString(String url, Map<String, Object> params) {
        // For example, url "list" with {page=2, q="a b"} gives "list?page=2&q=a+b". Keys are not
        // encoded, URLEncoder turns a space into +, a null value becomes "null", and the order
        // follows the map's iteration order.
        StringBuilder sb = new StringBuilder(url);
        if (params == null || params.isEmpty()) {
            return sb;
        }
        sb.append(url.contains("?") ? '&' : '?');
        boolean first = true;
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (!first) {
                sb.append('&');
            }
            first = false;
            sb.append(entry.getKey()).append('=');
            try {
                sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                sb.append(entry.getValue());
            }
        }
        return sb;
    }

    private void send(final String url, RequestBody body, final RequestCallback callback) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            failure(callback, url, "bad url");
            return;
        }
        Request.Builder builder = new Request.Builder().url(httpUrl);
        // A null body leaves the builder on its default GET.
        if (body != null) {
            builder.post(body);
        }
        mOkHttpClient.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failure(callback, url, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full before the status check, so an error response is
                // drained too. string() also closes the body.
                String text = response.body().string();
                if (response.isSuccessful()) {
                    success(callback, text);
                } else {
                    failure(callback, url, "HTTP " + response.code());
                }
            }
        });
    }

    private void success(final RequestCallback callback, final String response) {
        // Posting to the main looper is how callbacks reach the UI thread, since enqueue delivers
        // them on a background thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(response);
            }
        });
    }

    /**
     * Each caller passes the request url as tag.
     */
    private void failure(final RequestCallback callback, final Object tag, final String errorMsg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(tag, errorMsg);
            }
        });
    }
}
