// Part of the stand-in for the app's API server, written for this project (see README).
package server;

import static server.Store.byNum;
import static server.Store.drop;
import static server.Store.map;
import static server.Store.n;
import static server.Store.pick;
import static server.Store.s;
import static server.Store.slice;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.ApiServer.Req;

/**
 * Stand-in written for this project (part of the app's API stand-in): the ApiMap calls, /api/KEY.
 * Every answer is {"code":0,"msg":"ok","data":...}; errors carry another code and data null
 * (10006 no more items, 10109 not logged in, 10111 token no longer valid, 10016 already collected).
 */
final class NewApi {
	private final Store db;

	NewApi(Store db) {
		this.db = db;
	}

	Map<String, Object> handle(String key, Req r) {
		switch (key) {
		case "POST_TERM_LIST":
			if (!r.str("token").isEmpty() && viewer(r) == null) {
				return err(10111, "登录已失效");
			}
			return ok(db.rows("terms"));
		case "POST_LIST":
			return page(posts(r.num("term_id", 0)), r);
		case "ZHANLAN_LIST":
			return exhibitions(r);
		case "ADVERT":
			return ok(list("adverts", "ad_image", "ad_url"));
		case "BANNER":
			return ok(list(db.where("banners", b -> s(b, "term_id").equals(r.str("term_id"))), "tid", "url",
					"type", "postTitle", "postImage"));
		case "GET_RECENT_HOT":
			return recentHot();
		case "SEARCH_POST_LIST":
			return search(r);
		case "POST_DETAIL":
			return detail(r.str("post_id"), r);
		case "GET_VIDEO_DETAIL":
			return video(r);
		case "VERSION_CHECK":
			return version();
		case "GET_ANNIVERSARY30_DETAIL":
			return gallery(r);
		case "HOT_COMMENT":
			return hotComments(r);
		case "ALL_COMMENT":
			return allComments(r);
		case "ALL_REPLY_COMMENT":
			return replies(r);
		case "PUBLISH_COMMENT":
			return publish(r);
		case "COMMENT_PRAISE":
			return praise(r);
		case "POST_COLLECT":
			return collect(r);
		case "REPORT":
			return report(r);
		case "USER_LOGIN":
			return login(r);
		case "USER_CAPTCHA":
			return captcha(r);
		case "USER_REGISTER":
			return register(r);
		case "RETRIEVEPASS":
			return retrieve(r);
		case "OAUTH_LOGIN":
			return oauth(r);
		case "USER_LOGOUT":
			db.sessions.remove(r.str("token"));
			return ok(null);
		case "GET_ROUND_TABLE":
			return roundTable(r);
		case "GET_ARTIST_LIST":
			return artists(r);
		case "ONE_EIGHT_YARD":
			return ok(list("yards", "title", "img", "url"));
		case "GET_ORG_LIST":
			return ok(list(db.where("orgs", o -> s(o, "type").equals(r.str("type")) && n(o, "recommend") == 1),
					"name", "image", "url"));
		case "USER_CENTER":
			return userCenter(r);
		case "USER_MODIFY_INFO":
			return modifyInfo(r);
		case "USER_UPLOAD_TOKEN":
			return uploadToken(r);
		case "PRODUCT_OP_UPDATE_JPUSH_ID":
			return pushId(r);
		case "MY_COLLECT_LIST":
			return myCollects(r);
		case "DELETE_COLLECT":
			return deleteCollect(r);
		case "USER_ATTENTION_LIST":
			return attentions(r);
		case "PAY_ATTENTION":
			return attend(r);
		case "USER_COMMENT_LIST":
			return userComments(r);
		case "FAQ":
			return ok(list("faqs", "question", "answer"));
		case "SUBMIT_FEEDBACK":
			return feedback(r);
		case "GET_POST_ID_LIST":
			return postIds(r);
		case "GET_ARTIST_DETAIL":
			return artist(r);
		case "ARTIST_WORK_LIST":
			return works(r);
		case "ARTIST_POST_LIST":
			return artistPosts(r);
		case "GET_MORE_ORG_LIST":
			return moreOrgs(r, "");
		case "SEARCH_ORG_LIST":
			return r.str("keyword").isEmpty() ? err(10001, "请输入关键词") : moreOrgs(r, r.str("keyword"));
		case "GET_OTHER_USER_INFO":
			return otherUser(r);
		case "USER_COLLECT_LIST":
			return userCollects(r);
		case "SEARCH_ARTIST_LIST":
			return searchArtists(r);
		// institutions filtered
		case "ORG_SEARCH":
			return orgSearch(r);
		default:
			return null;
		}
	}

	static Map<String, Object> ok(Object data) {
		return map("code", 0, "msg", "ok", "data", data);
	}

	static Map<String, Object> err(int code, String msg) {
		return map("code", code, "msg", msg, "data", null);
	}

	/** uid of the token's session, or null */
	private String viewer(Req r) {
		return db.sessions.get(r.str("token"));
	}

	/** the logged-in user, or null */
	private Map<String, Object> me(Req r) {
		return db.find("users", "uid", String.valueOf(viewer(r)));
	}

	/** null for a logged-in user, else the error answer (10109 no token, 10111 unknown token) */
	private Map<String, Object> denied(Req r) {
		if (r.str("token").isEmpty()) {
			return err(10109, "请先登录");
		}
		return me(r) == null ? err(10111, "登录已失效，请重新登录") : null;
	}

	private List<Map<String, Object>> list(String table, String... keys) {
		return list(db.rows(table), keys);
	}

