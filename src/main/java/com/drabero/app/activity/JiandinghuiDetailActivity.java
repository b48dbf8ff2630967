/*
 * Shows the detail page for one event. onCreate binds the views and starts two requests. One sets
 * meiBaoming from the sign-up check. The other stores the event JSON in detailInfoJobj and calls
 * showContent, which fills the title, time, place, distance, price, member and organiser lists,
 * live items, videos, news and consultations. Handlers that need event data check detailInfoJobj
 * for null first and do nothing while it is unset. Sign-up, consulting, posting and the like
 * toggle open the login screen for logged-out users, and sharing goes through ShareSDK with this
 * activity as the PlatformActionListener.
 */
package com.drabero.app.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.drabero.app.R;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.map.MapActivity;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.PlatformUtils;
import com.drabero.utils.SwitchActivityUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.CircleImageView;
import com.drabero.view.MoreMenuPopView;
import com.drabero.view.MyImageView;
import com.drabero.view.PlayAudioButton;
import com.drabero.view.ProgressWebView;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiandinghuiDetailActivity extends BaseActivity implements OnClickListener, PlatformActionListener {
	/**
	 * Event JSON from the eventcontent request. It is assigned only when the response contains
	 * "eid". qu_yue_action later rewrites its "isliked" value, so the next toggle picks the
	 * opposite endpoint.
	 */
	private JSONObject detailInfoJobj;
	private String eventId; 
	private MoreMenuPopView moreMenuPopView;
	private ProgressBar loading;
	/**
	 * Set in onCreate and onDestroy; the detail request's success callback checks it so no views
	 * are built after the activity is destroyed.
	 */
	private  boolean isDestroy;
	
	private TextView titleText, feiyongText, shijianText, didianText, statusText;
	private TextView distanseText;
	private ImageView likedImageView;
	private LinearLayout baomingRenLayout, zhuanjiaLayout, zhubanDanweiLayout, xiebanDanweiLayout,
	huatiLayout, xinwenLayout, zixunLayout, huatiSuperLayout, xinwenSuperLaout, zixunSuperLayout,shipinLayout,shipinSuperLayout;
	
	
	private ProgressWebView jieshaoWebView;
	
	/**
	 * Fixed id given to every sign-up avatar view created in code. Because it is a compile-time
	 * constant, it can be a case label, so all those avatars reach one branch of onClick.
	 */
	@IdRes
	private final int baomingrenImgViewId = 748;
	/**
	 * True when not logged in, or when checkeventsign answers res=false or fails. It starts false
	 * and is only updated when that request completes.
	 */
	private boolean meiBaoming;
	/**
	 * Parsed from "cid" in showContent and passed to BaomingActivity as the "dataType" extra.
	 */
	private int dataType;
	
	private RelativeLayout feiyongshuomingLayout;//费用说明。
	private TextView feiyongshuomingText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiandinghui_detail);
		isDestroy = false;
		// The navigation title comes from the "title" intent extra, so it shows before any network
		// data arrives.
		initNavigationBar(getIntent().getStringExtra("title"));
		loading = (ProgressBar) findViewById(R.id.loading);
		titleText = (TextView) findViewById(R.id.jiandinghui_detail_titleText);
		
		statusText = (TextView) findViewById(R.id.jiandinghui_detail_statusText);
		likedImageView = (ImageView) findViewById(R.id.jiandinghui_detail_actionImage);
		findViewById(R.id.jiandinghui_xiangquLayout).setOnClickListener(this);
		
		((TextView)findViewById(R.id.jiandinghui_detail_signText)).setVisibility(View.GONE);
		statusText.setVisibility(View.GONE);
		findViewById(R.id.jiandinghui_detail_didianLayout).setOnClickListener(this);
		feiyongText = (TextView) findViewById(R.id.jiandinghui_detail_feiyongText);
		shijianText = (TextView) findViewById(R.id.jiandinghui_detail_timeText);
		didianText = (TextView) findViewById(R.id.jiandinghui_detail_didianText);
		distanseText = (TextView) findViewById(R.id.distanseTextView);
		
		zhuanjiaLayout = (LinearLayout) findViewById(R.id.jiandinghui_detail_zhuanjiaInfoLayout);
		baomingRenLayout = (LinearLayout) findViewById(R.id.detail_baomingren_headimg_layout);
		baomingRenLayout.setOnClickListener(this);
		zhubanDanweiLayout = (LinearLayout) findViewById(R.id.detail_zhuban_Layout);
		xiebanDanweiLayout = (LinearLayout) findViewById(R.id.detail_xieban_Layout);
		
		jieshaoWebView = (ProgressWebView) findViewById(R.id.detail_huodongjieshao_webView);
		// JavaScript is enabled before showContent loads either the inline "content" HTML or the
		// "contenturl" page into this view.
		jieshaoWebView.getSettings().setJavaScriptEnabled(true);
		
		shipinSuperLayout = (LinearLayout)findViewById(R.id.jiandinghui_detail_shipinLayout);
		shipinLayout = (LinearLayout) findViewById(R.id.detail_shipin_layout);
		
		xinwenSuperLaout = (LinearLayout) findViewById(R.id.jiandinghui_detail_xinwenLayout);
		xinwenLayout = (LinearLayout) findViewById(R.id.detail_xinwen_Layout);
		
		huatiSuperLayout = (LinearLayout) findViewById(R.id.jiandinghui_detail_huatiLayout);
		huatiLayout = (LinearLayout) findViewById(R.id.detail_huati_Layout);
		
		zixunSuperLayout = (LinearLayout) findViewById(R.id.jiandinghui_detail_zixunLayout);
		findViewById(R.id.detail_zixun_label_layout).setOnClickListener(this);
		zixunLayout = (LinearLayout) findViewById(R.id.detail_zixun_Layout);
		// Tapping the price row shows the fee-explanation panel, and tapping that panel hides it
		// again; showContent fills its text from "tips".
		findViewById(R.id.feiyongText_layout).setOnClickListener(this);
		feiyongshuomingLayout = (RelativeLayout) findViewById(R.id.feiyongshuoming_layout);
		feiyongshuomingLayout.setOnClickListener(this);
		feiyongshuomingText = (TextView) findViewById(R.id.feiyongshuoming_text);
		
		findViewById(R.id.detail_baomingButton).setOnClickListener(this);
		findViewById(R.id.detail_zixunButton).setOnClickListener(this);
		findViewById(R.id.releaseRecentImgButton).setOnClickListener(this);
		
		// eventId must be read before getBaomingInfo, because that method puts it straight into
		// the checkeventsign URL.
		eventId =getIntent().getStringExtra("eventId");
		getBaomingInfo();
		getDetailData(eventId);
	}
	
	/**
	 * Decides meiBaoming. Logged-out users count as not signed up without a request, and a failed
	 * request counts as not signed up too (the server refuses a second sign-up).
	 */
	private void getBaomingInfo() {
		if(AppConfig.isNotLogin()) {
			meiBaoming = true;
			return;
		} 
		// Only meiBaoming changes here; no view is touched, so the outcome is seen only when the
		// sign-up button or an avatar is tapped.
		OKHttpUtils.get("checkeventsign&uid="+AppConfig.getUid()+"&eid="+eventId, this,  new BaseHttpHandler() {
			@Override
			public void onSuccess(Object data) {
				JSONObject jobj = (JSONObject)data;
				if (jobj.optBoolean("res")) {
					meiBaoming = false;
				} else {
					meiBaoming= true;
				}
			}
			@Override
			public void onFailure() {
				meiBaoming = true;
			}
		});
	}
	
	private void getDetailData(final String _eid) {
		// The spinner is shown for the duration of the request; both callbacks hide it again.
		loading.setVisibility(View.VISIBLE);
		OKHttpUtils.get("eventcontent&cuid="+AppConfig.getUid()+"&eid="+_eid, this,  new BaseHttpHandler() {
			@Override
			public void onSuccess(Object data) {
				loading.setVisibility(View.INVISIBLE);
				// Checked after the spinner is hidden, so a response that arrives after onDestroy
				// still hides it but builds nothing.
				if (isDestroy) return;
				JSONObject jobj = (JSONObject)data;
				ToolUtils.log_e("eventcontent = "+jobj.toString());
				// A response without "eid" is treated as an error reply, and its "msg" is shown
				// instead of content.
				if(jobj.has("eid")){
					detailInfoJobj = jobj;
					showContent();
				} else {
					AppConfig.showToast(jobj.optString("msg"));
				}
			}
			@Override
			public void onFailure() {
				loading.setVisibility(View.INVISIBLE);
				AppConfig.showToast("");
			}
		});
	}
	
	/** 主办单位和协办单位公用布局 */
	private void buildDanWeiView(JSONObject jobj, LinearLayout parentLayout) {
		// Builds one row per entry of "data" into parentLayout; a missing or empty array adds
		// nothing. The caller has already handled the label and a missing object.
		JSONArray jarr = jobj.optJSONArray("data");
		if (jarr != null && jarr.length() > 0) {
			LayoutInflater inflater = getLayoutInflater();
			for (int i = 0; i < jarr.length(); i++) {
				JSONObject itemJObj = jarr.optJSONObject(i);
				RelativeLayout rl = (RelativeLayout)inflater.inflate(R.layout.jiandinghui_detail_danwei_item, null);
				ImageView imageView = (ImageView)rl.findViewById(R.id.detail_danwei_imgView);
				// The divider is hidden only on the last row: for three entries, rows 0 and 1 keep
				// it and row 2 hides it.
				if (i >= jarr.length() - 1) {
					rl.findViewById(R.id.line).setVisibility(View.GONE);
				} else {
					rl.findViewById(R.id.line).setVisibility(View.VISIBLE);
				}
				ToolUtils.displayImageCacheMemory(itemJObj.optString("avatar"), imageView, this);//注意一定是cache模式。
				((TextView)rl.findViewById(R.id.detail_danwei_name)).setText(itemJObj.optString("username"));
				((TextView)rl.findViewById(R.id.detail_danwei_jianjie)).setText("成功举办"+itemJObj.optString("totalevent")+"场活动  "+"共"+itemJObj.optString("totalmember")+"人参加");
				// The row keeps its JSON as tag; onClick reads "nickname" (or "realname") and
				// "uid" from it to open the personal page.
				rl.setTag(itemJObj);
				rl.setOnClickListener(this);
				parentLayout.addView(rl);
			}
		}
	}
	
	private void buildVideoLayout(String videoUrl, final LinearLayout parentLayout) {
		final String[] vArr;
		// A comma-separated value gives one cell per URL; a single URL becomes a one-element
		// array, and null adds nothing.
		if (videoUrl != null) {
			if (videoUrl.contains(",")) {
				vArr = videoUrl.split(",");
			} else {
				vArr = new String[] {videoUrl};
			}
		} else {
			return;
		}
		
		// Two cells share the screen width minus 40dp. On a 1080px screen at density 3: (1080 -
		// 120) / 2 = 480px per cell. With three or more URLs this becomes 480 * 2 / 3 = 320px.
		int screenW = (DensityUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 40)) / 2;
		if (vArr.length > 2) {
			screenW = screenW * 2 / 3;// 三个视频显示
		}
		
		// Height keeps a 4:3 shape, e.g. 480px wide gives 360px, and 320px wide gives 240px.
		int screenH = screenW * 3 / 4;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenW, screenH);
		lp.rightMargin = DensityUtils.dp2px(this, 10);
		((TextView)findViewById(R.id.detail_shipin_labelText)).setText(buildSanString("相关视频", String.valueOf(vArr.length)));
		
		for (int index = 0; index < vArr.length; ++index) {  
			final String videoUrl_ = vArr[index];
			// Each cell is added at once, in URL order, but it is only set VISIBLE when its
			// thumbnail lookup succeeds. A failed lookup leaves the cell in its inflated state.
			final RelativeLayout rl = (RelativeLayout)getLayoutInflater().inflate(R.layout.video_jietu_layout, null);
			rl.setLayoutParams(lp);
			parentLayout.addView(rl);
			((ImageView)rl.findViewById(R.id.videoFengMian_imgView)).setScaleType(ImageView.ScaleType.FIT_XY);
			
			// The success data is used as the thumbnail image URL. Each callback captures its own
			// cell and video URL, so replies arriving out of order still fill the right cell.
			ToolUtils.getVideoInfo(this, videoUrl_, new BaseHttpHandler() {
				public void onSuccess(Object data) {
					
					MyImageView img = (MyImageView)rl.findViewById(R.id.videoFengMian_imgView);
					// The video URL is stored on the image so shipinImageClickListener can read it
					// back when the cell is tapped.
					img.setSrcUrl(videoUrl_);
					img.setOnClickListener(shipinImageClickListener);
					ToolUtils.displayImageHolder( (String)data, img, JiandinghuiDetailActivity.this, null);
					rl.setVisibility(View.VISIBLE);
					
				};
				
				public void onFailure() {
				};
			});
		}
	}
	/**
	 * Shared by all video thumbnails; it opens the player with the URL stored on the tapped
	 * MyImageView and ignores other views.
	 */
	private OnClickListener shipinImageClickListener  = new OnClickListener(){
		
		@Override
		public void onClick(View paramView) {
			if(paramView instanceof MyImageView){
				String videoUrl = ((MyImageView)paramView).getSrcUrl();
				SwitchActivityUtils.startVideoPlayerActivity(JiandinghuiDetailActivity.this, videoUrl);
			}
		}
	};
	private void buildZhuanjiaList(JSONArray jarr) {
		// Counts only non-null entries, so the label shows how many cards were actually added.
		int zhuanjiaNum = 0;
		if (jarr != null && jarr.length() > 0) {
			zhuanjiaLayout.removeAllViews();
			LayoutInflater inflater = getLayoutInflater();
			// Two cards per screen width less 45dp. On a 1080px screen at density 3: (1080 - 135)
			// / 2 = 472px. The image is a 472px square.
			int itemW = (DensityUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 45)) / 2;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemW, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.rightMargin = DensityUtils.dp2px(this, 15);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(itemW, itemW);
			for (int i = 0; i < jarr.length(); i++) {
				JSONObject itemJObj = jarr.optJSONObject(i);
				// Null entries are skipped before the counter and before any view is inflated.
				if (itemJObj == null) continue;
				zhuanjiaNum++;
				LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.jiandinghui_detail_zhuanjia_item, null);
				ll.setLayoutParams(lp);
				ll.setTag(itemJObj);
				ll.setOnClickListener(this);
				zhuanjiaLayout.addView(ll);
				ImageView image = (ImageView)ll.findViewById(R.id.detail_zhuanjia_imageView);
				image.setLayoutParams(lp2);
				ToolUtils.displayImageCacheMemory(itemJObj.optString("avatar"), image, this);// 注意一定是cache模式
				((TextView)ll.findViewById(R.id.detail_zhuanjia_nameText)).setText(itemJObj.optString("username"));
				((TextView)ll.findViewById(R.id.detail_zhuanjia_typeText)).setText(itemJObj.optString("tag"));
				PlayAudioButton playButton = (PlayAudioButton)ll.findViewById(R.id.detail_zhuanjia_yuyinButton);
				String audioUrl = itemJObj.optString("audio").replace("\\", "");
				ToolUtils.log_e("zhuanjia audioStr = "+audioUrl);
				// The audio play button is hidden on every card regardless of the "audio" value.
				playButton.setVisibility(View.GONE);
			}
			// The label gains the count only if at least one card was added; an empty or null
			// array leaves the label and old views untouched.
			if (zhuanjiaNum > 0) {
				((TextView)findViewById(R.id.zhuanjiaLabelText)).setText(buildSanString("主要成员", String.valueOf(zhuanjiaNum)));
			}
		}
	}
	
	private void buildBaomingRenImgView(JSONArray jarr) {
		if (jarr != null && jarr.length() > 0) {
			// Four avatars per row after 90dp of padding. On a 1080px screen at density 3: (1080 -
			// 270) / 4 = 202px squares.
			int itemW = (DensityUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 90)) / 4;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemW, itemW);
			lp.rightMargin = DensityUtils.dp2px(this, 10);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(itemW, itemW);
			for (int i = 0; i < jarr.length(); i++) {
				JSONObject jobj = jarr.optJSONObject(i);
				MyImageView imageView = new MyImageView(this);
				// Every avatar gets the same id, so onClick handles them all in the
				// baomingrenImgViewId case and tells them apart by their tag.
				imageView.setId(baomingrenImgViewId);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				// The first three avatars get a 10dp right margin; every later one uses the
				// margin-free params.
				if (i < 3) {
					imageView.setLayoutParams(lp);
				} else {
					imageView.setLayoutParams(lp2);
				}
				ToolUtils.displayImageCacheMemory(jobj.optString("avatar"), imageView, this);
				// The user JSON is stored with setMyTag, which onClick reads back through
				// getMyTag, not getTag.
				imageView.setMyTag(jobj);
				imageView.setOnClickListener(this);
				baomingRenLayout.addView(imageView);
			}
		}
	}
	
	private void buildImages(final LinearLayout imagesLayout, Object obj) {
		// Accepts a JSON array or a comma-separated string of photo URLs and appends the same
		// suffix to each. Any other type returns before the layout is made visible.
		String[] photos;
		if (obj instanceof JSONArray) {
			JSONArray jarr = (JSONArray)obj;
			photos = new String[jarr.length()];
			for (int i = 0; i < photos.length; i++) {
				photos[i] = jarr.optString(i) + "!120a";
			}
		} else if (obj instanceof String) {
			String photoStr = (String)obj;
			if (photoStr.contains(",")) {
				photos = photoStr.split(",");
				for (int i = 0; i < photos.length; i++) {
					photos[i] = photos[i] + "!120a";
				}
			} else {
				photos = new String[] { photoStr + "!120a"} ;
			}
		} else {
			return;
		}

		imagesLayout.setVisibility(View.VISIBLE);
		int itemW = (DensityUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 90)) / 4;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemW, itemW);
		lp.rightMargin = DensityUtils.dp2px(this, 10);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(itemW, itemW);
		// At most four thumbnails are shown, however many photos there are. The fourth has no
		// right margin, so four squares plus three gaps fit the row.
		for (int i = 0; i < 4 && i < photos.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			if (i < 3) {
				imageView.setLayoutParams(lp);
			} else {
				imageView.setLayoutParams(lp2);
			}
			ToolUtils.displayImageHolder(photos[i], imageView, this, null);
			imagesLayout.addView(imageView);
		}
	}
	
	/** 有来源的新闻列表和现场直播公用布局 */
	private void buildXinwenZhiboItem(JSONArray jarr, LinearLayout parentLayout, boolean isHuati) {
		// Shared by the live items (isHuati true) and the news list (false). The row's tag type
		// tells onClick which of the two it came from.
		LayoutInflater inflater = getLayoutInflater();
		if (jarr != null && jarr.length() > 0) {
			for (int i = 0; i < jarr.length(); i++) {
				JSONObject itemJObj = jarr.optJSONObject(i);
				RelativeLayout rl = (RelativeLayout)inflater.inflate(R.layout.jiandinghui_detail_xinwen_zhibo_item, null);
				// Here the divider is hidden on the first row, unlike the organiser rows, where it
				// is hidden on the last.
				if (i == 0) {
					rl.findViewById(R.id.line).setVisibility(View.GONE);
				}
				TextView contentText = (TextView)rl.findViewById(R.id.detail_titleText);
				String contentStr;
				// Items with a "title" show it; otherwise "message" is shown, which is empty when
				// both are missing.
				if (itemJObj.has("title"))
					contentStr = itemJObj.optString("title");
				else
					contentStr = itemJObj.optString("message");
				if (isHuati) {
					// Live item text is styled by ToolUtils.buildHuaTiString; news text is set as
					// is.
					contentText.setText(ToolUtils.buildHuaTiString(this, contentStr, null, false, false));
				} else {
					contentText.setText(contentStr);
				}
				
				// "photos" may be an array or a string; buildImages handles both, and a missing
				// key skips the image row.
				Object photos = itemJObj.opt("photos");
				if (photos != null) {
					buildImages((LinearLayout)rl.findViewById(R.id.images_layout), photos);
				}
				parentLayout.addView(rl);
				// For live items the tag is the displayed text, so onClick can look for a #...#
				// topic in it. News items keep their JSON, so onClick can open the item by "id".
				if (isHuati) {
					rl.setTag(contentText.getText().toString());
				} else {
					rl.setTag(itemJObj);
				}
				rl.setOnClickListener(this);
			}
		}
	}
	
	private void buildZixunItem(JSONArray jarr) {
		// Each consultation item has a question in "zx" and an optional reply in "hf". A missing
		// "zx" leaves the question fields as inflated.
		if (jarr != null && jarr.length() > 0) {
			LayoutInflater inflater = getLayoutInflater();
			for (int i = 0; i < jarr.length(); i++) {
				JSONObject itemJobj = jarr.optJSONObject(i);
				LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.jiandinghui_detail_zixun_item, null);
				// The reply button is hidden on every item built here.
				ll.findViewById(R.id.repay_btn).setVisibility(View.INVISIBLE);
				JSONObject zxJobj = itemJobj.optJSONObject("zx");
				if (zxJobj != null) {
					CircleImageView imageView = (CircleImageView)ll.findViewById(R.id.detail_zixun_imageView);
					ToolUtils.displayImageCacheMemory(ToolUtils.getAvatarUrl(zxJobj.optString("avatar")), imageView, this);
					((TextView)ll.findViewById(R.id.detail_zixin_nameText)).setText(zxJobj.optString("uname"));
					((TextView)ll.findViewById(R.id.detail_zixin_msgText)).setText(zxJobj.optString("content"));
				}
				
				JSONObject hJobj = itemJobj.optJSONObject("hf");
				if (hJobj != null) {
					((TextView)ll.findViewById(R.id.detail_zixin_huifu_nameText)).setText(hJobj.optString("uname"));
					((TextView)ll.findViewById(R.id.detail_zixin_huifu_msgText)).setText(hJobj.optString("content"));
				} else {
					// With no "hf" object, the whole reply area is removed from the layout, not
					// just left blank.
					ll.findViewById(R.id.huifu_layout).setVisibility(View.GONE);
				}
				zixunLayout.addView(ll);
			}
		}
	}
	
	/** 名字按 "|" 或空格分成两行，第二行用小号字 */
	private SpannableString buildNameSpanString(String name) {
		// Splits at the first "|", or at the first space if "|" is missing or at index 0. Example:
		// "Li|Chair" becomes "Li\nChair", with the 15dp size span on characters 3 to 8. A name
		// with neither separator is returned unchanged.
		SpannableString ss = new SpannableString(name);
		int index = name.indexOf("|");
		if (index <= 0) {
			index = name.indexOf(" ");
		}
		int len = name.length();
		if (index >= 0) {
			String firstStr = name.substring(0, index).trim();
			String str = firstStr + "\n" + name.substring(index + 1, len).trim();
			int firstLen = firstStr.length();
			int allLen = str.length();
			ss = new SpannableString(str);
			ss.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(this, 15)), firstLen + 1, allLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}
	
	private SpannableString buildSanString(String name, String sanStr) {
		// Appends two spaces and the count, and colours from the end of the name to the end of the
		// string. Example: "Videos" with "3" gives "Videos  3", with the span on characters 6 to
		// 9.
		int nameLen = name.length();
		String str = name + "  " + sanStr;
		int allLen = str.length();
		SpannableString ss = new SpannableString(str);
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.login_blue)), nameLen, allLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}
	
	private void showContent() {
		 // Parsed first, so dataType is ready for the sign-up intent.
		 dataType = Integer.parseInt(detailInfoJobj.optString("cid"));
		String titleStr = detailInfoJobj.optString("name");
		titleText.setText(titleStr);
		
		// "stime" and "etime" are in seconds; multiplying by 1000 gives the milliseconds Date
		// expects.
		String startTimeStr = (String)DateFormat.format("yyyy年MM月dd日 HH:mm", new Date(Long.valueOf(detailInfoJobj.optString("stime")) * 1000));
		String endTimeStr = (String)DateFormat.format("yyyy年MM月dd日 HH:mm", new Date(Long.valueOf(detailInfoJobj.optString("etime")) * 1000));
		shijianText.setText(startTimeStr+"-"+endTimeStr);
		
		String locationStr = detailInfoJobj.optString("location");
		// "place" is the fallback when "location" is empty. The map intent in onClick still sends
		// "location".
		if (ToolUtils.isEmpty(locationStr)) {
			locationStr = detailInfoJobj.optString("place");
		}
		didianText.setText(locationStr);
		
		// Missing coordinates stay at 0, and the check below then skips the distance.
		float lat = 0;
		float lon = 0;
		String lat_ = detailInfoJobj.optString("lat");
		String lon_ = detailInfoJobj.optString("lon");
		if ( !ToolUtils.isEmpty(lat_, null)) {
			lat = Float.parseFloat(lat_);
		}
		if ( !ToolUtils.isEmpty(lon_, null)) {
			lon = Float.parseFloat(lon_);
		}
		
		float currentLat = AppConfig.getLatitude();
		float currentLon = AppConfig.getLongitude();
		// Distance is shown only when all four values are positive. A zero or negative value,
		// including a missing one, leaves the distance view as laid out.
		if (lon > 0 && lat > 0 && currentLon > 0 && currentLat > 0) {
			float distance = AMapUtils.calculateLineDistance(new LatLng(lat, lon), new LatLng(currentLat, currentLon));
			
			DecimalFormat df=new DecimalFormat("0.0");
			String distanseStr;
			// Up to 100 metres is shown in metres and beyond that in kilometres with one decimal.
			// Examples: 85 gives "85.0m", 120 gives "0.1km" and 2345 gives "2.3km".
			if (distance <= 100) {
				distanseStr = df.format(distance) + "m";
			} else {
				distanseStr = df.format(distance/1000) + "km";
			}
			ToolUtils.log_e("distanseStr = "+distanseStr);
			distanseText.setText(distanseStr);
			distanseText.setVisibility(View.VISIBLE);
		}
		
		String feiyongStr = detailInfoJobj.optString("price");
		// An empty price or a value of 0 or less shows the free label; "25" shows "25 元".
		if (ToolUtils.isEmpty(feiyongStr)) {
			feiyongText.setText("免费");
		} else {
			if (Double.parseDouble(feiyongStr) > 0) {
				feiyongText.setText(feiyongStr + " 元");
			} else {
				feiyongText.setText("免费");
			}
		}
		
		// Statuses 1, 2 and 3 each get their own colour and text; any other value keeps the
		// default colour and gets empty text from getStatusText.
		int status = detailInfoJobj.optInt("status");
		if (status == 1) {
			statusText.setTextColor(0xFF75D024);
		} else if (status == 2) {
			statusText.setTextColor(0xFFFDBE50);
		} else if (status == 3) {
			statusText.setTextColor(0xFFDA372A);
		}
		statusText.setText(getStatusText(status));
		// Only "1" counts as liked. Otherwise the image stays as laid out; qu_yue_action switches
		// it later.
		boolean isLiked = Integer.parseInt(detailInfoJobj.optString("isliked")) == 1;
		if (isLiked) {
			likedImageView.setImageResource(R.drawable.praised_recent_l);
		}
		
		buildZhuanjiaList(detailInfoJobj.optJSONArray("zhuanjia"));
		
		// A missing "zbdw" hides both its label and its layout. When present, the label gets the
		// server "total" only if it is above zero, and the rows come from its "data" array.
		JSONObject zhubanObj = detailInfoJobj.optJSONObject("zbdw");
		if (zhubanObj == null) {
			findViewById(R.id.detail_zhuban_labelText).setVisibility(View.GONE);
			zhubanDanweiLayout.setVisibility(View.GONE);
		} else {
			int total = zhubanObj.optInt("total");
			if (total > 0) {
				TextView labelView = (TextView)findViewById(R.id.detail_zhuban_labelText);
				labelView.setText(buildSanString(labelView.getText().toString(), zhubanObj.optString("total")));
			}
			buildDanWeiView(zhubanObj, zhubanDanweiLayout);
		}
		
		
		JSONObject xiebanObj = detailInfoJobj.optJSONObject("xbdw");
		if (xiebanObj == null) {
			findViewById(R.id.detail_xieban_labelText).setVisibility(View.GONE);
			xiebanDanweiLayout.setVisibility(View.GONE);
		} else {
			int total = xiebanObj.optInt("total");
			if (total > 0) {
				TextView labelView = (TextView)findViewById(R.id.detail_xieban_labelText);
				labelView.setText(buildSanString(labelView.getText().toString(), xiebanObj.optString("total")));
			}
			buildDanWeiView(xiebanObj, xiebanDanweiLayout);
		}
		
		// "xczb" items are built as live items (isHuati true); an empty or missing array hides the
		// whole section.
		JSONArray huatiJarr = detailInfoJobj.optJSONArray("xczb");
		if (huatiJarr != null && huatiJarr.length() > 0) {
			buildXinwenZhiboItem(huatiJarr, huatiLayout, true);
		} else {
			huatiSuperLayout.setVisibility(View.GONE);
		}
		
		String signNum = detailInfoJobj.optString("signall");
		// A positive "signall" hides the first-sign-up hint, appends the count and builds the
		// avatars from "signuser". Otherwise the hint is shown only while status is 1 or 2.
		if (!ToolUtils.isEmpty(signNum, null)) {
			if (Integer.parseInt(signNum) > 0) {
				findViewById(R.id.detail_first_baoming_text).setVisibility(View.INVISIBLE);
				TextView baomingLabelText = (TextView)findViewById(R.id.detail_baomingren_labelText);
				baomingLabelText.setText(buildSanString(baomingLabelText.getText().toString(), signNum));
				buildBaomingRenImgView(detailInfoJobj.optJSONArray("signuser"));
			} else {
				if (status == 1 || status == 2) {//报名中 || 进行中
					findViewById(R.id.detail_first_baoming_text).setVisibility(View.VISIBLE);
				}
			}
		} else {
			if (status == 1 || status == 2) {//报名中 || 进行中
				findViewById(R.id.detail_first_baoming_text).setVisibility(View.VISIBLE);
			}
		}
		
		String contentStr = detailInfoJobj.optString("content");
		String contentUrl = detailInfoJobj.optString("contenturl");
		// An empty "contenturl" loads the inline "content" HTML; otherwise the URL is loaded and
		// "content" is ignored.
		if (ToolUtils.isEmpty(contentUrl, null)) {
			jieshaoWebView.loadData(contentStr, "text/html; charset=UTF-8", null);
		} else {
			jieshaoWebView.loadUrl(contentUrl);
		}
		
		// Without "splj" the whole video section is hidden; otherwise buildVideoLayout fills it
		// and sets its label.
		String videoUrl = detailInfoJobj.optString("splj");
		if ( ToolUtils.isEmpty(videoUrl,null) ) {
			shipinSuperLayout.setVisibility(View.GONE);
		} else {
			buildVideoLayout(videoUrl, shipinLayout);
		}
		
		
		JSONObject xinwenObj = detailInfoJobj.optJSONObject("gldt");
		// The news section shows only when "gldt.total" is above zero; the rows come from its
		// "data" array.
		int xinwenTotal = xinwenObj != null ? xinwenObj.optInt("total") : 0 ;
		if (xinwenTotal > 0) {
			TextView labelText = (TextView)findViewById(R.id.detail_xinwen_labelText);
			labelText.setText(buildSanString(labelText.getText().toString(), String.valueOf(xinwenTotal)));
			buildXinwenZhiboItem(xinwenObj.optJSONArray("data"), xinwenLayout, false);
		} else {
			xinwenSuperLaout.setVisibility(View.GONE);
		}
		
		JSONObject zixunObj = detailInfoJobj.optJSONObject("cyzx");
		// Here "total" is parsed from a string, and a count above zero builds the consultation
		// items under the label.
		int zixunTotal = zixunObj != null ? Integer.parseInt(zixunObj.optString("total")) : 0;
		if (zixunTotal > 0) {
			TextView zixunLabelText = (TextView)findViewById(R.id.detail_zixun_labelText);
			zixunLabelText.setText(buildSanString(zixunLabelText.getText().toString(), zixunObj.optString("total")));
			buildZixunItem(zixunObj.optJSONArray("data"));
		} else {
			zixunSuperLayout.setVisibility(View.GONE);
		}
		
		// Filled even when "tips" is empty, so the fee panel always shows at least its heading.
		feiyongshuomingText.setText("费用说明：\n"+detailInfoJobj.optString("tips"));
	} 
	
	private String getStatusText(int status){
		// Maps 1, 2 and 3 to their labels; any other value gives an empty string.
		String str = "";
		if (status == 1) {
			str = "报名中";
		} else if (status == 2) {
			str = "进行中";
		} else if (status == 3) {
			str = "已结束";
		}
		return str;
	}
	
	private void initNavigationBar(String pageTitle) {
		((TextView)findViewById(R.id.navTitle)).setText(pageTitle);
		
		// The left text acts as the back button and the right text opens the share menu; both are
		// routed by id in onClick.
		TextView leftBtn = (TextView)findViewById(R.id.leftText);
		leftBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back_left_top, 0, 0, 0);
		leftBtn.setOnClickListener(this);
		
		TextView rightBtn = (TextView)findViewById(R.id.rightText);
		rightBtn.setText("分享");
		rightBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Branches that open a screen set intent and break, and the single startActivity at the
		// end launches it. A return skips that step.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.leftText:
			onBackPressed();
			break;
		case R.id.rightText:
			showMoreMenuLayout(false);
			break;
		case R.id.releaseRecentImgButton:
			// Posting pre-fills the topic as "#name#" from the event name.
			if (AppConfig.isNotLogin()) {//未登录
				SwitchActivityUtils.startLoginActivity(this);
				return;
			}
			if (detailInfoJobj == null) return;
			intent = new Intent(this, ReleaseActivity.class);
			intent.putExtra("releaseType", 2);
			intent.putExtra("huati", "#"+detailInfoJobj.optString("name")+"#");
			intent.putExtra("pageTitle", "发布动态");
			break;
		case R.id.jiandinghui_detail_didianLayout:
			// The map gets the raw "lon", "lat" and "location" strings; the "place" fallback used
			// in showContent is not applied here.
			if (detailInfoJobj == null) break;
			intent = new Intent(this, MapActivity.class);
			intent.putExtra("lon", detailInfoJobj.optString("lon"));
			intent.putExtra("lat", detailInfoJobj.optString("lat"));
			intent.putExtra("addr", detailInfoJobj.optString("location"));
			break;
		case R.id.jiandinghui_xiangquLayout:
			if (AppConfig.isNotLogin()) {
				SwitchActivityUtils.startLoginActivity(this);
				return;
			}
			// The like toggle goes through qu_yue_action after the login check; that method also
			// returns while detailInfoJobj is null.
			qu_yue_action();
			break;
		case R.id.detail_baomingButton:
			if (AppConfig.isNotLogin()) {
				SwitchActivityUtils.startLoginActivity(this);
				return;
			}
			if (detailInfoJobj == null) return;
			// Status 3 blocks sign-up with a toast before meiBaoming is consulted.
			if (detailInfoJobj.optInt("status")==3) {
				AppConfig.showToast("活动已结束，不能再报名了！");
				return;
			}
			// A user not yet signed up goes to BaomingActivity with id, name, price and dataType.
			// Otherwise a toast is shown and the sign-up list opens.
			if (meiBaoming) {
				intent = new Intent(this, BaomingActivity.class);
				intent.putExtra("id", detailInfoJobj.optString("eid"));
				intent.putExtra("body", detailInfoJobj.optString("name"));
				intent.putExtra("price", detailInfoJobj.optString("price"));
				intent.putExtra("dataType", dataType);
			} else {
				AppConfig.showToast("您已包名");
				intent = new Intent(this,BaomingCangyouActivity.class);
				intent.putExtra("id", detailInfoJobj.optString("eid"));
				intent.putExtra("baoming", meiBaoming);
			}
			break;
		case R.id.detail_zixunButton:
		// The consult button and the consultation header open the same screen with the event id.
		case R.id.detail_zixun_label_layout://咨询标题处
			if (AppConfig.isNotLogin()) {
				SwitchActivityUtils.startLoginActivity(this);
				return;
			}
			if (detailInfoJobj != null) {
				intent = new Intent(this, ZiXunActivity.class);
				intent.putExtra("id", detailInfoJobj.optString("eid"));
			}
			break;
		case R.id.detail_baomingren_headimg_layout:
			// Tapping the avatar strip opens the sign-up list and passes meiBaoming along.
			if (detailInfoJobj == null) break;
			intent = new Intent(this,BaomingCangyouActivity.class);
			intent.putExtra("id", detailInfoJobj.optString("eid"));
			intent.putExtra("baoming", meiBaoming);
			break;
		case R.id.feiyongText_layout:
			feiyongshuomingLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.feiyongshuoming_layout:
			feiyongshuomingLayout.setVisibility(View.INVISIBLE);
			break;
		case baomingrenImgViewId://头像点击进入个人主页
			// Personal pages of signed-up users open only for viewers whose meiBaoming is false.
			if (meiBaoming) {
				AppConfig.showToast("已报名活动的用户可查看");
				return;
			}
			if(v instanceof MyImageView){
				Object obj = ((MyImageView)v).getMyTag();
				if(obj instanceof JSONObject){
					JSONObject jobj = (JSONObject) obj;
					String name = jobj.optString("nickname");
					String name_ = ToolUtils.isEmpty(name) ? jobj.optString("realname") : name;// 有些没nickname
					SwitchActivityUtils.startPersionalMainViewActivity(jobj.optString("uid"), name_, this);
				}
			}
			break;
		case R.id.danweiItem_layout://主办单位or协办单位item
			// Organiser rows carry their JSON as tag (set in buildDanWeiView); the name falls back
			// from "nickname" to "realname".
			Object obj = v.getTag();
			if (obj instanceof JSONObject) {
				JSONObject jobj = (JSONObject)obj;
				String name = jobj.optString("nickname");
				String name_ = ToolUtils.isEmpty(name) ? jobj.optString("realname") : name;// 有些没nickname
				SwitchActivityUtils.startPersionalMainViewActivity(jobj.optString("uid"), name_, this);
			}
			break;
		case R.id.zhibo_itemLayout://现场直播  新闻Item
			Object zhiboItemObj = v.getTag();
			if (zhiboItemObj instanceof String) {
				String huatiString = (String)zhiboItemObj;
				// Finds the first pair of '#'. For "see #Show# now", indexBegin is 4, indexEnd is
				// 9 and the topic is "Show". Text without a closing '#' does nothing.
				int indexBegin = huatiString.indexOf("#");
				int indexEnd = -1;
				if (indexBegin >= 0) {
					indexEnd = huatiString.indexOf("#", indexBegin + 1);
				}
				
				if (indexEnd > 0) {// 点击了话题
					SwitchActivityUtils.startHuaTiActivity(this, "huati", huatiString.substring(indexBegin + 1, indexEnd));
				}
			} else if (zhiboItemObj instanceof JSONObject) {
				String zhibo_id = ((JSONObject)zhiboItemObj).optString("id");
				if (!ToolUtils.isEmpty(zhibo_id)) {
					SwitchActivityUtils.startDetailActivity(this, zhibo_id);
				}
			}
			break;
		case R.id.jiandinghui_detail_zhuanjia_item:
			// Member cards carry their JSON as tag from buildZhuanjiaList.
			JSONObject zhuanJobj = (JSONObject)v.getTag();
			if (zhuanJobj != null) {
				String name = zhuanJobj.optString("nickname");
				String name_ = ToolUtils.isEmpty(name) ? zhuanJobj.optString("realname") : name;// 有些没nickname
				SwitchActivityUtils.startPersionalMainViewActivity(zhuanJobj.optString("uid"), name_, this);
			}
			break;
			
		default:
			break;
		}
		// Null when the branch only changed visibility, called a helper or started its own screen.
		if (intent != null) {
			startActivity(intent);
		}
	}
	
	private void qu_yue_action() {
		// Reads "isliked" when tapped and posts to delactionevent when it is 1, otherwise to
		// actionevent.
		if (detailInfoJobj == null) return;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", AppConfig.getUid());
		params.put("eid", detailInfoJobj.optString("eid"));
		final int isLiked = Integer.parseInt(detailInfoJobj.optString("isliked"));
		String subUrl;
		if (isLiked == 1) {
			subUrl = "delactionevent";
		} else {
			subUrl = "actionevent";
		}
		OKHttpUtils.post(subUrl, params, this, new BaseHttpHandler() {
			@Override
			public void onSuccess(Object data) {
				JSONObject jobj = (JSONObject)data;
				if (jobj.optBoolean("res")) {
					try {
						// The branch uses the value captured at request time. On success the image
						// is swapped and "isliked" is rewritten, so the next tap calls the other
						// endpoint.
						if (isLiked == 0) {
							likedImageView.setImageResource(R.drawable.praised_recent_l);
							detailInfoJobj.put("isliked", "1");
						} else {
							likedImageView.setImageResource(R.drawable.praised_people);
							detailInfoJobj.put("isliked", "0");
						}
					} catch (JSONException e) {}
				} else {
					AppConfig.showToast(jobj.optString("msg"));
				}
			}
			@Override
			public void onFailure() {
				AppConfig.showFailToast();
			}
		});
	}
	
	/** 分享到指定平台，非微信平台需先授权 */
	private void shareRecent(String platformName) {
		// Callers run only after the menu listener's null check, since the share fields come from
		// detailInfoJobj. A platform that ShareSDK cannot provide is skipped.
		Platform plat = ShareSDK.getPlatform(this, platformName);
		if (plat == null) return;
		String shareTitle = detailInfoJobj.optString("name");
		String shareUrl = detailInfoJobj.optString("eurl");
		String imageUrl = detailInfoJobj.optString("image");
		
		// WeChat and Moments share at once without checking authorisation.
		if(platformName.equals(Wechat.NAME)||platformName.equals(WechatMoments.NAME)){//微信
			PlatformUtils.share(this, plat, getString(R.string.default_share_title), shareTitle, shareUrl, imageUrl, this);
			return;
		}
		
		// Other platforms share only when already authorised. An unauthorised one starts SSO
		// authorisation and returns without sharing, so the user must pick the platform again.
		if(plat.isValid()){
			String userId = plat.getDb() == null ? "":plat.getDb().getUserId();
			if(userId != null){
				PlatformUtils.share(this, plat, getString(R.string.default_share_title), shareTitle, shareUrl, imageUrl, this);
				return;
			}
		}else{
			plat.SSOSetting(true);
			plat.authorize();
		}
	}
	
	/** 复制链接 */
	@SuppressWarnings("deprecation")
	@SuppressLint({ "ClipboardManager", "NewApi" })
	private void copyUrl() {
		// API 11 and later use android.content.ClipboardManager with a ClipData; older versions
		// use the android.text variant. Both copy "name eurl".
		if (Build.VERSION.SDK_INT > 10) {
			ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setPrimaryClip(ClipData.newPlainText("label", detailInfoJobj.optString("name") + " " + detailInfoJobj.optString("eurl")));
		} else {
			android.text.ClipboardManager cmb = (android.text.ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(detailInfoJobj.optString("name") + " " + detailInfoJobj.optString("eurl"));
		}
	}
	
	/** 短信分享 */
	private void sendMSM() {
		// A VIEW intent with the SMS MIME type and an "sms_body" extra opens a messaging app
		// pre-filled with the name and link.
		Intent msgIntent = new Intent(Intent.ACTION_VIEW);
		msgIntent.putExtra("sms_body", detailInfoJobj.optString("name") + " " + detailInfoJobj.optString("eurl"));
		msgIntent.setType("vnd.android-dir/mms-sms");
		startActivity(msgIntent);
	}
	
	private void showMoreMenuLayout(boolean showComment) {
		// The popup is created once and reused; onDestroy dismisses it and drops the reference.
		if (moreMenuPopView == null) {
			moreMenuPopView = new MoreMenuPopView(this);
			moreMenuPopView.setItemClickListener(moreMenuItemClickListener);
		}
		moreMenuPopView.setMenuItemVisibility(showComment, false, false);
		moreMenuPopView.showAtLocation((View) findViewById(R.id.moreMenuPopView_parentView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	private OnClickListener moreMenuItemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The menu closes before the null check, so a tap while the data is missing just
			// closes it.
			moreMenuPopView.dismiss();
			if (detailInfoJobj == null) return;
			switch (v.getId()) {
			case R.id.moreMenu_shareTo_duanxin_layout: 
				sendMSM();
				break;
			case R.id.moreMenu_shareTo_pengyouquan_layout: 
				shareRecent(WechatMoments.NAME);
				break;
			case R.id.moreMenu_shareTo_QQkongjian_layout: 
				shareRecent(QZone.NAME);
				break;
			case R.id.moreMenu_shareTo_weibo_layout: 
				shareRecent(SinaWeibo.NAME);
				break;
			case R.id.moreMenu_shareTo_weixinhaoyou_layout: 
				shareRecent(Wechat.NAME);
				break;
			case R.id.moreMenu_shareTo_fuzhilianjie_layout: 
				copyUrl();
				break;
			case R.id.moreMenu_openByWebView_layout://使用查看器
				SwitchActivityUtils.startWebView(JiandinghuiDetailActivity.this, detailInfoJobj.optString("eurl"));
				break;
			}
		}
	};
	
	@Override
	public void onError(final Platform platform, int action, Throwable t) {
	}
	
	@Override
	public void onCancel(Platform platform, int action) {
	}
	
	@Override
	public void onComplete(final Platform platform, int action,final HashMap<String, Object> res) {
		// The toast is posted to the UI thread. Only a completed Sina Weibo share shows it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!ToolUtils.isEmpty(platform.getName()) && platform.getName().equals(SinaWeibo.NAME)) {
					AppConfig.showToast(R.string.share_completed);
				}
			}
		});
	}
	@Override
	protected void onDestroy() {
		// Setting the flag first makes a later detail response skip showContent; dismissing the
		// popup keeps it from staying attached to a destroyed window.
		isDestroy = true;
		if (moreMenuPopView != null) moreMenuPopView.dismiss();
		moreMenuPopView = null;
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
