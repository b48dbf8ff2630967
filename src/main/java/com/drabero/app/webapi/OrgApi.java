/*
 * Static helpers for institution endpoints: filtered and keyword searches, detail, typed lists, a
 * geographic category list and a paged typed list. Each method fills a map, resolves the URL with
 * ApiMap.url and issues a GET through the OkhttpUtil singleton, with the callback wrapped by
 * RequestCallbackFilter.filter. orgSearch is overloaded: one version sends optional filters to
 * ORG_SEARCH, the other sends a keyword and type to SEARCH_ORG_LIST. Nothing is stored between
 * calls.
 */
package com.drabero.app.webapi;

import android.content.Context;
import android.text.TextUtils;

import com.drabero.app.common.apimap.config.ApiMap;
import com.drabero.app.common.http.OkhttpUtil;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.common.http.RequestCallbackFilter;

import java.util.HashMap;
import java.util.Map;

public class OrgApi {
	/**
	 * 美術館等列表
	 * 
	 * @param context
	 * @param update_time
	 * @param manager_time
	 * @param art_cate
	 * @param zone
	 * @param nation
	 * @param offset
	 * @param callback
	 */
	public static void orgSearch(Context context, String update_time,
			String manager_time, String art_cate, String zone, String nation,
			int offset, RequestCallback callback) {
		// Each of the four filters below is added only when TextUtils.isEmpty reports it as
		// neither null nor empty. For example, update_time "" with zone "A" and the rest null
		// gives a map holding only zone, nation, offset and pagesize.
		Map<String, Object> params = new HashMap<String, Object>();
		if (!TextUtils.isEmpty(update_time)) {
			params.put("update_time", update_time);
		}
		if (!TextUtils.isEmpty(manager_time)) {
			params.put("manager_time", manager_time);
		}
		if (!TextUtils.isEmpty(art_cate)) {
			params.put("art_cate", art_cate);
		}
		if (!TextUtils.isEmpty(zone)) {
			params.put("zone", zone);
		}
		// nation is added unconditionally, so a null or empty nation still produces the key,
		// unlike the four filters above.
		params.put("nation", nation);
		params.put("offset", offset);
		params.put("pagesize", "10");
		OkhttpUtil.getInstance().get(ApiMap.url(context, "ORG_SEARCH"), params,
				RequestCallbackFilter.filter(context, callback));
	}

	/**
	 * 机构详情
	 * 
	 * @param context
	 * @param org_id
	 * @param callback
	 */
	public static void orgDetails(Context context, String org_id,
			RequestCallback callback) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("org_id", org_id);
		OkhttpUtil.getInstance().get(ApiMap.url(context, "GET_ORG_DETAIL"),
				params, RequestCallbackFilter.filter(context, callback));
	}

	/**
	 * 机构自定义列表
	 * 
	 * @param context
	 * @param type
	 * @param callback
	 */
	public static void orgList(Context context, String type,
			RequestCallback callback) {
		Map<String, Object> params = new HashMap<String, Object>();
		// type is sent as a String here, while the keyword orgSearch overload sends it as an int.
		params.put("type", type);
		OkhttpUtil.getInstance()
				.get(ApiMap.url(context, "GET_ORG_LIST"), params,
						RequestCallbackFilter.filter(context, callback));
	}

	/**
	 * 机构分布地理列表
	 * 
	 * @param context
	 * @param callback
	 */
	public static void orgCateList(Context context, RequestCallback callback) {
		// GET_ORG_CATE_LIST is called with an empty map, not null.
		HashMap<String, Object> params = new HashMap<String, Object>();
		OkhttpUtil.getInstance().get(ApiMap.url(context, "GET_ORG_CATE_LIST"),
				params, RequestCallbackFilter.filter(context, callback));
	}

	/*
	 * 更多机构（美术馆等处列表（带分页））
	 */
	public static void getMoreOrgList(Context context, String type, int offset,
			RequestCallback callback) {
		// This is the paged counterpart of orgList. It uses the same type parameter plus offset
		// and a fixed page size of "10", sent to a separate endpoint key.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		params.put("offset", offset);
		params.put("pagesize", "10");
		OkhttpUtil.getInstance().get(
				ApiMap.url(context, "GET_MORE_ORG_LIST"), params,
				RequestCallbackFilter.filter(context, callback));
	}

	/**
	 * 搜索美术馆
	 * 
	 * @param type
	 */
	public static void orgSearch(Context context, String keywords, int type,
			int offset, RequestCallback callback) {
		// This overload differs from the filter version by its keyword and int type parameters. It
		// targets SEARCH_ORG_LIST, and the keyword is put in even when null or empty.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("keyword", keywords);
		params.put("offset", offset);
		params.put("pagesize", "10");
		params.put("type", type);
		OkhttpUtil.getInstance().get(ApiMap.url(context, "SEARCH_ORG_LIST"),
				params, RequestCallbackFilter.filter(context, callback));
	}
}
