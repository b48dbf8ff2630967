/*
 * Builds share text for topic records and sends it to a ShareSDK platform, and also provides two
 * small helpers: reading the version name and posting bind info. shareRecent turns a topic
 * JSONObject into a title and content based on its topictype, fetching and caching the goods type
 * list first when needed, then calls share. share resolves the link and image and stores
 * everything in the static fields. It calls shareInfo only once the storage and phone permissions
 * are held; otherwise it leaves the fields set and asks for the permissions. shareInfo reads those
 * fields, builds ShareParams for the matching platform, shares, and then clears them.
 */
package com.drabero.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drabero.app.ArtCircleApp;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.R;

public class PlatformUtils {
	/**
	 * Pending share held between share() and shareInfo(). These fields are static, so only one
	 * share can be pending, and a later share() call overwrites an earlier one; shareInfo() clears
	 * them after sharing.
	 */
	private static Platform platform_;
	private static String title_;
	private static String message_;
	private static String surl_;
	private static String imageUrl_;
	/**
	 * Goods type list from the "goodstype" request, cached for the process; shareRecent requests
	 * it only while it is null or empty.
	 */
	public static JSONArray goodsSystemTypeArray;
	
	public static HashMap<String, Platform> getBindPlatforms(Context context){
		HashMap<String, Platform> map = new HashMap<String, Platform>();
		return map;
	}

	
	/**
	 * Returns the installed versionName of the calling package, or an empty string when the
	 * package manager cannot find the package.
	 */
	public static String getVersionName(Context context) {
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		// getPackageName()是当前应用的包名，0代表是获取版本信息
		try {
			PackageInfo packInfo;
			packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			String version = packInfo.versionName;
			return version;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return "";
	}


	public static void postPlatformBindInfo(final Context context, final String userId, final String platformName, final String id, final String token,
											final String secret, final String expiresIn, final String extInfo){
		// Keys are the request's field names for the bind record; each value is put into the map
		// exactly as passed in.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", userId);
		params.put("type", platformName);
		params.put("authuid", id);
		params.put("token", token);
		params.put("secret", secret);
		params.put("expired", expiresIn);
		params.put("extinfo", extInfo);

		OKHttpUtils.post("authinfo", params, context, new BaseHttpHandler() {

			@Override
			public void onFailure() {
			}

			@Override
			public void onSuccess(Object data) {
			}
		});
	}
	
	/**
	 * Maps the appraisal status code to its label: 1 genuine, 2 fake, 3 cannot be appraised, 4
	 * awaiting appraisal. Any other value, including 0, gives not appraised.
	 */
	private static String getCangpinStatusStr(final int status) {
		String cangpinStatusStr = "未鉴定";
		if (status == 4) {
			cangpinStatusStr = "待鉴定";
		}else if (status == 1) {
			cangpinStatusStr = "真";
		}else if (status == 2) {
			cangpinStatusStr = "假";
		}else if (status == 3) {
			cangpinStatusStr = "无法鉴定";
		}
		return cangpinStatusStr;
	}

	private static void getGoodsSystemType(final Activity activity, final JSONObject obj, final Platform platform, final PlatformActionListener listener) {
		OKHttpUtils.get("goodstype", activity, new BaseHttpHandler() {

			@Override
			public void onFailure() {
			}

			@Override
			public void onSuccess(Object data) {
				ToolUtils.log_e("fenlei data = " + data.toString());
				// Only a JSONArray reply is used. It is cached in goodsSystemTypeArray, and the
				// share goes ahead with type name, title and link joined by verLine. Any other
				// reply, or a failure, means no share happens.
				if (data instanceof JSONArray) {
					goodsSystemTypeArray = (JSONArray) data;
					String title = obj.optString("topictitle", "");
					String url = obj.optString("alt");
					String content = ToolUtils.getGoodsTypeName(obj.optString("gtype"), goodsSystemTypeArray)
							+ ToolUtils.verLine + title + ToolUtils.verLine + url;
					share(activity, platform, title, content, url, obj.opt("photos"), listener);
				}
			}
		});
	}
	
	/**
	 * Adds the permission to the list when it is not granted. Returns false only then and when
	 * shouldShowRequestPermissionRationale is false, which is the case before the first request
	 * and after the user picks don't ask again.
	 */
	private static boolean addPermission(Activity activity, List<String> permissionsList, String permission) {
		if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
			permissionsList.add(permission);
			if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))
				return false;
		}
		return true;
	}

	private static boolean requestReadAndWritePermission(final Activity activity) {
		// Below API 23, or with a null activity, no runtime request is made and true is returned,
		// so share() goes straight to shareInfo().
		if (Build.VERSION.SDK_INT >= 23 && activity != null) {
			List<String> permissions = new ArrayList<>();
			final List<String> permissionsList = new ArrayList<String>();
			// permissions only records which checks returned false; its size decides whether the
			// confirm dialog is shown first.
			if (!addPermission(activity, permissionsList, Manifest.permission.GET_ACCOUNTS))
				permissions.add("GA");
			if (!addPermission(activity, permissionsList, Manifest.permission.READ_PHONE_STATE))
				permissions.add("RPS");
			if (!addPermission(activity, permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
				permissions.add("W");
			if (!addPermission(activity, permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
				permissions.add("A");
			if (permissionsList.size() > 0) {

				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < permissionsList.size(); i++) {
					sb.append(permissionsList.get(i));
					sb.append(",");
				}
				// If any missing permission had no rationale to show, a confirm dialog asks first
				// and the request runs from its positive button; otherwise the system request is
				// made at once. Both paths use request code 0.
				if (permissions.size() > 0) {
					DialogUtils.showPositiveNegativeAlertDialog(activity, "提示", "是否允许访问本地数据", "允许", "禁止", new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							ActivityCompat.requestPermissions(activity, permissionsList.toArray(new String[permissionsList.size()]), 0);
							DialogUtils.dismissDialog();
						}
					});
				} else {
					ActivityCompat.requestPermissions(activity, permissionsList.toArray(new String[permissionsList.size()]), 0);
				}
				// False tells share() not to share now; the pending fields stay set, since only
				// shareInfo() clears them.
				return false;
			}
		}
		return true;
	}
	
	
	/**
	 * Picks one image URL from the photos value. For a JSONArray it takes element 0: from an
	 * object it reads "imgurl", or else "url"; otherwise it uses the element itself as a string.
	 */
	private static String getPhotoUrl(Object photos){
		String photo = "";
		if (photos instanceof JSONArray) {
			JSONArray jsonArray = ((JSONArray)photos);
			if (jsonArray != null && jsonArray.length() > 0) {
				Object obj = jsonArray.opt(0);
				if (obj instanceof JSONObject) {
					JSONObject object = (JSONObject)obj;
					if(object.has("imgurl")){
						photo = object.optString("imgurl");
					}else{
						photo = object.optString("url");
					}
				}else{
					photo = (String)obj;
				}
			}
		}else if(photos instanceof String) {
			String photosStr = (String)photos;
			// For a comma list the first non-empty piece wins: ",a.jpg,b.jpg" splits to "",
			// "a.jpg", "b.jpg" and gives "a.jpg". A lone "," splits to no pieces, so photo stays
			// empty.
			if (photosStr.contains(",")) {
				String[] array = photosStr.split(",");
				for (int i = 0; i < array.length; i++) {
					photo = array[i];
					if (!ToolUtils.isEmpty(photo)) break;
				}
			}else{
				photo = photosStr;
			}
		}
		// Any empty result falls back to the fixed default image, including null photos or photos
		// of another type.
		if (ToolUtils.isEmpty(photo)) photo = "http://img.example/2017/0806/13/5986a744df355.png";
		return photo;
	}
	
	public static void share(Activity activity, Platform platform, String title, String content, String url, Object photos, PlatformActionListener listener){
		// An empty url is replaced with the fixed download page link, so surl_ is not empty when
		// shareInfo runs from here.
		String surl = url;
		if (ToolUtils.isEmpty(surl, null)) {
			surl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.drabero.app";
		}		
		PlatformUtils.platform_ = platform;
		PlatformUtils.title_ = title;
		PlatformUtils.message_ = content;
		PlatformUtils.surl_ = surl;
		
		PlatformUtils.imageUrl_ = getPhotoUrl(photos);

		// shareInfo runs now only when the permissions are already held; otherwise the request is
		// made and the fields wait.
		if (PlatformUtils.requestReadAndWritePermission(activity)) {
			shareInfo();
		}
		if (listener != null) {
			platform.setPlatformActionListener(listener);
		}
	}


	public static void shareInfo(){

		if(ToolUtils.isEmpty(surl_, null)) {
			surl_ = "http://a.app.qq.com/o/simple.jsp?pkgname=com.drabero.app ";
		}
		// Strips everything up to and including "://" for the display link. When "://" is absent,
		// indexOf gives -1, so the +3 drops the first two characters.
		String fullText = "\n\n全文 " + surl_.substring(surl_.indexOf("://") + 3) + "\n";
		String appendMsg = "\nP.S. 分享于「" + ArtCircleApp.getInstance().getResources().getString(R.string.app_name) + "APP」";
		// These lengths drive truncation. A branch cuts message_ only when it is longer than the
		// link and footer plus a margin of 50, 60 or 150, which also keeps the substring end
		// within the message.
		int len_message = message_.length();
		int len_full = fullText.length();
		int len_append = appendMsg.length();

		// The Weibo branches also require isValid(); the QZone and WeChat branches match on the
		// name alone.
		if (SinaWeibo.NAME.equals(platform_.getName()) && platform_.isValid()){
			SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();

			// 内容过长时截断
			String message = len_message > len_full + 50 + len_append
					? message_.substring(0, 50) : message_;

			platform_.SSOSetting(true);
			String full = "\n\n全文 " + surl_.substring(Math.max(surl_.indexOf("http://"), 0)) + "\n";
			sp.setText(message + full + appendMsg);
			if (!TextUtils.isEmpty(imageUrl_)) {
				// An https image URL is replaced with the fixed default image; other URLs are
				// passed as given.
				if (imageUrl_.startsWith("https://"))
					sp.setImageUrl("http://img.example/2017/0806/13/5986a744df355.png");
				else
					sp.setImageUrl(imageUrl_);
			}
			platform_.share(sp);
		}

		if (TencentWeibo.NAME.equals(platform_.getName()) &&platform_.isValid()) {

			TencentWeibo.ShareParams shareParams = new TencentWeibo.ShareParams();
			shareParams.setTitle(title_);
			String message = len_message > len_full + 150 + len_append
					? message_.substring(0, 50) : message_;
			shareParams.setText( message + fullText + appendMsg);
			shareParams.setSite(fullText);
			// 设置分享图片地址
			if (!TextUtils.isEmpty(imageUrl_)) {
				shareParams.setImageUrl(imageUrl_);
				shareParams.imageUrl = imageUrl_;
			}
			platform_.share(shareParams);
		}

		//标题 + message
		if (QZone.NAME.equals( platform_.getName())) {
			QZone.ShareParams shareParams = new QZone.ShareParams();
			//标题+内容+链接
			String message = len_message > len_full + 150 + len_append
					? message_.substring(0, 100) : message_;
			String desc = message + fullText + appendMsg;
			// title_ becomes the title cut to 50 characters, plus a newline and the description;
			// with an empty title it is the description alone.
			if(ToolUtils.isEmpty(title_)) {
				title_ = desc;
			}else{
				title_ = title_.length() > 50 ? title_.substring(0, 50) : title_;
				title_ = title_ + "\n" + desc;
			}
			shareParams.setTitle(title_);
			shareParams.setTitleUrl(fullText); // 标题的超链接
			// 设置图片地址
			if(!TextUtils.isEmpty(imageUrl_)){
				shareParams.setImageUrl(imageUrl_);
			}

			shareParams.setSite(ArtCircleApp.getInstance().getApplicationContext().getString( R.string.app_name));
			shareParams.setSiteUrl(fullText);
			platform_.share(shareParams);
		}

		if (Wechat.NAME.equals( platform_.getName())) {
			// The message_ value "ONLY_SHARE_IMG" switches to an image-only share whose text is
			// the title. An "inv" prefix on surl_ adds the link and footer to that text.
			if (message_.equals("ONLY_SHARE_IMG")) {
				//分享图片
				String temptitle = title_;
				if (surl_.startsWith("inv")) {
					temptitle = temptitle + fullText;
					temptitle = temptitle + appendMsg;
				}
				WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
				sp.setShareType(Platform.SHARE_IMAGE);
				sp.setText(temptitle);
				sp.setImageUrl(imageUrl_);
				platform_.share(sp);
			} else {
				String message = len_message > len_full + 60 + len_append
						? message_.substring(0, 60) : message_;;
				Wechat.ShareParams sp = new Wechat.ShareParams();
				sp.setShareType(Platform.SHARE_WEBPAGE);
				sp.setTitle(title_);
				sp.setText(message);
				// The "inv" prefix marks the link and is cut off as the first three characters
				// before the link is used as the page URL.
				if (surl_.startsWith("inv")){
					sp.setUrl(surl_.substring(3));
				}else{
					sp.setUrl(surl_);
				}
				if (!TextUtils.isEmpty(imageUrl_)) {
					sp.setImageUrl(imageUrl_);
				}
				platform_.share(sp);
			}
		}

		if (WechatMoments.NAME.equals( platform_.getName())) {
			// Same image-only marker as the WeChat branch, but here the text starts from message_.
			if (message_.equals("ONLY_SHARE_IMG")) {
				//分享图片
				String tempString = message_;

				if (len_message > len_full + 60 + len_append) // 内容过长时截断
				{
					tempString = message_.substring(0, 60);
				}
				if (surl_.startsWith("inv")) {
					tempString = tempString + fullText;
					tempString = tempString + appendMsg;
				}
				WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
				sp.setShareType(Platform.SHARE_IMAGE);
				sp.setText(tempString);
				sp.setImageUrl(imageUrl_);
				platform_.share(sp);
			} else {
				Wechat.ShareParams sp = new Wechat.ShareParams();
				String message = len_message > len_full + 60 + len_append
						? message_.substring(0, 60) : message_;
				sp.setShareType(Platform.SHARE_WEBPAGE);
				sp.setTitle(title_);
				if (surl_.startsWith("inv")){
					sp.setUrl(surl_.substring(3));
				}else{
					sp.setUrl(surl_);
				}
				if (!TextUtils.isEmpty(imageUrl_)) {
					sp.setImageUrl(imageUrl_);
				}
				platform_.share(sp);
			}
		}
		// Clears the pending share after every call. imageUrl_ goes back to the default image,
		// since getPhotoUrl(null) matches neither type.
		platform_ = null;
		title_ = null;
		message_ = null;
		surl_ = null;
		imageUrl_ = getPhotoUrl(null);
	}
	
	/**
	 * A context that is not an Activity becomes null, which skips the permission step in share().
	 */
	public static void shareRecent(Platform platform, JSONObject obj, PlatformActionListener listener, Context context){
		Activity activity;
		if (context instanceof Activity) {
			activity = (Activity)context;
		}else{
			activity = null;
		}
		
		ToolUtils.log_e("share src data = " + obj.toString());
		JSONObject user = obj.optJSONObject("user");
		String content = obj.optString("message", "");
		String title = obj.optString("topictitle", "");
		String url = obj.optString("alt");
		int topictype = obj.optInt("topictype");
		
		// Goods topics (type 4) need the type list for their content. Without a cached list, the
		// share is handed to getGoodsSystemType and finishes from its callback, whose content also
		// ends with the link.
		if (topictype == 4) {
			//商品分享时需要依赖商品类别接口
			if (goodsSystemTypeArray == null || goodsSystemTypeArray.length() <= 0) {
				getGoodsSystemType(activity, obj, platform, listener);
				return;
			}			
		}
		
		// Each type builds content from its own fields joined with ToolUtils.verLine; types not
		// listed keep the raw message and topictitle.
		if (topictype == 1) {
			title = obj.optString("topictitle");
			int status = obj.optInt("status");
			String cangpinStatusStr = getCangpinStatusStr(status);
			content = obj.optString("message") + ToolUtils.verLine + cangpinStatusStr;
		}else if(topictype == 2){
			title = "动态";
			content = obj.optString("message");
		}else if(topictype == 3){
			title = "在线讲堂";
			content = obj.optString("message");
		}else if(topictype == 4){
			content = ToolUtils.getGoodsTypeName(obj.optString("gtype"), goodsSystemTypeArray) + ToolUtils.verLine + title;
		}else if(topictype == 6){
			// Size line: width, height and long are each skipped when ToolUtils.isEmpty(value,
			// "0") holds, and the rest are joined with ToolUtils.cheng, then "cm". With only width
			// 30 and long 20 kept, it reads 30, cheng, 20cm; with none kept, no size is added.
			content = title + ToolUtils.verLine + obj.optString("age");
			String width = obj.optString("width");
			String height = obj.optString("height");
			String longl = obj.optString("long");
			StringBuffer buffer = new StringBuffer();
			if (ToolUtils.isEmpty(width, "0")) {

			}else{
				buffer.append(width);
			}
			
			if (ToolUtils.isEmpty(height, "0")) {
				
			}else{
				if (buffer.length() > 0) {
					buffer.append(ToolUtils.cheng);
				}
				buffer.append(height);
			}
			
			if (ToolUtils.isEmpty(longl, "0")) {
				
			}else{
				if (buffer.length() > 0) {
					buffer.append(ToolUtils.cheng);
				}
				buffer.append(longl);
			}
			
			if (buffer.length() > 0) {
				buffer.append("cm");
				content = content + ToolUtils.verLine + buffer.toString();
			}
		}else if(topictype == 7){
			content = obj.optString("message");
		}else if(topictype == 8){
			content = title + ToolUtils.verLine + obj.optString("starttime") + ToolUtils.verLine + obj.optString("city")
					+ ToolUtils.verLine + obj.optString("address");
		}else if(topictype == 9){
			// The author comes from people.username when people is an object, or from people
			// itself when it is a non-empty string; otherwise it is empty.
			Object obj2 = obj.opt("people");
			String zuozhe = "";
			if (obj2 instanceof JSONObject) {
				JSONObject people = (JSONObject)obj2;
				zuozhe = people.optString("username");
				if (ToolUtils.isEmpty(zuozhe, null)) {
					zuozhe = "";
				}
			} else if (obj2 instanceof String && !TextUtils.isEmpty((String)obj2)){
				zuozhe = (String)obj2;
			}			
			content = title + ToolUtils.verLine + "作者：" + zuozhe;
		}else if(topictype == 10){
			content = title + ToolUtils.verLine + obj.optString("message");
		}else if(topictype == 13){
			content = obj.optString("message");
		}else if(topictype == 14){
			content = obj.optString("age") + ToolUtils.verLine + title + ToolUtils.verLine + obj.optString("award")
					+ ToolUtils.verLine + "获奖作品：" + obj.optString("message");
		}else if(topictype == 15||topictype == 16 ){
			content = obj.optString("age") + ToolUtils.verLine + obj.optString("source") + ToolUtils.verLine + obj.optString("message");
		}else if (topictype == 17){
			String username = "";
			// An object source gives its username plus a colon. A string source gets a colon
			// unless it is the text "null", which becomes empty.
			Object obj2 = obj.opt("source");
			if(obj2 instanceof JSONObject){
				username = ((JSONObject) obj2).optString("username") + ":";
			}else if(obj2 instanceof  String){
				username = (String)obj2;
				if (!"null".equals(username)) {
					username = username + ":";
				}else{
					username = "";
				}
			}
			content = username + ToolUtils.verLine + title;
		}else if(topictype == 18){
			content = "著作：" + ToolUtils.verLine + obj.optString("age") + ToolUtils.verLine + title
					+ ToolUtils.verLine + obj.optString("message");
		}
		share(activity, platform, title, content, url, obj.opt("photos"), listener);
	}
}
