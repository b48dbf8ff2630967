/*
 * Static wrappers for article, video, comment, banner, column and category endpoints. Each method
 * fills a parameter map, resolves the URL through ApiMap.url and sends it with the OkhttpUtil
 * singleton. Reads go through get with Object-valued maps. collect, comomentPraise, shareAction
 * and updateClassify use postForm, and their maps hold only Strings, so numeric arguments are
 * converted first. Most methods that act for a user add the token stored in PreferencesUtils, and
 * most wrap the callback with RequestCallbackFilter.filter. termList and shareAction do neither.
 * The class holds only constant codes.
 */
package com.drabero.app.webapi;

import android.content.Context;

import com.drabero.app.common.apimap.config.ApiMap;
import com.drabero.app.common.http.OkhttpUtil;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.common.http.RequestCallbackFilter;
import com.drabero.app.utils.PreferencesUtils;
import com.drabero.utils.ToolUtils;

import java.util.HashMap;
import java.util.Map;

public class PostApi {

	/**
	 * Public numeric type codes, one group per kind of request. No method in this class checks an
	 * argument against them, so callers must pass a matching value themselves.
	 */
	public static final int PUBLISH_TYPE_ARTICLE = 1;
	public static final int PUBLISH_TYPE_ARTIST = 2;
	public static final int PUBLISH_TYPE_VIDEO = 3;

	/**
	 * This numbering is the same as the 1, 2, 3 order documented for collect's type parameter.
	 */
	public static final int COLLECT_TYPE_ARTICEL = 1;
	public static final int COLLECT_TYPE_VIDEO = 2;
	public static final int COLLECT_TYPE_PICTURE = 3;

	/**
	 * Praise codes from 1 to 5. comomentPraise sends whichever int it receives as type.
	 */
	public static final int PRAISE_ARTICLE = 1;
	public static final int PRAISE_COMMENT = 2;
	public static final int PRAISE_VIDEO = 3;
	public static final int PRAISE_ARTIST = 4;
	public static final int PRAISE_ORG = 5;

	/**
	 * 分类文章列表
	 * 
	 * @param context
	 * @param termId
	 * @param offset
	 * @param callback
	 */
	public static void postList(Context context, int termId, int offset,
			RequestCallback callback) {
		// Paging uses an int offset with a fixed string page size of "10", the same pattern as
		// searchList and roundTable.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("term_id", termId);
		params.put("offset", offset);
		params.put("pagesize", "10");
		OkhttpUtil.getInstance().get(ApiMap.url(context, "POST_LIST"), params,
				RequestCallbackFilter.filter(context, callback));
	}

	/**
	 * 请求圆桌接口数据
	 * 
	 * @param context
	 * @param termId
	 * @param offset
	 * @param callback
	 */
	public static void roundTable(Context context, int termId, int offset,
			RequestCallback callback) {
		// Parameters are identical to postList; only the endpoint key differs.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("term_id", termId);
		params.put("offset", offset);
		params.put("pagesize", "10");
		OkhttpUtil.getInstance().get(
				ApiMap.url(context, "GET_ROUND_TABLE"), params,
				RequestCallbackFilter.filter(context, callback));
	}

	public static void searchList(Context context, int offset, String keyword,
			RequestCallback callback) {
		// offset comes before keyword in the signature, but both end up in the same map. The
		// keyword is not trimmed or checked for emptiness.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("keyword", keyword);
		params.put("offset", offset);
		params.put("pagesize", "10");
		OkhttpUtil.getInstance().get(ApiMap.url(context, "SEARCH_POST_LIST"),
				params, RequestCallbackFilter.filter(context, callback));
	}

