/*
 * Feeds a list view with feed items held as JSON objects, in one of two modes chosen by
 * listDataType: 17 uses the media layout with a strip of up to three photos, and any other value
 * uses the feed layout with one cover image and a summary line. getView builds or reuses row views
 * through a ViewHolder and fills them; for feed rows setInfo assembles a summary per topictype,
 * and after layout it cuts the summary to the view's max lines, turns it into spans and caches it
 * in itemTextArray by position. Every data change clears that cache before notifyDataSetChanged,
 * because the cached text is keyed by position. While scrollerStatus is non-zero, images get a
 * placeholder and summaries stay plain text until a later bind at rest. Like and more-menu buttons
 * carry the item object or its position as a view tag, which the click handlers read back.
 */
package com.drabero.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.drabero.view.DrawableCenterButton;
import com.drabero.view.MyImageView;
import com.drabero.view.PlayAudioButton;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态与媒体资讯列表adapter
 */
public class ListRecentAndMeitiAdapter extends MyBaseAdapter {

	/**
	 * Backing list, null until setData or the single-item addData creates it; getCount and getItem
	 * treat null as empty, but the paged addData and the click handlers use it directly.
	 */
	private ArrayList<JSONObject> recentInfoArray;// 用于存放list显示内容的

	private LayoutInflater inflater;
	/**
	 * Photo slots in a media strip get ids imageViewBaseId + i, so 100, 101 and 102 with three
	 * slots, and loadImage finds them again by those ids in a reused strip.
	 */
	@IdRes
	int imageViewBaseId = 100; // imageView 的基本id
	// 最大显示图片数
	private int maxImageShow;
	private Context context;

	/**
	 * Read by getViewTypeCount, so it should be set through setListDataType before the adapter is
	 * attached, since ListView asks for the type count when the adapter is set.
	 */
	private int listDataType = 0; // 列表类型：17显示媒体资讯布局，其他显示动态布局

	/**
	 * Cache of finished, span-built summary text keyed by position + 1; because the keys are
	 * positions, any insert, removal or replacement must clear it.
	 */
	private SparseArray<CharSequence> itemTextArray;

	/**
	 * Written by the more-menu click from the button's position tag and read back through
	 * getSelectedRecentIndex, so the menu handler can tell which item was chosen.
	 */
	private int selectedRecentIndex; // 被选中项的下标

	// 滚动状态：0表示静止，此时才加载图片和拼接内容
	private int scrollerStatus = 0;
	
	/**
	 * Must be set through setMoreMenuOnclickListener before any more-menu button is clicked,
	 * because the click handler calls it directly.
	 */
	private MoreMenuOnclickHandler moreMenuOnclick;
	private TextClickListener onTextClickListener;
	private JSONArray cangpinTypeArray; // 藏品分类
	
	public ListRecentAndMeitiAdapter(Context context) {
		// 获取lauoutInflater
		inflater = LayoutInflater.from(context);
		this.context = context;
		itemTextArray = new SparseArray<>();

		// Passed into span building, so that tapping a topic inside summary text opens the topic
		// screen with the tapped string.
		onTextClickListener = (String str) -> {
				ToolUtils.log_e("click str = " + str);
				SwitchActivityUtils.startHuaTiActivity(ListRecentAndMeitiAdapter.this.context,
						"huati",str);

		};

		// 默认显示三张图片
		maxImageShow = 3;
	}

