package com.drabero.http;

/**
 * OKHttpUtils 的请求回调，两个方法都在主线程调用。
 * <p>
 * onSuccess 收到的对象：get / post / selfGet / getLastApp 为解析后的 org.json.JSONObject 或
 * org.json.JSONArray；selfPost 为原样的响应文本 String；uploadFile 为传入的 ArrayList&lt;JSONObject&gt;
 * （上传成功的每项带上 "url"）。
 * onFailure：网络错误、HTTP 状态码不是 2xx，或响应不是 JSON 对象/数组。
 */
public abstract class BaseHttpHandler {

	public abstract void onSuccess(Object result);

	public abstract void onFailure();
}
