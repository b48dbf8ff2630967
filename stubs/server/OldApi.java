// Part of the stand-in for the app's API server, written for this project (see README).
package server;

import static server.Store.byNum;
import static server.Store.drop;
import static server.Store.map;
import static server.Store.n;
import static server.Store.pick;
import static server.Store.s;
import static server.Store.slice;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.ApiServer.Req;

/**
 * Stand-in written for this project (part of the app's API stand-in): the legacy calls that
 * com.drabero.http.OKHttpUtils sends as api.php?ac=ACT&amp;... (to any of the hosts the code names).
 * They answer bare JSON; a refusal is {"res":false,"msg":...}. Lists page by page (from 1) and num.
 */
final class OldApi {
	private final Store db;

	OldApi(Store db) {
		this.db = db;
	}

	Object handle(String ac, Req r) {
		switch (ac) {
		case "indexslide":
			return slides(r);
		case "yiyoulu":
			return yiyoulu(r);
		case "eventtype":
			return db.rows("eventtypes");
		case "getnewversion":
			return newVersion();
		case "zhibolist":
			return lives(r);
		case "getzhibourl":
			return pullUrl(r);
		case "getzhiboauth":
			return pushUrl(r);
		case "indexzhiding":
			return mallSections(r);
		case "zhongchoulist":
			return crowdfunding(r);
		case "newzhuanji":
			return courses(r);
		case "isbuyzhuanji":
			return map("res", bought(r.str("binduid"), "zhuanji", r.str("zhuanjiid")));
		case "isbuykecheng":
			return map("res", boughtCourse(r.str("binduid"), r.str("kechengid")));
		case "topicdetail":
			return topicDetail(r);
		case "kechengcontent":
			return course(r);
		case "kechenglist":
			return lessons(r);
		case "zhibocontent":
			return liveRoom(r);
		case "zhibopl":
			return liveChats(r);
		case "getaddress":
			return addressesOf(r.str("uid"));
		case "addaddress":
			return addAddress(r);
		case "editaddress":
			return editAddress(r);
		case "deladdress":
			return deleteAddress(r);
		case "vcode_reg":
			return coupon(r);
		case "addgoodsorder":
			return addOrder(r);
		case "alisign1":
			return paySign(r, "alipay", r.str("type"));
		case "wxsign":
			return paySign(r, "wxpay", r.str("type"));
		case "wxsign_kecheng":
			return paySign(r, "wxpay", "");
		case "buy_record":
			return buyRecord(r);
		case "userinfo":
			return userInfo(r);
		case "getuserverified":
			return verified(r);
		case "coininfo":
			return coins(r);
		case "pushmsg":
			return push(r);
		case "messagelist":
			return conversations(r);
		case "messagecontent":
			return letters(r);
		case "postmessage":
		case "private":
			return sendLetter(r);
		case "msgcenter":
			return systemMessages(r);
		case "up_msgstatus":
			return readSystemMessage(r);
		case "getgoodsorder":
			return goodsOrders(r);
		case "ordercontent":
			return orderDetail(r);
		case "getordercomment":
			return orderComments(r);
		case "cancelgoodsorder":
			return cancelOrder(r);
		case "recgoods":
			return receiveGoods(r);
		case "commentgoods":
			return commentGoods(r);
		case "getexpress":
			return db.rows("expresses");
		case "refundorder":
			return refund(r);
		case "msgsetinfo":
			return notifySettings(r);
		case "msgset":
			return setNotify(r);
		case "androidcheak":
			return latestApk();
		case "collecttopiclist":
			return collectedTopics(r);
		case "delcollecttopic":
			return uncollectTopic(r);
		case "invitedlist":
			return invited(r);
		case "getwap":
			return inviteLink(r);
		case "invite":
			return invite(r);
		case "topiclist":
			return topics(r);
		case "topiccommentlist":
			return topicComments(r);
		case "topiccomment":
			return addTopicComment(r);
		case "liketopic":
			return likeTopic(r.str("uid"), r.str("topicid"));
		case "recentgood":
			return likeTopic(r.str("uid"), r.str("id"));
		case "liketopiclist":
			return likedTopics(r);
		case "topiclikeuser":
			return topicLikers(r);
		case "collecttopic":
			return collectTopic(r);
		case "isaction":
			return List.of(map("rel", follows(r.str("uid"), r.str("fid")) ? 1 : 0));
		case "posttopic":
			return postTopic(r);
		case "edittopic":
			return editTopic(r);
		case "uploadimg":
			return upload(r);
		case "getalbum":
			return albums(r);
		case "addalbum":
			return addAlbum(r);
		case "editalbum":
		case "delalbum":
			return changeAlbum(r, ac.equals("delalbum"));
		case "catalist":
			return albumList(r);
		case "textindex":
			return textIndex(r);
		case "jianjieindex":
			return resumeIndex(r);
		case "getczlb":
			return db.rows("czlb");
		case "goodstype":
			return db.rows("goodstypes");
		case "eventlist":
			return events(r);
		case "eventcontent":
			return event(r);
		case "checkeventsign":
			return map("res", signed(r.str("uid"), r.str("eid")));
		case "signupevent":
			return signUp(r);
		case "eventuser":
			return eventSigns(r);
		case "actionevent":
		case "delactionevent":
			return wantToGo(r, ac.equals("actionevent"));
		case "changelist":
			return coinLog(r);
		case "extractcoin":
			return withdraw(r);
		case "denounce":
			return denounce(r);
		case "zslist":
			return tips(r);
		case "changecoin":
			return payByCoins(r);
		// recents: delete, pin, follow, topic feed, links, comment delete
		case "deltopic":
			return deleteTopic(r);
		case "addtop":
		case "unaddtop":
			return pinTopic(r, ac.equals("addtop"));
		case "addaction":
		case "delaction":
			return follow(r, ac.equals("addaction"));
		case "htlist":
			return topicFeed(r);
		case "addguanlian":
			return link(r);
		case "getguanlian":
			return linked(r);
		case "deltopiccomment":
			return deleteTopicComment(r);
		// courses, lives and children's works
		case "newzhuanjidetail":
			return course(r);
		case "stopzhibo":
			return stopLive(r);
		case "search":
			return r.str("type").equals("6") ? searchWorks(r) : null;
		case "feedback":
			return feedback(r);
		case "groupcontent":
			return db.rows("groupcontent").isEmpty() ? refuse("没有会员介绍") : db.rows("groupcontent").get(0);
		case "getUserAuth":
			return userAuth(r);
		case "userauth":
			return applyAuth(r);
		default:
			return null;
		}
	}

	private static Map<String, Object> refuse(String msg) {
		return map("res", false, "msg", msg);
	}

	/** page (from 1) and num of a list; no num = everything */
	private static List<Map<String, Object>> page(List<Map<String, Object>> all, Req r) {
		long num = r.num("num", all.size());
		return slice(all, (Math.max(r.num("page", 1), 1) - 1) * num, num);
	}

	/** slides of one owner (uid): the launch pictures (10000) or the mall banner (1) */
	private Object slides(Req r) {
		return db.where("slides", s -> s(s, "uid").equals(r.str("uid")));
	}

	/** the artist directory by first letter: {"A":[people],...}; type / keyword narrow it */
	private Object yiyoulu(Req r) {
		String type = r.str("type"), key = r.str("keyword");
		Map<String, Object> out = new LinkedHashMap<>();
		List<Map<String, Object>> people = db.where("users", u -> !s(u, "letter").isEmpty()
				&& (type.isEmpty() || type.equals("0") || s(u, "ytype").equals(type))
				&& (key.isEmpty() || s(u, "tag").contains(key) || s(u, "nickname").contains(key)
						|| s(u, "realname").contains(key)));
		people.sort((a, b) -> s(a, "letter").compareTo(s(b, "letter")));
		for (Map<String, Object> u : people) {
			Map<String, Object> m = pick(u, "uid", "nickname", "realname", "avatar", "tag");
			m.put("username", u.get("nickname"));
			@SuppressWarnings("unchecked")
			List<Object> l = (List<Object>) out.computeIfAbsent(s(u, "letter"), k -> new ArrayList<>());
			l.add(m);
		}
		return out.isEmpty() ? refuse("没有找到") : out;
	}

	private Object newVersion() {
		List<Map<String, Object>> v = new ArrayList<>(db.rows("versions"));
		if (v.isEmpty()) {
			return map("upgrade", "false");
		}
		v.sort(byNum("code").reversed());
		Map<String, Object> last = v.get(0);
		return map("upgrade", "true", "upodate_version", s(last, "code"), "url", last.get("url"), "msg",
				last.get("desc"));
	}

