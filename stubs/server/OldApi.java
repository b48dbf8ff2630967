package server;

import static server.Store.byNum;
import static server.Store.drop;
import static server.Store.map;
import static server.Store.n;
import static server.Store.pick;
import static server.Store.s;
import static server.Store.slice;

import java.util.ArrayList;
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
		case "userinfo":
			return userInfo(r);
		case "getuserverified":
			return verified(r);
		case "coininfo":
			return coins(r);
		case "pushmsg":
			return push(r);
		case "topiclist":
			return topics(r);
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

	/** recents (topics), newest first; topictype, cate_zuopin (the works' category) and postuid narrow them */
	private Object topics(Req r) {
		List<Map<String, Object>> l = db.where("topics", t -> (r.str("topictype").isEmpty()
				|| s(t, "topictype").equals(r.str("topictype")))
				&& (r.str("cate_zuopin").isEmpty() || s(t, "cate_zuopin").equals(r.str("cate_zuopin")))
				&& (r.str("postuid").isEmpty() || s(t, "uid").equals(r.str("postuid"))));
		l.sort(byNum("addtime").reversed());
		return page(l, r);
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
	 * Each carries its teacher's account as "user".
	 */
	private Object courses(Req r) {
		List<Map<String, Object>> l = db.where("courses", c -> s(c, "binduid").equals(r.str("binduid"))
				&& (r.str("kccata").isEmpty() || s(c, "kccata").equals(r.str("kccata")))
				&& (!r.str("zhiding").equals("1") || n(c, "zhiding") == 1));
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> c : page(l, r)) {
			Map<String, Object> m = drop(c, "binduid", "zhiding");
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

	// ---- users

	private Object userInfo(Req r) {
		Map<String, Object> u = db.find("users", "uid", r.str("uid"));
		if (u == null || r.str("uid").isEmpty()) {
			return refuse("用户不存在");
		}
		Map<String, Object> m = pick(u, "uid", "nickname", "realname", "avatar", "auth", "shopverified",
				"isgroup", "signature", "sex");
		m.put("phone", s(u, "mobile"));
		return m;
	}

	private Object verified(Req r) {
		Map<String, Object> u = db.find("users", "uid", r.str("uid"));
		return u == null || u.get("verified") == null ? new ArrayList<>() : u.get("verified");
	}

	private Object coins(Req r) {
		Map<String, Object> u = db.find("users", "uid", r.str("uid"));
		return u == null ? refuse("用户不存在") : map("res", true, "coin", n(u, "coin"));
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
}