	private static List<Map<String, Object>> list(List<Map<String, Object>> rows, String... keys) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> row : rows) {
			out.add(pick(row, keys));
		}
		return out;
	}

	// ---- posts

	/** posts of a term, newest first; term 0 (热门) = every post marked hot */
	private List<Map<String, Object>> posts(long term) {
		List<Map<String, Object>> l = db.where("posts", p -> term == 0 ? n(p, "hot") == 1 : n(p, "term_id") == term);
		l.sort(byNum("post_date").reversed());
		return l;
	}

	/** one page of posts as list items: {"items":[..],"offset":next,"total":n}; past the end 10006 */
	private Map<String, Object> page(List<Map<String, Object>> all, Req r) {
		long offset = r.num("offset", 0);
		List<Map<String, Object>> items = new ArrayList<>();
		for (Map<String, Object> p : slice(all, offset, r.num("pagesize", 10))) {
			items.add(item(p));
		}
		if (items.isEmpty()) {
			return err(10006, "没有更多数据了");
		}
		return ok(map("items", items, "offset", offset + items.size(), "total", all.size()));
	}

	private Map<String, Object> item(Map<String, Object> p) {
		Map<String, Object> m = drop(p, "post_content", "hot", "video_url");
		m.put("comment_num", commentCount(s(p, "post_id")));
		return m;
	}

	private int commentCount(String postId) {
		return db.where("comments", c -> s(c, "target").equals(postId) && !s(c, "type").equals("2")).size();
	}

	/** exhibitions (term 14); with start_time/end_time (yyyy-M-d) only those open in that range */
	private Map<String, Object> exhibitions(Req r) {
		List<Map<String, Object>> all = posts(14);
		if (!r.str("start_time").isEmpty() || !r.str("end_time").isEmpty()) {
			long from, to;
			try {
				from = day(r.str("start_time"), 0, Long.MIN_VALUE);
				to = day(r.str("end_time"), 1, Long.MAX_VALUE);
			} catch (DateTimeParseException e) {
				return err(10001, "日期格式不正确");
			}
			if (from > to) {
				return err(10001, "开始日期不能晚于结束日期");
			}
			all.removeIf(p -> n(p, "start_time") > to || (n(p, "end_time") != 0 && n(p, "end_time") < from));
		}
		return page(all, r);
	}

	private static long day(String text, int plusDays, long none) {
		if (text.isEmpty()) {
			return none;
		}
		LocalDate d = LocalDate.parse(text, DateTimeFormatter.ofPattern("y-M-d"));
		return d.plusDays(plusDays).atStartOfDay(ZoneId.systemDefault()).toEpochSecond() - plusDays;
	}

	private Map<String, Object> recentHot() {
		List<Map<String, Object>> l = db.where("posts", p -> !s(p, "post_type").equals("3"));
		l.sort(byNum("attention_num").reversed());
		return ok(list(slice(l, 0, 8), "post_id", "post_title"));
	}

	private Map<String, Object> search(Req r) {
		String k = r.str("keyword");
		if (k.isEmpty()) {
			return err(10001, "请输入关键词");
		}
		List<Map<String, Object>> l = db.where("posts", p -> !s(p, "post_type").equals("3")
				&& (s(p, "post_title").contains(k) || s(p, "post_keywords").contains(k)));
		l.sort(byNum("post_date").reversed());
		return page(l, r);
	}

	/** the post with its counts and the viewer's like/collect state; each call counts one view */
	private Map<String, Object> detail(String id, Req r) {
		Map<String, Object> p = db.find("posts", "post_id", id);
		if (p == null || id.isEmpty()) {
			return err(10004, "文章不存在");
		}
		p.put("attention_num", n(p, "attention_num") + 1);
		String uid = viewer(r);
		Map<String, Object> m = drop(p, "hot");
		m.put("comment_num", commentCount(id));
		m.put("praise", likes("1", id).size());
		m.put("is_praise", uid != null && likes("1", id).stream().anyMatch(l -> s(l, "uid").equals(uid)));
		m.put("is_collect", uid != null && findCollect(uid, "1", id) != null);
		m.put("share_title", p.get("post_title"));
		m.put("share_desc", p.getOrDefault("post_keywords", ""));
		m.put("share_image", p.getOrDefault("post_image", ""));
		m.put("share_url", "/p/" + id);
		return ok(m);
	}

	/** a video post (post_type 4) as the video page wants it, with the other videos as related */
	@SuppressWarnings("unchecked")
	private Map<String, Object> video(Req r) {
		String id = r.str("video_id");
		Map<String, Object> p = db.find("posts", "post_id", id);
		if (p == null || !s(p, "post_type").equals("4")) {
			return err(10004, "视频不存在");
		}
		p.put("video_view", String.valueOf(n(p, "video_view") + 1));
		Map<String, Object> m = (Map<String, Object>) detail(id, r).get("data");
		String uid = viewer(r);
		m.put("video_id", p.get("post_id"));
		m.put("video_title", p.get("post_title"));
		m.put("video", r.host + "/v/" + id + ".mp4");
		m.put("video_keyword", List.of(s(p, "post_keywords").split(",")));
		m.put("is_collect", uid != null && findCollect(uid, "2", id) != null);
		List<Map<String, Object>> related = new ArrayList<>();
		for (Map<String, Object> v : db.where("posts", v -> s(v, "post_type").equals("4") && v != p)) {
			related.add(map("video_id", v.get("post_id"), "video_title", v.get("post_title"), "video_image",
					v.get("post_image"), "duration", v.get("duration")));
		}
		m.put("correlation", related);
		return ok(m);
	}

	/** /p/ID: a post as a plain web page (share links, web posts) */
	String page(String id, Req r) {
		Map<String, Object> p = db.find("posts", "post_id", id);
		if (p == null) {
			return null;
		}
		return "<html><head><meta charset=\"utf-8\"><title>" + s(p, "post_title") + "</title></head><body><h1>"
				+ s(p, "post_title") + "</h1>" + s(p, "post_content") + "</body></html>";
	}

	/** a picture post's images (smeta), for the full-screen album and gallery */
	private Map<String, Object> gallery(Req r) {
		String id = r.str("post_id");
		Map<String, Object> p = db.find("posts", "post_id", id);
		if (p == null || id.isEmpty() || !(p.get("smeta") instanceof List) || ((List<?>) p.get("smeta")).isEmpty()) {
			return err(10004, "图集不存在");
		}
		return ok(map("post_id", p.get("post_id"), "post_type", p.get("post_type"), "post_title", p.get("post_title"),
				"comment_num", commentCount(id), "smeta", p.get("smeta")));
	}

	private Map<String, Object> version() {
		List<Map<String, Object>> v = new ArrayList<>(db.rows("versions"));
		if (v.isEmpty()) {
			return err(10004, "没有版本信息");
		}
		v.sort(byNum("code").reversed());
		return ok(map("version", v.get(0).get("name"), "link", v.get(0).get("url"), "description",
				v.get(0).get("desc")));
	}

	// ---- comments, likes, collections

	/** the commented thing: type 1 post_id, 2 artist_id, 3 video_id */
	private static String target(Req r) {
		String t = r.str("type");
		return r.str(t.equals("2") ? "artist_id" : t.equals("3") ? "video_id" : "post_id");
	}

	private List<Map<String, Object>> mainComments(Req r) {
		String type = r.str("type"), target = target(r);
		List<Map<String, Object>> l = db.where("comments", c -> s(c, "type").equals(type)
				&& s(c, "target").equals(target) && s(c, "main_comment_id").isEmpty());
		l.sort(byNum("comment_date").reversed());
		return l;
	}

	private List<Map<String, Object>> likes(String type, String target) {
		return db.where("likes", l -> s(l, "type").equals(type) && s(l, "target").equals(target));
	}

	private Map<String, Object> comment(Map<String, Object> c, String viewer, boolean withReplies) {
		Map<String, Object> u = db.find("users", "uid", s(c, "uid"));
		Map<String, Object> to = s(c, "to_uid").isEmpty() ? null : db.find("users", "uid", s(c, "to_uid"));
		String id = s(c, "comment_id");
		List<Map<String, Object>> likes = likes("2", id);
		Map<String, Object> m = map("comment_id", c.get("comment_id"), "uid", c.get("uid"), "avatar",
				s(u, "avatar"), "nickname", s(u, "nickname"), "comment_content", c.get("comment_content"),
				"comment_date", c.get("comment_date"), "to_uid", s(c, "to_uid"), "reply_nickname", s(to, "nickname"),
				"main_comment_id", s(c, "main_comment_id"), "praise", likes.size(), "is_praise",
				viewer != null && likes.stream().anyMatch(l -> s(l, "uid").equals(viewer)), "anonymity",
				n(u, "anonymity"), "reply_anonymity", n(to, "anonymity"));
		if (withReplies) {
			List<Map<String, Object>> all = replies(id);
			List<Map<String, Object>> items = new ArrayList<>();
			for (Map<String, Object> reply : slice(all, 0, 2)) {
				items.add(comment(reply, viewer, false));
			}
			m.put("reply_comments", map("items", items, "hasmore", all.size() > 2, "reply_comments_num", all.size()));
		}
		return m;
	}

	private List<Map<String, Object>> replies(String mainId) {
		List<Map<String, Object>> l = db.where("comments", c -> s(c, "main_comment_id").equals(mainId));
		l.sort(byNum("comment_date"));
		return l;
	}

	/** up to 3 main comments with the most likes */
	private Map<String, Object> hotComments(Req r) {
		String uid = viewer(r);
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> c : mainComments(r)) {
			out.add(comment(c, uid, true));
		}
		out.sort((a, b) -> Long.compare(n(b, "praise"), n(a, "praise")));
		return ok(slice(out, 0, 3));
	}

	private Map<String, Object> allComments(Req r) {
		String uid = viewer(r);
		List<Map<String, Object>> all = mainComments(r);
		long offset = r.num("offset", 0), size = r.num("pagesize", 10);
		List<Map<String, Object>> items = new ArrayList<>();
		for (Map<String, Object> c : slice(all, offset, size)) {
			items.add(comment(c, uid, true));
		}
		return ok(map("items", items, "total", all.size(), "offset", offset + items.size(), "pagesize", size));
	}

	private Map<String, Object> replies(Req r) {
		String uid = viewer(r);
		List<Map<String, Object>> all = replies(r.str("main_comment_id"));
		long offset = r.num("offset", 0);
		List<Map<String, Object>> items = new ArrayList<>();
		for (Map<String, Object> c : slice(all, offset, r.num("pagesize", 5))) {
			items.add(comment(c, uid, false));
		}
		return ok(map("reply_comments", items, "hasmore", offset + items.size() < all.size(), "offset",
				offset + items.size()));
	}

	/** a new comment, or a reply (comment_id = the comment answered) */
	private Map<String, Object> publish(Req r) {
		Map<String, Object> denied = denied(r);
		if (denied != null) {
			return denied;
		}
		String content = r.str("comment_content"), target = target(r), type = r.str("type");
		if (content.isEmpty()) {
			return err(10001, "评论内容不能为空");
		}
		if (!type.matches("[123]") || target.isEmpty()
				|| (!type.equals("2") && db.find("posts", "post_id", target) == null)) {
			return err(10004, "评论对象不存在");
		}
		String main = r.str("main_comment_id"), answered = r.str("comment_id"), toUid = r.str("to_uid");
		if (!answered.isEmpty()) {
			Map<String, Object> a = db.find("comments", "comment_id", answered);
			if (a == null) {
				return err(10004, "评论不存在");
			}
			main = main.isEmpty() ? (s(a, "main_comment_id").isEmpty() ? answered : s(a, "main_comment_id")) : main;
			toUid = toUid.isEmpty() ? s(a, "uid") : toUid;
		}
		Map<String, Object> c = db.insert("comments", "comment_id", map("type", type, "target", target, "uid",
				viewer(r), "comment_content", content, "comment_date", Store.now(),
				"to_uid", toUid, "main_comment_id", main));
		return ok(comment(c, s(c, "uid"), false));
	}

	/** like (praise_status 1) or unlike (0): type 1 post, 2 comment, 3 video, 4 artist, 5 org */
	private Map<String, Object> praise(Req r) {
		Map<String, Object> denied = denied(r);
		if (denied != null) {
			return denied;
		}
		String type = r.str("type");
		String[] keys = { "", "post_id", "comment_id", "video_id", "artist_id", "org_id" };
		String target = type.matches("[1-5]") ? r.str(keys[Integer.parseInt(type)]) : "";
		if (target.isEmpty()) {
			return err(10001, "参数错误");
		}
		String uid = viewer(r);
		Map<String, Object> mine = likes(type, target).stream().filter(l -> s(l, "uid").equals(uid)).findFirst()
				.orElse(null);
		if (r.str("praise_status").equals("0")) {
			if (mine == null) {
				return err(10018, "还没有点赞");
			}
			db.rows("likes").remove(mine);
		} else {
			if (mine != null) {
				return err(10017, "已经点过赞了");
			}
			db.rows("likes").add(map("uid", uid, "type", type, "target", target));
		}
		return ok(map("praise", likes(type, target).size()));
	}

	private Map<String, Object> findCollect(String uid, String type, String target) {
		for (Map<String, Object> c : db.rows("collects")) {
			if (s(c, "uid").equals(uid) && s(c, "type").equals(type) && s(c, "target").equals(target)) {
				return c;
			}
		}
		return null;
	}

	/** collect (is_collect 1) or uncollect (0): type 1 post_id, 2 video_id, 3 pic_url */
	private Map<String, Object> collect(Req r) {
		Map<String, Object> denied = denied(r);
		if (denied != null) {
			return denied;
		}
		String type = r.str("type");
		String target = r.str(type.equals("2") ? "video_id" : type.equals("3") ? "pic_url" : "post_id");
		if (!type.matches("[123]") || target.isEmpty()) {
			return err(10001, "参数错误");
		}
		String uid = viewer(r);
		Map<String, Object> c = findCollect(uid, type, target);
		if (r.str("is_collect").equals("0")) {
			if (c == null) {
				return err(10018, "还没有收藏");
			}
			db.rows("collects").remove(c);
		} else {
			if (c != null) {
				return err(10016, "已经收藏过了");
			}
			db.rows("collects").add(map("uid", uid, "type", type, "target", target, "collect_date", Store.now()));
		}
		return ok(null);
	}

	private Map<String, Object> report(Req r) {
		if (db.find("comments", "comment_id", r.str("comment_id")) == null) {
			return err(10004, "评论不存在");
		}
		db.insert("reports", "report_id", map("comment_id", r.str("comment_id"), "uid", viewer(r), "report_date",
				Store.now()));
		return ok(null);
	}

	// ---- users

	private Map<String, Object> session(Map<String, Object> u) {
		String token = db.newToken();
		db.sessions.put(token, s(u, "uid"));
		return ok(map("token", token, "user", pick(u, "uid", "mobile", "nickname", "avatar", "signature",
				"identity", "sex", "birthday", "device", "anonymity")));
	}

	private Map<String, Object> login(Req r) {
		Map<String, Object> u = db.find("users", "mobile", r.str("account"));
		if (u == null || r.str("account").isEmpty()) {
			return err(10102, "用户不存在");
		}
		if (!s(u, "password").equals(r.p.getOrDefault("password", ""))) {
			return err(10103, "密码错误");
		}
		return session(u);
	}

	/** "sends" an SMS code (kept in Store.sentCodes) and answers the captcha token */
	private Map<String, Object> captcha(Req r) {
		String type = r.str("type"), mobile = r.str("mobile");
		if (type.equals("resetpassword")) {
			String uid = viewer(r);
			if (uid == null) {
				return err(10109, "请先登录");
			}
			mobile = s(db.find("users", "uid", uid), "mobile");
		}
		if (!mobile.matches("1\\d{10}")) {
			return err(10105, "手机号格式不正确");
		}
		boolean known = db.find("users", "mobile", mobile) != null;
		if (type.equals("signup") && known) {
			return err(10104, "该手机号已注册");
		}
		if (!type.equals("signup") && !known) {
			return err(10102, "该手机号未注册");
		}
		String code = db.newCode(), token = db.newToken();
		db.captchas.put(token, new String[] { mobile, code, type });
		db.sentCodes.put(mobile, code);
		System.out.println("API stand-in: SMS code for " + mobile + " is " + code);
		return ok(map("token", token));
	}

	/** null when the captcha token, mobile and code match (the captcha is then used up), else the error */
	private Map<String, Object> checkCode(String token, String mobile, String code, String type) {
		String[] c = db.captchas.get(token);
		if (c == null || !c[0].equals(mobile) || !c[1].equals(code) || !c[2].equals(type)) {
			return err(10106, "验证码错误");
		}
		db.captchas.remove(token);
		return null;
	}

	private Map<String, Object> register(Req r) {
		String mobile = r.str("mobile"), pwd = r.p.getOrDefault("password", "");
		if (pwd.length() < 6) {
			return err(10107, "密码至少6位");
		}
		if (db.find("users", "mobile", mobile) != null) {
			return err(10104, "该手机号已注册");
		}
		Map<String, Object> e = checkCode(r.str("token"), mobile, r.str("code"), "signup");
		if (e != null) {
			return e;
		}
		Map<String, Object> u = db.insert("users", "uid", map("mobile", mobile, "password", pwd, "nickname",
				"用户" + mobile.substring(mobile.length() - 4), "avatar", "/img/avatar.png", "anonymity", 0));
		return session(u);
	}

	private Map<String, Object> retrieve(Req r) {
		String mobile = r.str("mobile"), pwd = r.p.getOrDefault("password", "");
		Map<String, Object> u = db.find("users", "mobile", mobile);
		if (u == null) {
			return err(10102, "该手机号未注册");
		}
		if (pwd.length() < 6) {
			return err(10107, "密码至少6位");
		}
		Map<String, Object> e = checkCode(r.str("verify_code_token"), mobile, r.str("code"), "retrievepassword");
		if (e != null) {
			return e;
		}
		u.put("password", pwd);
		return ok(null);
	}

	/** third-party or guest (type 5) login: the account is made on first use */
	private Map<String, Object> oauth(Req r) {
		String key = r.str("type") + ":" + r.str("thirdparty_uid");
		if (r.str("thirdparty_uid").isEmpty()) {
			return err(10001, "参数错误");
		}
		Map<String, Object> u = db.find("users", "oauth", key);
		if (u == null) {
			Map<String, Object> row = new LinkedHashMap<>(map("oauth", key, "nickname",
					r.str("nickname").isEmpty() ? "游客" : r.str("nickname"), "avatar",
					r.str("avatar").isEmpty() ? "/img/avatar.png" : r.str("avatar"), "anonymity",
					r.str("type").equals("5") ? 1 : 0));
			u = db.insert("users", "uid", row);
		}
		return session(u);
	}

	// ---- MainActivity's tabs: videos, artists, push ids, the user centre

	/** the video posts (post_type 4) of a term, newest first, paged like POST_LIST */
	private Map<String, Object> roundTable(Req r) {
		List<Map<String, Object>> l = posts(r.num("term_id", 0));
		l.removeIf(p -> !s(p, "post_type").equals("4"));
		return page(l, r);
	}

	/** artists of one level (1 大师 .. 4 新锐) in their order; the head grid gets 18, is_all=1 every one */
	private Map<String, Object> artists(Req r) {
		List<Map<String, Object>> l = db.where("artists", a -> s(a, "level").equals(r.str("artist_level")));
		l.sort(byNum("sort"));
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> a : r.str("is_all").equals("1") ? l : slice(l, 0, 18)) {
			out.add(map("artistId", a.get("artist_id"), "name", a.get("name"), "photo", a.get("photo")));
		}
		return ok(out);
	}

	private Map<String, Object> userCenter(Req r) {
		Map<String, Object> denied = denied(r);
		if (denied != null) {
			return denied;
		}
		return ok(pick(me(r), "uid", "mobile", "nickname", "avatar", "signature", "identity", "sex", "birthday",
				"device", "anonymity"));
	}

	/** changes one field of the logged-in user's profile (field, field_value) */
	private Map<String, Object> modifyInfo(Req r) {
		Map<String, Object> denied = denied(r);
		if (denied != null) {
			return denied;
		}
		String field = r.str("field"), value = r.str("field_value");
		if (!List.of("avatar", "nickname", "sex", "birthday", "device", "anonymity", "signature").contains(field)) {
			return err(10001, "参数错误");
		}
		if (field.equals("nickname") && (value.isEmpty() || value.length() > 16)) {
			return err(10001, "昵称为1-16个字");
		}
		Map<String, Object> me = me(r);
		if (field.equals("nickname") && !db.where("users", u -> s(u, "nickname").equals(value) && u != me).isEmpty()) {
			return err(10108, "该昵称已被使用");
		}
		// an avatar comes as the key of a file kept by the upload host, served at /img/KEY
		me.put(field, field.equals("anonymity") ? (Object) r.num("field_value", 0)
				: field.equals("avatar") ? "/img/" + value : value);
		return ok(map(field, me.get(field)));
	}

	/**
	 * an upload token for the key in filename, in the upload host's form AK:SIGN:urlsafe-base64 of
	 * {"scope":"BUCKET:KEY","deadline":SECONDS}; the upload host (ApiServer.upload) takes it for that key for an hour
	 */
	private Map<String, Object> uploadToken(Req r) {
		Map<String, Object> denied = denied(r);
		if (denied != null) {
			return denied;
		}
		if (r.str("filename").isEmpty()) {
			return err(10001, "参数错误");
		}
		long deadline = Store.now() + 3600;
		// The bucket in the scope is always the fixed "drabero", and the identity fix v -> v
		// leaves every string as written. A filename a.jpg thus gives
		// {"scope":"drabero:a.jpg","deadline":N}, with N = Store.now() + 3600.
		String policy = Json.write(map("scope", "drabero:" + r.str("filename"), "deadline", deadline), v -> v);
		// The token keeps the AK:SIGN:policy shape, but here AK is the fixed "standin" and SIGN is
		// a db.newToken() value that does not depend on the policy. What ties the token to its
		// key, user and deadline is the upTokens entry put below.
		String token = "standin:" + db.newToken() + ":"
				+ Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
		db.upTokens.put(token, new String[] { r.str("filename"), viewer(r), String.valueOf(deadline) });
		return ok(map("token", token));
	}

	/** keeps the device's push id, tied to the logged-in user (or none); one row per id */
	private Map<String, Object> pushId(Req r) {
		String id = r.str("reg_id");
		if (id.isEmpty()) {
			return err(10001, "参数错误");
		}
		db.rows("devices").removeIf(d -> s(d, "reg_id").equals(id));
		db.rows("devices").add(map("reg_id", id, "device_type", r.str("device_type"), "uid", viewer(r)));
		return ok(null);
	}

	// ---- the user centre: collections, follows, my comments, feedback, offline download

	/** the items of one page (offset, pagesize) as {"items","offset","total"}; past the end 10006 */
	private static Map<String, Object> paged(List<Map<String, Object>> all, Req r) {
		long offset = r.num("offset", 0);
		List<Map<String, Object>> items = slice(all, offset, r.num("pagesize", 10));
		if (items.isEmpty()) {
			return err(10006, "没有更多数据了");
		}
		return ok(map("items", items, "offset", offset + items.size(), "total", all.size()));
	}

	/** my collections of one type, newest first: 1 articles, 2 videos, 3 pictures grouped by day */
	@SuppressWarnings("unchecked")
	private Map<String, Object> myCollects(Req r) {
		Map<String, Object> denied = denied(r);
		if (denied != null) {
			return denied;
		}
		return collects(viewer(r), viewer(r), false, r);
	}

	/** one user's collections of one type as the viewer sees them; personal: videos as a profile lists them */
	@SuppressWarnings("unchecked")
	private Map<String, Object> collects(String uid, String viewer, boolean personal, Req r) {
		String type = r.str("type");
		List<Map<String, Object>> mine = db.where("collects", c -> s(c, "uid").equals(uid) && s(c, "type").equals(type));
		mine.sort(byNum("collect_date").reversed());
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> c : mine) {
			Map<String, Object> p = db.find("posts", "post_id", s(c, "target"));
			if (type.equals("1") && p != null) {
				List<Map<String, Object>> likes = likes("1", s(p, "post_id"));
				out.add(map("post_id", p.get("post_id"), "post_title", p.get("post_title"), "post_image",
						s(p, "post_image"), "comment_date", String.valueOf(n(c, "collect_date")), "comment_num",
						commentCount(s(p, "post_id")), "praise", likes.size(), "is_praise",
						likes.stream().anyMatch(l -> s(l, "uid").equals(viewer)) ? 1 : 0, "share_title",
						p.get("post_title"), "share_desc", s(p, "post_keywords"), "share_image", s(p, "post_image"),
						"share_url", "/p/" + s(p, "post_id")));
			} else if (type.equals("2") && p != null && personal) {
				out.add(map("videoId", s(p, "post_id"), "videoName", p.get("post_title"), "thumb", s(p, "post_image"),
						"duration", s(p, "duration"), "videoView", s(p, "video_view"), "video", s(p, "video_url")));
			} else if (type.equals("2") && p != null) {
				out.add(map("video_id", s(p, "post_id"), "video_name", p.get("post_title"), "video", s(p, "post_image")));
			} else if (type.equals("3")) {
				String day = Instant.ofEpochSecond(n(c, "collect_date")).atZone(ZoneId.systemDefault()).toLocalDate()
						.toString();
				Map<String, Object> group = out.isEmpty() ? null : out.get(out.size() - 1);
				if (group == null || !day.equals(group.get("time"))) {
					out.add(group = map("time", day, "pics", new ArrayList<Object>()));
				}
				((List<Object>) group.get("pics")).add(c.get("target"));
			}
		}
		return paged(out, r);
	}

	/** a picture url as stored, without the host it was served from */
	private static String picPath(String url) {
		return url.replaceFirst("^https?://[^/]+(?=/img/)", "");
	}

	/** removes one of my collections: type 1 post_id, 2 video_id, 3 pic_url */
	private Map<String, Object> deleteCollect(Req r) {
		Map<String, Object> denied = denied(r);
		if (denied != null) {
			return denied;
		}
		String uid = viewer(r), type = r.str("type");
		String target = picPath(r.str(type.equals("2") ? "video_id" : type.equals("3") ? "pic_url" : "post_id"));
		if (!type.matches("[123]") || target.isEmpty()) {
			return err(10001, "参数错误");
		}
		if (!db.rows("collects").removeIf(c -> s(c, "uid").equals(uid) && s(c, "type").equals(type)
				&& picPath(s(c, "target")).equals(target))) {
			return err(10018, "还没有收藏");
		}
		return ok(null);
	}

	private boolean follows(String uid, String type, String target) {
		return !db.where("follows", f -> s(f, "uid").equals(uid) && s(f, "type").equals(type)
				&& s(f, "target").equals(target)).isEmpty();
	}

	/** a followable user (type 1) or institution (type 2) as a FocusBean, with my follow state */
	private Map<String, Object> focus(String type, Map<String, Object> row, String uid) {
		boolean user = type.equals("1");
		String id = s(row, user ? "uid" : "org_id");
		return map("type", type, "payload", map("uid", user ? n(row, "uid") : 0, "orgId", user ? 0 : n(row, "org_id"),
				"name", user ? s(row, "nickname") : "", "intro", user ? (s(row, "signature").isEmpty() ? s(row, "tag") : s(row, "signature")) : "",
				"orgName", user ? "" : s(row, "name"), "orgIntro", user ? "" : s(row, "intro"), "avatar",
				s(row, user ? "avatar" : "image"), "attentionStatus", follows(uid, type, id) ? 1 : 0));
	}

	/** tab 1: recommended artists (auth 2) and institutions; tab 2: whom I follow, newest first */
	private Map<String, Object> attentions(Req r) {
		Map<String, Object> denied = denied(r);
		if (denied != null) {
			return denied;
		}
		String uid = viewer(r);
		List<Map<String, Object>> out = new ArrayList<>();
		if (r.str("tab").equals("1")) {
			for (Map<String, Object> u : db.where("users", u -> s(u, "auth").equals("2") && !s(u, "uid").equals(uid))) {
				out.add(focus("1", u, uid));
			}
			for (Map<String, Object> o : db.where("orgs", o -> n(o, "recommend") == 1)) {
				out.add(focus("2", o, uid));
			}
		} else {
			List<Map<String, Object>> mine = db.where("follows", f -> s(f, "uid").equals(uid));
			mine.sort(byNum("follow_date").reversed());
			for (Map<String, Object> f : mine) {
				String type = s(f, "type");
				Map<String, Object> row = type.equals("1") ? db.find("users", "uid", s(f, "target"))
						: db.find("orgs", "org_id", s(f, "target"));
				if (row != null) {
					out.add(focus(type, row, uid));
				}
			}
		}
		return paged(out, r);
	}

	/** follow (attention_status 1) or unfollow (0) a user (type 1, uid) or an institution (type 2, org_id) */
	private Map<String, Object> attend(Req r) {
		Map<String, Object> denied = denied(r);
		if (denied != null) {
			return denied;
		}
		String uid = viewer(r), type = r.str("type"), target = r.str(type.equals("2") ? "org_id" : "uid");
		if (!type.matches("[12]") || (type.equals("1") ? db.find("users", "uid", target)
				: db.find("orgs", "org_id", target)) == null) {
			return err(10004, "关注对象不存在");
		}
		if (type.equals("1") && target.equals(uid)) {
			return err(10001, "不能关注自己");
		}
		boolean following = follows(uid, type, target);
		if (r.str("attention_status").equals("0")) {
			if (!following) {
				return err(10018, "还没有关注");
			}
			db.rows("follows").removeIf(f -> s(f, "uid").equals(uid) && s(f, "type").equals(type)
					&& s(f, "target").equals(target));
		} else {
			if (following) {
				return err(10017, "已经关注过了");
			}
			db.rows("follows").add(map("uid", uid, "type", type, "target", target, "follow_date", Store.now()));
		}
		return ok(map("attention_status", following ? 0 : 1));
	}

	/** another user's profile: name, avatar, signature, fans and follows, and whether I follow them */
	private Map<String, Object> otherUser(Req r) {
		Map<String, Object> u = db.find("users", "uid", r.str("uid"));
		if (u == null) {
			return err(10004, "用户不存在");
		}
		String uid = r.str("uid"), me = viewer(r);
		return ok(map("name", s(u, "nickname"), "avatar", s(u, "avatar"), "signature", s(u, "signature"),
				"fans_num", String.valueOf(db.where("follows", f -> s(f, "type").equals("1") && s(f, "target").equals(uid)).size()),
				"attention_num", String.valueOf(db.where("follows", f -> s(f, "uid").equals(uid)).size()),
				"attention_status", me != null && follows(me, "1", uid) ? "1" : "0"));
	}

	/** another user's collections (type 1 articles, 2 videos, 3 pictures), open to anyone */
	private Map<String, Object> userCollects(Req r) {
		if (db.find("users", "uid", r.str("uid")) == null || !r.str("type").matches("[123]")) {
			return err(10001, "参数错误");
		}
		return collects(r.str("uid"), viewer(r), true, r);
	}

	/** a user's (uid, else mine) comments on posts and videos, newest first */
	private Map<String, Object> userComments(Req r) {
		String me = viewer(r), uid = r.str("uid").isEmpty() ? me : r.str("uid");
		if (uid == null) {
			return denied(r);
		}
		List<Map<String, Object>> all = db.where("comments", c -> s(c, "uid").equals(uid) && !s(c, "type").equals("2"));
		all.sort(byNum("comment_date").reversed());
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> c : all) {
			Map<String, Object> p = db.find("posts", "post_id", s(c, "target"));
			List<Map<String, Object>> likes = likes("2", s(c, "comment_id"));
			out.add(map("post_id", s(c, "target"), "post_title", s(p, "post_title"), "comment_id", s(c, "comment_id"),
					"comment_content", c.get("comment_content"), "comment_time", s(c, "comment_date"), "praise",
					String.valueOf(likes.size()), "is_praise", me != null && likes.stream().anyMatch(l -> s(l, "uid").equals(me))));
		}
		return paged(out, r);
	}

	/** keeps a feedback (desc required), from the logged-in user or anyone */
	private Map<String, Object> feedback(Req r) {
		if (!r.str("token").isEmpty() && viewer(r) == null) {
			return err(10111, "登录已失效，请重新登录");
		}
		if (r.str("desc").isEmpty()) {
			return err(10001, "请填写反馈内容");
		}
		db.insert("feedbacks", "feedback_id", map("uid", viewer(r), "desc", r.str("desc"), "contact_info",
				r.str("contact_info"), "name", r.str("name"), "feedback_date", Store.now()));
		return map("code", 0, "msg", "感谢您的反馈", "data", null);
	}

	/** for offline reading: the newest pagesize post ids of each term in term_id (a,b,..) of post_type */
	private Map<String, Object> postIds(Req r) {
		Map<String, Object> out = new LinkedHashMap<>();
		for (String term : r.str("term_id").split(",")) {
			long t;
			try {
				t = Long.parseLong(term.trim());
			} catch (NumberFormatException e) {
				continue;
			}
			List<Map<String, Object>> l = posts(t);
			l.removeIf(p -> !r.str("post_type").isEmpty() && !s(p, "post_type").equals(r.str("post_type")));
			List<Object> ids = new ArrayList<>();
			for (Map<String, Object> p : slice(l, 0, r.num("pagesize", 10))) {
				ids.add(s(p, "post_id"));
			}
			out.put(String.valueOf(t), ids);
		}
		return ok(out);
	}

	// ---- artist and institution pages

	/** an artist's profile; each call counts one view */
	private Map<String, Object> artist(Req r) {
		String id = r.str("artist_id");
		Map<String, Object> a = db.find("artists", "artist_id", id);
		if (a == null || id.isEmpty()) {
			return err(10004, "艺术家不存在");
		}
		a.put("artist_view", n(a, "artist_view") + 1);
		String uid = viewer(r);
		Map<String, Object> m = pick(a, "artist_id", "name", "photo", "intro", "lifetime", "artist_view");
		m.put("artist_keyword", List.of(s(a, "keyword").split(",")));
		m.put("artist_position", List.of(s(a, "position").split(",")));
		m.put("comment_num", db.where("comments", c -> s(c, "type").equals("2") && s(c, "target").equals(id)).size());
		m.put("praise", likes("4", id).size());
		m.put("is_praise", uid != null && likes("4", id).stream().anyMatch(l -> s(l, "uid").equals(uid)));
		m.put("work_num", db.where("works", w -> s(w, "artist_id").equals(id)).size());
		m.put("artist_url", s(a, "url"));
		return ok(m);
	}

	/** artists whose name holds the keyword, by level and order; none (or past the end) 10006 */
	private Map<String, Object> searchArtists(Req r) {
		String word = r.str("keyword").trim();
		if (word.isEmpty()) {
			return err(10001, "请输入艺术家名称");
		}
		List<Map<String, Object>> l = db.where("artists", a -> s(a, "name").contains(word));
		l.sort(byNum("level").thenComparing(byNum("sort")));
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> a : l) {
			out.add(map("artist_id", s(a, "artist_id"), "name", a.get("name"), "photo", s(a, "photo"), "intro",
					s(a, "intro"), "artist_position", s(a, "position").isEmpty() ? List.of() : List.of(s(a, "position").split(","))));
		}
		return paged(out, r);
	}

	/** an artist's works in their order; is_all 1 (or "all") every one from the start */
	private Map<String, Object> works(Req r) {
		List<Map<String, Object>> l = db.where("works", w -> s(w, "artist_id").equals(r.str("artist_id")));
		l.sort(byNum("work_id"));
		boolean all = r.str("is_all").equals("1") || r.str("is_all").equals("all");
		return paged(l, all ? 0 : r.num("offset", 0), all ? l.size() : r.num("pagesize", 10));
	}

	/** posts about an artist, newest first; post_type information or composition narrows them */
	private Map<String, Object> artistPosts(Req r) {
		String type = r.str("post_type");
		List<Map<String, Object>> l = db.where("posts", p -> s(p, "artist_id").equals(r.str("artist_id"))
				&& (!type.matches("information|composition") || s(p, "artist_cate").equals(type)));
		l.sort(byNum("post_date").reversed());
		List<Map<String, Object>> items = new ArrayList<>();
		for (Map<String, Object> p : l) {
			items.add(item(p));
		}
		return paged(items, r.num("offset", 0), r.num("pagesize", 10));
	}

	/** {"items","offset" (the next),"total","pagesize"}; past the end 10006 */
	private static <T> Map<String, Object> paged(List<T> all, long offset, long size) {
		List<T> items = slice(all, offset, size);
		if (items.isEmpty()) {
			return err(10006, "没有更多数据了");
		}
		return ok(map("items", items, "offset", offset + items.size(), "total", all.size(), "pagesize", size));
	}

	/**
	 * institutions of a type (1 domestic, 2 abroad), by zone: each item is one zone's institutions; the
	 * zones are paged. A keyword keeps those whose name or zone holds it.
	 */
	private Map<String, Object> moreOrgs(Req r, String keyword) {
		Map<String, List<Map<String, Object>>> zones = new LinkedHashMap<>();
		for (Map<String, Object> o : db.where("orgs", o -> s(o, "type").equals(r.str("type"))
				&& (s(o, "name").contains(keyword) || s(o, "zone").contains(keyword)))) {
			zones.computeIfAbsent(s(o, "zone"), k -> new ArrayList<>()).add(pick(o, "org_id", "name", "image", "url"));
		}
		return paged(new ArrayList<>(zones.values()), r.num("offset", 0), r.num("pagesize", 10));
	}

	/** /o/ID: an institution as a plain web page, with links that open its artists' profiles in the app */
	String orgPage(String id, Req r) {
		Map<String, Object> o = db.find("orgs", "org_id", id);
		if (o == null) {
			return null;
		}
		StringBuilder artists = new StringBuilder();
		for (Map<String, Object> a : db.where("artists", a -> s(a, "org_id").equals(id))) {
			String data = URLEncoder.encode("{\"artist_id\":\"" + s(a, "artist_id") + "\"}", StandardCharsets.UTF_8);
			artists.append("<li><a href=\"/o/").append(id).append("?bb:open_native=artist/profile&amp;bb:applink_data=")
					.append(data).append("\">").append(s(a, "name")).append("</a></li>");
		}
		return "<html><head><meta charset=\"utf-8\"><title>" + s(o, "name") + "</title></head><body><h1>"
				+ s(o, "name") + "</h1><img src=\"" + s(o, "image") + "\"><p>" + s(o, "zone") + "</p><p>"
				+ s(o, "intro") + "</p><ul>" + artists + "</ul></body></html>";
	}

	// ---- institutions filtered

	/**
	 * institutions of a nation (1 domestic, 2 abroad) by the filter menu's choices, by zone as moreOrgs:
	 * art_cate and zone (areas; 全国 any) are comma-separated names, update_time how lately it was updated
	 * (一个月内, 三个月内, 一个年内), manager_time how long it has run (一到三年, 三到五年, 五到十年, 十年以上)
	 */
	private Map<String, Object> orgSearch(Req r) {
		List<String> cates = List.of(r.str("art_cate").split(",")), areas = List.of(r.str("zone").split(","));
		int updated = List.of("一个月内", "三个月内", "一个年内").indexOf(r.str("update_time"));
		int run = List.of("一到三年", "三到五年", "五到十年", "十年以上").indexOf(r.str("manager_time"));
		long[] days = { 30, 90, 365 }, years = { 1, 3, 5, 10, Long.MAX_VALUE };
		long now = Store.now(), year = LocalDate.now().getYear();
		Map<String, List<Map<String, Object>>> zones = new LinkedHashMap<>();
		for (Map<String, Object> o : db.where("orgs", o -> s(o, "type").equals(r.str("nation"))
				&& (r.str("art_cate").isEmpty() || cates.contains(s(o, "art_cate")))
				&& (r.str("zone").isEmpty() || areas.contains("全国") || areas.contains(s(o, "area")))
				&& (updated < 0 || n(o, "update_time") >= now - days[updated] * 86400)
				&& (run < 0 || year - n(o, "since") >= years[run] && year - n(o, "since") < years[run + 1]))) {
			zones.computeIfAbsent(s(o, "zone"), k -> new ArrayList<>()).add(pick(o, "org_id", "name", "image", "url"));
		}
		return paged(new ArrayList<>(zones.values()), r.num("offset", 0), r.num("pagesize", 10));
	}
}