	/**
	 * recents (topics), newest first, each as {@link #recent}; topictype (0: any), cate_zuopin (the works' category),
	 * gtype (the goods' category) and postuid narrow them, and albumid the poster's (postuid given) to one album
	 */
	private Object topics(Req r) {
		List<Map<String, Object>> l = db.where("topics", t -> (r.str("topictype").isEmpty() || r.str("topictype").equals("0")
				|| s(t, "topictype").equals(r.str("topictype")))
				&& (r.str("cate_zuopin").isEmpty() || s(t, "cate_zuopin").equals(r.str("cate_zuopin")))
				&& (r.str("gtype").isEmpty() || s(t, "gtype").equals(r.str("gtype")))
				&& (r.str("postuid").isEmpty() || s(t, "uid").equals(r.str("postuid")))
				&& (r.str("postuid").isEmpty() || r.str("albumid").isEmpty() || s(t, "albumid").equals(r.str("albumid"))));
		l.sort(byNum("addtime").reversed());
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> t : page(l, r)) {
			out.add(recent(t, r.str("cuid")));
		}
		return out;
	}

	/**
	 * A recent as the lists and the detail read it: its row, plus dateline (its addtime), its poster as
	 * "user", its pictures as "photoscbk" [{"photo"}], its like, comment and tip (zsnum) counts, whether cuid liked
	 * it and its web address (alt).
	 */
	private Map<String, Object> recent(Map<String, Object> t, String cuid) {
		Map<String, Object> m = new LinkedHashMap<>(t);
		String id = s(t, "id");
		m.put("dateline", t.get("addtime"));
		m.put("type", t.get("topictype"));
		m.put("user", poster(s(t, "uid")));
		List<Object> photos = new ArrayList<>();
		for (String url : s(t, "photos").split(",")) {
			if (!url.isEmpty()) {
				photos.add(map("photo", url));
			}
		}
		m.put("photoscbk", photos);
		m.put("likenum", topicLikes(id).size());
		m.put("isLiked", String.valueOf(!cuid.isEmpty() && topicLikes(id).stream().anyMatch(l -> s(l, "uid").equals(cuid))));
		m.put("commentnum", db.where("topiccomments", c -> s(c, "topicid").equals(id)).size());
		m.put("zsnum", db.where("tips", x -> s(x, "topicid").equals(id)).size());
		m.put("alt", "/t/" + id);
		return m;
	}

	/** an account as a recent's poster, commenter or liker: uid, username, nickname, realname, avatar, tag */
	private Map<String, Object> poster(String uid) {
		Map<String, Object> u = db.find("users", "uid", uid);
		if (u == null) {
			return map("uid", uid, "username", "");
		}
		Map<String, Object> m = pick(u, "uid", "nickname", "realname", "avatar", "tag");
		m.put("username", u.get("nickname"));
		return m;
	}

	private List<Map<String, Object>> topicLikes(String id) {
		return db.where("likes", l -> s(l, "type").equals("topic") && s(l, "target").equals(id));
	}

	private boolean follows(String uid, String fid) {
		return !db.where("follows", f -> s(f, "uid").equals(uid) && s(f, "type").equals("1")
				&& s(f, "target").equals(fid)).isEmpty();
	}

	/** one recent (topicid), counting a view; a goods item's id answers the goods item as a recent */
	private Object topicDetail(Req r) {
		Map<String, Object> t = r.str("topicid").isEmpty() ? null : db.find("topics", "id", r.str("topicid"));
		if (t == null) {
			return goodsDetail(r);
		}
		t.put("clicknum", n(t, "clicknum") + 1);
		return recent(t, r.str("cuid"));
	}

	/**
	 * Comments of a recent (id), newest first, each with its writer as "user" and, for a reply, the
	 * answered writer's name as "reply". seq 0: the num latest at or before timenum (seconds); seq 1: all
	 * from timenum on.
	 */
	private Object topicComments(Req r) {
		long time = r.num("timenum", Store.now());
		boolean newer = r.str("seq").equals("1");
		List<Map<String, Object>> l = db.where("topiccomments", c -> s(c, "topicid").equals(r.str("id"))
				&& (newer ? n(c, "dateline") >= time : n(c, "dateline") <= time));
		l.sort(byNum("dateline").reversed().thenComparing(byNum("cid").reversed()));
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> c : newer ? l : slice(l, 0, r.num("num", l.size()))) {
			Map<String, Object> m = pick(c, "cid", "message", "dateline");
			m.put("user", poster(s(c, "uid")));
			Map<String, Object> answered = db.find("topiccomments", "cid", s(c, "replyid"));
			m.put("reply", answered == null ? "" : s(poster(s(answered, "uid")), "username"));
			out.add(m);
		}
		return out;
	}

	/** a comment of uid on a recent (id), or a reply to one of its comments (replyid); answers its cid */
	private Object addTopicComment(Req r) {
		if (r.str("uid").isEmpty() || db.find("users", "uid", r.str("uid")) == null) {
			return refuse("请先登录");
		}
		if (r.str("id").isEmpty() || db.find("topics", "id", r.str("id")) == null) {
			return refuse("动态不存在");
		}
		if (r.str("message").isEmpty()) {
			return refuse("请输入内容");
		}
		Map<String, Object> answered = db.find("topiccomments", "cid", r.str("replyid"));
		if (!r.str("replyid").isEmpty() && (answered == null || !s(answered, "topicid").equals(r.str("id")))) {
			return refuse("评论不存在");
		}
		Map<String, Object> c = db.insert("topiccomments", "cid", map("topicid", r.str("id"), "uid", r.str("uid"),
				"message", r.str("message"), "replyid", r.str("replyid"), "dateline", Store.now()));
		return map("res", true, "cid", c.get("cid"));
	}

	/** uid likes a recent (id), once */
	private Object likeTopic(String uid, String id) {
		if (uid.isEmpty() || db.find("users", "uid", uid) == null) {
			return refuse("请先登录");
		}
		if (id.isEmpty() || db.find("topics", "id", id) == null) {
			return refuse("动态不存在");
		}
		if (topicLikes(id).stream().anyMatch(l -> s(l, "uid").equals(uid))) {
			return refuse("您已经赞过了");
		}
		db.rows("likes").add(map("uid", uid, "type", "topic", "target", id));
		return map("res", true, "likenum", topicLikes(id).size());
	}

	/** the recents uid liked, latest liked first, paged, each as {@link #recent} */
	private Object likedTopics(Req r) {
		List<Map<String, Object>> l = db.where("likes", x -> s(x, "type").equals("topic") && s(x, "uid").equals(r.str("uid")));
		Collections.reverse(l);
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> like : page(l, r)) {
			Map<String, Object> t = db.find("topics", "id", s(like, "target"));
			if (t != null) {
				out.add(recent(t, r.str("uid")));
			}
		}
		return out;
	}

	/** who liked a recent (topicid), latest first, paged; rel 1 when cuid follows them */
	private Object topicLikers(Req r) {
		List<Map<String, Object>> l = topicLikes(r.str("topicid"));
		Collections.reverse(l);
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> like : page(l, r)) {
			Map<String, Object> m = poster(s(like, "uid"));
			m.put("rel", follows(r.str("cuid"), s(like, "uid")) ? 1 : 0);
			out.add(m);
		}
		return out;
	}

	/** uid reports a recent (tid) with a reason; kept in denounces */
	private Object denounce(Req r) {
		if (!isUser(r.str("uid"))) {
			return refuse("请先登录");
		}
		if (db.find("topics", "id", r.str("tid")) == null) {
			return refuse("动态不存在");
		}
		db.insert("denounces", "id", map("uid", r.str("uid"), "tid", r.str("tid"), "reason", r.str("reason"),
				"addtime", Store.now()));
		return map("res", true);
	}

	/**
	 * Tips (赞赏) of a recent (topicid), newest first, each {"user", "coin" (fen), "time"}; seq 0: the num
	 * latest at or before timenum (seconds); seq 1: all from timenum on.
	 */
	private Object tips(Req r) {
		long time = r.num("timenum", Store.now());
		boolean newer = r.str("seq").equals("1");
		List<Map<String, Object>> l = db.where("tips", t -> s(t, "topicid").equals(r.str("topicid"))
				&& (newer ? n(t, "time") >= time : n(t, "time") <= time));
		l.sort(byNum("time").reversed());
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> t : newer ? l : slice(l, 0, r.num("num", l.size()))) {
			out.add(map("user", poster(s(t, "uid")), "coin", t.get("coin"), "time", t.get("time")));
		}
		return out;
	}

	/**
	 * uid pays amount (fen) from the coin balance for type (4: uid's unpaid order pid, for its whole amount,
	 * which is then paid; 5: a tip to the recent pid, kept in tips); refused when the balance is short.
	 */
	private Object payByCoins(Req r) {
		Map<String, Object> u = db.find("users", "uid", r.str("uid"));
		long amount = r.num("amount", 0);
		if (u == null) {
			return refuse("请先登录");
		}
		if (amount <= 0) {
			return refuse("金额不正确");
		}
		if (n(u, "coin") < amount) {
			return refuse("余额不足");
		}
		if (r.str("type").equals("5") && db.find("topics", "id", r.str("pid")) == null) {
			return refuse("动态不存在");
		}
		Map<String, Object> o = r.str("type").equals("4") ? db.find("orders", "orderid", r.str("pid")) : null;
		if (r.str("type").equals("4") && (o == null || r.str("pid").isEmpty() || !s(o, "uid").equals(s(u, "uid")))) {
			return refuse("订单不存在");
		}
		if (o != null && n(o, "paid") == 1) {
			return refuse("订单已支付");
		}
		if (o != null && amount != n(o, "allcoin")) {
			return refuse("金额不对");
		}
		u.put("coin", n(u, "coin") - amount);
		if (o != null) {
			o.put("paid", 1);
			o.put("status", 1);
			o.put("paytime", Store.now());
		}
		if (r.str("type").equals("5")) {
			db.insert("tips", "id", map("uid", r.str("uid"), "topicid", r.str("pid"), "coin", amount, "time",
					Store.now()));
		}
		return map("res", true, "coin", n(u, "coin"));
	}

	/** uid collects a recent (topicid), once */
	private Object collectTopic(Req r) {
		String uid = r.str("uid"), id = r.str("topicid");
		if (uid.isEmpty() || db.find("users", "uid", uid) == null) {
			return refuse("请先登录");
		}
		if (id.isEmpty() || db.find("topics", "id", id) == null) {
			return refuse("动态不存在");
		}
		if (!db.where("collects", c -> s(c, "uid").equals(uid) && s(c, "type").equals("topic")
				&& s(c, "target").equals(id)).isEmpty()) {
			return refuse("您已经收藏过了");
		}
		db.rows("collects").add(map("uid", uid, "type", "topic", "target", id, "collect_date", Store.now()));
		return map("res", true);
	}

	/**
	 * A new recent of postuid (a registered user), with the form's fields ({@link #putForm}). It needs a
	 * title, a text or a picture. Answers the stored recent.
	 */
	private Object postTopic(Req r) {
		String uid = r.str("postuid");
		if (uid.isEmpty() || db.find("users", "uid", uid) == null) {
			return refuse("请先登录");
		}
		Map<String, Object> row = map("uid", uid, "topictitle", "", "message", "", "video", "", "clicknum", 0,
				"addtime", Store.now());
		String refused = putForm(row, r);
		return refused != null ? refuse(refused) : recent(db.insert("topics", "id", row), uid);
	}

	/**
	 * postuid's own recent (topicid) changed by the edit form: the fields it sends replace the stored ones
	 * ({@link #putForm}), as posttopic stores them. Answers the changed recent.
	 */
	private Object editTopic(Req r) {
		String uid = r.str("postuid");
		Map<String, Object> t = r.str("topicid").isEmpty() ? null : db.find("topics", "id", r.str("topicid"));
		if (uid.isEmpty() || db.find("users", "uid", uid) == null) {
			return refuse("请先登录");
		}
		if (t == null) {
			return refuse("动态不存在");
		}
		if (!s(t, "uid").equals(uid)) {
			return refuse("只能编辑自己的动态");
		}
		Map<String, Object> row = new LinkedHashMap<>(t);
		String refused = putForm(row, r);
		if (refused != null) {
			return refuse(refused);
		}
		t.putAll(row);
		return recent(t, uid);
	}

	/**
	 * A publish form's fields into a recent's row: topictype, photos (the form's [{"url"}] list, kept as
	 * comma-joined urls) and every other field it posts as given (topictitle, message, video, caizhi, width,
	 * sellprice, yunfei, starttime, city, award ...). Answers why it is refused, or null.
	 */
	private static String putForm(Map<String, Object> row, Req r) {
		if (r.num("topictype", 0) <= 0) {
			return "参数错误";
		}
		List<String> urls = new ArrayList<>();
		Object photos = r.str("photos").startsWith("[") ? Json.parse(r.str("photos")) : null;
		if (photos instanceof List) {
			for (Object o : (List<?>) photos) {
				if (o instanceof Map && ((Map<?, ?>) o).get("url") != null) {
					urls.add(String.valueOf(((Map<?, ?>) o).get("url")));
				}
			}
		}
		for (String k : r.p.keySet()) {
			if (!List.of("ac", "id", "uid", "postuid", "topicid", "dateline", "addtime", "clicknum").contains(k)) {
				row.put(k, r.str(k));
			}
		}
		row.put("topictype", r.num("topictype", 0));
		row.put("photos", String.join(",", urls));
		if (s(row, "topictitle").isEmpty() && s(row, "message").isEmpty() && urls.isEmpty()) {
			return "请说点什么吧";
		}
		return null;
	}

	/** an uploaded picture (the multipart "file"), kept in uploads; answers its url */
	private Object upload(Req r) {
		if (r.str("file").isEmpty()) {
			return refuse("请选择图片");
		}
		Map<String, Object> u = db.insert("uploads", "id", map("name", r.str("file"), "size", r.num("size", 0),
				"addtime", Store.now()));
		return map("res", true, "url", "/img/up" + s(u, "id") + ".png");
	}

	/** uid's albums of a type (1 works, 2 photos, 3 texts): [{id, name}] */
	private Object albums(Req r) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> a : albumsOf(r.str("uid"), r.str("type"))) {
			out.add(pick(a, "id", "name"));
		}
		return out;
	}

	/** a new album of uid's of a type, named name; answers uid's albums of the type, as getalbum */
	private Object addAlbum(Req r) {
		if (!isUser(r.str("uid"))) {
			return refuse("请先登录");
		}
		if (r.str("name").isEmpty()) {
			return refuse("请输入分类名称");
		}
		db.insert("albums", "id", map("uid", r.str("uid"), "type", r.str("type"), "name", r.str("name")));
		return albums(r);
	}

	/**
	 * uid's album id of a type renamed to name, or deleted; answers uid's albums of the type, as getalbum.
	 * An album that still holds posts is not deleted: msg has_content.
	 */
	private Object changeAlbum(Req r, boolean delete) {
		Map<String, Object> a = db.find("albums", "id", r.str("id"));
		if (a == null || !s(a, "uid").equals(r.str("uid")) || !s(a, "type").equals(r.str("type"))) {
			return refuse("分类不存在");
		}
		if (delete) {
			if (!db.where("topics", t -> s(t, "uid").equals(r.str("uid")) && s(t, "albumid").equals(r.str("id")))
					.isEmpty()) {
				return refuse("has_content");
			}
			db.rows("albums").remove(a);
		} else if (r.str("name").isEmpty()) {
			return refuse("请输入分类名称");
		} else {
			a.put("name", r.str("name"));
		}
		return albums(r);
	}

	private List<Map<String, Object>> albumsOf(String uid, String type) {
		return db.where("albums", a -> s(a, "uid").equals(uid) && !uid.isEmpty() && s(a, "type").equals(type));
	}

	/**
	 * Recents of uid of a topictype in one group: count, allnum (their views), cover / photo (the latest
	 * one's first picture), minage / maxage (their earliest and latest age or starttime) and the latest
	 * three as info, each as {@link #recent} for cuid.
	 */
	private Map<String, Object> group(List<Map<String, Object>> l, String cuid) {
		l.sort(byNum("addtime").reversed());
		List<String> ages = new ArrayList<>();
		long views = 0;
		List<Object> info = new ArrayList<>();
		for (Map<String, Object> t : l) {
			String age = s(t, "age").isEmpty() ? s(t, "starttime") : s(t, "age");
			if (!age.isEmpty()) {
				ages.add(age);
			}
			views += n(t, "clicknum");
		}
		for (Map<String, Object> t : slice(l, 0, 3)) {
			info.add(recent(t, cuid));
		}
		Collections.sort(ages);
		String cover = l.isEmpty() ? "" : s(l.get(0), "photos").split(",")[0];
		return map("count", l.size(), "allnum", views, "cover", cover, "photo", cover, "minage",
				ages.isEmpty() ? "" : ages.get(0), "maxage", ages.isEmpty() ? "" : ages.get(ages.size() - 1), "info",
				info);
	}

	private List<Map<String, Object>> topicsOf(String uid, int topictype, String albumid) {
		return db.where("topics", t -> s(t, "uid").equals(uid) && n(t, "topictype") == topictype
				&& (albumid == null || s(t, "albumid").equals(albumid)));
	}

	/** uid's albums of a type (1: works, topictype 6; 2: photos, topictype 7), each with its {@link #group} */
	private Object albumList(Req r) {
		int topictype = r.str("type").equals("1") ? 6 : 7;
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> a : page(albumsOf(r.str("uid"), r.str("type")), r)) {
			Map<String, Object> m = group(topicsOf(r.str("uid"), topictype, s(a, "id")), r.str("cuid"));
			m.putAll(pick(a, "id", "name"));
			out.add(m);
		}
		return out.isEmpty() ? refuse("没有分类") : out;
	}

	/**
	 * uid's texts (topictype 9) by album: info [{albumid, title, {@link #group}}], and userlogo, the people who
	 * liked them
	 */
	private Object textIndex(Req r) {
		List<Object> info = new ArrayList<>();
		List<Object> likers = new ArrayList<>();
		for (Map<String, Object> a : albumsOf(r.str("uid"), "3")) {
			List<Map<String, Object>> l = topicsOf(r.str("uid"), 9, s(a, "id"));
			Map<String, Object> m = group(l, r.str("cuid"));
			m.put("albumid", a.get("id"));
			m.put("title", a.get("name"));
			for (Map<String, Object> t : l) {
				for (Map<String, Object> like : topicLikes(s(t, "id"))) {
					Map<String, Object> u = poster(s(like, "uid"));
					if (!likers.contains(u)) {
						likers.add(u);
					}
				}
			}
			if (!l.isEmpty()) {
				info.add(m);
			}
		}
		return info.isEmpty() ? refuse("没有文字") : map("info", info, "userlogo", likers);
	}

	/** the resume sections of uid: grjj (the intro) and each kind of entry ({@link #group}) by its key */
	private Object resumeIndex(Req r) {
		Map<String, Object> u = db.find("users", "uid", r.str("uid"));
		if (u == null || r.str("uid").isEmpty()) {
			return refuse("用户不存在");
		}
		Map<String, Object> out = map("grjj", s(u, "intro"));
		String[][] kinds = { { "zljl", "8" }, { "ysnb", "13" }, { "ryjx", "14" }, { "cjgz", "15" }, { "gyjz", "16" },
				{ "cbzz", "18" } };
		for (String[] k : kinds) {
			out.put(k[0], group(topicsOf(r.str("uid"), Integer.parseInt(k[1]), null), r.str("cuid")));
		}
		return out;
	}

	// ---- lives

	/** lives of binduid: zhiding=1 pinned ones; isend=1 ended ones (latest first), else live and coming */
	private Object lives(Req r) {
		long now = Store.now();
		boolean ended = r.str("isend").equals("1");
		List<Map<String, Object>> l = db.where("lives", v -> s(v, "binduid").equals(r.str("binduid"))
				&& (!r.str("zhiding").equals("1") || n(v, "zhiding") == 1)
				&& (ended ? n(v, "etime") < now : n(v, "etime") >= now));
		l.sort(ended ? byNum("etime").reversed() : byNum("stime"));
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> v : page(l, r)) {
			out.add(drop(v, "binduid", "zhiding"));
		}
		return out;
	}

	/** the play address of a live (its recording once ended); each call counts one play */
	private Object pullUrl(Req r) {
		Map<String, Object> v = db.find("lives", "id", r.str("id"));
		if (v == null) {
			return refuse("直播不存在");
		}
		v.put("playtimes", n(v, "playtimes") + 1);
		boolean ended = n(v, "etime") < Store.now();
		return map("res", true, "zhibo", r.host + (ended ? "/record/" : "/live/") + s(v, "id") + ".m3u8");
	}

	/** the push address, only for the live's own anchor */
	private Object pushUrl(Req r) {
		Map<String, Object> v = db.find("lives", "id", r.str("id"));
		if (v == null) {
			return refuse("直播不存在");
		}
		if (!s(v, "uid").equals(r.str("zhubouid")) || r.str("zhubouid").isEmpty()) {
			return refuse("没有直播权限");
		}
		if (n(v, "etime") < Store.now()) {
			return refuse("直播已结束");
		}
		return map("res", true, "zhibo", r.host.replace("http://", "rtmp://") + "/live/" + s(v, "id"), "appname",
				"live");
	}

	// ---- mall and courses

	private List<Map<String, Object>> goods(Req r) {
		return db.where("goods", g -> s(g, "binduid").equals(r.str("binduid")));
	}

	private static Map<String, Object> goodsItem(Map<String, Object> g) {
		return drop(g, "binduid", "section", "zhongchou");
	}

	/** the pinned goods by section: [{"title":section,"goods":[page]}] */
	private Object mallSections(Req r) {
		Map<String, List<Map<String, Object>>> sections = new LinkedHashMap<>();
		for (Map<String, Object> g : goods(r)) {
			if (!s(g, "section").isEmpty()) {
				sections.computeIfAbsent(s(g, "section"), k -> new ArrayList<>()).add(g);
			}
		}
		List<Object> out = new ArrayList<>();
		for (Map.Entry<String, List<Map<String, Object>>> e : sections.entrySet()) {
			List<Object> items = new ArrayList<>();
			for (Map<String, Object> g : page(e.getValue(), r)) {
				items.add(goodsItem(g));
			}
			out.add(map("title", e.getKey(), "goods", items));
		}
		return out;
	}

	/** crowdfunding goods, each as {"goods":{..}} */
	private Object crowdfunding(Req r) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> g : page(db.where("goods",
				g -> s(g, "binduid").equals(r.str("binduid")) && n(g, "zhongchou") == 1), r)) {
			out.add(map("goods", goodsItem(g)));
		}
		return out;
	}

	/**
	 * courses and albums of binduid, by category (kccata); zhiding=1 only the pinned ones (as lives).
	 * Each carries its teacher's account as "user" and, as commentnum, how many signed up (its hot count).
	 */
	private Object courses(Req r) {
		List<Map<String, Object>> l = db.where("courses", c -> s(c, "binduid").equals(r.str("binduid"))
				&& (r.str("kccata").isEmpty() || s(c, "kccata").equals(r.str("kccata")))
				&& (!r.str("zhiding").equals("1") || n(c, "zhiding") == 1));
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> c : page(l, r)) {
			Map<String, Object> m = drop(c, "binduid", "zhiding");
			m.put("commentnum", c.get("hot"));
			Map<String, Object> u = db.find("users", "uid", s(c, "uid"));
			if (u != null) {
				Map<String, Object> user = pick(u, "uid", "avatar", "tag", "identiey", "myword");
				user.put("username", u.get("nickname"));
				m.put("user", user);
			}
			out.add(m);
		}
		return out;
	}

	private boolean bought(String uid, String type, String id) {
		return !uid.isEmpty() && !db.where("orders", o -> s(o, "uid").equals(uid) && s(o, "type").equals(type)
				&& s(o, "target").equals(id) && n(o, "paid") == 1).isEmpty();
	}

	/** a course is bought on its own or with its album */
	private boolean boughtCourse(String uid, String id) {
		Map<String, Object> c = db.find("courses", "id", id);
		return bought(uid, "kecheng", id) || (c != null && bought(uid, "zhuanji", s(c, "albumid")));
	}

	/** a goods item, or a recent put up for sale (one with a sellprice), by id; null when neither */
	private Map<String, Object> forSale(String id) {
		Map<String, Object> g = id.isEmpty() ? null : db.find("goods", "id", id);
		Map<String, Object> t = id.isEmpty() ? null : db.find("topics", "id", id);
		return g != null ? g : t != null && n(t, "sellprice") > 0 ? t : null;
	}

	/** who sells what forSale found: a goods item's owner (binduid), a recent's poster (uid) */
	private static String sellerOf(Map<String, Object> g) {
		return g == null ? "" : g.containsKey("binduid") ? s(g, "binduid") : s(g, "uid");
	}

	/** one goods item with its seller's account as "user" and its specs ("guige", none = []) */
	private Object goodsDetail(Req r) {
		Map<String, Object> g = db.find("goods", "id", r.str("topicid"));
		if (g == null || r.str("topicid").isEmpty()) {
			return refuse("商品不存在");
		}
		Map<String, Object> m = goodsItem(g);
		m.putIfAbsent("guige", new ArrayList<>());
		m.put("dateline", g.get("addtime"));
		m.put("user", account(s(g, "binduid")));
		return m;
	}

	/** uid, username and avatar of an account, or null */
	private Map<String, Object> account(String uid) {
		Map<String, Object> u = db.find("users", "uid", uid);
		if (u == null) {
			return null;
		}
		Map<String, Object> m = pick(u, "uid", "avatar");
		m.put("username", u.get("nickname"));
		return m;
	}

	/** a course or an album with its teacher as "user"; commentnum is how many signed up (its hot count) */
	private Object course(Req r) {
		Map<String, Object> c = db.find("courses", "id", r.str("id"));
		if (c == null || r.str("id").isEmpty()) {
			return refuse("课程不存在");
		}
		Map<String, Object> m = drop(c, "binduid", "zhiding");
		m.put("commentnum", c.get("hot"));
		m.put("user", account(s(c, "uid")));
		return m;
	}

	/**
	 * the lessons of an album (albumid), in order; a course outside any album is its only lesson. nownum:
	 * how many study it (its hot count, unless given)
	 */
	private Object lessons(Req r) {
		String album = r.str("albumid");
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> c : db.where("courses", c -> s(c, "binduid").equals(r.str("binduid"))
				&& s(c, "jump_type").equals("kecheng")
				&& (album.isEmpty() ? s(c, "id").equals(r.str("id")) : s(c, "albumid").equals(album)))) {
			Map<String, Object> m = drop(c, "binduid", "zhiding");
			m.putIfAbsent("nownum", c.get("hot"));
			out.add(m);
		}
		return out;
	}

	/**
	 * a live room: title, cover, its recording once ended ("" while live) and the goods shown in it, their
	 * sellprice in yuan (the room prints it as it comes)
	 */
	private Object liveRoom(Req r) {
		Map<String, Object> v = db.find("lives", "id", r.str("id"));
		if (v == null || r.str("id").isEmpty()) {
			return refuse("直播不存在");
		}
		boolean ended = n(v, "etime") < Store.now();
		List<Object> goods = new ArrayList<>();
		for (String id : s(v, "rel_work").split(",")) {
			Map<String, Object> g = id.isEmpty() ? null : db.find("goods", "id", id.trim());
			if (g != null) {
				Map<String, Object> m = pick(g, "id", "topictitle", "photos");
				m.put("sellprice", BigDecimal.valueOf(n(g, "sellprice"), 2).toPlainString());
				goods.add(m);
			}
		}
		return map("id", v.get("id"), "title", v.get("title"), "photos", v.get("photos"), "recordUrl",
				ended ? r.host + "/record/" + s(v, "id") + ".m3u8" : "", "rel_work", goods);
	}

	/** the chat of a live room, oldest first, each with its writer as "user" */
	private Object liveChats(Req r) {
		List<Map<String, Object>> l = db.where("livechats", c -> s(c, "zhiboid").equals(r.str("zhiboid")));
		l.sort(byNum("addtime"));
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> c : page(l, r)) {
			Map<String, Object> m = pick(c, "id", "content", "addtime");
			m.put("user", account(s(c, "uid")));
			out.add(m);
		}
		return out;
	}

	/** uid's delivery addresses, in the order added */
	private List<Map<String, Object>> addressesOf(String uid) {
		return db.where("addresses", a -> s(a, "uid").equals(uid) && !uid.isEmpty());
	}

	/** a new delivery address of uid: name, phone (11 digits), address, default. Answers uid's addresses */
	private Object addAddress(Req r) {
		if (!isUser(r.str("uid"))) {
			return refuse("请先登录");
		}
		if (r.str("name").isEmpty() || r.str("phone").length() != 11 || r.str("address").isEmpty()) {
			return refuse("请填写收货信息");
		}
		Map<String, Object> a = db.insert("addresses", "id", map("uid", r.str("uid"), "name", r.str("name"), "phone",
				r.str("phone"), "address", r.str("address"), "default", "0"));
		setDefault(a, r.str("default"));
		return addressesOf(r.str("uid"));
	}

	/**
	 * changes an address (id): the given name, phone (11 digits) and address; default "1" makes it its owner's
	 * default. Answers the owner's addresses
	 */
	private Object editAddress(Req r) {
		Map<String, Object> a = r.str("id").isEmpty() ? null : db.find("addresses", "id", r.str("id"));
		if (a == null) {
			return refuse("地址不存在");
		}
		if (!r.str("phone").isEmpty() && r.str("phone").length() != 11) {
			return refuse("请填写收货信息");
		}
		for (String k : new String[] { "name", "phone", "address" }) {
			if (!r.str(k).isEmpty()) {
				a.put(k, r.str(k));
			}
		}
		setDefault(a, r.str("default"));
		return addressesOf(s(a, "uid"));
	}

	/** default "1": the address becomes its owner's only default; "0": it is not the default */
	private void setDefault(Map<String, Object> a, String on) {
		if (on.equals("1")) {
			for (Map<String, Object> x : addressesOf(s(a, "uid"))) {
				x.put("default", "0");
			}
		}
		if (on.equals("1") || on.equals("0")) {
			a.put("default", on);
		}
	}

	/** deletes an address (id); answers its owner's addresses */
	private Object deleteAddress(Req r) {
		Map<String, Object> a = r.str("id").isEmpty() ? null : db.find("addresses", "id", r.str("id"));
		if (a == null) {
			return refuse("地址不存在");
		}
		db.rows("addresses").remove(a);
		return addressesOf(s(a, "uid"));
	}

	/** a coupon code (vcode) for goods (goods_type 1) or courses (2): its name and prizenum (yuan off) */
	private Object coupon(Req r) {
		Map<String, Object> c = r.str("vcode").isEmpty() ? null : db.find("coupons", "vcode", r.str("vcode"));
		if (c == null || !s(c, "goods_type").equals(r.str("goods_type"))) {
			return refuse("优惠码无效");
		}
		return map("res", true, "msg", "成功", "data", pick(c, "name", "vcode", "prizenum", "goods_type"));
	}

	/**
	 * An order of uid, unpaid: goods or recents for sale (each within stock; goods_id and count may list a
	 * cart's items, comma-separated; count empty = 1), or with is_kecheng 1 / 2 a course / album not bought
	 * yet. The first item is its target, all are its items. allcoin is in yuan and kept in cents. Answers
	 * the order's id.
	 */
	private Object addOrder(Req r) {
		String uid = r.str("uid");
		if (uid.isEmpty() || db.find("users", "uid", uid) == null) {
			return refuse("请先登录");
		}
		String kind = r.str("is_kecheng").equals("1") ? "kecheng" : r.str("is_kecheng").equals("2") ? "zhuanji" : "goods";
		String[] ids = r.str("goods_id").split(","), counts = r.str("count").split(",");
		String id = ids[0].trim();
		Map<String, Object> target = kind.equals("goods") ? forSale(id) : db.find("courses", "id", id);
		if (target == null || id.isEmpty() || (!kind.equals("goods") && !s(target, "jump_type").equals(kind))) {
			return refuse("商品不存在");
		}
		List<Object> items = new ArrayList<>();
		List<String> names = new ArrayList<>();
		long count = 0;
		for (int i = 0; i < ids.length; i++) {
			Map<String, Object> item = kind.equals("goods") ? forSale(ids[i].trim()) : target;
			long c = i < counts.length && !counts[i].trim().isEmpty() ? n(map("c", counts[i].trim()), "c") : 1;
			if (item == null) {
				return refuse("商品不存在");
			}
			if (kind.equals("goods") && (c < 1 || c > n(item, "kucun"))) {
				return refuse("库存不足");
			}
			items.add(map("goods_id", ids[i].trim(), "count", c));
			names.add(s(item, item.containsKey("title") ? "title" : "topictitle"));
			count += c;
		}
		if (kind.equals("kecheng") ? boughtCourse(uid, id) : kind.equals("zhuanji") && bought(uid, kind, id)) {
			return refuse("您已购买过了");
		}
		if (r.str("consignee").isEmpty() || r.str("phone").length() != 11 || r.str("addr").isEmpty()) {
			return refuse("请填写收货信息");
		}
		long cents;
		try {
			cents = Math.round(Double.parseDouble(r.str("allcoin")) * 100);
		} catch (NumberFormatException e) {
			cents = 0;
		}
		if (cents <= 0) {
			return refuse("金额不对");
		}
		Map<String, Object> o = db.insert("orders", "orderid", map("uid", uid, "type", kind, "target", id,
				"goods_name", String.join("，", names), "count", count, "items", items, "allcoin", cents, "consignee",
				r.str("consignee"), "phone", r.str("phone"), "addr", r.str("addr"), "message", r.str("message"),
				"addtime", Store.now(), "status", 0, "paid", 0));
		return map("res", true, "id", o.get("orderid"));
	}

	/**
	 * Signs a payment of an unpaid order (pid) of uid, for at most its amount; a recharge (type 1) or a
	 * tip to the recent pid (type 5) has no order. The payment stays unpaid: only the pay channel's
	 * notice marks it paid, and no channel is here to send one.
	 */
	private Object paySign(Req r, String channel, String type) {
		long fee = r.num("total_fee", 0);
		Map<String, Object> o;
		if (type.equals("1") || type.equals("5")) {
			if (db.find("users", "uid", r.str("uid")) == null) {
				return refuse("请先登录");
			}
			if (type.equals("5") && db.find("topics", "id", r.str("pid")) == null) {
				return refuse("动态不存在");
			}
			o = map("orderid", "", "uid", r.str("uid"), "allcoin", fee);
		} else {
			o = db.find("orders", "orderid", r.str("pid"));
			if (o == null || r.str("pid").isEmpty() || !s(o, "uid").equals(r.str("uid"))) {
				return refuse("订单不存在");
			}
		}
		if (n(o, "paid") == 1) {
			return refuse("订单已支付");
		}
		if (fee <= 0 || fee > n(o, "allcoin")) {
			return refuse("金额不对");
		}
		String tradeNo = "T" + s(o, "orderid") + "-" + db.newCode();
		db.insert("payments", "id", map("orderid", o.get("orderid"), "uid", o.get("uid"), "channel", channel,
				"type", type, "pid", r.str("pid"), "total_fee", fee, "tradeno", tradeNo, "paid", 0, "addtime",
				Store.now()));
		String sign = Integer.toHexString((tradeNo + fee).hashCode());
		if (channel.equals("alipay")) {
			return map("res", true, "rderstr", "out_trade_no=\"" + tradeNo + "\"&subject=\"" + r.str("subject")
					+ "\"&total_fee=\"" + fee / 100.0 + "\"", "sign", sign);
		}
		return map("res", true, "appid", "wx-app", "partnerid", "1", "prepayid", tradeNo, "noncestr",
				db.newToken(), "timestamp", String.valueOf(Store.now()), "package", "Sign=WXPay", "sign", sign);
	}

	/** a course purchase step of uid (Operation 1 started, 0 given up) */
	private Object buyRecord(Req r) {
		if (db.find("users", "uid", r.str("uid")) == null || r.str("p_id").isEmpty()) {
			return refuse("参数错误");
		}
		db.insert("buyrecords", "id", map("uid", r.str("uid"), "p_id", r.str("p_id"), "operation",
				r.str("Operation"), "addtime", Store.now()));
		return map("res", true);
	}

	// ---- users

	private Object userInfo(Req r) {
		Map<String, Object> u = db.find("users", "uid", r.str("uid"));
		if (u == null || r.str("uid").isEmpty()) {
			return refuse("用户不存在");
		}
		Map<String, Object> m = pick(u, "uid", "nickname", "realname", "avatar", "auth", "shopverified",
				"isgroup", "signature", "sex", "tag", "intro", "authinfo", "photo");
		m.put("phone", s(u, "mobile"));
		m.put("id", u.get("uid"));
		m.put("username", u.get("nickname"));
		return m;
	}

	private Object verified(Req r) {
		Map<String, Object> u = db.find("users", "uid", r.str("uid"));
		return u == null || u.get("verified") == null ? new ArrayList<>() : u.get("verified");
	}

	private Object coins(Req r) {
		Map<String, Object> u = db.find("users", "uid", r.str("uid"));
		if (u == null) {
			return refuse("用户不存在");
		}
		// cancash: no withdrawal yet this month; bank, card and name: the card withdrawals go to
		return map("res", true, "coin", n(u, "coin"), "cancash", String.valueOf(withdrawnThisMonth(s(u, "uid")).isEmpty()),
				"bank", s(u, "bank"), "card", s(u, "card"), "name", s(u, "realname"));
	}

	/** a notice to touid (type 2 follow, 3 comment, 4 like, 7 letter ...) */
	private Object push(Req r) {
		if (db.find("users", "uid", r.str("touid")) == null) {
			return refuse("用户不存在");
		}
		db.insert("notices", "id", map("uid", r.str("uid"), "touid", r.str("touid"), "type", r.str("type"), "tid",
				r.str("tid"), "flag", r.str("flag"), "addtime", Store.now()));
		return map("res", true);
	}

	// ---- the user's messages, orders, settings, collections and invites (Mine)

	private boolean isUser(String uid) {
		return !uid.isEmpty() && db.find("users", "uid", uid) != null;
	}

	/** a letter as the lists read it: message, time (seconds), its writer as "fromuser" and its reader as "touser" */
	private Map<String, Object> letter(Map<String, Object> l) {
		return map("id", l.get("id"), "message", l.get("message"), "time", l.get("dateline"), "fromuser",
				account(s(l, "uid")), "touser", account(s(l, "touid")));
	}

	/** letters sent or received by uid (or between uid and tuid), latest first */
	private List<Map<String, Object>> lettersOf(String uid, String tuid) {
		List<Map<String, Object>> l = db.where("letters", m -> (s(m, "uid").equals(uid)
				&& (tuid == null || s(m, "touid").equals(tuid)))
				|| (s(m, "touid").equals(uid) && (tuid == null || s(m, "uid").equals(tuid))));
		l.sort(byNum("dateline").thenComparing(byNum("id")).reversed());
		return l;
	}

	/** system messages of uid, latest first */
	private List<Map<String, Object>> systemMessagesOf(String uid) {
		List<Map<String, Object>> l = db.where("sysmsgs", m -> s(m, "uid").equals(uid));
		l.sort(byNum("time").thenComparing(byNum("id")).reversed());
		return l;
	}

	/**
	 * the conversations of uid (the latest letter with each partner, latest first, paged) and
	 * its latest system message
	 */
	private Object conversations(Req r) {
		String uid = r.str("uid");
		if (!isUser(uid)) {
			return refuse("请先登录");
		}
		Map<String, Map<String, Object>> latest = new LinkedHashMap<>();
		for (Map<String, Object> l : lettersOf(uid, null)) {
			latest.putIfAbsent(s(l, "uid").equals(uid) ? s(l, "touid") : s(l, "uid"), l);
		}
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> l : page(new ArrayList<>(latest.values()), r)) {
			out.add(letter(l));
		}
		List<Map<String, Object>> sys = systemMessagesOf(uid);
		return map("sysmsg", sys.isEmpty() ? null : pick(sys.get(0), "id", "message", "time"), "message", out);
	}

	/**
	 * the letters between uid and tuid: the page's latest ones (page 1 the latest num), oldest first, each with its
	 * writer as "user"
	 */
	private Object letters(Req r) {
		String uid = r.str("uid");
		if (!isUser(uid)) {
			return refuse("请先登录");
		}
		List<Map<String, Object>> l = page(lettersOf(uid, r.str("tuid")), r);
		l.sort(byNum("dateline").thenComparing(byNum("id")));
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> m : l) {
			out.add(map("id", m.get("id"), "message", m.get("message"), "dateline", m.get("dateline"), "user",
					account(s(m, "uid"))));
		}
		return out;
	}

	/** a letter from uid to tuid, titled (subject) when sent from a resume; answers it with its writer as "user" */
	private Object sendLetter(Req r) {
		String uid = r.str("uid"), tuid = r.str("tuid");
		if (!isUser(uid)) {
			return refuse("请先登录");
		}
		if (!isUser(tuid) || tuid.equals(uid)) {
			return refuse("用户不存在");
		}
		if (r.str("message").isEmpty()) {
			return refuse("请输入内容");
		}
		Map<String, Object> l = db.insert("letters", "id", map("uid", uid, "touid", tuid, "message",
				r.str("message"), "dateline", Store.now()));
		if (!r.str("subject").isEmpty()) {
			l.put("subject", r.str("subject"));
		}
		return map("res", true, "id", l.get("id"), "user", account(uid));
	}

	/** a page of uid's system messages, latest first (a refusal carries its text as "message") */
	private Object systemMessages(Req r) {
		if (!isUser(r.str("uid"))) {
			return map("res", false, "message", "请先登录");
		}
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> m : page(systemMessagesOf(r.str("uid")), r)) {
			out.add(pick(m, "id", "message", "time", "toid", "type", "touid", "status"));
		}
		return out;
	}

	/** marks a system message (msg_id) read */
	private Object readSystemMessage(Req r) {
		Map<String, Object> m = r.str("msg_id").isEmpty() ? null : db.find("sysmsgs", "id", r.str("msg_id"));
		if (m == null) {
			return refuse("消息不存在");
		}
		m.put("status", 1);
		return map("res", true);
	}

	/**
	 * The goods orders of uid as a buyer (type 2), newest first, each with its goods and seller: timeorder 1 the
	 * num placed before addtime (seconds), 0 the num placed after it.
	 */
	private Object goodsOrders(Req r) {
		String uid = r.str("uid");
		if (!r.str("type").equals("2")) {
			return refuse("参数错误");
		}
		if (!isUser(uid)) {
			return refuse("请先登录");
		}
		long time = r.num("addtime", Store.now());
		boolean newer = r.str("timeorder").equals("0");
		List<Map<String, Object>> l = db.where("orders", o -> s(o, "uid").equals(uid) && s(o, "type").equals("goods")
				&& (newer ? n(o, "addtime") > time : n(o, "addtime") < time));
		l.sort(newer ? byNum("addtime") : byNum("addtime").reversed());
		l = slice(l, 0, r.num("num", l.size()));
		l.sort(byNum("addtime").reversed());
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> o : l) {
			out.add(orderItem(o));
		}
		return out;
	}

	/** a goods order as the lists read it, with its goods (the first item) and seller */
	private Map<String, Object> orderItem(Map<String, Object> o) {
		Map<String, Object> m = drop(o, "type", "target", "paid");
		Map<String, Object> g = forSale(s(o, "target"));
		m.put("goods", g == null ? null : pick(g, "id", "topictitle", "photos", "message"));
		m.put("seller", account(sellerOf(g)));
		return m;
	}

	/** a goods order (orderid) as the lists read it, with its goods' id (goods_id) and pictures (photo) */
	private Object orderDetail(Req r) {
		Map<String, Object> o = r.str("orderid").isEmpty() ? null : db.find("orders", "orderid", r.str("orderid"));
		if (o == null || !s(o, "type").equals("goods")) {
			return refuse("订单不存在");
		}
		Map<String, Object> m = orderItem(o);
		m.put("goods_id", o.get("target"));
		m.put("photo", s(forSale(s(o, "target")), "photos"));
		return m;
	}

	/**
	 * The comments on a goods order (type 1, id = orderid), oldest first, paged: each as {kind: {score,
	 * message, dateline}}, kind pinglun (the rating on receipt), zhuiping (the buyer's follow-up) or huiping
	 * (the seller's reply).
	 */
	private Object orderComments(Req r) {
		if (!r.str("type").equals("1")) {
			return refuse("参数错误");
		}
		List<Map<String, Object>> l = db.where("ordercomments", c -> s(c, "orderid").equals(r.str("id")));
		l.sort(byNum("dateline").thenComparing(byNum("id")));
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> c : page(l, r)) {
			out.add(map(s(c, "kind"), pick(c, "score", "message", "dateline")));
		}
		return out;
	}

	/** the goods order orderid of the buyer uid, or null */
	private Map<String, Object> buyersOrder(String uid, String orderid) {
		Map<String, Object> o = orderid.isEmpty() ? null : db.find("orders", "orderid", orderid);
		return o != null && !uid.isEmpty() && s(o, "uid").equals(uid) && s(o, "type").equals("goods") ? o : null;
	}

	/** keeps a comment of uid on an order: kind pinglun, zhuiping or huiping */
	private void addOrderComment(Map<String, Object> o, String uid, String kind, long score, String message) {
		db.insert("ordercomments", "id", map("orderid", o.get("orderid"), "uid", uid, "kind", kind, "score", score,
				"message", message, "dateline", Store.now()));
	}

	/** the buyer (uid) cancels an unpaid order (orderid) for a reason: status -1, canceltime */
	private Object cancelOrder(Req r) {
		Map<String, Object> o = buyersOrder(r.str("uid"), r.str("orderid"));
		if (o == null) {
			return refuse("订单不存在");
		}
		if (n(o, "status") != 0) {
			return refuse("订单不能取消");
		}
		if (r.str("reason").isEmpty()) {
			return refuse("请输入取消原由");
		}
		o.put("status", -1);
		o.put("canceltime", Store.now());
		o.put("reason", r.str("reason"));
		return map("res", true);
	}

	/**
	 * the buyer (uid) confirms a shipped order (status 2) received and rates it: comment and score 1-5 (0, no
	 * row tapped: the preset 5). Status 3, rectime
	 */
	private Object receiveGoods(Req r) {
		Map<String, Object> o = buyersOrder(r.str("uid"), r.str("orderid"));
		long score = r.num("score", 0);
		if (o == null) {
			return refuse("订单不存在");
		}
		if (n(o, "status") != 2) {
			return refuse("订单还没有发货");
		}
		if (r.str("comment").isEmpty()) {
			return refuse("请输入评价内容");
		}
		o.put("status", 3);
		o.put("rectime", Store.now());
		addOrderComment(o, r.str("uid"), "pinglun", score < 1 || score > 5 ? 5 : score, r.str("comment"));
		return map("res", true);
	}

	/**
	 * A later comment on a received order (orderid): the buyer's follow-up (zhuiping; status 3 to 4, 5 to 6)
	 * or the seller's reply (huiping; 3 to 5, 4 to 6).
	 */
	private Object commentGoods(Req r) {
		String uid = r.str("uid");
		Map<String, Object> o = r.str("orderid").isEmpty() ? null : db.find("orders", "orderid", r.str("orderid"));
		boolean buyer = buyersOrder(uid, r.str("orderid")) != null;
		if (o == null || uid.isEmpty() || !(buyer || sellerOf(forSale(s(o, "target"))).equals(uid))) {
			return refuse("订单不存在");
		}
		long status = n(o, "status");
		long next = buyer ? (status == 3 ? 4 : status == 5 ? 6 : 0) : (status == 3 ? 5 : status == 4 ? 6 : 0);
		if (next == 0) {
			return refuse(buyer ? "不能追评" : "不能回评");
		}
		if (r.str("comment").isEmpty()) {
			return refuse("请输入评价内容");
		}
		o.put("status", next);
		addOrderComment(o, uid, buyer ? "zhuiping" : "huiping", r.num("score", 0), r.str("comment"));
		return map("res", true);
	}

	/**
	 * the buyer (uid) asks for after-sales on a received order (status 3 and on), sending the goods back:
	 * courier (c_expid, one of getexpress), tracking number (c_expnum), reason. Status -2, shentime
	 */
	private Object refund(Req r) {
		Map<String, Object> o = buyersOrder(r.str("uid"), r.str("orderid"));
		if (o == null) {
			return refuse("订单不存在");
		}
		if (n(o, "status") < 3) {
			return refuse("订单不能申请售后");
		}
		if (r.str("c_expid").isEmpty() || db.find("expresses", "id", r.str("c_expid")) == null) {
			return refuse("请选择快递");
		}
		if (r.str("c_expnum").isEmpty()) {
			return refuse("请输入快递单号");
		}
		if (r.str("reason").isEmpty()) {
			return refuse("请输入原因");
		}
		o.put("status", -2);
		o.put("shentime", Store.now());
		o.put("cancelinfo", r.str("reason"));
		o.put("c_expid", r.str("c_expid"));
		o.put("c_expnum", r.str("c_expnum"));
		o.put("cancelimg", r.str("cancelimg"));
		return map("res", true);
	}

	/** the app's notification kinds (msgset type) and the names msgsetinfo answers them by */
	private static final String[][] NOTIFY_KINDS = { { "at", "beat" }, { "subscribe", "beattent" },
			{ "comment", "becomment" }, { "like", "belike" }, { "dayhot", "dayhot" }, { "letter", "private" },
			{ "letterset", "privateset" }, { "news", "newdynamic" }, { "jdres", "jdres" }, { "djd", "jdnew" } };

	/** uid's notification switches (1 on, 0 off; all on until set), kept in the user's "msgset" */
	@SuppressWarnings("unchecked")
	private Object notifySettings(Req r) {
		Map<String, Object> u = db.find("users", "uid", r.str("uid"));
		if (u == null || r.str("uid").isEmpty()) {
			return refuse("请先登录");
		}
		Map<String, Object> set = (Map<String, Object>) u.getOrDefault("msgset", map());
		Map<String, Object> out = new LinkedHashMap<>();
		for (String[] k : NOTIFY_KINDS) {
			out.put(k[1], set.getOrDefault(k[0], 1));
		}
		return out;
	}

	/** turns one of uid's notification kinds (type) on (num 1) or off (0) */
	@SuppressWarnings("unchecked")
	private Object setNotify(Req r) {
		Map<String, Object> u = db.find("users", "uid", r.str("uid"));
		if (u == null || r.str("uid").isEmpty()) {
			return map("msg", "请先登录");
		}
		for (String[] k : NOTIFY_KINDS) {
			if (k[0].equals(r.str("type")) && r.str("num").matches("[01]")) {
				((Map<String, Object>) u.computeIfAbsent("msgset", x -> map())).put(k[0], (int) r.num("num", 1));
				return map("msg", "success");
			}
		}
		return map("msg", "参数错误");
	}

	/** the latest version's name and download address */
	private Object latestApk() {
		List<Map<String, Object>> v = new ArrayList<>(db.rows("versions"));
		if (v.isEmpty()) {
			return refuse("没有版本信息");
		}
		v.sort(byNum("code").reversed());
		return map("apkVersion", v.get(0).get("name"), "apkPath", v.get(0).get("url"));
	}

	/**
	 * The recents uid collected, latest collected first, paged: each with dateline (its time) and its poster as
	 * "user"; one deleted since is kept with delete 1.
	 */
	private Object collectedTopics(Req r) {
		String uid = r.str("uid");
		if (!isUser(uid)) {
			return refuse("请先登录");
		}
		List<Map<String, Object>> l = db.where("collects", c -> s(c, "uid").equals(uid) && s(c, "type").equals("topic"));
		l.sort(byNum("collect_date").reversed());
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> c : page(l, r)) {
			Map<String, Object> t = db.find("topics", "id", s(c, "target"));
			if (t == null) {
				out.add(map("id", c.get("target"), "delete", 1));
				continue;
			}
			Map<String, Object> m = pick(t, "id", "topictitle", "photos", "topictype");
			m.put("dateline", t.get("addtime"));
			m.put("user", account(s(t, "uid")));
			m.put("delete", 0);
			out.add(m);
		}
		return out;
	}

	/** uid no longer collects a recent (topicid) */
	private Object uncollectTopic(Req r) {
		String uid = r.str("uid"), id = r.str("topicid");
		List<Map<String, Object>> c = db.where("collects", x -> s(x, "uid").equals(uid) && s(x, "type").equals("topic")
				&& s(x, "target").equals(id));
		if (!isUser(uid) || c.isEmpty()) {
			return refuse("还没有收藏");
		}
		db.rows("collects").removeAll(c);
		return map("res", true);
	}

	/**
	 * The users uid invited (level 1), those invited by them (2) and by these (3), latest first: the level's
	 * count as "all" and a page as "info", each with its inviter as inviteuid and its sign-up time as ctime.
	 */
	private Object invited(Req r) {
		long level = r.num("level", 1);
		if (!isUser(r.str("uid")) || level < 1 || level > 3) {
			return refuse("参数错误");
		}
		List<String> inviters = List.of(r.str("uid"));
		List<Map<String, Object>> l = new ArrayList<>();
		for (int i = 0; i < level; i++) {
			List<String> by = inviters;
			l = db.where("users", u -> by.contains(s(u, "inviter")));
			inviters = new ArrayList<>();
			for (Map<String, Object> u : l) {
				inviters.add(s(u, "uid"));
			}
		}
		l.sort(byNum("ctime").reversed());
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> u : page(l, r)) {
			Map<String, Object> m = account(s(u, "uid"));
			m.put("inviteuid", u.get("inviter"));
			m.put("ctime", u.get("ctime"));
			out.add(m);
		}
		return map("all", l.size(), "info", out);
	}

	/** uid's invite link (the sign-up page with uid as the invite code) */
	private Object inviteLink(Req r) {
		if (!isUser(r.str("uid"))) {
			return refuse("请先登录");
		}
		return map("res", true, "url", r.host + "/invite?uid=" + r.str("uid"));
	}

	/** the invitation uid sends (by SMS, type 2; on Weibo, type 3): its text with uid's invite link, and a picture */
	private Object invite(Req r) {
		if (!isUser(r.str("uid"))) {
			return refuse("请先登录");
		}
		return map("res", true, "message", "邀请你一起看展、学艺术，注册请点：" + r.host + "/invite?uid=" + r.str("uid"),
				"photo", "/img/invite.png");
	}

	// ---- events (appraisal meetings, lectures ...) and the wallet

	/** 1 signing up (before its start), 2 running, 3 ended */
	private static int eventStatus(Map<String, Object> e) {
		long now = Store.now();
		return now < n(e, "stime") ? 1 : now <= n(e, "etime") ? 2 : 3;
	}

	private List<Map<String, Object>> signsOf(String eid) {
		List<Map<String, Object>> l = db.where("eventsigns", x -> s(x, "eid").equals(eid));
		l.sort(byNum("time").thenComparing(byNum("id")).reversed());
		return l;
	}

	private boolean signed(String uid, String eid) {
		return !uid.isEmpty() && signsOf(eid).stream().anyMatch(x -> s(x, "uid").equals(uid));
	}

	/** an event as the lists read it: its row with its status and how many signed up (signall) */
	private Map<String, Object> eventItem(Map<String, Object> e) {
		Map<String, Object> m = drop(e, "zhuanjia", "zbdw", "content", "tips");
		m.put("status", eventStatus(e));
		m.put("signall", signsOf(s(e, "eid")).size());
		m.put("content", e.get("summary"));
		return m;
	}

	/** the events of one category (type = cid; 0 or none: all), latest start first, paged */
	private Object events(Req r) {
		String type = r.str("type");
		List<Map<String, Object>> l = db.where("events", e -> type.isEmpty() || type.equals("0") || s(e, "cid").equals(type));
		l.sort(byNum("stime").reversed());
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> e : page(l, r)) {
			out.add(eventItem(e));
		}
		return out;
	}

	/**
	 * one event (eid), counting a view: its experts (zhuanjia, as accounts with their tag), organiser (zbdw),
	 * the latest sign-ups (signuser), isliked 1 when cuid wants to go
	 */
	private Object event(Req r) {
		Map<String, Object> e = r.str("eid").isEmpty() ? null : db.find("events", "eid", r.str("eid"));
		if (e == null) {
			return refuse("活动不存在");
		}
		e.put("viewnum", n(e, "viewnum") + 1);
		Map<String, Object> m = eventItem(e);
		m.put("content", s(e, "content"));
		m.put("tips", s(e, "tips"));
		List<Object> experts = new ArrayList<>();
		for (String uid : s(e, "zhuanjia").split(",")) {
			if (!uid.isEmpty()) {
				experts.add(poster(uid));
			}
		}
		m.put("zhuanjia", experts);
		Map<String, Object> org = poster(s(e, "zbdw"));
		if (!s(e, "zbdw").isEmpty()) {
			String ouid = s(e, "zbdw");
			List<Map<String, Object>> held = db.where("events", x -> s(x, "zbdw").equals(ouid));
			long members = 0;
			for (Map<String, Object> x : held) {
				members += signsOf(s(x, "eid")).size();
			}
			org.put("totalevent", held.size());
			org.put("totalmember", members);
			m.put("zbdw", map("total", 1, "data", List.of(org)));
		}
		List<Object> users = new ArrayList<>();
		for (Map<String, Object> x : slice(signsOf(s(e, "eid")), 0, 8)) {
			users.add(poster(s(x, "uid")));
		}
		m.put("signuser", users);
		String cuid = r.str("cuid");
		m.put("isliked", db.where("eventlikes", x -> s(x, "uid").equals(cuid) && s(x, "eid").equals(s(e, "eid")))
				.isEmpty() ? "0" : "1");
		return m;
	}

	/** uid signs up for an event (eid) before it ends, once: name, phone, note, and for an appraisal the category (leibie), method (jdfs) and count (jianshu) */
	private Object signUp(Req r) {
		String uid = r.str("uid"), eid = r.str("eid");
		Map<String, Object> e = eid.isEmpty() ? null : db.find("events", "eid", eid);
		if (!isUser(uid)) {
			return refuse("请先登录");
		}
		if (e == null) {
			return refuse("活动不存在");
		}
		if (eventStatus(e) == 3) {
			return refuse("活动已结束，不能再报名了！");
		}
		if (signed(uid, eid)) {
			return refuse("您已报名");
		}
		if (r.str("name").isEmpty()) {
			return refuse("请输入真实姓名");
		}
		Map<String, Object> row = map("eid", e.get("eid"), "uid", uid, "name", r.str("name"), "phone", r.str("phone"),
				"note", r.str("note"), "time", Store.now(), "paid", n(e, "price") <= 0 ? 1 : 0);
		for (String k : new String[] { "leibie", "jdfs", "jianshu" }) {
			if (!r.str(k).isEmpty()) {
				row.put(k, r.str(k));
			}
		}
		db.insert("eventsigns", "id", row);
		return map("res", true);
	}

	/** who signed up for an event (eid), latest first, paged: their account, tag and sign-up time */
	private Object eventSigns(Req r) {
		if (db.find("events", "eid", r.str("eid")) == null || r.str("eid").isEmpty()) {
			return refuse("活动不存在");
		}
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> x : page(signsOf(r.str("eid")), r)) {
			Map<String, Object> m = poster(s(x, "uid"));
			m.put("time", x.get("time"));
			out.add(m);
		}
		return out;
	}

	/** uid marks an event (eid) as "want to go" (on) or takes it back */
	private Object wantToGo(Req r, boolean on) {
		String uid = r.str("uid"), eid = r.str("eid");
		if (!isUser(uid) || db.find("events", "eid", eid) == null || eid.isEmpty()) {
			return refuse("参数错误");
		}
		List<Map<String, Object>> l = db.where("eventlikes", x -> s(x, "uid").equals(uid) && s(x, "eid").equals(eid));
		if (on == !l.isEmpty()) {
			return refuse(on ? "已经标记过了" : "还没有标记");
		}
		if (on) {
			db.rows("eventlikes").add(map("uid", uid, "eid", eid));
		} else {
			db.rows("eventlikes").removeAll(l);
		}
		return map("res", true);
	}

	/** uid's wallet records (coinlogs: action, coinnum in hundredths, type, ctime), latest first, paged */
	private Object coinLog(Req r) {
		String uid = r.str("uid");
		if (!isUser(uid)) {
			return refuse("请先登录");
		}
		List<Map<String, Object>> l = db.where("coinlogs", x -> s(x, "uid").equals(uid));
		l.sort(byNum("ctime").thenComparing(byNum("id")).reversed());
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> x : page(l, r)) {
			out.add(drop(x, "uid"));
		}
		return out;
	}

	/** uid's withdrawals since the start of this month */
	private List<Map<String, Object>> withdrawnThisMonth(String uid) {
		long monthStart = java.time.LocalDate.now().withDayOfMonth(1).atStartOfDay(java.time.ZoneId.systemDefault())
				.toEpochSecond();
		return db.where("coinlogs", x -> s(x, "uid").equals(uid) && s(x, "type").equals("13")
				&& n(x, "ctime") >= monthStart);
	}

	/**
	 * A withdrawal request of uid (amount, hundredths) to the card on file: only a verified expert (verified id 1),
	 * at least 100.00, at most the balance, once a month. The balance goes down and a record (type 13) is kept.
	 */
	@SuppressWarnings("unchecked")
	private Object withdraw(Req r) {
		Map<String, Object> u = db.find("users", "uid", r.str("uid"));
		long amount = r.num("amount", 0);
		if (u == null || r.str("uid").isEmpty()) {
			return refuse("请先登录");
		}
		Object verified = u.get("verified");
		boolean expert = verified instanceof List && ((List<Object>) verified).stream().anyMatch(
				v -> v instanceof Map && "1".equals(String.valueOf(((Map<String, Object>) v).get("id")))
						&& "1".equals(String.valueOf(((Map<String, Object>) v).get("status"))));
		if (!expert) {
			return refuse("请先通过专家认证");
		}
		if (amount < 10000) {
			return refuse("提现金额不能少于100元");
		}
		if (amount > n(u, "coin")) {
			return refuse("余额不足");
		}
		if (!withdrawnThisMonth(s(u, "uid")).isEmpty()) {
			return refuse("这个月已经提过一次了");
		}
		u.put("coin", n(u, "coin") - amount);
		db.insert("coinlogs", "id", map("uid", u.get("uid"), "action", "提现到" + s(u, "bank") + "(" + s(u, "card") + ")",
				"coinnum", amount, "type", 13, "ctime", Store.now()));
		return map("res", true);
	}

	/** uid deletes their own recent (topicid) */
	private Object deleteTopic(Req r) {
		Map<String, Object> t = r.str("topicid").isEmpty() ? null : db.find("topics", "id", r.str("topicid"));
		if (t == null || !s(t, "uid").equals(r.str("uid"))) {
			return refuse("动态不存在");
		}
		db.rows("topics").remove(t);
		return map("res", true);
	}

	/** pins (addtop 1) or unpins (0) a recent (id) */
	private Object pinTopic(Req r, boolean pin) {
		Map<String, Object> t = r.str("id").isEmpty() ? null : db.find("topics", "id", r.str("id"));
		if (t == null) {
			return refuse("动态不存在");
		}
		t.put("addtop", pin ? "1" : "0");
		return map("res", true);
	}

	/** uid follows (or unfollows) the user tuid, in the follows isaction reads */
	private Object follow(Req r, boolean add) {
		String uid = r.str("uid"), tuid = r.str("tuid");
		if (!isUser(uid) || !isUser(tuid)) {
			return refuse("请先登录");
		}
		if (uid.equals(tuid)) {
			return refuse("自己不能关注自己！");
		}
		if (follows(uid, tuid) == add) {
			return refuse(add ? "已经关注过了" : "还没有关注");
		}
		if (add) {
			db.rows("follows").add(map("uid", uid, "type", "1", "target", tuid, "follow_date", Store.now()));
		} else {
			db.rows("follows").removeIf(f -> s(f, "uid").equals(uid) && s(f, "type").equals("1") && s(f, "target").equals(tuid));
		}
		return map("res", true);
	}

	/** recents whose text holds #topicname#, newest first, paged as topiclist */
	private Object topicFeed(Req r) {
		List<Map<String, Object>> l = db.where("topics", t -> !r.str("topicname").isEmpty()
				&& s(t, "message").contains("#" + r.str("topicname") + "#"));
		l.sort(byNum("addtime").reversed());
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> t : page(l, r)) {
			out.add(recent(t, r.str("cuid")));
		}
		return out;
	}

	/** links recents (ids, comma-joined) to a recent (id): type 1 its works (work_ids), 2 its records (relation_ids) */
	private Object link(Req r) {
		Map<String, Object> t = r.str("id").isEmpty() ? null : db.find("topics", "id", r.str("id"));
		if (t == null || !r.str("type").matches("[12]")) {
			return refuse("动态不存在");
		}
		t.put(r.str("type").equals("1") ? "work_ids" : "relation_ids", r.str("ids"));
		return map("res", true);
	}

	/** the recents of ids (comma-joined), in that order, each as {@link #recent} */
	private Object linked(Req r) {
		List<Object> out = new ArrayList<>();
		for (String id : r.str("ids").split(",")) {
			Map<String, Object> t = id.isEmpty() ? null : db.find("topics", "id", id);
			if (t != null) {
				out.add(recent(t, ""));
			}
		}
		return out;
	}

	/** deletes a comment (id, its cid) of a recent */
	private Object deleteTopicComment(Req r) {
		Map<String, Object> c = r.str("id").isEmpty() ? null : db.find("topiccomments", "cid", r.str("id"));
		if (c == null) {
			return refuse("评论不存在");
		}
		db.rows("topiccomments").remove(c);
		return map("res", true);
	}

	/** a recent as a plain web page (its alt), or null */
	String page(String id) {
		Map<String, Object> t = db.find("topics", "id", id);
		return t == null ? null : "<html><head><meta charset=\"utf-8\"><title>" + s(t, "topictitle") + "</title></head><body><h1>"
				+ s(t, "topictitle") + "</h1><p>" + s(t, "message") + "</p></body></html>";
	}

	/** the video service's info of a video (vid): its cover */
	Object videoInfo(Req r) {
		return r.str("vid").isEmpty() ? null : map("videos", List.of(map("id", r.str("vid"), "thumbnail", "/img/v" + r.str("vid") + ".png")));
	}

	// ---- courses, lives and children's works

	/** the anchor (uid) ends a live (id): it ends now */
	private Object stopLive(Req r) {
		Map<String, Object> v = db.find("lives", "id", r.str("id"));
		if (v == null || r.str("id").isEmpty()) {
			return refuse("直播不存在");
		}
		if (!s(v, "uid").equals(r.str("uid")) || r.str("uid").isEmpty()) {
			return refuse("没有直播权限");
		}
		v.put("etime", Store.now() - 1);
		return map("res", true, "msg", "直播已结束");
	}

	/** the children's works (recents with a cate_zuopin) whose name, student or school holds param, newest first, paged */
	private Object searchWorks(Req r) {
		String p = r.str("param");
		List<Map<String, Object>> l = db.where("topics", t -> !s(t, "cate_zuopin").isEmpty()
				&& (s(t, "work_name").contains(p) || s(t, "student_name").contains(p) || s(t, "school").contains(p)));
		l.sort(byNum("addtime").reversed());
		// no match: a bare null, which the app reads as nothing found
		return l.isEmpty() ? "null" : page(l, r);
	}

	/** keeps a feedback (message) of uid (may be empty), as SUBMIT_FEEDBACK keeps one */
	private Object feedback(Req r) {
		if (r.str("message").isEmpty()) {
			return refuse("请输入内容");
		}
		db.insert("feedbacks", "feedback_id", map("uid", r.str("uid"), "desc", r.str("message"), "fromapp",
				r.str("fromapp"), "feedback_date", Store.now()));
		return map("res", true);
	}

	/**
	 * uid's certification application of one type (userauths: verified -1 refused with reason, 0 pending,
	 * 1 passed); none yet: res false, with the user's realname and phone as "public" to fill the form
	 */
	private Object userAuth(Req r) {
		Map<String, Object> u = db.find("users", "uid", r.str("uid"));
		if (u == null || r.str("uid").isEmpty()) {
			return refuse("请先登录");
		}
		List<Map<String, Object>> a = db.where("userauths", x -> s(x, "uid").equals(r.str("uid"))
				&& s(x, "type").equals(r.str("type")));
		if (a.isEmpty()) {
			return map("res", false, "public", map("realname", s(u, "realname"), "phone", s(u, "mobile")));
		}
		return drop(a.get(0), "id", "uid");
	}

	/** applies for a certification (uid, type, realname, phone): pending; again only after a refusal */
	private Object applyAuth(Req r) {
		if (!isUser(r.str("uid")) || r.str("type").isEmpty()) {
			return refuse("请先登录");
		}
		if (r.str("realname").isEmpty() || r.str("phone").isEmpty()) {
			return refuse("请填写姓名和手机号码");
		}
		List<Map<String, Object>> a = db.where("userauths", x -> s(x, "uid").equals(r.str("uid"))
				&& s(x, "type").equals(r.str("type")));
		if (!a.isEmpty() && n(a.get(0), "verified") != -1) {
			return refuse("already submit");
		}
		db.rows("userauths").removeAll(a);
		db.insert("userauths", "id", map("uid", r.str("uid"), "type", r.str("type"), "realname", r.str("realname"),
				"phone", r.str("phone"), "verified", 0, "reason", "", "addtime", Store.now()));
		return map("res", true);
	}
}
