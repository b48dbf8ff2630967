/*
 * Binds a list of JSON feed items to list rows. Each row shows the poster's avatar and name, a
 * type label, a type-specific text line, up to four photo thumbnails, an optional video cover and
 * a column of audio buttons. getView reuses row views through a ViewHolder and picks one of the
 * set...InfoView methods by the item's topictype; those methods build text with ToolUtils span
 * helpers whose topic spans route taps to onTextClickListener. Two network results come back
 * asynchronously. The collectible category list, requested when a type-1 row is bound while it is
 * still null, redraws the whole list. Each video lookup fills its row only if that row still
 * carries the layout it started with. With setIsGuanlian(true), rows also show a mark that adds or
 * removes the item's id in the list given to setGuanlianArray.
 */
package com.drabero.adapter;

import static com.drabero.utils.ToolUtils.verLine;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.myInterface.TextClickListener;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.SwitchActivityUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.CircleImageView;
import com.drabero.view.MyImageView;
import com.drabero.view.PlayAudioButton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchRecentResultAdapter extends BaseAdapter {

	/**
	 * Backing list in display order; getCount and getItem read straight from it, setData swaps it
	 * and addData appends to it.
	 */
	private ArrayList<JSONObject> data = new ArrayList<JSONObject>();
	/**
	 * When true, getView shows and wires each row's mark image, and work items (topictype 6) show
	 * title and age instead of the title in book-title brackets.
	 */
	private boolean isGuanlian = false;
	/**
	 * The list passed to setGuanlianArray is stored by reference and changed in place by
	 * markOnclickListener, so the caller's list holds the selections directly.
	 */
	private ArrayList<String> guanlianArray;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Category list from the "cataprice" request; null until getCangpinType succeeds, and type-1
	 * rows bound while it is null show no category name.
	 */
	private JSONArray cangpinTypeArray;

	public SearchRecentResultAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public void setIsGuanlian(boolean tag){
		isGuanlian = tag;
	}

	/**
	 *
	 * @param array 传入选中关联id的数组
	 */
	public void setGuanlianArray(ArrayList<String> array){
		guanlianArray = array;
	}
	
	/**
	 * The video URL comes from setSrcUrl, which showVideoLayout calls on the cover image before
	 * attaching this listener.
	 */
	private OnClickListener shipinImageClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v instanceof MyImageView){
				MyImageView iv = (MyImageView)v;
				String videoPath = iv.getSrcUrl();
				SwitchActivityUtils.startVideoPlayerActivity(context,videoPath);
			}
		}
	};

	/**
	 * Reads the user JSON that getView stored with setMyTag, uses nickname or falls back to
	 * realname when nickname is empty, and opens that user's page by uid.
	 */
	private OnClickListener userHeaderOnclickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v instanceof CircleImageView){
				CircleImageView head = (CircleImageView)v;
				Object item = head.getMyTag();
				if(item instanceof JSONObject){
					JSONObject user = (JSONObject)item;
					String name = user.optString("nickname");
					if(ToolUtils.isEmpty(name)){
						name = user.optString("realname");
					}
					SwitchActivityUtils.startPersionalMainViewActivity(user.optString("uid"), name, context);
				}
			}
		}
	};

	/**
	 * The item comes from the tag getView sets on the mark just before attaching this listener, so
	 * a recycled mark always toggles the id of the row's current item and swaps the icon to match.
	 */
	OnClickListener markOnclickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ImageView imageView = (ImageView) v;
			JSONObject tag = (JSONObject) v.getTag(); //对应作品的 id
			String id = tag.optString("id");
			if (guanlianArray.contains(id)){
				guanlianArray.remove(id);
				imageView.setImageResource(R.drawable.ic_mark_not_selected);
			}else {
				guanlianArray.add(id);
				imageView.setImageResource(R.drawable.ic_add_friend_or_action);
			}
		}
	};

	/**
	 * Whichever branch runs, the method ends with the caller's list object as the backing list, so
	 * later addData calls append into that same list.
	 */
	public void setData(ArrayList<JSONObject> data) {
		if(this.data != null && this.data.size() > 10){
			int size = data.size();
			for(int i = 0; i < size; i++){
				JSONObject jcur = data.get(i);
				JSONObject jpast = this.data.get(0);
				if(jcur.optString("id").equals(jpast.optString("id"))){
					//去除重复数据
					break;
				}
				this.data.add(i, data.get(i));
			}
		}else{
			this.data = data;
		}

		this.data = data;
		notifyDataSetChanged();
	}
	
	/**
	 * Opens the topic screen for the text of the tapped topic span.
	 */
	private TextClickListener onTextClickListener = new TextClickListener() {
		@Override
		public void onTextClick(String content) {
			ToolUtils.log_e("click str = "+content);
			SwitchActivityUtils.startHuaTiActivity(context, "huati", content);
		}
	};
	
	/**
	 * Appends a further page after the current rows; an empty list only triggers a redraw.
	 */
	public void addData(ArrayList<JSONObject> data){
		this.data.addAll(data);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public JSONObject getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever rows are inserted or replaced.
		return position;
	}

	/**
	 * Holds the row's child views so a recycled row skips findViewById and the thumbnail sizing
	 * done when the row is first inflated.
	 */
	class ViewHolder {
		CircleImageView headerImage;
		TextView nameText;
		TextView recentTypeText;
		TextView titleText;
		LinearLayout imagesLayout;
		ImageView imageView1;
		ImageView imageView2;
		ImageView imageView3;
		ImageView imageView4;
		LinearLayout videoLineLayout;
		LinearLayout yuyinLayout;
		ImageView markImgView; //关联选择标记
	}

	public ArrayList<JSONObject> getData() {
		return data;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();

			// Inflated with a null parent, so the root's own layout attributes are not applied,
			// while the child views' params read below still are.
			convertView = inflater.inflate(R.layout.list_search_recent_result_item, null);
			holder.headerImage = (CircleImageView) convertView.findViewById(R.id.headerImage);
			holder.nameText = (TextView) convertView.findViewById(R.id.ownerInfoTextView);
			holder.recentTypeText = (TextView) convertView.findViewById(R.id.recentTypeSignTextView);
			holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
			holder.imagesLayout = (LinearLayout) convertView.findViewById(R.id.images_layout); // 多张图片展示
			holder.imageView1 = (ImageView) convertView.findViewById(R.id.searchResultImage1);
			holder.imageView2 = (ImageView) convertView.findViewById(R.id.searchResultImage2);
			holder.imageView3 = (ImageView) convertView.findViewById(R.id.searchResultImage3);
			holder.imageView4 = (ImageView) convertView.findViewById(R.id.searchResultImage4);
			// Four square thumbnails share the width left after five 5dp gaps and a 135dp
			// allowance; on a 1080px screen at density 3 that is (1080 - 15*5 - 405) / 4 = 150px
			// each.
			int width = (DensityUtils.getScreenWidth(context)-DensityUtils.dp2px(context, 5)*5-DensityUtils.dp2px(context, 135))/4;

			// The cast requires each thumbnail's parent in the row layout to be a LinearLayout.
			LayoutParams params = (LayoutParams)holder.imageView1.getLayoutParams();
			params.width = width;
			params.height = width;
			holder.imageView1.setLayoutParams(params);

			params = (LayoutParams)holder.imageView2.getLayoutParams();
			params.width = width;
			params.height = width;
			holder.imageView2.setLayoutParams(params);

			params = (LayoutParams)holder.imageView3.getLayoutParams();
			params.width = width;
			params.height = width;
			holder.imageView3.setLayoutParams(params);

			params = (LayoutParams)holder.imageView4.getLayoutParams();
			params.width = width;
			params.height = width;
			holder.imageView4.setLayoutParams(params);

			holder.videoLineLayout = (LinearLayout) convertView.findViewById(R.id.video_layout); //视频 缩略图进行展示
			holder.yuyinLayout = (LinearLayout) convertView.findViewById(R.id.yuyin_layout); //语音列表  进行展示
			holder.markImgView = (ImageView) convertView.findViewById(R.id.markImageView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Final so the row click listener created at the end can capture the item bound now.
		final JSONObject jobj = getItem(position);

		JSONObject user = jobj.optJSONObject("user");

		if(user != null){

			String userPhotoUrl = user.optString("avatar");
			userPhotoUrl = ToolUtils.getAvatarUrl(userPhotoUrl);

			ToolUtils.displayImageCacheMemory(userPhotoUrl, holder.headerImage, context);

			// The user object travels with the avatar so the shared header listener knows whose
			// page to open.
			holder.headerImage.setMyTag(user);
			holder.headerImage.setOnClickListener(userHeaderOnclickListener);
			String name = user.optString("username");
			String school = user.optString("tag");
			if(ToolUtils.isEmpty(school)){
				holder.nameText.setText(name);
			}else{
				// With a tag present, the text after the first verLine (the tag) gets a smaller
				// size and gray color; the span runs from just past that separator to the end of
				// the string.
				name = name + ToolUtils.verLine+school;
				int start = name.indexOf(ToolUtils.verLine)+1;
				int end = name.length();
				CharSequence spanString = ToolUtils.buidSpanString(name, context, holder.nameText.getTextSize(), false, false,null);
				SpannableStringBuilder style;
				// buidSpanString may return a plain String, which is wrapped so spans can be set;
				// otherwise the builder it returned is reused and styled directly.
				if(spanString instanceof String){
					style = SpannableStringBuilder.valueOf(spanString);
				}else{
					style = (SpannableStringBuilder)spanString;
				}
				style.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(context, 11)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_gray)), start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.nameText.setText(style);
			}

		}else{
			// Clears what the user branch sets so a recycled row keeps no earlier poster's avatar,
			// name or click target.
			holder.headerImage.setImageDrawable(null);
			holder.headerImage.setMyTag(null);
			holder.headerImage.setOnClickListener(null);
			holder.nameText.setText("");
		}

		// Only the lecture type (3) shows a video, so the layout is hidden first; clearing the tag
		// also makes a still-pending video lookup for this recycled row see a mismatch and drop
		// its result.
		holder.videoLineLayout.setTag(null);
		holder.videoLineLayout.setVisibility(View.GONE);
		
		// optInt gives 0 when topictype is missing, so a missing value, like 5 or any unlisted
		// number, reaches default and sets neither the title nor the type label.
		switch (jobj.optInt("topictype")) {
		case 1: // 在线鉴定	
			setCangpinInfoView(jobj,holder);
			holder.recentTypeText.setText("在线鉴定");
			break;
		case 2: // "动态":
			setDongtaiInfoView(jobj, holder);
			holder.recentTypeText.setText("动态");
			break;
		case 3: // "讲堂":
			setJiangtangInfoView(jobj, holder);
			holder.recentTypeText.setText("在线讲堂");
			break;
		case 4: // "微店商品":
			setGoodsInfoView(jobj, holder);
			holder.recentTypeText.setText("微店商品");
			break;
		case 6: // 作品 
			setZuopinInfoView(jobj,holder);
			holder.recentTypeText.setText("作品");
			break;
		case 7: // 相册"
			setXiangCeInfoView(jobj, holder);
			holder.recentTypeText.setText("相册");
			break;
		case 8: // "展览经历":
			setZhanLanInfoView(jobj, holder);
			holder.recentTypeText.setText("展览经历");
			break;
		case 9: // 评论文字
			setWenZiInfoView(jobj, holder);
			holder.recentTypeText.setText("评论文字");
			break;
		case 10: // "日程":
			setRiChengInfoView(jobj, holder);
			holder.recentTypeText.setText("日程");
			break;
		case 11: // "视频":
			setShiPinInfoView(jobj, holder);
			holder.recentTypeText.setText("视频");
			break;
		case 12: // "记录":
			setjiluInfoView(jobj, holder);
			holder.recentTypeText.setText("记录");
			break;
		case 13: //艺术年表
			setNianBiaoInfoView(jobj, holder);
			holder.recentTypeText.setText("艺术年表");
			break;
		case 14: //荣誉奖项
			setRongYuInfoView(jobj, holder);
			holder.recentTypeText.setText("荣誉奖项");
			break;
		case 15: //收藏拍卖
			setShouCangInfoView(jobj, holder);
			holder.recentTypeText.setText("收藏拍卖");
			break;
		case 16: //公益捐赠
			setJuanZengInfoView(jobj, holder);
			holder.recentTypeText.setText("公益捐赠");
			break;
		case 17: //媒体关注
			setXinWenInfoView(jobj,holder);
			holder.recentTypeText.setText("媒体关注");
			break;
		case 18: //出版刊登
			setChubanzhuzuoInfoView(jobj, holder);
			holder.recentTypeText.setText("出版刊登");
			break;
		default:
			break;
		}
		
		// Photos are read for every type, so any item with a photos value shows thumbnails
		// regardless of topictype.
		String photoUrlString = jobj.optString("photos");

		showPhoto(photoUrlString,holder);
		
		String audioUrls = jobj.optString("audio");
		ToolUtils.log_e("audioUrls = "+audioUrls);
		// Audio buttons need the poster's name for their title, so they are built only when audio
		// is present and the item has a user entry.
		if(!ToolUtils.isEmpty(audioUrls, null)&&jobj.has("user")){
			// The tag remembers which audio string the row already shows; rebinding the same
			// string keeps the existing buttons instead of rebuilding them.
			if(!audioUrls.equals(holder.yuyinLayout.getTag())){
				holder.yuyinLayout.setTag(audioUrls);
				holder.yuyinLayout.removeAllViews();
				showYuYinList(audioUrls,jobj.optJSONObject("user").optString("username"),holder.yuyinLayout);
			}
		}else{
			// Clearing the tag forces the next item with audio to rebuild its buttons even if its
			// string matches what this row showed before.
			holder.yuyinLayout.setTag(null);
			holder.yuyinLayout.setVisibility(View.GONE);
		}
					
		if(isGuanlian){  //为点击关联的界面
			holder.markImgView.setVisibility(View.VISIBLE);
			// Keeps the mark from taking focus away from the row, so a tap on the rest of the row
			// still reaches the row's click listener.
			holder.markImgView.setFocusable(false);
			holder.markImgView.setTag(jobj);
			holder.markImgView.setOnClickListener(markOnclickListener);
			// With no selection list set, every mark shows as not selected.
			if (guanlianArray != null && guanlianArray.contains(jobj.optString("id"))){
				holder.markImgView.setImageResource(R.drawable.ic_add_friend_or_action);
			}else {
				holder.markImgView.setImageResource(R.drawable.ic_mark_not_selected);
			}
		}


		// A new listener per bind captures this position's item, so a recycled row opens the item
		// it currently shows.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SwitchActivityUtils.startDetailRecentActivity(context, jobj,"");
			}
		});
		
		return convertView;
	}

	//艺术年表
	private void setNianBiaoInfoView(JSONObject jobj, ViewHolder holder) {
		// Joins the label, age and message with verLine; onTextClickListener makes topic spans
		// open the topic screen, and LinkMovementMethod is what delivers taps to those spans.
		String info = "艺术年表"+ToolUtils.verLine+jobj.optString("age")+ToolUtils.verLine+jobj.optString("message");
		holder.titleText.setText(ToolUtils.buidSpanString(info, context, holder.titleText.getTextSize(), false, false, onTextClickListener));
		holder.titleText.setMovementMethod(LinkMovementMethod.getInstance());
	}

	//日程
	private void setRiChengInfoView(JSONObject jobj, ViewHolder holder) {
		setTypedInfoView("日程", jobj.optString("message"), holder);
	}

	//荣誉奖项
	private void setRongYuInfoView(JSONObject jobj, ViewHolder holder) {
		setTypedInfoView("荣誉奖项", jobj.optString("age") + ToolUtils.verLine + jobj.optString("award"), holder);
	}

	//收藏拍卖
	private void setShouCangInfoView(JSONObject jobj, ViewHolder holder) {
		setTypedInfoView("收藏拍卖", jobj.optString("age") + ToolUtils.verLine + jobj.optString("source"), holder);
	}

	//公益捐赠
	private void setJuanZengInfoView(JSONObject jobj, ViewHolder holder) {
		setTypedInfoView("公益捐赠", jobj.optString("age") + ToolUtils.verLine + jobj.optString("source"), holder);
	}

	/**
	 * Shared by the schedule, award, collection and donation types; the text is label + verLine +
	 * info, e.g. 荣誉奖项, verLine, age, verLine, award.
	 */
	private void setTypedInfoView(String type, String info, ViewHolder holder) {
		holder.titleText.setText(ToolUtils.buidSpanString(type + ToolUtils.verLine + info, context, holder.titleText.getTextSize(), false, false, onTextClickListener));
		holder.titleText.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void setjiluInfoView(JSONObject jobj, ViewHolder holder) {
		// An empty message falls back to the topic title.
		String recordString = jobj.optString("message");
		if(ToolUtils.isEmpty(recordString)){
			recordString = jobj.optString("topictitle");
		}
		holder.titleText.setText(ToolUtils.buidSpanString("记录"+ToolUtils.verLine+recordString,context, holder.titleText.getTextSize(), false, false,onTextClickListener));
		holder.titleText.setMovementMethod(LinkMovementMethod.getInstance());
		
	}

	private void setShiPinInfoView(JSONObject jsonObject,ViewHolder holder){
		// Plain text with no spans and no movement method, so this type has no topic links.
		holder.titleText.setText(jsonObject.optString("message"));
	}
	
	private void setWenZiInfoView(JSONObject jsonObject,ViewHolder holder){
		// The commented-on person may arrive as a JSON object with a username or as a plain
		// string; either empty form leaves commentname empty and the name prefix is dropped.
		Object object = jsonObject.opt("people"); //被评论人
		String commentname = "";
		if(object instanceof JSONObject){
			commentname = ((JSONObject)object).optString("username");
			if (ToolUtils.isEmpty(commentname, null)) {
				commentname = "";
			}
		}else if(object instanceof String){
			if(!ToolUtils.isEmpty((String)object)){
				commentname = (String)object;
			}
		}
		
		
		String message = jsonObject.optString("topictitle"); //评论内容
		if(!ToolUtils.isEmpty(commentname)){
			message = commentname +verLine +jsonObject.optString("topictitle");
		}
		holder.titleText.setText(ToolUtils.buidSpanString(message,context, holder.titleText.getTextSize(),false,false,onTextClickListener));
		holder.titleText.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * 相册：描述（为空时用标题）加类型
	 */
	private void setXiangCeInfoView(JSONObject jsonObject,ViewHolder holder){
		String desc = jsonObject.optString("message");
		if(ToolUtils.isEmpty(desc)){
			desc = jsonObject.optString("topictitle");
		}
		// arttype is appended even when empty, leaving the text ending in a verLine.
		desc = desc+ToolUtils.verLine +jsonObject.optString("arttype");
		

		holder.titleText.setText(ToolUtils.buidSpanString(desc,context,holder.titleText.getTextSize(),false,false,onTextClickListener));
		holder.titleText.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	private void setDongtaiInfoView(JSONObject jsonObject,ViewHolder holder){
		String message = jsonObject.optString("message");
		// An empty message clears the title so a recycled row shows no earlier text.
		if(!ToolUtils.isEmpty(message, null)){
			CharSequence dongTaiString = ToolUtils.buildHuaTiString(context, message, onTextClickListener, false, false);
			holder.titleText.setText(dongTaiString);
			holder.titleText.setMovementMethod(LinkMovementMethod.getInstance());
		}else{
			holder.titleText.setText("");
		}
	}
	
	private void setJiangtangInfoView(JSONObject jsonObject,ViewHolder holder){
		String talkString = "在线讲堂"+ToolUtils.verLine + jsonObject.optString("message");
		holder.titleText.setText(ToolUtils.buidSpanString(talkString,context, holder.titleText.getTextSize(),false,false,onTextClickListener));
		holder.titleText.setMovementMethod(LinkMovementMethod.getInstance());
		String videoString = jsonObject.optString("video");
		if(videoString!=null&&videoString.startsWith("http://")){
			showVideoLayout(videoString, holder.videoLineLayout);
		}else{
			holder.videoLineLayout.setVisibility(View.GONE);
		}
	}
	
	private void setZhanLanInfoView(JSONObject jsonObject,ViewHolder holder){
		String topicTitle = jsonObject.optString("topictitle");
		String city = jsonObject.optString("city");
		String address = jsonObject.optString("address");
		String startTime = jsonObject.optString("starttime");
		
		// Empty fields still get their separators, so a missing city and address leave three
		// verLines in a row.
		StringBuffer builder = new StringBuffer();
		builder.append(topicTitle);
		builder.append(ToolUtils.verLine);
		builder.append(city);
		builder.append(ToolUtils.verLine);
		builder.append(address);
		builder.append(ToolUtils.verLine);
		builder.append(startTime);
		
		holder.titleText.setText(ToolUtils.buidSpanString(builder.toString(),context,holder.titleText.getTextSize(),false,false,onTextClickListener));
		holder.titleText.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	private void setZuopinInfoView(JSONObject jsonObject,ViewHolder holder){  // 作品
		StringBuffer builder = new StringBuffer();
		String topictitle = jsonObject.optString("topictitle");
		// In selection mode the title is followed by age; otherwise it is wrapped in book-title
		// brackets.
		if (isGuanlian){
			builder.append(topictitle);
			builder.append(verLine);
			builder.append(jsonObject.optString("age"));
		}else {
			builder.append("《" + topictitle + "》");
		}

		// Dimensions follow as height, width, long, each present only when isEmpty(value, "0") is
		// false, joined by ToolUtils.cheng and ended by "cm" plus verLine.
		builder.append(verLine);
		
		String height = jsonObject.optString("height");
		if(!ToolUtils.isEmpty(height, "0")){
			builder.append(height);
		}
		
		String width = jsonObject.optString("width");
		// The joiner before width is added only when height was written; with only width present
		// the result is just the width and "cm".
		if(!(ToolUtils.isEmpty(width,"0"))){
			if(!(ToolUtils.isEmpty(height,"0"))){
				builder.append(ToolUtils.cheng);
			}
			builder.append(width);
		}
		
		String longString = jsonObject.optString("long");
		if (!(ToolUtils.isEmpty(longString,"0"))) {
			// The joiner before long is added when either earlier dimension was written; with all
			// three present the output is height, cheng, width, cheng, long, "cm".
			if (!(ToolUtils.isEmpty(width,"0"))||!(ToolUtils.isEmpty(height,"0"))) {
				builder.append(ToolUtils.cheng);
			}
			builder.append(longString);
			builder.append("cm");
			builder.append(verLine);
		}else {
			// With no long value, "cm" and the separator close the text only if some dimension was
			// written, so an item without sizes goes straight from the title separator to arttype.
			if (!(ToolUtils.isEmpty(width,"0"))||!(ToolUtils.isEmpty(height,"0"))) {
				builder.append("cm");
				builder.append(verLine);
			}
		}

		builder.append(jsonObject.optString("arttype"));
		
		holder.titleText.setText(ToolUtils.buidSpanString(builder.toString(),context,holder.titleText.getTextSize(),false,false,onTextClickListener));
		holder.titleText.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	private void setXinWenInfoView(JSONObject jsonObject,ViewHolder holder){ //媒体关注
			String title = jsonObject.optString("topictitle");
			String age = jsonObject.optString("age");
			
			holder.titleText.setText(title+verLine+age);
			
			// The source may be a JSON object with a username or a plain string; a string
			// containing "null" is treated as no source.
			Object  object = jsonObject.opt("source");
			String sourceName = "";
			if(object instanceof JSONObject){
				sourceName = ((JSONObject)object).optString("username");
			}else if(object instanceof String){
				sourceName = (String)object;
				if(sourceName.contains("null")){
					sourceName = "";
				}
			}
			
			// The final text is [source + verLine] + topic title, then two spaces and age, and it
			// replaces the text set above.
			String sourceString = jsonObject.optString("topictitle");
			if(!(ToolUtils.isEmpty(sourceName))){
				sourceString = sourceName+verLine+ sourceString;
			}
			
			// Marks where the age part begins; e.g. title "Art" with no source gives "Art  12" for
			// age "12", and the span covers indexes 3 to 7, the two spaces and "12".
			int sourceStart = sourceString.length();
			
			sourceString = sourceString+"  "+jsonObject.optString("age");
			
			int ageStart = sourceString.length();;
			
			CharSequence buidSpanString = ToolUtils.buidSpanString(sourceString,context, holder.titleText.getTextSize(),false,false,null);
			SpannableStringBuilder builder;
			if(buidSpanString instanceof String){
				builder = SpannableStringBuilder.valueOf(buidSpanString);
			}else{
				builder = (SpannableStringBuilder)buidSpanString;
			}
			// The age part is drawn at 10dp in gray; the spans go on after buidSpanString so its
			// own spans stay in place.
			builder.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(context, 10)), sourceStart, ageStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_gray)), sourceStart,ageStart,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.titleText.setText(builder);
	}
	
	private void setChubanzhuzuoInfoView(JSONObject jsonObject,ViewHolder holder){
		// Joins the label, age, topic title and message with verLine.
		String age = "出版刊登"+verLine+jsonObject.optString("age")+verLine+
				jsonObject.optString("topictitle")+verLine + jsonObject.optString("message");
		
		holder.titleText.setText(ToolUtils.buidSpanString(age, context, holder.titleText.getTextSize(),false,false,onTextClickListener));
		holder.titleText.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	private void setGoodsInfoView(JSONObject jsonObject,ViewHolder holder){
		StringBuffer builder = new StringBuffer();
		builder.append(jsonObject.optString("topictitle"));  // :标题
		
		int status = jsonObject.optInt("status");	// "1真，2假,3无法鉴定"
		// Statuses 1 to 3 all show the same appraised note after two separators; any other status,
		// including a missing one read as 0, shows the plain title with no spans.
		if(status>=1&&status<=3){
			builder.append(verLine);
			builder.append(verLine);
			builder.append("专家已鉴定");
			
			holder.titleText.setText(ToolUtils.buidSpanString(builder.toString(), context, holder.titleText.getTextSize(),false,false,onTextClickListener));
			holder.titleText.setMovementMethod(LinkMovementMethod.getInstance());
		}else{
			holder.titleText.setText(builder.toString());
		}
	}
	
	private void setCangpinInfoView(JSONObject jsonObject,ViewHolder holder){
		StringBuffer builder = new StringBuffer();
		
		builder.append(jsonObject.optString("topictitle")); //标题
		// While the category list is null this requests it and draws the row without a category; a
		// successful load redraws the list, and this row then picks up its name.
		if(cangpinTypeArray==null){
			getCangpinType(); //获取藏品分类列表
		}else{
			String cataName = ToolUtils.getCangpinTypeName(jsonObject.optInt("catatype"),cangpinTypeArray);
			// Unmatched category ids return null, in which case no separator or name is added.
			if(cataName!=null){
				builder.append(verLine);
				builder.append(cataName);
			}
		}
		
		
		int status = jsonObject.optInt("status"); // 1真，2假,3无法鉴定,4待鉴定
		// Status 4 shows pending appraisal on the same line as the title.
		if(status==4){
			builder.append(verLine);
			builder.append("待鉴定");
		}else {
			// Statuses 1 and 2 start a new line with the verdict, then age and price; 3 shows the
			// verdict and the appraiser's remark.
			if(status==1){
				builder.append("\n专家鉴定结果：真");
				builder.append(verLine);
				builder.append("年代：");
				builder.append(jsonObject.optString("age"));
				builder.append(verLine);
				builder.append("估价：");
				builder.append(jsonObject.optString("price"));
			}else if(status==2){
				builder.append("\n专家鉴定结果：假");
				builder.append(verLine);
				builder.append("年代：");
				builder.append(jsonObject.optString("age"));
				builder.append(verLine);
				builder.append("估价：");
				builder.append(jsonObject.optString("price"));
			}else if(status==3){
				builder.append("\n专家鉴定结果：无法鉴定");
				builder.append(verLine);
				builder.append(jsonObject.optString("pingyu"));
			}else {
				builder.append(verLine);
				builder.append("未鉴定");
			}
		}
		
		holder.titleText.setText(ToolUtils.buidSpanString(builder.toString(), context, holder.titleText.getTextSize(),false,false,onTextClickListener));
		holder.titleText.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	private void getCangpinType() {
		// A failure leaves the list null, so the next type-1 row bound triggers another request.
		OKHttpUtils.get("cataprice", context, new BaseHttpHandler() {

			@Override
			public void onSuccess(Object result) {
				// Only a JSON array is accepted; redrawing then lets every visible type-1 row add
				// its category name.
				if (result instanceof JSONArray) {
					cangpinTypeArray = (JSONArray) result;
					notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure() {
			}
		});
	}
	
	private void showPhoto(String photoUrlString,ViewHolder holder){
		// An empty value hides the whole thumbnail strip.
		if(ToolUtils.isEmpty(photoUrlString)){
			holder.imagesLayout.setVisibility(View.GONE);
			return;
		}
		String[] urlArray;
		// Comma-separated URLs are split; a value without commas is a single URL.
		if(photoUrlString.contains(",")){
			urlArray = photoUrlString.split(",");
		}else{
			urlArray = new String[1];
			urlArray[0]=photoUrlString;
		}
		
		int length = urlArray.length;
		// String.split drops trailing empty pieces, so a value of just "," gives zero URLs and
		// hides the strip.
		if(length<=0){
			holder.imagesLayout.setVisibility(View.GONE);
			return;
		}
		holder.imagesLayout.setVisibility(View.VISIBLE);
		holder.imageView1.setVisibility(View.VISIBLE);
		// Each URL gets the "!120a" suffix before loading.
		ToolUtils.displayImageHolder(urlArray[0]+"!120a", holder.imageView1,context,null);
		if(length>1){
			holder.imageView2.setVisibility(View.VISIBLE);
			ToolUtils.displayImageHolder(urlArray[1]+"!120a", holder.imageView2,context,null);
		}else{
			// Unused slots become INVISIBLE rather than GONE, so they keep their space and the
			// used thumbnails stay the same size and position.
			holder.imageView2.setVisibility(View.INVISIBLE);
		}
		
		if(length>2){
			holder.imageView3.setVisibility(View.VISIBLE);
			ToolUtils.displayImageHolder(urlArray[2]+"!120a", holder.imageView3,context,null);
		}else{
			holder.imageView3.setVisibility(View.INVISIBLE);
		}
		
		if(length>3){
			holder.imageView4.setVisibility(View.VISIBLE);
			ToolUtils.displayImageHolder(urlArray[3]+"!120a",holder.imageView4,context,null);
		}else{
			holder.imageView4.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Only the first path of a comma list is shown.
	 */
	private void showVideoLayout(String videoList,LinearLayout videoLinearLayout){
		String[] videoPaths;
		if(videoList.contains(",")){
			videoPaths = videoList.split(",");
		}else{
			videoPaths = new String[1];
			videoPaths[0] = videoList;
		}
		
		videoLinearLayout.removeAllViews();
		
		// The cover is a third of the screen wide and two thirds as tall; a 1080px screen gives
		// 360 by 240 px.
		int width = DensityUtils.getScreenWidth(context)/3;
		int height = width * 2/3;
		
		final String videoUrl = videoPaths[0];
		final RelativeLayout videoLayout = (RelativeLayout) inflater.inflate(R.layout.video_jietu_layout, null);
		videoLinearLayout.addView(videoLayout);
		// The tag marks the layout this call created; getView's reset or a later call replaces it.
		videoLinearLayout.setTag(videoLayout);
		ToolUtils.getVideoInfo(context, videoUrl, new BaseHttpHandler() {
			
			@Override
			public void onSuccess(Object result) {
				// A row recycled or rebound while the lookup ran no longer carries this layout, so
				// the stale result is dropped.
				if(videoLinearLayout.getTag() != videoLayout){
					return;
				}
				MyImageView imageView = (MyImageView) videoLayout.findViewById(R.id.videoFengMian_imgView);
				RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
				// The cover's params are reused when present and built fresh otherwise, then
				// centered horizontally.
				if(layoutParams1==null){
					layoutParams1 = new RelativeLayout.LayoutParams(width, height);
				}else{
					layoutParams1.width = width;
					layoutParams1.height = height;
				}
			
				layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
				imageView.setLayoutParams(layoutParams1);
				
				imageView.setSrcUrl(videoUrl);
				imageView.setOnClickListener(shipinImageClickListener);
				ToolUtils.displayImageHolder((String)result, imageView, context,null);
				// The video area becomes visible only after a successful lookup; on failure it
				// stays hidden.
				videoLinearLayout.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onFailure() {
			}
		});
		
	}
	
	private void showYuYinList(String audioUrlString, String name, LinearLayout parentLayout){
		JSONArray audioArray = null;
		try {
			// A value starting with "[" is parsed as a JSON array of objects with url and
			// duration.
			if(audioUrlString.startsWith("[")){
				audioArray = new JSONArray(audioUrlString);
			}else{
				String[] audioStrings;
				if(audioUrlString.contains(",")){
					audioStrings = audioUrlString.split(",");
				}else{
					audioStrings = new String[1];
					audioStrings[0] = audioUrlString;
				}
				
				for(String url:audioStrings){
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("url", url);
					// Plain URLs carry no length, so each gets duration 0.
					jsonObject.put("duration", 0);
					if(audioArray==null){
						audioArray = new JSONArray();
					}
					audioArray.put(jsonObject);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// With no array, no buttons are added and the layout's visibility is left as it was.
		if(audioArray!=null){
			int length = audioArray.length();
			for(int i = 0;i < length; i++){
				// Each entry becomes a full-width 48dp button with 10dp margins on left, right and
				// top.
				LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 48));
				layoutParams.leftMargin = DensityUtils.dp2px(context, 10);
				layoutParams.rightMargin = DensityUtils.dp2px(context, 10);
				layoutParams.topMargin = DensityUtils.dp2px(context,10);
				PlayAudioButton button = new PlayAudioButton(context,layoutParams);
				button.setYuYinTitle(name+"语音");
				JSONObject jsonObject = audioArray.optJSONObject(i);
				// The length label is the duration followed by two single quotes, e.g. 12 gives
				// "12''".
				button.setYuYinTimeLenght(jsonObject.optInt("duration")+"''");
				
				button.setAudioSrcPath(jsonObject.optString("url"));
				parentLayout.addView(button);
			}
			parentLayout.setVisibility(View.VISIBLE);
		}
	}

}
