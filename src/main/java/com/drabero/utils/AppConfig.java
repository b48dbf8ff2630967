/*
 * Keeps process-wide state in static members: the signed-in user's profile, cached server data,
 * location and settings live in one private SharedPreferences file, and each read falls back to a
 * fixed default when its key is absent. The app's own identity fields and the
 * province/city/district tree are parsed from raw resources, and payment and push objects sit in
 * public static fields. Preferences, toasts, push calls and raw-resource reads all go through the
 * static field app, so app must be assigned before any of them runs. The area tree is loaded
 * lazily under the class lock, and the area getters read the flattened arrays that load builds.
 */
package com.drabero.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.drabero.app.ArtCircleApp;
import com.drabero.app.R;
import com.drabero.myInterface.WX_payResultCallback;
import com.pay.WX_pay.WXPay;
import com.pay.alipay.AliPay;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.message.PushAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 全局配置: 当前用户的登录信息与设置(SharedPreferences), 应用自身的配置(res/raw/config_id),
 * 省市区数据(res/raw/city), 以及支付/微信等全局对象.
 * app 在 ArtCircleApp.onCreate 中最先赋值, 其余方法都要在那之后调用.
 */
public class AppConfig {

	/**
	 * Read by getPrefs, both showToast methods, the push methods and readRawString, so none of
	 * them can work while this is still null.
	 */
	public static ArtCircleApp app;
	public static IWXAPI iwxapi;
	public static WXPay weiXinPay;
	public static AliPay aliPay;
	public static WX_payResultCallback wx_payResultCallback;
	/** 手机总内存(MB), 读不到时为0 */
	public static long phoneTotalMem;
	/** 讲堂最多可添加的视频链接数 */
	public static int videoMaxCount = 5;

	/**
	 * Every user, cache, location and setting key below shares this one file, so two features
	 * using the same key name would overwrite each other's value.
	 */
	private static final String PREFS_NAME = "app_config";
	private static final String UMENG_ALIAS_TYPE = "uid";
	/** 每日热点推送的标签, 与通知设置里的一致 */
	private static final String UMENG_TAG_DAYHOT = "sdjb";

	// res/raw/config_id 中的配置
	private static String artistId = "";
	private static String artNickName = "";
	private static String artRealName = "";
	private static String shareSDKAppKey = "";

	// res/raw/city 中的省市区数据
	private static JSONObject allAreaData;
	private static JSONArray provinceJsonArray;
	private static HashMap<String, JSONArray> childAreaMap;

