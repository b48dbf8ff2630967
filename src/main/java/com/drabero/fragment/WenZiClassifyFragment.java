/*
 * Fetches one owner's grouped entries from the server and renders them as reusable rows, each with
 * a cover and up to three entry cards, above a strip of user avatars. onStart calls
 * getWenZiClassfyInfo, and its response goes to showContentView, which fills the avatar strip and
 * then calls showItems and showItemsItem. Rows already on screen are rebound rather than rebuilt,
 * and surplus ones are removed. Tapping a group or entry menu button stores the tapped JSON in
 * selectFengmianJo or selectRecentJo, clears the other, and opens a shared MoreMenuPopView whose
 * actions read whichever one is set. Network calls go through OKHttpUtils with callbacks that hide
 * the shared loading spinner.
 */
package com.drabero.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drabero.app.R;
import com.drabero.app.activity.ListRecentActivity;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.utils.ActionUtils;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.DialogUtils;
import com.drabero.utils.PlatformUtils;
import com.drabero.utils.SwitchActivityUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.CircleImageView;
import com.drabero.view.DrawableCenterButton;
import com.drabero.view.MoreMenuPopView;
import com.drabero.view.MyImageView;
import com.drabero.view.PlayAudioButton;
import com.drabero.view.TextFontView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for covers, cards, menu and like buttons and the report
 * controls, and as the ShareSDK callback for shares it starts.
 */
public class WenZiClassifyFragment extends Fragment implements View.OnClickListener, PlatformActionListener {
	/**
	 * Set true in onCreateView and cleared after the first onStart, so the spinner shows only for
	 * the first fetch after each view creation; later onStart refreshes run without it.
	 */
	private boolean showLoading;
	private ProgressBar loading;
	private TextView noDataTextView;
	private String ownerId;
	/**
	 * Last rendered response; showContentView reads its "userlogo" and "info" arrays.
	 */
	private JSONObject wenziClassInfoJobj;
	private LinearLayout contentLineLayout;
	private LinearLayout userListLayout;
	private LinearLayout imageLineLayout;
	/**
	 * Fixed view id given to every avatar image in the header strip.
	 */
	@IdRes
	final int zhuoZheHeadImageId = 12345;
	/**
	 * Fixed id set on every entry card so the default branch of onClick can recognise a card tap;
	 * all cards share it, so only the view tag tells them apart.
	 */
	@IdRes
	final int itemsItemLayoutId = 438;
	private MoreMenuPopView moreMenuPopView;
	/**
	 * Each menu button tap sets one of selectRecentJo and selectFengmianJo and nulls the other;
	 * copy, SMS, share and web view actions branch on which one is non-null.
	 */
	private JSONObject selectRecentJo;
	private JSONObject selectFengmianJo;
	private RelativeLayout jubaoLayout;
	private EditText jubaoEdit;
	/**
	 * Kept from onCreateView so showItems and showItemsItem can inflate rows later, from inside
	 * network callbacks.
	 */
	private LayoutInflater layoutInflater;
	/**
	 * Only the fetch success callback checks this, so a response arriving after onDestroy does not
	 * touch views; onStart clears it again.
	 */
	private boolean isDestroy = false;// 是否销毁
	/**
	 * 复制链接到剪贴板
	 */
	
