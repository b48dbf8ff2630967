/*
 * Builds request URLs, sends them asynchronously on one shared OkHttpClient and passes each
 * outcome to a BaseHttpHandler. The public entry points turn an act or a full address into a URL,
 * through url for an act or toServer for an absolute address, optionally build a form body, and
 * hand both to send. uploadFile instead walks its list one item at a time through uploadNext,
 * starting each upload only from the previous response. Results reach handlers only through
 * success and failure, which post to the main Looper. BASE_URL and REDIRECT_HOSTS are read on each
 * call, so changing them affects later requests.
 */
package com.drabero.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.drabero.utils.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 接口请求。act（如 "goodstype"、"indexslide&uid=10000"）接在 BASE_URL 后面；结果在主线程交给 BaseHttpHandler。
 */
public class OKHttpUtils {

	/**
	 * 接口地址，act 直接接在后面。启动和测试时改成本地服务器，如 "http://localhost:<port>/api.php?ac="。
	 */
	public static String BASE_URL = "http://localhost:8765/api.php?ac=";

	/**
	 * 代码里写死的其他主机（商城、直播、升级检查……）也发到 BASE_URL 的主机上，路径和参数不变。
	 */
	public static boolean REDIRECT_HOSTS = true;

	/**
	 * One client serves every call, so all requests share its connection pool and dispatcher.
	 */
	public static final OkHttpClient client = new OkHttpClient();

	/** GET BASE_URL + act；act 是以 http 开头的完整地址时直接请求它 */
	public static void get(String act, Context context, BaseHttpHandler handler) {
		// The Context is not used. A full http or https act is rerouted by toServer; anything else
		// is appended to BASE_URL as is, e.g. "goodstype" becomes BASE_URL + "goodstype".
		send(url(act), null, handler, false);
	}

	/** 表单 POST 到 BASE_URL + act */
	public static void post(String act, Map<String, String> params, Context context, BaseHttpHandler handler) {
		send(url(act), form(params), handler, false);
	}

	/** GET baseUrl + act（调用方自己给出接口地址） */
	public static void selfGet(Context context, String baseUrl, String act, BaseHttpHandler handler) {
		// The caller's baseUrl still passes through toServer, so with REDIRECT_HOSTS on only its
		// path and query are kept and the host is BASE_URL's.
		send(toServer(baseUrl + act), null, handler, false);
	}

	/** 表单 POST 到 baseUrl + act，onSuccess 收到原样的响应文本 */
	public static void selfPost(Context context, String baseUrl, String act, Map<String, String> params,
			BaseHttpHandler handler) {
		// raw = true makes send skip JSON parsing, so any 2xx body reaches onSuccess as a String.
		send(toServer(baseUrl + act), form(params), handler, true);
	}

	/** GET 一个完整地址 */
	public static void getLastApp(Context context, String url, BaseHttpHandler handler) {
		send(toServer(url), null, handler, false);
	}

	/**
	 * 通知服务器给 touid 推送一条消息（type：2 关注、3 评论、4 点赞、7 私信、8 鉴定……），不关心结果。
	 */
	public static void pushMessage(Context context, String touid, String type, String tid, String flag) {
		// form leaves out null values, so a null uid or tid means the server gets no such field.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", AppConfig.getUid());
		params.put("touid", touid);
		params.put("type", type);
		params.put("tid", tid);
		params.put("flag", flag);
		// The empty handler ignores both the result and any failure.
		post("pushmsg", params, context, new BaseHttpHandler() {
			@Override
			public void onSuccess(Object result) {
			}

			@Override
			public void onFailure() {
			}
		});
	}

	/**
	 * 依次上传列表里的本地图片（"comPath" 压缩图优先，否则 "path"），每张 multipart POST 到 BASE_URL + "uploadimg"，
	 * 把返回的 "url" 写回同一个 JSONObject。已有 "url" 或没有本地路径的项跳过。全部传完后 onSuccess(list)，
	 * 网络出错时 onFailure()。
	 */
	public static void uploadFile(ArrayList<JSONObject> list, Context context, BaseHttpHandler handler) {
		uploadNext(list, 0, handler);
	}

