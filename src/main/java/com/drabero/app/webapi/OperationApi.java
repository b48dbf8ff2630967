/*
 * Operations endpoints: uploading a push registration id, submitting feedback, and fetching
 * adverts, the FAQ, a version check and a comment report. The two postForm calls (push id and
 * feedback) send a String-valued map that includes the stored login token. The other calls use get
 * with an Object-valued map and send no token. Every callback is wrapped by
 * RequestCallbackFilter.filter, and no state is shared between calls.
 */
package com.drabero.app.webapi;

import android.content.Context;

import com.drabero.app.common.apimap.config.ApiMap;
import com.drabero.app.common.http.OkhttpUtil;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.common.http.RequestCallbackFilter;
import com.drabero.app.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 运维系统
 */
public class OperationApi {

	/**
	 * 上传极光Registion ID
	 * 
	 * @param context
	 *
	 * @param regId
	 *            极光Registion ID
	 * @param mainCallback
	 */
	public static void updateJpushId(Context context, String regId,
			RequestCallback mainCallback) {

		// The token is read from preferences with an empty-string default. The request is still
		// built and sent when no token is stored.
		Map<String, String> map = new HashMap<String, String>();
		map.put("token",
				PreferencesUtils.getString(context, "token", ""));
		map.put("reg_id", regId);
		// device_type is always the literal "android", whatever the caller passes.
		map.put("device_type", "android");
		OkhttpUtil.getInstance().postForm(
				ApiMap.url(context, "PRODUCT_OP_UPDATE_JPUSH_ID"), map,
				RequestCallbackFilter.filter(context, mainCallback));

	}

	/**
	 * 获取首页广告
	 * 
	 * @param mainCallback
	 */
	public static void homeAdvert(Context context,
			final RequestCallback mainCallback) {

		// No parameters are sent. An empty map is passed to get rather than null.
		HashMap<String, Object> params = new HashMap<String, Object>();

		OkhttpUtil.getInstance().get(ApiMap.url(context, "ADVERT"), params,
				RequestCallbackFilter.filter(context, mainCallback));

	}

	/**
	 * 提交意见反馈
	 * 
	 * @param desc            问题描述
	 * @param contact_info    联系方式
	 * @param name            名字
	 * @param mainCallback
	 */
	public static void sendFeedback(Context context, String desc, String contact_info,
			String name, RequestCallback mainCallback) {

		// The three form fields are put in as given. Null arguments are not filtered out before
		// postForm.
		Map<String, String> map = new HashMap<String, String>();
		map.put("token",
				PreferencesUtils.getString(context, "token", ""));
		map.put("desc", desc);
		map.put("contact_info", contact_info);
		map.put("name", name);
		OkhttpUtil.getInstance().postForm(ApiMap.url(context, "SUBMIT_FEEDBACK"),
				map, RequestCallbackFilter.filter(context, mainCallback));

	}

	/**
	 * 获取 FAQ
	 * 
	 * @param callback
	 */
	public static void faq(Context context, final RequestCallback callback) {

		HashMap<String, Object> params = new HashMap<String, Object>();

		OkhttpUtil.getInstance().get(ApiMap.url(context, "FAQ"), params,
				RequestCallbackFilter.filter(context, callback));

	}

	/**
	 * 更新检测
	 */
	public static void update(Context context,String version, final RequestCallback callback) {

		// The caller supplies the version string. Nothing here reads it from the installed
		// package.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("version", version);

		OkhttpUtil.getInstance().get(ApiMap.url(context, "VERSION_CHECK"), params,
				RequestCallbackFilter.filter(context, callback));
	}

	/**
	 * 舉報评论
	 * @param context
	 * @param comment_id
	 * @param callback
     */
	public static void report(Context context,String comment_id, final RequestCallback callback) {

		// A report carries only comment_id, with no token. It is sent with get like the read calls
		// in this class.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("comment_id", comment_id);

		OkhttpUtil.getInstance().get(ApiMap.url(context, "REPORT"), params,
				RequestCallbackFilter.filter(context, callback));

	}

}