	private void copyUrl(){
		// API 11 and above uses android.content.ClipboardManager with a ClipData; older releases
		// use the legacy text clipboard. Both copy the entry's "alt" link when an entry is
		// selected, otherwise the group's "weburl".
		if (Build.VERSION.SDK_INT > 10) {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity()
					.getSystemService(Activity.CLIPBOARD_SERVICE);
			if(selectRecentJo!=null){
				ClipData clip = ClipData.newPlainText("label", selectRecentJo.optString("alt"));
				clipboard.setPrimaryClip(clip);
			}else{
				ClipData clip = ClipData.newPlainText("label", selectFengmianJo.optString("weburl"));
				clipboard.setPrimaryClip(clip);
			}
		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getActivity()
					.getSystemService(Activity.CLIPBOARD_SERVICE);
			if(selectRecentJo!=null){
				clipboard.setText(selectRecentJo.optString("alt"));
			}else{
				clipboard.setText(selectFengmianJo.optString("weburl"));
			}
		}
	}
	/**
	 * Shared by every avatar column; the tag set in showUserHeaderImg carries the user JSON. The
	 * name passed on prefers "nickname" and falls back to "realname"; a missing or non-JSON tag
	 * only shows a toast.
	 */
	private View.OnClickListener userListItemClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Object tag = v.getTag();
			if(tag!=null && tag instanceof JSONObject){
				JSONObject userJo = (JSONObject)tag;
				String nickname = userJo.optString("nickname");
				if (ToolUtils.isEmpty(nickname)) {
					nickname = userJo.optString("realname");
				}
				SwitchActivityUtils.startPersionalMainViewActivity(userJo.optString("uid"), nickname,
						getActivity());
			}else{
				AppConfig.showToast("未知用户");
			}
			
		}
	};
	public WenZiClassifyFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The owner comes from the "ownerId" argument; when it is absent or empty the artist id
		// from AppConfig is used, so the fetch has an owner even without arguments.
		if (getArguments() != null) {
			ownerId = getArguments().getString("ownerId");
		}
		if (ToolUtils.isEmpty(ownerId)) {
			ownerId = AppConfig.getArtistId();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_classify_1, container, false);
		// The inflater is kept for building rows later, when data arrives.
		layoutInflater = inflater;
		noDataTextView = (TextView) view.findViewById(R.id.nodataTextView);
		userListLayout  = (LinearLayout)view.findViewById(R.id.userList_layout);
		imageLineLayout = (LinearLayout) view.findViewById(R.id.userHeaderImage_layout);
		contentLineLayout = (LinearLayout) view
				.findViewById(R.id.contentLinearLayout);

		jubaoLayout = (RelativeLayout) view.findViewById(R.id.jubaoInputLayout);
		jubaoEdit = (EditText) view.findViewById(R.id.jubao_editText);
		// The report panel's cancel and commit buttons route to onClick in this class.
		view.findViewById(R.id.jubao_cancel).setOnClickListener(this);
		view.findViewById(R.id.jubao_commit).setOnClickListener(this);

		loading = (ProgressBar) view.findViewById(R.id.loading);

		showLoading = true;
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		isDestroy = false;
		// Refetches on every start, so returning to the screen reloads data; rows built earlier
		// are rebound in place by showItems.
		getWenZiClassfyInfo(showLoading);
		showLoading = false;
	}

	/**
	 * Posts a report for the selected entry with the given reason. Without login the user is sent
	 * to login; when the menu came from a group cover, selectRecentJo is null and nothing is
	 * posted. The spinner is hidden on either outcome and the response body is not read.
	 */
	private void denounceRecent(String reason) {
		if (AppConfig.isNotLogin()) {
			SwitchActivityUtils.startLoginActivity(getActivity());
		} else if (selectRecentJo != null) {

			loading.setVisibility(View.VISIBLE);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("tid", selectRecentJo.optString("id"));
			params.put("uid", AppConfig.getUid());
			params.put("reason", reason);
			OKHttpUtils.post("denounce", params, getActivity(), new BaseHttpHandler() {

				@Override
				public void onSuccess(Object response) {
					loading.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onFailure() {
					loading.setVisibility(View.INVISIBLE);
				}
			});
		}
	}

	
	/**
	 * Requests the owner's data; cuid is the viewer's uid, or "0" when it is empty. For example
	 * owner 42 with no login gives textindex&uid=42&cuid=0.
	 */
	private void getWenZiClassfyInfo(boolean showLoadingView) {
			if (showLoadingView) {
				loading.setVisibility(View.VISIBLE);
			}
			String cuId = AppConfig.getUid();
			if(ToolUtils.isEmpty(cuId)){
				cuId = "0";
			}
			String getUrl = "textindex&uid=" + ownerId + "&cuid="+cuId;
			OKHttpUtils.get(getUrl, getActivity(), new BaseHttpHandler() {
				@Override
				public void onSuccess(Object response) {

					// Drop the result after onDestroy so no view is touched.
					if(isDestroy) return;
					loading.setVisibility(View.INVISIBLE);
					JSONObject jsonObject = (JSONObject) response;
					// Only an explicit "res": false means no data; a response without "res" counts
					// as data. Of those, only one that has "info" is rendered, otherwise its "msg"
					// is toasted.
					if (jsonObject.has("res") && !jsonObject.optBoolean("res", true)) {
						noDataTextView.setVisibility(View.VISIBLE);
					} else {
						noDataTextView.setVisibility(View.INVISIBLE);
						wenziClassInfoJobj = (JSONObject) response;
						if(wenziClassInfoJobj.has("info")){
							
							showContentView();
						}else{
							AppConfig.showToast(wenziClassInfoJobj.optString("msg"));
						}
					}

				}

				@Override
				public void onFailure() {
					loading.setVisibility(View.INVISIBLE);
					AppConfig.showToast("网络异常，请稍后重试");
				}

			});
	}

	private void showContentView() {
		// Avatar strip first, then the groups; both read arrays from the stored response.
		showUserHeaderImg(wenziClassInfoJobj.optJSONArray("userlogo"),imageLineLayout);
		showItems(wenziClassInfoJobj.optJSONArray("info"));
	}

	/**
	 * Adds up to four square thumbnails to linearLayout. The side is a quarter of the screen width
	 * minus 94dp; e.g. a 1080px screen at density 3 gives (1080 − 264 − 18) / 4 = 199px. A string
	 * without commas is used as a single URL.
	 */
	private void showImages(String imgUrlsStr,LinearLayout linearLayout){
		int width = (DensityUtils.getScreenWidth(getActivity())-DensityUtils.dp2px(getActivity(), 88)-DensityUtils.dp2px(getActivity(), 6))/4;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,width);
		layoutParams.rightMargin = DensityUtils.dp2px(getActivity(), 2);
		String[] urlArray;
		if(imgUrlsStr.contains(",")){
			urlArray = imgUrlsStr.split(",");
		}else{
			urlArray = new String[1];
			urlArray[0] = imgUrlsStr;
		}
		for (int i = 0; i< urlArray.length;i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(layoutParams);
			linearLayout.addView(imageView);
			// Each URL gets the "!120a" suffix before loading; the loop stops after index 3, so
			// further URLs are ignored.
			String imgUrl = urlArray[i]+"!120a";
			ToolUtils.log_e("jianjie imgUrl = "+ imgUrl);
			ToolUtils.displayImageHolder(imgUrl, imageView, getActivity(), null);
			if(i>=3){
				break;
			}
		}
	}
	
	/**
	 * Binds each group JSON to a row in contentLineLayout, reusing rows by position. Surplus rows
	 * are removed from the end first; e.g. 5 existing rows and 3 groups removes indices 4 and 3,
	 * then rows 0 to 2 are rebound.
	 */
	private void showItems(JSONArray jsonArray){
		if(contentLineLayout.getChildCount()>jsonArray.length()){
			for(int i = contentLineLayout.getChildCount() - 1;i>=jsonArray.length();i--){
				contentLineLayout.removeViewAt(i);
			}
		}
		for(int i = 0;i<jsonArray.length();i++){
			JSONObject infoItemJobj = jsonArray.optJSONObject(i);
			LinearLayout infoItemLayout;
			if(contentLineLayout.getChildCount()>i){
				infoItemLayout = (LinearLayout)contentLineLayout.getChildAt(i);
			}else{
				// A new row's cover area is sized once, at creation, to full screen width and half
				// that height, e.g. 1080 × 540px; reused rows keep that size.
				infoItemLayout = (LinearLayout)layoutInflater.inflate(R.layout.jianjie_item_layout, null);
				contentLineLayout.addView(infoItemLayout);
				
				RelativeLayout fengmianLayout = (RelativeLayout)infoItemLayout.findViewById(R.id.fengmian_layout);
				int width = DensityUtils.getScreenWidth(getActivity());
				LinearLayout.LayoutParams fengmianLayoutLayoutParams = new LinearLayout.LayoutParams(width,width/2);
				fengmianLayout.setLayoutParams(fengmianLayoutLayoutParams);
			}
			
			RelativeLayout fengmianLayout = (RelativeLayout)infoItemLayout.findViewById(R.id.fengmian_layout);
			// Tag shared by the cover and the review-more area; onClick reads "albumid" from it
			// and builds the list screen title from "arttype", which holds the group title.
			JSONObject jo = new JSONObject();
			try {
				jo.put("albumid", infoItemJobj.optString("albumid"));
				jo.put("arttype", infoItemJobj.optString("title"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			fengmianLayout.setTag(jo);
			fengmianLayout.setOnClickListener(this);
			
			RelativeLayout moreReviewLayout = (RelativeLayout)infoItemLayout.findViewById(R.id.jianjie_items_itemReviewMoreLayout);
			moreReviewLayout.setTag(jo);
			moreReviewLayout.setOnClickListener(this);
			
			MyImageView fengmianImageView = (MyImageView) infoItemLayout.findViewById(R.id.jianjie_item_fengmianImg);
			// Cover URL gets the "!2b1" suffix. MyImageView remembers the last loaded URL, so
			// rebinding the same cover skips reloading it.
			String imgUrl = infoItemJobj.optString("photo")+"!2b1";
			if(!imgUrl.equals(fengmianImageView.getSrcUrl())){
				ToolUtils.displayImageHolder(imgUrl, fengmianImageView, getActivity(), null);
				fengmianImageView.setSrcUrl(imgUrl);
			}
			infoItemLayout.findViewById(R.id.jianjie_item_signImg).setVisibility(View.INVISIBLE);
			
			TextView titleTextView = (TextView) infoItemLayout.findViewById(R.id.jianjie_item_fengmianTitle);
			titleTextView.getPaint().setFakeBoldText(true);
			
			String jktitle = infoItemJobj.optString("title");
			// Text from the first "|" onward is shown at 12dp. Every "|" becomes two spaces and
			// the span runs from the first bar's index to the end; e.g. "AB|CD" becomes "AB  CD"
			// with the size applied to indices 2 to 6.
			if(jktitle.contains("|")){
				int firstIndex = jktitle.indexOf("|");
				jktitle = jktitle.replace("|", "  ");
				int endIndex = jktitle.length();
				SpannableString SS = new SpannableString(jktitle);
		        AbsoluteSizeSpan AS = new AbsoluteSizeSpan(DensityUtils.dp2px(getActivity(), 12));
		        SS.setSpan(AS, firstIndex,endIndex,
		                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		        titleTextView.setText(SS);
			}else{
				titleTextView.setText(infoItemJobj.optString("title"));
			}
			TextView shijianText = (TextView) infoItemLayout.findViewById(R.id.jianjie_item_shijian); 
			// The range label uses the first four characters of "minage" and "maxage", each only
			// when the value is longer than four characters. E.g. "19800101" and "19900101" give
			// "1980-1990"; only minage gives "1980"; only maxage gives "-1990".
			String year1 = "";
			String sjStr = infoItemJobj.optString("minage");
			if(!ToolUtils.isEmpty(sjStr, null) && sjStr.length()>4){
				year1 = sjStr.substring(0, 4);
			}
			String year2 = "";
			sjStr = infoItemJobj.optString("maxage");
			if(!ToolUtils.isEmpty(sjStr, null) && sjStr.length()>4){
				year2 = sjStr.substring(0, 4);
				year1 = year1+"-"+year2;
			}
			
			shijianText.setText(year1);
			TextView countTextView = (TextView) infoItemLayout.findViewById(R.id.jianjie_item_count);
			countTextView.setText(infoItemJobj.optString("count")+"篇");
			TextView reviewCountTextView =(TextView) infoItemLayout.findViewById(R.id.jianjie_item_reviewCount);
			reviewCountTextView.setText("查看 "+infoItemJobj.optString("allnum"));
			
			ImageButton moreMenuBtn = (ImageButton)infoItemLayout.findViewById(R.id.jianjie_item_moreMenuBtn);
			// The group menu button carries the whole group JSON; onClick stores it as
			// selectFengmianJo.
			moreMenuBtn.setTag(infoItemJobj);
			moreMenuBtn.setOnClickListener(this);
			
			LinearLayout jk_itemLayout = (LinearLayout)infoItemLayout.findViewById(R.id.jianjie_items_itemLayout);
			// Each group's nested "info" array fills its entry cards.
			showItemsItem(jk_itemLayout,infoItemJobj.optJSONArray("info"));
		}
	}
	
	/**
	 * Binds a group's entries to cards in itemsItemLayout, reusing cards by position and first
	 * removing surplus ones from the end, as showItems does. The loop breaks after index 2, so at
	 * most three cards are shown whatever the array length.
	 */
	private void showItemsItem(LinearLayout itemsItemLayout,JSONArray jsonArray){
		if(itemsItemLayout.getChildCount()>jsonArray.length()){
			for(int i = itemsItemLayout.getChildCount() - 1;i>=jsonArray.length();i--){
				itemsItemLayout.removeViewAt(i);
			}
		}
		for(int i = 0;i<jsonArray.length();i++){
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			RelativeLayout jk_itemitemLayout;
			if(itemsItemLayout.getChildCount()>i){
				jk_itemitemLayout = (RelativeLayout)itemsItemLayout.getChildAt(i);
			}else{
				jk_itemitemLayout = (RelativeLayout)layoutInflater.inflate(R.layout.wenzi_class_items_item_layout, null);
				itemsItemLayout.addView(jk_itemitemLayout);
				// Every card gets the shared itemsItemLayoutId so a tap on it reaches the default
				// branch of onClick.
				jk_itemitemLayout.setId(itemsItemLayoutId);
			}
			// This entry JSON is what the detail screen receives when the card is tapped.
			jk_itemitemLayout.setTag(jsonObject);
			jk_itemitemLayout.setOnClickListener(this);
			
			CircleImageView userImageView = (CircleImageView) jk_itemitemLayout.findViewById(R.id.wenzi_items_item_headerImg);
			String zuozheId = "";
			// "people" may be an object or a plain string. An object supplies the "username" label
			// and an avatar; a string becomes the label and the avatar is hidden. Any other type
			// leaves the label empty and the avatar visibility as the previous bind left it.
			Object peopleObj = jsonObject.opt("people");
			ToolUtils.log_e("people = "+peopleObj.toString());
			if(peopleObj instanceof JSONObject){
				JSONObject userJobj = (JSONObject) peopleObj;
				zuozheId = userJobj.optString("username");
				if(ToolUtils.isEmpty(zuozheId, null)){
					zuozheId = "";
				}
				String headUrl = ToolUtils.getAvatarUrl(userJobj.optString("avatar"));
				userImageView.setVisibility(View.VISIBLE);
				ToolUtils.displayImageCacheMemory(headUrl, userImageView, getActivity());
			}else if(peopleObj instanceof String){
				zuozheId = (String)peopleObj;
				if(ToolUtils.isEmpty(zuozheId, null)){
					zuozheId = "";
				}
				userImageView.setVisibility(View.GONE);
			}
			TextView zuozheTextView = (TextView) jk_itemitemLayout.findViewById(R.id.wenzi_items_item_zuozheText);
			zuozheTextView.setText(zuozheId);
			
			
			String title = jsonObject.optString("topictitle");
			TextView topictitleTextView = (TextView) jk_itemitemLayout.findViewById(R.id.jianjie_items_itemTitleText);
			topictitleTextView.setText(title);
			String message = jsonObject.optString("message");
			TextView moreInfoTextView = (TextView) jk_itemitemLayout.findViewById(R.id.jianjie_items_itemMoreInfoText);


			moreInfoTextView.setText(message);
			// Only entries with a non-empty "video" get this pass. It needs the laid-out line
			// count, so it runs in a one-shot global layout listener that removes itself first.
			if(!ToolUtils.isEmpty(jsonObject.optString("video"))){
				ViewTreeObserver vto = moreInfoTextView.getViewTreeObserver();
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					
					@Override
					public void onGlobalLayout() {
						moreInfoTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						int maxLineNum = moreInfoTextView.getMaxLines();
						CharSequence cs = moreInfoTextView.getText();
						// When the text reaches the max lines it is cut five characters before the
						// end of the last allowed line and "..." is added, but only if more than
						// two characters follow that line end. E.g. 3 max lines ending at index 60
						// and a 100-character message keep characters 0 to 54 plus "...".
						if(moreInfoTextView.getLineCount()>=maxLineNum){
							Layout layout = moreInfoTextView.getLayout();
							maxLineNum = layout.getLineEnd(maxLineNum - 1);
							if (maxLineNum + 2 < cs.length()) {
								cs = cs.subSequence(0, maxLineNum-5) + "...";
							}
							
						}
						
						SpannableStringBuilder builder = new SpannableStringBuilder(cs);
						// The video sign is appended to the cut or uncut text; a message that fits
						// gets the sign without cutting.
						ToolUtils.addVideoSign(getActivity(), builder);
						moreInfoTextView.setText(builder);
					}
				});
				
			}
			
			LinearLayout itemImagesLayout = (LinearLayout)jk_itemitemLayout.findViewById(R.id.jianjie_items_itemImageLayout);
			// The card's image area is hidden on every bind.
			itemImagesLayout.setVisibility(View.GONE);
			
			ImageButton moreMenuBtn = (ImageButton)jk_itemitemLayout.findViewById(R.id.jianjie_items_itemMoreMenu);
			moreMenuBtn.setTag(jsonObject);
			moreMenuBtn.setOnClickListener(this);
			DrawableCenterButton itemZanBtn = (DrawableCenterButton)jk_itemitemLayout.findViewById(R.id.jianjie_items_itemZan);
			// Only an entry not yet liked gets a click listener on its like button; a liked one
			// just shows the filled icon. Icons are drawn 20dp square.
			if(jsonObject.optString("isLiked").equals("true")){
				Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.praised_recent_l);
				drawable.setBounds(0, 0, DensityUtils.dp2px(getActivity(), 20), DensityUtils.dp2px(getActivity(), 20));
				itemZanBtn.setCompoundDrawables(drawable, null, null, null);
			}else{
				Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.praise_recent_l);
				drawable.setBounds(0, 0, DensityUtils.dp2px(getActivity(), 20), DensityUtils.dp2px(getActivity(), 20));
				itemZanBtn.setCompoundDrawables(drawable, null, null, null);
				itemZanBtn.setEnabled(true);
				itemZanBtn.setTag(jsonObject);
				itemZanBtn.setOnClickListener(this);
			}
			TextView reViewCountTextView = (TextView)jk_itemitemLayout.findViewById(R.id.jianjie_items_itemReviewCount);
			reViewCountTextView.setText("查看 "+jsonObject.optString("clicknum"));
			
			// Counts are set only when positive; e.g. "like" 0 leaves the button's count text as
			// it was.
			if(jsonObject.optInt("like")>0){
				itemZanBtn.setCountText(jsonObject.optInt("like"));				
			}
			
			DrawableCenterButton itemPinLunBtn = (DrawableCenterButton)jk_itemitemLayout.findViewById(R.id.jianjie_items_itemPinLun);
			
			if(jsonObject.optInt("comment")>0){
				itemPinLunBtn.setCountText(jsonObject.optInt("comment"));
			}
			if(i>=2){
				break;
			}
		}
	}
	
	/**
	 * Creates the popup once and reuses it until onDestroy clears it. The addtop item's label
	 * depends on the selected entry's "addtop": "1" picks the first label, anything else,
	 * including a group selection, the second. The three flags go straight to
	 * setMenuItemVisibility, and the popup is anchored at the bottom centre of the activity's
	 * moreMenuPopView_parentView.
	 */
	private void showMoreMenuLayout(boolean showDeleteItem,boolean isVideo,boolean showReport){
		if(moreMenuPopView==null){
			moreMenuPopView = new MoreMenuPopView(getActivity());
			moreMenuPopView.setItemClickListener(moreMenuItemClickListener);
		}
		if(selectRecentJo!=null && "1".equals(selectRecentJo.optString("addtop"))){
			moreMenuPopView.setMenu_zhiding("取消置顶");
		}else{
			moreMenuPopView.setMenu_zhiding("置顶");
		}
		moreMenuPopView.setMenuItemVisibility(showDeleteItem, isVideo,showReport);
		moreMenuPopView.showAtLocation((View) getActivity().findViewById(R.id.moreMenuPopView_parentView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/**
	 * Posts deltopic for the selected entry with the viewer's uid. Success toasts and refetches
	 * with the spinner so the removed card disappears; a false "res" toasts the server's "msg".
	 */
	private void delete(){
		loading.setVisibility(View.VISIBLE);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("uid", AppConfig.getUid());
		hashMap.put("topicid", selectRecentJo.optString("id"));
		OKHttpUtils.post("deltopic", hashMap,getActivity(), new BaseHttpHandler() {
			
			@Override
			public void onSuccess(Object response) {
				
				loading.setVisibility(View.INVISIBLE);
				JSONObject jsonObject = (JSONObject) response;
				if(jsonObject.optBoolean("res")){
					AppConfig.showToast("删除成功");
					getWenZiClassfyInfo(true);
				}else{
					AppConfig.showToast(jsonObject.optString("msg"));
				}
			}
			
			@Override
			public void onFailure() {
				loading.setVisibility(View.INVISIBLE);
				AppConfig.showToast("网络异常，请稍后再试");
			}
		});
	}

	// 删除前确认
	private void deleteRecent(){
		// delete runs only from the dialog's positive button, which also dismisses the dialog.
		DialogUtils.showPositiveNegativeAlertDialog(getActivity(), "提示", "此操作不可恢复，确定要删除吗？", "删除",
				getString(R.string.cancel), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delete();
				DialogUtils.dismissDialog();
			}
		});
	}
	
	
	/**
	 * Shares the selected entry through PlatformUtils.shareRecent, or builds a share from the
	 * group's title, "weburl" and cover "photo". Wechat and WechatMoments share at once; other
	 * platforms share only when already authorised, otherwise SSO authorisation starts and nothing
	 * is shared in this call. An unknown platform name returns with no action.
	 */
	private void shareRecent(String platName) {
		Platform plat = ShareSDK.getPlatform(getActivity(), platName);
		if (plat == null) {
			return;
		}
		if(platName.equals(Wechat.NAME) || platName.equals(WechatMoments.NAME)){
			if(selectRecentJo!=null){
				PlatformUtils.shareRecent(plat, selectRecentJo,this,getActivity());
			}else{
				JSONArray images = new JSONArray();
				images.put(selectFengmianJo.optString("photo"));
				String url = selectFengmianJo.optString("weburl");
				PlatformUtils.share(getActivity(), plat, selectFengmianJo.optString("title"),selectFengmianJo.optString("title"),url,images, this);
			}
		}else{
			if (plat.isValid()) {
				// A valid platform whose stored user id is null shares nothing.
				String userId = plat.getDb() == null ? "" : plat.getDb().getUserId();
				if (userId != null) {
					if(selectRecentJo!=null){
						PlatformUtils.shareRecent(plat, selectRecentJo,this,getActivity());
					}else{
						JSONArray images = new JSONArray();
						images.put(selectFengmianJo.optString("photo"));
						PlatformUtils.share(getActivity(), plat, selectFengmianJo.optString("title"),selectFengmianJo.optString("title"),selectFengmianJo.optString("weburl"),images, this);
					}
					return;
				}
			} else {
				plat.SSOSetting(true); // SSO登录，使用客户端分享
				plat.authorize();
			}
		}
	}

	// 收藏
	private void shoucangRecent() {
		// Posts collecttopic for selectRecentJo; this login check repeats the one in
		// moreMenuItemClickListener.
		if (AppConfig.isNotLogin()) {
			SwitchActivityUtils.startLoginActivity(getActivity());
		} else {
			loading.setVisibility(View.VISIBLE);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", AppConfig.getUid());
			params.put("topicid", selectRecentJo.optString("id"));
			OKHttpUtils.post("collecttopic", params, getActivity(), new BaseHttpHandler() {

				@Override
				public void onSuccess(Object response) {
					loading.setVisibility(View.INVISIBLE);
					JSONObject jsonObject = (JSONObject) response;
					if(jsonObject.optBoolean("res")){
						AppConfig.showToast("收藏成功");
						
					}else{
						AppConfig.showToast(jsonObject.optString("msg"));
					}
				}

				@Override
				public void onFailure() {
					loading.setVisibility(View.INVISIBLE);
					AppConfig.showToast("网络异常，请稍后再试");
				}
			});
		}
	}

	private void sendMSM(){
		// Opens the SMS composer with a prefilled body: an entry's "message" and "alt" link
		// separated by a space, or a group's title and "weburl".
		Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		if(selectRecentJo!=null){
			smsIntent.putExtra("sms_body", selectRecentJo.optString("message")+" "+selectRecentJo.optString("alt"));
		}else{
			smsIntent.putExtra("sms_body", selectFengmianJo.optString("title")+" "+selectFengmianJo.optString("weburl"));
		}
        smsIntent.setType("vnd.android-dir/mms-sms");
        startActivity(smsIntent);
	}
	
	/**
	 * Picks the endpoint from the entry's current "addtop": "1" calls unaddtop, anything else
	 * addtop, so each call toggles the server state. Only "id" is sent.
	 */
	private void setAddTop() {
		loading.setVisibility(View.VISIBLE);
		String url;
		String addtop = selectRecentJo.optString("addtop");
		if ("1".equals(addtop)) {
			url = "unaddtop";
		} else {
			url = "addtop";
		}
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("id", selectRecentJo.optString("id"));
		OKHttpUtils.post(url, params,getActivity(), new BaseHttpHandler() {

			@Override
			public void onSuccess(Object response) {
				loading.setVisibility(View.INVISIBLE);
				JSONObject jsonObject = (JSONObject) response;
				if (jsonObject.optBoolean("res")) {
					AppConfig.showToast("操作成功");
				} else {
					AppConfig.showToast("服务器忙，请稍后再试");
				}
			}

			@Override
			public void onFailure() {
				loading.setVisibility(View.INVISIBLE);
				AppConfig.showToast("网络异常，请稍后再试");
			}
		});
	}

	/**
	 * Dismisses the popup before acting. The moreMenu_shoucang and moreMenu_jubao items need login
	 * and redirect otherwise; the rest act on the current selection. moreMenu_jubao only reveals
	 * the report panel; the post happens on its commit button.
	 */
	private View.OnClickListener moreMenuItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			moreMenuPopView.dismiss();
			int id = v.getId();
			if (AppConfig.isNotLogin()
					&& (id == R.id.moreMenu_shoucang_layout || id == R.id.moreMenu_jubao_layout)) {
				SwitchActivityUtils.startLoginActivity(getActivity());
			} else {
				switch (v.getId()) {
				case R.id.moreMenu_shareTo_pengyouquan_layout:
					shareRecent(WechatMoments.NAME);
					break;
				case R.id.moreMenu_shareTo_weibo_layout:
					shareRecent(SinaWeibo.NAME);
					break;
				case R.id.moreMenu_shareTo_weixinhaoyou_layout:
					shareRecent(Wechat.NAME);
					break;
				case R.id.moreMenu_shareTo_QQkongjian_layout:
					shareRecent(QZone.NAME);
					break;
				case R.id.moreMenu_shareTo_duanxin_layout:
					sendMSM();
					break;
				case R.id.moreMenu_shareTo_fuzhilianjie_layout:
					copyUrl();
					break;
				case R.id.moreMenu_openByWebView_layout:
					if(selectRecentJo!=null){
						SwitchActivityUtils.startWebView(getActivity(), selectRecentJo.optString("alt"));	
					}else{
						SwitchActivityUtils.startWebView(getActivity(), selectFengmianJo.optString("weburl"));
					}
					
					break;
				case R.id.moreMenu_zhiding_layout:
					setAddTop();
					break;
				case R.id.moreMenu_shoucang_layout:
					shoucangRecent();
					break;
				case R.id.moreMenu_bianji_layout:
					// Edit and delete read selectRecentJo only; the delete item is offered only
					// for entries owned by the viewer, as decided in onClick.
					ActionUtils.editRecents(selectRecentJo,getActivity());
					break;
				case R.id.moreMenu_shanchu_layout:
					deleteRecent();
					break;
				case R.id.moreMenu_jubao_layout:
					jubaoLayout.setVisibility(View.VISIBLE);
					break;
				}
			}

		}
	};

	/**
	 * Routes taps from the views this fragment binds, by view id; entry cards all share
	 * itemsItemLayoutId and fall into the default branch.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fengmian_layout:
		case R.id.jianjie_items_itemReviewMoreLayout:
			if (v.getTag() != null && v.getTag() instanceof JSONObject) {
				JSONObject tag1 = (JSONObject) v.getTag();
				Intent it = new Intent(getActivity(),ListRecentActivity.class);
				it.putExtra("title", "文字－"+tag1.optString("arttype"));
				// "albumid" must be a decimal integer string, since Integer.parseInt throws
				// NumberFormatException otherwise. recentType 9 and ownerId are passed on to
				// ListRecentActivity.
				it.putExtra("cataId",Integer.parseInt(tag1.optString("albumid")));
				it.putExtra("recentType", 9);
				it.putExtra("ownerId", ownerId);
				startActivity(it);
			}
			break;
		case R.id.jianjie_item_moreMenuBtn:{
			// Group menu: clearing the entry selection makes menu actions use the group; delete is
			// hidden and report shown.
			selectRecentJo = null;
			selectFengmianJo = (JSONObject) v.getTag();
			showMoreMenuLayout(false,false,true);
		}
			
			break;
		case R.id.jianjie_items_itemMoreMenu:{
			/**
			 * 显示"更多"菜单，包括删除、编辑、分享等操作。
			 */

			selectFengmianJo = null;
			selectRecentJo = (JSONObject) v.getTag();
			// The entry must carry a "user" object; delete is offered only when its uid equals the
			// viewer's uid, and report is hidden for entries.
			JSONObject userJsonObject = selectRecentJo.optJSONObject("user");
			String userId = userJsonObject.optString("uid");
			String myId = AppConfig.getUid();
			boolean canDelete = false;
			if (userId.equals(myId)) {
				canDelete = true;
			}
			showMoreMenuLayout(canDelete,true,false);
		}
			break;
		case R.id.jianjie_items_itemZan:{
			
			zanAction(v);
		}
			
			break;
		case R.id.jubao_cancel:
			jubaoLayout.setVisibility(View.INVISIBLE);
			break;
		case R.id.jubao_commit:
			// The reason is the raw text of the report box; an empty box still posts when an entry
			// is selected.
			denounceRecent(jubaoEdit.getText().toString());
			break;

		default:
			if(v.getId() == itemsItemLayoutId){
				JSONObject jsonObject = (JSONObject) v.getTag();
				SwitchActivityUtils.startDetailRecentActivity(getActivity(),jsonObject,"");
			}
			break;
		}

	}

	/**
	 * Rebuilds the avatar strip from scratch. An empty array returns before clearing, so the
	 * previous strip stays. Entries that are not JSON objects, or whose uid equals the artist id,
	 * are skipped. Each item is a vertical column 68dp wide: a 68dp avatar over a 42dp name, with
	 * 8dp side margins.
	 */
	private void showUserHeaderImg(JSONArray jsonArray, LinearLayout imageLineLayout) {
				if (jsonArray.length() <= 0) {
					return;
				}
				imageLineLayout.removeAllViews();
				int headItemW = DensityUtils.dp2px(getActivity(), 68);
				int textItemW = DensityUtils.dp2px(getActivity(), 42);
				LinearLayout.LayoutParams rootlayoutParams = new LinearLayout.LayoutParams(
						headItemW, headItemW + textItemW);
				int leftRightMargin = DensityUtils.dp2px(getActivity(), 8);
				rootlayoutParams.setMargins(leftRightMargin, 0, leftRightMargin, 0);

				LinearLayout.LayoutParams headImgLayoutParams = new LinearLayout.LayoutParams(
						headItemW, headItemW);
				LinearLayout.LayoutParams nameTextLayoutParams = new LinearLayout.LayoutParams(
						headItemW, textItemW);
				for (int i = 0; i < jsonArray.length(); i++) {
					
					LinearLayout itemLayout = new LinearLayout(getActivity());					
					Object object = jsonArray.opt(i);
					if(object instanceof JSONObject){
						JSONObject jsonObject = (JSONObject) object;
						if(jsonObject.optString("uid").equals(AppConfig.getArtistId())) continue;
						String name = jsonObject.optString("username");
						itemLayout.setTag(jsonObject);
						itemLayout.setOrientation(LinearLayout.VERTICAL);
						itemLayout.setLayoutParams(rootlayoutParams);
						imageLineLayout.addView(itemLayout);
						CircleImageView headImgView = new CircleImageView(getActivity());
						headImgView.setId(zhuoZheHeadImageId);
						headImgView.setLayoutParams(headImgLayoutParams);
						if(jsonObject!=null){
							String authorIcon = ToolUtils.getAvatarUrl(jsonObject.optString("avatar"));
							ToolUtils.displayImageCacheMemory(authorIcon, headImgView, getActivity());
						}else{
							headImgView.setImageResource(R.drawable.default_head);
						}
						itemLayout.addView(headImgView);
						
						TextFontView nameTextView = new TextFontView(getActivity());
						nameTextView.setTextSize(14);
						nameTextView.setTextColor(getResources().getColor(
								R.color.text_black));
						nameTextView.setLayoutParams(nameTextLayoutParams);
						nameTextView.setGravity(Gravity.CENTER);
						nameTextView.setText(name);
						itemLayout.addView(nameTextView);
						itemLayout.setOnClickListener(userListItemClickListener);
					}
				}
				// The count label shows the columns actually added after skips; e.g. 5 users with
				// one matching the artist id gives 4. The strip container is shown only when at
				// least one column exists.
				if (imageLineLayout.getChildCount() > 0) {

					TextView userCountTextView = (TextView)userListLayout.findViewById(R.id.userCount_text);
					userCountTextView.setText(imageLineLayout.getChildCount()+"咖");
					userListLayout.setVisibility(View.VISIBLE);
				}
	}

	/**
	 * Adds one PlayAudioButton per audio entry. A string starting with "[" is parsed as a JSON
	 * array of url and duration objects; otherwise it is split on commas and each URL gets
	 * duration 0. The duration label is the number followed by two apostrophes. Malformed JSON is
	 * caught and logged before any button is added.
	 */
	private void showYuYinList(String yuyinUrlStr, String title, LinearLayout linearLayout) {
		try {
			JSONArray jsonArray = null;
			if(yuyinUrlStr.startsWith("[")){
				jsonArray = new JSONArray(yuyinUrlStr);
			}else{
				String[] urlArray = null;
				if(yuyinUrlStr.contains(",")){
					urlArray = yuyinUrlStr.split(",");
				}else{
					urlArray =new String[1];
					urlArray[0]=yuyinUrlStr;
				}
				for(int i = 0;i<urlArray.length;i++){
					String urlStr = urlArray[i];
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("url", urlStr);
					jsonObject.put("duration", 0);
					if(jsonArray==null){
						jsonArray = new JSONArray();
					}
					jsonArray.put(jsonObject);
				}
			}
			
			if(jsonArray!=null){
				for (int i = 0; i < jsonArray.length(); i++) {
					LinearLayout.LayoutParams yuyinLayoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							DensityUtils.dp2px(getActivity(), 48));
					yuyinLayoutParams.rightMargin = DensityUtils.dp2px(getActivity(), 10);
					yuyinLayoutParams.topMargin = DensityUtils.dp2px(getActivity(), 10);
					yuyinLayoutParams.bottomMargin =DensityUtils.dp2px(getActivity(),10);
					PlayAudioButton yuYinAudioButton = new PlayAudioButton(getActivity(),yuyinLayoutParams);
					yuYinAudioButton.setYuYinTitle(title+"语音");
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					yuYinAudioButton.setYuYinTimeLenght(jsonObject.optInt("duration") + "''");
					String yuyinUrl = jsonObject.optString("url");
					yuYinAudioButton.setAudioSrcPath(yuyinUrl);
					linearLayout.addView(yuYinAudioButton);
				}
				linearLayout.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Likes the entry held in the button's tag; without login the user goes to login. When the
	 * like-share setting is on, the entry is first shared to SinaWeibo with no callback, under the
	 * platform check below.
	 */
	private void zanAction(final View view){
		if (AppConfig.isNotLogin()) {
			SwitchActivityUtils.startLoginActivity(getActivity());
		} else {
			final JSONObject jo = (JSONObject) view.getTag();
			{
				if (AppConfig.getLikeShareSetting()) {
					Platform platform = ShareSDK.getPlatform(getActivity(), SinaWeibo.NAME);
					if (platform.isValid() || TextUtils.isEmpty(platform.getDb().getToken())) {
						PlatformUtils.shareRecent(platform, jo, null, getActivity());
					}
				}
			}

			// The server call runs regardless of whether that share happened.
			final String myId = AppConfig.getUid();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("id", jo.optString("id"));
			params.put("type", String.valueOf(jo.optInt("type")));
			params.put("uid", myId);

			OKHttpUtils.post("recentgood", params,getActivity(), new BaseHttpHandler() {

				@Override
				public void onSuccess(Object response) {
					JSONObject jsonObject = (JSONObject) response;
					ToolUtils.log_e("photos list info = " + jsonObject.toString());
					// On success the tag JSON itself is updated, so a later rebind sees the new
					// state; e.g. "like" 7 becomes 8 and the button shows 8.
					if (jsonObject.optBoolean("res")) {
						try {
							jo.put("isLiked", "true");
							jo.put("like", jo.optInt("like") + 1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Drawable drawable = ContextCompat.getDrawable(getActivity(),R.drawable.praised_recent_l);
						drawable.setBounds(0, 0, DensityUtils.dp2px(getActivity(), 20), DensityUtils.dp2px(getActivity(), 20));
						((DrawableCenterButton)view).setCompoundDrawables(drawable, null, null, null);
						((DrawableCenterButton)view).setCountText(jo.optInt("like"));
						AppConfig.showToast(R.string.succeeded_to_like);
						// A push goes to the entry's owner only when the liker is someone else.
						if (!myId.equals(jo.optString("uid"))) {// 通知用户有人赞了TA的内容
							OKHttpUtils.pushMessage(getActivity(), jo.optString("uid"), "4",
									jo.optString("type"), jo.optString("id"));
						}
					} else {
						AppConfig.showToast(jsonObject.optString("msg"));
					}

				}

				@Override
				public void onFailure() {
					AppConfig.showToast(R.string.invoke_failed);
				}

			});
		}
	 
	}
	/**
	 * Cancelled shares are ignored; onError below does nothing either.
	 */
	@Override
	public void onCancel(Platform platform, int arg1) {
		
	}

	/**
	 * ShareSDK completion callback: the toast is posted to the UI thread and shown only for
	 * SinaWeibo shares. When the fragment has no activity it returns first.
	 */
	@Override
	public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!ToolUtils.isEmpty(platform.getName()) && platform.getName().equals(SinaWeibo.NAME)) {
					AppConfig.showToast(R.string.share_completed);
				} 
			}
		});
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		
	}
	@Override
	public void onResume() {
		super.onResume();
		
	}

	/**
	 * Marks the fragment destroyed so a pending fetch result is dropped, and drops the popup so
	 * showMoreMenuLayout builds a new one next time.
	 */
	@Override
	public void onDestroy() {
		isDestroy = true;
		moreMenuPopView = null;
		super.onDestroy();
		
	}
	
}