	private static void uploadNext(final ArrayList<JSONObject> list, final int index, final BaseHttpHandler handler) {
		// At the end of the list the same list object, with urls filled in, goes to onSuccess; an
		// empty list succeeds at once.
		if (index >= list.size()) {
			success(handler, list);
			return;
		}
		final JSONObject item = list.get(index);
		String path = item.optString("comPath");
		if (TextUtils.isEmpty(path)) {
			path = item.optString("path");
		}
		// An item that is already uploaded or has no local file is skipped without a request, so
		// calling again after a failure resends only the items still lacking a url.
		if (item.has("url") || TextUtils.isEmpty(path)) {
			uploadNext(list, index + 1, handler);
			return;
		}
		File file = new File(path);
		RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
				.build();
		// Uploads go one at a time: the next one starts only inside this callback.
		client.newCall(new Request.Builder().url(url("uploadimg")).post(body).build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				failure(handler);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String text = response.body().string();
				// A non-2xx status stops the whole chain, and items uploaded before it keep their
				// url.
				if (!response.isSuccessful()) {
					failure(handler);
					return;
				}
				Object result = parse(text);
				// A response that is not a JSON object, or has no url, leaves the item unchanged
				// and still moves on, so that image is not retried in this run.
				if (result instanceof JSONObject) {
					String url = ((JSONObject) result).optString("url");
					if (!TextUtils.isEmpty(url)) {
						try {
							item.put("url", url);
						} catch (JSONException e) {
						}
					}
				}
				uploadNext(list, index + 1, handler);
			}
		});
	}

	private static void send(String url, RequestBody body, final BaseHttpHandler handler, final boolean raw) {
		// A string HttpUrl cannot parse, e.g. one without an http or https scheme, is reported
		// through failure instead of throwing.
		HttpUrl httpUrl = HttpUrl.parse(url);
		if (httpUrl == null) {
			failure(handler);
			return;
		}
		Request.Builder builder = new Request.Builder().url(httpUrl);
		// A body turns the request into a POST; without one OkHttp sends a GET.
		if (body != null) {
			builder.post(body);
		}
		client.newCall(builder.build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				failure(handler);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The body is read before the status check, so it is consumed in both cases.
				String text = response.body().string();
				if (!response.isSuccessful()) {
					failure(handler);
					return;
				}
				Object result = raw ? text : parse(text);
				// null means the text was not a JSON object or array, e.g. "ok" or "123".
				if (result == null) {
					failure(handler);
				} else {
					success(handler, result);
				}
			}
		});
	}

	/** 响应文本解析成 JSONObject 或 JSONArray，别的返回 null */
	private static Object parse(String text) {
		try {
			// nextValue reads only the first value, so text after a complete object or array is
			// not examined.
			Object value = new JSONTokener(text).nextValue();
			if (value instanceof JSONObject || value instanceof JSONArray) {
				return value;
			}
		} catch (JSONException e) {
		}
		return null;
	}

	private static RequestBody form(Map<String, String> params) {
		FormBody.Builder builder = new FormBody.Builder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// A null value is left out, so the form simply lacks that key.
			if (entry.getValue() != null) {
				builder.add(entry.getKey(), entry.getValue());
			}
		}
		return builder.build();
	}

	private static String url(String act) {
		// Only absolute http or https addresses go to toServer; anything else, even a string
		// starting with "/", becomes a suffix of BASE_URL.
		if (act.startsWith("http://") || act.startsWith("https://")) {
			return toServer(act);
		}
		return BASE_URL + act;
	}

	/**
	 * 把地址的主机换成 BASE_URL 的主机（REDIRECT_HOSTS 关掉时原样返回）；java.net.URI 不收的字符（如 { }）转义，
	 * 那台服务器只收合规的地址
	 */
	public static String toServer(String url) {
		HttpUrl base = HttpUrl.parse(BASE_URL);
		HttpUrl target = HttpUrl.parse(url);
		// If either address cannot be parsed, or redirection is off, the URL is returned exactly
		// as given.
		if (!REDIRECT_HOSTS || base == null || target == null) {
			return url;
		}
		return target.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build().uri().toString();
	}

	private static void success(final BaseHttpHandler handler, final Object result) {
		// Posting to the main Looper makes the handler run on the UI thread, not on OkHttp's
		// callback thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				handler.onSuccess(result);
			}
		});
	}

	private static void failure(final BaseHttpHandler handler) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				handler.onFailure();
			}
		});
	}
}