	/**
	 * Fetched anew on every call rather than kept in a field, so this class holds no preferences
	 * object of its own but needs app at each access.
	 */
	private static SharedPreferences getPrefs() {
		return app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * A missing key reads as the empty string, never null, so callers can test the result without
	 * a null check.
	 */
	private static String getString(String key) {
		return getPrefs().getString(key, "");
	}

	/**
	 * commit writes synchronously, so the value is stored before the setter returns and an
	 * immediate read sees it.
	 */
	private static void putString(String key, String value) {
		getPrefs().edit().putString(key, value).commit();
	}

	private static boolean getBoolean(String key, boolean defValue) {
		return getPrefs().getBoolean(key, defValue);
	}

	private static void putBoolean(String key, boolean value) {
		getPrefs().edit().putBoolean(key, value).commit();
	}

	private static int getInt(String key) {
		return getPrefs().getInt(key, 0);
	}

	private static void putInt(String key, int value) {
		getPrefs().edit().putInt(key, value).commit();
	}

	/************ toast ************/

	public static void showToast(String msg) {
		// Uses the application context, so any screen can call this, but like any Toast it must
		// run on a thread with a Looper, normally the main thread.
		Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(int resId) {
		Toast.makeText(app, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showFailToast() {
		showToast("网络异常，请稍后再试");
	}

	/************ 用户信息 ************/

	public static String getUid() {
		return getString("uid");
	}

	public static void setUid(String uid) {
		putString("uid", uid);
	}

	/** uid 为空或为"0"时表示未登录 */
	public static boolean isNotLogin() {
		return ToolUtils.isEmpty(getUid(), "0");
	}

	public static void setUserToken(String token) {
		putString("token", token);
	}

	public static String getAccount() {
		return getString("account");
	}

	public static void setAccount(String account) {
		putString("account", account);
	}

	public static String getUserNickName() {
		return getString("nickname");
	}

	public static void setUserNickName(String nickName) {
		putString("nickname", nickName);
	}

	public static String getUserRealName() {
		return getString("realname");
	}

	public static void setUserRealName(String realName) {
		putString("realname", realName);
	}

	public static String getUserAvatarUrl() {
		return getString("avatar");
	}

	public static void setUserAvatarUrl(String url) {
		putString("avatar", url);
	}

	/** 用户认证类型(auth), 多个以逗号分隔 */
	public static String getUserType() {
		return getString("auth");
	}

	public static void setUserType(String type) {
		putString("auth", type);
	}

	/** 1 为管理员 */
	public static int getUserGroup() {
		// Absent key gives 0, which is not 1, so a user never stored here counts as a
		// non-administrator.
		return getInt("isgroup");
	}

	public static void setUserGroup(int group) {
		putInt("isgroup", group);
	}

	/** 认证信息, JSONArray 字符串 */
	public static String getUserverified() {
		return getString("userverified");
	}

	public static void setUserverified(String verified) {
		putString("userverified", verified);
	}

	public static void setVerifiedPhoneNum(String phoneNum) {
		putString("phone", phoneNum);
	}

	public static void setShopStatus(int status) {
		putInt("shopverified", status);
	}

	/************ 缓存 ************/

	public static long getYiyouLuUpdateTime() {
		// 0 means no update time has been stored yet.
		return getPrefs().getLong("yiyoulu_time", 0);
	}

	public static void setYiyouLuUpdateTime(long time) {
		getPrefs().edit().putLong("yiyoulu_time", time).commit();
	}

	public static String getYiyouLuString() {
		return getString("yiyoulu");
	}

	public static void setYiyouLuString(String str) {
		putString("yiyoulu", str);
	}

	/** 活动类别, JSONArray 字符串; 未取到时为null */
	public static String getEventTypeString() {
		// The null default, unlike the empty string from getString, lets callers tell a list that
		// was never saved from one that was saved empty.
		return getPrefs().getString("eventtype", null);
	}

	public static void setEventTypeString(String str) {
		putString("eventtype", str);
	}

	public static void setArtScodeLocalPath(String path) {
		putString("artscode_path", path);
	}

	public static void setNotFirstUseSign() {
		putBoolean("not_first_use", true);
	}

	/************ 定位 ************/

	public static float getLatitude() {
		// Returns 0 until a position is stored, so a stored 0 cannot be told apart from no
		// position at all.
		return getPrefs().getFloat("latitude", 0);
	}

	public static void setLatitude(float latitude) {
		getPrefs().edit().putFloat("latitude", latitude).commit();
	}

	public static float getLongitude() {
		return getPrefs().getFloat("longitude", 0);
	}

	public static void setLongitude(float longitude) {
		getPrefs().edit().putFloat("longitude", longitude).commit();
	}

	/************ 设置 ************/

	/** 点赞时同步分享到微博 */
	public static boolean getLikeShareSetting() {
		return getBoolean("like_share", false);
	}

	public static void setLikeShareSetting(boolean on) {
		putBoolean("like_share", on);
	}

	/** 私信设置, R.array.private_message_content 的下标 */
	public static int getPrivateMessageSetting() {
		// An unset value reads as 0 and so selects the first entry of the array.
		return getInt("private_message");
	}

	public static void setPrivateMessageSetting(int position) {
		putInt("private_message", position);
	}

	// 通知设置, 默认全部打开

	public static boolean getNotificationAtSetting() {
		return getBoolean("notify_at", true);
	}

	public static void setNotificationAtSetting(boolean on) {
		putBoolean("notify_at", on);
	}

	public static boolean getNotificationSubscriptionSetting() {
		return getBoolean("notify_subscription", true);
	}

	public static void setNotificationSubscriptionSetting(boolean on) {
		putBoolean("notify_subscription", on);
	}

	public static boolean getNotificationCommentSetting() {
		return getBoolean("notify_comment", true);
	}

	public static void setNotificationCommentSetting(boolean on) {
		putBoolean("notify_comment", on);
	}

	public static boolean getNotificationLikeSetting() {
		return getBoolean("notify_like", true);
	}

	public static void setNotificationLikeSetting(boolean on) {
		putBoolean("notify_like", on);
	}

	/**
	 * Besides the settings screen, setUmengPushTagAndAlias reads this to decide whether to add the
	 * daily-hot tag; changing it here does not touch push tags until that method runs again.
	 */
	public static boolean getNotificationEverydayHotSetting() {
		return getBoolean("notify_dayhot", true);
	}

	public static void setNotificationEverydayHotSetting(boolean on) {
		putBoolean("notify_dayhot", on);
	}

	public static boolean getNotificationPrivateNotifSetting() {
		return getBoolean("notify_privateset", true);
	}

	public static void setNotificationPrivateNotifSetting(boolean on) {
		putBoolean("notify_privateset", on);
	}

	public static boolean getNotificationPrivateMessageSetting() {
		return getBoolean("notify_private", true);
	}

	public static void setNotificationPrivateMessageSetting(boolean on) {
		putBoolean("notify_private", on);
	}

	public static boolean getNotificationNewsSetting() {
		return getBoolean("notify_news", true);
	}

	public static void setNotificationNewsSetting(boolean on) {
		putBoolean("notify_news", on);
	}

	public static boolean getNotificationJiandingResSetting() {
		return getBoolean("notify_jdres", true);
	}

	public static void setNotificationJiandingResSetting(boolean on) {
		putBoolean("notify_jdres", on);
	}

	public static boolean getNotificationDaiJiandingSetting() {
		return getBoolean("notify_jdnew", true);
	}

	public static void setNotificationDaiJiandingSetting(boolean on) {
		putBoolean("notify_jdnew", on);
	}

	/************ 友盟推送 ************/

	/** 以uid作别名, 每日热点打开时加上热点标签 */
	public static void setUmengPushTagAndAlias(String uid) {
		PushAgent pushAgent = PushAgent.getInstance(app);
		// The uid becomes an alias of type uid, so pushes can be addressed to this user by uid.
		pushAgent.addAlias(uid, UMENG_ALIAS_TYPE, null);
		if (getNotificationEverydayHotSetting()) {
			// The tag is added only when the daily-hot setting is on at the moment of this call.
			pushAgent.getTagManager().add(null, UMENG_TAG_DAYHOT);
		}
	}

	public static void removeUmengPushTagAndAlias(String uid) {
		PushAgent pushAgent = PushAgent.getInstance(app);
		// The alias is removed by value, so the uid passed must be the one given to
		// setUmengPushTagAndAlias; the tag manager is then reset.
		pushAgent.deleteAlias(uid, UMENG_ALIAS_TYPE, null);
		pushAgent.getTagManager().reset(null);
	}

	/************ 应用配置 res/raw/config_id ************/

	/**
	 * 读取应用自身的配置: {"artid", "nickname", "realname", "sharesdk_appkey"}.
	 * 读不到时各项为空串.
	 */
	public static void readRawConfigId() {
		// Any failure, such as an unreadable resource or bad JSON, is only printed and leaves all
		// four fields at their previous values, which are empty strings if no read has succeeded.
		try {
			JSONObject jo = new JSONObject(readRawString(R.raw.config_id));
			// optString gives the empty string for an absent key, so a file missing some keys
			// still fills the ones it has.
			artistId = jo.optString("artid");
			artNickName = jo.optString("nickname");
			artRealName = jo.optString("realname");
			shareSDKAppKey = jo.optString("sharesdk_appkey");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 本应用所属艺术家的uid */
	public static String getArtistId() {
		return artistId;
	}

	public static String getArtNickName() {
		return artNickName;
	}

	public static String getArtRealName() {
		return artRealName;
	}

	public static String getShareSDKAppKey() {
		return shareSDKAppKey;
	}

	/************ 省市区 res/raw/city ************/

	/**
	 * 读取省市区数据 {"省id": {"title": "...", "areas": {"市id": {"title": "...", "areas": {...}}}}},
	 * 直辖市的 areas 直接是区. 启动时在子线程读取, 取数据时若还未读完则在当前线程读取.
	 */
	public static synchronized void readRawCityJsonStr() {
		// allAreaData is assigned last, after both derived structures, so non-null means all three
		// are ready; with synchronized, a caller either waits for a load already running or does
		// the load itself.
		if (allAreaData != null) {
			return;
		}
		try {
			// If parsing or the walk throws, nothing is assigned, allAreaData stays null and the
			// next getter tries the whole load again.
			JSONObject data = new JSONObject(readRawString(R.raw.city));
			// Built in a local map and published only after the whole tree is walked, so no reader
			// sees a half-filled map.
			HashMap<String, JSONArray> map = new HashMap<String, JSONArray>();
			provinceJsonArray = toAreaArray(data, map);
			childAreaMap = map;
			allAreaData = data;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * areas 转为 [{"area_id", "title"}], 同时把每一项的下一级记入 map, 键为 area_id + title.
	 */
	private static JSONArray toAreaArray(JSONObject areas, HashMap<String, JSONArray> map) throws JSONException {
		// Walks depth first: each level becomes a list of {area_id, title}, and each child list is
		// stored under its parent's id followed by its title. For example area 1 titled A with
		// child 2 titled B yields the entry "1A" -> [{"area_id":"2","title":"B"}]. One map serves
		// every level, so two areas with the same id and title share a key and one list overwrites
		// the other.
		JSONArray array = new JSONArray();
		Iterator<String> keys = areas.keys();
		while (keys.hasNext()) {
			String id = keys.next();
			// getJSONObject throws when a value is not an object, which aborts the whole load.
			JSONObject area = areas.getJSONObject(id);
			String title = area.optString("title");
			JSONObject item = new JSONObject();
			item.put("area_id", id);
			item.put("title", title);
			array.put(item);
			// An area without an areas object is a leaf and gets no map entry; getChildAreaArray
			// then answers with an empty array.
			JSONObject children = area.optJSONObject("areas");
			if (children != null) {
				map.put(id + title, toAreaArray(children, map));
			}
		}
		return array;
	}

	public static JSONObject getAllAreaDataJsonObject() {
		// Loads on first use if nothing has loaded yet, so this can block on the class lock or
		// parse the file on the calling thread.
		readRawCityJsonStr();
		return allAreaData;
	}

	public static JSONArray getProvinceJsonArray() {
		readRawCityJsonStr();
		return provinceJsonArray;
	}

	/** snap: 省的 area_id + title */
	public static JSONArray getCityJsonArray(String snap) {
		// Same lookup as getAreaJsonArray; the level is decided only by which key the caller
		// passes.
		return getChildAreaArray(snap);
	}

	/** snap: 市的 area_id + title; 没有下一级时为空数组 */
	public static JSONArray getAreaJsonArray(String snap) {
		return getChildAreaArray(snap);
	}

	private static JSONArray getChildAreaArray(String snap) {
		readRawCityJsonStr();
		// childAreaMap is null only while no load has succeeded; that case and an unknown key both
		// yield a new empty array rather than null.
		JSONArray array = childAreaMap == null ? null : childAreaMap.get(snap);
		return array == null ? new JSONArray() : array;
	}

	private static String readRawString(int resId) throws IOException {
		// The stream is read to its end into memory and decoded as UTF-8 in one step, so a
		// multi-byte character split across two buffer reads still decodes correctly.
		InputStream in = app.getResources().openRawResource(resId);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} finally {
			// Closing in finally frees the resource stream even when reading throws; the
			// IOException still reaches the caller.
			in.close();
		}
	}

	/************ 其他 ************/

	/** 图片加载时的占位 */
	public static Drawable getColorDrawable() {
		// Builds a new opaque light-grey drawable on each call, so no two callers share one
		// instance.
		return new ColorDrawable(0xffeeeeee);
	}
}