	/**
	 * One listener shared by every like button; the item to like comes from the button's tag set
	 * in getView.
	 */
	private View.OnClickListener zanListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			zanAction(v);
		}
	};
	private View.OnClickListener moreMenuListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the list position set at bind time, so the index matches the row only
			// while the list is unchanged between bind and click.
			selectedRecentIndex = (int) v.getTag();
			boolean isMine = false;
			JSONObject recentOBJ = recentInfoArray.get(selectedRecentIndex);
			JSONObject userOBJ = recentOBJ.optJSONObject("user");
			String authorUid = userOBJ.optString("uid");
			// Compared with the logged-in uid from AppConfig, so the handler gets true only for
			// the author's own item.
			if (authorUid.equals(AppConfig.getUid())) {
				isMine = true;
			}
			moreMenuOnclick.moreMenuOnclick(isMine);
		}
	};

	@Override
	public void setMoreMenuOnclickListener(MoreMenuOnclickHandler moreMenuOnclick) {
		this.moreMenuOnclick = moreMenuOnclick;
	}

	@Override
	public int getSelectedRecentIndex() {
		return selectedRecentIndex;
	}

	@Override
	public void addData(ArrayList<JSONObject> moreInfoArray, int number) {
		// Skips entries of the new page that are already shown. Example: with 25 items loaded and
		// number 10, index is 5 and the first five of the page are dropped; with 20 loaded, index
		// is 0 and the whole page is appended. The list must already exist.
		int index = getCount() % number;
		if (index > 0) { // 跳过列表中已有的那部分数据
			int listSize = moreInfoArray.size();
			for (int i = index; i < listSize; i++) {
				recentInfoArray.add(moreInfoArray.get(i));
			}
		} else {
			recentInfoArray.addAll(moreInfoArray);
		}

		// Cleared because cached summaries are keyed by position.
		itemTextArray.clear();
		notifyDataSetChanged();
	}

	@Override
	public void addData(JSONObject newData) {
		// Creates the list on first use; otherwise the new item goes to the top and shifts every
		// other position by one, so the position-keyed cache must be cleared.
		if (recentInfoArray == null) {
			recentInfoArray = new ArrayList<JSONObject>();
			recentInfoArray.add(newData);
		} else {
			recentInfoArray.add(0, newData);
		}
		itemTextArray.clear();
		notifyDataSetChanged();
	}

	@Override
	public void modifyData(JSONObject jobj) {

		// Items are matched by "id"; a missing id or no list leaves everything unchanged, and only
		// the first match is replaced, in the same position.
		String findTargetIndex = jobj.optString("id");
		if (ToolUtils.isEmpty(findTargetIndex) || recentInfoArray == null) {
			return;
		}
		// Cleared before the search, so the cache is dropped even when no item matches.
		itemTextArray.clear();
		int listSize = recentInfoArray.size();
		for (int i = 0; i < listSize; i++) {
			String compareStr = recentInfoArray.get(i).optString("id");
			if (findTargetIndex.equals(compareStr)) {
				recentInfoArray.remove(i);
				recentInfoArray.add(i, jobj);
				notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public void deleteData(JSONObject jobj) {
		// Removes only the first item whose "id" matches; the cache is cleared and the list
		// refreshed only when something was actually removed.
		String findTargetIndex = jobj.optString("id");
		if (ToolUtils.isEmpty(findTargetIndex) || recentInfoArray == null) {
			return;
		}

		int listSize = recentInfoArray.size();
		for (int i = 0; i < listSize; i++) {
			String compareStr = recentInfoArray.get(i).optString("id");
			if (findTargetIndex.equals(compareStr)) {
				recentInfoArray.remove(i);
				itemTextArray.clear();
				notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public int getCount() {
		if (recentInfoArray == null) {
			return 0;
		} else {
			return recentInfoArray.size();
		}
	}

	@Override
	public JSONObject getItem(int position) {
		if (recentInfoArray == null) {
			return null;
		} else {
			return recentInfoArray.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public ArrayList<JSONObject> getData() {
		return recentInfoArray;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns: 0 to 3 in media mode, 0 and 1 otherwise.
		if (listDataType == 17) {
			return 4;
		} else {
			return 2;
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Media mode: one photo gives 1, two give 2, five give 3, an empty array also gives 1, and
		// no "photoscbk" array gives 0. Feed mode: any photo gives 1, none gives 0.
		JSONObject obj = getItem(position);
		JSONArray photos = obj.optJSONArray("photoscbk");
		if (listDataType == 17) { // 媒体资讯总共四种布局
			if (photos != null) {
				// 多张图片
				int cont = photos.length();
				if (cont <= 1) {
					return 1;
				} else if (cont <= 2) {
					return 2;
				} else if (cont >= 3) {
					return 3;
				}
			}
		} else { // 最近动态分两种样式显示
			if (photos != null) {
				if (photos.length() >= 1) {
					return 1;
				} else {
					return 0;
				}
			} else {
				return 0;
			}
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		final JSONObject jobj = getItem(position);
		JSONArray photos = jobj.optJSONArray("photoscbk");
		// A new row is built for the current mode; a recycled row keeps its layout and is refilled
		// through the ViewHolder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			View layout = null;
			int screenWidth = DensityUtils.getScreenWidth(context);
			if (listDataType == 17) {
				// 媒体列表布局item
				layout = inflater.inflate(R.layout.list_meiti_item_layout, null);
				holder.xinwenImagesLayout = (LinearLayout) layout.findViewById(R.id.meiti_item_imgLayout);
				holder.xinwenPeopleText = (TextView) layout.findViewById(R.id.text_meitiPeople);
				holder.xinWenTimeText = (TextView) layout.findViewById(R.id.text_meitiTime);
			} else {
				// 动态列表布局item
				layout = inflater.inflate(R.layout.list_recent_item_layout, null);
				// Cover area is full screen width at a 3:2 ratio, e.g. 1080 px wide gives 720 px
				// high.
				int imgHeight = screenWidth * 2 / 3;
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(screenWidth, imgHeight);
				layout.findViewById(R.id.fengmian_layout).setLayoutParams(param);
				holder.imagesView = (MyImageView) layout.findViewById(R.id.recent_item_fengmianImg);
				// 显示图片数
				holder.imagesCountText = (TextView) layout.findViewById(R.id.recent_item_imgCount);
			}
			// 题目--最上面显示
			holder.recentTitleText = (TextView) layout.findViewById(R.id.recent_item_Title);
			// Fake bold is set on the paint once, when the row is made, and stays through reuse.
			holder.recentTitleText.getPaint().setFakeBoldText(true);
			// 内容--上面显示第二
			holder.recentInfoText = (TextView) layout.findViewById(R.id.text_listItem_Info);
			// 查看次数
			holder.reviewCountText = (TextView) layout.findViewById(R.id.text_reviewCount);
			// 点赞button
			holder.zanButton = (DrawableCenterButton) layout.findViewById(R.id.btn_listZan);
			// 更多菜单按钮
			holder.moreMenuImgBtn = (ImageButton) layout.findViewById(R.id.imgBtn_listMoreMenu);

			layout.setTag(holder);
			convertView = layout;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reset on every bind because setInfo and the empty-info case below hide these views, and
		// a recycled row would keep that state.
		holder.recentTitleText.setVisibility(View.VISIBLE);
		holder.recentInfoText.setVisibility(View.VISIBLE);
		
		int topType=jobj.optInt("topictype");
		// Items with topictype 17 show no view count; all others show a fixed label followed by
		// "clicknum".
		if(topType==17){
			holder.reviewCountText.setVisibility(View.GONE);
		}else{
			holder.reviewCountText.setVisibility(View.VISIBLE);
			holder.reviewCountText.setText("\u67e5\u770b "+jobj.optString("clicknum"));
		}
		
		if (listDataType == 17) {
			//显示图片
			String titleStr = jobj.optString("topictitle");
			holder.recentTitleText.setText(titleStr);

			// "source" may be an object holding "username" or a plain string; any string
			// containing "null" is shown as blank.
			Object peopleStr = jobj.opt("source");
			String finalStr = "";
			if (peopleStr instanceof JSONObject) {
				JSONObject people = (JSONObject) peopleStr;
				finalStr = people.optString("username");
			} else if (peopleStr instanceof String) {
				String tempStr = (String) peopleStr;
				if (tempStr.contains("null")) {
					finalStr = "";
				} else {
					finalStr = (String) peopleStr;
				}
			}
			holder.xinwenPeopleText.setText(finalStr);
			String xinwenTimeStr = jobj.optString("age");
			holder.xinWenTimeText.setText(xinwenTimeStr);
			boolean isVideo = false;
			boolean isAddTop = false;
			CharSequence cs = "";
			String video = jobj.optString("video");
			if (!ToolUtils.isEmpty(video))
				isVideo = true;
			String addTop = jobj.optString("addtop");
			if ("1".equals(addTop)) {
				isAddTop = true;

			}
			// Starts from empty text, so the info line carries only what buidSpanString adds for
			// the video and top flags; if the result is empty the line is hidden.
			cs = ToolUtils.buidSpanString(cs.toString(), context, holder.recentInfoText.getTextSize(), isVideo, isAddTop,
					null);

			if (cs.length() > 0) {
				holder.recentInfoText.setText(cs);
			} else {
				holder.recentInfoText.setVisibility(View.GONE);
			}

			showPhoto(photos, holder.xinwenImagesLayout);
		} else {
			//最新动态
			setInfo(jobj, holder, position);
			String imgUrl = null;
			if (photos == null || photos.length() == 0) {
				// 如果没有传图片，显示初始图片
				imgUrl = "http://api.gallery.example/data/upload/msdefault.png";
			} else {
				// 显示图片数
				String str = photos.length() + " \u5f20";
				holder.imagesCountText.setText(str);
				// The cover is the first photo's "photo" URL plus a fixed suffix, and the count
				// label shows how many photos the item has.
				imgUrl = photos.optJSONObject(0).optString("photo") + "!3b2";
			}
			displayImage(imgUrl, holder.imagesView);

			@SuppressWarnings("unused")
			int commentCount = jobj.optInt("commentnum");

		}

		// 是否被点赞
		// 设置点赞图标
		if (jobj.optString("isLiked").equals("true")) {
			// "isLiked" is compared as the string "true", which is what zanAction writes; each
			// icon is sized to 20 dp square because setCompoundDrawables draws with the drawable's
			// bounds.
			Drawable nav_up = ContextCompat.getDrawable(context, R.drawable.praised_recent_l);
			nav_up.setBounds(0, 0, DensityUtils.dp2px(context, 20), DensityUtils.dp2px(context, 20));
			holder.zanButton.setCompoundDrawables(nav_up, null, null, null);
		} else {
			Drawable nav_up = ContextCompat.getDrawable(context, R.drawable.praise_recent_l);
			nav_up.setBounds(0, 0, DensityUtils.dp2px(context, 20),DensityUtils.dp2px(context, 20));
			holder.zanButton.setCompoundDrawables(nav_up, null, null, null);
			// Only the not-liked branch re-enables the button.
			holder.zanButton.setEnabled(true);
		}

		// 点赞数
		if (jobj.optInt("likenum") > 0) {
			holder.zanButton.setCountText(jobj.optInt("likenum"));
		} else {
			holder.zanButton.setCountText(0);
		}
		// The tag is the item object itself, so zanAction changes the same object held in the
		// list.
		holder.zanButton.setTag(jobj);
		// 点击赞保存赞数据
		holder.zanButton.setOnClickListener(zanListener);

		// moremenu点击监听
		holder.moreMenuImgBtn.setTag(position);
		// The position tag is what moreMenuListener reads back as the selected index.
		holder.moreMenuImgBtn.setOnClickListener(moreMenuListener);

		// A new listener on each bind captures this item, so a recycled row opens the item it
		// currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SwitchActivityUtils.startDetailRecentActivity(context, jobj, "");
			}
		});
		return convertView;
	}

	/**
	 * Builds the summary line in tempSb per topictype, mostly joining parts with
	 * ToolUtils.verLine, and sets the title; types 2, 7, 10 to 13, 15 and 16 hide the title.
	 */
	private void setInfo(JSONObject jobject, ViewHolder viewHolder, int position) {
		boolean isVideo = false;
		boolean isAddTop = false;

		int topictype = jobject.optInt("topictype");
		String topictitle = jobject.optString("topictitle");// 标题
		String message = jobject.optString("message"); // 内容

		StringBuffer tempSb = new StringBuffer();
		// ***藏品鉴定
		if (topictype == 1) {
			// Category names need cangpinTypeArray; the first bind without it starts a fetch and
			// shows no category, and the refresh after the response adds the name.
			if(cangpinTypeArray==null){
				getCangpinType();
			}else{
				int catatype=jobject.optInt("catatype");
				String typeName=ToolUtils.getCangpinTypeName(catatype, cangpinTypeArray);
				if(typeName!=null){
					tempSb.append(typeName);
					tempSb.append(ToolUtils.verLine);
				}
			}
			int status = jobject.optInt("status");
			// status picks a fixed text: 1 and 2 also append "age" and "price", 3 appends
			// "pingyu", and 4 or any other value append a single label.
			if (status == 4) {
				tempSb.append("\u5f85\u9274\u5b9a");
			} else if (status == 1) {
				tempSb.append("\u4e13\u5bb6\u9274\u5b9a\u7ed3\u679c\uff1a\u771f");
				tempSb.append(ToolUtils.verLine);
				tempSb.append("\u5e74\u4ee3\uff1a");
				tempSb.append(jobject.optString("age"));
				tempSb.append(ToolUtils.verLine);
				tempSb.append("\u4f30\u4ef7\uff1a");
				tempSb.append(jobject.optString("price"));
			} else if (status == 2) {
				tempSb.append("\u4e13\u5bb6\u9274\u5b9a\u7ed3\u679c\uff1a\u5047");
				tempSb.append(ToolUtils.verLine);
				tempSb.append("\u5e74\u4ee3\uff1a");
				tempSb.append(jobject.optString("age"));
				tempSb.append(ToolUtils.verLine);
				tempSb.append("\u4f30\u4ef7\uff1a");
				tempSb.append(jobject.optString("price"));
			} else if (status == 3) {
				tempSb.append("\u4e13\u5bb6\u9274\u5b9a\u7ed3\u679c\uff1a\u65e0\u6cd5\u9274\u5b9a");
				tempSb.append(ToolUtils.verLine);
				tempSb.append(jobject.optString("pingyu"));
			} else {
				tempSb.append("\u672a\u9274\u5b9a");
			}
		}
		else if (topictype == 2) {
			viewHolder.recentTitleText.setVisibility(View.INVISIBLE);
		}
		// 状态1~3表示已鉴定
		else if (topictype == 4) {
			int status = jobject.optInt("status");
			// Only status 1 to 3 add text; any other status leaves the line empty.
			if (status >= 1 && status <= 3) {
				tempSb.append("\u4e13\u5bb6\u5df2\u9274\u5b9a");
			}
		}
		// ***艺术品秀 --- 年代、尺寸（厘米）、材质
		else if (topictype == 6) {
			// Example: age "Qing", height "30", width "20", long "10" give "Qing", verLine, "30",
			// cheng, "20", cheng, "10", "cm"; "cm" is written once, after the last size part.
			String ageStr = jobject.optString("age");
			if (!ToolUtils.isEmpty(ageStr)) {
				tempSb.append(ageStr);
				tempSb.append(ToolUtils.verLine);
			}
			String heightStr = jobject.optString("height");
			if (!ToolUtils.isEmpty(heightStr, "0")) {
				tempSb.append(heightStr);
			}
			String nameStr = jobject.optString("width");
			if (!ToolUtils.isEmpty(nameStr, "0")) {
				if (!ToolUtils.isEmpty(heightStr, "0")) {
					tempSb.append(ToolUtils.cheng);
				}
				tempSb.append(nameStr);
			}
			String longStr = jobject.optString("long");
			if (ToolUtils.isEmpty(longStr, "0")) {
				if (!ToolUtils.isEmpty(nameStr, "0") || !ToolUtils.isEmpty(heightStr, "0")) {
					tempSb.append("cm");
				}
			} else {
				if (!ToolUtils.isEmpty(nameStr, "0") || !ToolUtils.isEmpty(heightStr, "0")) {
					tempSb.append(ToolUtils.cheng);
				}
				tempSb.append(longStr);
				tempSb.append("cm");
			}
			String caizhiStr = jobject.optString("caizhi");
			if (!ToolUtils.isEmpty(caizhiStr)) {
				// The separator before the material is written only if some size part was written.
				if (!ToolUtils.isEmpty(heightStr, "0") || !ToolUtils.isEmpty(nameStr, "0") || !ToolUtils.isEmpty(longStr, "0")) {
					tempSb.append(ToolUtils.verLine);
				}
				tempSb.append(caizhiStr);
			}
		}
		// ***学术分析
		else if (topictype == 7) {
			viewHolder.recentTitleText.setVisibility(View.INVISIBLE);
			if (!ToolUtils.isEmpty(message)) {
				tempSb.append(message);
			} else {
				tempSb.append(jobject.optString("topictitle"));
			}
			String arttype = jobject.optString("arttype");
			if (!ToolUtils.isEmpty(arttype)) {
				if (tempSb.length() > 0) {
					tempSb.append(ToolUtils.verLine);
				}
				tempSb.append(arttype);
			}

		}
		// 开始时间、城市、地址
		else if (topictype == 8) {
			// Dates go through getMonthAndDayString; text with no '-' or '/' becomes "" and is
			// skipped.
			String starttime = getMonthAndDayString(jobject.optString("starttime"));
			if (!ToolUtils.isEmpty(starttime)) {
				tempSb.append(starttime);
			}
			String city = jobject.optString("city");
			if (!ToolUtils.isEmpty(city)) {
				if (tempSb.length() > 0) {
					tempSb.append(ToolUtils.verLine);
				}
				tempSb.append(city);
			}
			String address = jobject.optString("address");
			if (!ToolUtils.isEmpty(address)) {
				// The separator before the address depends only on city, so with a time but no
				// city the address follows the time with no verLine.
				if (!ToolUtils.isEmpty(city)) {
					tempSb.append(ToolUtils.verLine);
				}
				tempSb.append(address);
			}
		}
		// 人物、年代、内容
		else if (topictype == 9) {
			// "people" may be an object holding "username" or a plain string; the literal string
			// "null" is skipped.
			Object people = jobject.opt("people");
			if (people instanceof JSONObject) {
				String username = ((JSONObject) people).optString("username");
				if (!ToolUtils.isEmpty(username)) {
					tempSb.append(username);
				}
			} else if (people instanceof String) {
				String peopleStr = (String) people;
				if (!TextUtils.isEmpty(peopleStr) && !"null".equals(peopleStr)) {
					tempSb.append(peopleStr);
				}
			}
			String age = jobject.optString("age");
			if (!ToolUtils.isEmpty(age)) {
				if (tempSb.length() > 0) {
					tempSb.append(ToolUtils.verLine);
				}
				tempSb.append(age);
			}
			if (!ToolUtils.isEmpty(message)) {
				if (!ToolUtils.isEmpty(age)) {
					tempSb.append(ToolUtils.verLine);
				}
				tempSb.append(message);
			}
		}
		else if (topictype == 10 || topictype == 11) {
			// The whole message is the summary line, and the title is hidden.
			viewHolder.recentTitleText.setVisibility(View.INVISIBLE);
			tempSb.append(message);
		}
		else if (topictype == 12) {
			viewHolder.recentTitleText.setVisibility(View.INVISIBLE);
			if (!ToolUtils.isEmpty(message)) {
				tempSb.append(message);
			} else {
				tempSb.append(jobject.optString("topictitle"));
			}
		}
		// ***艺术年表 --- message是内容 ---age是时间---
		else if (topictype == 13) {
			viewHolder.recentTitleText.setVisibility(View.INVISIBLE);
			// Same pattern as types 14, 15, 16 and 18: a fixed label first, then the date and the
			// other fields, each after verLine when present.
			tempSb.append("\u827a\u672f\u5e74\u8868");
			String age = getMonthAndDayString(jobject.optString("age"));
			if (!ToolUtils.isEmpty(age)) {
				tempSb.append(ToolUtils.verLine);
				tempSb.append(age);
			}
			if (!ToolUtils.isEmpty(message)) {
				if (!ToolUtils.isEmpty(age)) {
					tempSb.append(ToolUtils.verLine);
				}
				tempSb.append(message);
			}
		}
		// ***荣誉奖项 ---
		else if (topictype == 14) {

			tempSb.append("\u8363\u8a89\u5956\u9879");
			String age = getMonthAndDayString(jobject.optString("age"));
			if (!ToolUtils.isEmpty(age)) {
				tempSb.append(ToolUtils.verLine);
				tempSb.append(age);
			}
			String award = jobject.optString("award");
			if (!ToolUtils.isEmpty(award)) {
				if (!ToolUtils.isEmpty(age)) {
					tempSb.append(ToolUtils.verLine);
				}
				tempSb.append(award);
			}
			if (!ToolUtils.isEmpty(message)) {
				// The separator before the message depends only on award, so with a date but no
				// award the message follows the date directly; types 15 and 16 do the same with
				// source.
				if (!ToolUtils.isEmpty(award)) {
					tempSb.append(ToolUtils.verLine);
				}
				tempSb.append(message);
			}
		}
		// ***收藏拍卖
		else if (topictype == 15) {
			viewHolder.recentTitleText.setVisibility(View.INVISIBLE);
			tempSb.append("\u6536\u85cf\u62cd\u5356");
			String age = getMonthAndDayString(jobject.optString("age"));
			if (!ToolUtils.isEmpty(age)) {
				tempSb.append(ToolUtils.verLine);
				tempSb.append(age);
			}

			String source = jobject.optString("source");
			if (!ToolUtils.isEmpty(source)) {
				if (!ToolUtils.isEmpty(age)) {
					tempSb.append(ToolUtils.verLine);
				}
				tempSb.append(source);
			}
			if (!ToolUtils.isEmpty(message)) {
				if (!ToolUtils.isEmpty(source)) {
					tempSb.append(ToolUtils.verLine);
				}
				tempSb.append(message);
			}
		}
		// 公益捐赠
		else if (topictype == 16) {
			viewHolder.recentTitleText.setVisibility(View.INVISIBLE);
			tempSb.append("\u516c\u76ca\u6350\u8d60");
			String str = getMonthAndDayString(jobject.optString("age"));
			if (!ToolUtils.isEmpty(str)) {
				tempSb.append(ToolUtils.verLine);
				tempSb.append(str);
			}
			String source = jobject.optString("source");
			if (!ToolUtils.isEmpty(source)) {
				if (!ToolUtils.isEmpty(str)) {
					tempSb.append(ToolUtils.verLine);
				}
				tempSb.append(source);
			}
			if (!ToolUtils.isEmpty(message)) {
				if (!ToolUtils.isEmpty(source)) {
					tempSb.append(ToolUtils.verLine);
				}
				tempSb.append(message);
			}
		}
		// 来源与时间
		else if (topictype == 17) {
			// Source and age are joined with three spaces here instead of verLine.
			Object source = jobject.opt("source");
			if (source instanceof JSONObject) {
				tempSb.append(((JSONObject) source).optString("username"));
			} else if (source instanceof String && !((String) source).contains("null")) {
				tempSb.append((String) source);
			}
			String age = jobject.optString("age");
			if (!ToolUtils.isEmpty(age)) {
				if (tempSb.length() > 0) {
					tempSb.append("   ");
				}
				tempSb.append(age);
			}
		}
		// ***出版刊登
		else if (topictype == 18) {
			tempSb.append("\u51fa\u7248\u520a\u767b");
			String age = getMonthAndDayString(jobject.optString("age"));
			if (!ToolUtils.isEmpty(age)) {
				tempSb.append(ToolUtils.verLine);
				tempSb.append(age);
			}
			if (!ToolUtils.isEmpty(message)) {
				if (!ToolUtils.isEmpty(age)) {
					tempSb.append(ToolUtils.verLine);
				}
				tempSb.append(message);
			}
		}
		// 把拼接好的字符串放到textView显示
		viewHolder.recentTitleText.setText(topictitle);

		// 显示第二行
		String compareStr = tempSb.toString();

		// A cached row reuses its built text; only uncached rows build it after layout.
		CharSequence cs = itemTextArray.get(position + 1);
		if (cs != null && cs.length() > 0) {
			viewHolder.recentInfoText.setText(cs);
			setTextMovementMethod(cs.toString(), viewHolder.recentInfoText);
		} else {

			viewHolder.recentInfoText.setText(compareStr);
			String video = jobject.optString("video");
			if (!ToolUtils.isEmpty(video))
				isVideo = true;

			// The top marker is considered only for the first three positions.
			if (position < 3) {
				String addTop = jobject.optString("addtop");
				if ("1".equals(addTop)) {
					isAddTop = true;

				}
			}
			// While scrolling, the plain text stays and nothing is cached, so a later bind at rest
			// builds the spans.
			if (scrollerStatus == 0) {
				final boolean isV = isVideo;
				final int finalPosition = position;
				final boolean isAdd = isAddTop;
				// 如果没有缓存，等布局完成后拼接并缓存内容
				viewHolder.recentInfoText.getViewTreeObserver()
						.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								// Removed first so it runs once per registration; each bind of an
								// uncached row adds a fresh listener.
								viewHolder.recentInfoText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
								boolean isVideo = isV;
								boolean isAddTop = isAdd;
								int maxLine = viewHolder.recentInfoText.getMaxLines();
								String info = viewHolder.recentInfoText.getText().toString();
								// Characters dropped before "..." to leave room for the markers.
								// Example: maxLines 3 and the third line ends at index 60 of an
								// 80-char text: plain keeps 58 chars, top 55, video 51, video and
								// top 48.
								int offset = 2;
								if (isVideo) {
									offset = 9;
								}
								if (isAddTop) {
									offset += 3;
								}
								// 填充内容之后，如果行数大于要显示的行数，自动切割字符串
								if (viewHolder.recentInfoText.getLineCount() >= maxLine) {
									Layout layout = viewHolder.recentInfoText.getLayout();
									// Safe to ask for the end of line maxLine - 1 because the line
									// count was checked first; text ending within two characters
									// of that point is kept whole.
									int indexInString = layout.getLineEnd(maxLine - 1);
									if ((indexInString + 2) < info.length()) {
										info = info.substring(0, indexInString - offset) + "...";
									}
								}
								// 我们把view和文字信息都放进去了，所以要拼接字符串
								float textSize = viewHolder.recentInfoText.getTextSize();
								CharSequence cs = ToolUtils.buidSpanString(info, context, textSize, isVideo, isAddTop, onTextClickListener);
								// For topictype 17 the result must be a SpannableStringBuilder, so
								// a plain String result is wrapped first and addXinwenLinkSign can
								// add to it.
								if (topictype == 17) {
									SpannableStringBuilder ssb = null;
									if (cs instanceof String) {
										ssb = SpannableStringBuilder.valueOf(cs);
										cs = ssb;
									} else {
										ssb = (SpannableStringBuilder) cs;
									}

									ToolUtils.addXinwenLinkSign(ssb);
								}
								viewHolder.recentInfoText.setText(cs);
								// Stored under the same position + 1 key that is read above.
								itemTextArray.put(finalPosition + 1, cs);
								setTextMovementMethod(info, viewHolder.recentInfoText);
							}
						});
			}
		}
	}

	private void getCangpinType() {
		// onSuccess keeps the response only if it is a JSONArray and refreshes so rows rebuild
		// with category names; on failure it stays null, so the next topictype 1 bind asks again.
		OKHttpUtils.get("cataprice", context, new BaseHttpHandler() {

			@Override
			public void onSuccess(Object response) {
				if(response instanceof JSONArray){
					cangpinTypeArray=(JSONArray)response;
					notifyDataSetChanged();
				}

			}

			@Override
			public void onFailure() {

			}
		});
	}

	// 含有成对的#话题#时才允许点击链接
	private void setTextMovementMethod(String text, TextView tv) {
		// Example "#art# show": first index 0, last 4, so links become clickable; a single '#'
		// gives equal indexes and the view is left as it is.
		int firstIndex = text.indexOf("#");
		int lastIndex = text.lastIndexOf("#");
		if (firstIndex < lastIndex) {
			tv.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	/**
	 * Keeps the text before the first '-', then before the first '/'; e.g. "2016-03/05" gives
	 * "2016".
	 */
	private String getTimeString(String text) {
		String str = text;
		if (str.contains("-")) {
			str = str.substring(0, str.indexOf("-"));
		}
		if (str.contains("/")) {
			str = str.substring(0, str.indexOf("/"));
		}
		return str;
	}

	/**
	 * Splits on '-' or '/', and '/' wins if both are present. The first two parts must be
	 * integers, and leading zeros drop ("03" gives 3); a third part is optional. Text with a
	 * non-number, such as a time after the day, is returned as given; only one part (e.g. "5-")
	 * throws. Text with neither separator returns "".
	 */
	private String getMonthAndDayString(String text) {
		String[] strs = null;
		if (text.contains("-")) {
			strs = text.split("-");
		}
		if (text.contains("/")) {
			strs = text.split("/");
		}
		if (strs != null) {
			String s = "";
			try {
				s += Integer.parseInt(strs[0]) + "\u5e74";
				s += Integer.parseInt(strs[1]) + "\u6708";
				if (strs.length > 2) {
					s += Integer.parseInt(strs[2]) + "\u65e5";
				}
			} catch (NumberFormatException e) {
				return text;
			}
			return s;
		} else {
			return "";
		}
	}

	/**
	 * One holder per row; the media-only fields stay null in feed rows and the feed-only ones stay
	 * null in media rows.
	 */
	class ViewHolder {
		TextView xinwenPeopleText;
		TextView xinWenTimeText;
		LinearLayout xinwenImagesLayout;

		// 封面图片--动态
		MyImageView imagesView;
		// 图片数--动态
		TextView imagesCountText;

		// 标题--所有
		TextView recentTitleText;
		// 内容--所有
		TextView recentInfoText;

		// 查看次数
		TextView reviewCountText;

		// 点赞按钮--所有
		DrawableCenterButton zanButton;
		// 更多菜单按钮--所有
		ImageButton moreMenuImgBtn;
	}

	/**
	 * Affects only rows built after the call; rows built earlier keep their layout when recycled.
	 */
	public void setListDataType(int dataType) {
		listDataType = dataType;
	}

	/**
	 * Zero means at rest; any other value makes displayImage show a placeholder and makes setInfo
	 * skip span building.
	 */
	public void setScrollerStatus(int status) {
		scrollerStatus = status;
	}

	// 显示资讯列表图片
	private void showPhoto(JSONArray strArray, LinearLayout content) {
		// URLs are taken from each photo's "photo" field, in array order.
		JSONArray myArray = strArray;
		if (myArray != null && myArray.length() > 0) {
			ArrayList<String> urlArray = new ArrayList<>();
			// 提取出url添加到集合
			if (myArray != null && myArray.length() > 0) {
				int arrayLength = myArray.length();
				for (int i = 0; i < arrayLength; i++) {
					JSONObject jobjPicture = myArray.optJSONObject(i);
					String imgString = jobjPicture.optString("photo");
					urlArray.add(imgString);
				}
			}
			// Slots are built once per strip and reused on later binds, so the slot count comes
			// from the first item shown in that strip; grouping by view type keeps rows with the
			// same photo count together.
			content.setVisibility(View.VISIBLE);
			// 已有图片控件则直接加载，否则先创建控件
			if (content.getChildCount() > 0) {
				loadImage(content, urlArray);
			} else {
				buildContent(content, urlArray);
			}

		} else {
			content.setVisibility(View.GONE);
		}
	}

	private void buildContent(LinearLayout content, final ArrayList<String> urlArray) {
		int deviceWidth = DensityUtils.getScreenWidth(context);

		int imgSize = urlArray.size();
		// At most maxImageShow slots are built, whatever the number of URLs.
		if (imgSize > maxImageShow) {
			imgSize = maxImageShow;
		}
		// 边距
		int interval = DensityUtils.dp2px(context, 5);
		// 图片宽度 = 屏幕宽度-边框宽度-间距共用宽度  / 图片个数
		int imgWidth = (deviceWidth - DensityUtils.dp2px(context, 20) - (imgSize - 1) * imgSize) / imgSize;
		// 防止图片太大
		int imgHeight = 0;
		// Example: screen 1080 px and 20 dp = 60 px at density 3: three photos give (1080 - 60 -
		// 6) / 3 = 338 px square; one photo gives 1020 px wide and 510 px high.
		if (imgSize > 1) {
			imgHeight = imgWidth;
		} else {
			imgHeight = imgWidth / 2;
		}

		// The strip's own params are reused when present, then width, height and a 10 dp margin on
		// each side are set.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) content.getLayoutParams();
		if (lp == null) {
			lp = new LinearLayout.LayoutParams(deviceWidth, imgHeight);
		}

		lp.width = deviceWidth;
		lp.height = imgHeight;
		lp.leftMargin = interval * 2;
		lp.rightMargin = interval * 2;
		content.setLayoutParams(lp);
		for (int i = 0; i < imgSize; i++) {
			// 显示的图片
			MyImageView imgView = new MyImageView(context);
			// 设置图片大小
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWidth, imgHeight);
			if (i > 0) {
				params.leftMargin = interval;
			}
			imgView.setLayoutParams(params);
			// 设置缩放方式
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			// These ids must match the lookups in loadImage.
			imgView.setId(imageViewBaseId + i);
			content.addView(imgView);
		}
		loadImage(content, urlArray);
	}

	private void loadImage(View content, final ArrayList<String> urlArray) {
		// Each count, capped at maxImageShow, uses its own fixed URL suffix; an empty list loads
		// nothing.
		int size = urlArray.size();

		if (size > maxImageShow) {
			size = maxImageShow;
		}

		if (size == 1) {
			String imgPath = urlArray.get(0) + "!2b1";
			MyImageView imgView = (MyImageView) content.findViewById(imageViewBaseId);
			displayImage(imgPath, imgView);
		}

		else if (size == 2) {
			String imgPath1 = urlArray.get(0) + "!450a";
			String imgPath2 = urlArray.get(1) + "!450a";
			MyImageView imgView = (MyImageView) content.findViewById(imageViewBaseId);
			displayImage(imgPath1, imgView);
			imgView = (MyImageView) content.findViewById(imageViewBaseId + 1);
			displayImage(imgPath2, imgView);
		}
		// 显示三张图片
		else if (size == 3) {
			String imgPath1 = urlArray.get(0) + "!120a";
			String imgPath2 = urlArray.get(1) + "!120a";
			String imgPath3 = urlArray.get(2) + "!120a";

			MyImageView imgView = (MyImageView) content.findViewById(imageViewBaseId);
			displayImage(imgPath1, imgView);
			imgView = (MyImageView) content.findViewById(imageViewBaseId + 1);
			displayImage(imgPath2, imgView);
			imgView = (MyImageView) content.findViewById(imageViewBaseId + 2);
			displayImage(imgPath3, imgView);
		}
	}

	private void displayImage(String imgPath, MyImageView imgView) {

		// Skips a reload when the view already holds this URL; while scrolling a placeholder is
		// set and the URL is not recorded, so a later bind at rest still loads it.
		if (!imgPath.equals(imgView.getSrcUrl())) {
			if (scrollerStatus == 0) {
				imgView.setSrcUrl(imgPath);
				ToolUtils.displayImage(imgPath, imgView, context);
			} else {
				imgView.setImageDrawable(AppConfig.getColorDrawable());
			}
		}
	}

	/**********************************************************************************
	 * 正常情况下的数据更新：新增、修改、删除
	 *********************************************************************************/

	@Override
	public void setData(ArrayList<JSONObject> list) {
		// Keeps the caller's list object, so getData returns that same list and outside changes to
		// it show after the next refresh.
		recentInfoArray = list;
		itemTextArray.clear();
		notifyDataSetChanged();
	}

	/**
	 * 显示语音列表
	 */
	private void showYuYinList(String str, String recentTitle, LinearLayout layoutToShowYuYinItem, int position) {
		// Accepts JSON array text starting with "[" or comma-separated URLs, e.g. "a.mp3,b.mp3"
		// gives two entries with duration 0; a JSONException is only printed, and whatever was
		// built before it is still shown.
		JSONArray jarrYuYinInfo = null;
		try {
			if (str.startsWith("[")) {
				jarrYuYinInfo = new JSONArray(str);
			}
			// 连接字符串
			else {
				String[] strs = null;
				if (str.contains(",")) {
					strs = str.split(",");
				} else {
					strs = new String[1];
					strs[0] = str;
				}
				for (String string : strs) {
					JSONObject jobj = new JSONObject();
					jobj.put("url", string);
					jobj.put("duration", 0);
					if (jarrYuYinInfo == null) {
						jarrYuYinInfo = new JSONArray();
					}
					jarrYuYinInfo.put(jobj);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jarrYuYinInfo != null) {
			int size = jarrYuYinInfo.length();
			// Each voice gets a full-width button 48 dp high with 10 dp right and top margins,
			// titled with recentTitle plus a fixed suffix.
			for (int i = 0; i < size; i++) {
				// 创造layoutParams对象
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, DensityUtils.dp2px(context, 48));
				// 留出间距
				layoutParams.rightMargin = DensityUtils.dp2px(context, 10);
				layoutParams.topMargin = DensityUtils.dp2px(context, 10);
				// 创造button
				PlayAudioButton tempPlayAudioButton = new PlayAudioButton(context, layoutParams);
				tempPlayAudioButton.setYuYinTitle(recentTitle + "\u8bed\u97f3");

				// 录音长度
				JSONObject YuYinInfo = jarrYuYinInfo.optJSONObject(i);
				// The duration number is followed by two single quotes as its label.
				String timeLengStr = YuYinInfo.optInt("duration") + "\'\'";
				tempPlayAudioButton.setYuYinTimeLenght(timeLengStr);
				// 语音路径
				String audioPath = YuYinInfo.optString("url");
				tempPlayAudioButton.setAudioSrcPath(audioPath);
				layoutToShowYuYinItem.addView(tempPlayAudioButton);
			}
			layoutToShowYuYinItem.setVisibility(View.VISIBLE);
		}
	}

	/**************************** 按钮点击操作 ****************************/
	private void zanAction(View v) {

		String userId = AppConfig.getUid();
		String userName = AppConfig.getUserNickName();
		// Both uid and nickname must be non-blank; otherwise the login screen opens and no request
		// is sent.
		if (userId == null || userId.trim().length() <= 0 || userName == null || userName.trim().length() <= 0) {
			// 跳转登录
			Intent intent = new Intent(context, Login.class);
			this.context.startActivity(intent);
			return;
		}
		final JSONObject recentInfo = (JSONObject) v.getTag();
		// 判断是否需要分享点赞信息
		if (AppConfig.getLikeShareSetting()) {
			Platform wb = ShareSDK.getPlatform(context, SinaWeibo.NAME);
			// With the setting on, the item is shared to the Sina Weibo platform before the like
			// request when either condition holds; the share does not decide whether the like is
			// sent.
			if (wb.isValid() || TextUtils.isEmpty(wb.getDb().getToken())) {
				PlatformUtils.shareRecent(wb, recentInfo, null, context);
			}
		}

		final String nowUserId = AppConfig.getUid();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("topicid", recentInfo.optString("id"));
		params.put("uid", nowUserId);

		// 请求点赞
		OKHttpUtils.post("liketopic", params, context, new BaseHttpHandler() {

			@Override
			public void onSuccess(Object response) {
				JSONObject jobjRet = (JSONObject) response;
				ToolUtils.log_e("photos list info = " + jobjRet.toString());
				// A true "res" means the like worked: the same object in the list gets isLiked
				// "true" and likenum + 1, and the refresh updates the icon and count without a
				// reload.
				if (jobjRet.optBoolean("res")) {
					try {
						// 点赞成功数据变更
						recentInfo.put("isLiked", "true");
						int count = recentInfo.optInt("likenum");
						count++;
						recentInfo.put("likenum", count);
						notifyDataSetChanged();
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					AppConfig.showToast(R.string.succeeded_to_like);
					// =======================消息推送======================
					if (!nowUserId.equals(recentInfo.optString("uid"))) {
						OKHttpUtils.pushMessage(context, recentInfo.optString("uid"),
								"4", recentInfo.optString("id"), "1");
					}
				} else {
					// Otherwise the server's "msg" is shown and the item is left unchanged.
					String msg = jobjRet.optString("msg");
					AppConfig.showToast(msg);
				}
			}

			@Override
			public void onFailure() {
				// On failure only a toast is shown; the item's like state and count stay as they
				// were.
				AppConfig.showToast(R.string.invoke_failed);
			}
		});
	}
}
