/*
 * Feeds a list of topic entries, each a JSONObject, into list rows. getView reuses or inflates a
 * row, resets its visibility, and fills the title and info line through setInfo unless the
 * home-page flag is set. It then shows the cover through displayImage, whose behaviour depends on
 * scrollerStatus, and wires the row tap plus, on a personal page, the more-menu button. Every data
 * method changes recentInfoArray and then calls notifyDataSetChanged. Category names are fetched
 * lazily into cangpinTypeArray the first time a type-1 row is bound without them, and the rows are
 * redrawn when they arrive.
 */
package com.drabero.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.drabero.app.R;
import com.drabero.app.activity.Login;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.myInterface.MoreMenuOnclickHandler;
import com.drabero.myInterface.TextClickListener;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.PlatformUtils;
import com.drabero.utils.SwitchActivityUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.MyImageView;
import com.drabero.view.PlayAudioButton;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListMainAdapter extends MyBaseAdapter {

	/**
	 * Kept in the row view's tag so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		TextView recentTitleText;
		TextView recentInfoText;
		MyImageView imagesView;// 封面图
		RelativeLayout infoTextSuperlayout;
		View fengmianZhegaiView;
		ImageButton moreMenuImgBtn;
	}

	/**
	 * Read by every data method and by getView. It may be null until setData or addData runs, and
	 * getCount treats null as empty. setData keeps the caller's list object itself, so later
	 * changes made through either reference show up here.
	 */
	private ArrayList<JSONObject> recentInfoArray;// 最近的专题内容列表
	private MoreMenuOnclickHandler moreMenuOnclick;
	/**
	 * Written by the more-menu click with the tapped row's position, and read back through
	 * getSelectedRecentIndex by whoever handles moreMenuOnclick.
	 */
	private int selectedRecentIndex;
	/**
	 * Null until the cataprice request succeeds. While it is null, type-1 rows show no category
	 * name and each one starts another request.
	 */
	private JSONArray cangpinTypeArray;
	/**
	 * Upper bound on how many photos buildContent and loadImage lay out.
	 */
	private int maxImageShow;
	private LayoutInflater inflater;
	private Context context;
	@IdRes
	int imageViewBaseId = 100;
	/**
	 * The value 17 switches getItemViewType and getViewTypeCount to four photo-count types; any
	 * other value uses two.
	 */
	private int listDataType = 0;
	/**
	 * 0 means images are loaded. Any other value, used while scrolling, only swaps in a
	 * placeholder.
	 */
	private int scrollerStatus = 0;
	private boolean isPersonalPage = false;// 是否是查询自己信息页面
	private boolean isHomePage = true;// 是否是首页面

	public ListMainAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Creates one MyImageView per shown photo, all of equal width, with the strip spanning the
	 * screen, then binds the URLs. It only adds children, so the caller must call it on an empty
	 * layout.
	 */
	private void buildContent(LinearLayout imagesLayout, ArrayList<String> tempList) {
		int screenWidth = DensityUtils.getScreenWidth(context);
		int imgCount = tempList.size();
		if (imgCount > maxImageShow) {
			imgCount = maxImageShow;
		}
		int marginValue = DensityUtils.dp2px(context, 5);
		// Example, if dp2px(20) returns 60: with 3 images the total margin is 60 + 2*3 = 66, so on
		// a 1080-pixel screen each image is (1080 - 66) / 3 = 338 pixels square.
		int totalMarginWidth = DensityUtils.dp2px(context, 20) + (imgCount - 1) * imgCount;
		int itemImgWidth = (screenWidth - totalMarginWidth) / imgCount;
		int itemImgHeight = itemImgWidth;
		// A single image becomes a 2:1 strip; for example, a width of 1020 gives a height of 510.
		if (imgCount == 1) {
			itemImgHeight /= 2;
		}
		// The cast requires the layout to sit in a LinearLayout, otherwise it throws
		// ClassCastException. Existing params are reused and only resized.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imagesLayout.getLayoutParams();
		if (params == null) {
			params = new LinearLayout.LayoutParams(screenWidth, itemImgHeight);
		}
		params.width = screenWidth;
		params.height = itemImgHeight;
		params.leftMargin = 2 * marginValue;
		params.rightMargin = 2 * marginValue;
		imagesLayout.setLayoutParams(params);

		for (int i = 0; i < imgCount; i++) {
			MyImageView tempImageView = new MyImageView(context);
			params = new LinearLayout.LayoutParams(itemImgWidth, itemImgHeight);
			// Only images after the first get a left margin, so gaps appear between images and not
			// at the start.
			if (i > 0) {
				params.leftMargin = marginValue;
			}
			tempImageView.setLayoutParams(params);
			tempImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// These ids are what loadImage looks up, both here and on later rebinds.
			tempImageView.setId(imageViewBaseId + i);
			imagesLayout.addView(tempImageView);
		}
		loadImage(imagesLayout, tempList);
	}

	/**
	 * When idle, records the URL on the view before loading it, so the scrolling branch can
	 * compare against it later. While scrolling, a view already showing this URL keeps its
	 * picture; otherwise it gets the placeholder colour, so a recycled row does not keep another
	 * item's image.
	 */
	private void displayImage(String url, MyImageView imageView) {
		if (scrollerStatus == 0) {
			imageView.setSrcUrl(url);
			ToolUtils.displayImage(url, imageView, context);
		} else {
			if(!url.equals(imageView.getSrcUrl())){
				imageView.setImageDrawable(AppConfig.getColorDrawable());
			}
		}
	}

	/**
	 * Runs a GET. On success it stores the array and redraws every row, so rows bound earlier gain
	 * their category name. Failure is ignored, and later type-1 rows simply try again.
	 */
	private void getCangpinType() {
		OKHttpUtils.get("cataprice", context, new BaseHttpHandler() {

			@Override
			public void onFailure() {
			}

			@Override
			public void onSuccess(Object result) {
				// Any result that is not a JSONArray leaves the field null.
				if (result instanceof JSONArray) {
					cangpinTypeArray = (JSONArray) result;
					notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Splits on "-" or "/" and turns the parts into 年/月/日 text. "/" wins if both are present.
	 * parseInt drops leading zeros, so "0012/03" gives "12年3月". Text with neither separator gives
	 * "". Text with a non-numeric part, such as a time after the day, is shown as given.
	 */
	private String getMonthAndDayString(String dateStr) {
		// Stays null when the text has neither separator, which leads to the "" return.
		String[] arrays = null;
		if (dateStr.contains("-")) {
			arrays = dateStr.split("-");
		}
		if (dateStr.contains("/")) {
			arrays = dateStr.split("/");
		}
		if (arrays != null) {
			try {
				String yearStr = Integer.parseInt(arrays[0]) + "年";
				String monthStr = yearStr + Integer.parseInt(arrays[1]) + "月";
				if (arrays.length > 2) {
					String dayStr = monthStr + Integer.parseInt(arrays[2]) + "日";
					return dayStr;
				}
				return monthStr;
			} catch (NumberFormatException e) {
				return dateStr;
			}
		}
		return "";
	}

	/**
	 * 根据字符串读取时间，单独处理"-"或者"/"
	 * 
	 * @param value
	 * @return
	 */
	private String getTimeString(String value) {
		// Cuts at the first "-", then cuts what remains at its first "/". For example,
		// "2015-03/04" gives "2015", and "03/2015-x" gives "03/2015" and then "03".
		String tempStr = value;
		if (tempStr.contains("-")) {
			tempStr = tempStr.substring(0, tempStr.indexOf("-"));
		}
		if (tempStr.contains("/")) {
			tempStr = tempStr.substring(0, tempStr.indexOf("/"));
		}
		return tempStr;
	}

	/**
	 * Picks a URL suffix by the capped photo count and binds the photos to the views with ids base
	 * through base+count-1. The layout must already hold those views, as built by buildContent. A
	 * count of 0 or above 3 binds nothing.
	 */
	private void loadImage(View view, ArrayList<String> imgs) {
		int imgCount = imgs.size();
		if (imgCount > maxImageShow) {
			imgCount = maxImageShow;
		}
		if (imgCount == 1) {
			// Each count appends its own suffix to the photo URL. The one-photo suffix matches the
			// one getView uses for the cover.
			String url0 = imgs.get(0) + "!2b1";
			MyImageView myImageView = (MyImageView) view.findViewById(imageViewBaseId);
			displayImage(url0, myImageView);
		} else if (imgCount == 2) {
			String url0 = imgs.get(0) + "!450a";
			String url1 = imgs.get(1) + "!450a";
			MyImageView myImageView0 = (MyImageView) view.findViewById(imageViewBaseId);
			displayImage(url0, myImageView0);
			MyImageView myImageView1 = (MyImageView) view.findViewById(imageViewBaseId + 1);
			displayImage(url1, myImageView1);
		} else if (imgCount == 3) {
			String url0 = imgs.get(0) + "!120a";
			String url1 = imgs.get(1) + "!120a";
			String url2 = imgs.get(2) + "!120a";
			MyImageView myImageView0 = (MyImageView) view.findViewById(imageViewBaseId);
			displayImage(url0, myImageView0);
			MyImageView myImageView1 = (MyImageView) view.findViewById(imageViewBaseId + 1);
			displayImage(url1, myImageView1);
			MyImageView myImageView2 = (MyImageView) view.findViewById(imageViewBaseId + 2);
			displayImage(url2, myImageView2);
		}
	}

	/**
	 * Builds the info line for the row's topictype. Each branch joins only its non-empty parts
	 * with ToolUtils.verLine, and a type not listed here leaves the line empty. Several types hide
	 * the title; getView makes it visible again before this runs, because rows are reused. The
	 * title is always set, with two leading spaces, even when hidden.
	 */
	private void setInfo(JSONObject jsonObj, ViewHolder holder, int position) {
		int type = jsonObj.optInt("topictype");
		String title = jsonObj.optString("topictitle");
		String subTitle = jsonObj.optString("message");
		StringBuffer sb = new StringBuffer();
		if (type == 1) {// 藏品鉴定
			// With no category table yet, the name is left out and the table is requested. The row
			// is redrawn through notifyDataSetChanged once the table arrives.
			if (cangpinTypeArray == null) {
				getCangpinType();
			} else {
				int cataType = jsonObj.optInt("catatype");
				String cangpinType = ToolUtils.getCangpinTypeName(cataType, cangpinTypeArray);
				if (cangpinType != null) {
					sb.append(cangpinType).append(ToolUtils.verLine);
				}
			}
			int status = jsonObj.optInt("status");
			// Status 1 and 2 put age and price after their verdict label, 3 adds the pingyu text,
			// and 4 and every other value add a single label.
			if (status == 4) {
				sb.append("待鉴定");
			} else if (status == 1) {
				sb.append("专家鉴定结果：真").append(ToolUtils.verLine).append("年代：")
						.append(jsonObj.optString("age")).append(ToolUtils.verLine).append("估价：")
						.append(jsonObj.optString("price"));
			} else if (status == 2) {
				sb.append("专家鉴定结果：假").append(ToolUtils.verLine).append("年代：")
						.append(jsonObj.optString("age")).append(ToolUtils.verLine).append("估价：")
						.append(jsonObj.optString("price"));
			} else if (status == 3) {
				sb.append("专家鉴定结果：无法鉴定").append(ToolUtils.verLine).append(jsonObj.optString("pingyu"));
			} else {
				sb.append("未鉴定");
			}
		} else if (type == 2) {
			holder.recentTitleText.setVisibility(View.INVISIBLE);
		} else if (type == 4) {
			int status = jsonObj.optInt("status");
			if (status >= 1 && status <= 3) {
				sb.append("专家已鉴定").append(ToolUtils.verLine);
			}
			String gtypename = jsonObj.optString("gtypename");
			if (ToolUtils.isEmpty(gtypename)) {
				sb.append(subTitle);
			} else {
				sb.append(gtypename).append(ToolUtils.verLine).append(subTitle);
			}
		} else if (type == 6) {
			String age = jsonObj.optString("age");
			if (!ToolUtils.isEmpty(age)) {
				sb.append(age).append(ToolUtils.verLine);
			}
			// Joins height, width and length with ToolUtils.cheng and ends the size with "cm". For
			// example, height "30", width "" and long "10" give "30" + cheng + "10cm".
			String temp;
			temp = jsonObj.optString("height");
			if (!ToolUtils.isEmpty(temp, "0")) {
				sb.append(temp);
			}
			String height = temp;
			temp = jsonObj.optString("width");
			if (!ToolUtils.isEmpty(temp, "0")) {
				if (!ToolUtils.isEmpty(height, "0")) {
					sb.append(ToolUtils.cheng);
				}
				sb.append(temp);
			}
			String width = temp;
			temp = jsonObj.optString("long");
			if (!ToolUtils.isEmpty(temp, "0")) {
				if ((!ToolUtils.isEmpty(width, "0")) || (!ToolUtils.isEmpty(height, "0"))) {
					sb.append(ToolUtils.cheng);
				}
				sb.append(temp).append("cm");
			} else {
				// With no length, "cm" is still added after a height or width, so a shown size
				// always ends with the unit.
				if ((!ToolUtils.isEmpty(width, "0")) || (!ToolUtils.isEmpty(height, "0"))) {
					sb.append("cm");
				}
			}
			String length = temp;
			temp = jsonObj.optString("caizhi");
			if (!ToolUtils.isEmpty(temp)) {
				// The separator before the material is added only when some dimension was shown.
				if ((!ToolUtils.isEmpty(height, "0")) || (!ToolUtils.isEmpty(width, "0")) || (!ToolUtils.isEmpty(length, "0"))) {
					sb.append(ToolUtils.verLine);
				}
				sb.append(temp);
			}
		} else if (type == 7) {
			holder.recentTitleText.setVisibility(View.INVISIBLE);
			if (ToolUtils.isEmpty(subTitle)) {
				sb.append(jsonObj.optString("topictitle"));
			} else {
				sb.append(subTitle);
			}
			String temp = jsonObj.optString("arttype");
			if (!ToolUtils.isEmpty(temp)) {
				// The separator goes in only when something precedes the art type.
				if (sb.length() > 0) {
					sb.append(ToolUtils.verLine);
				}
				sb.append(temp);
			}
		} else if (type == 8) {
			String dateStr = getMonthAndDayString(jsonObj.optString("starttime"));
			if (!ToolUtils.isEmpty(dateStr)) {
				sb.append(dateStr);
			}
			String city = jsonObj.optString("city");
			if (!ToolUtils.isEmpty(city)) {
				if (sb.length() > 0) {
					sb.append(ToolUtils.verLine);
				}
				sb.append(city);
			}
			String address = jsonObj.optString("address");
			if (!ToolUtils.isEmpty(address)) {
				if (!ToolUtils.isEmpty(city)) {
					sb.append(ToolUtils.verLine);
				}
				sb.append(address);
			}
		} else if (type == 9) {
			// people may be a nested object, in which case its username is used, or plain text,
			// where the literal "null" is skipped.
			Object people = jsonObj.opt("people");
			if (people instanceof JSONObject) {
				String userName = ((JSONObject) people).optString("username");
				if (!ToolUtils.isEmpty(userName)) {
					sb.append(userName);
				}
			} else if (people instanceof String) {
				String peopleStr = (String) people;
				if ((!TextUtils.isEmpty(peopleStr)) && (!"null".equals(peopleStr))) {
					sb.append(peopleStr);
				}
			}
			String temp = jsonObj.optString("age");
			if (!ToolUtils.isEmpty(temp)) {
				if (sb.length() > 0) {
					sb.append(ToolUtils.verLine);
				}
				sb.append(temp);
			}
			String tempStr = jsonObj.optString("message");
			if (!ToolUtils.isEmpty(tempStr)) {
				if (!ToolUtils.isEmpty(temp)) {
					sb.append(ToolUtils.verLine);
				}
				sb.append(tempStr);
			}
		} else if (type == 10) {
			holder.recentTitleText.setVisibility(View.INVISIBLE);
			sb.append(subTitle);
		} else if (type == 11) {
			holder.recentTitleText.setVisibility(View.INVISIBLE);
			sb.append(subTitle);
		} else if (type == 12) {
			holder.recentTitleText.setVisibility(View.INVISIBLE);
			if (ToolUtils.isEmpty(subTitle)) {
				sb.append(jsonObj.optString("topictitle"));
			} else {
				sb.append(subTitle);
			}
		} else if (type == 13) {// 艺术年表
			holder.recentTitleText.setVisibility(View.INVISIBLE);
			sb.append("艺术年表");
			// Dates pass through getMonthAndDayString; for example, "2015-3-8" becomes 2015年3月8日.
			String age = getMonthAndDayString(jsonObj.optString("age"));
			if (!ToolUtils.isEmpty(age)) {
				sb.append(ToolUtils.verLine).append(age);
			}
			String message = jsonObj.optString("message");
			if (!ToolUtils.isEmpty(message)) {
				if (!ToolUtils.isEmpty(age)) {
					sb.append(ToolUtils.verLine);
				}
				sb.append(message);
			}
		} else if (type == 14) {// 荣誉奖项
			sb.append("荣誉奖项");
			String age = getMonthAndDayString(jsonObj.optString("age"));
			if (!ToolUtils.isEmpty(age)) {
				sb.append(ToolUtils.verLine).append(age);
			}
			String award = jsonObj.optString("award");
			if (!ToolUtils.isEmpty(award)) {
				if (!ToolUtils.isEmpty(age)) {
					sb.append(ToolUtils.verLine);
				}
				sb.append(award);
			}
			String message = jsonObj.optString("message");
			if (!ToolUtils.isEmpty(message)) {
				if (!ToolUtils.isEmpty(award)) {
					sb.append(ToolUtils.verLine);
				}
				sb.append(message);
			}
		} else if (type == 15) {// 收藏拍卖
			holder.recentTitleText.setVisibility(View.INVISIBLE);
			sb.append("收藏拍卖");
			String age = getMonthAndDayString(jsonObj.optString("age"));
			if (!ToolUtils.isEmpty(age)) {
				sb.append(ToolUtils.verLine).append(age);
			}
			String source = jsonObj.optString("source");
			if (!ToolUtils.isEmpty(source)) {
				if (!ToolUtils.isEmpty(age)) {
					sb.append(ToolUtils.verLine);
				}
				sb.append(source);
			}
			String message = jsonObj.optString("message");
			if (!ToolUtils.isEmpty(message)) {
				if (!ToolUtils.isEmpty(source)) {
					sb.append(ToolUtils.verLine);
				}
				sb.append(message);
			}
		} else if (type == 16) {// 公益捐赠
			holder.recentTitleText.setVisibility(View.INVISIBLE);
			sb.append("公益捐赠");
			String age = getMonthAndDayString(jsonObj.optString("age"));
			if (!ToolUtils.isEmpty(age)) {
				sb.append(ToolUtils.verLine).append(age);
			}
			String source = jsonObj.optString("source");
			if (!ToolUtils.isEmpty(source)) {
				if (!ToolUtils.isEmpty(age)) {
					sb.append(ToolUtils.verLine);
				}
				sb.append(source);
			}
			String message = jsonObj.optString("message");
			if (!ToolUtils.isEmpty(message)) {
				if (!ToolUtils.isEmpty(source)) {
					sb.append(ToolUtils.verLine);
				}
				sb.append(message);
			}
		} else if (type == 17) {
			// A source object contributes its username. A source string containing "null" anywhere
			// is skipped. The age is set apart with three spaces instead of verLine.
			Object source = jsonObj.opt("source");
			if (source instanceof JSONObject) {
				sb.append(((JSONObject) source).optString("username"));
			} else if (source instanceof String && !((String) source).contains("null")) {
				sb.append((String) source);
			}
			String age = jsonObj.optString("age");
			if (!ToolUtils.isEmpty(age)) {
				if (sb.length() > 0) {
					sb.append("   ");
				}
				sb.append(age);
			}
		} else if (type == 18) {// 出版刊登
			sb.append("出版刊登");
			String age = getMonthAndDayString(jsonObj.optString("age"));
			if (!ToolUtils.isEmpty(age)) {
				sb.append(ToolUtils.verLine).append(age);
			}
			String message = jsonObj.optString("message");
			if (!ToolUtils.isEmpty(message)) {
				if (!ToolUtils.isEmpty(age)) {
					sb.append(ToolUtils.verLine);
				}
				sb.append(message);
			}
		}
		holder.recentTitleText.setText("  " + title);
		String infoStr = sb.toString();
		holder.recentInfoText.setText(infoStr);
	}

	/**
	 * 文本中含有成对的#号时启用链接点击
	 * 
	 * @param str
	 * @param tv
	 */
	private void setTextMovementMethod(String str, TextView tv) {
		// This is true only when at least two "#" exist: "#a#" gives 0 < 2, while "#a" gives 0 < 0
		// and text with none gives -1 < -1.
		if (str.indexOf("#") < str.lastIndexOf("#")) {
			tv.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	/**
	 * Collects the "photo" field of each entry. A layout that already has children is rebound
	 * through loadImage, keeping the views built on the first pass; an empty one is built. A null
	 * or empty array hides the layout.
	 */
	private void showPhoto(JSONArray photoArray, LinearLayout photoListLayout) {
		if (photoArray == null || photoArray.length() <= 0) {
			photoListLayout.setVisibility(View.GONE);
		} else {
			ArrayList<String> tempList = new ArrayList<String>();
			if (photoArray != null && photoArray.length() > 0) {
				int len = photoArray.length();
				for (int i = 0; i < len; i++) {
					tempList.add(photoArray.optJSONObject(i).optString("photo"));
				}
			}
			photoListLayout.setVisibility(View.VISIBLE);
			if (photoListLayout.getChildCount() > 0) {
				loadImage(photoListLayout, tempList);
			} else {
				buildContent(photoListLayout, tempList);
			}
		}
	}

	/**
	 * 添加语音播放条
	 * 
	 * @param urls
	 * @param wzPlayAudioLayout
	 */
	private void showYuYinList(String urls, String title, LinearLayout wzPlayAudioLayout, int pos) {
		// urls is either JSON array text, whose elements are read for url and duration, or
		// comma-separated URLs that become entries with duration 0. For example, "a.mp3,b.mp3"
		// gives two buttons that each show 0''. If the array text fails to parse, nothing is added
		// and the layout's visibility is left unchanged. Buttons are appended to any children the
		// layout already has.
		JSONArray array = null;
		try {
			if (urls.startsWith("[")) {
				array = new JSONArray(urls);
			} else {
				String[] audioArray = null;
				if (urls.contains(",")) {
					audioArray = urls.split(",");
				} else {
					audioArray = new String[1];
					audioArray[0] = urls;
				}
				for (String url : audioArray) {
					JSONObject object = new JSONObject();
					object.put("url", url);
					object.put("duration", 0);
					if (array == null) {
						array = new JSONArray();
					}
					array.put(object);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (array != null) {
			int count = array.length();
			for (int i = 0; i < count; i++) {
				LinearLayout.LayoutParams yuYinListLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 48));
				yuYinListLayoutParams.rightMargin = DensityUtils.dp2px(context, 10);
				yuYinListLayoutParams.topMargin = DensityUtils.dp2px(context, 10);
				// Each button is full width and 48dp tall, with 10dp right and top margins.
				PlayAudioButton playAudioBtn = new PlayAudioButton(context, yuYinListLayoutParams);
				playAudioBtn.setYuYinTitle(title + "语音");
				JSONObject object = array.optJSONObject(i);
				playAudioBtn.setYuYinTimeLenght(object.optInt("duration") + "''");
				playAudioBtn.setAudioSrcPath(object.optString("url"));
				wzPlayAudioLayout.addView(playAudioBtn);
			}
			wzPlayAudioLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 点赞
	 * 
	 * @param view
	 */
	private void zanAction(final View view) {
		// Both the uid and the nickname must be non-blank; otherwise the Login screen opens and
		// nothing is posted. The view's tag must hold the item's JSONObject.
		String token = AppConfig.getUid();
		String userName = AppConfig.getUserNickName();
		if (token == null || token.trim().length() <= 0 || userName == null || userName.trim().length() <= 0) {
			Intent intent = new Intent(context, Login.class);
			context.startActivity(intent);
		} else {
			final JSONObject jo = (JSONObject) view.getTag();
			boolean isOpenLikeShare = AppConfig.getLikeShareSetting();
			if (isOpenLikeShare) {// 点赞并分享
				Platform platform = ShareSDK.getPlatform(context, SinaWeibo.NAME);
				if (platform.isValid() || (TextUtils.isEmpty(platform.getDb().getToken()))) {
					PlatformUtils.shareRecent(platform, jo, null, context);
				}
			}
			final String myId = AppConfig.getUid();
			HashMap<String, String> params = new HashMap<>();
			params.put("topicid", jo.optString("id"));
			params.put("uid", myId);
			// On res true, the tagged JSONObject itself is changed: isLiked becomes the string
			// "true" and likenum goes up by one. Any list entry that is this same object then
			// shows the new count after the redraw.
			OKHttpUtils.post("liketopic", params, context, new BaseHttpHandler() {
				@Override
				public void onSuccess(Object result) {
					JSONObject obj = (JSONObject) result;
					ToolUtils.log_e("photos list info = " + obj.toString());
					boolean res = obj.optBoolean("res");
					if (res) {
						try {
							jo.put("isLiked", "true");
							jo.put("likenum", jo.optInt("likenum") + 1);
							notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						AppConfig.showToast(R.string.succeeded_to_like);
						// The topic owner is notified only when the liker is someone else.
						if (!myId.equals(jo.optString("uid"))) {
							OKHttpUtils.pushMessage(context, jo.optString("uid"), "4", jo.optString("id"), "1");
						}
					} else {
						AppConfig.showToast(obj.optString("msg"));
					}
				}

				@Override
				public void onFailure() {
					AppConfig.showToast(R.string.invoke_failed);
				}
			});
		}
	}

	@Override
	public void addData(ArrayList<JSONObject> data, int pageSize) {
		// pageSize must be positive. The first count % pageSize entries of data are skipped as
		// already held. For example, with 23 rows and a pageSize of 10, data[0..2] are dropped and
		// data[3..] are appended; with 20 rows everything is appended.
		int count = getCount();
		int i = count % pageSize;// 没有占满一页
		if (i > 0) {
			int size = data.size();
			for (; i < size; i++) {
				recentInfoArray.add(data.get(i));
			}
		} else {
			recentInfoArray.addAll(data);
		}
		notifyDataSetChanged();
	}

	@Override
	public void addData(JSONObject dataItem) {
		// A new item goes to the front of the list; when there is no list yet, one is created
		// holding just this item.
		if (recentInfoArray == null) {
			recentInfoArray = new ArrayList<>();
			recentInfoArray.add(dataItem);
		} else {
			recentInfoArray.add(0, dataItem);
		}
		notifyDataSetChanged();
	}

	@Override
	public void deleteData(JSONObject obj) {
		// Matches on the "id" string and removes only the first match. The break is needed because
		// the removal shifts indices and leaves len stale. An empty id or a missing list does
		// nothing.
		String id = obj.optString("id");
		if (ToolUtils.isEmpty(id) || recentInfoArray == null) {
			return;
		}
		int len = recentInfoArray.size();
		for (int i = 0; i < len; i++) {
			if (id.equals(recentInfoArray.get(i).optString("id"))) {
				recentInfoArray.remove(i);
				notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public int getCount() {
		return recentInfoArray == null ? 0 : recentInfoArray.size();
	}

	@Override
	public ArrayList<JSONObject> getData() {
		return recentInfoArray;
	}

	@Override
	public JSONObject getItem(int position) {
		// Throws IndexOutOfBoundsException for a position outside the list.
		return recentInfoArray == null ? null : recentInfoArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Results must lie in 0..getViewTypeCount()-1. For type 17 lists, no photo array gives 0,
		// at most one photo gives 1 (an empty array included), two give 2, and three or more give
		// 3. Other lists return 1 when there is at least one photo and 0 otherwise.
		JSONObject obj = getItem(position);
		JSONArray array = obj.optJSONArray("photoscbk");
		if (listDataType == 17) {
			if (array != null) {
				int count = array.length();
				if (count <= 1) {
					return 1;
				} else if (count <= 2) {
					return 2;
				} else if (count >= 3) {
					return 3;
				}
			}
			return 0;
		} else {
			return (array == null || array.length() < 1) ? 0 : 1;
		}
	}

	@Override
	public int getSelectedRecentIndex() {
		return selectedRecentIndex;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final JSONObject jsonObj = getItem(position);
		JSONArray photoArray = jsonObj.optJSONArray("photoscbk");
		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			int screenWidth = DensityUtils.getScreenWidth(context);
			view = inflater.inflate(R.layout.list_main_item_layout, null);

			// The cover area is fixed at 2:1; for example, a 1080-pixel screen gives a height of
			// 540.
			int zhongjianImageViewHeight = screenWidth / 2;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, zhongjianImageViewHeight);
			view.findViewById(R.id.fengmian_layout).setLayoutParams(lp);

			holder.imagesView = (MyImageView) view.findViewById(R.id.recent_item_fengmianImg);
			holder.recentTitleText = (TextView) view.findViewById(R.id.recent_item_Title);
			holder.recentTitleText.getPaint().setFakeBoldText(true);
			holder.recentInfoText = (TextView) view.findViewById(R.id.text_listItem_Info);

			holder.infoTextSuperlayout = (RelativeLayout) view.findViewById(R.id.listItemInfoSuperLayout);
			holder.fengmianZhegaiView = view.findViewById(R.id.fengmianZhegaiView);
			holder.moreMenuImgBtn = (ImageButton) view.findViewById(R.id.imgBtn_listMoreMenu);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// A recycled row may have been hidden by setInfo or by the home-page branch, so visibility
		// is reset on every bind.
		holder.recentTitleText.setVisibility(View.VISIBLE);
		holder.recentInfoText.setVisibility(View.VISIBLE);
		int type = jsonObj.optInt("topictype");
		// On the home page only the cover is shown: the title and info panel are hidden and
		// setInfo is skipped.
		if (isHomePage) {
			holder.recentTitleText.setVisibility(View.INVISIBLE);
			holder.infoTextSuperlayout.setVisibility(View.GONE);
			holder.fengmianZhegaiView.setVisibility(View.INVISIBLE);
		} else {
			setInfo(jsonObj, holder, position);
		}
		String url;
		// With no photos, a fixed default image is used; otherwise the first photo with the
		// single-image suffix.
		if(photoArray == null || photoArray.length() == 0){
			url = "http://images.example/data/upload/msdefault.png";
		}else{
			url = photoArray.optJSONObject(0).optString("photo") + "!2b1";
		}
		displayImage(url,holder.imagesView);
		// A new listener on each bind captures this row's JSONObject, so a recycled row opens the
		// right item.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SwitchActivityUtils.startDetailRecentActivity(context, jsonObj, "");
			}
		});
		if (isPersonalPage) {
			holder.moreMenuImgBtn.setVisibility(View.VISIBLE);
			// The position travels in the tag because the button and holder are reused across
			// rows.
			holder.moreMenuImgBtn.setTag(position);
			holder.moreMenuImgBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Owner status comes from the item's user.uid. The handler must have been set
					// through setMoreMenuOnclickListener before a click.
					selectedRecentIndex = (Integer) v.getTag();
					JSONObject userJsonObj = recentInfoArray.get(selectedRecentIndex).optJSONObject("user");
					boolean isSelf = userJsonObj.optString("uid").equals(AppConfig.getUid());
					moreMenuOnclick.moreMenuOnclick(isSelf);
				}
			});
		} else {
			holder.moreMenuImgBtn.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	@Override
	public int getViewTypeCount() {
		// Four types match the 0 to 3 that getItemViewType returns for type 17 lists.
		if (listDataType == 17) {
			return 4;
		} else {
			return 2;
		}
	}

	@Override
	public void modifyData(JSONObject obj) {
		// Replaces the first entry with the same id in place, keeping its position. If no entry
		// matches, nothing changes.
		String id = obj.optString("id");
		if (ToolUtils.isEmpty(id) || recentInfoArray == null) {
			return;
		}
		int len = recentInfoArray.size();
		for (int i = 0; i < len; i++) {
			if (id.equals(recentInfoArray.get(i).optString("id"))) {
				recentInfoArray.remove(i);
				recentInfoArray.add(i, obj);
				notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public void setData(ArrayList<JSONObject> data) {
		// A null list is allowed and counts as empty.
		recentInfoArray = data;
		notifyDataSetChanged();
	}

	/**
	 * 点击话题文本时打开话题页
	 */
	private TextClickListener onTextClickListener = new TextClickListener() {

		@Override
		public void onTextClick(String textStr) {
			ToolUtils.log_e("click str = " + textStr);
			SwitchActivityUtils.startHuaTiActivity(context, "huati", textStr);
		}
	};

	@Override
	public void setMoreMenuOnclickListener(MoreMenuOnclickHandler moreMenuOnclick) {
		this.moreMenuOnclick = moreMenuOnclick;
	}

	public void setIsHomePage(boolean isHomePage) {
		this.isHomePage = isHomePage;
	}

	public void setIsPersonalPage(boolean isPersonalPage) {
		this.isPersonalPage = isPersonalPage;
	}

	/**
	 * The list reads getViewTypeCount when the adapter is attached, so set this before attaching.
	 */
	public void setListDataType(int listDataType) {
		this.listDataType = listDataType;
	}

	/**
	 * Nothing is redrawn here; the new value applies at the next getView call.
	 */
	public void setScrollerStatus(int scrollerStatus) {
		this.scrollerStatus = scrollerStatus;
	}

}
