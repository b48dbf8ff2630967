/*
 * Static helpers that each build a parameter map for one artist endpoint and send it as a GET
 * through the OkhttpUtil singleton. The URL is looked up with ApiMap.url from a string key. The
 * caller's callback is wrapped by RequestCallbackFilter.filter before the request goes out. No
 * state is kept between calls, so the methods can run in any order. artistList and artistAllList
 * share one endpoint key, and so do both artistWorkList overloads.
 */
package com.drabero.app.webapi;

import android.content.Context;

import com.drabero.app.common.apimap.config.ApiMap;
import com.drabero.app.common.http.OkhttpUtil;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.common.http.RequestCallbackFilter;

import java.util.HashMap;
import java.util.Map;

public class ArtistApi {

	/**
	 * 通过艺术家批量获取艺术家列表接口
	 * 
	 * @param context
	 * @param artist_level
	 *            艺术家等级 4,5,6,7
	 * @param maincallback
	 */
	public static void artistList(Context context, int artist_level,
			final RequestCallback maincallback) {
		// Each call builds a fresh map. artist_level is stored as a boxed Integer, not a string,
		// so OkhttpUtil turns it into request text.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("artist_level", artist_level);
		OkhttpUtil.getInstance().get(
				ApiMap.url(context, "GET_ARTIST_LIST"),
				params,
				RequestCallbackFilter.filter(context, maincallback));
	}

	/**
	 * 获取艺术家详情
	 */
	public static void artistDetails(Context context, String artist_id,
			final RequestCallback maincallback) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("artist_id", artist_id);
		OkhttpUtil.getInstance().get(
				ApiMap.url(context, "GET_ARTIST_DETAIL"),
				params,
				RequestCallbackFilter.filter(context, maincallback));

	}
	
    /**
     * 全部艺术家列表
     */
    public static void artistAllList(Context context, int artist_level,
			final RequestCallback maincallback) {
    	
		// This uses the same endpoint key as artistList. The only difference in the request is the
		// extra is_all entry, fixed at the int 1.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("artist_level", artist_level);
		params.put("is_all", 1);
		OkhttpUtil.getInstance().get(
				ApiMap.url(context, "GET_ARTIST_LIST"),
				params,
				RequestCallbackFilter.filter(context, maincallback));
	}

	/**
	 * 获取艺术家文章列表
	 * 
	 * @param context
	 * @param artist_id
	 * @param post_type
	 *            0:所有类型，1：文章，2：图集，3：视频
	 * @param offset
	 *            分页偏移量
	 */
	public static void artistPostList(Context context, String artist_id,
			String post_type, int offset, final RequestCallback maincallback) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("artist_id", artist_id);
		params.put("post_type", post_type);
		params.put("offset", offset);
		// Page size is fixed at ten and stored as the string "10", while offset stays an int.
		// Callers move through pages by changing offset alone.
		params.put("pagesize", "10");
		OkhttpUtil.getInstance().get(
				ApiMap.url(context, "ARTIST_POST_LIST"),
				params,
				RequestCallbackFilter.filter(context, maincallback));
	}

	/**
	 * 获取艺术家作品列表
	 * 
	 * @param context
	 * @param artist_id
	 *            艺术家ID
	 * @param offset
	 *            分页偏移量
	 * @param is_all
	 *            是否全部，0：代表最多十个，1：代表全部
	 */
	public static void artistWorkList(Context context, String artist_id,
			int offset, String is_all, final RequestCallback maincallback) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("artist_id", artist_id);
		params.put("offset", offset);
		// is_all is sent exactly as the caller passes it. Nothing here checks it against the
		// documented 0 or 1.
		params.put("is_all", is_all);
		params.put("pagesize", "10");
		OkhttpUtil.getInstance().get(
				ApiMap.url(context, "ARTIST_WORK_LIST"),
				params,
				RequestCallbackFilter.filter(context, maincallback));
	}

	/**
	 * This overload has no is_all parameter. The is_all key is left out of the map entirely rather
	 * than sent with a value, and otherwise it matches the four-argument version.
	 */
	public static void artistWorkList(Context context, String artist_id,
			int offset, final RequestCallback maincallback) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("artist_id", artist_id);
		params.put("offset", offset);
		params.put("pagesize", "10");
		OkhttpUtil.getInstance().get(
				ApiMap.url(context, "ARTIST_WORK_LIST"),
				params,
				RequestCallbackFilter.filter(context, maincallback));
	}

	/**
	 * 搜索艺术家列表
	 * 
	 * @param context
	 * @param word
	 * @param offset
	 * @param Callback
	 */
	public static void artistSearch(Context context, String word, int offset,
			final RequestCallback Callback) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The search text is sent under the key keyword, not word. Paging works as in the other
		// list calls: an int offset and a fixed string page size of "10".
		params.put("keyword", word);
		params.put("offset", offset);
		params.put("pagesize", "10");
		OkhttpUtil.getInstance().get(
				ApiMap.url(context, "SEARCH_ARTIST_LIST"),
				params,
				RequestCallbackFilter.filter(context, Callback));
	}

}
