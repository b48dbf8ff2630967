/*
 * Static helpers that support list and detail screens. The title builders start from a raw string
 * and layer spans on it in a fixed order: each separator becomes an image, the first #topic# pair
 * becomes clickable, a video icon is appended, and then a top label is appended. They return the
 * plain string when nothing applied. Other helpers load images through Glide and read category
 * names and verification status out of server JSON. Others format timestamps and prices, and fetch
 * video cover URLs from the host APIs through OKHttpUtils callbacks. Several helpers read app-wide
 * state from AppConfig, such as the application context, the current uid and the default
 * placeholder drawable.
 */
package com.drabero.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.drabero.app.R;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.myInterface.TextClickListener;
import com.drabero.view.CenterImageSpan;
import com.drabero.view.MyClickableSpanText;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The three public static fields are mutable and not final. The span builders read verLine and
 * huati_sign on every call, so reassigning either one changes how every later title is parsed.
 */
public class ToolUtils {

	/** 乘号 */
	public static String cheng = "×";

	/** 竖线分隔符 */
	public static String verLine = "｜";

	/** 话题标志 */
	public static String huati_sign = "#";

	/**
	 * 全角转半角
	 * 
	 * @param str
	 * @return
	 */
	public static String ToDBC(String str) {
		// The conversion works in place on a copy of the characters, so the caller's string is
		// left unchanged. A null str throws NullPointerException here.
		char[] c = str.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// The ideographic space (12288) has no fixed offset to its half-width form, so it is
			// mapped directly to an ASCII space (32) and the offset rule below is skipped for it.
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			// Full-width forms 65281..65374 sit exactly 65248 above ASCII 33..126. For example,
			// full-width 'Ａ' (65313) minus 65248 gives 65, which is 'A'. Characters outside this
			// range pass through unchanged.
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	/**
	 * 给资讯列表，置顶资讯添加置顶标志
	 * 
	 * @param str
	 * @param color
	 * @param context
	 * @return
	 */
	public static SpannableString addRecentSign(String str, int color, Context context) {
		// The span is sized to the whole input string. The caller appends the result to a longer
		// builder, and the label keeps its own styling there.
		SpannableString spanString = new SpannableString(str);
		int length = str.length();
		spanString.setSpan(new ForegroundColorSpan(color), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// When the string contains the marker checked here, the label is only made bold. Otherwise
		// it is shrunk to an absolute 10dp text size. The color span applies in both cases.
		if (str.contains("\u2164ideo"))
			spanString.setSpan(new TypefaceSpan("bold"), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		else
			spanString.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(context, 10)), 0, length,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}

	/**
	 * 给可以改变包含视频资源的字符串添加视频图标
	 * 
	 * @param context
	 * @param spanBuilder
	 */
	public static void addVideoSign(Context context, SpannableStringBuilder spanBuilder) {
		// 末尾的 "v" 由视频图标替换
		final CenterImageSpan imgSpan = new CenterImageSpan(context, R.drawable.shipinsign, DynamicDrawableSpan.ALIGN_BASELINE);
		// A space and a placeholder character are appended, and the image span covers only that
		// last character. The span drawing replaces the letter with the icon, and the space keeps
		// a gap from the title text.
		spanBuilder.append(" v");
		int len = spanBuilder.length();
		spanBuilder.setSpan(imgSpan, len - 1, len, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	}

	/**
	 * 创建视频 资讯标题网页链接
	 * 
	 * @param spanBuilder
	 */
	public static void addXinwenLinkSign(SpannableStringBuilder spanBuilder) {
		Context context = AppConfig.app.getApplicationContext();
		final CenterImageSpan imgSpan = new CenterImageSpan(context, R.drawable.circle_link, DynamicDrawableSpan.ALIGN_BASELINE);
		// Two spaces are appended, then a placeholder 'L'. The link icon span covers only the 'L'
		// at len - 1.
		spanBuilder.append("  L");
		int len = spanBuilder.length();
		spanBuilder.setSpan(imgSpan, len - 1, len, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		// "网页链接" --后面添加到图片后面
		spanBuilder.append("网页链接");
		len = spanBuilder.length();
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xff6ea5c7);
		// The caption has 4 characters, so len - 4..len colors exactly the text just appended,
		// right after the icon.
		spanBuilder.setSpan(foregroundColorSpan, len - 4, len, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	}

	/**
	 * 资源@某个用户
	 */
	public static void atUserAction(Object object, String tid, final Context context) {
		// object is either a list of JSONObjects carrying a "uid" field or a single uid String. An
		// empty list returns before any request is sent.
		String touid = "";
		if (object instanceof ArrayList) {
			ArrayList<JSONObject> list = (ArrayList<JSONObject>) object;
			if (list.size() <= 0)
				return;

			StringBuffer userIds = new StringBuffer();
			for (JSONObject jsonObject : list) {
				userIds.append(jsonObject.optString("uid"));
				userIds.append(',');
			}
			// Each uid is followed by a comma, so the trailing one is removed. For uids 3 and 5
			// the buffer "3,5," becomes "3,5".
			int lastIndexOf = userIds.lastIndexOf(",");
			userIds.deleteCharAt(lastIndexOf);
			touid = userIds.toString();

		} else {
			// Any non-list argument is cast to String, so passing another type throws
			// ClassCastException.
			touid = (String) object;
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", AppConfig.getUid());
		params.put("touid", touid);
		params.put("tid", tid);

		// The request goes to the "atuser" endpoint with a null handler, so the caller gets no
		// notice of success or failure.
		OKHttpUtils.post("atuser", params, context, null);
	}

	/**
	 * Base64.decode throws IllegalArgumentException on malformed input, and that exception is not
	 * caught here. If decoding yields no bytes, or text that isEmpty treats as empty (including
	 * the literal "null"), the original str is returned instead.
	 */
	public static String base64Decode(String str) {
		byte[] b = Base64.decode(str, Base64.DEFAULT);
		String value = str;
		if (null != b && b.length > 0)
		{
			try {
				value = new String(b, "UTF-8");
				if (!isEmpty(value))
					return value;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return str;
	}

	/**
	 * 竖线替换成图片
	 * 
	 */
	public static CharSequence buidSpanString(String str, Context context, final float spanTextSize, final TextClickListener listener) {
		SpannableStringBuilder spanBuilder = null;
		// 竖线替换成图片，变灰色
		int indexOf = str.indexOf(ToolUtils.verLine);
		// The test is > 0, so a separator at index 0 is not replaced by an image and that title
		// gets no separator spans at all.
		if (indexOf > 0) {
			spanBuilder = new SpannableStringBuilder(str); // 创建字符串地理对象

			final int childSpanTextSize = (int) spanTextSize;
			final int width = DensityUtils.dp2px(context, 19);
			// Every separator gets its own span instance, because one span object can only be
			// attached to a builder once. Each image is drawn 19dp wide and as tall as the pixel
			// text size the caller passed in.
			DynamicDrawableSpan imgSpan = new DynamicDrawableSpan() {

				@Override
				public Drawable getDrawable() {
					Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ver_line);
					drawable.setBounds(0, 0, width, childSpanTextSize);
					return drawable;
				}
			};

			int endIndex = indexOf + verLine.length();
			spanBuilder.setSpan(imgSpan, indexOf, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			// The search continues from just after the previous separator until no further one is
			// found. For "a｜b｜c", images cover index 1 and then index 3.
			while (endIndex < str.length()) {
				indexOf = str.indexOf(verLine, endIndex);
				if (indexOf > 0) {
					final int indexOf2 = indexOf;
					endIndex = indexOf2 + verLine.length();
					spanBuilder.setSpan(new DynamicDrawableSpan() {
						@Override
						public Drawable getDrawable() {
							Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ver_line);
							drawable.setBounds(0, 0, width, childSpanTextSize);
							return drawable;
						}
					}, indexOf2, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				} else {
					break;
				}
			}
		}

		// 话题前后两个#符号之间文字变色
		int start = str.indexOf(huati_sign);
		int end = -1;
		if (start >= 0) {
			end = str.indexOf(huati_sign, start + 1);
		}
		// Only the first pair of '#' signs is handled. A lone '#' leaves end at -1 and no span is
		// added. Without a listener, the topic text stays plain.
		if (end > start && listener != null) {
			if (spanBuilder == null) {
				spanBuilder = new SpannableStringBuilder(); // 创建字符串地理对象
				spanBuilder.append(str);
			}

			String childStr = str.substring(start + 1, end);
			MyClickableSpanText clickableSpanText = new MyClickableSpanText(listener, childStr);

			// The clickable range covers both '#' signs (start..end inclusive). The listener
			// receives only the text between them, for example "abc" for "#abc#".
			spanBuilder.setSpan(clickableSpanText, start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// Returning the original String when no span applied lets a caller compare or reuse it
		// without a span wrapper.
		if (spanBuilder != null) {
			return spanBuilder;
		}
		return str;

	}

	/**
	 * 竖线替换成图片,添加视频图标、置顶标志
	 * 
	 */
	public static CharSequence buidSpanString(String str, Context context, final float spanTextSize, boolean hasVideo, boolean isTop,
			final TextClickListener listener) {
		SpannableStringBuilder spanBuilder = null;
		// 竖线替换成图片，变灰色
		int indexOf = str.indexOf(ToolUtils.verLine);
		if (indexOf > 0) {
			spanBuilder = new SpannableStringBuilder(str); // 创建字符串地理对象

			final int childSpanTextSize = (int) spanTextSize;
			final int width = DensityUtils.dp2px(context, 19);
			DynamicDrawableSpan imgSpan = new DynamicDrawableSpan() {

				@Override
				public Drawable getDrawable() {
					Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ver_line);
					drawable.setBounds(0, 0, width, childSpanTextSize);
					return drawable;
				}
			};

			int endIndex = indexOf + verLine.length();
			spanBuilder.setSpan(imgSpan, indexOf, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			while (endIndex < str.length()) {
				indexOf = str.indexOf(verLine, endIndex);
				if (indexOf > 0) {
					final int indexOf2 = indexOf;
					endIndex = indexOf2 + verLine.length();
					spanBuilder.setSpan(new DynamicDrawableSpan() {
						@Override
						public Drawable getDrawable() {
							Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ver_line);
							drawable.setBounds(0, 0, width, childSpanTextSize);
							return drawable;
						}
					}, indexOf2, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				} else {
					break;
				}
			}
		}

		// 话题前后两个#符号之间文字变色
		int start = str.indexOf(huati_sign);
		int end = -1;
		if (start >= 0) {
			end = str.indexOf(huati_sign, start + 1);
		}
		if (end > start && listener != null) {
			if (spanBuilder == null) {
				spanBuilder = new SpannableStringBuilder(); // 创建字符串地理对象
				spanBuilder.append(str);
			}

			String childStr = str.substring(start + 1, end);
			MyClickableSpanText clickableSpanText = new MyClickableSpanText(listener, childStr);

			spanBuilder.setSpan(clickableSpanText, start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// The order matters. The video icon must be appended before the top label so that the icon
		// sits right after the title and the label comes last. A builder is created lazily so that
		// either flag works even when no separator or topic exists.
		if (hasVideo) {
			if (spanBuilder == null) {
				spanBuilder = new SpannableStringBuilder(); // 创建字符串地理对象
				spanBuilder.append(str);
			}
			addVideoSign(context, spanBuilder);
		}

		if (isTop) {
			if (spanBuilder == null) {
				spanBuilder = new SpannableStringBuilder(); // 创建字符串地理对象
				spanBuilder.append(str);
			}
			// The label text begins with two spaces, and addRecentSign colors and sizes the whole
			// label, spaces included, before it is appended.
			spanBuilder.append(addRecentSign("  置顶", 0xffc5908f, context));
		}

		if (spanBuilder != null) {
			return spanBuilder;
		}
		return str;

	}

	/**
	 * 话题文字可点击，并可添加视频图标、置顶标志
	 * 
	 * @param context
	 * @param str
	 * @param listener
	 * @return
	 */
	public static CharSequence buildHuaTiString(final Context context, String str, final TextClickListener listener, boolean hasVideo, boolean isTop) {
		SpannableStringBuilder spanBuilder = null;
		// Empty input, including the literal "null", returns "" rather than str. Separators are
		// not replaced by images in this builder.
		if (isEmpty(str))
			return "";

		// 话题前后两个#符号之间文字变色
		int start = str.indexOf(huati_sign);
		int end = -1;
		if (start >= 0) {
			end = str.indexOf(huati_sign, start + 1);
		}
		// The builder is created whenever a '#' pair exists, even without a listener. In that case
		// the result is an unstyled SpannableStringBuilder rather than the plain string.
		if (end > start) {
			spanBuilder = new SpannableStringBuilder(str);

			String childStr = str.substring(start + 1, end);
			if (listener != null) {
				MyClickableSpanText clickableSpanText = new MyClickableSpanText(listener, childStr);

				spanBuilder.setSpan(clickableSpanText, start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		if (hasVideo) {
			if (spanBuilder == null) {
				spanBuilder = new SpannableStringBuilder(); // 创建字符串地理对象
				spanBuilder.append(str);
			}
			addVideoSign(context, spanBuilder);
		}
		if (isTop) {
			if (spanBuilder == null) {
				spanBuilder = new SpannableStringBuilder();
				spanBuilder.append(str);
			}
			spanBuilder.append(addRecentSign("  置顶", 0xffc5908f, context));
		}

		if (spanBuilder != null) {
			return spanBuilder;
		}
		return str;
	}

	public static void displayImage(String imgPath, ImageView imgView, Context inContext) {
		Context currentContext = inContext;
		// A null context, or a call off the main thread, falls back to the application context, so
		// the load is then tied to the application rather than to the caller's screen.
		if (currentContext == null || Looper.getMainLooper().getThread() != Thread.currentThread())
			currentContext = AppConfig.app.getApplicationContext();

		Drawable colorDrawable;
		colorDrawable = imgView.getDrawable();
		// The view's current drawable is reused as the placeholder, so a recycled view keeps
		// showing its previous image until the new one arrives. Only an empty view gets the shared
		// placeholder from AppConfig.
		if (colorDrawable == null) {
			colorDrawable = AppConfig.getColorDrawable();
		}
		Glide.with(currentContext).load(imgPath).placeholder(colorDrawable).into(imgView);

	}

	/**
	 * 不缓存内存,不缓存磁盘
	 * 
	 * @param imgPath
	 * @param imgView
	 * @param inContext
	 */
	public static void displayImageCacheMemory(String imgPath, ImageView imgView, Context inContext) {
		Context currentContext = inContext;
		if (currentContext == null || Looper.getMainLooper().getThread() != Thread.currentThread())
			currentContext = AppConfig.app.getApplicationContext();

		Drawable colorDrawable;
		colorDrawable = AppConfig.getColorDrawable();
		// Both the disk cache and the memory cache are bypassed, so every call fetches imgPath
		// again. The result is decoded as a bitmap, and a failed load shows default_head.
		Glide.with(currentContext).load(imgPath).asBitmap().placeholder(colorDrawable).error(R.drawable.default_head).diskCacheStrategy(DiskCacheStrategy.NONE)
				.skipMemoryCache(true).into(imgView);

	}

	/**
	 * 缓存本地磁盘和内存
	 * 
	 * @param imgPath
	 * @param imgView
	 * @param inContext
	 */
	public static void displayImageHolder(String imgPath, ImageView imgView, Context inContext, SimpleTarget<Bitmap> targetCallBack) {
		Context currentContext = inContext;
		if (currentContext == null || Looper.getMainLooper().getThread() != Thread.currentThread())
			currentContext = AppConfig.app.getApplicationContext();

		Drawable colorDrawable;
		colorDrawable = AppConfig.getColorDrawable();
		// With a target callback, the bitmap is delivered to that target and imgView is not
		// touched. Without one, the image goes straight into imgView.
		if (targetCallBack == null)
			Glide.with(currentContext).load(imgPath).skipMemoryCache(false).placeholder(colorDrawable).into(imgView);
		else
			Glide.with(currentContext).load(imgPath).asBitmap().skipMemoryCache(false).placeholder(colorDrawable).into(targetCallBack);

	}

	public static int getArtistVerifiedStatus(Context context, String artistVerifiedJsonStr) {
		// Status 2 is used both as the default and as the fallback when the matching entry has no
		// "status". Empty input or unparsable JSON also yields 2.
		int status = 2; // 默认是没有认证的

		if (isEmpty(artistVerifiedJsonStr))
			return status;

		try {
			JSONArray jsonArray = new JSONArray(artistVerifiedJsonStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				int id = jsonObject.optInt("id");
				int intValue = jsonObject.optInt("status", 2);
				// Only the first entry whose id is 2 counts. Its status is returned even if later
				// entries also have id 2.
				if (id == 2) {
					status = intValue;
					break;
				}
			}
		} catch (JSONException e) {
			// 解析失败按未认证处理
		}

		return status;
	}

	/**
	 * 
	 * @param imgUrl
	 *            imgUrl有的是已经压缩过的图片
	 * @return
	 */
	public static String getAvatarUrl(String imgUrl) {
		// URLs that already contain '!', "middle." or "wx." are left as they are. Otherwise
		// "!120a" is appended, so "a/b.jpg" becomes "a/b.jpg!120a". Empty or null input is
		// returned unchanged.
		if (!isEmpty(imgUrl) && !imgUrl.contains("!") && !imgUrl.contains("middle.") && !imgUrl.contains("wx.")) {
			String thumbnailImgUrl = imgUrl + "!120a";
			return thumbnailImgUrl;
		}
		return imgUrl;
	}

	public static String getCangpinTypeName(int cata_type, JSONArray goodsArray) {

		// The first entry whose cata_type equals the argument supplies the name. A null or empty
		// array, or no match, returns the fallback label, which ends with a trailing space.
		if (null != goodsArray && goodsArray.length() > 0) {
			for (int i = 0; i < goodsArray.length(); i++) {
				JSONObject jsonObject = goodsArray.optJSONObject(i);
				int type = jsonObject.optInt("cata_type");
				if (cata_type == type) {
					return jsonObject.optString("name");
				}
			}
		}
		return "杂项 ";
	}

	public static String getData_PATH() {
		String dataPath = "";
		// When external storage is mounted, the path is under the external storage root. Otherwise
		// it falls back to the system data directory. Both results end in "/artRecord/", so
		// callers can append a file name directly.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断SD卡是否已挂载
			String storageState = Environment.getExternalStorageDirectory().getPath();
			dataPath = storageState + "/artRecord/";
		} else {
			dataPath = Environment.getDataDirectory().getPath() + "/artRecord/";
		}
		return dataPath;
	}

	/**
	 * 日期字符串格式化
	 * 
	 * @param sencondeString
	 * @param format
	 *            yyyy-MM-dd， yyyy.MM.dd
	 * @return
	 */
	public static String getFormatdateTimeString(String sencondeString, String format) {
		if (isEmpty(sencondeString))
			return "";
		// Input is in seconds and is multiplied by 1000 for Date. For example, "60" becomes 60000
		// ms. A non-numeric string throws NumberFormatException, which is not caught here.
		long millis = Long.valueOf(sencondeString) * 1000;
		CharSequence formatString = DateFormat.format(format, new Date(millis));
		String string = formatString.toString();
		log_e("格式化后的日期字符串 ＝ " + string + ";  sencondeString = " + sencondeString);
		return formatString.toString();
	}

	public static String getGoodsTypeName(String stopCata, JSONArray goodsArray) {
		String typeName = "";

		if (null == goodsArray)
			return typeName;

		// The search walks up to three levels. An exact id match at any level returns the titles
		// of the path joined by spaces. A level is descended into only when stopCata contains the
		// parent id as a substring.
		for (int i = 0; i < goodsArray.length(); i++) {
			JSONObject jsonObject = goodsArray.optJSONObject(i);
			String goods_id = jsonObject.optString("goods_id");
			String title = jsonObject.optString("title");

			// goods_id.equals is called on the array value, while contains is called on stopCata,
			// so a null stopCata throws NullPointerException once the array has an entry.
			if (goods_id.equals(stopCata)) {
				return title;
			} else if (stopCata.contains(goods_id)) {
				// A top-level entry that matches by substring but has no children returns its own
				// title at once, which ends the search over the remaining top-level entries.
				JSONArray childTypes = jsonObject.optJSONArray("child");
				if (null != childTypes && childTypes.length() > 0) {
					for (int j = 0; j < childTypes.length(); j++) {
						JSONObject childObject = childTypes.optJSONObject(j);
						String childId = childObject.optString("goods_id");
						String childTitle = childObject.optString("title");
						if (stopCata.equals(childId)) {
							title = title + " " + childTitle;
							typeName = title;
							return typeName;
						} else if (stopCata.contains(childId)) {
							// A child that matches by substring but has no grandchildren returns
							// "title childTitle". If grandchildren exist but none match exactly,
							// the loop moves on to the next child.
							JSONArray child2Types = childObject.optJSONArray("child");
							if (null != child2Types && child2Types.length() > 0) {
								for (int k = 0; k < child2Types.length(); k++) {
									JSONObject child2Object = child2Types.optJSONObject(k);
									String child2Id = child2Object.optString("goods_id");
									String child2Title = child2Object.optString("title");
									if (stopCata.equals(child2Id)) {
										title = title + " " + childTitle + " " + child2Title;
										typeName = title;
										return typeName;
									}
								}
							} else
								return title + " " + childTitle;

						}

					}
				} else
					return title;
			}
		}

		// This label is returned only when no entry at any level produced a return.
		return "其他";
	}

	/**
	 * 生日 日期转化为时间戳
	 * 
	 * @param dateStr
	 *            为字符串形式
	 * @return 转化后的秒数
	 */
	public static String getMillisFromdateStr(String dateStr) {
		if (dateStr == null) {
			return null;
		} else {
			try {
				// The date is parsed in the device's default time zone, so the same "yyyy-MM-dd"
				// string yields different second values on devices set to different zones.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(sdf.parse(dateStr));
				long millis = calendar.getTimeInMillis();
				Log.e("debug", dateStr + " = 时间转化后的毫秒数为：" + millis);
				// Milliseconds are divided by 1000 and returned as a String of seconds. Null input
				// or a parse failure returns null rather than throwing.
				return ("" + millis / 1000);

			} catch (ParseException e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/***
	 * 根据时间戳，获取时间刻度字符串
	 * 
	 * @param timeStamp
	 *            ：秒；当前时间 - timeStamp
	 * @return
	 */
	public static String getTimeLineStr(long timeStamp) {
		long totalTime;
		String timeStr;
		long currentTime = System.currentTimeMillis() / 1000;
		// The elapsed time is measured in seconds against the current clock. The first unit with a
		// non-zero quotient wins. For example, 90000 seconds gives 0 years, 0 months and 1 day, so
		// the result is "1天前".
		totalTime = currentTime - timeStamp;
		// A year is fixed at 365 days and a month at 30 days. A timestamp in the future gives a
		// negative total, and every quotient is then ≤ 0, so the result falls through to the
		// seconds text with a negative number.
		if ((totalTime / (3600 * 24 * 365)) > 0) {// 大于一年
			timeStr = (totalTime / (3600 * 24 * 365)) + "年前";
		} else if ((totalTime / (3600 * 24 * 30)) > 0) {// 大于一月
			timeStr = (totalTime / (3600 * 24 * 30)) + "个月前";
		} else if ((totalTime / (3600 * 24)) > 0) {// 大于一天
			timeStr = (totalTime / (3600 * 24)) + "天前";
		} else if ((totalTime / 3600) > 0) {// 大于一小时
			timeStr = (totalTime / 3600) + "小时前";
		} else if ((totalTime / 60) > 0) {// 大于一分
			timeStr = (totalTime / 60) + "分钟前";
		} else {
			timeStr = totalTime + "秒前";
		}

		return timeStr;
	}

	/**
	 * 获取用户认证图片标志
	 * 
	 * @param identifyIds
	 *            "tag":"30,31,32,34",
	 * @param jsonArray
	 *            认证分类，childArray
	 * @return
	 */
	public static String getUserIdentify(String identifyIds, JSONArray jsonArray) {

		String identify = "";
		// Both an empty id string and an empty category array return "" before anything is parsed.
		if (isEmpty(identifyIds) || jsonArray == null || jsonArray.length() <= 0)
			return identify;

		ArrayList<Integer> savedList = new ArrayList<Integer>();
		if (identifyIds.contains(",")) {
			String[] split = identifyIds.split(",");
			for (int i = 0; i < split.length; i++) {
				// Each part must be a plain integer. A space or an empty part, as in "30,,31",
				// makes parseInt throw NumberFormatException, which is not caught.
				int typeId = Integer.parseInt(split[i]);
				Integer integer = new Integer(typeId);
				savedList.add(integer);
			}

		} else {
			int typeId = Integer.parseInt(identifyIds);
			Integer integer = new Integer(typeId);
			savedList.add(integer);
		}
		if (savedList.isEmpty())
			return identify;

		StringBuffer sf = new StringBuffer();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			int typeId = jsonObject.optInt("cata_type");
			// Names are collected in the category array's order, not in the order of the ids. An
			// id with no matching category is silently skipped.
			if (savedList.contains(new Integer(typeId))) {
				String string = jsonObject.optString("name");
				sf.append(string);

				sf.append(" ");
			}
		}

		if (sf.length() > 0) {

			// The trailing space is removed before the suffix is added. For matches A and B, "A B
			// " becomes "A B" and then gets the suffix. With no match, the result stays "".
			sf.deleteCharAt(sf.length() - 1);
			sf.append("认证专家");
			identify = sf.toString();

		}

		return identify;
	}

	public static void getVideoDetailInfo(final Context context, String videoUrl, final BaseHttpHandler callBack) {

		if (!videoUrl.startsWith("http://")) {
			Toast.makeText(context, "视频链接不合法", Toast.LENGTH_LONG).show();
			return;
		}
		if (videoUrl.contains(".youku.")) {
			String videoId = getYouKuVideoId(videoUrl);
			final String clientId = "YOUR_YOUKU_CLIENT_ID";
			// The video id is taken from the URL by getYouKuVideoId, and the ext parameter limits
			// the response fields to id, title and link.
			final String url = "http://openapi.youku.com/v2/videos/show.json?" + new StringBuffer().append("client_id=").append(clientId).append("&video_id=")
					.append(videoId).append("&ext=").append("id,title,link").toString();
			log_e("url = " + url);
			// On failure, the caller's handler is notified and a generic failure toast is shown as
			// well.
			OKHttpUtils.get(url, context, new BaseHttpHandler() {

				@Override
				public void onFailure() {
					callBack.onFailure();
					AppConfig.showFailToast();
				}

				@Override
				public void onSuccess(Object responseObject) {
					JSONObject videoJson = (JSONObject) responseObject;
					log_e("youku shipinFengMianImgUrl = " + videoJson.toString());
					Object resultObject = videoJson.opt("results");
					if (null != resultObject && resultObject instanceof JSONArray) {
						JSONArray videosJsonArray = (JSONArray) resultObject;
						JSONObject itemJsonObject = videosJsonArray.optJSONObject(0);
						itemJsonObject.optString("thumburl_v2");
					}
				}
			});
		}

	}

	/**
	 * @param videoUrl
	 *            优酷视频链接或者凸豆视频链接
	 * @param callBack
	 *            返回视频封面
	 */
	public static void getVideoInfo(final Context context, String videoUrl, final BaseHttpHandler callBack) {
		// Same validation as getVideoDetailInfo. An invalid URL shows a toast and returns without
		// calling callBack.
		if (!videoUrl.startsWith("http://")) {
			Toast.makeText(context, "视频链接不合法", Toast.LENGTH_LONG).show();
			return;
		}
		if (videoUrl.contains(".youku.")) {
			final String clientId = "YOUR_YOUKU_CLIENT_ID";
			final String clientSecret = "YOUR_YOUKU_CLIENT_SECRET"; // 密钥
			long currentMillis = System.currentTimeMillis();
			// The timestamp is in seconds, and it enters the signature, so it must be the same
			// value that is sent in opensysparams below.
			String timeStamp = String.valueOf(currentMillis / 1000); // 秒
			HashMap<String, String> sysparams = new HashMap<String, String>();
			HashMap<String, String> apiparams = new HashMap<String, String>();
			// 设置系统参数
			sysparams.put("action", "youku.content.video.info");
			sysparams.put("client_id", clientId);
			sysparams.put("timestamp", timeStamp);
			sysparams.put("version", "3.0");

			String videoId = getYouKuVideoId(videoUrl);
			apiparams.put("vid", videoId);
			String sign;
			try {
				// The signature is computed over the system and API parameters together, before
				// either one is serialized. An IOException or JSONException is only printed, and
				// callBack is never called in that case.
				sign = signApiRequest(sysparams, apiparams, clientSecret);
				JSONObject sysparamsJsonObject = new JSONObject();
				sysparamsJsonObject.put("sign", sign);
				Iterator iterator = sysparams.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry element = (Map.Entry) iterator.next();
					String key = (String) element.getKey();
					String value = (String) element.getValue();
					sysparamsJsonObject.put(key, value);
				}

				// The API parameters become key=value pairs, each followed by '&'. Only "fd"
				// values are URL-encoded. Keys come out in HashMap iteration order, which does not
				// affect the request because the parameters are named.
				StringBuffer paramStrBuffer = new StringBuffer();
				iterator = apiparams.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry element = (Map.Entry) iterator.next();
					String key = (String) element.getKey();
					String value = (String) element.getValue();
					if (!TextUtils.isEmpty(key)) {
						paramStrBuffer.append(key);
						paramStrBuffer.append("="); // =
						if ("fd".equals(key)) {
							paramStrBuffer.append((java.net.URLEncoder.encode(value, "UTF-8")));
						} else {
							paramStrBuffer.append(value);
						}

						paramStrBuffer.append("&");
					}
				}
				// The system parameters and the sign travel as a single JSON string under
				// opensysparams, after the API parameters.
				paramStrBuffer.append("opensysparams=");
				paramStrBuffer.append(sysparamsJsonObject.toString());
				String url = "http://openapi.youku.com/router/rest.json?" + paramStrBuffer.toString();
				log_e("url = " + url);
				OKHttpUtils.get(url, context, new BaseHttpHandler() {

					@Override
					public void onFailure() {
						callBack.onFailure();
						AppConfig.showFailToast();
					}

					@Override
					public void onSuccess(Object responseObject) {
						JSONObject videoJson = (JSONObject) responseObject;
						log_e("youku shipinFengMianImgUrl = " + videoJson.toString());
						// Only the first video's thumbnail is passed on. A response without a
						// "videos" array calls onFailure, which shows no toast, unlike a network
						// failure.
						Object resultObject = videoJson.opt("videos");
						if (null != resultObject && resultObject instanceof JSONArray) {
							JSONArray videosJsonArray = (JSONArray) resultObject;
							JSONObject itemJsonObject = videosJsonArray.optJSONObject(0);
							String imgurl = itemJsonObject.optString("thumbnail");
							log_e("shipinFengMianImgUrl = " + imgurl);
							callBack.onSuccess(imgurl);
						} else {
							callBack.onFailure();
						}
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (videoUrl.contains(".tudou.")) {
			String videoId;

			// The id is the text between the last '/' and the last '.'. For example,
			// ".../v/abc.html" gives "abc". A URL whose last '.' comes before its last '/' fails
			// at once through callBack.
			int indexOf2 = videoUrl.lastIndexOf('.');
			int indexOf3 = videoUrl.lastIndexOf('/') + 1;
			if (indexOf2 > indexOf3) {
				videoId = videoUrl.substring(indexOf3, indexOf2);
			} else {
				callBack.onFailure();
				return;
			}

			String url = "http://api.tudou.com/v6/video/info?app_key=" + "YOUR_TUDOU_APP_KEY" + "&format=json" + "&itemCodes=" + videoId;
			OKHttpUtils.get(url, context, new BaseHttpHandler() {

				@Override
				public void onFailure() {
					callBack.onFailure();
				}

				@Override
				public void onSuccess(Object responseObject) {
					JSONObject videoJson = (JSONObject) responseObject;
					// A "results" array yields the first item's picUrl. Otherwise the server's
					// error description under "e" is shown as a toast and the caller is told of
					// the failure.
					if (videoJson.has("results")) {
						JSONArray videosJsonArray = videoJson.optJSONArray("results");
						JSONObject itemJsonObject = videosJsonArray.optJSONObject(0);
						String imgurl = itemJsonObject.optString("picUrl");
						log_e("tudou shipinFengMianImgUrl = " + imgurl);
						callBack.onSuccess(imgurl);
					} else {
						JSONObject eJsonObject = videoJson.optJSONObject("e");
						AppConfig.showToast(eJsonObject.optString("desc"));
						callBack.onFailure();
					}
				}
			});
		} else
			Toast.makeText(context, "视频链接不合法", Toast.LENGTH_LONG).show();
	}

	public static String getYouKuVideoId(String videoUrl) {
		String videoId;
		int indexOf2 = videoUrl.indexOf("id_");

		// The "#vid=" marker takes precedence over "id_". If neither marker is present, indexOf
		// returns -1 and the start becomes 2, because -1 + 3 = 2.
		if (videoUrl.contains("#vid=")) {
			indexOf2 = videoUrl.indexOf("#vid=") + 5;
		} else {
			indexOf2 = videoUrl.indexOf("id_") + 3;
		}
		// The character at the start index is assumed to be part of the id. The scan begins one
		// character later.
		int next_index = indexOf2 + 1;
		int end_index = indexOf2;
		while (next_index < videoUrl.length()) {
			char charAt = videoUrl.charAt(next_index);
			// Letters, digits and '=' continue the id. The first other character ends it, and
			// end_index then points at that character, so it is excluded.
			if ((charAt >= '0' && charAt <= '9') || (charAt >= 'a' && charAt <= 'z') || (charAt >= 'A' && charAt <= 'Z') || charAt == '=') {
				end_index = next_index;
				// When the scan reaches the last character, end_index is set to length so that
				// substring keeps that final character.
				if (next_index == videoUrl.length() - 1)
					end_index = videoUrl.length();
				next_index++;
			} else {
				// 遇到非法字符，截取到该字符之前
				end_index = next_index;
				break;
			}
		}

		// For ".../id_XABC.html", the scan stops at '.', so the id is "XABC".
		videoId = videoUrl.substring(indexOf2, end_index);
		log_e("videoId url = " + videoUrl);
		log_e("videoId = " + videoId);
		return videoId;
	}

	public static int getZhuanjiaVerifiedStatus(Context context) {
		int status = 2; // 默认是没有认证的
		String userverified = AppConfig.getUserverified();
		if (isEmpty(userverified))
			return status;

		try {
			// The verification data comes from AppConfig rather than from a parameter. Status 2 is
			// returned when it is empty, unparsable, or has no entry with id 1.
			JSONArray jsonArray = new JSONArray(userverified);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				int id = jsonObject.optInt("id");
				int intValue = jsonObject.optInt("status", 2);

				if (id == 1) { // id:1是专家认证
					status = intValue;
					break;
				}
			}
		} catch (JSONException e) {
			// 解析失败按未认证处理
		}

		return status;
	}

	/**
	 * Returns true if the string is null, 0-length or "null".
	 * 
	 * @param str
	 *            the string to be examined
	 * @return true if str is null, zero length or "null"
	 */
	public static boolean isEmpty(CharSequence str) {
		// "null".equals(str) is true only when str is a String. A SpannableString holding "null"
		// is therefore not treated as empty.
		if (str == null || str.length() <= 0 || "null".equals(str))
			return true;
		else
			return false;
	}

	/**
	 * Returns true if str is null, 0-length, "null" or equals substr.
	 * 
	 * @param str
	 *            the string to be examined
	 * @param substr
	 *            the string to compare with
	 * @return true if str is empty or equals substr
	 */
	public static boolean isEmpty(CharSequence str, CharSequence substr) {
		if (str == null || str.length() <= 0 || "null".equals(str)) {
			return true;
		} else {
			boolean value = false;
			// A non-empty str counts as empty only when it equals substr. With a null substr, the
			// result is false.
			if (null != substr) {
				if (str.equals(substr)) {
					value = true;
				} else {
					value = false;
				}
			}
			return value;
		}
	}

	public static void log_e(String str) {

		// Long messages are split into pieces of up to 2000 characters, all under the same "debug"
		// tag. A null str throws NullPointerException.
		if (str.length() <= 2000) {
			Log.e("debug", str);
		} else {

			// For 4500 characters, the loop logs 0..2000, then 2000..4000, and finally
			// substring(4000) for the last 500, because the last step's end would pass the length.
			for (int i = 0; i < str.length(); i += 2000) {

				if (str.length() <= i + 2000) {
					Log.e("debug", str.substring(i));
				} else {

					Log.e("debug", str.substring(i, i + 2000));
				}
			}
		}
	}

	/**
	 * @param price
	 *            分
	 * @return 元
	 */
	public static String parseDecimalFomat(double price) {
		// The value is in fen (hundredths), is divided by 100, and always shows two decimals. For
		// example, 1999 gives "19.99" and 5 gives "0.05".
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
		String parseDecimalFomat = decimalFormat.format(price / 100);
		return parseDecimalFomat;
	}

	public static void printException(Exception e) {
		e.printStackTrace();
	}

	/**
	 * 保存图片到相册
	 * 
	 * @param fileName
	 * @param context
	 */
	public static void saveImage(String fileName, final Context context) {
		// If the file cannot be decoded into a bitmap, nothing happens and no error is reported.
		// Otherwise the saving runs in SaveImageTask.
		Bitmap bitmap = MyBitmapUtils.decodeFile(new File(fileName));
		if (bitmap != null) {

			new SaveImageTask(context, true, null).execute(bitmap);

		}
	}

	private static String signApiRequest(Map params, Map apiparams, String secret) throws IOException {
		// The TreeMap sorts all keys, which fixes the order the signature needs. If a key appears
		// in both maps, the API value overwrites the system value, because apiparams is added
		// second.
		Map sortedParams = new TreeMap();
		sortedParams.putAll(params);
		sortedParams.putAll(apiparams);
		String[] keys = (String[]) sortedParams.keySet().toArray(new String[0]);
		StringBuilder query = new StringBuilder();
		for (String key : keys) {
			String value = (String) sortedParams.get(key);
			log_e(key + "=" + value);
			// Keys and values are concatenated with no separators, for example action, then its
			// value, then client_id, and so on.
			query.append(key).append(value);
		}
		// The secret is appended at the very end of the sorted string, after all key/value pairs.
		query.append(secret);

		// The concatenated string is URL-encoded as UTF-8 before hashing. The MD5 digest is then
		// written as hex text, which is the sign value placed into opensysparams.
		String signQuery = URLEncoder.encode(query.toString(), "UTF-8");
		return new String(Hex.encodeHex(DigestUtils.md5(signQuery)));

	}

}