	/**
	 * 轮播图
	 * 
	 * @param context
	 * @param termId
	 * @param callback
	 */
	public static void banner(Context context, int termId,
			RequestCallback callback) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("term_id", termId);
		// The URL is logged through ToolUtils and then resolved a second time for the request, so
		// ApiMap.url runs twice per call.
		ToolUtils.log_e("url---- = " + ApiMap.url(context, "BANNER"));
		OkhttpUtil.getInstance().get(ApiMap.url(context, "BANNER"), params,
				RequestCallbackFilter.filter(context, callback));
	}

	/**
	 * 文章详情
	 */
	public static void postDetails(Context context, String postId,
			RequestCallback callback) {
		// The token is added here as well, read from preferences with an empty-string default.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("post_id", postId);
		params.put("token",
				PreferencesUtils.getString(context, "token", ""));
		OkhttpUtil.getInstance().get(ApiMap.url(context, "POST_DETAIL"),
				params, RequestCallbackFilter.filter(context, callback));

	}

	/**
	 * 服务 获取视频格式
	 */
	public static void getVideoDetails(Context context, String videoId,
			RequestCallback callback) {
		// This works like postDetails but uses the video_id key and a different endpoint.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("video_id", videoId);
		params.put("token",
				PreferencesUtils.getString(context, "token", ""));
		OkhttpUtil.getInstance().get(ApiMap.url(context, "GET_VIDEO_DETAIL"),
				params, RequestCallbackFilter.filter(context, callback));
	}

	/**
	 * 设置文章收藏
	 * 
	 * @param context
	 * @param type
	 *            1-文章，2-视频，3-图集
	 * @param postId
	 *            文章h5收藏 Id
	 * @param videoId
	 *            视频h5收藏 Id
	 * @param picUrl
	 *            图集收藏地址
	 * @param isCollect
	 *            是否收藏，1 添加，0 删除
	 * @param callback
	 */
	public static void collect(Context context, int type, String postId,
			String videoId, String picUrl, int isCollect, RequestCallback callback) {
		// All three ids are always put in, whichever type is chosen. Unused ones go out as
		// whatever the caller passed, including null.
		Map<String, String> params = new HashMap<String, String>();
		params.put("post_id", postId);
		params.put("video_id", videoId);
		params.put("pic_url", picUrl);
		// postForm takes this String-valued map, so the int flags are converted with
		// String.valueOf. For example, isCollect 1 and type 2 become "1" and "2".
		params.put("is_collect", String.valueOf(isCollect));
		params.put("type", String.valueOf(type));
		params.put("token",
				PreferencesUtils.getString(context, "token", ""));
		OkhttpUtil.getInstance().postForm(
				ApiMap.url(context, "POST_COLLECT"),
				params, RequestCallbackFilter.filter(context, callback));
	}

	/**
	 * 文章、视频点赞以及评论点赞
	 * 
	 * @param context
	 * @param post_id
	 * @param comment_id
	 * @param video_id
	 * @param artist_id
	 * @param org_id
	 * @param praise_status
	 * @param callback
	 */
	public static void comomentPraise(Context context, String post_id,
			String comment_id, String video_id, String artist_id,
			String org_id, int type, int praise_status, RequestCallback callback) {
		// All five id fields are sent on every call, whatever the type. This puts one praise
		// request shape behind every target kind.
		Map<String, String> params = new HashMap<String, String>();
		params.put("post_id", post_id);
		params.put("comment_id", comment_id);
		params.put("video_id", video_id);
		params.put("artist_id", artist_id);
		params.put("org_id", org_id);
		params.put("type", String.valueOf(type));
		// praise_status is converted to a string the same way as type.
		params.put("praise_status", String.valueOf(praise_status));
		params.put("token",
				PreferencesUtils.getString(context, "token", ""));
		OkhttpUtil.getInstance().postForm(
				ApiMap.url(context, "COMMENT_PRAISE"), params,
				RequestCallbackFilter.filter(context, callback));
	}

	/**
	 * 文章分享
	 * 
	 * @param context
	 * @param type
	 * @param post_id
	 * @param callback
	 */
	public static void shareAction(Context context, String type,
			String post_id, RequestCallback callback) {
		// The post id is sent under the key object_id. No token is added.
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("object_id", post_id);
		// The callback is handed to postForm directly, without RequestCallbackFilter.filter,
		// unlike most methods in this class.
		OkhttpUtil.getInstance().postForm(
				ApiMap.url(context, "SHARE_ACTION"), params, callback);
	}

	/**
	 * 评论列表
	 * 
	 * @param context
	 * @param offset
	 * @param pagesize
	 * @param type
	 * @param post_id
	 * @param callback
	 */
	public static void allComment(Context context, String offset,
			String pagesize, int type, String post_id, String artist_id,
			String video_id, RequestCallback callback) {
		// Here the caller passes offset and pagesize as strings, so the page size is not fixed.
		// post_id, artist_id and video_id are all sent, with type as an Integer.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("post_id", post_id);
		params.put("artist_id", artist_id);
		params.put("video_id", video_id);
		params.put("type", type);
		params.put("offset", offset);
		params.put("pagesize", pagesize);
		params.put("token",
				PreferencesUtils.getString(context, "token", ""));
		OkhttpUtil.getInstance().get(ApiMap.url(context, "ALL_COMMENT"),
				params, RequestCallbackFilter.filter(context, callback));

	}

	/**
	 * 热门评论列表
	 * 
	 * @param context
	 * @param type
	 * @param post_id
	 * @param callback
	 */

	public static void hotComment(Context context, int type, String post_id,
			String artist_id, String video_id, RequestCallback callback) {
		// Hot comments take no paging parameters; only the target ids, type and token are sent.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("post_id", post_id);
		params.put("type", type);
		params.put("artist_id", artist_id);
		params.put("video_id", video_id);
		params.put("token",
				PreferencesUtils.getString(context, "token", ""));
		OkhttpUtil.getInstance().get(ApiMap.url(context, "HOT_COMMENT"),
				params, RequestCallbackFilter.filter(context, callback));

	}

	/**
	 * 一八图详
	 */
	public static void eightYard(Context context, final RequestCallback callback) {

		// No parameters are sent; the map is empty but not null.
		HashMap<String, Object> params = new HashMap<String, Object>();

		OkhttpUtil.getInstance().get(ApiMap.url(context, "ONE_EIGHT_YARD"), params,
				RequestCallbackFilter.filter(context, callback));

	}

	/**
	 * 服务 获取首页顶部滚动图文
	 */
	public static void getRecentHot(Context context, RequestCallback callback) {
		// This is the same empty-map GET pattern as eightYard, sent to GET_RECENT_HOT.
		HashMap<String, Object> params = new HashMap<String, Object>();

		OkhttpUtil.getInstance().get(ApiMap.url(context, "GET_RECENT_HOT"), params,
				RequestCallbackFilter.filter(context, callback));

	}
	
	/**
	 * 评论评论列表
	 * 
	 * @param context
	 * @param main_comment_id
	 * @param offset
	 * @param callback
	 */

	public static void allReplyComment(final Context context,
			String main_comment_id, final int offset, final RequestCallback callback) {
		// Replies are paged five at a time, and the size is stored as the int 5 rather than a
		// string.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("main_comment_id", main_comment_id);
		params.put("offset", offset);
		params.put("pagesize", 5);

		OkhttpUtil.getInstance().get(ApiMap.url(context, "ALL_REPLY_COMMENT"),
				params, RequestCallbackFilter.filter(context, callback));

	}

	/**
	 * 服务 获取专栏列表页接口
	 */

	public static void getZhuanlan(Context context, int offset,
			RequestCallback callback) {
		// Columns are paged thirty at a time, stored as an int.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("offset", offset);
		params.put("pagesize", 30);

		OkhttpUtil.getInstance().get(ApiMap.url(context, "ZHANLAN_LIST"),
				params, RequestCallbackFilter.filter(context, callback));

	}

	/**
	 * 搜索专栏列表
	 * 
	 * start_time:开始时间 end_time:结束时间 offset:偏移值
	 */

	public static void searchZhuanlan(Context context, int offset,
			String start_time, String end_time, RequestCallback callback) {
		// This uses the same endpoint as getZhuanlan with the same page size of 30, plus
		// start_time and end_time as given. Empty or null dates are still put in.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("offset", offset);
		params.put("pagesize", 30);
		params.put("start_time", start_time);
		params.put("end_time", end_time);

		OkhttpUtil.getInstance().get(ApiMap.url(context, "ZHANLAN_LIST"),
				params, RequestCallbackFilter.filter(context, callback));

	}

	/**
	 * 服务 发布评论
	 */
	public static void publish_comment(final Context context, int type,
			String post_id, String artist_id, String video_id,
			String comment_id, String comment_content, String main_comment_id,
			String to_uid, final RequestCallback callback) {
		// Every argument is put in unconditionally, including null ids. The comment text travels
		// in this map through get rather than postForm.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("post_id", post_id);
		params.put("artist_id", artist_id);
		params.put("video_id", video_id);
		params.put("type", type);
		params.put("comment_id", comment_id);
		params.put("main_comment_id", main_comment_id);
		params.put("to_uid", to_uid);
		params.put("comment_content", comment_content);
		params.put("token",
				PreferencesUtils.getString(context, "token", ""));

		OkhttpUtil.getInstance().get(
				ApiMap.url(context, "PUBLISH_COMMENT"),
				params, RequestCallbackFilter.filter(context, callback));

	}

	/**
	 * 获取分类文章列表
	 */

	public static void getPostOfType(Context context, int pagesize,
			int post_type, String term_id, RequestCallback callback) {
		// This call has no offset. The caller picks pagesize, and term_id is a String here, while
		// postList and banner take it as an int.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pagesize", pagesize);
		params.put("post_type", post_type);
		params.put("term_id", term_id);

		OkhttpUtil.getInstance().get(ApiMap.url(context, "GET_POST_ID_LIST"),
				params, RequestCallbackFilter.filter(context, callback));

	}

	/**
	 * 服务 获取全部分类列表
	 */
	public static void termList(Context context, String token,
			RequestCallback callback) {
		// The token comes from the caller's argument instead of preferences.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);

		// The raw callback is passed straight to get, without RequestCallbackFilter.filter.
		OkhttpUtil.getInstance().get(ApiMap.url(context, "POST_TERM_LIST"),
				params, callback);

	}

	/**
	 * 专辑详情
	 * 
	 * @param context
	 * @param post_id
	 * @param callback
	 */
	public static void getThirtyYearPics(Context context, String post_id,
			final RequestCallback callback) {
		// Only post_id is sent, with no token.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("post_id", post_id);

		OkhttpUtil.getInstance().get(
				ApiMap.url(context, "GET_ANNIVERSARY30_DETAIL"), params,
				RequestCallbackFilter.filter(context, callback));

	}
	
	/**
	 * 服务 保存个人分类列表
	 * 
	 * @param context
	 * @param termList
	 * @param callback
	 */
	public static void updateClassify(Context context, String termList,
			final RequestCallback callback) {
		// The whole term list is sent as one string under term_list. Its format is whatever the
		// caller builds.
		Map<String, String> params = new HashMap<String, String>();
		params.put("term_list", termList);
		params.put("token",
				PreferencesUtils.getString(context, "token", ""));

		OkhttpUtil.getInstance().postForm(
				ApiMap.url(context, "SAVE_MY_TERM_LIST"), params,
				RequestCallbackFilter.filter(context, callback));
	}

}
