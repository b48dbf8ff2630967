/*
 * Static navigation helpers that each build an Intent, attach the extras a target screen reads,
 * and start it. The extra key names must match what each target screen reads, so they are the
 * contract between caller and screen. Two paths hand a URL to whatever app handles ACTION_VIEW
 * instead of an in-app screen. No state is kept between calls.
 */
package com.drabero.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.drabero.app.activity.DingDanActionActivity;
import com.drabero.app.activity.DingDanConfirmActivity;
import com.drabero.app.activity.GoodsAndShopListActivity;
import com.drabero.app.activity.HuodongActivity;
import com.drabero.app.activity.Login;
import com.drabero.app.activity.OneHuaTiListActivity;
import com.drabero.app.activity.PersionalMainViewActivity;
import com.drabero.app.activity.PrivateMessage;
import com.drabero.app.activity.RecentDetailActivity;
import com.drabero.app.activity.ReleaseActivity;
import com.drabero.app.activity.ReleaseHuoDongActivity;
import com.drabero.app.activity.RenZhengHuiYuanActivity;
import com.drabero.app.activity.VideoPalyYouKuActivity;
import com.drabero.app.activity.WebViewActivity;

import org.json.JSONObject;

public class SwitchActivityUtils {
	/**
	 * Minimal detail launch: only recentid is set, with no type, owner or result code, unlike
	 * startDetailRecentActivity.
	 */
	public static void startDetailActivity(Context context, String recentid) {
		Intent intent = new Intent(context, RecentDetailActivity.class);
		intent.putExtra("recentid", recentid);
		context.startActivity(intent);
	}

	public static void startDetailRecentActivity(Context context, JSONObject json, String type) {
		// optInt gives 0 and optString gives an empty string when a key is absent, so a JSON
		// object missing these fields falls through to the detail screen with defaults.
		int recentType = json.optInt("topictype");
		String message = json.optString("message");
		if (recentType == 17 && !ToolUtils.isEmpty(message, null) && message.startsWith("http://")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(message));
			context.startActivity(intent);
		} else {
			String uid;
			Object data = json.opt("user");
			// The owner id comes from a nested user object when present, otherwise from a
			// top-level uid; for example {"user":{"uid":"5"},"uid":"9"} yields 5.
			if (data == null || !(data instanceof JSONObject)) {
				uid = json.optString("uid");
			} else {
				JSONObject userObj = (JSONObject) data;
				uid = userObj.optString("uid");
			}
			Intent intent = new Intent(context, RecentDetailActivity.class);
			intent.putExtra("recentType", recentType);
			intent.putExtra("recentid", json.optString("id"));
			intent.putExtra("type", type);
			// ownerId is added only for a non-empty uid, so the detail screen sees it as absent
			// rather than empty.
			if (!ToolUtils.isEmpty(uid)) {
				intent.putExtra("ownerId", uid);
			}

			// The cast requires context to be an Activity, otherwise it throws ClassCastException;
			// the result returns to that Activity with request code 457.
			Activity activity = (Activity) context;
			activity.startActivityForResult(intent, 457);
		}
	}

	public static void startDingDanConfirmActivity(Context context, String goodInfJsonStr) {
		Intent intent = new Intent(context, DingDanConfirmActivity.class);
		intent.putExtra("info", goodInfJsonStr);
		context.startActivity(intent);
	}

	public static void startDingdanActionActivity(Context context, String title, String id, int action) {
		Intent intent = new Intent(context, DingDanActionActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("id", id);
		intent.putExtra("action", action);
		context.startActivity(intent);
	}

	public static void startGoodsAndShopListActivity(Context context, String title, int contentType) {
		Intent intent = new Intent(context, GoodsAndShopListActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("contentType", contentType);
		context.startActivity(intent);
	}

	public static void startHuaTiActivity(Context context, String type, String huati) {
		Intent intent = new Intent(context, OneHuaTiListActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("huati", huati);
		context.startActivity(intent);
	}

	public static void startHuoDongActivity(Context context, String title, int datatype) {
		Intent intent = new Intent(context, HuodongActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("dataType", datatype);
		context.startActivity(intent);
	}

	/**
	 * The caller's requestCode identifies the login result in its onActivityResult; the Context
	 * overload below starts login without expecting a result.
	 */
	public static void startLoginActivity(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, Login.class);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startLoginActivity(Context context) {
		Intent intent = new Intent(context, Login.class);
		context.startActivity(intent);
	}

	/**
	 * Argument order differs from the other helpers: uid and name come before context, and uid is
	 * sent under the key id.
	 */
	public static void startPersionalMainViewActivity(String uid, String name, Context context) {
		Intent persional = new Intent(context, PersionalMainViewActivity.class);
		persional.putExtra("id", uid);
		persional.putExtra("name", name);
		context.startActivity(persional);
	}

	/**
	 * The other user's uid goes under touid, and their name doubles as the screen title.
	 */
	public static void startPrivateMessageActivity(Context context, String uid, String name) {
		Intent intent = new Intent(context, PrivateMessage.class);
		intent.putExtra("touid", uid);
		intent.putExtra("title", name);
		context.startActivity(intent);
	}

	public static void startReleaseDongtaiActivity(Context context, String pageTitle, String huatiId) {
		Intent release = new Intent(context, ReleaseActivity.class);
		release.putExtra("huati", huatiId);
		// releaseType is fixed at 2 for this entry point, and huati carries whatever topic id the
		// caller passes.
		release.putExtra("releaseType", 2);
		release.putExtra("pageTitle", pageTitle);
		context.startActivity(release);
	}

	public static void startReleaseHuoDongActivity(Context context, String pageTitle) {
		Intent release = new Intent(context, ReleaseHuoDongActivity.class);
		release.putExtra("pageTitle", pageTitle);
		context.startActivity(release);
	}

	public static void startRenzhengActivity(Context context, String title, int type) {
		Intent details = new Intent(context, RenZhengHuiYuanActivity.class);
		details.putExtra("title", title);
		details.putExtra("type", type);
		context.startActivity(details);
	}

	public static void startVideoPlayerActivity(Context context, String videoUrl) {
		Intent video = new Intent(context, VideoPalyYouKuActivity.class);
		video.putExtra("title", "视频播放");
		video.putExtra("videoUrl", videoUrl);
		// ToolUtils extracts a video id from the URL, and both the id and the full URL reach the
		// player.
		video.putExtra("vid", ToolUtils.getYouKuVideoId(videoUrl));
		context.startActivity(video);
	}

	public static void startWebView(Context context, String url) {
		// A null or empty URL is ignored silently rather than launching a viewer with no data.
		if (ToolUtils.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		context.startActivity(intent);

	}

	/**
	 * Unlike startWebView, this keeps the page inside WebViewActivity; showBtn is passed through
	 * as a flag for that screen.
	 */
	public static void startWebViewActivity(Context context, String title, final String webUrl, boolean showBtn) {
		Intent webView = new Intent(context, WebViewActivity.class);
		webView.putExtra("title", title);
		webView.putExtra("webUrl", webUrl);
		webView.putExtra("showBtn", showBtn);
		context.startActivity(webView);
	}

}
